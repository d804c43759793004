/*
 * Keeps a history of app records as AppLog entries, one per app id and version, and serves paged,
 * counted and single-entry reads over that history through the injected repository. Saving copies
 * every field of the given App into an AppLog stamped with the operator and the current time, and
 * overwrites any existing entry for the same id and version by reusing its id. Reads go straight
 * to the repository, with listings sorted newest operation first.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.AppLog;
import net.garvolor.y9public.repository.AppLogRepository;
import net.garvolor.y9public.service.AppLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("appLogService")
public class AppLogServiceImpl implements AppLogService {

    @Autowired
    private AppLogRepository appLogRepository;

    @Override
    public Page<AppLog> findAllByAppId(int pageNum, int pageSize, String appId) {
        // page numbers start at 1; anything below is treated as the first page
        int page = 0;
        if (pageNum > 0) {
            // Converts to Spring Data's zero-based page index, so requested page 3 becomes index
            // 2.
            page = pageNum - 1;
        }
        Pageable pageable = PageRequest.of(page, pageSize, Sort.by(Sort.Direction.DESC, "operatorTime"));
        return appLogRepository.findByAppId(appId, pageable);
    }

    @Override
    public AppLog findByAppIdAndVersion(String appId, Double version) {
        return appLogRepository.findByAppIdAndVersion(appId, version);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveAppLog(App app, String operator) {
        // Looking up by app id and version first means saving the same version twice replaces that
        // entry rather than adding a second one.
        AppLog appLog = appLogRepository.findByAppIdAndVersion(app.getId(), app.getVersion());
        if (appLog == null) {
            appLog = new AppLog(Y9Guid.genGuid32(), app.getId(), app.getName(), app.getIcon(), app.getUrl(),
                    app.getEnabled(), app.getOpentype(), app.getKindid(), app.getTabindex(), operator, new Date(),
                    app.getDescription(), app.getVersion(), app.getCreateDateTime(), app.getUpdateDateTime(),
                    app.getIconData());
        } else {
            appLog = new AppLog(appLog.getId(), app.getId(), app.getName(), app.getIcon(), app.getUrl(),
                    app.getEnabled(), app.getOpentype(), app.getKindid(), app.getTabindex(), operator, new Date(),
                    app.getDescription(), app.getVersion(), app.getCreateDateTime(), app.getUpdateDateTime(),
                    app.getIconData());
        }
        appLogRepository.save(appLog);
    }

    @Override
    public long countByAppId(String appId) {
        return appLogRepository.countByAppId(appId);
    }

    @Override
    public AppLog getAppLogById(String id) {
        // Returns null instead of throwing when no entry has this id.
        return appLogRepository.findById(id).orElse(null);
    }
}
