/*
 * Stores system records and keeps the role and resource trees reached through GarvolorUtil in step
 * with them. saveSystemEntity fills in a missing id and tab index, then creates or renames the
 * matching role and resource nodes. It also switches the system's apps on or off through
 * AppService when the enabled flag changes, and only then persists the record. deleteSystemEntity
 * removes the resource and role before the record itself. The list and page queries sort by
 * tabindex ascending and take 1-based page numbers. getSystemEntityTree turns the matches into
 * JSON for a tree view.
 */
package net.garvolor.y9public.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.garvolor.model.Person;
import net.garvolor.model.Role;
import net.garvolor.util.GarvolorUtil;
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
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.jpa.domain.Specification;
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
     * Read only by saveSystemEntity, to detect the configured CMS system by name.
     */
    @Autowired
    Y9ConfigurationProperties y9config;

    @Override
    public SystemEntity getSystemEntityById(String id) {
        // A null or blank id returns null without querying the repository.
        if (StringUtils.isNotBlank(id)) {
            return systemEntityRepository.findOne(id);
        }
        return null;
    }

    /***
     * 进行存贮系统信息，及资源等角色初始化
     * @param systemEntity 系统实体
     * @param systemListId 资源根节点id
     */
    @Override
    public SystemEntity saveSystemEntity(SystemEntity systemEntity, String systemListId) {
        // The id is settled first because the role and resource nodes below are looked up and
        // created under the same id as the system.
        if (systemEntity.getId() == null) {
            systemEntity.setId(Y9Guid.genGuid());
        }
        if (systemEntity.getTabindex() == null) {
            // A new record without a tab index goes to the end of the ordering: if the largest
            // stored tabindex is 7, it gets 8.
            Integer max = systemEntityRepository.findMaxByTabIndex();
            systemEntity.setTabindex(max + 1);
        }
        // A role counts as existing only if it is returned and has a non-blank ID; otherwise the
        // else branch creates it.
        net.garvolor.model.Role roleNode = GarvolorUtil.getRoleManager().getRole(systemEntity.getId());
        if (roleNode != null && StringUtils.isNotBlank(roleNode.getID())) {//如果表里存在，修改角色
            GarvolorUtil.getRoleManager().updateRoleBySystemName(systemEntity.getId(), systemEntity.getCname(),
                systemEntity.getName(), systemEntity.getCname());

            // Child roles of the system role keep their own names, and only their system name and
            // system cname are refreshed to the current values.
            List<net.garvolor.model.Role> roles =
                GarvolorUtil.getRoleManager().getRoleByParentID(systemEntity.getId());
            if (roles != null) {
                for (net.garvolor.model.Role r : roles) {
                    GarvolorUtil.getRoleManager().updateRoleBySystemName(r.getID(), r.getName(), systemEntity.getName(),
                        systemEntity.getCname());
                }
            }

        } else {
            GarvolorUtil.getRoleManager().createRoleBySystemName(systemEntity.getId(), systemEntity.getCname(),
                systemEntity.getName(), systemEntity.getCname());
            // Only when a system's role is first created, and only if its name equals the
            // configured CMS system name, two extra child roles are added under it, each with a
            // fresh guid.
            if (y9config.getApp().getCms().getSystemName().equals(systemEntity.getName())) {
                GarvolorUtil.getRoleManager().createRoleNode(Y9Guid.genGuid(), "超级管理员", systemEntity.getId(), "role",
                    systemEntity.getName(), systemEntity.getCname());
                GarvolorUtil.getRoleManager().createRoleNode(Y9Guid.genGuid(), "领导批示角色", systemEntity.getId(), "role",
                    systemEntity.getName(), systemEntity.getCname());
            }
        }

        // The resource node shares the system id; a new one is placed under systemListId, while an
        // existing one keeps its position and gets the new cname and name.
        net.garvolor.model.Resource acResource = GarvolorUtil.getResourceManager().getResource(systemEntity.getId());
        if (acResource != null && StringUtils.isNotBlank(acResource.getID())) {
            GarvolorUtil.getResourceManager().updateResource2(systemEntity.getId(), systemEntity.getCname(),
                systemEntity.getName());
        } else {
            GarvolorUtil.getResourceManager().createResource(systemEntity.getId(), systemEntity.getCname(),
                systemListId, 0, systemEntity.getName());
        }
        // The stored copy is read before the save so the old and new enabled flags can be
        // compared. For example, stored 1 and incoming 0 disables the apps. A record not yet
        // stored causes no app change. Any incoming value other than 1 takes the disable branch.
        SystemEntity se = systemEntityRepository.findOne(systemEntity.getId());
        if (se != null && se.getEnabled() != systemEntity.getEnabled()) {
            if (systemEntity.getEnabled() == 1) {
                appService.enableAppBySystemId(systemEntity.getId());
            } else {
                appService.disableAppBySystemId(systemEntity.getId());
            }
        }

        // The save comes last so that the comparison above still sees the previous state.
        return systemEntityRepository.save(systemEntity);
    }

    @Override
    public void deleteSystemEntity(String id) {
        // The resource and role are removed first, each only if it is found with a non-blank ID,
        // and then the record is deleted by id.
        net.garvolor.model.Resource res = GarvolorUtil.getResourceManager().getResource(id);
        if (res != null && StringUtils.isNotBlank(res.getID())) {
            GarvolorUtil.getResourceManager().deleteResource(id);
        }
        net.garvolor.model.Role role = GarvolorUtil.getRoleManager().getRole(id);
        if (role != null && StringUtils.isNotBlank(role.getID())) {
            GarvolorUtil.getRoleManager().deleteRole(id);
        }

        systemEntityRepository.delete(id);
    }

    @Override
    public Page<SystemEntity> getSystemEntityPageList(int page, int rows, String type, String name) {
        // Callers count pages from 1, and PageRequest counts from 0, so page 1 becomes index 0.
        // type and name filter through the specification, and its third criterion is left null.
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Direction.ASC, "tabindex"));
        Specification<SystemEntity> spec = new SystemEntitySpecification<>(type, name, null);
        return systemEntityRepository.findAll(spec, pageable);
    }

    @Override
    public String getSystemEntityName(String id) {
        SystemEntity systemEntity = this.getSystemEntityById(id);
        if (systemEntity != null) {
            return systemEntity.getName();
        }
        return "";
    }

    @Override
    public String getSystemEntityTree(String name) {
        // Returns a single root node whose children are {id, text} maps, one per matching system
        // in tabindex order. For two systems this gives
        // [{"text":"系统列表","iconCls":"icon-folder","children":[{…},{…}]}]. If serialization fails,
        // the string stays "[]".
        ObjectMapper mapper = new ObjectMapper();
        String json = "[]";
        Specification<SystemEntity> spec = new SystemEntitySpecification<>(null, name, null);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<SystemEntity> systemEntities = systemEntityRepository.findAll(spec, new Sort(Direction.ASC, "tabindex"));
        for (SystemEntity systemEntity : systemEntities) {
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
    public List<SystemEntity> getSystemEntityTreeByIsvId(String isvId, String name, String systemIds) {
        // Reads the current person from the thread-local holder, so a person must be bound to the
        // thread. If that login has no TenantPerson record in its tenant and systemIds is
        // non-blank, the systems listed in systemIds are returned in that order. Otherwise the
        // result is a name and isvId filtered query.
        Person person = Y9ThreadLocalHolder.getPerson();
        TenantPerson tenantPerson =
            tenantPersonService.findByLoginNameAndTenantID(person.getLoginName(), person.getTenantID());
        if ((tenantPerson == null) && StringUtils.isNotBlank(systemIds)) {
            List<SystemEntity> list = new ArrayList<SystemEntity>();
            String[] split = systemIds.split(",");
            for (String systemId : split) {
                SystemEntity entity = systemEntityRepository.findOne(systemId);
                list.add(entity);
            }
            return list;
        }
        Specification<SystemEntity> spec = new SystemEntitySpecification<>(null, name, isvId);
        return systemEntityRepository.findAll(spec, new Sort(Direction.ASC, "tabindex"));
    }

    @Override
    public List<SystemEntity> getTreeByIds(String systemIds) {
        List<SystemEntity> list = new ArrayList<SystemEntity>();
        // systemIds is a comma-separated list. "a,b" does two lookups and yields entries in the
        // same order, one per id.
        String[] split = systemIds.split(",");
        for (String systemId : split) {
            SystemEntity system = systemEntityRepository.findOne(systemId);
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
        return systemEntityRepository.findBySystemCname(systemCname);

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
        // Same 1-based paging and tabindex order as the filtered variant, with no filter.
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Direction.ASC, "tabindex"));
        return systemEntityRepository.findAll(pageable);
    }

    @Override
    public void disableSystemEntity(String id) {
        SystemEntity systemEntity = systemEntityRepository.findOne(id);
        // Acts only on the transition from 1 to 0. A missing or already disabled system is left
        // alone, and the apps are disabled after the flag is saved.
        if (systemEntity != null && systemEntity.getEnabled() == 1) {
            systemEntity.setEnabled(0);
            systemEntityRepository.save(systemEntity);
            appService.disableAppBySystemId(id);
        }
    }

    @Override
    public void enableSystemEntity(String id) {
        SystemEntity systemEntity = systemEntityRepository.findOne(id);
        // The mirror of disableSystemEntity: it acts only on the transition from 0 to 1, saves the
        // flag, then enables the system's apps.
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
                // One name query per id, with results kept in input order. An empty ids list
                // returns an empty list.
                String systemName = systemEntityRepository.findNameById(id);
                //riseplatform 不放进列表
                if (!"riseplatform".equals(systemName)) {
                    systemNameList.add(systemName);
                }
            }
            return systemNameList;
        }
        return systemNameList;
    }

    @Override
    public Page<SystemEntity> getSearchList(int page, int rows, String systemCname) {
        // A null or whitespace-only cname is turned into an empty string before the repository
        // query receives it.
        if (StringUtils.isBlank(systemCname)) {
            systemCname = "";
        }
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Direction.ASC, "tabindex"));
        return systemEntityRepository.getSystemEntityListByCname(systemCname, pageable);
    }
}
