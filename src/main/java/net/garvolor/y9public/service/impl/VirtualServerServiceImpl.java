/*
 * Spring service that passes virtual server create, read, delete and listing calls to a
 * repository, ordering every list and page by serverNumber descending. The paged methods take a
 * one-based page number and convert it to Spring Data's zero-based index. The search method also
 * filters through a specification built from IP and name.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9public.entity.VirtualServer;
import net.garvolor.y9public.repository.VirtualServerRepository;
import net.garvolor.y9public.repository.spec.VirtualServerSpecification;
import net.garvolor.y9public.service.VirtualServerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service("virtualServerService")
public class VirtualServerServiceImpl implements VirtualServerService {

    @Autowired
    private VirtualServerRepository virtualServerRepository;

    @Override
    public List<VirtualServer> getAllvirtualserver() {
        // The highest serverNumber comes first, and every row is loaded with no paging.
        return virtualServerRepository.findAll(new Sort(Sort.Direction.DESC, "serverNumber"));
    }

    @Override
    public void saveVirtualServer(VirtualServer vs) {
        virtualServerRepository.save(vs);

    }

    @Override
    public VirtualServer getServer(String id) {
        return virtualServerRepository.findOne(id);
    }

    @Override
    public void deleteVirtualServer(String id) {
        virtualServerRepository.delete(id);
    }

    @Override
    public Page<VirtualServer> getVirtualServerList(int page, int rows) {
        // A one-based page becomes a zero-based index, so page 3 with rows 10 covers the 21st to
        // 30th servers.
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.DESC, "serverNumber"));
        return virtualServerRepository.findAll(pageable);
    }

    @Override
    public Page<VirtualServer> getSearchList(int page, int rows, String serverIP, String name) {
        // page numbers below 1 fall back to the first page
        page = page < 1 ? 0 : page - 1;
        Pageable pageable = new PageRequest(page, rows, new Sort(Sort.Direction.DESC, "serverNumber"));
        // The specification does the serverIP and name filtering, and the pageable still applies
        // the same sort.
        return virtualServerRepository.findAll(new VirtualServerSpecification(serverIP, name), pageable);
    }
}
