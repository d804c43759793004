/*
 * Builds a JPA criteria filter for app queries. It ANDs a like on name, an equality on the related
 * systemEntity id and a like on that entity's cname, each added only when its value is non-blank.
 */
package net.garvolor.y9public.repository.spec;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * Apps whose name contains appName, of the system systemId, whose system's Chinese name contains systemCnName;
 * a blank value sets no filter.
 */
public class AppSpecification<T> implements Specification<T> {

    private static final long serialVersionUID = 1L;

    private String appName;
    private String systemId;
    private String systemCnName;

    public AppSpecification(String appName, String systemId, String systemCnName) {
        this.appName = appName;
        this.systemId = systemId;
        this.systemCnName = systemCnName;
    }

    @Override
    public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        // Starts from conjunction, which is true with no terms, so three blank values match every
        // row. Each term is added to this conjunction's expression list.
        Predicate predicate = cb.conjunction();
        if (StringUtils.isNotBlank(appName)) {
            // The text is wrapped in % as given, so appName mail gives %mail%. Any % or _ a user
            // types also acts as a wildcard.
            predicate.getExpressions().add(cb.like(root.get("name").as(String.class), "%" + appName + "%"));
        }
        if (StringUtils.isNotBlank(systemId)) {
            predicate.getExpressions().add(cb.equal(root.get("systemEntity").get("id").as(String.class), systemId));
        }
        if (StringUtils.isNotBlank(systemCnName)) {
            predicate.getExpressions().add(cb.like(root.get("systemEntity").get("cname").as(String.class), "%" + systemCnName + "%"));
        }
        return predicate;
    }
}
