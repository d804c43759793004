/*
 * Links apps to app folders. saveOrUpdate loads each app through AppService and adds a mapping
 * only when the folder does not already hold that app. Each new mapping goes after the folder's
 * highest tab index, and the app's icon order entry is then deleted through the repository. The
 * other methods read the mappings or app ids of a folder, or remove all mappings of one app.
 */
package net.garvolor.y9public.service.impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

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
    public void saveOrUpdate(String[] appIDs, String folderId) {
        // Built once per call and reused as the createDateTime text for every new mapping in the
        // loop.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < appIDs.length; i++) {
            // The app must exist, because its id is read straight from the result.
            App app = appService.getAppById(appIDs[i]);
            AppFolderMapping afm = appFolderMappingRepository.findByAppFolderIdAndAppId(folderId, app.getId());
            // An app already in this folder gets no second row and keeps its tab index and its
            // icon order entry.
            if (afm == null) {
                AppFolderMapping appFolderMapping = new AppFolderMapping();
                appFolderMapping.setId(Y9Guid.genGuid32());
                appFolderMapping.setAppFolderId(folderId);
                appFolderMapping.setAppId(app.getId());
                appFolderMapping.setCreateDateTime(simpleDateFormat.format(new Date()));
                Integer maxTabIndex = appFolderMappingRepository.getMaxTabIndexByAppFolderId(folderId);
                // New mappings follow the current maximum, so a maximum of 4 gives 5. An empty
                // folder yields null and starts at 0. The maximum is read again for each app, so
                // earlier saves in the same loop are counted.
                appFolderMapping.setTabIndex(maxTabIndex != null ? maxTabIndex + 1 : 0);
                appFolderMappingRepository.save(appFolderMapping);
                // an app moved into a folder no longer keeps its own icon order entry
                AppIconOrder appIconOrder = appIconOrderService.findByAppId(app.getId());
                if (appIconOrder != null) {
                    appIconOrderRepository.deleteById(appIconOrder.getId());
                }
            }
        }
    }

    @Override
    public List<AppFolderMapping> findByFolderIdList(String folderId) {
        return appFolderMappingRepository.findByAppFolderId(folderId);
    }

    @Override
    public List<String> getAppIdByAppFolderId(String appFolderId) {
        return appFolderMappingRepository.getAppIdByAppFolderId(appFolderId);
    }

    @Override
    public void deleteByAppId(String appId) {
        List<AppFolderMapping> folderList = appFolderMappingRepository.findByAppId(appId);
        // Deletes every mapping the app has in any folder. An app in no folder deletes nothing.
        if (folderList != null) {
            appFolderMappingRepository.deleteAll(folderList);
        }
    }

}
