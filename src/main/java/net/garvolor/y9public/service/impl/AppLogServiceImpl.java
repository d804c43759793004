/*
 * Keeps one log record per app and version, and reads those records back. A save looks up the
 * record for the app's id and version. If one exists, it is overwritten with the app's current
 * fields; if not, a new record is created. Reads can page an app's logs newest first, count them,
 * or fetch one by version or by id.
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

@Service(value = "appLogService")
public class AppLogServiceImpl implements AppLogService {

    @Autowired
    private AppLogRepository appLogRepository;

    @Override
    public Page<AppLog> findAllByAppId(int page, int rows, String appId) {
        // Callers pass a 1-based page but PageRequest counts from 0, so page 1 maps to index 0.
        // Each page holds rows records, sorted by operatorTime descending so the newest come
        // first.
        Pageable pageable = PageRequest.of(page - 1, rows, new Sort(Sort.Direction.DESC, "operatorTime"));
        return appLogRepository.findByAppId(appId, pageable);
    }

    @Override
    public AppLog findByAppIdAndVersion(String appId, Double version) {
        return appLogRepository.findByAppIdAndVersion(appId, version);
    }

    @Override
    public void saveAppLog(App app, String operator) {
        // This lookup decides between insert and overwrite, so saving the same app version twice
        // reuses that row instead of adding a second one.
        AppLog appLog = appLogRepository.findByAppIdAndVersion(app.getId(), app.getVersion());
        if (appLog == null) {
            appLog = new AppLog(Y9Guid.genGuid32(), app.getId(), app.getName(), app.getIcon(), app.getUrl(), app.getEnabled(), app
                .getOpentype(), app.getKindid(), app.getTabindex(), operator, new Date(), app.getDescription(), app.getVersion(),
                app.getCreateDateTime(), app.getUpdateDateTime(), app.getIconData());
        } else {
            // Reusing the found id makes save replace that record's contents. The operator and the
            // operator time are set afresh.
            appLog = new AppLog(appLog.getId(), app.getId(), app.getName(), app.getIcon(), app.getUrl(), app.getEnabled(), app
                .getOpentype(), app.getKindid(), app.getTabindex(), operator, new Date(), app.getDescription(), app.getVersion(),
                app.getCreateDateTime(), app.getUpdateDateTime(), app.getIconData());
        }
        appLogRepository.save(appLog);
    }

    @Override
    public long countByAppId(String appId) {
        return appLogRepository.countByAppId(appId);
    }

    @Override
    public AppLog getAppLogById(String id) {
        // Returns null rather than an empty Optional when no row has the id.
        return appLogRepository.findById(id).orElse(null);
    }

}
