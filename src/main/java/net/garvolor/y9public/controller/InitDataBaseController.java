/*
 * Applies a system's stored SQL script to a chosen data source to build its database structure,
 * then records the applied version. The handler finds the script record, downloads its text from
 * file storage, splits it into statements for the target database's dialect and runs them as a
 * batch. Only after that does it mark the script synced and copy its version onto the system
 * entity. Each outcome is returned as a JSON map with success and msg keys.
 */
package net.garvolor.y9public.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.y9.sqlddl.DbMetaDataUtil;
import net.garvolor.y9.util.Y9FileUtil;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.SystemSqlFile;
import net.garvolor.y9public.service.DataSourceService;
import net.garvolor.y9public.service.SystemEntityService;
import net.garvolor.y9public.service.SystemSqlFileService;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 初始数据库
 *
 */
@Controller
@RequestMapping(value = "/admin/initDataBase")
public class InitDataBaseController {
    @Autowired
    private DataSourceService dataSourceService;

    @Autowired
    private SystemEntityService systemEntityService;

    @Resource(name = "systemSqlFileService")
    private SystemSqlFileService systemSqlFileService;

    @Resource(name = "y9FileStoreService")
    private Y9FileStoreService y9FileStoreService;

    @RiseLog(
            operateType = "增加",
            operateName = "初始化数据库结构"
    )
    @RequestMapping(value = "/dbSchemaSync")
    @ResponseBody
    public Map<String, Object> dbSchemaSync(@RequestParam String dsId, @RequestParam String systemId) {
        Map<String, Object> map = new HashMap<>(16);
        // Defaults to failure so that any early return that does not set these keys still reports
        // a failed sync.
        map.put("success", false);
        map.put("msg", "同步失败！");
        try {
            SystemSqlFile systemSqlFile = this.systemSqlFileService.findOne4MaxVersion(systemId, "all");
            // With no "all" script record there is nothing to apply, so the handler returns before
            // touching the data source.
            if (null == systemSqlFile) {
                map.put("success", false);
                map.put("msg", "同步失败：该系统不存在全量的sql文件");
                return map;
            }
            String content = this.y9FileStoreService.downloadFileToString(systemSqlFile.getFileStoreId());
            DataSource dataSource = this.dataSourceService.getDataSource(dsId);
            // The dialect is read from the live data source so that loadSql can pick the
            // statements for that database.
            String dialectName = DbMetaDataUtil.getDatabaseDialectName(dataSource);
            List<String> sqlList = Y9FileUtil.loadSql(content, dialectName);
            DbMetaDataUtil.batchExecuteDDL(dataSource, sqlList);
            // These updates run only if the batch above did not throw, so a failed DDL run leaves
            // the sync flag and the system's version unchanged.
            systemSqlFile.setSync(true);
            this.systemSqlFileService.save(systemSqlFile);
            SystemEntity systemEntity = this.systemEntityService.getSystemEntityById(systemId);
            systemEntity.setSqlFileVersion(systemSqlFile.getVersion());
            this.systemEntityService.save(systemEntity);
            map.put("success", true);
            map.put("msg", "同步成功！");
        } catch (Exception e) {
            e.printStackTrace();
            map.put("success", false);
            // The exception message is appended so the caller can see why the sync failed.
            map.put("msg", "同步失败： " + e.getMessage());
        }
        return map;
    }
}
