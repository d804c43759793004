/*
 * Links apps to folders and keeps each folder's apps in order by tabIndex. saveOrUpdate adds each
 * app that is not yet in the folder at the end of that order, and removes the app's desktop icon
 * order record. saveOrder renumbers mappings by their position in the given array. The read
 * methods return mappings sorted by tabIndex. The delete methods remove mappings by app, by folder
 * or by id.
 */
package net.garvolor.y9public.service.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.AppFolderMapping;
import net.garvolor.y9public.entity.AppIconOrder;
import net.garvolor.y9public.repository.AppFolderMappingRepository;
import net.garvolor.y9public.repository.AppIconOrderRepository;
import net.garvolor.y9public.service.AppFolderMappingService;
import net.garvolor.y9public.service.AppIconOrderService;
import net.garvolor.y9public.service.AppService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 应用文件夹与应用的关系服务实现类
 *
 */
@Service("appFolderMappingService")
public class AppFolderMappingServiceImpl implements AppFolderMappingService {

    @Autowired
    private AppService appService;
    @Autowired
    private AppFolderMappingRepository appFolderMappingRepository;
    @Autowired
    private AppIconOrderService appIconOrderService;
    @Autowired
    private AppIconOrderRepository appIconOrderRepository;

    @Override
    @Transactional(readOnly = false)
    public void saveOrUpdate(String[] appIDs, String folderId) {
        // The formatter is created for each call because SimpleDateFormat is not thread-safe, so
        // it must not be shared between calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        AppFolderMapping afm;
        App app;

        for (int i = 0; i < appIDs.length; i++) {
            // The app is resolved first, and the mapping is matched on the app's own id. An app
            // already in the folder is skipped, as is a duplicate id in appIDs, so repeated calls
            // add nothing twice.
            app = appService.getAppById(appIDs[i]);
            afm = appFolderMappingRepository.findByAppFolderIdAndAppId(folderId, app.getId());
            if (afm == null) {
                afm = new AppFolderMapping();
                afm.setId(Y9Guid.genGuid32());
                afm.setAppFolderId(folderId);
                afm.setAppId(app.getId());
                afm.setCreateDateTime(simpleDateFormat.format(new Date()));
                // The highest current tabIndex is read after each save, so apps added in one call
                // get consecutive slots. An empty folder gives 0 + 1 = 1, and a folder whose
                // highest slot is 4 gives 5.
                AppFolderMapping fm = appFolderMappingRepository.findTopByAppFolderIdOrderByTabIndexDesc(folderId);
                Integer maxTabIndex = (fm != null) ? fm.getTabIndex() : 0;
                afm.setTabIndex(maxTabIndex + 1);
                appFolderMappingRepository.save(afm);

                // 将桌面应用排序entity删除
                AppIconOrder appIconOrder = appIconOrderService.findByAppId(app.getId());
                if (appIconOrder != null) {
                    appIconOrderRepository.deleteById(appIconOrder.getId());
                }
            }
        }
    }

    @Override
    public List<AppFolderMapping> findByFolderIdList(String folderId) {
        return appFolderMappingRepository.findByAppFolderIdOrderByTabIndex(folderId);
    }

    @Override
    public List<String> getAppIdByAppFolderId(String appFolderId) {
        List<AppFolderMapping> fms = appFolderMappingRepository.findByAppFolderIdOrderByTabIndex(appFolderId);
        if (fms != null) {
            // The stream keeps the repository's tabIndex order, so the ids come back in the
            // folder's display order.
            return fms.stream().map(AppFolderMapping::getAppId).collect(Collectors.toList());
        }
        return new ArrayList<>();

    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByAppId(String appId) {
        // This matches every folder the app belongs to, so the app is removed from all of them.
        List<AppFolderMapping> folderList = appFolderMappingRepository.findByAppIdOrderByTabIndex(appId);
        if (folderList != null) {
            appFolderMappingRepository.deleteAll(folderList);
        }
    }

    @Override
    public void saveOrder(String[] IDs) {
        AppFolderMapping afm;
        // Each id must name an existing mapping. Position becomes tabIndex starting at 0, so ids
        // [a, b, c] get 0, 1 and 2, while saveOrUpdate numbers new entries from 1.
        for (int i = 0; i < IDs.length; i++) {
            afm = appFolderMappingRepository.findById(IDs[i]).orElse(null);
            afm.setTabIndex(i);
            appFolderMappingRepository.save(afm);
        }
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteById(String id) {
        appFolderMappingRepository.deleteById(id);
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteByAppFolderId(String appFolderId) {
        // Every app mapping of the folder is deleted, but the apps themselves are kept.
        List<AppFolderMapping> folderList = appFolderMappingRepository.findByAppFolderIdOrderByTabIndex(appFolderId);
        if (folderList != null) {
            appFolderMappingRepository.deleteAll(folderList);
        }
    }
}
