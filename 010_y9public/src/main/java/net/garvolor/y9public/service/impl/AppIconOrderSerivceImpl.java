/*
 * Keeps per-tenant order records that place apps and app folders under the sub-menus of the
 * portal's head menu, each record holding a tabIndex position within its resource (menu). Writes
 * put new entries at one past the resource's current highest tabIndex, and saveOrder rewrites
 * positions from the order of an id array. Reads gather records across all sub-menus of the
 * configured head menu through getOrderList. getAppOrderList and getAppList then merge those
 * records with the full list from AppService, so apps with no record are appended after the
 * ordered ones. Placing an app directly on a menu also deletes its folder mappings.
 */
package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.garvolor.model.Resource;
import net.garvolor.util.GarvolorUtil;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.AppFolder;
import net.garvolor.y9public.entity.AppFolderMapping;
import net.garvolor.y9public.entity.AppIconOrder;
import net.garvolor.y9public.repository.AppFolderMappingRepository;
import net.garvolor.y9public.repository.AppFolderRepository;
import net.garvolor.y9public.repository.AppIconOrderRepository;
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

@Service("appIconOrderSerivce")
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
     * Supplies the head menu guid that getOrderList uses to find the sub-menus.
     */
    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * Plain primary-key lookup. saveOrUpdate and update use the result without checking it, so the
     * id they pass must exist.
     */
    public AppIconOrder get(String id) {
        return appIconOrderRepository.findOne(id);
    }

    @Override
    @Transactional(readOnly = false)
    public AppIconOrder saveOrUpdate(AppIconOrder appIconOrder) {
        // With an id, the stored record is loaded and only appId, resourceName, appName and
        // tabIndex are copied onto it; resourceId, type, tenantId and showHome keep their stored
        // values.
        if (StringUtils.isNotEmpty(appIconOrder.getId())) {
            AppIconOrder o = this.get(appIconOrder.getId());
            o.setAppId(appIconOrder.getAppId());
            o.setResourceName(appIconOrder.getResourceName());
            o.setAppName(appIconOrder.getAppName());
            o.setTabIndex(appIconOrder.getTabIndex());
            appIconOrderRepository.save(o);
            return o;
        } else {
            if (StringUtils.isEmpty(appIconOrder.getId())) {
                appIconOrder.setId(Y9Guid.genGuid());
            }
            // A new record goes last in its resource. If the highest tabIndex for resourceId is 4,
            // it gets 5; with no rows the maximum is null and it gets 0. Any tabIndex the caller
            // set is overwritten.
            Integer maxTabIndex = appIconOrderRepository.getMaxTabIndexByResourceId(appIconOrder.getResourceId());
            appIconOrder.setTabIndex(maxTabIndex != null ? maxTabIndex + 1 : 0);
            appIconOrderRepository.save(appIconOrder);
            return appIconOrder;
        }
    }

    @Override
    public Page<AppIconOrder> findByResourceId(String tenantId, String resourceId, int page, int rows) {
        if (page < 1) {
            page = 1;
        }
        // Callers count pages from 1 while PageRequest counts from 0, so page 1 becomes index 0,
        // and values below 1 are clamped to the first page. Rows come back in ascending tabIndex.
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.ASC, "tabIndex"));
        return appIconOrderRepository.findByResourceId(tenantId, resourceId, pageable);
    }

    @Override
    public List<AppIconOrder> findByResourceId(String tenantId, String resourceId) {
        return appIconOrderRepository.findByResourceId(tenantId, resourceId);
    }

    @Override
    public List<String> findAppListByResourceId(String resourceId) {
        return appIconOrderRepository.findAppListByResourceId(resourceId);
    }

    @Override
    public AppIconOrder findByAppId(String appId) {
        return appIconOrderRepository.findByAppId(appId);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrUpdate(String[] appIDs, String resourceId, String resourceName) {
        // Each id goes to the end of resourceId's order. The max tabIndex is read again per id, so
        // ids sent as [a, b] onto an empty menu get tabIndex 0 and 1. An id that already has a row
        // of this tenant is moved to this resource and also placed last.
        for (int i = 0; i < appIDs.length; i++) {
            // The lookup is by tenant and appId. Folder ids use the same lookup, because a
            // folder's id is stored in the appId field.
            AppIconOrder appIconOrder = appIconOrderRepository.findByTenantIdAndAppId(Y9ThreadLocalHolder.getTenantId(), appIDs[i]);
            // An id that resolves to an App is handled as an app; otherwise it is taken to be a
            // folder id.
            App app = appService.getAppById(appIDs[i]);
            if (app != null) {
                if (appIconOrder == null) {
                    appIconOrder = new AppIconOrder();
                    appIconOrder.setId(Y9Guid.genGuid());
                    appIconOrder.setAppId(app.getId());
                }
                Integer maxTabIndex = appIconOrderRepository.getMaxTabIndexByResourceId(resourceId);
                appIconOrder.setTabIndex(maxTabIndex != null ? maxTabIndex + 1 : 0);
                appIconOrder.setResourceId(resourceId);
                appIconOrder.setResourceName(resourceName);
                appIconOrder.setAppName(app.getName());
                appIconOrder.setType("app");
                appIconOrder.setTenantId(Y9ThreadLocalHolder.getTenantId());
                // Once an app sits directly on a menu, every folder mapping for it is removed, so
                // it no longer appears inside any folder.
                List<AppFolderMapping> appFolderMappingList = appFolderMappingRepository.findByAppId(app.getId());
                if (appFolderMappingList != null && appFolderMappingList.size() > 0) {
                    for (AppFolderMapping afm : appFolderMappingList) {
                        appFolderMappingRepository.delete(afm.getId());
                    }
                }
            } else {
                // 不是应用时按文件夹处理
                AppFolder folder = appFolderRepository.findOne(appIDs[i]);
                if (appIconOrder == null) {
                    appIconOrder = new AppIconOrder();
                    appIconOrder.setId(Y9Guid.genGuid());
                    appIconOrder.setAppId(folder.getId());
                }
                Integer maxTabIndex = appIconOrderRepository.getMaxTabIndexByResourceId(resourceId);
                appIconOrder.setTabIndex(maxTabIndex != null ? maxTabIndex + 1 : 0);
                appIconOrder.setResourceId(resourceId);
                appIconOrder.setResourceName(resourceName);
                appIconOrder.setAppName(folder.getFolderName());
                appIconOrder.setType("folder");
                appIconOrder.setTenantId(Y9ThreadLocalHolder.getTenantId());
            }
            appIconOrderRepository.save(appIconOrder);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrder(String[] IDs) {
        // Array position becomes tabIndex: ids [c, a, b] give c=0, a=1, b=2. Each id must name an
        // existing record, because the loaded value is used directly.
        for (int i = 0; i < IDs.length; i++) {
            AppIconOrder appIconOrder = appIconOrderRepository.findOne(IDs[i]);
            appIconOrder.setTabIndex(i);
            appIconOrderRepository.save(appIconOrder);
        }

    }

    @Override
    @Transactional(readOnly = false)
    public void delete(String[] IDs) {
        // Deletes by primary key. The remaining records keep their tabIndex values, so gaps can
        // appear in the order.
        for (int i = 0; i < IDs.length; i++) {
            appIconOrderRepository.delete(IDs[i]);
        }
    }

    @Override
    public List<App> getAppOrderList(String tenantId) {
        // Works on a copy of the full app list, so matched apps can be removed from it. The result
        // holds matches in getOrderList order first, then the leftover apps in the order findAll
        // returned them.
        List<App> appList = new ArrayList<App>();
        appList.addAll(appService.findAll());
        List<App> orderList = new ArrayList<App>();
        List<AppIconOrder> appOrderList = getOrderList(tenantId);

        for (AppIconOrder o : appOrderList) {
            String guid = o.getAppId();
            // Each app id is compared with the record's appId. A matched app is removed from
            // appList so it is not appended again with the leftovers. Records whose appId matches
            // no app add nothing.
            for (int i = 0; i < appList.size(); i++) {
                App app = appList.get(i);
                if (app.getId().equals(guid)) {
                    orderList.add(app);
                    appList.remove(i);
                }
            }
        }
        if (appList.size() > 0) {
            orderList.addAll(appList);
        }
        return orderList;
    }

    /**
     * 收集门户顶部菜单各子菜单下的应用图标排序
     */
    @Override
    public List<AppIconOrder> getOrderList(String tenantId) {
        // A blank tenant id falls back to the tenant bound to the current thread.
        if (StringUtils.isBlank(tenantId)) {
            tenantId = Y9ThreadLocalHolder.getTenantId();
        }
        List<AppIconOrder> orderList = new ArrayList<AppIconOrder>();
        // Records are concatenated menu by menu, in the order the resource manager returns the
        // sub-menus. Within each menu they keep the order the repository returns.
        List<Resource> acResourceList = GarvolorUtil.getResourceManager().getSubMenus(y9config.getApp().getPortal().getHeadMenuGuid());
        for (Resource resource : acResourceList) {
            List<AppIconOrder> appList = appIconOrderRepository.findByResourceId(tenantId, resource.getID());
            orderList.addAll(appList);
        }
        return orderList;
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByResourceId(String resourceId) {
        // Removes every order record under the resource in a single repository call.
        appIconOrderRepository.deleteByResourceId(resourceId);

    }

    @Override
    public void update(String[] IDs, Integer isShowHome) {
        // Sets the same showHome value on each listed record. Unlike the other write methods, this
        // one carries no @Transactional.
        for (int i = 0; i < IDs.length; i++) {
            AppIconOrder appIconOrder = this.get(IDs[i]);
            appIconOrder.setShowHome(isShowHome);
            appIconOrderRepository.save(appIconOrder);
        }
    }

    @Override
    public List<Map<String, String>> getAppList(String tenantId) {
        // Builds flat string maps for display: ordered records first, then apps with no record.
        // The keys are appId, appName, systemId, systemName, showHome, type, icon and url.
        List<Map<String, String>> appOrderList = new ArrayList<Map<String, String>>();
        List<App> appList = new ArrayList<App>();
        // Collects apps that are already shown: apps with their own record, and apps mapped into a
        // folder that has a record. Because it is a set, an app hit by several records is counted
        // once.
        Set<App> delList = new HashSet<App>();
        appList.addAll(appService.findAll());

        List<AppIconOrder> orders = getOrderList(tenantId);
        for (AppIconOrder o : orders) {
            String guid = o.getAppId();
            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", o.getAppId());
            map.put("appName", o.getAppName());
            map.put("systemId", o.getResourceId());
            map.put("systemName", o.getResourceName());
            // showHome is turned into a string by concatenation, so an unset value becomes the
            // text "null".
            map.put("showHome", o.getShowHome() + "");
            map.put("type", o.getType());
            if (o.getType().equals("folder")) {
                map.put("icon", "");
                map.put("url", "");
                // Folder entries get an empty icon and url. The folder's member app ids are looked
                // up so those apps stay out of the leftover list, since they are reached through
                // the folder.
                List<String> folderappList = appFolderMappingService.getAppIdByAppFolderId(guid);
                for (App app : appList) {
                    if (folderappList.contains(app.getId())) {
                        delList.add(app);
                    }
                }
            } else {
                for (App app : appList) {
                    if (app.getId().equals(guid)) {
                        map.put("icon", app.getIcon());
                        map.put("url", app.getUrl());
                        delList.add(app);
                    }
                }
            }
            appOrderList.add(map);
        }

        // The leftovers are apps not in delList. For example, 10 apps, of which 3 have app records
        // and 2 more sit in a recorded folder, leave 5 to append.
        appList.removeAll(delList);
        System.out.println("当前排序的app个数-》" + appOrderList.size());
        System.out.println("应用清除总app个数-》" + delList.size());
        System.out.println("应用剩余有app个数-》" + appList.size());
        int size = appList.size();
        for (int i = 0; i < size; i++) {
            App app = appList.get(i);
            Map<String, String> appMap = new HashMap<String, String>();
            appMap.put("appId", app.getId());
            appMap.put("appName", app.getName());
            appMap.put("systemId", app.getSystemEntity().getId());
            appMap.put("systemName", app.getSystemEntity().getCname());
            // Apps without a record default to showHome "1" and type "app"; their system id and
            // name come from the app's system entity.
            appMap.put("showHome", "1");
            appMap.put("type", "app");
            appMap.put("icon", app.getIcon());
            appMap.put("url", app.getUrl());
            appOrderList.add(appMap);
        }

       return appOrderList;
    }

    @Override
    @Transactional(readOnly = false)
    public void updateByAppID(String appId, String appName) {
        // Only the record of type "app" is renamed; a folder-type record with the same id is left
        // unchanged.
        AppIconOrder order = appIconOrderRepository.findByAppIdAndType(appId,"app");
        if (order != null) {
            order.setAppName(appName);
            appIconOrderRepository.save(order);
        }
        
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByAppId(String appId) {
        // Uses the same app-type lookup, so only the app record is removed, and only when one
        // exists.
        AppIconOrder order = appIconOrderRepository.findByAppIdAndType(appId,"app");
        if (order != null) {
            appIconOrderRepository.delete(order);
        }
        
    }

}
