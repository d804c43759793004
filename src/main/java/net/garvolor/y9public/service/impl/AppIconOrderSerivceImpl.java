/*
 * Keeps per-tenant ordering records that place applications and application folders under portal
 * resources, and builds ordered application lists from them. Each save puts a new or moved record
 * at the end of its resource, using one more than that resource's current highest tabIndex.
 * getOrderList asks the remote ResourceManager for the sub-menus of the configured head menu and
 * loads the tenant's records for each one. getAppOrderList and getAppList merge those records with
 * all applications, so applications without a record follow the ordered ones. When no tenant is
 * passed in, the tenant comes from Y9ThreadLocalHolder, so it must be set for the current thread.
 */
package net.garvolor.y9public.service.impl;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.garvolor.model.Resource;
import net.garvolor.rpc.ac.ResourceManager;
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

/**
 * 应用图标管理实现类
 * 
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

    @Autowired
    private Y9ConfigurationProperties y9config;

    /**
     * Motan RPC reference built from the named basic referer config; only getOrderList uses it, to
     * list the sub-menus of the portal head menu.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private ResourceManager resourceManager;

    /**
     * Returns null when no record has this id.
     */
    public AppIconOrder get(String id) {
        return appIconOrderRepository.findById(id).orElse(null);
    }

    /**
     * 保存
     *
     * @param appIconOrder 应用图标排序实体
     */
    @Override
    @Transactional(readOnly = false)
    public AppIconOrder saveOrUpdate(AppIconOrder appIconOrder) {

        // With an id, the stored record is loaded and only appId, resourceName, appName and
        // tabIndex are copied onto it; resourceId, tenantId, type and showHome keep their stored
        // values.
        if (StringUtils.isNotEmpty(appIconOrder.getId())) {
            AppIconOrder order = this.get(appIconOrder.getId());
            order.setAppId(appIconOrder.getAppId());
            order.setResourceName(appIconOrder.getResourceName());
            order.setAppName(appIconOrder.getAppName());
            order.setTabIndex(appIconOrder.getTabIndex());
            appIconOrderRepository.save(order);
            return order;
        } else {
            if (StringUtils.isEmpty(appIconOrder.getId())) {
                appIconOrder.setId(Y9Guid.genGuid());
            }
            // The highest tabIndex is taken over every record with this resourceId, whatever its
            // tenant; if it is 4 the new record gets 5, and an empty resource yields 0 + 1 = 1.
            AppIconOrder io =
                appIconOrderRepository.findTopByResourceIdOrderByTabIndexDesc(appIconOrder.getResourceId());
            Integer maxTabIndex = (io != null) ? io.getTabIndex() : 0;
            appIconOrder.setTabIndex(maxTabIndex + 1);
            appIconOrderRepository.save(appIconOrder);
            return appIconOrder;
        }

    }

    /**
     * 根据resourceId查询列表
     *
     * @param page
     * @param rows
     * @return list
     */
    @Override
    public Page<AppIconOrder> findByResourceId(String tenantId, String resourceId, int page, int rows) {
        // Callers count pages from 1 and values below 1 become page 1; PageRequest counts from 0,
        // so page 3 becomes index 2.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "tabIndex"));
        return appIconOrderRepository.findPageByTenantIdAndResourceId(tenantId, resourceId, pageable);
    }

    /**
     * Unpaged variant; the derived query name orders by tabIndex ascending.
     */
    @Override
    public List<AppIconOrder> findByResourceId(String tenantId, String resourceId) {
        return appIconOrderRepository.findByTenantIdAndResourceIdOrderByTabIndex(tenantId, resourceId);
    }

    /**
     * 根据resourceId查询列表
     *
     * @param resourceId
     * @return list
     */
    @Override
    public List<String> findAppListByResourceId(String resourceId) {
        // The list keeps tabIndex order and not tenant-filtered; for folder records appId holds
        // the folder id, so folder ids appear here too.
        List<AppIconOrder> ios = appIconOrderRepository.findByResourceIdOrderByTabIndex(resourceId);
        if (ios != null) {
            return ios.stream().map(AppIconOrder::getAppId).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 根据应用ID查找
     *
     * @param appId
     */
    @Override
    public AppIconOrder findByAppId(String appId) {
        // Looks up by appId alone, with no tenant or type condition.
        return appIconOrderRepository.findByAppId(appId);
    }

    /**
     * 批量保存
     *
     * @param appIDs 应用ID数组
     * @param resourceId 系统ID
     * @param resourceName 系统名称
     */
    @Override
    @Transactional(readOnly = false)
    public void saveOrUpdate(String[] appIDs, String resourceId, String resourceName) {
        // Ids are handled in array order and each takes max + 1 when it is reached. With a
        // resource maximum of 2, ids [a, b] give a = 3 and b = 4, which relies on a's save being
        // visible to the next maximum query in the same transaction.
        for (int i = 0; i < appIDs.length; i++) {
            // An existing order of this tenant is looked up by application id, so it is reused and
            // moved to the new resource instead of creating a second record for the same application.
            AppIconOrder order = appIconOrderRepository.findByTenantIdAndAppId(Y9ThreadLocalHolder.getTenantId(), appIDs[i]);
            // An id that is not a known application is treated as an application folder id.
            App app = appService.getAppById(appIDs[i]);
            if (app != null) {// 应用
                if (order == null) {
                    order = new AppIconOrder();
                    order.setId(Y9Guid.genGuid());
                    order.setAppId(app.getId());
                }
                AppIconOrder io =
                    appIconOrderRepository.findTopByResourceIdOrderByTabIndexDesc(resourceId);
                Integer maxTabIndex = (io != null) ? io.getTabIndex() : 0;
                // A reused record is also put at the end of the target resource, so its old
                // position is not kept.
                order.setTabIndex(maxTabIndex + 1);
                order.setResourceId(resourceId);
                order.setResourceName(resourceName);
                order.setAppName(app.getName());
                order.setType("app");
                order.setTenantId(Y9ThreadLocalHolder.getTenantId());

                // Deletes every folder mapping of this application, so after the save the
                // application sits directly under the resource and inside no folder.
                List<AppFolderMapping> appFolderMappingList = appFolderMappingRepository.findByAppId(app.getId());
                if (appFolderMappingList != null && appFolderMappingList.size() > 0) {
                    for (AppFolderMapping afm : appFolderMappingList) {
                        appFolderMappingRepository.deleteById(afm.getId());
                    }
                }

            } else {
                // Folder records keep the folder id in appId and the folder name in appName, with
                // type "folder".
                AppFolder folder = appFolderRepository.findById(appIDs[i]).orElse(null);
                if (order == null) {
                    order = new AppIconOrder();
                    order.setId(Y9Guid.genGuid());
                    order.setAppId(folder.getId());
                }
                AppIconOrder io =
                    appIconOrderRepository.findTopByResourceIdOrderByTabIndexDesc(resourceId);
                Integer maxTabIndex = (io != null) ? io.getTabIndex() : 0;
                order.setTabIndex(maxTabIndex + 1);
                order.setResourceId(resourceId);
                order.setResourceName(resourceName);
                order.setAppName(folder.getFolderName());
                order.setType("folder");
                order.setTenantId(Y9ThreadLocalHolder.getTenantId());
            }
            // One save per id, for applications and folders alike.
            appIconOrderRepository.save(order);

        }
    }

    /**
     * 保存排序
     *
     * @param IDs 功能IDs
     */
    @Override
    @Transactional(readOnly = false)
    public void saveOrder(String[] IDs) {
        // The array position becomes the tabIndex starting at 0, while the save methods start at
        // 1; [x, y, z] gives 0, 1 and 2.
        for (int i = 0; i < IDs.length; i++) {
            AppIconOrder order = appIconOrderRepository.findById(IDs[i]).orElse(null);
            order.setTabIndex(i);
            appIconOrderRepository.save(order);

        }
    }

    @Override
    @Transactional(readOnly = false)
    public void delete(String[] IDs) {
        for (int i = 0; i < IDs.length; i++) {
            appIconOrderRepository.deleteById(IDs[i]);
        }
    }

    /**
     * 获取系统管理员排序过后的应用列表
     *
     * @param tenantId 租户ID
     * @return List
     */
    @Override
    public List<App> getAppOrderList(String tenantId) {
        // Copied into a mutable list because matched applications are taken out of it while the
        // result is built.
        List<App> appList = new ArrayList<>();
        appList.addAll(appService.findAll());// 所有的应用

        List<App> orderList = new ArrayList<>();

        List<AppIconOrder> orders = getOrderList(tenantId);// 排序过的应用列表
        // For each ordered record, matching applications move from the remaining pool into the
        // result, so the result follows record order.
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
        // Applications that no record refers to are added after the ordered ones, in the order
        // findAll returned them.
        if (appList.size() > 0) {
            orderList.addAll(appList);
        }
        return orderList;
    }

    /**
     * 获取系统管理员排序过后的应用列表
     *
     * @param tenantId 租户ID
     * @return List
     */
    @Override
    public List<AppIconOrder> getOrderList(String tenantId) {
        /**
         * 如果传参为空，则默认为系统管理员登录获取的app列表
         */
        if (StringUtils.isBlank(tenantId)) {
            tenantId = Y9ThreadLocalHolder.getTenantId();
        }
        List<AppIconOrder> orderList = new ArrayList<>();
        // Records are grouped by sub-menu, in the order the menus come back from the RPC call; a
        // record whose resource is not one of these sub-menus is left out.
        List<Resource> acResourceList = resourceManager.getSubMenus(y9config.getApp().getPortal().getHeadMenuGuid());
        for (Resource ac : acResourceList) {
            List<AppIconOrder> appList = appIconOrderRepository.findByTenantIdAndResourceId(tenantId, ac.getId());
            orderList.addAll(appList);
        }
        return orderList;
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByResourceId(String resourceId) {
        appIconOrderRepository.deleteByResourceId(resourceId);
    }

    /**
     * 是否在首页显示
     *
     * @param IDs
     * @return void
     */
    @Override
    @Transactional(readOnly = false)
    public void update(String[] IDs, Integer isShowHome) {
        // The same showHome value is written to every listed record.
        for (int i = 0; i < IDs.length; i++) {
            AppIconOrder order = this.get(IDs[i]);
            order.setShowHome(isShowHome);
            appIconOrderRepository.save(order);
        }
    }

    /**
     * 获取首页应用列表
     *
     * @param tenantId 租户ID
     * @return list
     */
    @Override
    public List<Map<String, String>> getAppList(String tenantId) {
        // Each entry is a string map with the keys appId, appName, systemId, systemName, showHome
        // and type, and icon and url when they are set.
        List<Map<String, String>> appOrderList = new ArrayList<>();
        List<App> appList = new ArrayList<>();
        // Collects applications already shown, either directly or through a folder, so they are
        // not listed again at the end.
        Set<App> delList = new HashSet<>();
        appList.addAll(appService.findAll());// 所有的应用
        List<AppIconOrder> orders = getOrderList(tenantId);// 排序过的应用列表
        for (AppIconOrder order : orders) {
            String guid = order.getAppId();

            Map<String, String> map = new HashMap<>();
            map.put("appId", order.getAppId());
            map.put("appName", order.getAppName());
            map.put("systemId", order.getResourceId());
            map.put("systemName", order.getResourceName());
            // Concatenating with an empty string turns a null showHome into the text "null"
            // instead of throwing.
            map.put("showHome", order.getShowHome() + "");
            map.put("type", order.getType());
            // Folder entries have an empty icon and url; the applications mapped into the folder
            // are marked as shown, so they appear only through the folder.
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
                // If no application has this id, the map gets no icon or url key at all.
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
        // Removal happens after the loops, because changing appList inside its for-each loops
        // would throw ConcurrentModificationException.
        appList.removeAll(delList);
        System.out.println("当前排序的app个数-》" + appOrderList.size());
        System.out.println("应用清除总app个数-》" + delList.size());
        System.out.println("应用剩余有app个数-》" + appList.size());
        // Applications left over are added with showHome "1" and type "app", taking systemId and
        // systemName from the application's system entity.
        int count = appList.size();
        for (int k = 0; k < count; k++) {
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

    /**
     * 根据应用Id更新应用名称
     * 
     * @param appId
     * @param appName void
     */
    @Override
    @Transactional(readOnly = false)
    public void updateByAppID(String appId, String appName) {
        // Only the record with type "app" is renamed; a folder record with the same id is left
        // alone, and no tenant condition applies.
        AppIconOrder order = appIconOrderRepository.findByAppIdAndType(appId, "app");
        if (order != null) {
            order.setAppName(appName);
            this.appIconOrderRepository.save(order);
        }
    }

    /**
     * 根据应用Id删除应用
     * 
     * @param appId void
     */
    @Override
    @Transactional(readOnly = false)
    public void deleteByAppId(String appId) {
        // Deletes only the "app" record for this id; if there is none, nothing happens.
        AppIconOrder order = appIconOrderRepository.findByAppIdAndType(appId, "app");
        if (order != null) {
            this.appIconOrderRepository.delete(order);
        }
    }

    /**
     * 根据应用文件夹Id删除应用文件夹
     * 
     * @param appFolderId void
     */
    @Override
    @Transactional(readOnly = false)
    public void deleteByAppFolderId(String appFolderId) {
        // Folder records use the same id column, so the "folder" type keeps an application record
        // with the same id from being deleted.
        AppIconOrder order = appIconOrderRepository.findByAppIdAndType(appFolderId, "folder");
        if (order != null) {
            this.appIconOrderRepository.delete(order);
        }
    }
}
