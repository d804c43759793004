/*
 * Builds a JPA criteria filter over access records from seven optional inputs, each producing one
 * condition joined with AND. toPredicate starts from an always-true conjunction. It adds an
 * equality test when a UserOnlineHistory entity is given, and a substring LIKE for each non-blank
 * text field: system name, server IP, host IP, operating system and browser details. With every
 * field unset the result is the bare conjunction, which matches all rows.
 */
package net.garvolor.y9public.repository.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import net.garvolor.y9public.entity.UserOnlineHistory;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * AccessSystemInfo is the class's type parameter, not an imported entity. The attribute names used
 * in toPredicate must exist on whatever root type the caller supplies.
 */
public class AccessSystemInfoSpecification<AccessSystemInfo> implements Specification<AccessSystemInfo> {

    /**
     * Held as an entity reference rather than an ID, so the filter compares the association
     * itself.
     */
    private UserOnlineHistory userOnlineHistory; // 用户在线历史
    private String systemCNName; // 系统中文名
    private String serverIp; // 服务ip
    private String userHostIP; // 用户主机ip
    private String osName; // 操作系统
    private String browserName; // 浏览器名字
    private String browserVersion; // 浏览器Version

    @Override
    public Predicate toPredicate(Root<AccessSystemInfo> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        Predicate predicate = cb.conjunction();
        List<Expression<Boolean>> expressions = predicate.getExpressions();
        // The history is compared as an entity through the userOnlineHistory attribute, not
        // through one of its columns.
        if (userOnlineHistory != null) {
            expressions.add(
                cb.equal(root.get("userOnlineHistory").as(net.garvolor.y9public.entity.UserOnlineHistory.class),
                    userOnlineHistory));
        }
        // Each text field is skipped when null, empty or whitespace-only; otherwise it is wrapped
        // in % on both sides. For example, browserVersion "10" becomes %10%, which also matches
        // "100".
        if (StringUtils.isNotBlank(systemCNName)) {
            expressions.add(cb.like(root.get("systemCNName").as(String.class), "%" + systemCNName + "%"));
        }
        if (StringUtils.isNotBlank(serverIp)) {
            expressions.add(cb.like(root.get("serverIp").as(String.class), "%" + serverIp + "%"));
        }
        if (StringUtils.isNotBlank(userHostIP)) {
            expressions.add(cb.like(root.get("userHostIP").as(String.class), "%" + userHostIP + "%"));
        }
        if (StringUtils.isNotBlank(osName)) {
            expressions.add(cb.like(root.get("osName").as(String.class), "%" + osName + "%"));
        }
        if (StringUtils.isNotBlank(browserName)) {
            expressions.add(cb.like(root.get("browserName").as(String.class), "%" + browserName + "%"));
        }
        if (StringUtils.isNotBlank(browserVersion)) {
            expressions.add(cb.like(root.get("browserVersion").as(String.class), "%" + browserVersion + "%"));
        }
        return predicate;
    }

    public AccessSystemInfoSpecification() {}

    /**
     * All-fields constructor. Any argument passed as null or blank simply drops its condition.
     */
    public AccessSystemInfoSpecification(UserOnlineHistory userOnlineHistory, String systemCNName, String serverIp,
        String userHostIP, String osName, String browserName, String browserVersion) {
        this.userOnlineHistory = userOnlineHistory;
        this.systemCNName = systemCNName;
        this.serverIp = serverIp;
        this.userHostIP = userHostIP;
        this.osName = osName;
        this.browserName = browserName;
        this.browserVersion = browserVersion;
    }

    public UserOnlineHistory getUserOnlineHistory() {
        return userOnlineHistory;
    }

    public void setUserOnlineHistory(UserOnlineHistory userOnlineHistory) {
        this.userOnlineHistory = userOnlineHistory;
    }

    public String getSystemCNName() {
        return systemCNName;
    }

    public void setSystemCNName(String systemCNName) {
        this.systemCNName = systemCNName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getUserHostIP() {
        return userHostIP;
    }

    public void setUserHostIP(String userHostIP) {
        this.userHostIP = userHostIP;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getBrowserName() {
        return browserName;
    }

    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    public String getBrowserVersion() {
        return browserVersion;
    }

    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

}
