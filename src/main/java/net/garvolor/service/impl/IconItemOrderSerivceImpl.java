/*
 * Keeps the display order of apps grouped under menu resources for an app navigation page, storing
 * one IconItemOrder per app through the repository and adding live app and system data when
 * listing. A position is a tabIndex: adding an app puts it one past the current maximum in its
 * resource, and saveOrder rewrites positions from array order. listAppOrderByResourceId uses
 * listByHeadMenuGuid to walk the submenus of a head-menu resource, lists those ordered entries
 * first, then appends the enabled apps not yet matched. getHeadMenuGuid finds or creates that
 * head-menu resource under the y9home root.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.garvolor.api.resource.ResourceApiImpl;
import net.garvolor.entity.IconItemOrder;
import net.garvolor.enums.platform.ResourceTypeEnum;
import net.garvolor.id.IdType;
import net.garvolor.id.Y9IdGenerator;
import net.garvolor.model.platform.Resource;
import net.garvolor.pojo.IconItemOrderPO;
import net.garvolor.repository.IconItemOrderRepository;
import net.garvolor.service.IconItemOrderService;
import net.garvolor.y9public.entity.resource.Y9App;
import net.garvolor.y9public.entity.resource.Y9System;
import net.garvolor.y9public.service.resource.Y9AppService;
import net.garvolor.y9public.service.resource.Y9SystemService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("iconItemOrderService")
@RequiredArgsConstructor
@Slf4j
public class IconItemOrderSerivceImpl implements IconItemOrderService {

    private final IconItemOrderRepository iconItemOrderRepository;

    private final Y9AppService y9AppService;

    private final Y9SystemService y9SystemService;

    private final ResourceApiImpl resourceApi;

    @Override
    @Transactional(readOnly = false)
    public void delete(String[] ids) {
        // Deletes one id at a time inside the method's read-write transaction.
        for (int i = 0; i < ids.length; i++) {
            iconItemOrderRepository.deleteById(ids[i]);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByAppId(String appId) {
        // The repository returns a single order per app id, so at most one record is removed here.
        IconItemOrder order = iconItemOrderRepository.findByAppId(appId);
        if (null != order) {
            iconItemOrderRepository.delete(order);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByResourceId(String resourceId) {
        // Removes every order filed under the resource; an empty result deletes nothing.
        List<IconItemOrder> appList = iconItemOrderRepository.findByResourceIdOrderByTabIndex(resourceId);
        if (null != appList && !appList.isEmpty()) {
            iconItemOrderRepository.deleteAll(appList);
        }
    }

    @Override
    public IconItemOrder findByAppId(String appId) {
        return iconItemOrderRepository.findByAppId(appId);
    }

    @Override
    public IconItemOrder findById(String id) {
        // Returns null for an unknown id rather than throwing.
        return iconItemOrderRepository.findById(id).orElse(null);
    }

    @Override
    public String getHeadMenuGuid() {
        // Without a root resource for the y9home system there is nowhere to hang the menu, so the
        // method returns null.
        Resource rootResource = resourceApi.getRootResourceBySystemName("y9home").getData();
        if (rootResource != null) {
            Resource headMenuGuidResource =
                resourceApi.findByCustomIdAndParentId("headMenuGuid", rootResource.getId(), ResourceTypeEnum.MENU)
                    .getData();
            // A missing lookup result, or one without an id, leads to creating a menu resource
            // with a new snowflake id, a fixed display name and custom id headMenuGuid under the
            // root, so later calls find it instead of creating another.
            if (null == headMenuGuidResource || null == headMenuGuidResource.getId()) {
                headMenuGuidResource = resourceApi
                    .createMenuResource(Y9IdGenerator.genId(IdType.SNOWFLAKE), "应用分类导航", rootResource.getId(),
                        "headMenuGuid")
                    .getData();
            }
            return headMenuGuidResource.getId();
        }
        return null;
    }

    /**
     * Gives the highest tabIndex in the resource, or 0 when it has no orders; for stored indexes
     * 1, 2 and 5 it returns 5, so the next append gets 6, and the first entry in an empty resource
     * gets 1.
     */
    private Integer getMaxIndex(String resourceId) {
        IconItemOrder order = iconItemOrderRepository.findTopByResourceIdOrderByTabIndexDesc(resourceId);
        return (order != null) ? order.getTabIndex() : 0;
    }

    @Override
    public List<String> listAppIdsByResourceId(String resourceId) {
        // App ids come back in tabIndex order; a null repository result becomes an empty list.
        List<IconItemOrder> orders = iconItemOrderRepository.findByResourceIdOrderByTabIndex(resourceId);
        if (orders != null) {
            return orders.stream().map(IconItemOrder::getAppId).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    @Override
    public List<IconItemOrderPO> listAppOrderByResourceId(String headMenuGuid) {
        List<IconItemOrderPO> appOrderList = new ArrayList<>();
        List<Y9App> appList = new ArrayList<Y9App>();
        appList.addAll(y9AppService.listByEnable());
        Set<Y9App> delList = new HashSet<Y9App>();
        // With no head menu, every enabled app is listed unsorted, each through
        // listAppOrderByApps.
        if (StringUtils.isBlank(headMenuGuid)) {
            return listAppOrderByApps(appList, appOrderList);
        }
        // Orders arrive grouped by submenu in listSubMenus order, each group sorted by tabIndex,
        // with disabled or missing apps already dropped.
        List<IconItemOrder> orders = listByHeadMenuGuid(headMenuGuid);
        if (!orders.isEmpty()) {
            for (IconItemOrder order : orders) {
                String guid = order.getAppId();
                IconItemOrderPO iconOrder = new IconItemOrderPO();
                iconOrder.setAppId(order.getAppId());
                iconOrder.setAppName(order.getAppName());
                iconOrder.setSystemId(order.getSystemId());
                iconOrder.setResourceId(order.getResourceId());
                iconOrder.setResourceName(order.getResourceName());
                iconOrder.setShowHome(order.getShowHome());
                // Matches on the app's id; a match replaces the stored name with the live name and
                // adds icon and url, and an order without a match is still listed without them.
                for (Y9App y9App : appList) {
                    if (y9App.getId().equals(guid)) {
                        iconOrder.setIcon(y9App.getIconUrl());
                        iconOrder.setUrl(y9App.getUrl());
                        iconOrder.setAppName(y9App.getName());
                        delList.add(y9App);
                    }
                }
                appOrderList.add(iconOrder);
            }
            // 清除已排序的app
            appList.removeAll(delList);
            log.info("当前排序的app个数-》{}", appOrderList.size());
            log.info("应用清除总app个数-》{}", delList.size());
            log.info("应用剩余有app个数-》{}", appList.size());
        }
        // Unordered apps are appended after the ordered entries, in the order listByEnable
        // returned them.
        return listAppOrderByApps(appList, appOrderList);
    }

    /**
     * Turns each app into an entry shown on home, using its system id as the resource id and the
     * system's name as resource name; one system lookup is made per app.
     */
    private List<IconItemOrderPO> listAppOrderByApps(List<Y9App> appList, List<IconItemOrderPO> appOrderList) {
        int appCount = appList.size();
        for (int i = 0; i < appCount; i++) {
            Y9App y9App = appList.get(i);
            Y9System y9System = y9SystemService.getById(y9App.getSystemId());
            IconItemOrderPO iconOrder = new IconItemOrderPO();
            iconOrder.setAppId(y9App.getAppId());
            iconOrder.setAppName(y9App.getName());
            iconOrder.setSystemId(y9App.getSystemId());
            iconOrder.setResourceId(y9App.getSystemId());
            iconOrder.setResourceName(y9System.getName());
            iconOrder.setShowHome(true);
            iconOrder.setIcon(y9App.getIconUrl());
            iconOrder.setUrl(y9App.getUrl());
            appOrderList.add(iconOrder);
        }
        return appOrderList;
    }

    @Override
    public List<IconItemOrder> listByHeadMenuGuid(String headMenuGuid) {
        List<IconItemOrder> orderList = new ArrayList<IconItemOrder>();
        // Each submenu is treated as a category whose orders are read by its resource id.
        List<Resource> acResourceList = resourceApi.listSubMenus(headMenuGuid).getData();
        for (Resource ac : acResourceList) {
            List<IconItemOrder> appList = iconItemOrderRepository.findByResourceIdOrderByTabIndex(ac.getId());
            // 过滤掉禁用的应用
            for (IconItemOrder order : appList) {
                Y9App y9App = y9AppService.findById(order.getAppId()).orElse(null);
                // Keeps an order only when its app exists and its enabled flag is exactly TRUE, so
                // a null flag counts as disabled.
                if (y9App != null && Boolean.TRUE.equals(y9App.getEnabled())) {
                    orderList.add(order);
                }
            }
        }
        return orderList;
    }

    @Override
    public List<IconItemOrder> listByResourceId(String resourceId) {
        return iconItemOrderRepository.findByResourceIdOrderByTabIndex(resourceId);
    }

    @Override
    public Page<IconItemOrder> pageByResourceId(String resourceId, int page, int rows) {
        // Pages are 1-based for callers and anything below 1 clamps to the first page; PageRequest
        // is 0-based, so page 3 becomes index 2, sorted ascending by tabIndex.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(Sort.Direction.ASC, "tabIndex"));
        return iconItemOrderRepository.findPageByResourceId(resourceId, pageable);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrder(String[] ids) {
        // Array position becomes the tabIndex starting at 0: ids [c, a, b] give c=0, a=1, b=2; an
        // unknown id is skipped but still uses up its position.
        for (int i = 0; i < ids.length; i++) {
            IconItemOrder order = iconItemOrderRepository.findById(ids[i]).orElse(null);
            if (null != order) {
                order.setTabIndex(i);
                iconItemOrderRepository.save(order);
            }
        }
    }

    @Override
    @Transactional(readOnly = false)
    public IconItemOrder saveOrUpdate(IconItemOrder iconItemOrder) {
        // A non-empty id takes the update path, which copies only appId, resourceName, appName and
        // tabIndex; resourceId, systemId and showHome keep their stored values.
        if (StringUtils.isNotEmpty(iconItemOrder.getId())) {
            IconItemOrder order = findById(iconItemOrder.getId());
            order.setAppId(iconItemOrder.getAppId());
            order.setResourceName(iconItemOrder.getResourceName());
            order.setAppName(iconItemOrder.getAppName());
            order.setTabIndex(iconItemOrder.getTabIndex());
            iconItemOrderRepository.save(order);
            return order;
        } else {
            // New entries get a snowflake id when none is set and are appended after the
            // resource's current maximum.
            if (StringUtils.isEmpty(iconItemOrder.getId())) {
                iconItemOrder.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
            }

            // With a current maximum of 4 the new entry is stored at 5.
            Integer maxTabIndex = getMaxIndex(iconItemOrder.getResourceId());
            iconItemOrder.setTabIndex(maxTabIndex + 1);
            iconItemOrderRepository.save(iconItemOrder);
            return iconItemOrder;
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrUpdate(String[] appIds, String resourceId, String resourceName) {
        // For each app found, the existing order for that app id is reused and moved to this
        // resource, or a new one is created; ids with no app are skipped.
        for (int i = 0; i < appIds.length; i++) {
            IconItemOrder order = iconItemOrderRepository.findByAppId(appIds[i]);
            Y9App y9App = y9AppService.findById(appIds[i]).orElse(null);
            if (y9App != null) {
                if (order == null) {
                    order = new IconItemOrder();
                    order.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                    order.setAppId(y9App.getId());
                }
                // The maximum is read again for each app, after the previous app's save, and the
                // moved order goes to the end of the target resource.
                Integer maxTabIndex = getMaxIndex(resourceId);
                order.setTabIndex(maxTabIndex + 1);
                order.setResourceId(resourceId);
                order.setResourceName(resourceName);
                order.setAppName(y9App.getName());
                order.setSystemId(y9App.getSystemId());
                iconItemOrderRepository.save(order);
            }
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void update(String[] ids, Boolean isShowHome) {
        // Sets the same showHome value on every listed order.
        for (int i = 0; i < ids.length; i++) {
            IconItemOrder order = findById(ids[i]);
            order.setShowHome(isShowHome);
            iconItemOrderRepository.save(order);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void updateByAppId(String appId, String appName) {
        // Keeps the stored app name in step with a renamed app; an app without an order is left
        // alone.
        IconItemOrder order = iconItemOrderRepository.findByAppId(appId);
        if (null != order) {
            order.setAppName(appName);
            iconItemOrderRepository.save(order);
        }
    }

}
