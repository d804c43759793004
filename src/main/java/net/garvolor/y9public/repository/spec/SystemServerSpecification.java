/*
 * Builds a JPA Criteria filter that combines, with AND, one condition for each filter field
 * holding a value. The constructor or setters choose which fields are set, and the repository's
 * specification executor calls toPredicate when the query runs. A system id is an exact match on
 * the related systemEntity. Names and IP are substring matches on systemEntity or virtualServer.
 */
package net.garvolor.y9public.repository.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.StringUtils;

public class SystemServerSpecification<SystemServer> implements Specification<SystemServer> {

    private static final long serialVersionUID = -4925852664943953066L;
    private String systemId;
    private String systemName;
    private String serverIP;
    private String serverName;

    public SystemServerSpecification() {}

    public SystemServerSpecification(final String systemId) {
        this.systemId = systemId;
    }

    public SystemServerSpecification(String systemId, String systemName) {
        this.systemId = systemId;
        this.systemName = systemName;
    }

    /**
     * Sets systemName first, not systemId, so a system id can only be added here through
     * setSystemId.
     */
    public SystemServerSpecification(final String systemName, final String serverIP, final String serverName) {
        this.systemName = systemName;
        this.serverIP = serverIP;
        this.serverName = serverName;
    }

    @Override
    public Predicate toPredicate(Root<SystemServer> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        // Conditions are appended to this conjunction's expression list so they combine with AND;
        // if none are added, every row matches.
        Predicate predicate = cb.conjunction();
        List<Expression<Boolean>> expressions = predicate.getExpressions();

        // hasText also skips whitespace-only ids, while the other fields are skipped only when
        // null or empty. A value of "  " would still become a pattern.
        if (StringUtils.hasText(systemId)) {
            expressions.add(cb.equal(root.get("systemEntity").get("id").as(String.class), systemId));
        }

        // For systemName "crm" the pattern is "%crm%", matching any cname containing "crm"; a % or
        // _ in the input acts as a wildcard.
        if (systemName != null && !"".equals(systemName)) {
            expressions.add(cb.like(root.get("systemEntity").get("cname").as(String.class), "%" + systemName + "%"));
        }
        if (serverName != null && !"".equals(serverName)) {
            // Server name and IP are read through the virtualServer association rather than the
            // systemEntity.
            expressions.add(cb.like(root.get("virtualServer").get("serverName").as(String.class), "%" + serverName + "%"));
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
