package net.garvolor.rpc.tenant;

import java.util.List;

import net.garvolor.model.Person;
import net.garvolor.model.Tenant;
import net.garvolor.model.TenantFamily;
import net.garvolor.model.TenantTree;

/**
 * Stand-in for the platform's tenant RPC interface, served by this program (bean tenantManager4Rpc).
 */
public interface TenantManager {

    Person getByLoginNameAndTenantID(String loginName, String tenantID);

    List<Tenant> getAllTenants();

    List<Tenant> findListByTenantType(Integer tenantType);

    Tenant findOne(String tenantID);

    List<Tenant> getTenantByTenantName(String tenantName);

    List<Tenant> getTenantByLoginName(String loginName);

    List<String> getRelativeTenantIdList(String tenantId);

    List<TenantFamily> getTenantFamilies();

    List<TenantTree> getTenantTrees(String parentId);
}
