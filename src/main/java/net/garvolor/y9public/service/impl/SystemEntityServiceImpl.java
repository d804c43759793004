/*
 * Maintains SystemEntity records and keeps two remote trees in step with them: a role tree through
 * RoleManager and a resource tree through ResourceManager. saveSystemEntity fills in a missing id
 * and order index, then creates or renames the matching role and resource nodes. It also switches
 * the system's apps on or off through AppService when the enabled flag changes, and writes the
 * record last. deleteSystemEntity removes the remote nodes before it deletes the row. The other
 * methods are lookups and paged queries that map one-based pages to zero-based indexes and order
 * by tabindex ascending.
 */
package net.garvolor.y9public.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.garvolor.model.Person;
import net.garvolor.model.Role;
import net.garvolor.rpc.ac.ResourceManager;
import net.garvolor.rpc.org.RoleManager;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.TenantPerson;
import net.garvolor.y9public.repository.SystemEntityRepository;
import net.garvolor.y9public.repository.spec.SystemEntitySpecification;
import net.garvolor.y9public.service.AppService;
import net.garvolor.y9public.service.SystemEntityService;
import net.garvolor.y9public.service.TenantPersonService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service("systemEntityService")
public class SystemEntityServiceImpl implements SystemEntityService {

    @Autowired
    private SystemEntityRepository systemEntityRepository;

    @Autowired
    private TenantPersonService tenantPersonService;

    @Resource(name = "appService")
    private AppService appService;

    /**
     * Both managers are Motan RPC references built from the shared basic referer config, so each
     * call on them is a network call to the role or resource service.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private ResourceManager resourceManager;

    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private RoleManager roleManager;

    /**
     * Supplies the top role node id under which system nodes are created, and the configured cms
     * system name checked during save.
     */
    @Autowired
    Y9ConfigurationProperties y9config;

    @Override
    public SystemEntity save(SystemEntity systemEntity) {
        return systemEntityRepository.save(systemEntity);
    }

    @Override
    public SystemEntity getSystemEntityById(String id) {
        // A blank or null id returns null without querying. getSystemEntityName relies on this
        // behaviour.
        if (StringUtils.isNotBlank(id)) {
            return systemEntityRepository.findById(id).orElse(null);
        }
        return null;
    }

    /*
     * 保存系统，同步角色树与资源树
     */
    @Override
    public SystemEntity saveSystemEntity(SystemEntity systemEntity, String systemListId) {
        // The id is assigned before any remote call because the same id is reused as the role node
        // id and as the resource id.
        if (systemEntity.getId() == null) {
            systemEntity.setId(Y9Guid.genGuid());
        }

        if (systemEntity.getTabindex() == null) {
            // A missing tabindex is set one past the current highest. For example, a highest value
            // of 7 gives 8, and an empty table gives 1.
            SystemEntity system = systemEntityRepository.findTopByOrderByTabindexDesc();
            Integer max = system != null ? system.getTabindex() : 0;
            systemEntity.setTabindex(max + 1);
        }

        // 组织树同步
        Role roleNode = roleManager.getRole(systemEntity.getId());
        // A role node counts as missing when the call returns null or a node with a blank id. In
        // that case a "systemNode" is created under the configured top role node.
        if (roleNode == null || StringUtils.isBlank(roleNode.getId())) {
            roleManager.createRoleNode(systemEntity.getId(), systemEntity.getCname(),
                y9config.getCommon().getTopRoleNodeId4SystemList(), "systemNode",
                systemEntity.getName(), systemEntity.getCname());

            // 如果是cms系统，增加节点：超级管理员、领导批示角色
            if (y9config.getApp().getCms().getSystemName().equals(systemEntity.getName())) {
                roleManager.createRoleNode(Y9Guid.genGuid(), "超级管理员", systemEntity.getId(), "role",
                    systemEntity.getName(), systemEntity.getCname());// 超级管理员角色

                roleManager.createRoleNode(Y9Guid.genGuid(), "领导批示角色", systemEntity.getId(), "role",
                    systemEntity.getName(), systemEntity.getCname());// 领导批示角色
            }
        } else {
            roleManager.updateRoleBySystemName(systemEntity.getId(), systemEntity.getCname(), systemEntity.getName(),
                systemEntity.getCname());// 更新树节点，联动更新后续
            // After the system node is renamed, each direct child role keeps its own name but is
            // re-stamped with the new system name and cname.
            List<Role> roles = roleManager.getRoleByParentID(systemEntity.getId());
            if (roles != null) {
                for (Role r : roles) {// 同系统下的角色更新
                    roleManager.updateRoleBySystemName(r.getId(), r.getName(), systemEntity.getName(), systemEntity.getCname());
                }
            }
        }

        // 资源树同步
        net.garvolor.model.Resource acResource = resourceManager.getResource(systemEntity.getId());
        // The same rule for a missing node applies here. A new resource is created under
        // systemListId, with 0 passed as the fourth argument.
        if (acResource == null || StringUtils.isBlank(acResource.getId())) {
            resourceManager.createResource(systemEntity.getId(), systemEntity.getCname(), systemListId, 0,
                systemEntity.getName());
        } else {
            resourceManager.updateResource2(systemEntity.getId(), systemEntity.getCname(), systemEntity.getName());
        }

        // The stored row is read before the save below, so the comparison is between the old and
        // new enabled flags. Apps are switched only for an existing row whose flag differs, never
        // on a first save.
        SystemEntity se = systemEntityRepository.findById(systemEntity.getId()).orElse(null);
        if (se != null && se.getEnabled() != systemEntity.getEnabled()) {
            // An enabled value of 1 enables the system's apps, and any other value disables them.
            if (systemEntity.getEnabled() == 1) {
                appService.enableAppBySystemId(systemEntity.getId());
            } else {
                appService.disableAppBySystemId(systemEntity.getId());
            }
        }

        // The row is written only after both remote trees have been synced.
        return systemEntityRepository.save(systemEntity);
    }

