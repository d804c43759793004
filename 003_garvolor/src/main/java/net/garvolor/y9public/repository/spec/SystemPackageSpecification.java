/*
 * Builds a JPA criteria filter over SystemPackage rows from two optional text inputs, for use with
 * Spring Data repository queries that accept a Specification. toPredicate starts from an
 * always-true conjunction and appends one substring LIKE for each non-blank input. The inputs
 * therefore combine with AND, and leaving both blank matches every row.
 */
package net.garvolor.y9public.repository.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import net.garvolor.y9public.entity.SystemPackage;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

public class SystemPackageSpecification implements Specification<SystemPackage> {

    private String systemname;
    private String warVersion;

    public SystemPackageSpecification() {}

    public SystemPackageSpecification(String systemname, String warVersion) {
        this.systemname = systemname;
        this.warVersion = warVersion;
    }

    @Override
    public Predicate toPredicate(Root<SystemPackage> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        Predicate predicate = cb.conjunction();
        List<Expression<Boolean>> expressions = predicate.getExpressions();
        // isNotBlank skips null, empty and whitespace-only input. The name is matched through the
        // systemEntity association's cname, so "OA" becomes the pattern %OA%.
        if (StringUtils.isNotBlank(systemname)) {
            expressions.add(cb.like(root.get("systemEntity").get("cname").as(String.class), "%" + systemname + "%"));
        }
        if (StringUtils.isNotBlank(warVersion)) {
            expressions.add(cb.like(root.get("warVersion").as(String.class), "%" + warVersion + "%"));
        }
        return predicate;
    }

    public String getSystemname() {
        return systemname;
    }

    public void setSystemname(String systemname) {
        this.systemname = systemname;
    }

    public String getWarVersion() {
        return warVersion;
    }

    public void setWarVersion(String warVersion) {
        this.warVersion = warVersion;
    }

}
