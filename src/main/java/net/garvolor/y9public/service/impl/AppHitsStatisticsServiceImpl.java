/*
 * Orders a tenant's apps by recorded hits and maintains those hit records.
 * getAppOrderListByTenantId puts first the checked apps that have hit rows for the tenant, in
 * descending hit order, and then appends the remaining checked apps in the order listByChecked
 * returned them. getAppIdListByTenantId maps that list to ids. The delete and update methods load
 * matching AppHitsStatistics rows through the repository, then delete them or save them again.
 * Apps come from Y9AppService and hit rows from AppHitsStatisticsRepository.
 */
package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.garvolor.y9public.entity.AppHitsStatistics;
import net.garvolor.y9public.entity.resource.Y9App;
import net.garvolor.y9public.entity.resource.Y9ResourceBase;
import net.garvolor.y9public.repository.AppHitsStatisticsRepository;
import net.garvolor.y9public.service.AppHitsStatisticsService;
import net.garvolor.y9public.service.resource.Y9AppService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description : app热度排序接口实现
 *
 */
@Service("appHitsStatisticsService")
public class AppHitsStatisticsServiceImpl implements AppHitsStatisticsService{

    private static final Logger logger = LoggerFactory.getLogger(AppHitsStatisticsServiceImpl.class);

    @Autowired
    private Y9AppService y9AppService;

    @Autowired
    private AppHitsStatisticsRepository appHitsStatisticsRepository;

    @Override
    public void deleteByAppId(String appId) {
        // The query has no tenant filter, so this removes the app's hit rows for every tenant. If
        // the app has no rows, nothing is deleted.
        List<AppHitsStatistics> orders = appHitsStatisticsRepository.findByAppIdOrderByAppHitsDesc(appId);
        appHitsStatisticsRepository.deleteAll(orders);
    }

    @Override
    public void deleteByTenantId(String tenantId) {
        // All of the tenant's hit rows are removed as one batch, and the query's hit order has no
        // effect on the delete.
        List<AppHitsStatistics> orders = appHitsStatisticsRepository.findByTenantIdOrderByAppHitsDesc(tenantId);
        appHitsStatisticsRepository.deleteAll(orders);
    }

    @Override
    public List<String> getAppIdListByTenantId(String tenantId) {
        List<Y9App> list = getAppOrderListByTenantId(tenantId);
        // The ids keep the hit-based order from getAppOrderListByTenantId.
        return list.stream().map(Y9ResourceBase::getId).collect(Collectors.toList());
    }

    @Override
    public List<Y9App> getAppOrderListByTenantId(String tenantId) {
        // The checked apps are copied into a mutable list because entries are removed from it
        // below.
        List<Y9App> apps = new ArrayList<Y9App>();
        apps.addAll(y9AppService.listByChecked(true));
        logger.info("当前有app个数-》" + apps.size());

        // 获取app id列表
        List<String> appIds = apps.stream().map(Y9ResourceBase::getId).collect(Collectors.toList());

        // This is a set, so an app appearing in several hit rows is removed from apps once, while
        // orderList receives it once per row.
        Set<Y9App> delList = new HashSet<>();
        List<Y9App> orderList = new ArrayList<Y9App>();
        List<AppHitsStatistics> visits = appHitsStatisticsRepository.findByTenantIdOrderByAppHitsDesc(tenantId);
        // 如果 app 包含visits的appId，说明当前app存在，则可以按照现有的app顺序
        for (AppHitsStatistics visit : visits) {
            String appId = visit.getAppId();
            // Hit rows whose app is not currently checked are skipped, so they never reach the
            // result.
            if (appIds.contains(appId)) {
                // The list gets the cached object, and removeAll below matches these objects
                // against the entries in apps by equals.
                Y9App app = y9AppService.findByIdInCache(appId);
                orderList.add(app);
                delList.add(app);
            }
        }

        // For example, checked apps [A, B, C] with hit rows C(9), X(5), A(2) give orderList [C,
        // A]. X is skipped, and this removal leaves apps as [B].
        apps.removeAll(delList);

        logger.info("当前排序的app个数-》" + orderList.size());
        logger.info("应用清除总app个数-》" + delList.size());
        logger.info("应用剩余有app个数-》" + apps.size());

        // 如果apps中还存在app，则该app是系统apps中存在，但是visit中没有该app的数据，所以将其排序到后面
        if (apps.size() > 0) {
            orderList.addAll(apps);
        }

        logger.info("当前排序过后的app个数-》" + orderList.size());
        return orderList;
    }

    /**
     * @Description : 获取访问记录
     * @param tenantId : tenantId
     * @return : {@link List<AppHitsStatistics>}
     */
    @Override
    public List<AppHitsStatistics> getVisitListByTenantId(String tenantId) {
        // Returns the repository's rows unchanged, in descending hit order.
        return appHitsStatisticsRepository.findByTenantIdOrderByAppHitsDesc(tenantId);
    }

    /**
     * @Description : 根据appId更新热度
     * @param appId : appId
     * @param appName : appName
     */
    @Override
    public void updateByAppId(String appId, String appName) {
        // Rewrites the stored name on every hit row of the app, across tenants, saving one row at
        // a time. If the app has no rows, nothing changes.
        List<AppHitsStatistics> orders = appHitsStatisticsRepository.findByAppIdOrderByAppHitsDesc(appId);
        for (AppHitsStatistics order : orders) {
            order.setAppName(appName);
            appHitsStatisticsRepository.save(order);
        }
    }
}
