/*
 * Applies a system's full SQL script to a chosen data source and records that the script was
 * synced. The endpoint finds the highest-version script stored under type "all" and downloads its
 * text from the file store. It reads the database dialect from the target data source, splits the
 * script into statements for that dialect and executes them as a batch of DDL. Only after that
 * does it mark the script synced and copy its version onto the system entity. Every exception
 * becomes a code-500 failure result.
 */
package net.garvolor.y9public.controller;

import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.y9.sqlddl.DbMetaDataUtil;
import net.garvolor.y9.util.Y9FileUtil;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.SystemSqlFile;
import net.garvolor.y9public.service.DataSourceService;
import net.garvolor.y9public.service.SystemEntityService;
import net.garvolor.y9public.service.SystemSqlFileService;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/rest/initDataBase")
public class InitDataBaseController {

	@Autowired
	private DataSourceService dataSourceService;

	@Autowired
	private SystemEntityService systemEntityService;

	@Resource(name = "systemSqlFileService")
	private SystemSqlFileService systemSqlFileService;

	@Resource(name = "y9FileStoreService")
	private Y9FileStoreService y9FileStoreService;

	@RiseLog(operateType = "增加", operateName = "初始化数据库结构")
	@RequestMapping("/dbSchemaSync")
	public Y9Result<String> dbSchemaSync(@RequestParam String dsId, @RequestParam String systemId) {
		Y9Result<String> y9Result = new Y9Result<>();
		// The result starts as code 200 with success false, so the early return when no script
		// exists reports failure while still using code 200.
		y9Result.setCode(200);
		y9Result.setSuccess(false);
		y9Result.setData("同步失败！");
		y9Result.setMsg("同步失败！");

		try {
			SystemSqlFile systemSqlFile = systemSqlFileService.findOne4MaxVersion(systemId, "all");
			if (null == systemSqlFile) {
				y9Result.setSuccess(false);
				y9Result.setData("同步失败：该系统不存在全量的sql文件");
				y9Result.setMsg("同步失败：该系统不存在全量的sql文件");
				return y9Result;
			}

			String content = y9FileStoreService.downloadFileToString(systemSqlFile.getFileStoreId());

			// The dialect comes from the target data source itself, so the script is filtered for
			// the database actually being changed.
			DataSource dataSource = dataSourceService.getDataSource(dsId);
			String dialectName = DbMetaDataUtil.getDatabaseDialectName(dataSource);
			List<String> sqlList = Y9FileUtil.loadSql(content, dialectName);
			DbMetaDataUtil.batchExecuteDDL(dataSource, sqlList);

			// This point is reached only if batchExecuteDDL returns normally, so a DDL exception
			// leaves the sync flag and the system's recorded version untouched.
			systemSqlFile.setSync(true);
			systemSqlFileService.save(systemSqlFile);
			SystemEntity systemEntity = systemEntityService.getSystemEntityById(systemId);
			systemEntity.setSqlFileVersion(systemSqlFile.getVersion());
			systemEntityService.save(systemEntity);

			y9Result.setSuccess(true);
			y9Result.setData("同步成功！");
			y9Result.setMsg("同步成功！");
		} catch (Exception e) {
			// Any failure in downloading, DDL execution or saving ends here, with the exception
			// message passed back to the caller.
			e.printStackTrace();
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setData("同步失败！");
			y9Result.setMsg("同步失败!错误原因为： " + e.getMessage());
		}
		return y9Result;
	}

}
