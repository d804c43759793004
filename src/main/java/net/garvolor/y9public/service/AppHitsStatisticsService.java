package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.AppHitsStatistics;
import net.garvolor.y9public.entity.resource.Y9App;

/**
 * @Description : app热度排序接口
 *
 */
public interface AppHitsStatisticsService {

    /**
     * @Description : 删除单个app热度
     * @param appId : appid
     */
    void deleteByAppId(String appId);

    /**
     * @Description : 删除所有热度
     * @param tenantId : tenantId
     */
    void deleteByTenantId(String tenantId);

    /**
     * @Description : 根据租户获取app列表
     * @param tenantId : 租户
     * @return : {@link List<String>}
     */
    List<String> getAppIdListByTenantId(String tenantId);

    /**
     * @Description : 根据租户获取排序的app列表
     * @param tenantId : 租户
     * @return : {@link List<Y9App>}
     */
    List<Y9App> getAppOrderListByTenantId(String tenantId);

    /**
     * @Description : 获取访问记录
     * @param tenantId : tenantId
     * @return : {@link List<AppHitsStatistics>}
     */
    List<AppHitsStatistics> getVisitListByTenantId(String tenantId);

    /**
     * @Description : 根据appId更新热度
     * @param appId : appId
     * @param appName : appName
     */
    void updateByAppId(String appId, String appName);
}
