/*
 * Keeps the per-tenant records that place apps and folders on the desktop under menu resources,
 * each with a tabIndex position. New entries get the resource's highest tabIndex plus one, found
 * by getMaxIndex, while saveOrder rewrites positions from the order of an id array. getOrderList
 * gathers records from every child menu of the configured head menu. getAppOrderList and
 * getAppList merge those records with all apps, so ordered entries come first and the apps with no
 * record follow. Every method that writes is annotated @Transactional.
 */
package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.AppFolder;
import net.garvolor.y9public.entity.AppFolderMapping;
import net.garvolor.y9public.entity.AppIconOrder;
import net.garvolor.y9public.repository.AppFolderMappingRepository;
import net.garvolor.y9public.repository.AppFolderRepository;
import net.garvolor.y9public.repository.AppIconOrderRepository;
import net.garvolor.y9public.service.ACResourceService;
import net.garvolor.y9public.service.AppFolderMappingService;
import net.garvolor.y9public.service.AppIconOrderService;
import net.garvolor.y9public.service.AppService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under this exact bean name, so any lookup by name must use the same spelling.
 */
@Service(value = "appIconOrderSerivce")
public class AppIconOrderSerivceImpl implements AppIconOrderService {

    @Autowired
    private AppIconOrderRepository appIconOrderRepository;

    @Autowired
    private AppFolderRepository appFolderRepository;

    @Autowired
    private AppService appService;

    @Autowired
    private AppFolderMappingService appFolderMappingService;

    @Autowired
    private AppFolderMappingRepository appFolderMappingRepository;

    /**
     * Supplies the head menu guid whose child menus getOrderList walks.
     */
    @Autowired
    private Y9ConfigurationProperties y9config;
    @Resource(name = "acResourceService")
    private ACResourceService acResourceService;

    /**
     * Returns null when no record has this id.
     */
    public AppIconOrder get(String id) {
        return appIconOrderRepository.findById(id).orElse(null);
    }

    @Override
    @Transactional(readOnly = false)
    public AppIconOrder saveOrUpdate(AppIconOrder appIconOrder) {
        // A non-empty id means update: only appId, resourceName, appName and tabIndex are copied
        // onto the stored record, so resourceId, type, tenantId and showHome keep their stored
        // values.
        if (StringUtils.isNotEmpty(appIconOrder.getId())) {// 修改
            AppIconOrder order = get(appIconOrder.getId());
            order.setAppId(appIconOrder.getAppId());
            order.setResourceName(appIconOrder.getResourceName());
            order.setAppName(appIconOrder.getAppName());
            order.setTabIndex(appIconOrder.getTabIndex());
            appIconOrderRepository.save(order);
            return order;
        } else {// 新增
            if (StringUtils.isEmpty(appIconOrder.getId())) {
                appIconOrder.setId(Y9Guid.genGuid());
            }
            // New entries go after the current last one, so with a highest tabIndex of 4 the new
            // record gets 5, and in an empty resource it gets 0 + 1 = 1.
            Integer maxTabIndex = getMaxIndex(appIconOrder.getResourceId());
            appIconOrder.setTabIndex(maxTabIndex.intValue() + 1);
            appIconOrderRepository.save(appIconOrder);
            return appIconOrder;
        }
    }

    /**
     * Looks up the record with the highest tabIndex for the resource by resource id alone, with no
     * tenant filter, and gives 0 when there is none.
     */
    private Integer getMaxIndex(String resourceId) {
        AppIconOrder io = appIconOrderRepository.findTopByResourceIdOrderByTabIndexDesc(resourceId);
        return io != null ? io.getTabIndex() : 0;
    }

    @Override
    public Page<AppIconOrder> findByResourceId(String tenantId, String resourceId, int page, int rows) {
        // Callers count pages from 1, so values below 1 fall back to the first page; PageRequest
        // counts from 0, so page 1 becomes index 0.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "tabIndex"));
        return appIconOrderRepository.findByTenantIdAndResourceId(tenantId, resourceId, pageable);
    }

    @Override
    public List<AppIconOrder> findByResourceId(String tenantId, String resourceId) {
        return appIconOrderRepository.findByTenantIdAndResourceIdOrderByTabIndex(tenantId, resourceId);
    }

    @Override
    public List<String> findAppListByResourceId(String resourceId) {
        // A null result from the repository yields an empty list rather than null.
        List<AppIconOrder> ios = appIconOrderRepository.findByResourceIdOrderByTabIndex(resourceId);
        if (ios != null) {
            return ios.stream().map(AppIconOrder::getAppId).collect(Collectors.toList());
        }
        return new ArrayList<String>();
    }

