/*
 * Service for SystemServer rows, which link system entities to virtual servers. It pages or lists
 * these links by system entity id, by server id or filtered by system entity name, and it saves,
 * fetches, counts and deletes them through one repository. Paged methods take 1-based page numbers
 * and do not clamp them. The name-filtered and unfiltered page queries sort by the related system
 * entity's name ascending, while the id-based ones set no sort. saveSystemServer fills in a GUID
 * when the id is blank.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.SystemServer;
import net.garvolor.y9public.entity.VirtualServer;
import net.garvolor.y9public.repository.SystemServerRepository;
import net.garvolor.y9public.repository.spec.SystemServerSpecification;
import net.garvolor.y9public.service.SystemServerService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service("systemServerService")
public class SystemServerServiceImpl implements SystemServerService {

    @Autowired
    private SystemServerRepository systemServerRepository;

    /*
     * 分页查询给定应用下有无关联的服务器
     */
    @Override
    public Page<SystemServer> getSystemServerInfoPageList(int page, int rows, String appId) {
        // Runs the same repository query as getSystemServerPageList, with appId passed as the
        // system id. No Sort is given, so row order comes from the query itself.
        Pageable pageable = new PageRequest(page - 1, rows);
        return systemServerRepository.queryServerBySystemId(appId, pageable);
    }

    @Override
    public Page<SystemServer> getSystemServerPageList(int page, int rows, String systemEntityId) {
        Pageable pageable = new PageRequest(page - 1, rows);
        // Page 1 maps to index 0. A page below 1 gives a negative index, which PageRequest
        // rejects.
        return systemServerRepository.queryServerBySystemId(systemEntityId, pageable);
    }

    /*
     * 分页查询关联到某个虚拟服务器的系统
     */
    @Override
    public Page<SystemServer> getSystemEntityListByServerId(int page, int rows, String serverId) {
        Pageable pageable = new PageRequest(page - 1, rows);
        // Paged form of the server-id query; its unpaged overload backs
        // getSystemServerListByVirtualServerId.
        return systemServerRepository.querySystemEntityListByServerId(serverId, pageable);
    }

    /*
     * 按系统名称分页查询服务器
     */
    @Override
    public Page<SystemServer> getMonitorPageList(int page, int rows, String systemEntityName) {
        // Only the system entity name is given to the specification; its first argument is null.
        Specification<SystemServer> spec = new SystemServerSpecification<SystemServer>(null, systemEntityName);
        // The nested path systemEntity.name orders links by the related entity's name, so a system
        // named "A" comes before one named "B".
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.ASC, "systemEntity.name"));
        return systemServerRepository.findAll(spec, pageable);
    }

    @Override
    public List<SystemServer> getMonitorPageList(String systemEntityName) {
        Specification<SystemServer> spec = new SystemServerSpecification<SystemServer>(null, systemEntityName);
        // Same filter and name order as the paged overload, but returns every match in one list.
        return systemServerRepository.findAll(spec, new Sort(Sort.Direction.ASC, "systemEntity.name"));
    }

    @Override
    public SystemServer saveSystemServer(SystemServer systemServer) {
        // A blank id gets a new GUID set on the given object before saving, so callers can insert
        // without supplying an id.
        if (StringUtils.isBlank(systemServer.getId())) {
            systemServer.setId(Y9Guid.genGuid());
        }
        return systemServerRepository.save(systemServer);
    }

    @Override
    public SystemServer getSystemServerById(String id) {
        return systemServerRepository.findOne(id);
    }

    @Override
    public void deleteSystemServer(String id) {
        systemServerRepository.delete(id);
    }

    @Override
    public Integer getServerCountBySystemEntityId(String systemEntityId) {
        return systemServerRepository.queryServerCountBySystemId(systemEntityId);
    }

    @Override
    public SystemServer getSystemServerByEntityVirtual(SystemEntity systemEntity, VirtualServer virtualServer) {
        // Looks up the single link for one system entity and virtual server pair, passing the
        // entities themselves rather than their ids.
        return systemServerRepository.queryServerByEntityVirtual(systemEntity, virtualServer);
    }

    @Override
    public Page<SystemServer> getSystemServerPage(int page, int rows) {
        // Unfiltered page of all links, in the same system-name order as getMonitorPageList.
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.ASC, "systemEntity.name"));
        return systemServerRepository.findAll(pageable);
    }

    @Override
    public List<SystemServer> getSystemServerBySystemEntityId(String systemEntityId) {
        return systemServerRepository.queryServerBySystemEntityId(systemEntityId);
    }

    @Override
    public List<SystemServer> getSystemServerList() {
        return systemServerRepository.getList();
    }

    @Override
    public List<SystemServer> getSystemServerListByVirtualServerId(String virtualServerId) {
        // List form of the query used by getSystemEntityListByServerId, returning the same links
        // without paging.
        return systemServerRepository.querySystemEntityListByServerId(virtualServerId);
    }

}
