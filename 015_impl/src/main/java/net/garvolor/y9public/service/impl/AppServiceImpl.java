/*
 * Manages application records: lookups and paging over the app repository, saves and deletes that
 * also maintain icon, ISV listing, ordering and permission data, enable and disable flags, and
 * access-filtered app lists. Single-app reads are cached in the y9cache_orgApp cache by id. Each
 * write evicts that id or, for system-wide changes, the whole cache. Saves, deletes, enables and
 * disables also publish a JSON message to Kafka when the admin SOA switch in configuration reads
 * true. Permission lookups turn resource ids into app ids through the tenant app list service,
 * then load the matching apps.
 */
package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.Base64;

import net.garvolor.model.Resource;
import net.garvolor.rpc.ac.AccessControlManager;
import net.garvolor.rpc.ac.ResourceManager;
import net.garvolor.rpc.org.RoleManager;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.AppIcon;
import net.garvolor.y9public.entity.IsvAppList;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.repository.AppIconRepository;
import net.garvolor.y9public.repository.AppRepository;
import net.garvolor.y9public.repository.IsvAppListRepository;
import net.garvolor.y9public.repository.SystemEntityRepository;
import net.garvolor.y9public.repository.spec.AppSpecification;
import net.garvolor.y9public.service.AppFolderMappingService;
import net.garvolor.y9public.service.AppIconOrderService;
import net.garvolor.y9public.service.AppService;
import net.garvolor.y9public.service.TenantAppListService;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * All cache annotations in the class share this cache, keyed by app id. Methods that change one
 * app evict by that id, and system-wide changes clear every entry.
 */
@CacheConfig(cacheNames = "y9cache_orgApp")
@Service("appService")
public class AppServiceImpl implements AppService {

    @Autowired
    private AppRepository appRepository;

    @Autowired
    private AppIconRepository appIconRepository;

    @Autowired
    private SystemEntityRepository systemEntityRepository;

    @Autowired
    private Y9FileStoreService y9FileStoreService;

    @Autowired
    private IsvAppListRepository isvAppListRepository;

    @Autowired
    private AppIconOrderService appIconOrderService;

    @Autowired
    private AppFolderMappingService appFolderMappingService;

    @Autowired
    private TenantAppListService tenantAppListService;

    /**
     * Read anew on each save, delete, enable and disable call to decide whether to publish an SOA
     * message; the flag is not held in this class.
     */
    @Autowired
    private Y9ConfigurationProperties y9config;

    @Autowired
    private ResourceManager resourceManager;

    @Autowired
    private RoleManager roleManager;

    @Autowired
    private AccessControlManager accessControlManager;

    /**
     * Checked for null before every send, so with no template present the SOA message is skipped
     * while the database change still happens.
     */
    @Autowired
    private KafkaTemplate<String, Object> y9KafkaTemplate;

    @Override
    @Cacheable(key = "#id", condition = "#id!=null", unless = "#result==null")
    public App getAppById(String id) {
        return appRepository.findById(id).orElse(null);
    }

    @Override
    public Page<App> getAppPageList(int page, int rows, String systemId) {
        // Callers pass a 1-based page number. It is shifted to Spring's 0-based index, and
        // anything below 1 clamps to the first page: page 3 gives index 2, and page 0 or -5 gives
        // index 0. Newest apps come first.
        Pageable pageable =
            PageRequest.of(page < 1 ? 0 : page - 1, rows, Sort.by(Sort.Direction.DESC, "createDateTime"));
        return appRepository.findPageBySystemEntityId(systemId, pageable);
    }

    @Override
    public Page<App> getAppPageBySystemIdAndName(int page, int rows, String systemId, String appName) {
        // Same 1-based paging and newest-first order as the system-only list; how appName is
        // matched is decided by the repository query.
        Pageable pageable =
            PageRequest.of(page < 1 ? 0 : page - 1, rows, Sort.by(Sort.Direction.DESC, "createDateTime"));
        return appRepository.findPageBySystemEntityIdAndNameLike(systemId, appName, pageable);
    }

