package net.garvolor.rpc.org;

import java.util.List;

import net.garvolor.model.Role;

/**
 * Stand-in for the org platform's role service interface (a remote Motan service).
 */
public interface RoleManager {

    Role getRole(String id);

    Role createRoleNode(String id, String name, String parentId, String type, String systemName, String systemCnName);

    Role createTenantRoleNode(String id, String name, String parentId, String type, String systemName, String systemCnName, String tenantId);

    Role updateRoleBySystemName(String id, String name, String systemName, String systemCnName);

    List<Role> getRoleByParentID(String parentId);

    void deleteRole(String id);
}
