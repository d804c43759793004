/*
 * Manages deployment package records: paged listing, search by system name and war version, lookup
 * by id or system id, count, save and delete, all through one repository. Paged queries sort by
 * createTime descending and turn 1-based page numbers into 0-based PageRequest indexes.
 * getSystemPackageList and getSearchList clamp pages below 1 to the first page, but
 * getspPageBySystemId does not. saveSystemPackage fills in a generated GUID when the id is blank,
 * so a new package can be passed without one.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.SystemPackage;
import net.garvolor.y9public.repository.SystemPackageRepository;
import net.garvolor.y9public.repository.spec.SystemPackageSpecification;
import net.garvolor.y9public.service.SystemPackageService;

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

    @Override
    public Page<SystemPackage> getSystemPackageList(int page, int rows) {
        // Page 0 or a negative page is treated as 1 and then shifted to a 0-based index, so page 0
        // and page 1 both ask for index 0.
        page = (page < 1) ? 1 : page;
        page = page - 1;
        // Only silences the deprecation warning on this PageRequest constructor; it does not
        // change behaviour.
        @SuppressWarnings("deprecation")
        Pageable pageable = new PageRequest(page, rows, new Sort(Sort.Direction.DESC, "createTime"));
        return systemPackageRepository.findAll(pageable);
    }

    @Override
    public SystemPackage getSystemPackage(String id) {
        return systemPackageRepository.getSystemPackage(id);
    }

    @Override
    public void deleteSystemPackage(SystemPackage sp) {
        systemPackageRepository.delete(sp);
    }

    @Override
    public SystemPackage saveSystemPackage(SystemPackage systemPackage) {
        // StringUtils.isBlank treats null, empty or whitespace-only ids as new. The GUID is set on
        // the passed object itself, so the caller's instance carries the id after the call.
        if (StringUtils.isBlank(systemPackage.getId())) {
            systemPackage.setId(Y9Guid.genGuid());
        }
        return systemPackageRepository.save(systemPackage);
    }

    @Override
    public SystemPackage getSystemPackageBySystemId(String systemId) {
        return systemPackageRepository.getSystemPackageBySystemId(systemId);
    }

    @Override
    public Integer getSystemPackageCountBySystemId(String systemId) {
        return systemPackageRepository.getSystemPackageCountBySystemId(systemId);
    }

    /**
     * 根据系统id和用户id分页获取部署包
     */
    @Override
    public Page<SystemPackage> getspPageBySystemId(int page, int rows, String systemId, String userId) {
        // Not clamped, unlike the other paged methods here: page must be at least 1, since page 0
        // gives index -1 and PageRequest rejects negative indexes.
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.DESC, "createTime"));
        return systemPackageRepository.getspPageBySystemId(systemId, userId, pageable);
    }

    /**
     * 根据系统名字或者版本号获取部署包信息
     * 
     * @param page
     * @param rows
     * @param systemname
     * @param warVersion
     * @return
     */
    @Override
    public Page<SystemPackage> getSearchList(int page, int rows, String systemname, String warVersion) {
        page = (page < 1) ? 1 : page;
        page = page - 1;
        @SuppressWarnings("deprecation")
        Pageable pageable = new PageRequest(page, rows, new Sort(Sort.Direction.DESC, "createTime"));
        // The filter comes from a specification built from systemname and warVersion. It is
        // applied together with the page index and the createTime sort.
        return systemPackageRepository.findAll(new SystemPackageSpecification(systemname, warVersion), pageable);
    }
}
