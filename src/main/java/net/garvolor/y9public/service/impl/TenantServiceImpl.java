/*
 * Manages tenant records and keeps them in step with remote resource, role and person services
 * reached through Motan RPC proxies. New tenants get a GUID, the next tab index and the next value
 * of a persisted numeration counter. New tenants created through saveOrUpdate also get a hashed
 * default password and a default data source, whose name is derived from type, numeration and
 * login name. save and delete first update the remote resource tree and role nodes, then write or
 * remove the local row. The remaining methods are paging, tree-JSON and lookup or count queries
 * over TenantRepository.
 */
package net.garvolor.y9public.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jodd.util.Base64;

import net.garvolor.model.Resource;
import net.garvolor.rpc.ac.ResourceManager;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.rpc.org.RoleManager;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9BeanUtil;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9.util.Y9MessageDigest;
import net.garvolor.y9public.entity.MaxNumeration;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.repository.TenantRepository;
import net.garvolor.y9public.repository.spec.TenantSpecification;
import net.garvolor.y9public.service.DataSourceService;
import net.garvolor.y9public.service.MaxNumerationService;
import net.garvolor.y9public.service.TenantService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service("tenantService")
public class TenantServiceImpl implements TenantService {

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * Remote proxies configured by the shared Motan referer settings. Calls on them go to other
     * services, not the local database.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private ResourceManager resourceManager;

    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    @Autowired
    DataSourceService dataSourceService;

    @Autowired
    private MaxNumerationService maxNumerationService;

    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private RoleManager roleManager;

    @Override
    public List<Tenant> getAllTenants() {
        return tenantRepository.findAll(Sort.by(Sort.Direction.DESC, "tenantType"));
    }

