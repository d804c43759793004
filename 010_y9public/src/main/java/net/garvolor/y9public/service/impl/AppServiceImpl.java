/*
 * Manages App records and keeps related state in step with them: a per-id cache, review
 * (IsvAppList) records, icon ordering, folder mappings, resources and roles, and entries in an
 * external service registry that is reached through GarvolorUtil. Reads go straight to
 * AppRepository, with 1-based page numbers turned into Spring Data pages. Writes evict the
 * "y9cache_orgApp" entry for the app they touch, or clear the whole cache for bulk changes, so
 * that getAppById does not return stale data. Saving, deleting, enabling and disabling an app also
 * register, remove or toggle its registry service, looked up by the app's URL.
 */
package net.garvolor.y9public.service.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import jodd.util.Base64;

import net.garvolor.model.Resource;
import net.garvolor.util.GarvolorUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name "appService"; callers that look it up by name depend on that
 * value.
 */
@Service(value = "appService")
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
    Y9ConfigurationProperties y9config;

    @Override
    @Cacheable(value = "y9cache_orgApp", key = "#id", condition = "#id!=null", unless = "#result==null")
    public App getAppById(String id) {
        return appRepository.findOne(id);
    }

    @Override
    public Page<App> getAppPageList(int page, int rows, String systemId) {
        // Callers pass 1-based page numbers, so page 1 becomes Spring Data page 0; the newest apps
        // come first.
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.DESC, "createDateTime"));
        return appRepository.getBySystemId(systemId, pageable);
    }

    @Override
    public Page<App> getAppPageBySystemIdAndName(int page, int rows, String systemId, String appName) {
        Pageable pageable = new PageRequest(page - 1, rows, new Sort(Sort.Direction.DESC, "createDateTime"));
        return appRepository.getBySystemIdAndName(systemId, appName, pageable);
    }

    @Override
    public List<App> getAppListBySystemId(String systemId) {
        return appRepository.getAppListBySystemId(systemId);
    }

    @Override
    public Page<App> findBySystemId(int page, int rows, String systemId) {
        // Same query as getAppPageList(page, rows, systemId), but no sort is given here, so row
        // order is left to the database.
        Pageable pageable = new PageRequest(page - 1, rows);
        return appRepository.getBySystemId(systemId, pageable);
    }

    @Override
    public Page<App> getAppPageList(int page, int rows) {
        // Newest first; apps created at the same instant are then ordered by ischecked ascending.
        Sort sort = new Sort(Sort.Direction.DESC, "createDateTime").and(new Sort(Sort.Direction.ASC, "ischecked"));
        Pageable pageable = new PageRequest(page - 1, rows, sort);
        return appRepository.findAll(pageable);
    }

    @Override
    public App findByCustomID(String customID) {
        return appRepository.findByCustomID(customID);
    }

    @Override
    public App findByUrlLike(String url) {
        // Substring match on the URL; when several apps match, only the first one the repository
        // returns is used.
        return appRepository.findFirstByUrlContaining(url);
    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", key = "#app.id")
    public App saveIsvApp(App app, String systemEntityId, String entryIconDir, String fileType) {
        // The system entity must exist, because it is dereferenced right away.
        SystemEntity systemEntity = systemEntityRepository.findOne(systemEntityId);
        systemEntity.setId(systemEntityId);
        app.setSystemEntity(systemEntity);
        String id = app.getId();
        String serviceUID = "";

        if (StringUtils.isBlank(id)) { // 添加
            app.setId(Y9Guid.genGuid32());
            app.setCreateDateTime(new Date());
        } else { // 编辑
            // An edit keeps the stored creation time and, when the stored customID is non-blank,
            // that customID, whatever the caller sent.
            App existingApp = appRepository.findOne(id);
            app.setCreateDateTime(existingApp.getCreateDateTime());
            app.setUpdateDateTime(new Date());

            if (StringUtils.isNotBlank(existingApp.getCustomID())) {
                app.setCustomID(existingApp.getCustomID());
            }
            // The registry service is found by the stored URL before any change, so an edited URL
            // updates the existing service rather than adding a second one.
            serviceUID = GarvolorUtil.getServiceRegistryManager().getServiceGuidByWebUrl(existingApp.getUrl());
        }
        // Apps without a display order get 100.
        if (app.getTabindex() == null) {
            app.setTabindex(100);
        }
        // With no icon path from the caller, the configured default icon is used, but only when an
        // AppIcon row exists for that path; otherwise the icon is left as it is.
        if (entryIconDir != null && !entryIconDir.isEmpty()) {
            app.setIcon(entryIconDir);
        } else {
            String defaultAppIcon = y9config.getCommon().getDefaultAppIcon();
            // 获取默认图标
            AppIcon appIcon = appIconRepository.findByPath(defaultAppIcon);
            if (appIcon != null) {
                app.setIcon(defaultAppIcon);
                app.setIconData(appIcon.getIconData());
            }
        }
        // Every save resets the checked flag to 0, so each added or edited app goes back into
        // review.
        app.setIschecked(0);
        // 注册
        saveOrUpdateSoaService(serviceUID, app.getName(), app.getUrl());
        App savedApp = appRepository.save(app);
        // The icon-order entries for this app are given its saved name, which keeps shortcuts in
        // step after a rename.
        appIconOrderService.updateByAppID(savedApp.getId(), savedApp.getName());
        // 保存审核记录，已有未审核记录时沿用其ID
        IsvAppList isvAppList = null;
        final String verify = "0";
        // A record with verify "0" is still awaiting review. When one or more exist, the loop
        // rebuilds the record with the id of the last one, so saving overwrites it instead of
        // adding another. With none, a new id is generated.
        List<IsvAppList> verify0IsvAppList = isvAppListRepository.findByAppIdAndVerify(app.getId(), verify);
        if (verify0IsvAppList.size() > 0) {
            for (IsvAppList isvApp : verify0IsvAppList) {
                isvAppList = new IsvAppList(isvApp.getId(), app.getId(), app.getName(), app.getDescription(),
                        new Date(), "0", verify);
            }
        } else {
            isvAppList = new IsvAppList(Y9Guid.genGuid32(), app.getId(), app.getName(), app.getDescription(),
                    new Date(), "0", verify);
        }
        isvAppListRepository.save(isvAppList);

        return savedApp;
    }

    @Async
    public void saveOrUpdateSoaService(String serviceUID, String serviceName, String webUrl) {
        try {
            String categoryGuid = GarvolorUtil.getServiceRegistryManager()
                    .getCategoryGuidByParentGuidAndCategoryName("{00000000-0000-0000-0000-000000000000}", "应用状态检测");
            if (StringUtils.isNotBlank(serviceUID)) {
                GarvolorUtil.getServiceRegistryManager().saveService(serviceUID, categoryGuid, serviceName, "REST",
                        "appStatusServlet", webUrl, "GET", true, false, "");
            } else {
                GarvolorUtil.getServiceRegistryManager().saveService(Y9Guid.genGuid(), categoryGuid, serviceName,
                        "REST", "appStatusServlet", webUrl, "GET", true, false, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", key = "#id")
    public void deleteApp(String id) {
        // The app is read before anything is deleted because its URL is needed later to remove the
        // registry service.
        App app = this.getAppById(id);

        // The four cleanup steps share one try block. If one throws, the steps after it are
        // skipped, but the review records, registry entry and app row are still handled.
        try {
            GarvolorUtil.getResourceManager().deleteResource(id); // 删除资源
            GarvolorUtil.getRoleManager().deleteRole(id); // 删除角色
            appIconOrderService.deleteByAppId(id); // 删除快捷方式
            appFolderMappingService.deleteByAppId(id); // 删除快捷方式映射
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 删除未提交的记录，否则更新已提交的记录
        List<IsvAppList> verify0IsvAppList = isvAppListRepository.findByAppIdAndVerify(id, "0");
        List<IsvAppList> verify1IsvAppList = isvAppListRepository.findByAppIdAndVerify(id, "1");
        // Pending (verify "0") records are removed. Only when none are pending are the verify "1"
        // records each passed to updateById with the value "1".
        if (verify0IsvAppList.size() > 0) {
            isvAppListRepository.delete(verify0IsvAppList);
        } else if (verify1IsvAppList.size() > 0) {
            for (IsvAppList isvAppList : verify1IsvAppList) {
                isvAppListRepository.updateById("1", isvAppList.getId());
            }
        }
        // 注销
        deleteSoaService(app.getUrl());

        // The row is deleted last, after every lookup that depends on it.
        appRepository.delete(id);
    }

    @Async
    public void deleteSoaService(String weburl) {
        try {
            String serviceUID = GarvolorUtil.getServiceRegistryManager().getServiceGuidByWebUrl(weburl);
            if (StringUtils.isNotBlank(serviceUID)) {
                GarvolorUtil.getServiceRegistryManager().deleteService(serviceUID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", key = "#id")
    public void disableApp(String id) {

        // 置为无效
        App app = this.getAppById(id);
        if (app != null) {
            // 0 marks an app disabled on its own. disableAppBySystemId uses 3 instead, so
            // enableAppBySystemId leaves apps set to 0 disabled.
            app.setEnabled(0);
            appRepository.save(app);

            // 注册禁用服务
            disableSoaService(app.getUrl(), false);

        }
    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", key = "#id")
    public void enableApp(String id) {

        // 置为有效
        App app = this.getAppById(id);
        if (app != null) {
            app.setEnabled(1);
            appRepository.save(app);

            // 注册启用服务
            disableSoaService(app.getUrl(), true);
        }
    }

    @Async
    public void disableSoaService(String weburl, boolean enabled) {

        try {
            String serviceUID = GarvolorUtil.getServiceRegistryManager().getServiceGuidByWebUrl(weburl);
            if (StringUtils.isNotBlank(serviceUID)) {
                GarvolorUtil.getServiceRegistryManager().enableService(serviceUID, enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", key = "#id")
    public int updateApp(Integer ischecked, String verifyUserName, String id) {
        // Returns the repository's update count, where 0 means no app had that id. The cache entry
        // for the id is evicted either way.
        return appRepository.updateAppIschecked(ischecked, verifyUserName, id);
    }

    @Override
    public boolean checkAppName(final String systemId, final String appName) {
        // Matches apps in the given system whose name equals appName exactly. A true result means
        // the name is still free in that system.
        final List<App> appList = appRepository.findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                final List<Predicate> predicateList = new ArrayList<Predicate>();
                final Path<String> systemId_Exp = root.get("systemEntity").get("id");
                final Path<String> name_Exp = root.get("name");
                predicateList.add(cb.equal(systemId_Exp, systemId));
                predicateList.add(cb.equal(name_Exp, appName));
                final Predicate[] predicates = new Predicate[predicateList.size()];
                predicateList.toArray(predicates);
                return cb.and(predicates);
            }
        });
        if (appList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkAppUrl(final String systemId, final String url) {
        // Same check as checkAppName but on the URL. True means no app in the system uses this URL
        // yet.
        final List<App> appList = appRepository.findAll(new Specification<App>() {
            @Override
            public Predicate toPredicate(Root<App> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                final List<Predicate> predicateList = new ArrayList<Predicate>();
                final Path<String> systemId_Exp = root.get("systemEntity").get("id");
                final Path<String> url_Exp = root.get("url");
                predicateList.add(cb.equal(systemId_Exp, systemId));
                predicateList.add(cb.equal(url_Exp, url));
                final Predicate[] predicates = new Predicate[predicateList.size()];
                predicateList.toArray(predicates);
                return cb.and(predicates);
            }
        });
        if (appList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<App> findAll() {
        final Sort sort = new Sort(Sort.Direction.DESC, "createDateTime");
        return appRepository.findAll(sort);
    }

    @Override
    public App findByName(String appName) {
        return appRepository.findByName(appName);
    }

    @Override
    public List<App> findByAppName(String keyword, List<String> appNames) {
        // A null or empty keyword returns null rather than an empty list, so callers must check
        // for null.
        if (keyword != null && keyword.length() > 0) {
            return appRepository.findByAppName(keyword, appNames);
        }
        return null;
    }

    @Override
    public List<App> findAllByAppName(String appName) {
        // As with findByAppName, an empty or null name gives null, not an empty list.
        if (appName != null && appName.length() > 0) {
            return appRepository.findAllByAppName(appName);
        }
        return null;
    }

    @Override
    public Integer getCountBySystemId(String systemId) {
        return appRepository.getCountBySystemId(systemId);
    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", allEntries = true)
    public void disableAppBySystemId(String systemId) {
        List<App> appsBySystemId = appRepository.findBySystemId(systemId);
        for (App app : appsBySystemId) {
            Integer appEnabled = app.getEnabled();
            // Only enabled apps (1) are changed, to 1 + 2 = 3, which marks them disabled along
            // with their system. Apps already at 0 keep 0, which lets enableAppBySystemId tell the
            // two cases apart.
            if (appEnabled == 1) {
                app.setEnabled(appEnabled + 2);
                appRepository.save(app);
            }
        }
    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", allEntries = true)
    public void enableAppBySystemId(String systemId) {
        List<App> appsBySystemId = appRepository.findBySystemId(systemId);
        for (App app : appsBySystemId) {
            Integer appEnabled = app.getEnabled();
            // Only apps at 3, disabled along with their system, come back to 1. For example, apps
            // at 1 and 0 become 3 and 0 when the system is disabled, and then 1 and 0 when it is
            // enabled again.
            if (appEnabled == 3) {
                app.setEnabled(1);
                appRepository.save(app);
            }
        }
    }

    @Override
    public List<App> getAppListByChecked(Integer ischecked) {
        return appRepository.getAppListByChecked(ischecked);
    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", allEntries = true)
    public void refreshAppIconData() {
        InputStream inputStream = null;
        // Loads every app and stores its icon file from the file store as Base64 text. The whole
        // cache is cleared because every cached app may change.
        List<App> apps = appRepository.findAll();
        for (App app : apps) {
            try {
                byte[] b = y9FileStoreService.downloadFileToBytes(app.getIcon());
                String iconData = Base64.encodeToString(b);
                app.setIconData(iconData);
                appRepository.save(app);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<App> getAccessApp(String tenantId, String personId, String systemId) {
        String rc7permissionAppTbid = "";
        // 获取用户包含的资源
        List<Resource> resourceList = new ArrayList<Resource>();
        // Fetches the resources the person may browse ("BROWSE") in tenantId, also passing the
        // tenant id bound to the current thread.
        resourceList = GarvolorUtil.getAccessControlService().getSubResources(tenantId, personId,
                "browse".toUpperCase(), Y9ThreadLocalHolder.getTenantId());
        String entryId = "";
        for (Resource r : resourceList) {
            // 获取用户包含的链接
            entryId = tenantAppListService.getAppIdById(r.getID());
            // Builds a comma-separated list of app ids. A resource with no app id adds an empty
            // segment. For example, ids "a" and "b" give "a,b,".
            rc7permissionAppTbid = rc7permissionAppTbid + (entryId == null ? "" : entryId) + ",";
        }
        rc7permissionAppTbid = rc7permissionAppTbid.trim();
        // 去除最后一个字符，如果有的话
        if (rc7permissionAppTbid.endsWith(",")) {
            rc7permissionAppTbid = rc7permissionAppTbid.substring(0, rc7permissionAppTbid.length() - 1);
        }
        // 我的应用,按tabindex排序
        AppSpecification appSpec = new AppSpecification(rc7permissionAppTbid, systemId);
        // Results follow the apps' tabindex, lowest first.
        Sort sort = new Sort(Sort.Direction.ASC, "tabindex");
        List<App> appList = appRepository.findAll(appSpec, sort);

        return appList;
    }

    @Override
    public List<String> getAppIdList(List<App> appList) {
        List<String> appIds = new ArrayList<String>();
        // A null input gives null, and any other input gives the ids in the same order as the
        // apps.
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
        String rc7permissionAppTbid = "";
        String entryId = "";
        if (resourceList == null) {
            return null;
        }
        for (Resource r : resourceList) {
            // 获取用户包含的链接
            entryId = tenantAppListService.getAppIdById(r.getID());
            rc7permissionAppTbid = rc7permissionAppTbid + (entryId == null ? "" : entryId) + ",";
        }
        rc7permissionAppTbid = rc7permissionAppTbid.trim();
        // 去除最后一个字符，如果有的话
        if (rc7permissionAppTbid.endsWith(",")) {
            rc7permissionAppTbid = rc7permissionAppTbid.substring(0, rc7permissionAppTbid.length() - 1);
        }
        // 我的应用,按tabindex排序
        AppSpecification appSpec = new AppSpecification(rc7permissionAppTbid, systemId);
        Sort sort = new Sort(Sort.Direction.ASC, "tabindex");
        List<App> appList = appRepository.findAll(appSpec, sort);

        return appList;
    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", key = "#id")
    public void updateAppStarnum(Double starnum, Integer evaluatenum, String id) {
        // Both values replace the stored ones rather than being added to them. An unknown id does
        // nothing.
        App app = appRepository.getById(id);
        if (app != null) {
            app.setEvaluatenum(evaluatenum);
            app.setStarnum(starnum);
            appRepository.save(app);
        }
    }

    @Override
    @Transactional(readOnly = false)
    @CacheEvict(value = "y9cache_orgApp", key = "#id")
    public void updateAppUseCount(Integer usecount, String id) {
        // Sets the use count to the given total rather than adding to it. An unknown id does
        // nothing.
        App app = appRepository.getById(id);
        if (app != null) {
            app.setUsecount(usecount);
            appRepository.save(app);
        }
    }

    @Override
    public List<App> getListByCustomID(String customID) {
        return appRepository.getListByCustomID(customID);
    }

    @Override
    public List<App> findBySystemID(String systemID) {
        // Unpaged list of every app in the system, from the same repository query that
        // disableAppBySystemId and enableAppBySystemId use.
        return appRepository.findBySystemId(systemID);
    }

}
