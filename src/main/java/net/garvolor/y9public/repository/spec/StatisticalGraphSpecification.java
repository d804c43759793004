/*
 * Builds a JPA criteria filter over statistical graph records from a configuration flag, a name, a
 * display type and a time range. The flag and display type add an equality test unless they are
 * null or set to their all-values code, and the name adds a substring LIKE. The two time strings
 * are parsed into inclusive lower and upper bounds, both on updateTime. Every condition is
 * appended to one conjunction, so they combine with AND.
 */
package net.garvolor.y9public.repository.spec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class StatisticalGraphSpecification<StatisticalGraph> implements Specification<StatisticalGraph> {
	private Integer isConfig;
	private String name;
	private Integer displayType;
	private String createTime;
	private String verifyTime;

	public StatisticalGraphSpecification() {
	}

	public StatisticalGraphSpecification(Integer isConfig, String name, Integer displayType, String createTime, String verifyTime) {
		this.isConfig = isConfig;
		this.name = name;
		this.displayType = displayType;
		this.createTime = createTime;
		this.verifyTime = verifyTime;
	}

	public Predicate toPredicate(Root<StatisticalGraph> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
		Predicate predicate = cb.conjunction();
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
		// not thread-safe. A date-only string gets the start or the end of that day, and a string
		// that still does not parse is refused rather than dropped.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Expression<Boolean>> expressions = predicate.getExpressions();

		// The value 2 means no filter: isConfig null or 2 adds nothing, while any other value,
		// such as 1, adds isConfig = 1.
		if (isConfig != null && 2 != isConfig) {
			expressions.add(cb.equal(root.get("isConfig").as(String.class), isConfig));
		}

		if (name != null && !"".equals(name)) {
			expressions.add(cb.like(root.get("name").as(String.class), "%" + name + "%"));
		}

		// The outer test only short-cuts when both strings are null. The inner isNullOrEmpty
		// checks still skip an empty string, so createTime "" with verifyTime set yields only the
		// upper bound.
		if (createTime != null || verifyTime != null) {
			if (!isNullOrEmpty(createTime)) {
				try {
					expressions.add(cb.greaterThanOrEqualTo(root.get("updateTime").as(Date.class), simpleDateFormat.parse(createTime.contains(" ") ? createTime : createTime + " 00:00:00")));
				} catch (ParseException e) {
					throw new IllegalArgumentException(e);
				}
			}
			if (!isNullOrEmpty(verifyTime)) {
				try {
					// For a date-only string the upper bound stops at 23:59:59 and is inclusive,
					// so a time later within that final second falls outside it.
					expressions.add(cb.lessThanOrEqualTo(root.get("updateTime").as(Date.class), simpleDateFormat.parse(verifyTime.contains(" ") ? verifyTime : verifyTime + " 23:59:59")));
				} catch (ParseException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}

		// The value 3 plays the same role for displayType: null or 3 adds no condition.
		if (displayType != null && 3 != displayType) {
			expressions.add(cb.equal(root.get("displayType").as(String.class), displayType));
		}

		return predicate;
	}

	/**
	 * Returns true for null and for the empty string only, so a whitespace-only string counts as
	 * non-empty and reaches the date parser. Null fails the instanceof test and is caught by the
	 * else branch.
	 */
	private boolean isNullOrEmpty(Object o) {
		if (o instanceof String) {
			if (!"".equals(o) && o != null) {
				return false;
			} else {
				return true;
			}
		} else {
			if (o != null) {
				return false;
			} else {
				return true;
			}
		}
	}

	public Integer getIsConfig() {
		return isConfig;
	}

	public void setIsConfig(Integer isConfig) {
		this.isConfig = isConfig;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getDisplayType() {
		return displayType;
	}

	public void setDisplayType(Integer displayType) {
		this.displayType = displayType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getVerifyTime() {
		return verifyTime;
	}

	public void setVerifyTime(String verifyTime) {
		this.verifyTime = verifyTime;
	}
}
