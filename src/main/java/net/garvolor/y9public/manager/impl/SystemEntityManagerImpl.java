/*
 * Serves system lookups over RPC. It resolves a system by name through the system service, then
 * reads the matching resource or role node using the system's own id as the key. The results are
 * converted into shared model objects by the convert utilities. getRootResource and getRootRole
 * return null if the system name or the linked record is not found. findOneByName passes the
 * lookup result to the converter without a check, so how it handles a missing system depends on
 * that utility.
 */
package net.garvolor.y9public.manager.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.garvolor.model.AdminSystem;
import net.garvolor.model.Role;
import net.garvolor.rpc.ac.SystemEntityManager;
import net.garvolor.util.ModelConvertUtil;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.service.ACResourceService;
import net.garvolor.y9public.service.ACRoleNodeService;
import net.garvolor.y9public.service.SystemEntityService;
import net.garvolor.y9public.util.AdminModelConvertUtil;

import org.springframework.stereotype.Component;

@Component("systemEntityManager4Rpc")
public class SystemEntityManagerImpl implements SystemEntityManager {

    @Resource(name = "systemEntityService")
    private SystemEntityService systemEntityService;

    @Resource(name = "acResourceService")
    private ACResourceService acResourceService;

    @Resource(name = "acRoleNodeService")
    private ACRoleNodeService acRoleNodeService;

    /**
     * 根据系统名称获取根资源
     *
     * @param systemName
     * @return
     */
    @Override
    public net.garvolor.model.Resource getRootResource(String systemName) {
        SystemEntity systemEntity = systemEntityService.findByName(systemName);
        if (systemEntity != null) {
            // The root resource is fetched by the system entity's id, so a system and its root
            // resource share one id.
            ACResource resource = acResourceService.get(systemEntity.getId());
            if (resource != null) {
                return ModelConvertUtil.acResourceToResource(resource);
            }
        }
        return null;
    }

    @Override
    public Role getRootRole(String systemName) {
        SystemEntity systemEntity = systemEntityService.findByName(systemName);
        if (systemEntity != null) {
            // The same id rule applies here: the root role node is read under the system's id.
            ACRoleNode role = acRoleNodeService.get(systemEntity.getId());
            if (role != null) {
                return ModelConvertUtil.acRoleNodeRoleToRole(role);
            }
        }
        return null;
    }

    @Override
    public AdminSystem findOneByName(String name) {
        SystemEntity systemEntity = systemEntityService.findByName(name);
        return AdminModelConvertUtil.systemEntityToSystemManager(systemEntity);
    }

    @Override
    public List<String> getSystemNameByIds(List<String> systemIds) {

        return systemEntityService.findByIds(systemIds);
    }

    @Override
    public List<Map<String, Object>> getAllSystemNameList(String tenantId) {

        // Systems are looked up by their isvGuid field, using the tenant id as the value, so the
        // tenant id must match that field.
        List<SystemEntity> systemEntities = systemEntityService.findByIsvGuid(tenantId);
        List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
        // Both branches return nameList, so an empty lookup yields an empty list rather than null.
        if (systemEntities.size() > 0) {
            for (SystemEntity entity : systemEntities) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Each entry maps "id" to the system id and "name" to its cname, so two systems
                // give a list of two such maps in the order the service returned them.
                map.put("id", entity.getId());
                map.put("name", entity.getCname());
                nameList.add(map);
            }

            return nameList;
        }

        return nameList;
    }
}
