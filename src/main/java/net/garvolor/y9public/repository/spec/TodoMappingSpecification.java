package net.garvolor.y9public.repository.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import net.garvolor.y9public.entity.TodoMapping;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.StringUtils;

public class TodoMappingSpecification implements Specification<TodoMapping> {

    /**
     * These are package-private fields, so classes in this package can read or set them directly
     * as well as through the accessors.
     */
    String appCNName;
    String appAliasName;

    public TodoMappingSpecification() {}

    public TodoMappingSpecification(String appCNName, String appAliasName) {
        this.appCNName = appCNName;
        this.appAliasName = appAliasName;
    }

    @Override
    public Predicate toPredicate(Root<TodoMapping> root, CriteriaQuery<?> criteriaQuery,
        CriteriaBuilder criteriaBuilder) {
        Predicate predicate = criteriaBuilder.conjunction();
        List<Expression<Boolean>> expressions = predicate.getExpressions();
        // Spring's StringUtils.isEmpty treats only null and "" as empty, so whitespace input still
        // filters. Here the path is typed with root.<String>get instead of an as(String.class)
        // cast.
        if (!StringUtils.isEmpty(appCNName)) {
            expressions.add(criteriaBuilder.like(root.<String>get("appCNName"), "%" + appCNName + "%"));
        }
        if (!StringUtils.isEmpty(appAliasName)) {
            expressions.add(criteriaBuilder.like(root.<String>get("appAliasName"), "%" + appAliasName + "%"));
        }
        return predicate;
    }

    public String getAppCNName() {
        return appCNName;
    }

    public void setAppCNName(String appCNName) {
        this.appCNName = appCNName;
    }

    public String getAppAliasName() {
        return appAliasName;
    }

    public void setAppAliasName(String appAliasName) {
        this.appAliasName = appAliasName;
    }
}
