/*
 * JPA criteria filter for system queries: an equality on isvGuid and a like on name. Each is added
 * to a conjunction only when its value is non-blank, so two blank values match all rows.
 */
package net.garvolor.y9public.repository.spec;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * Systems of one ISV (isvGuid equal) whose name contains the given text; a blank value sets no filter.
 */
public class SystemEntitySpecification<T> implements Specification<T> {

    private static final long serialVersionUID = 1L;

    private String isvGuid;
    private String name;

    public SystemEntitySpecification(String isvGuid, String name) {
        this.isvGuid = isvGuid;
        this.name = name;
    }

    @Override
    public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        Predicate predicate = cb.conjunction();
        if (StringUtils.isNotBlank(isvGuid)) {
            predicate.getExpressions().add(cb.equal(root.get("isvGuid").as(String.class), isvGuid));
        }
        if (StringUtils.isNotBlank(name)) {
            // name abc becomes %abc%. A % or _ in the input is not escaped and acts as a wildcard.
            predicate.getExpressions().add(cb.like(root.get("name").as(String.class), "%" + name + "%"));
        }
        return predicate;
    }
}
