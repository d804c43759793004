/*
 * Manages tenant records through TenantRepository and keeps a matching resource in the
 * GarvolorUtil resource manager in step with them. save and delete change the database row first,
 * then create, rename or delete the resource that has the same id, while saveandreturn touches
 * only the database. Read methods either pass straight through to repository queries or shape the
 * results into a one-based page ordered by tabIndex, or into a JSON tree with one labelled root
 * over the tenants of a given type.
 */
package net.garvolor.y9public.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.model.Resource;
import net.garvolor.util.GarvolorUtil;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.repository.TenantRepository;
import net.garvolor.y9public.repository.spec.TenantSpecification;
import net.garvolor.y9public.service.TenantService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * 租户
 */
@Service("tenantService")
public class TenantServiceImpl implements TenantService {

    @Autowired
    private TenantRepository tenantRepository;
    /**
     * Supplies only the id of the top resource under which save creates each new tenant's
     * resource.
     */
    @Autowired
    Y9ConfigurationProperties y9config;

    @Override
    public List<Tenant> getAllTenants() {
        // Tenants come back ordered by tenantType descending, so higher type numbers are listed
        // first.
        return tenantRepository.findAll(new Sort(Direction.DESC, "tenantType"));
    }

    @Override
    public Page<Tenant> getTenantPageList(int page, int rows, String name, Integer enabled) {
        Specification<Tenant> spec = new TenantSpecification<>(name, enabled);
        // Callers pass a one-based page number and PageRequest counts from zero, so page 1 with
        // rows 20 reads index 0, the first 20 tenants by ascending tabIndex.
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Direction.ASC, "tabIndex"));
        return tenantRepository.findAll(spec, pageable);
    }

    @Override
    public String getTenantTree(String name, Integer tenantType) {
        ObjectMapper mapper = new ObjectMapper();
        String json = "[]";
        // Only the name filter is applied in the query; enabled is passed as null, and the type is
        // matched in the loop below.
        Specification<Tenant> spec = new TenantSpecification<>(name, null);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Tenant> tenants = tenantRepository.findAll(spec, new Sort(Direction.ASC, "tabIndex"));
        String tenantName = "";
        // tenantType must not be null, because comparing it with an int literal unboxes it; values
        // 0 to 3 each pick a fixed label for the root node, and any other value leaves the label
        // empty.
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
            HashMap<String, Object> map = new HashMap<>();
            if (tenant.getTenantType() == tenantType) {
                map.put("id", tenant.getId());
                map.put("text", tenant.getName());
                list.add(map);
            }
        }
        // On success the JSON is a one-element array, a folder node whose children are the
        // matching tenants as id/text pairs, and children stays empty when nothing matches.
        HashMap<String, Object> pNode = new HashMap<>();
        pNode.put("text", tenantName);
        pNode.put("iconCls", "icon-folder");
        pNode.put("children", list);
        List<Map<String, Object>> tree = new ArrayList<>();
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
        if (StringUtils.isNotBlank(id)) {
            return tenantRepository.findOne(id);
        }
        return null;
    }

    @Override
    public void save(Tenant entity) {
        if (entity != null) {
            // A blank id marks a new tenant: it gets a fresh GUID and tabIndex 9999, which places
            // it after lower tabIndex values in the ascending page and tree orderings.
            if (StringUtils.isBlank(entity.getId())) {
                entity.setId(Y9Guid.genGuid());
                entity.setTabIndex(9999);
            }
            tenantRepository.save(entity);
            // The row is saved first so the resource is keyed by the tenant's final id; a missing
            // resource, or one with a blank ID, is created under the tenant-list top resource, and
            // otherwise the existing one is renamed to the tenant's name.
            Resource acResource = GarvolorUtil.getResourceManager().getResource(entity.getId());
            if (null == acResource || StringUtils.isBlank(acResource.getID())) {
                String tenantListId = y9config.getCommon().getTopResourceId4TenantList();
                GarvolorUtil.getResourceManager().createResource(entity.getId(), entity.getName(), tenantListId, 0,
                    "risers7");
            } else {
                GarvolorUtil.getResourceManager().updateResource(acResource.getID(), entity.getName());
            }
        }
    }

    @Override
    public Tenant saveandreturn(Tenant entity) {
        Tenant t = entity;
        if (entity != null) {
            if (StringUtils.isBlank(entity.getId())) {
                entity.setId(Y9Guid.genGuid());
                entity.setTabIndex(9999);
            }
            t = tenantRepository.saveAndFlush(entity);
        }
        return t;
    }

    @Override
    public void delete(String id) {
        if (StringUtils.isNotBlank(id)) {
            tenantRepository.delete(id);
            // After the row is removed, the resource with the same id is deleted only if the
            // resource manager still holds one with a non-blank ID.
            Resource acResource = GarvolorUtil.getResourceManager().getResource(id);
            if (null != acResource && StringUtils.isNotBlank(acResource.getID())) {
                GarvolorUtil.getResourceManager().deleteResource(id);
            }
        }
    }

    @Override
    public List<Tenant> getTenantByEmail(String email) {
        return tenantRepository.getTenantByEmail(email);
    }

    @Override
    public List<Tenant> getTenantByLoginName(String loginName) {
        return tenantRepository.getTenantByLoginName(loginName);
    }

    @Override
    public List<Tenant> getTenantByTenantName(String tenantName) {
        return tenantRepository.getTenantByName(tenantName);
    }

    @Override
    public Integer getTenantCountByEmail(String email) {
        return tenantRepository.getTenantCountByEmail(email);
    }

    @Override
    public Integer getTenantCountByEmail(String email, String id) {
        return tenantRepository.getTenantCountByEmail(email, id);
    }

    @Override
    public Integer getTenantCountByLoginName(String loginName) {
        return tenantRepository.getTenantCountByLoginName(loginName);
    }

    @Override
    public Integer getTenantCountByLoginName(String loginName, String tenantid) {
        return tenantRepository.getTenantCountByLoginName(loginName, tenantid);
    }

    @Override
    public List<Tenant> getTenantIdByTenantType(Integer tenantType) {
        return tenantRepository.findByTenantType(tenantType);
    }

}
