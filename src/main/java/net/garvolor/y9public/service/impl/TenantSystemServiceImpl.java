/*
 * Stores links between a tenant id and a system id in TenantSystemRepository, and asks other nodes
 * to resync tenant data sources whenever a link is saved. save gives new links a GUID, persists
 * the row and then publishes a TENANT_DATASOURCE_SYNC message aimed at all targets. saveApps and
 * saveTenantSystem create a link only when systemIsExist reports none, and they route it through
 * save, so each insert publishes one message. The remaining methods pass straight through to
 * repository queries.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import javax.annotation.Resource;

import net.garvolor.model.event.Y9MessageCommon;
import net.garvolor.y9.pubsub.Y9PublishService;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.TenantSystem;
import net.garvolor.y9public.repository.TenantSystemRepository;
import net.garvolor.y9public.service.TenantSystemService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 应用管理
 */
@Service("tenantSystemService")
public class TenantSystemServiceImpl implements TenantSystemService {

    @Resource(name = "tenantSystemRepository")
    private TenantSystemRepository tenantSystemRepository;

    @Resource(name = "y9PublishService")
    private Y9PublishService y9PublishService;

    @Override
    public TenantSystem findOne(String id) {
        if (StringUtils.isNotBlank(id)) {
            return tenantSystemRepository.findOne(id);
        }
        return null;
    }

    @Override
    public void save(TenantSystem entity) {
        if (entity != null) {
            if (StringUtils.isBlank(entity.getId())) {
                entity.setId(Y9Guid.genGuid());
            }
            tenantSystemRepository.save(entity);
            // The message is published on every save, including updates of existing links, after
            // the row has been written.
            Y9MessageCommon event = new Y9MessageCommon();
            event.setEventObject("TENANT_DATASOURCE_SYNC");
            event.setEventTarget("all");
            event.setEventType("TENANT_DATASOURCE_SYNC");
            y9PublishService.publishMessageCommon(event);
        }
    }

    @Override
    public void delete(String id) {
        if (StringUtils.isNotBlank(id)) {
            // Removing a link publishes no sync message, unlike save.
            tenantSystemRepository.delete(id);
        }
    }

    @Override
    public Page<TenantSystem> getTenantSystemPageList(int page, int rows, String tenantId) {
        // page is one-based and is converted for PageRequest, so page 2 with rows 10 reads index
        // 1, that is rows 11 to 20; no sort is given, so the order is left to the repository
        // query.
        Pageable pageable = new PageRequest(page - 1, rows);
        return tenantSystemRepository.getPageByTenantId(tenantId, pageable);
    }

    /**
     * Takes a comma-separated list of system ids and links each one not yet linked to the tenant;
     * for "a,b" where a is already linked, only b gets a new row and one sync message. Pieces are
     * not trimmed, so spaces around commas stay part of the id.
     */
    public void saveApps(String tenantId, String systemId) {
        if (StringUtils.isNotBlank(systemId)) {
            String[] appIds = systemId.split(",");
            for (int i = 0; i < appIds.length; i++) {
                int count = tenantSystemRepository.systemIsExist(tenantId, appIds[i]);
                if (count == 0) {
                    TenantSystem entity = new TenantSystem();
                    entity.setId(Y9Guid.genGuid());
                    entity.setTenantId(tenantId);
                    entity.setSystemId(appIds[i]);
                    this.save(entity);
                }
            }
        }
    }

    /**
     * Single-id form of saveApps: a blank systemId or an existing link does nothing, and otherwise
     * one new link is saved and one sync message is published.
     */
    public void saveTenantSystem(String tenantId, String systemId) {
        if (StringUtils.isNotBlank(systemId)) {
            int count = tenantSystemRepository.systemIsExist(tenantId, systemId);
            if (count == 0) {
                TenantSystem entity = new TenantSystem();
                entity.setId(Y9Guid.genGuid());
                entity.setTenantId(tenantId);
                entity.setSystemId(systemId);
                this.save(entity);
            }
        }
    }

    @Override
    public int systemIsExist(String tenantId, String systemId) {
        return tenantSystemRepository.systemIsExist(tenantId, systemId);
    }

    @Override
    public String queryDataSourceByTenantIdAndSystemId(String tenantId, String systemId) {
        return tenantSystemRepository.queryDataSourceByTenantIdAndSystemId(tenantId, systemId);
    }

    @Override
    public String queryIdByTenantIdAndSystemId(String tenantId, String systemId) {
        return tenantSystemRepository.queryIdByTenantIdAndSystemId(tenantId, systemId);
    }

    @Override
    public TenantSystem getByTenantIdAndSystemId(String tenantId, String systemId) {
        return tenantSystemRepository.getByTenantIdAndSystemId(tenantId, systemId);
    }

    @Override
    public int getCountByTenantId(String tenantId) {
        return tenantSystemRepository.getCountByTenantId(tenantId);
    }

    @Override
    public List<String> findByTenantId(String tenantId) {
        return tenantSystemRepository.findByTenantId(tenantId);
    }

    @Override
    public List<String> findBySystemId(String systemId) {
        return tenantSystemRepository.findBySystemId(systemId);
    }

    @Override
    public int getCountBySystemId(String systemId) {
        // Delegates to findCountBySystemId, the repository's counting query for links to this
        // system.
        return tenantSystemRepository.findCountBySystemId(systemId);
    }

}
