/*
 * Builds a JPA criteria filter over access records linked to their user online history. User name
 * and department are matched through the userOnlineHistory association, and the system name and
 * host IP on the access record itself. The online-count ID and history ID are exact values on the
 * association. Each non-blank input adds one condition to an always-true conjunction, so they
 * combine with AND and an unset field imposes nothing.
 */
package net.garvolor.y9public.repository.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * AccessSystemInfo is a type parameter here, so the root type is chosen by the caller and the
 * attribute paths are checked only at query time.
 */
public class UserAndAccessSpecification<AccessSystemInfo> implements Specification<AccessSystemInfo> {

    private String userName; // 用户名字
    private String systemCNName; // 系统中文名字
    private String userHostIP; // 用户主机ip
    private String departmentDN;// 部门名
    private String userOnlineCountId; // 用户在线统计Id
    private String userOnlineHistoryId;// 在线用户历史记录

    @Override
    public Predicate toPredicate(Root<AccessSystemInfo> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        Predicate predicate = cb.conjunction();
        List<Expression<Boolean>> expressions = predicate.getExpressions();

        // The path root.get("userOnlineHistory").get("userName") reads the name from the
        // associated history record. For example, userName "an" gives the pattern %an%.
        if (StringUtils.isNotBlank(userName)) {
            expressions.add(cb.like(root.get("userOnlineHistory").get("userName").as(String.class), "%" + userName + "%"));
        }
        if (StringUtils.isNotBlank(systemCNName)) {
            expressions.add(cb.like(root.get("systemCNName").as(String.class), "%" + systemCNName + "%"));
        }
        if (StringUtils.isNotBlank(userHostIP)) {
            expressions.add(cb.like(root.get("userHostIP").as(String.class), "%" + userHostIP + "%"));
        }
        if (StringUtils.isNotBlank(departmentDN)) {
            expressions.add(cb.like(root.get("userOnlineHistory").get("departmentDN").as(String.class), "%" + departmentDN + "%"));
        }
        // isNoneBlank with a single argument behaves like isNotBlank. This ID, like the history ID
        // below, is compared with equal rather than LIKE, so only an exact match counts.
        if (StringUtils.isNoneBlank(userOnlineCountId)) {
            expressions.add(cb.equal(root.get("userOnlineHistory").get("userOnlineCountId").as(String.class), userOnlineCountId));
        }
        if (StringUtils.isNoneBlank(userOnlineHistoryId)) {
            expressions.add(cb.equal(root.get("userOnlineHistory").get("id").as(String.class), userOnlineHistoryId));
        }
        return predicate;
    }

    public UserAndAccessSpecification() {}

    /**
     * Filters on one history record only: every other field stays null and adds no condition.
     */
    public UserAndAccessSpecification(String userOnlineHistoryId) {
        this.userOnlineHistoryId = userOnlineHistoryId;
    }

    public UserAndAccessSpecification(String userName, String systemCNName, String userHostIP, String departmentDN,
        String userOnlineCountId) {
        this.userName = userName;
        this.systemCNName = systemCNName;
        this.userHostIP = userHostIP;
        this.departmentDN = departmentDN;
        this.userOnlineCountId = userOnlineCountId;
    }

    /**
     * Same as the five-argument form but leaves departmentDN null, so no department condition is
     * added.
     */
    public UserAndAccessSpecification(String userName, String systemCNName, String userHostIP,
        String userOnlineCountId) {
        this.userName = userName;
        this.systemCNName = systemCNName;
        this.userHostIP = userHostIP;
        this.userOnlineCountId = userOnlineCountId;
    }

    /**
     * getuserName/setuserName and getUserName/setUserName read and write the same userName field.
     * The same holds for the two userOnlineCountId accessor pairs further down.
     */
    public String getuserName() {
        return userName;
    }

    public void setuserName(String userName) {
        this.userName = userName;
    }

    public String getSystemCNName() {
        return systemCNName;
    }

    public void setSystemCNName(String systemCNName) {
        this.systemCNName = systemCNName;
    }

    public String getUserHostIP() {
        return userHostIP;
    }

    public void setUserHostIP(String userHostIP) {
        this.userHostIP = userHostIP;
    }

    public String getuserOnlineCountId() {
        return userOnlineCountId;
    }

    public void setuserOnlineCountId(String userOnlineCountId) {
        this.userOnlineCountId = userOnlineCountId;
    }

    public String getDepartmentDN() {
        return departmentDN;
    }

    public void setDepartmentDN(String departmentDN) {
        this.departmentDN = departmentDN;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserOnlineCountId() {
        return userOnlineCountId;
    }

    public void setUserOnlineCountId(String userOnlineCountId) {
        this.userOnlineCountId = userOnlineCountId;
    }

    public String getUserOnlineHistoryId() {
        return userOnlineHistoryId;
    }

    public void setUserOnlineHistoryId(String userOnlineHistoryId) {
        this.userOnlineHistoryId = userOnlineHistoryId;
    }
}
