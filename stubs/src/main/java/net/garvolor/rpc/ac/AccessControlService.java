package net.garvolor.rpc.ac;

import java.util.List;

import net.garvolor.model.Resource;

/**
 * Stand-in for the access-control platform's permission service interface (a remote Motan service).
 */
public interface AccessControlService {

    List<Resource> getSubResources(String tenantId, String personId, String operation, String currentTenantId);
}
