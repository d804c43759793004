/*
 * Manages app folders. Listing comes as pages sorted oldest first or as a full list sorted newest
 * first. Saving creates or updates a folder and falls back to the configured default icon when no
 * preview is given. Deleting clears the folder's icon order and app mappings before it removes the
 * folder row, all in one transaction.
 */
package net.garvolor.y9public.service.impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.AppFolder;
import net.garvolor.y9public.entity.AppIcon;
import net.garvolor.y9public.repository.AppFolderRepository;
import net.garvolor.y9public.service.AppFolderMappingService;
import net.garvolor.y9public.service.AppFolderService;
import net.garvolor.y9public.service.AppIconOrderService;
import net.garvolor.y9public.service.AppIconService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 应用文件夹服务实现类
 *
 */
@Service("appFolderService")
public class AppFolderServiceImpl implements AppFolderService {

    @Autowired
    private AppFolderRepository appFolderRepository;

    @Autowired
    private Y9ConfigurationProperties y9conf;

    @Autowired
    private AppIconService appIconService;
    @Autowired
    private AppIconOrderService appIconOrderService;
    @Autowired
    private AppFolderMappingService appFolderMappingService;

    @Override
    public Page<AppFolder> findAllAppFolder(int page, int rows) {
        // The caller's page is 1-based, and anything below 1 is clamped to 1. PageRequest counts
        // from 0, so page 1 maps to index 0.
        if (page < 1) {
            page = 1;
        }
        Pageable pageable = PageRequest.of(page - 1, rows, new Sort(Direction.ASC, "createDateTime"));
        return appFolderRepository.findAll(pageable);
    }

    @Override
    public AppFolder findByAppFolderId(String appFolderId) {
        return appFolderRepository.findById(appFolderId).orElse(null);
    }

    @Override
    public List<AppFolder> getAllAppFolderList() {
        return appFolderRepository.findAll(new Sort(Direction.DESC, "createDateTime"));
    }

    @Override
    public AppFolder saveAppFolder(String id, String folderName, String preView, String iconData) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = simpleDateFormat.format(new Date());
        AppFolder appFolder = new AppFolder();
        // A non-blank id loads the existing folder and keeps its original creation time. Otherwise
        // a new 32-character guid and creation time are set. The update time is set in both cases.
        if (StringUtils.isNotBlank(id)) {
            appFolder = appFolderRepository.findById(id).orElse(null);
        } else {
            appFolder.setId(Y9Guid.genGuid32());
            appFolder.setCreateDateTime(today);
        }
        appFolder.setUpdateDateTime(today);
        appFolder.setFolderName(folderName);
        // If no preview is given, the default icon path from configuration is used, but only when
        // an AppIcon exists at that path. Otherwise the icon fields stay as they were.
        if (preView == null || preView.isEmpty()) {
            String defaultAppIcon = y9conf.getCommon().getDefaultAppIcon();
            AppIcon appIcon = appIconService.findByPath(defaultAppIcon);
            if (appIcon != null) {
                appFolder.setIcon(defaultAppIcon);
                appFolder.setIconData(appIcon.getIconData());
            }
        } else {
            appFolder.setIcon(preView);
            appFolder.setIconData(iconData);
        }

        appFolderRepository.save(appFolder);

        return null;
    }

    @Override
    @Transactional(readOnly = false)
    public void deleteById(String id) {
        // Dependent icon order and mapping rows are deleted before the folder itself.
        appIconOrderService.deleteByAppFolderId(id);

        // 删除应用文件夹时，需要同时删除关系表数据
        appFolderMappingService.deleteByAppFolderId(id);
        appFolderRepository.deleteById(id);
    }

}
