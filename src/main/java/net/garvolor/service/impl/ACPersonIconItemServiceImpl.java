/*
 * Maintains per-person desktop icon records (ACPersonIconItem) for the apps a person may open, and
 * reads them back for display. The build and sync methods share one pattern. They compute the set
 * of accessible app ids, delete stored icons whose app has left that set, then walk an ordered app
 * list and upsert an icon for each accessible app through getIconItem, saving in batches of ten.
 * Tenant context is read from Y9LoginUserHolder, so the sync methods set it before anything else.
 * Position lives in tabIndex, and icon types 1, 2 and 3 decide whether a rebuild may move an icon
 * and whether it is listed as a common app; updateIconOrder and saveCommApps change those types.
 */
package net.garvolor.service.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.garvolor.api.org.OrganizationApiImpl;
import net.garvolor.entity.ACPersonIconItem;
import net.garvolor.entity.identity.person.Y9PersonToResourceAndAuthorityBase;
import net.garvolor.enums.AuthorityEnum;
import net.garvolor.id.IdType;
import net.garvolor.id.Y9IdGenerator;
import net.garvolor.model.Person;
import net.garvolor.model.PersonIconItem;
import net.garvolor.repository.ACPersonIconItemRepository;
import net.garvolor.service.ACPersonIconItemService;
import net.garvolor.service.IconItemOrderService;
import net.garvolor.service.identity.PersonToResourceAndAuthorityService;
import net.garvolor.y9.Y9LoginUserHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.resource.Y9App;
import net.garvolor.y9public.entity.resource.Y9ResourceBase;
import net.garvolor.y9public.entity.resource.Y9System;
import net.garvolor.y9public.entity.tenant.Y9TenantApp;
import net.garvolor.y9public.service.resource.Y9AppService;
import net.garvolor.y9public.service.resource.Y9SystemService;
import net.garvolor.y9public.service.tenant.TenantAppService;
import net.garvolor.y9public.service.tenant.TenantSystemService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("acPersonIconItemService")
public class ACPersonIconItemServiceImpl implements ACPersonIconItemService {

    @Autowired
    Y9ConfigurationProperties y9config;
    @Autowired
    private Y9AppService y9AppService;
    @Autowired
    private Y9SystemService y9SystemService;
    @Autowired
    private OrganizationApiImpl organizationApi;
    @Autowired
    private ACPersonIconItemRepository acPersonIconItemRepository;
    @Autowired
    private TenantAppService tenantAppService;
    @Autowired
    private TenantSystemService tenantSystemService;
    @Autowired
    private IconItemOrderService iconItemOrderService;
    @Autowired
    private PersonToResourceAndAuthorityService personToResourceAndAuthorityService;

    @Transactional(readOnly = false)
    @Override
    public void batchSaveIconItems(List<ACPersonIconItem> icons) {
        acPersonIconItemRepository.saveAll(icons);
    }

