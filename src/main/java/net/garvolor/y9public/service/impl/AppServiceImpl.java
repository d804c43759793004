/*
 * Manages app records kept in the repository, each grouped under a system entity, with a Spring
 * cache named y9cache_orgApp holding apps by id. Most reads go straight to the repository;
 * getAppById fills the cache, and every method that changes an app evicts that id, or the whole
 * cache when many apps can change. Saving, deleting, enabling and disabling also keep related
 * records in step: icon order, folder mapping, pending-review entries, the remote resource and
 * role services, and an SOA service entry keyed by the app URL when the saveSoaEable setting is
 * true. The access lists turn permitted resources into app ids through the tenant app list service
 * and then load those apps.
 */
package net.garvolor.y9public.service.impl;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import jodd.util.Base64;

import net.garvolor.model.Resource;
import net.garvolor.rpc.ac.AccessControlService;
import net.garvolor.rpc.ac.ResourceManager;
import net.garvolor.rpc.org.RoleManager;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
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
import net.garvolor.y9public.util.Y9PublicUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "appService")
@CacheConfig(cacheNames = "y9cache_orgApp")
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

    @Autowired
    private Y9ConfigurationProperties y9config;

    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private ResourceManager resourceManager;

    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private RoleManager roleManager;

    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private AccessControlService accessControlService;

    /**
     * Null ids skip the cache, and a null result (no such app) is not stored, so a later lookup
     * for that id queries the repository again.
     */
    @Override
    @Cacheable(key = "#id", condition = "#id!=null", unless = "#result==null")
    public App getAppById(String id) {
        return appRepository.findById(id).orElse(null);
    }

    /**
     * Pages are counted from 1 here: page 3 with 10 rows becomes PageRequest index 2, and 0 or a
     * negative page gives the first page. Newest apps come first.
     */
    @Override
    public Page<App> getAppPageList(int page, int rows, String systemId) {
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows,
            Sort.by(Sort.Direction.DESC, "createDateTime"));
        return this.appRepository.findPageBySystemEntityId(systemId, pageable);
    }

    @Override
    public Page<App> getAppPageBySystemIdAndName(int page, int rows, String systemId, String appName) {
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows,
            Sort.by(Sort.Direction.DESC, "createDateTime"));
        return this.appRepository.findPageBySystemEntityIdAndNameLike(systemId, appName, pageable);
    }

    @Override
    public List<App> getAppListBySystemId(String systemId) {
        return appRepository.findBySystemEntityId(systemId);
    }

    /**
     * Same page mapping as above but with no sort, so the order is whatever the repository
     * returns.
     */
    @Override
    public Page<App> findBySystemId(int page, int rows, String systemId) {
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows);
        return this.appRepository.findPageBySystemEntityId(systemId, pageable);
    }

    @Override
    public Page<App> getAppPageList(int page, int rows) {
        // Newest first; apps with the same creation time are then ordered by ischecked ascending.
        Sort sort = Sort.by(Sort.Direction.DESC, "createDateTime").and(Sort.by(Sort.Direction.ASC, "ischecked"));
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows, sort);
        return appRepository.findAll(pageable);
    }

    /**
     * More than one app may share a custom ID; the first one returned wins, and null means none
     * matched.
     */
    @Override
    public App findByCustomID(String customID) {
        List<App> apps = this.appRepository.findByCustomID(customID);
        if (apps != null && apps.size() > 0) {
            return apps.get(0);
        }
        return null;
    }

    @Override
    public App findByUrlLike(String url) {
        return this.appRepository.findFirstByUrlContaining(url);
    }

    /**
     * Saves an app for review: links it to its system, fills creation data, picks an icon, resets
     * the review state, then writes a review entry and optionally registers the SOA service.
     */
    @Override
    @CacheEvict(key = "#app.id")
    @Transactional(readOnly = false)
    public App saveIsvApp(App app, String systemEntityId, String entryIconDir, String fileType) {

        // The system is loaded and attached so the saved app refers to the system with this id.
        SystemEntity systemEntity = systemEntityRepository.findById(systemEntityId).orElse(null);
        systemEntity.setId(systemEntityId);
        app.setSystemEntity(systemEntity);

        /** app待审核信息 保存图标数据和logo路径 **/
        String id = app.getId();
        // A blank id means a new app, which gets a fresh guid and creation time; otherwise the
        // stored creation time and any non-blank stored custom ID are carried over, so the
        // incoming object cannot change them.
        if (StringUtils.isBlank(id)) {
            app.setId(Y9Guid.genGuid32());
            app.setCreateDateTime(new Date());
        } else {
            App existingApp = this.appRepository.findById(id).orElse(null);
            app.setCreateDateTime(existingApp.getCreateDateTime());
            app.setUpdateDateTime(new Date());
            if (StringUtils.isNotBlank(existingApp.getCustomID())) {
                app.setCustomID(existingApp.getCustomID());
            }
        }

        // Apps without a tab index get 100, which is the sort key the access lists use.
        if (app.getTabindex() == null) {
            app.setTabindex(100);
        }

        // An explicit icon path wins; otherwise the configured default icon is used only if an
        // icon record exists for that path, and its stored data is copied too, so a missing record
        // leaves the icon unset.
        if (entryIconDir != null && !"".equals(entryIconDir)) {
            app.setIcon(entryIconDir);
        } else {
            String defaultAppIcon = y9config.getCommon().getDefaultAppIcon();
            AppIcon appIcon = this.appIconRepository.findByPath(defaultAppIcon);
            if (appIcon != null) {
                app.setIcon(defaultAppIcon);
                app.setIconData(appIcon.getIconData());
            }
        }
        // Each save resets the review state to 0, so an edited app has to be checked again.
        app.setIschecked(0);
        App savedApp = this.appRepository.save(app);
        // Icon ordering is updated after the save so it sees the saved id and name.
        this.appIconOrderService.updateByAppID(savedApp.getId(), savedApp.getName());

        IsvAppList isvAppList = null;
        // An existing verify-0 entry is overwritten in place by reusing its id; with several, the
        // last one's id is used. Without one a new entry is created. Either way it carries the
        // current name and description.
        List<IsvAppList> list = this.isvAppListRepository.findByAppIdAndVerify(app.getId(), "0");
        if (list.size() > 0) {
            for (IsvAppList isvApp : list) {
                isvAppList = new IsvAppList(isvApp.getId(), app.getId(), app.getName(), app.getDescription(),
                    new Date(), "0", "0");
            }
        } else {
            isvAppList = new IsvAppList(Y9Guid.genGuid32(), app.getId(), app.getName(), app.getDescription(),
                new Date(), "0", "0");
        }

        this.isvAppListRepository.save(isvAppList);
        // Boolean.valueOf is true only for "true" in any letter case; null or any other text
        // leaves the SOA registry untouched. The same check is used in the methods below.
        String saveSoaEable = y9config.getApp().getAdmin().getSaveSoaEable();
        if (Boolean.valueOf(saveSoaEable)) {
            Y9PublicUtil.saveOrUpdateSoaService(app.getName(), app.getUrl());
        }

        return savedApp;
    }

    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public void deleteApp(String id) {
        // The app is read before anything is removed, because its URL is needed for the SOA
        // removal near the end.
        App appToDelete = getAppById(id);

        // The remote and related cleanup shares one try block: an exception is printed and the
        // delete goes on, but the calls after the failing one in this block are skipped.
        try {
            resourceManager.deleteResource(id);
            roleManager.deleteRole(id);
            appIconOrderService.deleteByAppId(id);
            appFolderMappingService.deleteByAppId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** app待审核信息删除 （分别根据app的verify字段【0-无需审核、1-待审核】来判断） **/
        List<IsvAppList> list = this.isvAppListRepository.findByAppIdAndVerify(id, "0");// 0-无需审核
        List<IsvAppList> list2 = this.isvAppListRepository.findByAppIdAndVerify(id, "1");// 1-待审核
        // Entries that need no review are removed; only when there are none are pending entries
        // kept and flagged deleted "1", so the two kinds are never handled in one call.
        if (list.size() > 0) {
            this.isvAppListRepository.deleteAll(list);
        } else if (list2.size() > 0) {
            for (IsvAppList isvAppList : list2) {
                IsvAppList isvApp = isvAppListRepository.findById(isvAppList.getId()).orElse(null);
                isvApp.setDeleted("1");
                this.isvAppListRepository.save(isvApp);
            }
        }
        String saveSoaEable = y9config.getApp().getAdmin().getSaveSoaEable();
        if (Boolean.valueOf(saveSoaEable)) {
            Y9PublicUtil.deleteSoaService(appToDelete.getUrl());
        }

        // The app row itself is removed last, after all cleanup.
        this.appRepository.deleteById(id);

    }

    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public void disableApp(String id) {
        // An unknown id does nothing; otherwise enabled becomes 0 and, with SOA sync on, the
        // service for the app URL is switched off.
        App app = getAppById(id);
        if (app != null) {
            app.setEnabled(0);
            this.appRepository.save(app);
            String saveSoaEable = y9config.getApp().getAdmin().getSaveSoaEable();
            if (Boolean.valueOf(saveSoaEable)) {
                Y9PublicUtil.disableSoaService(app.getUrl(), false);
            }
        }
    }

    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public void enableApp(String id) {
        // Mirror of disableApp: enabled becomes 1 and the SOA service is switched back on.
        App app = getAppById(id);
        if (app != null) {
            app.setEnabled(1);
            this.appRepository.save(app);
            String saveSoaEable = y9config.getApp().getAdmin().getSaveSoaEable();
            if (Boolean.valueOf(saveSoaEable)) {
                Y9PublicUtil.disableSoaService(app.getUrl(), true);
            }
        }
    }

    /**
     * Records the review result and the reviewer; returns 1 whenever it completes.
     */
    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public int updateApp(Integer ischecked, String verifyUserName, String id) {
        App app = this.appRepository.findById(id).orElse(null);
        app.setIschecked(ischecked);
        app.setVerifyUserName(verifyUserName);
        this.appRepository.save(app);
        return 1;
    }

    /**
     * True means the name is free within that system, that is, no app there has it.
     */
    @Override
    public boolean checkAppName(String systemId, String appName) {
        List<App> appList = this.appRepository.findBySystemEntityIdAndName(systemId, appName);
        if (appList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * True means no app in that system already uses this URL.
     */
    @Override
    public boolean checkAppUrl(String systemId, String url) {
        List<App> appList = this.appRepository.findBySystemEntityIdAndUrl(systemId, url);
        if (appList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<App> findAll() {
        Sort sort = Sort.by(Sort.Direction.DESC, "createDateTime");
        return this.appRepository.findAll(sort);
    }

    @Override
    public App findByName(String appName) {
        List<App> apps = this.appRepository.findByName(appName);
        if (apps != null && apps.size() > 0) {
            return apps.get(0);
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the keyword is null or empty.
     */
    @Override
    public List<App> findByAppName(String keyword, List<String> appNames) {
        if (keyword != null && keyword.length() > 0) {
            return this.appRepository.findByNameLikeAndNameIn(keyword, appNames);
        }
        return null;
    }

    /**
     * Same rule: an empty or null name gives null rather than a list.
     */
    @Override
    public List<App> findAllByAppName(String appName) {
        if (appName != null && appName.length() > 0) {
            return this.appRepository.findByName(appName);
        }
        return null;
    }

    @Override
    public long getCountBySystemId(String systemId) {
        return this.appRepository.countBySystemEntityId(systemId);
    }

    /**
     * Enabled state 1 becomes 3 (1 + 2), marking apps switched off together with their system;
     * apps at 0 or any other value are left as they are.
     */
    @Override
    @CacheEvict(allEntries = true)
    @Transactional(readOnly = false)
    public void disableAppBySystemId(String systemId) {
        List<App> list = this.appRepository.findBySystemEntityId(systemId);
        for (App app : list) {
            Integer appEnabled = app.getEnabled();
            if (appEnabled.intValue() == 1) {
                app.setEnabled(appEnabled.intValue() + 2);
                this.appRepository.save(app);
            }
        }
    }

    /**
     * Only apps at 3 go back to 1, so an app disabled on its own (0) stays disabled when its
     * system is enabled again.
     */
    @Override
    @CacheEvict(allEntries = true)
    @Transactional(readOnly = false)
    public void enableAppBySystemId(String systemId) {
        List<App> list = this.appRepository.findBySystemEntityId(systemId);
        for (App app : list) {
            Integer appEnabled = app.getEnabled();
            if (appEnabled.intValue() == 3) {
                app.setEnabled(1);
                this.appRepository.save(app);
            }
        }
    }

    @Override
    public List<App> getAppListByChecked(Integer ischecked) {
        return this.appRepository.findByIscheckedOrderByCreateDateTime(ischecked);
    }

    /**
     * Re-reads each app's icon file from the file store and stores it Base64-encoded; a failure on
     * one app is printed and the loop moves on. The whole cache is cleared because any app may
     * change.
     */
    @Override
    @CacheEvict(allEntries = true)
    @Transactional(readOnly = false)
    public void refreshAppIconData() {
        List<App> apps = this.appRepository.findAll();
        for (App app : apps) {
            try {
                byte[] b = this.y9FileStoreService.downloadFileToBytes(app.getIcon());
                String iconData = Base64.encodeToString(b);
                app.setIconData(iconData);
                this.appRepository.save(app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks access control for the resources the person may BROWSE in the current thread's tenant,
     * maps each resource to an app id and loads those apps.
     */
    @Override
    public List<App> getAccessApp(String tenantId, String personId, String systemId) {
        String rc7permissionAppTbid = "";
        List<Resource> resourceList = new ArrayList<>();

        resourceList = accessControlService.getSubResources(tenantId, personId,
            "browse".toUpperCase(), Y9ThreadLocalHolder.getTenantId());
        String entryId = "";
        for (Resource r : resourceList) {
            entryId = tenantAppListService.getAppIdById(r.getId());
            // Builds a comma-joined id list. Resources with no mapped app add nothing.
            if (StringUtils.isNotBlank(entryId)) {
                rc7permissionAppTbid = rc7permissionAppTbid + entryId + ",";
            }
        }
        // The trailing comma is dropped before splitting: ids a and b build "a,b," and then "a,b".
        rc7permissionAppTbid = rc7permissionAppTbid.trim();
        if (rc7permissionAppTbid.endsWith(",")) {
            rc7permissionAppTbid = rc7permissionAppTbid.substring(0, rc7permissionAppTbid.length() - 1);
        }
        Sort sort = Sort.by(Sort.Direction.ASC, "tabindex");
        List<App> appList = new ArrayList<App>();
        // No ids gives an empty list. With a system id the apps are limited to that system and
        // sorted by tabindex; without one they come back unsorted.
        if (StringUtils.isNoneBlank(rc7permissionAppTbid)) {
            String[] appIds = rc7permissionAppTbid.split(",");
            if (StringUtils.isNoneBlank(systemId)) {
                appList = this.appRepository.findBySystemEntityIdAndIdIn(systemId, appIds, sort);
            } else {
                appList = this.appRepository.findByIdIn(appIds);
            }
        }
        return appList;
    }

    @Override
    public List<String> getAppIdList(List<App> appList) {
        // Null input gives null; otherwise the ids come back in list order.
        List<String> appIds = new ArrayList<String>();
        if (appList == null) {
            return null;
        }
        for (App app : appList) {
            appIds.add(app.getId());
        }
        return appIds;
    }

    /**
     * Unlike getAccessApp, a null app id still adds a comma, so empty ids reach the split: a,
     * null, b build "a,,b", which splits to a, an empty string and b. A null resource list gives
     * null.
     */
    @Override
    public List<App> getAccessAppList(List<Resource> resourceList, String systemId) {
        String rc7permissionAppTbid = "";
        String entryId = "";
        if (resourceList == null) {
            return null;
        }
        for (Resource r : resourceList) {
            entryId = tenantAppListService.getAppIdById(r.getId());
            rc7permissionAppTbid = rc7permissionAppTbid + (entryId == null ? "" : entryId) + ",";
        }
        rc7permissionAppTbid = rc7permissionAppTbid.trim();
        if (rc7permissionAppTbid.endsWith(",")) {
            rc7permissionAppTbid = rc7permissionAppTbid.substring(0, rc7permissionAppTbid.length() - 1);
        }
        Sort sort = Sort.by(Sort.Direction.ASC, "tabindex");
        List<App> appList = new ArrayList<App>();
        if (StringUtils.isNoneBlank(rc7permissionAppTbid)) {
            String[] appIds = rc7permissionAppTbid.split(",");
            if (StringUtils.isNoneBlank(systemId)) {
                appList = this.appRepository.findBySystemEntityIdAndIdIn(systemId, appIds, sort);
            } else {
                appList = this.appRepository.findByIdIn(appIds);
            }
        }
        return appList;
    }

    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public void updateAppStarnum(Double starnum, Integer evaluatenum, String id) {
        // Stores the rating totals as given; an unknown id does nothing.
        App app = this.appRepository.findById(id).orElse(null);

        if (app != null) {
            app.setEvaluatenum(evaluatenum);
            app.setStarnum(starnum);
            this.appRepository.save(app);
        }
    }

    @Override
    @CacheEvict(key = "#id")
    @Transactional(readOnly = false)
    public void updateAppUseCount(Integer usecount, String id) {
        // Stores the use count as given; an unknown id does nothing.
        App app = this.appRepository.findById(id).orElse(null);
        if (app != null) {
            app.setUsecount(usecount);
            this.appRepository.save(app);
        }
    }

    @Override
    public List<App> getListByCustomID(String customID) {
        return this.appRepository.findByCustomID(customID);
    }

    @Override
    public List<App> getListByKindid(Integer kindid) {
        return this.appRepository.findByKindid(kindid);
    }

    @Override
    public List<App> getListByType(String type) {
        // Only enabled apps (enabled 1) of the type.
        return this.appRepository.findByTypeAndEnabled(type, 1);
    }

    @Override
    public List<String> getUsecountListByKindid(Integer kindid) {
        return this.appRepository.getUsecountListByKindid(kindid);
    }

    @Override
    public App findBySystemEntityIdAndCustomID(String systemId, String customID) {
        return appRepository.findBySystemEntityIdAndCustomID(systemId, customID);
    }

    /**
     * Returns one system id per app found, in repository order, with duplicates kept; ids that
     * match no app add nothing.
     */
    @Override
    public List<String> findSystemIdListByAppIds(String[] appIds) {
        List<App> apps = appRepository.findByIdIn(appIds);
        if (apps != null) {
            return apps.stream().map(app -> app.getSystemEntity().getId()).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public List<App> findBySystemName(String systemName) {
        SystemEntity system = this.systemEntityRepository.findByName(systemName);
        if (system != null) {
            return this.appRepository.findBySystemEntityId(system.getId());
        }
        return null;
    }

    @Override
    public List<App> findByAutoInitAndChecked(Integer autoInit, Integer ischecked) {
        return this.appRepository.findByAutoInitAndIscheckedOrderByCreateDateTime(autoInit, ischecked);
    }

    @Override
    public List<App> findByNameAndSystemCnName(String appName, String systemName) {
        // The specification is built from the app name and system name, with the middle criterion
        // null; the sort matches the paged list: newest first, then ischecked.
        AppSpecification<App> spec = new AppSpecification<>(appName, null, systemName);
        Sort sort = Sort.by(Sort.Direction.DESC, "createDateTime").and(Sort.by(Sort.Direction.ASC, "ischecked"));
        return appRepository.findAll(spec, sort);
    }

    @Override
    public List<App> findByNameLikeAndChecked(String appName, Integer ischecked) {
        return appRepository.findByNameContainingAndIscheckedOrderByCreateDateTimeDesc(appName, ischecked);
    }

}
