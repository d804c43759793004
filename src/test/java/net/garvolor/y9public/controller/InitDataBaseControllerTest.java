/*
 * Drives the dbSchemaSync endpoint against a second MySQL database registered through
 * DataSourceService, with SQL scripts held in the file store and linked to a system by
 * SystemSqlFile rows. The test first checks that only the highest-versioned full ("all") script
 * runs and that its sync flag and the system's version are updated. It then checks that a system
 * with only an incremental ("add") script is refused. Last, it checks the life of the cached Druid
 * pool. These steps share the "idb-ds" pool and its tables, so they must run in the order written.
 */
package net.garvolor.y9public.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.nio.charset.StandardCharsets;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.y9public.entity.DataSourceDefine;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.SystemSqlFile;
import net.garvolor.y9public.repository.DataSourceRepository;
import net.garvolor.y9public.repository.SystemEntityRepository;
import net.garvolor.y9public.repository.SystemSqlFileRepository;
import net.garvolor.y9public.service.DataSourceService;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.alibaba.druid.pool.DruidDataSource;

class InitDataBaseControllerTest extends Y9PublicTestBase {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    Y9FileStoreService y9FileStoreService;

    @Autowired
    DataSourceService dataSourceService;

    @Autowired
    SystemSqlFileRepository systemSqlFileRepository;

    @Autowired
    SystemEntityRepository systemEntityRepository;

    @Autowired
    DataSourceRepository dataSourceRepository;

    @Value("${spring.datasource.url}")
    String publicUrl;

    /**
     * Saves a system whose name is the same as its id.
     */
    private void system(String id) {
        SystemEntity s = new SystemEntity();
        s.setId(id);
        s.setName(id);
        systemEntityRepository.save(s);
    }

    /**
     * Uploads the script as UTF-8 bytes under "sql/<systemId>" with the file name "<id>.sql" and
     * stores the returned id; sync starts false, so the assertions can tell which file got marked.
     */
    private void sqlFile(String id, String systemId, String type, String version, String script) throws Exception {
        SystemSqlFile f = new SystemSqlFile();
        f.setId(id);
        f.setSystemId(systemId);
        f.setType(type);
        f.setVersion(version);
        f.setSync(false);
        f.setFileStoreId(y9FileStoreService.uploadFile(script.getBytes(StandardCharsets.UTF_8), "sql/" + systemId, id + ".sql"));
        systemSqlFileRepository.save(f);
    }

    /**
     * Uses MySQL's SHOW TABLES LIKE, where the name is a pattern: an underscore in it matches any
     * one character.
     */
    private boolean tableExists(JdbcTemplate target, String table) {
        return !target.queryForList("show tables like ?", table).isEmpty();
    }

    @Test
    void highestFullSqlFileIsRunOnTheTargetDataSource() throws Exception {
        // a second database beside the public one
        DataSourceDefine ds = new DataSourceDefine();
        ds.setId("idb-ds");
        ds.setType(2);
        // Adds "_idb" to the database name just before the query string, so ".../y9?useSSL=false"
        // becomes ".../y9_idb?useSSL=false"; a URL without "?" stays unchanged.
        ds.setUrl(publicUrl.replaceFirst("(/[^/?]+)\\?", "$1_idb?"));
        ds.setUsername("root");
        ds.setPassword("");
        ds.setInitialSize(1);
        ds.setMaxActive(2);
        ds.setMinIdle(1);
        dataSourceService.saveDataSource(ds);
        // This is the pool the service built for the definition, the same one the later steps
        // compare.
        JdbcTemplate target = new JdbcTemplate(dataSourceService.getDataSource("idb-ds"));
        // Drops the tables left by any earlier run, so the existence checks reflect this run only.
        target.execute("drop table if exists IDB_T9, IDB_T10, IDB_T10B, IDB_ADD");

        system("idb-s1");
        // A lower full version, which must not run once version 10 exists.
        sqlFile("idb-f9", "idb-s1", "all", "9", "create table IDB_T9 (ID varchar(38));");
        // The script holds a line comment, a block comment and a semicolon inside a quoted
        // default, so both tables appear only if these do not break the splitting into statements.
        sqlFile("idb-f10", "idb-s1", "all", "10",
            "-- version 10\ncreate table IDB_T10 (ID varchar(38) primary key, NAME varchar(50) default 'a;b');\n"
                + "/* second */ create table IDB_T10B (ID varchar(38));\n");
        // An incremental file with a version above both full files, which is still expected not to
        // run.
        sqlFile("idb-fadd", "idb-s1", "add", "11", "create table IDB_ADD (ID varchar(38));");

        mockMvc.perform(get("/admin/initDataBase/dbSchemaSync").param("dsId", "idb-ds").param("systemId", "idb-s1"))
            .andExpect(content().json("{\"success\":true,\"msg\":\"同步成功！\"}", true));
        assertTrue(tableExists(target, "IDB_T10"));
        assertTrue(tableExists(target, "IDB_T10B"));
        assertFalse(tableExists(target, "IDB_T9"));
        assertFalse(tableExists(target, "IDB_ADD"));
        // Only the file that ran is marked as synced.
        assertTrue(systemSqlFileRepository.findById("idb-f10").get().getSync());
        assertFalse(systemSqlFileRepository.findById("idb-f9").get().getSync());
        // The system records the version of the script that ran.
        assertEquals("10", systemEntityRepository.findById("idb-s1").get().getSqlFileVersion());

        // a system with only an incremental file: nothing runs
        system("idb-s2");
        sqlFile("idb-fadd2", "idb-s2", "add", "1", "create table IDB_ADD (ID varchar(38));");
        // The endpoint answers success false with a message saying the system has no full SQL
        // file.
        mockMvc.perform(get("/admin/initDataBase/dbSchemaSync").param("dsId", "idb-ds").param("systemId", "idb-s2"))
            .andExpect(content().json("{\"success\":false,\"msg\":\"同步失败：该系统不存在全量的sql文件\"}", true));
        assertFalse(tableExists(target, "IDB_ADD"));
        // The system's version stays null when nothing runs.
        assertNull(systemEntityRepository.findById("idb-s2").get().getSqlFileVersion());

        // an edited definition gets a new pool and the old one is closed, as is the pool of a deleted definition
        DruidDataSource old = (DruidDataSource)dataSourceService.getDataSource("idb-ds");
        DataSourceDefine edited = dataSourceService.getDataSourceById("idb-ds");
        edited.setMaxActive(3);
        // The save goes through the repository and not the service, yet the next getDataSource is
        // expected to notice the change and build a new pool.
        dataSourceRepository.save(edited);
        DruidDataSource rebuilt = (DruidDataSource)dataSourceService.getDataSource("idb-ds");
        assertNotSame(old, rebuilt);
        assertTrue(old.isClosed());
        // The rebuilt pool points at the same database, so the table made earlier is still there.
        assertTrue(tableExists(new JdbcTemplate(rebuilt), "IDB_T10"));
        dataSourceService.deleteDataSource("idb-ds");
        assertTrue(rebuilt.isClosed());
    }
}