    @SuppressWarnings("unused")
    @Transactional(readOnly = false)
    @Override
    public void buildDeptAppIcon(String deptId) {
        // headMenuGuid selects which ordered app list is used; each map in that list carries the
        // keys appId, appName, resourceId and url, which are read below.
        String headMenuGuid = iconItemOrderService.getHeadMenuGuid();
        List<Map<String, String>> appOrderList = iconItemOrderService.getAppList(headMenuGuid);
        List<Person> persons = organizationApi.getPersons(Y9LoginUserHolder.getTenantId(), deptId);
        List<ACPersonIconItem> icons = new ArrayList<ACPersonIconItem>();
        if (persons.size() > 0) {
            for (Person person : persons) {
                // Deleted or disabled people are skipped entirely and keep whatever icons they
                // already have.
                if (!person.getDeleted() && !person.getDisabled()) {
                    List<ACPersonIconItem> list = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(person.getId());
                    // Only apps the person may browse and the tenant uses count; these ids decide
                    // both which stored icons survive and which ones are created or updated.
                    List<Y9App> accessAppList = getAccessAppListByPersonId(Y9LoginUserHolder.getTenantId(), person.getId());
                    if (accessAppList == null) {
                        continue;
                    }
                    List<String> appIds = accessAppList.stream().map(Y9ResourceBase::getId).collect(Collectors.toList());
                    // Stale pass: a stored icon whose app is no longer accessible is deleted
                    // before anything is added, so a rebuild also removes icons for lost access.
                    if (list != null && list.size() > 0) {
                        for (ACPersonIconItem item : list) {
                            String appId = item.getAppId();
                            if (appIds.contains(appId)) {
                                continue;
                            }
                            // 有item，没有显示权限，删除
                            acPersonIconItemRepository.delete(item);
                        }
                    }
                    // tabIndex is the position i in the full order list, not among matched apps,
                    // so inaccessible apps leave gaps: with order A,B,C and access to A and C the
                    // icons get 0 and 2. The resourceId value is passed on as the system id.
                    for (int i = 0; i < appOrderList.size(); i++) {
                        Map<String, String> map = appOrderList.get(i);
                        String appId = map.get("appId");
                        if (appIds.contains(appId)) {
                            ACPersonIconItem acicon = getIconItem(person.getId(), appId, map.get("appName"), map.get("resourceId"), map.get("url"), 1, i);
                            icons.add(acicon);
                            // Flushes every ten icons; with 23 matching apps the saves are 10,
                            // then 10, then 3 after the loop.
                            if (icons.size() == 10) {
                                acPersonIconItemRepository.saveAll(icons);
                                icons.clear();
                            }
                        }
                    }
                    // Saves the remainder for this person and empties the buffer, which is shared
                    // across the person loop, so the next person starts from zero.
                    if (icons.size() > 0) {
                        acPersonIconItemRepository.saveAll(icons);
                        icons.clear();
                    }
                }

            }
        }
    }

    /**
     * Same rebuild as the department loop for a single person, with one difference: when the
     * access lookup yields null, all of the person's stored icons are deleted instead of the
     * person being skipped.
     */
    @SuppressWarnings("unused")
    @Transactional(readOnly = false)
    @Override
    public void buildPersonalAllAppIcon(String personId) {
        String headMenuGuid = iconItemOrderService.getHeadMenuGuid();
        List<Map<String, String>> appOrderList = iconItemOrderService.getAppList(headMenuGuid);
        List<ACPersonIconItem> icons = new ArrayList<ACPersonIconItem>();
        List<Y9App> accessAppList = getAccessAppListByPersonId(Y9LoginUserHolder.getTenantId(), personId);
        if (accessAppList != null) {
            List<ACPersonIconItem> list = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
            List<String> appIds = accessAppList.stream().map(Y9ResourceBase::getId).collect(Collectors.toList());

            if (list != null && list.size() > 0) {
                for (ACPersonIconItem item : list) {
                    String appId = item.getAppId();
                    if (appIds.contains(appId)) {
                        continue;
                    }
                    // 有item，没有显示权限，删除
                    acPersonIconItemRepository.delete(item);
                }
            }
            // Same position-based tabIndex and ten-per-batch saving as in buildDeptAppIcon.
            for (int i = 0; i < appOrderList.size(); i++) {
                ACPersonIconItem acicon = null;
                Map<String, String> map = appOrderList.get(i);
                String appId = map.get("appId");
                if (appIds.contains(appId)) {
                    acicon = getIconItem(personId, appId, map.get("appName"), map.get("resourceId"), map.get("url"), 1, i);
                    icons.add(acicon);
                    if (icons.size() == 10) {
                        acPersonIconItemRepository.saveAll(icons);
                        icons.clear();
                    }
                }
            }
            if (icons.size() > 0) {
                acPersonIconItemRepository.saveAll(icons);
                icons.clear();
            }
        } else {
            // With no access list, every stored icon for the person is removed.
            List<ACPersonIconItem> list = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
            acPersonIconItemRepository.deleteAll(list);
        }
    }