    @Override
    public List<App> getAppListBySystemId(String systemId) {
        return appRepository.findBySystemEntityId(systemId);
    }

    @Override
    public Page<App> findBySystemId(int page, int rows, String systemId) {
        // Unlike the other paged lookups, no sort is given, so row order is whatever the database
        // returns.
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows);
        return appRepository.findPageBySystemEntityId(systemId, pageable);
    }

    @SuppressWarnings("AlibabaUndefineMagicConstant")
    @Override
    public Page<App> getAppPageList(int page, int rows) {
        // Newest first; apps created at the same instant are ordered by ischecked ascending.
        Sort sort =
            Sort.by(Sort.Direction.DESC, "createDateTime").and(Sort.by(Sort.Direction.ASC, "ischecked"));
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows, sort);
        return appRepository.findAll(pageable);
    }

    @Override
    public App findByCustomID(String customID) {
        // Several apps may share a customID; only the first row returned is used, and null comes
        // back when there is none.
        List<App> apps = appRepository.findByCustomID(customID);
        return apps != null && apps.size() > 0 ? apps.get(0) : null;
    }

    @Override
    public App findByUrlLike(String url) {
        // Matches any app whose url contains the given text and returns just the first match.
        return appRepository.findFirstByUrlContaining(url);
    }

    @CacheEvict(key = "#app.id")
    @Transactional(readOnly = false)
    @Override
    public App saveIsvApp(App app, String systemEntityId, String entryIconDir, String fileType) {

        // Resolves the owning system from its id and attaches it to the app before the save.
        SystemEntity systemEntity = systemEntityRepository.findById(systemEntityId).orElse(null);
        systemEntity.setId(systemEntityId);
        app.setSystemEntity(systemEntity);

        // A blank id marks a new app, which gets a fresh 32-character guid and a creation time.
        // Otherwise the stored row supplies the original creation time, and a stored non-blank
        // customID wins over the incoming one, so an edit cannot change it.
        if (StringUtils.isBlank(app.getId())) {// 添加
            app.setId(Y9Guid.genGuid32());
            app.setCreateDateTime(new Date());
        } else {// 编辑,则修改更新时间
            App existingApp = appRepository.findById(app.getId()).orElse(null);
            app.setCreateDateTime(existingApp.getCreateDateTime());
            app.setUpdateDateTime(new Date());
            if (StringUtils.isNotBlank(existingApp.getCustomID())) {
                app.setCustomID(existingApp.getCustomID());
            }

        }
        // 设置排序字段
        if (app.getTabindex() == null) {
            // Apps saved without an order value default to 100, which feeds the tabindex sort used
            // by the access lists.
            app.setTabindex(100);
        }

        // Stays true unless the caller supplies an icon path. It decides whether the default icon
        // may also replace the path when icon data is missing.
        boolean updateIcon = true;
        // 获取默认图标,如果没传图标路径,则使用默认图标
        AppIcon appIcon = appIconRepository.findTopByOrderByCreateDateTimeAsc();

        // With a blank path, both path and data come from the default icon if one exists. With a
        // given path, that path is kept and updateIcon turns false.
        if (StringUtils.isBlank(entryIconDir)) {
            if (appIcon != null) {
                app.setIcon(appIcon.getPath());
                app.setIconData(appIcon.getIconData());
            }
        } else {
            app.setIcon(entryIconDir);
            updateIcon = false;
        }

        // icon字节数组为null,需要重新获取
        if (StringUtils.isBlank(app.getIconData()) && appIcon != null) {
            if (updateIcon) {
                app.setIcon(appIcon.getPath());
            }
            app.setIconData(appIcon.getIconData());
        }
        // Every save, new or edit, resets the review state to 0.
        app.setIschecked(0);

        app = appRepository.save(app);
        // Runs after the save so the ordering entry uses the stored id and current name.
        appIconOrderService.updateByAppID(app.getId(), app.getName());

        IsvAppList isvAppList = null;
        // Unverified (verify '0') listing rows are rewritten in place. The loop rebuilds from each
        // row's id but keeps only the last one, so with two such rows only the last one's id is
        // saved. With none, a new row with a fresh id is created.
        java.util.List<IsvAppList> list = isvAppListRepository.findByAppIdAndVerify(app.getId(), "0");
        if (list.size() > 0) {
            for (IsvAppList isvApp : list) {
                isvAppList = new IsvAppList(isvApp.getId(), app.getId(), app.getName(), app.getDescription(),
                    new Date(), "0", "0");
            }
        } else {
            isvAppList = new IsvAppList(Y9Guid.genGuid32(), app.getId(), app.getName(), app.getDescription(), new Date(),
                "0", "0");
        }

        isvAppListRepository.save(isvAppList);

        // 是否开启注册SOA服务功能
        String saveSoaEable = y9config.getApp().getAdmin().getSaveSoaEable();
        // Boolean.valueOf is true only for the text 'true' in any letter case; null or any other
        // value leaves messaging off.
        if (Boolean.valueOf(saveSoaEable)) {
            // 注册或更新SOA服务
            Map<String, Object> map = new HashMap<>();
            // The message carries the app name as serviceName and its url as webUrl, serialized as
            // JSON.
            map.put("serviceName", app.getName());
            map.put("webUrl", app.getUrl());
            String jsonString = Y9JacksonUtil.writeValueAsString(map);
            if (this.y9KafkaTemplate != null) {
                this.y9KafkaTemplate.send("y9_saveOrUpdateSoaService_message", jsonString);
            }
        }
        return app;
    }

    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    @Override
    public void deleteApp(String id) {
        // Cleanup of the app's resource, role, icon order and folder mappings runs first. An
        // exception in any step is printed, the remaining steps in the block are skipped, and the
        // delete itself continues.
        try {
            resourceManager.deleteResource(id);
            roleManager.deleteRole(id);
            appIconOrderService.deleteByAppId(id);
            appFolderMappingService.deleteByAppId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listing rows are handled by verify state. Unverified rows are removed outright; only
        // when there are none are verified rows kept and flagged deleted '1'.
        List<IsvAppList> list = isvAppListRepository.findByAppIdAndVerify(id, "0");
        List<IsvAppList> list2 = isvAppListRepository.findByAppIdAndVerify(id, "1");
        if (list.size() > 0) {
            isvAppListRepository.deleteAll(list);
        } else if (list2.size() > 0) {
            for (IsvAppList isvAppList : list2) {
                IsvAppList isvApp = isvAppListRepository.findById(isvAppList.getId()).orElse(null);
                isvApp.setDeleted("1");
                isvAppListRepository.save(isvApp);
            }
        }

        // 是否开启注册SOA服务后，删除服务功能
        String saveSoaEable = y9config.getApp().getAdmin().getSaveSoaEable();
        if (Boolean.valueOf(saveSoaEable)) {
            // 删除SOA服务
            App app = this.getAppById(id);
            Map<String, Object> map = new HashMap<>();
            map.put("webUrl", app.getUrl());
            String jsonString = Y9JacksonUtil.writeValueAsString(map);
            if (this.y9KafkaTemplate != null) {
                this.y9KafkaTemplate.send("y9_deleteSoaService_message", jsonString);
            }
        }
        // Deleting the row last keeps the app's url readable for the message above.
        appRepository.deleteById(id);
    }

    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    @Override
    public void disableApp(String id) {
        // Unknown ids are ignored. Enabled 0 marks an app switched off on its own, which
        // enableAppBySystemId does not undo.
        App app = this.getAppById(id);
        if (app != null) {
            app.setEnabled(0);
            appRepository.save(app);
            // 是否开启注册SOA服务后，禁用服务功能
            String saveSoaEable = y9config.getApp().getAdmin().getSaveSoaEable();
            if (Boolean.valueOf(saveSoaEable)) {
                // The message names the app by url and carries enabled false.
                Map<String, Object> map = new HashMap<>();
                map.put("webUrl", app.getUrl());
                map.put("enabled", false);
                String jsonString = Y9JacksonUtil.writeValueAsString(map);
                if (this.y9KafkaTemplate != null) {
                    this.y9KafkaTemplate.send("y9_disableSoaService_message", jsonString);
                }
            }
        }
    }

    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    @Override
    public void enableApp(String id) {
        // Unknown ids are ignored. Otherwise the app is set to enabled 1 and, when messaging is
        // on, its url goes out with enabled true.
        App app = this.getAppById(id);
        if (app != null) {
            app.setEnabled(1);
            appRepository.save(app);
            // 是否开启注册SOA服务后，启用服务功能
            String saveSoaEable = y9config.getApp().getAdmin().getSaveSoaEable();
            if (Boolean.valueOf(saveSoaEable)) {
                Map<String, Object> map = new HashMap<>();
                map.put("webUrl", app.getUrl());
                map.put("enabled", true);
                String jsonString = Y9JacksonUtil.writeValueAsString(map);
                if (this.y9KafkaTemplate != null) {
                    this.y9KafkaTemplate.send("y9_disableSoaService_message", jsonString);
                }
            }
        }
    }

    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public int updateApp(final Integer ischecked, final String verifyUserName, final String id) {
        // Records a review result and reviewer name; the return value is 1 on every call that
        // completes.
        App app = appRepository.findById(id).orElse(null);
        app.setIschecked(ischecked);
        app.setVerifyUserName(verifyUserName);
        appRepository.save(app);
        return 1;
    }

    /**
     * 判断appName在此系统下是否重名 真：不重名 假：重名
     *
     * @param systemId
     * @param appName
     * @return
     */
    @Override
    public boolean checkAppName(String systemId, String appName) {

        // True means no app in the system already has this exact name. Any match, including the
        // app being edited, yields false.
        List<App> appList = appRepository.findBySystemEntityIdAndName(systemId, appName);
        if (appList.size() == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 判断应用的Url是否重复 true 不重复，false重复
     *
     * @param systemId 系统ID
     * @param url 应用URL地址
     * @return
     */
    @Override
    public boolean checkAppUrl(String systemId, String url) {

        // Same rule for urls: true only when no app in the system has this url.
        List<App> appList = appRepository.findBySystemEntityIdAndUrl(systemId, url);
        if (appList.size() == 0) {
            return true;
        }
        return false;

    }

    @Override
    public List<App> findAll() {
        // Returns every app, newest first, without paging.
        Sort sort = Sort.by(Sort.Direction.DESC, "createDateTime");
        return appRepository.findAll(sort);
    }

    @Override
    public App findByName(String appName) {
        // First app with the name, or null when none has it.
        List<App> apps = appRepository.findByName(appName);
        return apps != null && apps.size() > 0 ? apps.get(0) : null;
    }

    /**
     * 根据应用名称（模糊）查询应用集合
     *
     * @param keyword
     * @return List<App>
     */
    @Override
    public List<App> findByAppName(String keyword, List<String> appNames) {
        // A null or empty keyword returns null rather than an empty list; results are limited to
        // names in appNames.
        if (keyword != null && keyword.length() > 0) {
            return appRepository.findByNameLikeAndNameIn(keyword, appNames);
        }
        return null;
    }

    /**
     * 根据应用名称查询应用集合
     *
     * @param appName
     * @return List<App>
     */
    @Override
    public List<App> findAllByAppName(String appName) {
        // A null or empty name gives null instead of a list.
        if (appName != null && appName.length() > 0) {
            return appRepository.findByName(appName);
        }
        return null;
    }

    @Override
    public long getCountBySystemId(String systemId) {
        return appRepository.countBySystemEntityId(systemId);
    }

    @CacheEvict(allEntries = true)
    @Transactional(readOnly = false)
    @Override
    public void disableAppBySystemId(String systemId) {
        // Enabled apps (1) become 3, marking them as switched off with their system rather than
        // one by one. Trace: apps at 1, 0 and null become 3, 0 and null, and only the first is
        // saved.
        List<App> list = appRepository.findBySystemEntityId(systemId);
        for (App app : list) {
            Integer appEnabled = app.getEnabled();
            if (appEnabled != null && appEnabled == 1) {
                app.setEnabled(appEnabled + 2);
                appRepository.save(app);
            }
        }
    }

    @CacheEvict(allEntries = true)
    @Transactional(readOnly = false)
    @Override
    public void enableAppBySystemId(String systemId) {
        // Reverses the system-wide disable. Only 3 goes back to 1, so an app switched off on its
        // own (0) stays off when its system is re-enabled.
        List<App> list = appRepository.findBySystemEntityId(systemId);
        for (App app : list) {
            Integer appEnabled = app.getEnabled();
            if (appEnabled != null && appEnabled == 3) {
                app.setEnabled(1);
                appRepository.save(app);
            }
        }
    }

    @Override
    public List<App> getAppListByChecked(Integer ischecked) {
        return appRepository.findByIscheckedOrderByCreateDateTime(ischecked);
    }

    @CacheEvict(allEntries = true)
    @Transactional(readOnly = false)
    @Override
    public void refreshAppIconData() {
        // Re-reads each app's icon from the file store and stores it Base64-encoded. A failure on
        // one app is printed and the loop moves on, so the rest still refresh.
        List<App> apps = appRepository.findAll();
        for (App app : apps) {
            try {
                byte[] b = y9FileStoreService.downloadFileToBytes(app.getIcon());
                String iconData = Base64.encodeToString(b);
                app.setIconData(iconData);
                appRepository.save(app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<App> getAccessApp(String tenantId, String personId, String systemId) {
        // Permitted app ids are gathered into one comma-joined string.
        String rc7permissionAppTbid = "", entryId = "";
        List<Resource> resourceList = new ArrayList<>();

        // Asks access control for the resources this person may browse (operation 'BROWSE'),
        // passing the logged-in person's tenant as the last argument.
        resourceList = accessControlManager.getSubResources(tenantId, personId, "browse".toUpperCase(),
            Y9LoginPersonHolder.getTenantId());

        for (Resource r : resourceList) {
            entryId = tenantAppListService.getAppIdById(r.getId());
            // A resource with no app id still adds a separator, so ids 'a', none and 'b' give
            // 'a,,b,'.
            rc7permissionAppTbid += ((entryId == null) ? "" : entryId) + ",";
        }
        rc7permissionAppTbid = rc7permissionAppTbid.trim();
        // Drops the final separator, so 'a,,b,' becomes 'a,,b' and splits into 'a', '' and 'b'. A
        // single resource with no app gives ',' then '', which is blank, so an empty list returns.
        if (rc7permissionAppTbid.endsWith(",")) {
            rc7permissionAppTbid = rc7permissionAppTbid.substring(0, rc7permissionAppTbid.length() - 1);
        }
        Sort sort = Sort.by(Sort.Direction.ASC, "tabindex");

        List<App> appList = new ArrayList<>();
        if (StringUtils.isNoneBlank(rc7permissionAppTbid)) {
            String[] appIds = rc7permissionAppTbid.split(",");
            // With a system id, the result is limited to that system and sorted by tabindex
            // ascending. Without one, apps are fetched by id only, with no sort.
            if (StringUtils.isNoneBlank(systemId)) {
                appList = appRepository.findBySystemEntityIdAndIdIn(systemId, appIds, sort);
            } else {
                appList = appRepository.findByIdIn(appIds);
            }
        }
        return appList;
    }

    /**
     * 获取应用的ID集合
     *
     * @param appList
     * @return
     */
    @Override
    public List<String> getAppIdList(List<App> appList) {
        List<String> appIds = new ArrayList<>();
        // A null input returns null, while an empty list returns an empty list.
        if (appList == null) {
            return null;
        }
        for (App app : appList) {
            appIds.add(app.getId());
        }
        return appIds;
    }

    @Override
    public List<App> getAccessAppList(List<Resource> resourceList, String systemId) {
        String rc7permissionAppTbid = "", entryId = "";
        // Same id gathering and filtering as getAccessApp, but over a resource list the caller
        // already holds; a null list returns null instead of an empty list.
        if (resourceList == null) {
            return null;
        }
        for (Resource r : resourceList) {
            entryId = tenantAppListService.getAppIdById(r.getId());
            rc7permissionAppTbid += ((entryId == null) ? "" : entryId) + ",";
        }
        rc7permissionAppTbid = rc7permissionAppTbid.trim();
        if (rc7permissionAppTbid.endsWith(",")) {
            rc7permissionAppTbid = rc7permissionAppTbid.substring(0, rc7permissionAppTbid.length() - 1);
        }
        Sort sort = Sort.by(Sort.Direction.ASC, "tabindex");

        List<App> appList = new ArrayList<>();
        if (StringUtils.isNoneBlank(rc7permissionAppTbid)) {
            String[] appIds = rc7permissionAppTbid.split(",");
            if (StringUtils.isNoneBlank(systemId)) {
                appList = appRepository.findBySystemEntityIdAndIdIn(systemId, appIds, sort);
            } else {
                appList = appRepository.findByIdIn(appIds);
            }
        }
        return appList;
    }

    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public void updateAppStarnum(Double starnum, Integer evaluatenum, String id) {
        // Overwrites the rating average and count with the given values; a missing app is skipped.
        App app = appRepository.findById(id).orElse(null);
        if (app != null) {
            app.setEvaluatenum(evaluatenum);
            app.setStarnum(starnum);
            appRepository.save(app);
        }
    }

    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public void updateAppUseCount(Integer usecount, String id) {
        // The given value replaces the stored count, and nothing is added to it here. A missing
        // app is skipped.
        App app = appRepository.findById(id).orElse(null);
        if (app != null) {
            app.setUsecount(usecount);
            appRepository.save(app);
        }
    }

    @Override
    public List<App> getListByCustomID(String customID) {
        return appRepository.findByCustomID(customID);

    }

    @Override
    public App findBySystemEntityIdAndCustomID(String systemId, String customID) {
        return appRepository.findBySystemEntityIdAndCustomID(systemId, customID);
    }

    @Override
    public List<String> findSystemIdListByAppIds(String[] appIds) {
        // Yields one system id per app found, in repository order. Apps sharing a system give
        // repeated ids: two apps in system S give [S, S].
        List<App> apps = this.appRepository.findByIdIn(appIds);
        if (apps != null) {
            return apps.stream().map(app -> {
                return app.getSystemEntity().getId();
            }).collect(Collectors.toList());
        }
        return new ArrayList<String>();
    }

    @Override
    public List<App> findBySystemName(String systemName) {
        // Null when no system has that name.
        SystemEntity system = systemEntityRepository.findByName(systemName);
        if (system != null) {
            return appRepository.findBySystemEntityId(system.getId());
        }
        return null;
    }

    /**
     * 获取所有支持自动初始化并且是已建好的应用
     *
     * @param autoInit 自动初始化标志
     * @param ischecked 审核状态
     * @return
     */
    @Override
    public List<App> findByAutoInitAndChecked(Integer autoInit, Integer ischecked) {
        // The derived query orders by creation time ascending.
        return appRepository.findByAutoInitAndIscheckedOrderByCreateDateTime(autoInit, ischecked);
    }

    @Override
    public List<App> findByNameAndSystemCnName(String appName, String systemName) {
        // Name and system name filter through the specification, with the middle criterion left
        // null. Results are newest first, then by ischecked ascending.
        AppSpecification<App> spec = new AppSpecification<>(appName, null, systemName);
        Sort sort = Sort.by(Sort.Direction.DESC, "createDateTime").and(Sort.by(Sort.Direction.ASC, "ischecked"));

        return appRepository.findAll(spec, sort);
    }

    @Override
    public List<App> findByNameLikeAndChecked(String appName, Integer ischecked) {
        // Containing matches appName anywhere in the name, so 'mail' matches 'webmail'. Results
        // are limited to the given review state and sorted newest first.
        return appRepository.findByNameContainingAndIscheckedOrderByCreateDateTimeDesc(appName, ischecked);
    }
}
