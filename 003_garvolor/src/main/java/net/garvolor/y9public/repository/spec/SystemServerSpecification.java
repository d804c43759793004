/*
 * Builds a JPA criteria filter for server-to-system records from up to four optional inputs, each
 * adding one AND-ed condition when present. The system ID is an exact match on systemEntity.id.
 * The system name, server name and server IP are substring LIKE matches reached through
 * systemEntity and virtualServer. The three constructors fill different subsets of fields and
 * leave the rest null, so a field they skip adds no condition unless it is set later.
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
 * SystemServer here is a type parameter of the class, so the root type is fixed by the caller.
 * Attribute names such as systemEntity are only resolved against the real entity when the query
 * runs.
 */
public class SystemServerSpecification<SystemServer> implements Specification<SystemServer> {

    private String systemId; // 系统ID 可能为空
    private String systemName;// 系统中文名称
    private String serverName;// 服务器名称
    private String serverIP;// 服务器IP

    public SystemServerSpecification() {}

    public SystemServerSpecification(String systemId) {
        this.systemId = systemId;
    }

    public SystemServerSpecification(String systemId, String systemName) {
        this.systemId = systemId;
        this.systemName = systemName;
    }

    public SystemServerSpecification(String systemName, String serverIP, String serverName) {
        this.systemName = systemName;
        this.serverIP = serverIP;
        this.serverName = serverName;
    }

    @Override
    public Predicate toPredicate(Root<SystemServer> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        Predicate predicate = cb.conjunction();
        List<Expression<Boolean>> expressions = predicate.getExpressions();
        // The ID uses isNotBlank, so whitespace-only input is ignored. The three text fields below
        // only skip null and the empty string, so a single space still adds a LIKE on % %.
        if (StringUtils.isNotBlank(systemId)) {
            expressions.add(cb.equal(root.get("systemEntity").get("id").as(String.class), systemId));
        }
        if (systemName != null && !"".equals(systemName)) {
            expressions.add(cb.like(root.get("systemEntity").get("cname").as(String.class), "%" + systemName + "%"));
        }
        if (serverName != null && !"".equals(serverName)) {
            expressions
                .add(cb.like(root.get("virtualServer").get("serverName").as(String.class), "%" + serverName + "%"));
        }
        if (serverIP != null && !"".equals(serverIP)) {
            expressions.add(cb.like(root.get("virtualServer").get("serverIP").as(String.class), "%" + serverIP + "%"));
        }
        return predicate;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

}
