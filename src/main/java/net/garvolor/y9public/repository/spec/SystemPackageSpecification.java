/*
 * Builds an optional filter for SystemPackage queries run through JpaSpecificationExecutor, from a
 * system name and a war version. Both values sit in fields set by the constructor or the setters.
 * toPredicate reads those fields each time it is called and ANDs a contains match for each one
 * that has text.
 */
package net.garvolor.y9public.repository.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import net.garvolor.y9public.entity.SystemPackage;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.StringUtils;

public class SystemPackageSpecification implements Specification<SystemPackage> {

    private static final long serialVersionUID = -4406758904515627010L;

    private String            systemname;

    private String            warVersion;

    public SystemPackageSpecification() {}

    public SystemPackageSpecification(String systemname, String warVersion) {
        super();
        this.systemname = systemname;
        this.warVersion = warVersion;
    }

    @Override
    public Predicate toPredicate(Root<SystemPackage> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        // cb.conjunction() is an always-true AND, so when both fields are null, empty or
        // whitespace only, every row matches; each added expression narrows the result. For
        // example, systemname "OA" with warVersion null gives cname like '%OA%' alone.
        Predicate predicate = cb.conjunction();
        List<Expression<Boolean>> expressions = predicate.getExpressions();
        if (StringUtils.hasText(systemname)) {
            expressions.add(cb.like(root.get("systemEntity").get("cname").as(String.class), "%" + systemname + "%"));
        }
        if (StringUtils.hasText(warVersion)) {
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
