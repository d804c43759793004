/*
 * Stores SystemPackage records, each tied to a SystemEntity looked up through SystemEntityService.
 * saveOrUpdate either copies the incoming fields onto an existing stored package, or creates a new
 * one. A new package is stamped with the creation time, state 0 and the packaging user, taken from
 * the thread context together with the tenant name. The listing methods return pages newest first
 * by createTime and take one-based page numbers.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;

import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.util.Y9BeanUtil;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.SystemPackage;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.repository.SystemPackageRepository;
import net.garvolor.y9public.repository.spec.SystemPackageSpecification;
import net.garvolor.y9public.service.SystemEntityService;
import net.garvolor.y9public.service.SystemPackageService;
import net.garvolor.y9public.service.TenantService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service("systemPackageService")
public class SystemPackageServiceImpl implements SystemPackageService {

    @Autowired
    private SystemPackageRepository systemPackageRepository;

    @Autowired
    private SystemEntityService systemEntityService;

    @Autowired
    private TenantService tenantService;

    @Override
    public Page<SystemPackage> getSystemPackageList(int page, int rows) {
        // Any page below 1 maps to index 0, and results are newest first.
        Pageable pageable =
            PageRequest.of(page > 0 ? page - 1 : 0, rows, new Sort(Sort.Direction.DESC, "createTime"));
        return systemPackageRepository.findAll(pageable);
    }

    @Override
    public SystemPackage getSystemPackage(String id) {
        return systemPackageRepository.findById(id).orElse(null);
    }

    @Override
    public void deleteSystemPackage(SystemPackage sp) {
        systemPackageRepository.delete(sp);
    }

    @Override
    public SystemPackage saveSystemPackage(SystemPackage systemPackage) {
        // Only a blank id is replaced, so a caller-supplied id is kept and the save writes to that
        // row.
        if (StringUtils.isBlank(systemPackage.getId())) {
            systemPackage.setId(Y9Guid.genGuid());
        }
        return systemPackageRepository.save(systemPackage);
    }

    @Override
    public SystemPackage saveOrUpdate(SystemPackage systemPackage, String systemId) {
        // 编辑包含id、systemEntity
        if (StringUtils.isNotBlank(systemPackage.getId())) {
            // When the id is found, the incoming package's properties are copied onto the loaded
            // entity through Y9BeanUtil and the loaded entity is saved. None of the new-package
            // stamping below runs in this case.
            SystemPackage p = systemPackageRepository.findById(systemPackage.getId()).orElse(null);
            if (p != null) {
                Y9BeanUtil.copyProperties(systemPackage, p);
                return systemPackageRepository.save(p);
            }
        }

        // Reached for a blank id or for an id with no stored row. Both cases get a fresh id, so
        // the incoming id is never reused.
        systemPackage.setId(Y9Guid.genGuid());

        // If no system matches systemId, null is returned and stored as the package's system.
        SystemEntity systemEntity = systemEntityService.getSystemEntityById(systemId);

        // 打包人信息
        String id = null;
        String name = null;

        // The packager fields stay null when the current tenant is not found. Otherwise the name
        // is the tenant name, a hyphen and the login name; for example, tenant "t1" and login
        // "admin" give "t1-admin".
        Tenant tenant = tenantService.findOne(Y9ThreadLocalHolder.getTenantId());
        if (tenant != null) {
            String tenantName = tenant.getName();
            String personName = Y9ThreadLocalHolder.getPerson().getLoginName();
            id = Y9ThreadLocalHolder.getPerson().getId();
            name = tenantName + "-" + personName;
        }

        systemPackage.setSystemEntity(systemEntity);
        systemPackage.setCreateTime(new Date());
        systemPackage.setUserId(id);
        systemPackage.setUserName(name);
        // Every newly created package starts in state 0, with its creation time set to now.
        systemPackage.setState(0);
        return systemPackageRepository.save(systemPackage);
    }

    @Override
    public SystemPackage getSystemPackageBySystemId(String systemId) {
        return systemPackageRepository.getSystemPackageBySystemId(systemId);
    }

    @Override
    public long getSystemPackageCountBySystemId(String systemId) {
        return systemPackageRepository.countBySystemEntityId(systemId);
    }

    @Override
    public Page<SystemPackage> getspPageBySystemId(int page, int rows, String systemId, String userId) {
        Pageable pageable =
            PageRequest.of(page > 0 ? page - 1 : 0, rows, new Sort(Sort.Direction.DESC, "createTime"));
        return systemPackageRepository.findPageBySystemEntityIdAndUserId(systemId, userId, pageable);
    }

    @Override
    public Page<SystemPackage> getSearchList(int page, int rows, String systemname, String warVersion) {
        // The same page clamp, written as a reassignment: page 3 gives index 2, and page 0 gives
        // 0.
        page = page < 1 ? 0 : page - 1;
        Pageable pageable = PageRequest.of(page, rows, new Sort(Sort.Direction.DESC, "createTime"));
        // Filtering by system name and war version is left to the specification, including how it
        // treats blank values.
        SystemPackageSpecification spec = new SystemPackageSpecification(systemname, warVersion);
        return systemPackageRepository.findAll(spec, pageable);
    }

}
