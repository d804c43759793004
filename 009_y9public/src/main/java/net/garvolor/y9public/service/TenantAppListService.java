/*
 * Declares the data operations on records that tie a tenant to an app: paged listings and
 * searches, lookups by tenant, app, name or tenancy, saves, status and field updates, and deletes.
 * Several lookups return only app ids or app names rather than records, and getAppById returns the
 * App entity itself. The update and delete methods return an int rather than the changed record.
 */
package net.garvolor.y9public.service;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.TenantAppList;

import org.springframework.data.domain.Page;

public interface TenantAppListService {

    Page<TenantAppList> getTenantAppPageList(String tenantId, String systemId, int page, int size);

    /**
     * The search filters are strings, while page and rows are Integer objects rather than
     * primitives.
     */
    Page<TenantAppList> getSearchList(String key, String issystem, String systemID, String useStatus, String opentype, String showtype, Integer page, Integer rows);

    Page<TenantAppList> getTenantAppList(int page, int size, String tenantId);

    Page<TenantAppList> getTenantAppPageByTenantId(int page, int size, String tenantId);

    List<TenantAppList> findByAppIdAndTenancy(String appId, String tenancy);

    List<String> getAppIdListByTenantId(String tenantId, String systemId);

    List<String> getAddedAppName(String tenantId, String systemId);

    List<String> getAppName(String tenantId);

    /**
     * Shares its name with the paged listing above, but takes a single id and returns one record.
     */
    TenantAppList getTenantAppList(String id);

    List<String> getAppIdByTenantName(String tenantName);

    TenantAppList save(TenantAppList entity);

    TenantAppList getByTenantIdAndAppId(String tenantId, String appId, String status);

    String getAppIdById(String id);

    App getAppById(String id);

    int updateTenantAppListStatus(String id, String status);

    /**
     * The dates, creation way, tenancy and kind id are passed as separate arguments rather than as
     * an entity.
     */
    int updateByAppIdAndTenantId(String id, String tenantId, Date CreateDate, String CreateWay, String Tenancy, String kindid);

    int deleteByTenantIdAndAppId(String tenantId , final String appId);

    int deleteTenantAppListByTenantIdAndAppName(String tenantId , final String appName) ;

    List<TenantAppList> findByTenantIdAndTenancy(String tenantId, String tenancy, String appName);

    /**
     * Three-argument overload of getAppIdListByTenantId, in which the second argument is a tenancy
     * rather than a system id.
     */
    List<String> getAppIdListByTenantId(String tenantId, String tenancy, String appName);

    TenantAppList findByTenantIdAndAppId(String tenantId, String appId, String appName, String status);

    void saveOrUpdateTenantAppList(String categoryId, String appIdList);

    TenantAppList saveTenantAppList(String tenantId, String appId, String appName, String status);

    /**
     * Deprecated overload that adds a type argument to the four-argument saveTenantAppList above.
     */
    @Deprecated
    TenantAppList saveTenantAppList(String tenantId, String appId, String appName, String status, String type);

    long countByTenantIdAndSystemId(String tenantId, String systemId);

    TenantAppList verifyTenantAppList(TenantAppList tenantAppList, String appContext);

    Page<TenantAppList> findBySystemId(String systemId, int page, int rows);

    /**
     * Same filter set as getSearchList, except that a tenant id replaces the system id and an app
     * context is added.
     */
    Page<TenantAppList> getTenantAppSearchList(String key, String issystem, String tenantID, String useStatus, String opentype, String showtype, String appContext, Integer page, Integer rows);

}