    @Override
    public void deleteSystemEntity(String id) {
        // 资源树同步
        net.garvolor.model.Resource res = resourceManager.getResource(id);
        if (res != null && StringUtils.isNotBlank(res.getId())) {
            resourceManager.deleteResource(id);
        }
        // 角色树同步
        Role role = roleManager.getRole(id);
        if (role != null && StringUtils.isNotBlank(role.getId())) {
            roleManager.deleteRole(id);
        }

        systemEntityRepository.deleteById(id);
    }

    @Override
    public Page<SystemEntity> getSystemEntityPageList(int page, int rows, String type, String name) {
        // Any page below 1 reads index 0, and rows sets the page size.
        Pageable pageable = PageRequest.of(page < 1 ? 0 : (page - 1), rows, Sort.by(Sort.Direction.ASC, "tabindex"));
        return systemEntityRepository.findPageByTypeAndNameLike(type, name, pageable);
    }

    @Override
    public String getSystemEntityName(String id) {
        // Returns an empty string, not null, when the id is blank or no row matches.
        SystemEntity systemEntity = getSystemEntityById(id);
        if (systemEntity != null) {
            return systemEntity.getName();
        }
        return "";
    }

    @Override
    public String getSystemEntityTree(String name) {
        ObjectMapper mapper = new ObjectMapper();
        // "[]" is what gets returned if serialization fails; the stack trace is printed and no
        // exception is thrown.
        String json = "[]";
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Each matching system becomes a child with "id" and "text" (its name), and all children
        // sit under one root labelled "系统列表" with a folder icon. The result is one root node whose
        // "children" list holds the systems, with key order left to HashMap.
        List<SystemEntity> systems = systemEntityRepository.findByNameLike(name);
        for (SystemEntity systemEntity : systems) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", systemEntity.getId());
            map.put("text", systemEntity.getName());
            list.add(map);
        }
        HashMap<String, Object> pNode = new HashMap<String, Object>();
        pNode.put("text", "系统列表");
        pNode.put("iconCls", "icon-folder");
        pNode.put("children", list);
        List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
        tree.add(pNode);
        try {
            json = mapper.writeValueAsString(tree);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public SystemEntity uploadFile(String systemEntityId, InputStream is, String fileDir, int type) {
        SystemEntity systemEntity = systemEntityRepository.findById(systemEntityId).orElse(null);
        return systemEntityRepository.save(systemEntity);
    }

    @Override
    public List<SystemEntity> getSystemEntityTreeByIsvId(String isvId, String name, String systemIds) {
        // A person must be present in the thread context. When that person has no TenantPerson
        // record for their login name and tenant, and systemIds is non-blank, the explicit id list
        // is returned instead of the ISV query.
        Person person = Y9ThreadLocalHolder.getPerson();
        TenantPerson tenantPerson = tenantPersonService.findByLoginNameAndTenantID(person.getLoginName(), person.getTenantID());
        if (tenantPerson == null && StringUtils.isNotBlank(systemIds)) {
            List<SystemEntity> list = new ArrayList<SystemEntity>();
            // The ids are comma-separated. An id with no stored row adds a null entry rather than
            // being skipped.
            for (String systemId : systemIds.split(",")) {
                SystemEntity entity = systemEntityRepository.findById(systemId).orElse(null);
                list.add(entity);
            }
            return list;
        }
        return systemEntityRepository.findByIsvGuidAndNameLike(isvId, name);
    }

    @Override
    public List<SystemEntity> getTreeByIds(String systemIds) {
        List<SystemEntity> list = new ArrayList<SystemEntity>();
        // systemIds must be non-null. Each comma-separated id is looked up in order, and an
        // unknown id leaves a null entry in the result.
        for (String systemId : systemIds.split(",")) {
            SystemEntity system = systemEntityRepository.findById(systemId).orElse(null);
            list.add(system);
        }
        return list;
    }

    @Override
    public SystemEntity findByName(String systemName) {
        return systemEntityRepository.findByName(systemName);
    }

    @Override
    public SystemEntity findBySystemCname(String systemCname) {
        return systemEntityRepository.findByCname(systemCname);
    }

    @Override
    public SystemEntity findByContextPath(String contextPath) {
        return systemEntityRepository.findByContextPath(contextPath);
    }

    @Override
    public List<SystemEntity> getSystemEntity() {
        return systemEntityRepository.findAll();
    }

    @Override
    public Page<SystemEntity> getSystemEntityPageList(int page, int rows) {
        Pageable pageable = PageRequest.of(page < 1 ? 0 : (page - 1), rows, Sort.by(Sort.Direction.ASC, "tabindex"));
        return systemEntityRepository.findAll(pageable);
    }

    @Override
    public void disableSystemEntity(String id) {
        SystemEntity systemEntity = systemEntityRepository.findById(id).orElse(null);
        // This acts only when the stored flag is exactly 1, so repeated disable calls do nothing.
        // The row is saved before the apps are disabled.
        if (systemEntity != null && systemEntity.getEnabled() == 1) {
            systemEntity.setEnabled(0);
            systemEntityRepository.save(systemEntity);

            appService.disableAppBySystemId(id);
        }

    }

    @Override
    public void enableSystemEntity(String id) {
        SystemEntity systemEntity = systemEntityRepository.findById(id).orElse(null);
        // This acts only when the stored flag is exactly 0. The row is saved first, then the
        // system's apps are enabled.
        if (systemEntity != null && systemEntity.getEnabled() == 0) {
            systemEntity.setEnabled(1);
            systemEntityRepository.save(systemEntity);

            appService.enableAppBySystemId(id);
        }
    }

    @Override
    public List<String> findByIds(List<String> ids) {
        List<String> systemNameList = new ArrayList<String>();
        if (ids.size() > 0) {
            for (String id : ids) {
                SystemEntity se = systemEntityRepository.findById(id).orElse(null);
                // A missing id contributes an empty string instead of being skipped, and any
                // system named "riseplatform" is left out. For example, ids [a, b] with b missing
                // give [name of a, ""].
                String systemName = se != null ? se.getName() : "";
                if (!systemName.equals("riseplatform")) {
                    systemNameList.add(systemName);
                }
            }
            return systemNameList;
        } else {
            return systemNameList;
        }
    }

    @Override
    public Page<SystemEntity> getSearchList(int page, int rows, String systemCname) {
        // Blank or null search text is normalized to an empty string before the like query. How
        // wildcards are applied is up to the repository query.
        if(StringUtils.isBlank(systemCname)) {
            systemCname="";
        }
        Pageable pageable = PageRequest.of(page < 1 ? 0 : (page - 1), rows, Sort.by(Sort.Direction.ASC, "tabindex"));
        return systemEntityRepository.findByCnameLike(systemCname,pageable);
    }

    @Override
    public SystemEntity getByName(String name) {
        return systemEntityRepository.findByName(name);
    }

    @Override
    public List<SystemEntity> getByNames(List<String> names) {
        return systemEntityRepository.findByNameIn(names);
    }

    @Override
    public List<SystemEntity> findByAutoInit(Integer autoInit) {
        return systemEntityRepository.findByAutoInit(autoInit);
    }

    @Override
    public List<String> getSystemIdsByAutoInit(Integer autoInit) {
        List<SystemEntity> systems = systemEntityRepository.findByAutoInit(autoInit);
        // Maps each matching system to its id, keeping the repository's order.
        return systems.stream().map(system -> system.getId()).collect(Collectors.toList());
    }

    @Override
    public List<SystemEntity> findByIsvGuid(String isvGuid) {
        return systemEntityRepository.findByIsvGuidOrderByTabindexAsc(isvGuid);
    }

    /**
     * 按ISV和名称分页查找软件列表
     */
    @Override
    public Page<SystemEntity> searchByIsvGuidAndName(String isvGuid, String name, int page, int rows) {
        Pageable pageable = PageRequest.of(page < 1 ? 0 : (page - 1), rows, Sort.by(Sort.Direction.ASC, "tabindex"));
        // The ISV guid and name filters go into the specification, while paging and tabindex
        // ordering follow the other paged queries.
        SystemEntitySpecification<SystemEntity> spec = new SystemEntitySpecification<SystemEntity>(isvGuid, name);
        return systemEntityRepository.findAll(spec, pageable);
    }

}
