/*
 * Service for deployment records that can also list every server link and every package.
 * Deployments are read paged with the latest deployTime first, or one at a time by id, and are
 * saved or deleted as given. Server and package lists come unpaged and unsorted from their own
 * repositories. The class keeps no state beyond its three injected repositories.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9public.entity.SystemDeploy;
import net.garvolor.y9public.entity.SystemPackage;
import net.garvolor.y9public.entity.SystemServer;
import net.garvolor.y9public.repository.SystemDeployRepository;
import net.garvolor.y9public.repository.SystemPackageRepository;
import net.garvolor.y9public.repository.SystemServerRepository;
import net.garvolor.y9public.service.SystemDeployService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service("systemDeployService")
public class SystemDeployServiceImpl implements SystemDeployService {

    @Autowired
    private SystemDeployRepository systemDeployRepository;

    @Autowired
    private SystemPackageRepository systemPackageRepository;

    @Autowired
    private SystemServerRepository systemServerRepository;

    @Override
    public Page<SystemDeploy> getDeployList(int page, int rows) {
        Sort sort = new Sort(Sort.Direction.DESC, "deployTime");
        // Page is 1-based and not clamped, so callers must pass 1 or more. For example, page 2
        // with rows 10 asks for index 1, which holds records 11 to 20.
        Pageable pageable = new PageRequest(page - 1, rows, sort);
        return systemDeployRepository.findAll(pageable);
    }

    @Override
    public List<SystemServer> getSystemServer() {
        return systemServerRepository.findAll();
    }

    @Override
    public List<SystemPackage> getSystemPackage() {
        // Returns every package with no filter or sort, unlike the paged package queries.
        return systemPackageRepository.findAll();
    }

    @Override
    public void saveDeployService(SystemDeploy systemDeploy) {
        // No id is generated here, unlike saveSystemPackage and saveSystemServer. The entity is
        // saved with whatever id it already carries.
        systemDeployRepository.save(systemDeploy);
    }

    @Override
    public void deleteDeploy(SystemDeploy systemDeploy) {
        systemDeployRepository.delete(systemDeploy);
    }

    @Override
    public SystemDeploy getSystemDeploy(String id) {
        return systemDeployRepository.getSystemDeploy(id);
    }

}