    @Override
    public Page<Tenant> getTenantPageList(int page, int rows) {
        // A page below 1 maps to index 0, and other pages are shifted from one-based to
        // zero-based. For example, page 3 becomes index 2.
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows, Sort.by(Sort.Direction.DESC, "createDateTime"));
        return tenantRepository.findAll(pageable);
    }

    @Override
    public Page<Tenant> getTenantPageList(int page, int rows, String name, Integer enabled) {
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows, Sort.by(Sort.Direction.ASC, "tabIndex"));
        // Filters by name and enabled flag, leaving the tenant type unrestricted (null).
        TenantSpecification<Tenant> spec = new TenantSpecification<Tenant>(name, enabled, null);
        return tenantRepository.findAll(spec, pageable);
    }

    @Override
    public String getTenantTree(String name, Integer tenantType) {
        ObjectMapper mapper = new ObjectMapper();
        String json = "[]";
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        TenantSpecification<Tenant> spec = new TenantSpecification<Tenant>(name, null, tenantType);
        List<Tenant> tenants = tenantRepository.findAll(spec, Sort.by(Sort.Direction.ASC, "tabIndex"));
        String tenantName = "";
        // tenantType is unboxed in these comparisons, so it must not be null. Types 0 to 3 each
        // get a fixed Chinese label for the root node, and any other type leaves the label empty.
        if (tenantType == 0) {
            tenantName = "超级用户管理";
        } else if (tenantType == 1) {
            tenantName = "运维管理";
        } else if (tenantType == 2) {
            tenantName = "开发商管理";
        } else if (tenantType == 3) {
            tenantName = "租户管理";
        }
        for (Tenant tenant : tenants) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Only tenants whose type matches the requested one become children, each as an id and
            // text pair.
            if (tenant.getTenantType() == tenantType) {
                map.put("id", tenant.getId());
                map.put("text", tenant.getName());
                list.add(map);
            }
        }
        // The result is always a one-element array: a folder node labelled by type, holding the
        // matching tenants as children.
        HashMap<String, Object> pNode = new HashMap<String, Object>();
        pNode.put("text", tenantName);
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
    public Tenant findOne(String id) {
        return tenantRepository.findById(id).orElse(null);
    }

    @Override
    public Tenant save(Tenant tenant) {
        // A blank id marks a new tenant. It gets a fresh GUID and is placed after the current last
        // tab index.
        if (StringUtils.isBlank(tenant.getId())) {
            tenant.setId(Y9Guid.genGuid());
            tenant.setTabIndex(this.getMaxTableIndex());
        }
        // A numeration is drawn only when none is set, because each getMaxNumeration call advances
        // the stored counter.
        if (tenant.getNumeration() == null) {
            tenant.setNumeration(this.getMaxNumeration());
        }

        // The remote resource and role nodes are written before the local row, so a failing remote
        // call leaves the tenant unsaved.
        this.saveToResourceAndRoleNode(tenant); //保存到资源表（资源树）以及角色表(岗位) 根节点租户列表和租户角色列表
        return tenantRepository.save(tenant);
    }

    @Async
    private void saveToResourceAndRoleNode(Tenant tenant) {
        // If the resource tree already holds a node with this tenant's id, only its name is
        // updated. Otherwise a node is created under the configured top tenant-list resource.
        Resource acResource = resourceManager.getResource(tenant.getId());
        if (acResource != null && StringUtils.isNotBlank(acResource.getId())) {
            resourceManager.updateResource(acResource.getId(), tenant.getName());
        } else {
            String tenantListId = y9config.getCommon().getTopResourceId4TenantList();
            resourceManager.createResource(tenant.getId(), tenant.getName(), tenantListId, 0, "Y9OrgHierarchyManagement");
        }

        // A tenant role node is created under the configured top role node on every save, new or
        // existing.
        String roleNodeTenantListId = y9config.getCommon().getTopRoleNodeId4TenantList();
        // 保存到岗位表的顶层节点
        roleManager.createTenantRoleNode(tenant.getId(), tenant.getName(), roleNodeTenantListId, "tenantNode", "Y9OrgHierarchyManagement", "租户角色列表", tenant.getId());

    }

    @Override
    public void delete(String id) {
        // A blank id is ignored. Otherwise the remote resource and role are removed, then the
        // tenant is removed from all users, and the local row is deleted last.
        if (StringUtils.isNotBlank(id)) {
            this.deleteToResourceAndRoleNode(id);
            personManager.removeToAllUsers(id);
            tenantRepository.deleteById(id);
        }
    }

    @Async
    private void deleteToResourceAndRoleNode(String id) {
        Resource acResource = resourceManager.getResource(id);
        // The resource is deleted only when it exists with a non-blank id. The role delete is
        // always issued.
        if (acResource != null && StringUtils.isNotBlank(acResource.getId())) {
            resourceManager.deleteResource(id);
        }
        roleManager.deleteRole(id);
    }

    @Override
    public List<Tenant> getTenantByEmail(String email) {
        return tenantRepository.findByEmail(email);
    }

    @Override
    public List<Tenant> getTenantByLoginName(String loginName) {
        return tenantRepository.findByLoginName(loginName);
    }

    @Override
    public List<Tenant> getTenantByTenantName(String tenantName) {
        return tenantRepository.findByName(tenantName);
    }

    @Override
    public long getTenantCountByEmail(String email) {
        return tenantRepository.countByEmail(email);
    }

    @Override
    public long getTenantCountByEmailAndIdIsNot(String email, String id) {
        return tenantRepository.countByEmailAndIdIsNot(email, id);
    }

    @Override
    public long getTenantCountByLoginName(String loginName) {
        return tenantRepository.countByLoginName(loginName);
    }

    @Override
    public long getTenantCountByLoginNameAndIdIsNot(String loginName, String tenantId) {
        return tenantRepository.countByLoginNameAndIdIsNot(loginName, tenantId);
    }

    @Override
    public List<Tenant> findByTenantType(Integer tenantType) {
        return tenantRepository.findByTenantTypeOrderByTabIndexAsc(tenantType);
    }

    @Override
    public List<Tenant> getTenantTreeByTenantType(String name, Integer tenantType) {
        TenantSpecification<Tenant> spec = new TenantSpecification<Tenant>(name, null, tenantType);
        return tenantRepository.findAll(spec, Sort.by(Sort.Direction.ASC, "tabIndex"));

    }

    @Override
    public List<Tenant> findByTenantTypeIn(Integer tenantType, Integer tenantType2) {
        // Null arguments are skipped. With both null, an empty type list is passed to the
        // repository.
        List<Integer> types = new ArrayList<>();
        if (tenantType != null) {
            types.add(tenantType);
        }
        if (tenantType2 != null) {
            types.add(tenantType2);
        }
        return tenantRepository.findByTenantTypeIn(types);
    }

    @Override
    public Tenant saveOrUpdate(Tenant tenant, byte[] logoIcon, Integer tenantType) {
        String dataSourceId = null;
        // A non-empty logo replaces the stored logo with its Base64 text. A null or empty array
        // leaves it unchanged.
        if (logoIcon != null && logoIcon.length > 0) {
            tenant.setLogoIcon(Base64.encodeToString(logoIcon));
        }
        if (StringUtils.isNotBlank(tenant.getId())) {
            // For an existing id, the incoming fields are copied onto the stored entity, and that
            // entity goes through save.
            Tenant tenantold = tenantRepository.findById(tenant.getId()).orElse(null);
            Y9BeanUtil.copyProperties(tenant, tenantold);
            return this.save(tenantold);
        } else {
            // A new tenant gets a fixed default password, stored as its SHA1 digest.
            try { // 默认密码是"111111"
                String password = Y9MessageDigest.SHA1("111111");
                tenant.setPassword(password);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            tenant.setTenantType(tenantType);
            // The numeration is drawn once here and reused for the data source name, so save does
            // not draw another.
            Integer maxNumeration = this.getMaxNumeration();
            tenant.setNumeration(maxNumeration);
            String tenantEnName = this.createTenantDataSourceName(tenant.getLoginName(), tenantType, maxNumeration);
            try {
                // If an id was already obtained when a step fails, that data source is dropped
                // before the failure is rethrown as a RuntimeException. The tenant is then not
                // saved.
                dataSourceId = dataSourceService.createTenantDefaultDataSource(tenantEnName);
                tenant.setDefaultDataSourceId(dataSourceId);
            } catch (Exception e) {
                e.printStackTrace();
                if (dataSourceId != null) {
                    dataSourceService.dropTenantDefaultDataSource(dataSourceId, tenant.getLoginName());
                }
                throw new RuntimeException(e);
            }
        }
        return this.save(tenant);

    }

    @Override
    public Tenant createTenant(String tenantName, String tenantLoginName, String dataSourceId, Integer maxNumeration) {
        Tenant tenant = new Tenant();
        // The id is set here, so save treats this as existing and keeps the tab index computed
        // below. If maxNumeration is null, save draws one.
        tenant.setId(Y9Guid.genGuid());
        tenant.setLoginName(tenantLoginName);
        tenant.setCreateDateTime(new Date());
        tenant.setName(tenantName);
        // Tenants made this way are always type 3 and enabled (1).
        tenant.setTenantType(3);
        tenant.setEnabled(1);
        tenant.setDefaultDataSourceId(dataSourceId);
        Integer maxTabIndex = this.getMaxTableIndex();
        tenant.setTabIndex(maxTabIndex);
        tenant.setNumeration(maxNumeration);
        return this.save(tenant);

    }

    @Override
    public Integer getMaxNumeration() {
        // The counter is stored per entity name, here "tenant". Each call advances and persists
        // it.
        MaxNumeration numeration = maxNumerationService.findByEntityname("tenant");

        if (numeration == null) {
            Tenant topTenant = tenantRepository.findTopByOrderByNumerationDesc();
            // With no counter row yet, it is seeded from the highest tenant numeration plus one,
            // or 0 if there is none. For example, a top value of 4 stores and returns 5.
            Integer maxNumeration = topTenant != null && topTenant.getNumeration() != null ? topTenant.getNumeration() + 1 : 0;
            maxNumerationService.saveOrUpdate("tenant", maxNumeration);
            return maxNumeration;
        } else {
            // With a stored counter of 7, this saves 8 and returns 8.
            maxNumerationService.saveOrUpdate("tenant", numeration.getNumeration() + 1);
            return numeration.getNumeration() + 1;
        }
    }

    @Override
    public Integer getMaxTableIndex() {
        Tenant lastTenant = tenantRepository.findTopByOrderByTabIndexDesc();
        if (lastTenant != null) {
            // The next tab index is the highest existing one plus one. It is 0 when there are no
            // tenants or the top value is null.
            return lastTenant.getTabIndex() != null ? lastTenant.getTabIndex() + 1 : 0;
        }
        return 0;
    }

    @Override
    public String createTenantDataSourceName(String tenantLoginName, Integer tenantType, Integer maxNumeration) {
        String dataSourceName = tenantLoginName;
        // tenantType must not be null, since it is unboxed here. Type 2 gets a "y9_isv_" prefix.
        // Any type other than 2 or 3 uses the login name unchanged.
        if (tenantType == 2) {
            dataSourceName = "y9_isv_" + tenantLoginName;
        } else if (tenantType == 3) {
            StringBuilder sb = new StringBuilder();
            // Type 3 adds a zero-padded four-digit numeration. For example, numeration 12 and
            // login "acme" give "t_0012_acme".
            sb.insert(0, "t_" + String.format("%04d", maxNumeration) + "_" + tenantLoginName);
            dataSourceName = sb.toString();
        }
        return dataSourceName;
    }

}