    @Override
    public AppIconOrder findByAppId(String appId) {
        return appIconOrderRepository.findByAppId(appId);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrUpdate(String[] appIDs, String resourceId, String resourceName) {
        for (int i = 0; i < appIDs.length; i++) { // 处理应用
            // An existing record of this tenant is found by app id, so adding an app or folder to a
            // resource moves its record from any previous resource rather than creating a second
            // record.
            AppIconOrder order = appIconOrderRepository.findByTenantIdAndAppId(Y9LoginPersonHolder.getTenantId(), appIDs[i]);
            // An id that appService resolves to an app is handled as an app; any other id is
            // treated as a folder id in the else branch.
            App app = appService.getAppById(appIDs[i]);
            if (app != null) {
                if (order == null) {
                    order = new AppIconOrder();
                    order.setId(Y9Guid.genGuid());
                    order.setAppId(app.getId());
                }
                // The highest position is looked up again for each id after the previous id's save
                // call, so ids are meant to be appended in array order.
                Integer maxTabIndex = getMaxIndex(resourceId);
                order.setTabIndex(maxTabIndex.intValue() + 1);
                order.setResourceId(resourceId);
                order.setResourceName(resourceName);
                order.setAppName(app.getName());
                order.setType("app");
                order.setTenantId(Y9LoginPersonHolder.getTenantId());

                // Mappings are found by app id only, so the app is taken out of every folder it is
                // in, whatever the tenant.
                List<AppFolderMapping> appFolderMappingList = appFolderMappingRepository.findByAppId(app.getId());
                // 如果被移动的应用在文件夹中，删除
                if (appFolderMappingList != null && appFolderMappingList.size() > 0) {
                    for (AppFolderMapping afm : appFolderMappingList) {
                        appFolderMappingRepository.deleteById(afm.getId());
                    }
                }
            } else { // 处理文件夹
                AppFolder folder = appFolderRepository.findById(appIDs[i]).orElse(null);
                if (order == null) {
                    order = new AppIconOrder();
                    order.setId(Y9Guid.genGuid());
                    order.setAppId(folder.getId());
                }
                // Positioning is the same as for apps; the display name comes from the folder name
                // and the type is "folder".
                Integer maxTabIndex = getMaxIndex(resourceId);
                order.setTabIndex(maxTabIndex.intValue() + 1);
                order.setResourceId(resourceId);
                order.setResourceName(resourceName);
                order.setAppName(folder.getFolderName());
                order.setType("folder");
                order.setTenantId(Y9LoginPersonHolder.getTenantId());
            }
            appIconOrderRepository.save(order);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrder(String[] IDs) {
        for (int i = 0; i < IDs.length; i++) {
            AppIconOrder order = appIconOrderRepository.findById(IDs[i]).orElse(null);
            // Positions are zero-based array indexes, so ["b","a"] gives b=0 and a=1, whereas
            // appended entries start at 1.
            order.setTabIndex(i);
            appIconOrderRepository.save(order);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void delete(String[] IDs) {
        for (int i = 0; i < IDs.length; i++) {
            // Each id is removed on its own, in array order.
            appIconOrderRepository.deleteById(IDs[i]);
        }
    }

    @Override
    public List<App> getAppOrderList(String tenantId) {
        // Apps are copied into a local list so that matched apps can be removed from it without
        // touching the collection appService returned.
        List<App> appList = new ArrayList<App>();
        appList.addAll(appService.findAll());
        List<App> orderList = new ArrayList<App>();
        List<AppIconOrder> orders = this.getOrderList(tenantId);
        // Each order record is matched against the apps not yet placed; a match is appended in
        // order sequence and removed so it is not added again at the tail.
        for (AppIconOrder order : orders) {
            String guid = order.getAppId();
            for (int i = 0; i < appList.size(); i++) {
                App app = appList.get(i);
                if (app.getId().equals(guid)) {
                    orderList.add(app);
                    appList.remove(i);
                }
            }
        }
        // Apps with no order record follow, in findAll order; folder records match no app unless
        // their ids are equal.
        if (appList.size() > 0) {
            orderList.addAll(appList);
        }
        return orderList;
    }

    @Override
    public List<AppIconOrder> getOrderList(String tenantId) {
        // 获取当前租户下的桌面应用，并按照桌面显示顺序（tabIndex）顺序排列
        if (StringUtils.isBlank(tenantId)) {
            // A blank tenant falls back to the logged-in person's tenant.
            tenantId = Y9LoginPersonHolder.getTenantId();
        }

        List<AppIconOrder> orderList = new ArrayList<AppIconOrder>();
        // 查询出头部菜单下的所有子菜单，逐个取出其中的排序记录
        List<ACResource> acResourceList =
            acResourceService.getChildsByIdAndIsMenu(y9config.getApp().getPortal().getHeadMenuGuid(), 1);
        // The result is grouped by child menu in the order acResourceService returns them, sorted
        // by tabIndex only within each group, so tabIndex is not a global ranking.
        for (ACResource ac : acResourceList) {
            List<AppIconOrder> appList =
                appIconOrderRepository.findByTenantIdAndResourceIdOrderByTabIndex(tenantId, ac.getId());
            orderList.addAll(appList);
        }
        return orderList;
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByResourceId(String resourceId) {
        // Deletion is by resource id only, with no tenant condition.
        appIconOrderRepository.deleteByResourceId(resourceId);
    }

    @Override
    @Transactional(readOnly = false)
    public void update(String[] IDs, Integer isShowHome) {
        for (int i = 0; i < IDs.length; i++) {
            // Sets the same showHome value on every listed record.
            AppIconOrder order = get(IDs[i]);
            order.setShowHome(isShowHome);
            appIconOrderRepository.save(order);
        }
    }

    @Override
    public List<Map<String, String>> getAppList(String tenantId) {
        List<Map<String, String>> appOrderList = new ArrayList<Map<String, String>>();

        List<App> appList = new ArrayList<App>();
        Set<App> delList = new HashSet<App>();

        appList.addAll(appService.findAll());
        List<AppIconOrder> orders = this.getOrderList(tenantId);

        // Each order record becomes a row built from its stored names and resource; showHome is
        // turned into a string by concatenation, so null becomes "null".
        for (AppIconOrder order : orders) {
            String guid = order.getAppId();
            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", order.getAppId());
            map.put("appName", order.getAppName());
            map.put("systemId", order.getResourceId());
            map.put("systemName", order.getResourceName());
            map.put("showHome", order.getShowHome() + "");
            map.put("type", order.getType());
            // Folders get an empty icon and url, and every app mapped into the folder is marked so
            // it does not reappear at the tail as a loose app.
            if (order.getType().equals("folder")) {
                map.put("icon", "");
                map.put("url", "");
                List<String> folderappList = appFolderMappingService.getAppIdByAppFolderId(guid);
                for (App a : appList) {
                    if (folderappList.contains(a.getId())) {
                        delList.add(a);
                    }
                }
            } else {
                // Direct app records take their icon and url from the matching app, which is then
                // marked as placed.
                for (App a : appList) {
                    if (a.getId().equals(guid)) {
                        map.put("icon", a.getIcon());
                        map.put("url", a.getUrl());
                        delList.add(a);
                    }
                }
            }
            appOrderList.add(map);
        }

        // Marked apps are collected in a set, so an app placed twice (directly and in a folder) is
        // removed only once.
        appList.removeAll(delList);
        System.out.println("当前排序的app个数-》" + appOrderList.size());
        System.out.println("应用清除总app个数-》" + delList.size());
        System.out.println("应用剩余有app个数-》" + appList.size());
        // Remaining apps are appended with showHome "1" and type "app", taking system id and name
        // from the app's system entity.
        for (int k = 0, len = appList.size(); k < len; k++) {
            App app = appList.get(k);
            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", app.getId());
            map.put("appName", app.getName());
            map.put("systemId", app.getSystemEntity().getId());
            map.put("systemName", app.getSystemEntity().getCname());
            map.put("showHome", "1");
            map.put("type", "app");
            map.put("icon", app.getIcon());
            map.put("url", app.getUrl());
            appOrderList.add(map);
        }
        return appOrderList;
    }

    @Override
    @Transactional(readOnly = false)
    public void updateByAppID(String appId, String appName) {
        // Only the record of type "app" is renamed; a folder record with the same id is left
        // unchanged.
        AppIconOrder order = appIconOrderRepository.findByAppIdAndType(appId, "app");
        if (order != null) {
            order.setAppName(appName);
            appIconOrderRepository.save(order);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByAppId(String appId) {
        // Removes only the "app" record for this id, and does nothing when there is none.
        AppIconOrder order = appIconOrderRepository.findByAppIdAndType(appId, "app");
        if (order != null) {
            appIconOrderRepository.delete(order);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByAppFolderId(String appFolderId) {
        // Same as deleteByAppId but limited to the record of type "folder".
        AppIconOrder order = appIconOrderRepository.findByAppIdAndType(appFolderId, "folder");
        if (order != null) {
            appIconOrderRepository.delete(order);
        }
    }
}
