/*
 * Builds a JPA criteria filter over app documents from a system ID, app ID, category and document
 * name, each optional and combined with AND. The two IDs and the category are exact matches, while
 * the name is a substring LIKE.
 */
package net.garvolor.y9public.repository.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * The only constructor takes all four values. The setters allow any of them to be changed before
 * the specification is used.
 */
public class AppDocumentSpecification<AppDocument> implements Specification<AppDocument> {
	private String systemId;
	private Integer category;
	private String appId;
	private String docName;

	public AppDocumentSpecification(String systemId, String appId, Integer category, String docName) {
		this.systemId = systemId;
		this.appId = appId;
		this.category = category;
		this.docName = docName;
	}

	@Override
	public Predicate toPredicate(Root<AppDocument> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
		Predicate predicate = cb.conjunction();
		List<Expression<Boolean>> expressions = predicate.getExpressions();
		if (systemId != null && !"".equals(systemId)) {
			expressions.add(cb.equal(root.get("systemId").as(String.class), systemId));
		}
		if (appId != null && !"".equals(appId)) {
			expressions.add(cb.equal(root.get("appId").as(String.class), appId));
		}
		// A null category or the value 5 adds no category condition, so passing 5 returns
		// documents of every category. Any other value, such as 2, adds category = 2.
		if (category != null && !"".equals(category) && category != 5) {
			expressions.add(cb.equal(root.get("category").as(Integer.class), category));
		}
		if (docName != null && !"".equals(docName)) {
			expressions.add(cb.like(root.get("docName").as(String.class), "%" + docName + "%"));
		}

		return predicate;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}
}