    @Override
    public void buildPersonalAllAppIconWithoutPerm(String personId) {
        String headMenuGuid = iconItemOrderService.getHeadMenuGuid();
        List<Map<String, String>> appOrderList = iconItemOrderService.getAppList(headMenuGuid);
        List<ACPersonIconItem> icons = new ArrayList<ACPersonIconItem>();
        List<String> systemIds = tenantSystemService.findByTenantId(Y9LoginUserHolder.getTenantId());
        List<Y9App> appLists = y9AppService.listAll();
        // An app is kept when its systemId appears in the tenant's system id list; this is a
        // linear contains over that list for each app.
        List<Y9App> accessAppList = appLists.stream().filter(it -> {
            if (systemIds.contains(it.getSystemId())) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        if (accessAppList != null) {
            List<ACPersonIconItem> list = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
            List<String> appIds = accessAppList.stream().map(Y9ResourceBase::getId).collect(Collectors.toList());

            if (list != null && list.size() > 0) {
                for (ACPersonIconItem item : list) {
                    String appId = item.getAppId();
                    if (appIds.contains(appId)) {
                        continue;
                    }
                    // 有item，没有显示权限，删除
                    acPersonIconItemRepository.delete(item);
                }
            }
            // Same position-based tabIndex, gaps included, and ten-per-batch saving as
            // buildPersonalAllAppIcon.
            for (int i = 0; i < appOrderList.size(); i++) {
                ACPersonIconItem acicon = null;
                Map<String, String> map = appOrderList.get(i);
                String appId = map.get("appId");
                if (appIds.contains(appId)) {
                    acicon = getIconItem(personId, appId, map.get("appName"), map.get("resourceId"), map.get("url"), 1, i);
                    icons.add(acicon);
                    if (icons.size() == 10) {
                        acPersonIconItemRepository.saveAll(icons);
                        icons.clear();
                    }
                }
            }
            if (icons.size() > 0) {
                acPersonIconItemRepository.saveAll(icons);
                icons.clear();
            }
        } else {
            List<ACPersonIconItem> list = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
            acPersonIconItemRepository.deleteAll(list);
        }
    }

    /**
     * Sets the showAble flag of one icon looked up by id; an unknown id is ignored without error.
     */
    @Transactional(readOnly = false)
    @Override
    public void changeDisAble(final String id, final Boolean showAble) {
        ACPersonIconItem icon = acPersonIconItemRepository.findById(id).orElse(null);
        if (icon != null) {
            icon.setShowAble(showAble);
            acPersonIconItemRepository.save(icon);
        }
    }

    /**
     * A null argument is ignored rather than passed to the repository.
     */
    @Transactional(readOnly = false)
    @Override
    public void delete(ACPersonIconItem icon) {
        if (icon != null) {
            acPersonIconItemRepository.delete(icon);
        }
    }

    /**
     * Collects the apps a person holds BROWSE authority on, keeping one only when the current
     * tenant has a tenant-app record for it and the app is found in the cache. The tenant is read
     * from Y9LoginUserHolder, not from the tenantId argument, which is why the sync methods set
     * the holder first. Both returns hand back the same new list, empty when nothing qualifies.
     */
    private List<Y9App> getAccessAppListByPersonId(String tenantId, String personId) {
        List<Y9PersonToResourceAndAuthorityBase> resourceList = personToResourceAndAuthorityService.listAppsByAuthority(personId, AuthorityEnum.BROWSE.getValue(), true);
        List<Y9App> appList = new ArrayList<Y9App>();
        if (resourceList != null) {
            for (Y9PersonToResourceAndAuthorityBase r : resourceList) {
                // 租户是否使用该应用
                Y9TenantApp tenantApp = tenantAppService.getByTenantIdAndAppId(Y9LoginUserHolder.getTenantId(), r.getAppId(), true);
                if (tenantApp != null) {
                    Y9App y9App = y9AppService.findByIdInCache(r.getAppId());
                    if (y9App != null) {
                        appList.add(y9App);
                    }
                }
            }
            return appList;
        }
        return appList;
    }

    /**
     * App ids in the person's tabIndex order; a null repository result becomes an empty list.
     */
    @Override
    public List<String> getAppIdListByPersonId(String personId) {
        List<ACPersonIconItem> icons = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
        if (icons != null) {
            return icons.stream().map(ACPersonIconItem::getAppId).collect(Collectors.toList());
        }
        return new ArrayList<String>(0);
    }

    /**
     * As above, restricted to icons of one system.
     */
    @Override
    public List<String> getAppIdListByPersonIdAndSystemId(String personId, String systemId) {
        List<ACPersonIconItem> icons = acPersonIconItemRepository.findByPersonIdAndSystemIdOrderByTabIndex(personId, systemId);
        if (icons != null) {
            return icons.stream().map(ACPersonIconItem::getAppId).collect(Collectors.toList());
        }
        return new ArrayList<>(0);
    }

    /**
     * Merges a stored icon with live app data from the cache. Name, url, icon url and number
     * settings come from the app, while id, system, type, visibility and tabIndex come from the
     * stored icon. Returns null when the app is missing, disabled, or any step throws, and the
     * callers then drop that icon.
     */
    private PersonIconItem getAppInfo(ACPersonIconItem iconItem) {
        PersonIconItem icon = new PersonIconItem();
        try {
            Y9App y9App = y9AppService.findByIdInCache(iconItem.getAppId());
            if (y9App == null) {
                return null;
            }
            boolean enable = y9App.getEnabled();
            if (!enable) {
                return null;
            }
            icon.setId(iconItem.getId());
            icon.setSystemId(iconItem.getSystemId());
            icon.setAppId(iconItem.getAppId());
            icon.setAppName(y9App.getName());
            icon.setUrl(y9App.getUrl());
            icon.setIconUrl(y9App.getIconUrl());
            icon.setIconType(iconItem.getIconType());
            icon.setShowAble(iconItem.getShowAble());
            icon.setSystemName(iconItem.getSystemName());
            icon.setShowNumber(y9App.getShowNumber());
            icon.setNumberUrl(y9App.getNumberUrl());
            icon.setTabIndex(iconItem.getTabIndex());
            // opentype 0 maps to the same top window and any other value to a new one; a null
            // opentype throws on intValue and the icon is dropped through the catch.
            if (y9App.getOpentype().intValue() == 0) {
                icon.setOpentype("_top");
            } else {
                icon.setOpentype("_blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return icon;
    }

    /**
     * Builds a map with up to two keys: "apps" for the person's icons, filtered by system and by
     * an app name substring when those arguments are not blank, and "commapp" for icons of type 2.
     * A key is present only when at least one icon resolved through getAppInfo, so callers must
     * handle either key being absent.
     */
    @Override
    public Map<String, ArrayList<PersonIconItem>> getAppmarketIconList(String personId, String systemId, String appName) {
        Map<String, ArrayList<PersonIconItem>> appMap = new HashMap<String, ArrayList<PersonIconItem>>();
        ArrayList<PersonIconItem> appIcons = Lists.newArrayList();
        ArrayList<PersonIconItem> commIcons = Lists.newArrayList();
        List<ACPersonIconItem> list = null;
        if (StringUtils.isBlank(systemId)) {
            if (StringUtils.isBlank(appName)) {
                list = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
            } else {
                list = acPersonIconItemRepository.findByPersonIdAndAppNameContainingOrderByTabIndex(personId, appName);
            }
            for (ACPersonIconItem iconItem : list) {
                PersonIconItem appIcon = getAppInfo(iconItem);
                if (appIcon != null) {
                    appIcons.add(appIcon);
                    // The same list object is re-put on each hit; the effect is only that the key
                    // appears once the first icon resolves.
                    appMap.put("apps", appIcons);
                }
            }
        } else {
            if (StringUtils.isBlank(appName)) {
                list = acPersonIconItemRepository.findByPersonIdAndSystemIdOrderByTabIndex(personId, systemId);
            } else {
                list = acPersonIconItemRepository.findByPersonIdAndSystemIdAndAppNameContainingOrderByTabIndex(personId, systemId, appName);
            }
            for (ACPersonIconItem iconItem : list) {
                PersonIconItem appIcon = getAppInfo(iconItem);
                if (appIcon != null) {
                    appIcons.add(appIcon);
                    appMap.put("apps", appIcons);
                }
            }
        }

        // Type 2 marks common apps, as set by saveCommApps. These ignore the system and name
        // filters, are not ordered by tabIndex, and are always shown as visible.
        List<ACPersonIconItem> commlist = acPersonIconItemRepository.findByPersonIdAndIconType(personId, 2);
        for (ACPersonIconItem iconItem : commlist) {
            PersonIconItem appIcon = getAppInfo(iconItem);
            if (appIcon != null) {
                appIcon.setShowAble(true);
                commIcons.add(appIcon);
                appMap.put("commapp", commIcons);
            }
        }

        return appMap;
    }

    @Override
    public List<ACPersonIconItem> getByPersonId(String personId) {
        return acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
    }

    @Override
    public ACPersonIconItem getByPersonIdAndAppId(String personId, String appId) {
        return acPersonIconItemRepository.findByPersonIdAndAppId(personId, appId);
    }

    @Override
    public List<ACPersonIconItem> getByPersonIdAndIconType(String personId, Integer iconType) {
        return acPersonIconItemRepository.findByPersonIdAndIconType(personId, iconType);
    }

    @Override
    public List<ACPersonIconItem> getByPersonIdAndShowAble(String personId, Boolean showAble) {
        return acPersonIconItemRepository.findByPersonIdAndShowAbleOrderByTabIndex(personId, showAble);
    }

    @Override
    public List<ACPersonIconItem> getByPersonIdAndSystemId(String personId, String systemId) {
        return acPersonIconItemRepository.findByPersonIdAndSystemIdOrderByTabIndex(personId, systemId);
    }

    /**
     * Matches one exact position; a list is returned because nothing here keeps tabIndex unique
     * per person.
     */
    @Override
    public List<ACPersonIconItem> getByPersonIdAndTabIndex(String personId, Integer tabIndex) {
        return acPersonIconItemRepository.findByPersonIdAndTabIndex(personId, tabIndex);
    }

    /**
     * Upserts in memory only: it returns a new icon or the person's existing icon for the app,
     * updated but not saved, and callers save it. A new icon gets a snowflake id plus the given
     * type and position. On an existing icon the type is never changed, and the position is
     * overwritten only when the stored type equals the requested one. A rebuild passing type 1
     * therefore leaves icons of type 2 or 3 where they were. Any exception, such as a system
     * lookup yielding null, returns null.
     */
    private ACPersonIconItem getIconItem(String personId, String appId, String appName, String systemId, String url, Integer iconType, Integer tabIndex) {
        try {
            Y9System y9System = y9SystemService.getById(systemId);
            ACPersonIconItem iconItem = acPersonIconItemRepository.findByPersonIdAndAppId(personId, appId);
            if (iconItem == null) {
                iconItem = new ACPersonIconItem();
                iconItem.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                iconItem.setTabIndex(tabIndex);
                iconItem.setIconType(iconType);
                iconItem.setPersonId(personId);
                iconItem.setAppId(appId);
                iconItem.setAppName(appName);
                iconItem.setSystemId(systemId);
                // The system name is copied from the Y9System row, not taken from the caller.
                iconItem.setSystemName(y9System.getName());
                return iconItem;
            }
            // iconType未变化时才更新tabIndex
            Integer storedIconType = iconItem.getIconType();
            if (storedIconType.equals(iconType)) {
                iconItem.setTabIndex(tabIndex);
            }
            iconItem.setPersonId(personId);
            iconItem.setAppName(appName);
            iconItem.setSystemId(systemId);
            iconItem.setSystemName(y9System.getName());
            return iconItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Spring Data's Between is inclusive on both ends, so from 2 to 4 returns the icons at 2, 3
     * and 4.
     */
    @Override
    public List<ACPersonIconItem> getIconListByPersonIdAndRange(String personId, Integer from, Integer to) {
        return acPersonIconItemRepository.findByPersonIdAndTabIndexBetweenOrderByTabIndex(personId, from, to);
    }

    /**
     * Returns the next free position: the highest tabIndex plus one, so 7 gives 8, or 0 when the
     * person has no icons.
     */
    @Override
    public Integer getMaxIndexByPersonId(String personId) {
        ACPersonIconItem icon = acPersonIconItemRepository.findTopByPersonIdOrderByTabIndexDesc(personId);
        if (icon != null) {
            return icon.getTabIndex() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Person ids ordered by their icon's tabIndex; a person appears once per icon row for the app.
     */
    @Override
    public List<String> getPersonIdByAppId(String appId) {
        List<ACPersonIconItem> icons = acPersonIconItemRepository.findByAppIdOrderByTabIndex(appId);
        if (icons != null) {
            return icons.stream().map(ACPersonIconItem::getPersonId).collect(Collectors.toList());
        }

        return new ArrayList<String>(0);
    }

    /**
     * page is 1-based for callers. Values below 1 become 1 and are then shifted to Spring's
     * 0-based index, so page 0 and page 1 both return the first rows. rows must be at least 1 or
     * PageRequest.of rejects it.
     */
    @Override
    public Page<String> getPersonIdByAppIdPage(int page, int rows, String appId) {

        if (page < 1) {
            page = 1;
        }

        Pageable pageable = PageRequest.of(page - 1, rows);

        Page<ACPersonIconItem> icons = acPersonIconItemRepository.findByAppId(appId, pageable);
        List<String> list = icons.stream().map(ACPersonIconItem::getPersonId).collect(Collectors.toList());
        // The total is taken from the icon page, which maps one icon to one person id.
        return new PageImpl<String>(list, pageable, icons.getTotalElements());
    }

    @Transactional(readOnly = false)
    @Override
    public void save(ACPersonIconItem acPersonIconItem) {
        acPersonIconItemRepository.save(acPersonIconItem);
    }

    /**
     * Adds or updates a single icon without reordering others. A new icon is appended at
     * getMaxIndexByPersonId and takes the given type. An existing icon keeps its tabIndex and
     * type, and only its names and system are refreshed. url is not stored. Returns false when
     * saving throws.
     */
    @Transactional(readOnly = false)
    @Override
    public boolean save(String personId, String appId, String appName, String systemId, String systemName, String url, Integer iconType) {
        ACPersonIconItem iconItem = acPersonIconItemRepository.findByPersonIdAndAppId(personId, appId);
        boolean success = false;
        try {
            if (iconItem == null) {
                iconItem = new ACPersonIconItem();
                iconItem.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                Integer maxTabIndex = getMaxIndexByPersonId(personId);
                iconItem.setTabIndex(maxTabIndex);
                iconItem.setIconType(iconType);
            }
            iconItem.setPersonId(personId);
            iconItem.setAppId(appId);
            iconItem.setAppName(appName);
            iconItem.setSystemId(systemId);
            iconItem.setSystemName(systemName);
            acPersonIconItemRepository.save(iconItem);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Delegates the upsert rules to getIconItem, so an existing icon only moves to tabIndex when
     * its stored type equals iconType.
     */
    @Transactional(readOnly = false)
    @Override
    public boolean save(String personId, String appId, String appName, String systemId, String systemName, String url, Integer iconType, Integer tabIndex) {
        boolean success = true;
        try {
            ACPersonIconItem iconItem = getIconItem(personId, appId, appName, systemId, url, iconType, tabIndex);
            acPersonIconItemRepository.save(iconItem);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Replaces the common-app set. Every icon of type 2 goes back to type 1, then each listed app
     * the person already has an icon for becomes type 2. Listed ids without an icon are skipped,
     * and an empty array leaves the person with no common apps.
     */
    @Transactional(readOnly = false)
    @Override
    public void saveCommApps(String personId, String[] appIds) {
        List<ACPersonIconItem> commApps = acPersonIconItemRepository.findByPersonIdAndIconType(personId, 2);
        for (ACPersonIconItem comm : commApps) {
            // Demoted icons become type 1 even if they had been moved by hand before, so a later
            // rebuild may reposition them.
            comm.setIconType(1);
            acPersonIconItemRepository.save(comm);
        }
        if (appIds.length > 0) {
            for (String appId : appIds) {
                ACPersonIconItem icon = acPersonIconItemRepository.findByPersonIdAndAppId(personId, appId);
                if (icon != null) {
                    icon.setIconType(2);
                    acPersonIconItemRepository.save(icon);
                }
            }
        }

    }

    /**
     * Syncs one person in a given tenant from a list of Y9App objects. The tenant must be set on
     * Y9LoginUserHolder first because the access lookup reads it from there. Unlike the map-based
     * variants, tabIndex comes from a counter k that advances only for accessible apps, so
     * positions are contiguous: with order A,B,C and access to A and C the icons get 0 and 1.
     */
    @Transactional(readOnly = false)
    @Override
    public void syncPersonalAppIcons(String tenantId, String personId, List<Y9App> appOrderList) {
        Y9LoginUserHolder.setTenantId(tenantId);
        List<ACPersonIconItem> icons = new ArrayList<>();
        ACPersonIconItem icon = new ACPersonIconItem();
        List<ACPersonIconItem> list = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
        List<Y9App> appList = getAccessAppListByPersonId(Y9LoginUserHolder.getTenantId(), personId);
        List<String> appIds = appList.stream().map(Y9ResourceBase::getId).collect(Collectors.toList());
        if (list != null && list.size() > 0) {
            for (ACPersonIconItem item : list) {
                String appId = item.getAppId();
                if (appIds.contains(appId)) {
                    continue;
                }
                // 有item，没有显示权限，删除
                acPersonIconItemRepository.delete(item);
            }
        }
        int k = 0;
        for (int i = 0, len = appOrderList.size(); i < len; i++) {
            Y9App y9App = appOrderList.get(i);
            String appId = y9App.getId();
            if (appIds.contains(appId)) {
                icon = getIconItem(personId, appId, y9App.getName(), y9App.getSystemId(), y9App.getUrl(), 1, k);
                icons.add(icon);
                k++;
                if (icons.size() == 10) {
                    acPersonIconItemRepository.saveAll(icons);
                    icons.clear();
                }
            }
        }
        if (icons.size() > 0) {
            acPersonIconItemRepository.saveAll(icons);
            icons.clear();
        }
    }

    @Override
    public void syncPersonalAppIconsByAppOrders(String tenantId, String personId, List<Map<String, String>> appOrderList) {
        Y9LoginUserHolder.setTenantId(tenantId);
        List<ACPersonIconItem> icons = new ArrayList<ACPersonIconItem>();
        ACPersonIconItem icon = new ACPersonIconItem();
        List<ACPersonIconItem> list = acPersonIconItemRepository.findByPersonIdOrderByTabIndex(personId);
        List<Y9App> appList = getAccessAppListByPersonId(Y9LoginUserHolder.getTenantId(), personId);
        List<String> appIds = appList.stream().map(Y9ResourceBase::getId).collect(Collectors.toList());
        if (list != null && list.size() > 0) {
            for (ACPersonIconItem item : list) {
                String appId = item.getAppId();
                if (appIds.contains(appId)) {
                    continue;
                }
                // 有item，没有显示权限，删除
                acPersonIconItemRepository.delete(item);
            }
        }
        for (int i = 0, len = appOrderList.size(); i < len; i++) {
            Map<String, String> map = appOrderList.get(i);
            String appId = map.get("appId");
            if (appIds.contains(appId)) {
                icon = getIconItem(personId, appId, map.get("appName"), map.get("resourceId"), map.get("url"), 1, i);
                icons.add(icon);
                if (icons.size() == 10) {
                    acPersonIconItemRepository.saveAll(icons);
                    icons.clear();
                }
            }
        }
        if (icons.size() > 0) {
            acPersonIconItemRepository.saveAll(icons);
            icons.clear();
        }
    }

    /**
     * Moves the first icon found at tabIndex to newTabIndex with newIconType, without shifting
     * other icons. Returns 1 when it is saved and 0 when nothing sits at tabIndex.
     */
    @Transactional(readOnly = false)
    @Override
    public int updateByPersonIdAndTabIndex(String personId, Integer tabIndex, Integer newIconType, Integer newTabIndex) {
        ACPersonIconItem icon = acPersonIconItemRepository.findTopByPersonIdAndTabIndex(personId, tabIndex);
        if (icon == null) {
            return 0;
        }
        icon.setIconType(newIconType);
        icon.setTabIndex(newTabIndex);
        return acPersonIconItemRepository.save(icon) != null ? 1 : 0;
    }

    /**
     * @param personId
     * @param appId
     * @param from
     *            原位置
     * @param to
     *            新位置
     */
    @Transactional(readOnly = false)
    @Override
    public void updateIconOrder(String personId, String appId, Integer from, Integer to) {
        // Shifts the icons between the two positions by one and places the icon at to. Each
        // touched type 1 icon becomes type 3, so getIconItem no longer overwrites its position on
        // a rebuild. Nothing happens when the person has no icon for appId.
        ACPersonIconItem currentIcon = acPersonIconItemRepository.findByPersonIdAndAppId(personId, appId);
        if (currentIcon != null) {
            // Moving up, for example from 5 to 2: the icons at 2, 3 and 4 move to 3, 4 and 5,
            // which frees position 2.
            if (from > to) {
                List<ACPersonIconItem> shiftedIcons = acPersonIconItemRepository.findByPersonIdAndTabIndexBetweenOrderByTabIndex(personId, to, from - 1);
                for (ACPersonIconItem icon : shiftedIcons) {
                    if (icon.getIconType() == 1) {
                        icon.setIconType(3);
                    }
                    icon.setTabIndex(icon.getTabIndex() + 1);
                    acPersonIconItemRepository.save(icon);
                }
            } else if (to > from) {
                List<ACPersonIconItem> shiftedIcons = acPersonIconItemRepository.findByPersonIdAndTabIndexBetweenOrderByTabIndex(personId, from, to);
                for (ACPersonIconItem icon : shiftedIcons) {
                    if (icon.getIconType() == 1) {
                        icon.setIconType(3);
                    }
                    icon.setTabIndex(icon.getTabIndex() - 1);
                    acPersonIconItemRepository.save(icon);
                }
            }
            // Also runs when from equals to, where the only change is the type of the icon itself.
            currentIcon.setTabIndex(to);
            if (currentIcon.getIconType() == 1) {
                currentIcon.setIconType(3);
            }
            acPersonIconItemRepository.save(currentIcon);
        }
    }
}
