package net.garvolor.y9public.service;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.TenantAppList;

import org.springframework.data.domain.Page;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * Records that bind apps to tenants. Lookups are narrowed by tenancy and, in some overloads, by
 * status as well.
 */
@Service
public interface TenantAppListService {

    /**
     * 获取租户所拥有的APP列表
     *
     * @param verify
     * @param tenancy
     * @param page
     * @param rows
     * @return
     */
    public Page<TenantAppList> getTenantAppPageList(String verify, String tenancy, int page, int rows);

    /**
     * 获取查询列表
     *
     * @param page
     * @param rows
     * @param spec
     * @return
     */
    public Page<TenantAppList> getSearchList(Integer page, Integer rows, Specification<TenantAppList> spec);

    /**
     * 获取租户APP列表
     * 
     * @param page
     * @param rows
     * @param verify
     * @return
     */
    public Page<TenantAppList> getTenantAppList(int page, int rows, String verify);

    /**
     * Another paged tenant listing next to getTenantAppList, with the same page, rows order.
     */
    Page<TenantAppList> getTenantAppPageByTenantId(int page, int rows, String tenantId);

    /**
     * 查询列表
     *
     * @param appId
     * @param tenancy
     * @return
     */
    public List<TenantAppList> findByAppIdAndTenancy(String appId, String tenancy);

    /**
     * App ids for a tenant within one tenancy. The three-argument overload also filters by status.
     */
    public List<String> getAppIdListByTenantId(String tenantId, String tenancy);

    /**
     * App names the tenant already has with the given verify status.
     */
    public List<String> getAddedAppName(String tenantId, String verify);

    /**
     * App names for a tenant, with no name filter.
     */
    public List<String> getAppName(String tenantId);

    /**
     * 返回TenantAppList
     * 
     * @param id
     * @return
     */
    public TenantAppList getTenantAppList(final String id);

    /**
     * 返回租户不同类型APPID
     * 
     * @param tenantName
     * @return
     */
    public List<String> getAppIdByTenantName(final String tenantName);

    /**
     * 保存TenantAppList
     * 
     * @param tenantAppList
     * @return
     */
    public TenantAppList save(final TenantAppList tenantAppList);

    /**
     * findByTenantIdAndAppId
     * 
     * @param tenantId
     * @param appId
     * @param tenancy
     * @return
     */
    public TenantAppList getByTenantIdAndAppId(final String tenantId, final String appId, String tenancy);

    /**
     * 查询
     * 
     * @param id
     * @return
     */
    public String getAppIdById(String id);

    /**
     * Sets the status of one record by id. The status comes first, then the id.
     */
    public int updateTenantAppListStatus(String status, String id);

    /**
     * Sets tenancy, deletedName and deletedTime on the tenant's rows for the app whose tenancy
     * differs from notTenancy.
     */
    int updateByAppIdAndTenantId(String tenancy, String deletedName, Date deletedTime, String appId, String tenantId, String notTenancy);

    /**
     * 通过租户id和appId删除租户app绑定记录
     * 
     * @param tenantId
     * @param appId
     */
    int deleteByTenantIdAndAppId(String tenantId, String appId);

    /**
     * Deletes the tenant's record for the app with this name.
     */
    int deleteTenantAppListByTenantIdAndAppName(String tenantId, String appName);

    /**
     * Status-filtered list for one tenant and tenancy.
     */
    List<TenantAppList> findByTenantIdAndTenancy(String tenantId, String verify, String tenancy);

    /**
     * Status-filtered form of the two-argument getAppIdListByTenantId.
     */
    List<String> getAppIdListByTenantId(final String tenantId, String verify, String tenancy);

    /**
     * Single record for tenant, app, tenancy and status. getByTenantIdAndAppId has no status
     * argument.
     */
    TenantAppList findByTenantIdAndAppId(final String tenantId, final String appId, final String verify,
        final String tenancy);

}
