/*
 * JPA criteria filter for tenant queries. It ANDs a like on name when that is non-blank, and
 * equalities on enabled and tenantType when they are non-null; with nothing set it matches every
 * tenant.
 */
package net.garvolor.y9public.repository.spec;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * Tenants whose name contains the given text, with the given enabled flag and tenant type; a blank or null
 * value sets no filter.
 */
public class TenantSpecification<T> implements Specification<T> {

    private static final long serialVersionUID = 1L;

    private String name;
    private Integer enabled;
    private Integer tenantType;

    public TenantSpecification(String name, Integer enabled, Integer tenantType) {
        this.name = name;
        this.enabled = enabled;
        this.tenantType = tenantType;
    }

    @Override
    public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        Predicate predicate = cb.conjunction();
        if (StringUtils.isNotBlank(name)) {
            // name abc matches %abc%, with % and _ left unescaped.
            predicate.getExpressions().add(cb.like(root.get("name").as(String.class), "%" + name + "%"));
        }
        // The Integer fields are tested for null, not blank, so 0 is a real filter value and
        // selects enabled = 0.
        if (enabled != null) {
            predicate.getExpressions().add(cb.equal(root.get("enabled").as(Integer.class), enabled));
        }
        if (tenantType != null) {
            predicate.getExpressions().add(cb.equal(root.get("tenantType").as(Integer.class), tenantType));
        }
        return predicate;
    }
}
