package net.garvolor.rpc.ac;

import java.util.List;
import java.util.Map;

import net.garvolor.model.AdminSystem;
import net.garvolor.model.Resource;
import net.garvolor.model.Role;

/**
 * Stand-in for the platform's system RPC interface, served by this program (bean systemEntityManager4Rpc).
 */
public interface SystemEntityManager {

    Resource getRootResource(String systemName);

    Role getRootRole(String systemName);

    AdminSystem findOneByName(String name);

    List<String> getSystemNameByIds(List<String> systemIds);

    List<Map<String, Object>> getAllSystemNameList(String tenantId);
}
