/*
 * Builds a JPA Criteria filter over tenant application rows from optional text fields, which are
 * set through the constructor or the setters. toPredicate starts from an empty conjunction, which
 * is true, and adds one condition for each field that is set. These conditions are an exact match
 * on verify and tenancy, a substring match on tenantName, a range on the verifyTime column, and an
 * IN list from the comma-separated systemId. Fields left null add nothing, so a specification with
 * no fields set matches every row.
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

public class TenantAppListSpecification<TenantAppList> implements Specification<TenantAppList> {
    private String tenantName;
    private String verify;
    private String createTime;
    private String verifyTime;
    private String tenancy;
    private String systemId;

    public TenantAppListSpecification() {

    }

    /**
     * The argument order differs from the field order: verify comes first, then tenantName.
     */
    public TenantAppListSpecification(String verify, String tenantName, String createTime, String verifyTime, String tenancy, String systemId) {
        this.verify = verify;
        this.tenantName = tenantName;
        this.createTime = createTime;
        this.verifyTime = verifyTime;
        this.tenancy = tenancy;
        this.systemId = systemId;
    }

    @Override
    public Predicate toPredicate(Root<TenantAppList> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        // Each condition is appended to this conjunction's expression list, and the code relies on
        // that to AND the conditions into the predicate it returns.
        Predicate predicate = cb.conjunction();

        // Created on each call, so concurrent calls never share formatter state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        List<Expression<Boolean>> expressions = predicate.getExpressions();
        // A null verify or the value "3" skips the filter; an empty string is not skipped and
        // matches verify = ''.
        if (verify != null && !"3".equals(this.verify)) {
            expressions.add(cb.equal(root.get("verify").as(String.class), this.verify));
        }
        if (this.tenantName != null && !"".equals(this.tenantName)) {
            // The input "abc" becomes like '%abc%'; any % or _ typed by the user also acts as a
            // wildcard.
            expressions.add(cb.like(root.get("tenantName").as(String.class), new StringBuilder("%").append(tenantName).append("%").toString()));
        }
        // A date-only string gets the start or the end of that day; a date that still does not
        // parse is refused rather than dropped.
        try {
            // createTime and verifyTime bound the verifyTime column from below and above
            if (createTime != null || verifyTime != null) {
                if (!isNullOrEmpty(this.createTime)) {
                    // Whether a time is appended depends only on whether there is a space: a value
                    // with a space is parsed as given, so a time without seconds fails to parse.
                    expressions.add(cb.greaterThanOrEqualTo(root.get("verifyTime").as(Date.class), simpleDateFormat.parse(createTime.contains(" ") ? createTime : createTime + " 00:00:00")));
                }
                if (!isNullOrEmpty(this.verifyTime)) {
                    // The upper bound is 23:59:59 inclusive, so a timestamp with milliseconds
                    // after that second is left out.
                    expressions.add(cb.lessThanOrEqualTo(root.get("verifyTime").as(Date.class), simpleDateFormat.parse(verifyTime.contains(" ") ? verifyTime : verifyTime + " 23:59:59")));
                }
            }
        } catch (ParseException e) {
            // toPredicate cannot throw checked exceptions, so the parse failure is wrapped in an
            // unchecked exception.
            throw new IllegalArgumentException(e);
        }
        if (this.tenancy != null && !"3".equals(this.tenancy)) {
            expressions.add(cb.equal(root.get("tenancy").as(String.class), this.tenancy));
        }
        // For systemId, an empty string is skipped as well as null and "3".
        if (this.systemId != null && !"3".equals(this.systemId) && !"".equals(this.systemId)) {
            // The input "a,b" becomes systemId IN ('a','b'). Parts are not trimmed, so "a, b"
            // looks for " b", and "3" is skipped only when it stands alone.
            String[] sid = this.systemId.split(",");
            CriteriaBuilder.In<String> in = cb.in(root.get("systemId").as(String.class));
            for (String id : sid) {
                in.value(id);
            }
            expressions.add(in);
        }
        return predicate;
    }

    /**
     * Returns true for null and for ""; any other String returns false, and so does any non-null
     * value that is not a String.
     */
    private boolean isNullOrEmpty(Object value) {
        if (value instanceof String) {
            if (value != null && !"".equals(value)) {
                return false;
            } else {
                return true;
            }
        } else {
            if (value == null) {
                return true;
            } else {
                return false;
            }
        }
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getverify() {
        return verify;
    }

    public void setverify(String verify) {
        this.verify = verify;
    }

    public String getcreateTime() {
        return createTime;
    }

    public void setcreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getverifyTime() {
        return verifyTime;
    }

    public void setverifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public String getTenancy() {
        return tenancy;
    }

    public void setTenancy(String tenancy) {
        this.tenancy = tenancy;
    }

    public String getSystemId() {
        return systemId;
    }

    /**
     * Takes the comma-separated list that toPredicate splits into the IN condition.
     */
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
