/*
 * Service over TenantAppListRepository, with most methods passing their arguments straight to one
 * repository query and returning its result. Its own logic is limited to three things. save
 * assigns a generated id when none is set. The paged methods turn 1-based page numbers into
 * 0-based PageRequests. The paged listings share an ordering: by createTime descending, or by
 * verify ascending and then createTime descending.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;
import java.util.List;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.TenantAppList;
import net.garvolor.y9public.repository.TenantAppListRepository;
import net.garvolor.y9public.service.TenantAppListService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service("tenantAppListService")
public class TenantAppListServiceImpl implements TenantAppListService {

    @Autowired
    private TenantAppListRepository tenantAppListRepository;

    @Override
    public TenantAppList getTenantAppList(String id) {
        // Looks up by id through a dedicated repository query rather than a generic find.
        return tenantAppListRepository.getTenantAppListById(id);
    }

    @Override
    public Page<TenantAppList> getTenantAppList(int page, int rows, String verify) {
        // verify is a filter value handed to the query; results are ordered newest createTime
        // first.
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Direction.DESC, "createTime"));
        return tenantAppListRepository.getTenantAppList(verify, pageable);
    }

    @Override
    public int updateTenantAppListStatus(String verify, String id) {
        // Returns the int that the update query returns, with no checks here.
        return tenantAppListRepository.updateTenantAppListStatus(verify, id);
    }

    @Override
    public List<String> getAppIdByTenantName(String tenantName) {
        return tenantAppListRepository.getAppIdByTenantName(tenantName);
    }

    @Override
    public TenantAppList save(TenantAppList t) {
        if (t != null) {
            // A null or blank id gets a fresh guid, so the record is saved as new. A record with
            // an id keeps it.
            if (StringUtils.isBlank(t.getId())) {
                t.setId(Y9Guid.genGuid());
                return tenantAppListRepository.save(t);
            } else {
                return tenantAppListRepository.save(t);
            }
        } else {
            return tenantAppListRepository.save(t);
        }
    }

    @Override
    public int deleteTenantAppListByTenantIdAndAppName(String tenantId, String appName) {
        return tenantAppListRepository.deleteTenantAppListByTenantIdAndAppName(tenantId, appName);
    }

    @Override
    public List<String> getAddedAppName(String tenantId, String verify) {
        return tenantAppListRepository.getAddedAppName(tenantId, verify);
    }

    @Override
    public List<String> getAppName(String tenantId) {
        return tenantAppListRepository.getAppName(tenantId);
    }

    @Override
    public Page<TenantAppList> getSearchList(Integer page, Integer rows, Specification<TenantAppList> spec) {
        // The spec is supplied by the caller. Ordering is by verify ascending, and within equal
        // verify values by the newest createTime first.
        Sort sort = Sort.by(Direction.ASC, "verify").and(Sort.by(Direction.DESC, "createTime"));
        PageRequest pageable = PageRequest.of(page - 1, rows, sort);
        return tenantAppListRepository.findAll(spec, pageable);
    }

    @Override
    public String getAppIdById(String id) {
        return tenantAppListRepository.getAppIdById(id);
    }

    @Override
    public List<TenantAppList> findByAppIdAndTenancy(String appId, String tenancy) {
        return tenantAppListRepository.findByAppIdAndTenancy(appId, tenancy);
    }

    @Override
    public List<String> getAppIdListByTenantId(String tenantId, String tenancy) {
        return tenantAppListRepository.getAppIdListByTenantId(tenantId, tenancy);
    }

    @Override
    public TenantAppList getByTenantIdAndAppId(String tenantId, String appId, String tenancy) {
        return tenantAppListRepository.getByTenantIdAndAppId(tenantId, appId, tenancy);
    }

    @Override
    public int deleteByTenantIdAndAppId(String tenantId, String appId) {
        return tenantAppListRepository.deleteByTenantIdAndAppId(tenantId, appId);
    }

    @Override
    public Page<TenantAppList> getTenantAppPageByTenantId(int page, int rows, String tenantId) {
        // Pages below 1 are raised to 1, so page 0 or -3 both fetch the first page. The other
        // paged methods here pass page − 1 unchecked, and PageRequest.of rejects a negative index.
        if (page < 1) {
            page = 1;
        }

        Sort sort = Sort.by(Direction.ASC, "verify").and(Sort.by(Direction.DESC, "createTime"));
        Pageable pageable = PageRequest.of(page - 1, rows, sort);
        return tenantAppListRepository.getMyAppListInfoPage(tenantId, pageable);
    }

    @Override
    public int updateByAppIdAndTenantId(String tenancy, String deletedName, Date deletedTime, String appId,
            String tenantId, String notTenancy) {
        // The six arguments are forwarded in the repository's own parameter order.
        return tenantAppListRepository.updateByAppIdAndTenantId(tenancy, deletedName, deletedTime, appId, tenantId,
                notTenancy);
    }

    @Override
    public Page<TenantAppList> getTenantAppPageList(String verify, String tenancy, int page, int rows) {
        Sort sort = Sort.by(Direction.ASC, "verify").and(Sort.by(Direction.DESC, "createTime"));
        Pageable pageable = PageRequest.of(page - 1, rows, sort);
        // Filters by both verify and tenancy, using the shared verify-then-createTime ordering.
        return tenantAppListRepository.findAllByTenancy(verify, tenancy, pageable);
    }

    @Override
    public List<TenantAppList> findByTenantIdAndTenancy(String tenantId, String verify, String tenancy) {
        return tenantAppListRepository.findByTenantIdAndTenancy(tenantId, verify, tenancy);
    }

    @Override
    public List<String> getAppIdListByTenantId(String tenantId, String verify, String tenancy) {
        // Unlike the two-argument overload, which calls getAppIdListByTenantId, this one uses the
        // findByTenantId query with an extra verify filter.
        return tenantAppListRepository.findByTenantId(tenantId, verify, tenancy);
    }

    @Override
    public TenantAppList findByTenantIdAndAppId(String tenantId, String appId, String verify, String tenancy) {
        return tenantAppListRepository.findByTenantIdAndAppId(tenantId, appId, verify, tenancy);
    }
}
