/*
 * Manages stored data source definitions and the live connection pools built from them, and
 * creates or drops per-tenant databases on the shared public connection. Definitions are saved
 * with a Base64-encoded password, which is decoded only when getDataSource builds a pool.
 * getDataSource keeps two maps keyed by definition id, one holding the pool and one holding the
 * definition it was built from, and rebuilds the pool when the stored row differs;
 * deleteDataSource clears both maps. createTenantDefaultDataSource branches on the public pool's
 * database type to run MySQL, Oracle or Kingbase DDL and then saves a tenant definition, which
 * dropTenantDefaultDataSource reverses.
 */
package net.garvolor.y9public.service.impl;

import com.alibaba.druid.pool.DruidDataSource;
import com.google.common.collect.Maps;

import java.util.concurrent.ConcurrentMap;

import javax.sql.DataSource;

import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9Base64;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.DataSourceDefine;
import net.garvolor.y9public.repository.DataSourceRepository;
import net.garvolor.y9public.service.DataSourceService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.lookup.DataSourceLookup;
import org.springframework.jdbc.datasource.lookup.JndiDataSourceLookup;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dataSourceService")
public class DataSourceServiceImpl implements DataSourceService {

    @Autowired
    private DataSourceRepository datasourceRepository;
    @Autowired
    Y9ConfigurationProperties y9config;
    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;
    /**
     * Resolves type 1 definitions by JNDI name instead of building a Druid pool.
     */
    private DataSourceLookup dataSourceLookup = new JndiDataSourceLookup();
    /**
     * Holds the data sources handed out by getDataSource, keyed by definition id; Druid pools held
     * here are closed when they are replaced or deleted.
     */
    private ConcurrentMap<String, DataSource> dataSourceMap = Maps.newConcurrentMap();
    /**
     * Holds a snapshot of the definition each cached data source was built from, which is compared
     * with the stored row to decide whether to rebuild.
     */
    private ConcurrentMap<String, DataSourceDefine> dsMap = Maps.newConcurrentMap();

    public ConcurrentMap<String, DataSource> getDataSourceMap() {
        return dataSourceMap;
    }

    public void setDataSourceMap(ConcurrentMap<String, DataSource> dataSourceMap) {
        this.dataSourceMap = dataSourceMap;
    }

    public ConcurrentMap<String, DataSourceDefine> getDsMap() {
        return dsMap;
    }

    public void setDsMap(ConcurrentMap<String, DataSourceDefine> dsMap) {
        this.dsMap = dsMap;
    }
    @Override
    public Page<DataSourceDefine> getDataSourcePageList(int page, int rows) {
        // Takes a 1-based page with no sort, so the order is whatever the repository returns. Page
        // 0 or below gives a negative index, which PageRequest rejects with
        // IllegalArgumentException.
        Pageable pageable = PageRequest.of(page - 1, rows);
        return datasourceRepository.findAll(pageable);
    }
    
    @Override
    @Transactional(readOnly = false)
    public DataSourceDefine saveDataSource(DataSourceDefine entity) {
        DataSourceDefine df = null;
        if (null != entity) {
            // New definitions get a generated GUID, while a non-blank id makes save update the row
            // with that id.
            if (StringUtils.isBlank(entity.getId())) {
                entity.setId(Y9Guid.genGuid());
            }
            // Expects the plain password and stores its Base64 form, which getDataSource decodes
            // before building a pool. A null entity saves nothing and returns null.
            if (null != entity.getPassword()) {
                entity.setPassword(Y9Base64.encode(entity.getPassword()));
            }
            df = datasourceRepository.save(entity);
        }
        return df;
    }

    @Override
    public DataSourceDefine getDataSourceById(String id) {
        return datasourceRepository.findById(id).orElse(null);
    }
    
    @Override
    @Transactional(readOnly = false)
    public void deleteDataSource(String id) {
        // Removes the stored row first, then both cache entries, so a later getDataSource for this
        // id finds nothing. A removed Druid pool is closed, but a JNDI-looked-up data source is
        // not closed here.
        datasourceRepository.deleteById(id);
        dsMap.remove(id);
        DataSource dataSource = dataSourceMap.remove(id);
        if (dataSource instanceof DruidDataSource) {
            ((DruidDataSource) dataSource).close();
        }
    }

    @Override
    public synchronized DataSource getDataSource(String id) throws Exception {
        DataSource dataSource = dataSourceMap.get(id);
        DataSourceDefine ds =datasourceRepository.findById(id).orElse(null);
        DataSourceDefine dsd = dsMap.get(id);
        // A rebuild is needed when nothing is cached for the id or the stored row differs from the
        // cached snapshot. When a snapshot exists but the row is gone, ds is null and the cached
        // data source is returned unchanged.
        Boolean isUpdate = false;
        if (null == dsd) {
            isUpdate = true;
        } else if(null != ds) {
            // Type 1 compares only the JNDI name. Every other type compares URL, pool sizes,
            // username, the still-encoded password and type, so a change to any of these rebuilds
            // the pool.
            switch (ds.getType()) {
                case 1:
                    if (dsd.getType() != 1) {
                        isUpdate = true;
                    }
                    if (!ds.getJndiName().equals(dsd.getJndiName())) {
                        isUpdate = true;
                    }
                    break;
                default:
                    if (!ds.getUrl().equals(dsd.getUrl())) {
                        isUpdate = true;
                    }
                    if (!ds.getInitialSize().equals(dsd.getInitialSize())) {
                        isUpdate = true;
                    }
                    if (!ds.getMaxActive().equals(dsd.getMaxActive())) {
                        isUpdate = true;
                    }
                    if (!ds.getMinIdle().equals(dsd.getMinIdle())) {
                        isUpdate = true;
                    }
                    if (!ds.getUsername().equals(dsd.getUsername())) {
                        isUpdate = true;
                    }
                    if (!ds.getPassword().equals(dsd.getPassword())) {
                        isUpdate = true;
                    }
                    if (!ds.getType().equals(dsd.getType())) {
                        isUpdate = true;
                    } else if (ds.getType().intValue() == 1) {
                        if (!ds.getJndiName().equals(dsd.getJndiName())) {
                            isUpdate = true;
                        }
                    }
                    
                    break;
            }
        }
        if(isUpdate) {
            // Builds from the freshly read row, so the row must exist here; an id with neither a
            // cached snapshot nor a stored row ends in a NullPointerException.
            Integer type = ds.getType();
            if (type == 1) {
                try {
                    dataSource =dataSourceLookup.getDataSource(ds.getJndiName());
                } catch (Exception e) {
                    throw new Exception(e);
                }
            } else {
                // Each pool validates connections on borrow, on return and while idle, using the
                // query set below. The driver class is set only when the definition names one.
                DruidDataSource  druidDataSource = new DruidDataSource();
                if (StringUtils.isNotBlank(ds.getDriver())) {
                    druidDataSource.setDriverClassName(ds.getDriver());
                }
                
                druidDataSource.setTestOnBorrow(true);
                druidDataSource.setTestOnReturn(true);
                druidDataSource.setTestWhileIdle(true);
                druidDataSource.setValidationQuery("SELECT 1 FROM DUAL");
                druidDataSource.setInitialSize(ds.getInitialSize());
                druidDataSource.setMaxActive(ds.getMaxActive());
                druidDataSource.setMinIdle(ds.getMinIdle());
                druidDataSource.setUrl(ds.getUrl());
                druidDataSource.setUsername(ds.getUsername());
                String pwd = ds.getPassword();
                try {
                    // The stored password is Base64, so it is decoded before being given to the
                    // pool, and a decode failure is rethrown wrapped.
                    pwd = Y9Base64.decode(pwd);
                    druidDataSource.setPassword(pwd);
                    dataSource = druidDataSource;
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }
            // Both maps are updated together so the next call compares against the definition this
            // pool was built from; the pool it replaces is closed.
            DataSource old = dataSourceMap.put(id, dataSource);
            dsMap.put(id, ds);
            if (old instanceof DruidDataSource && old != dataSource) {
                ((DruidDataSource) old).close();
            }
        }

        return dataSource;
    }
        
    @Override
    public DataSourceDefine findByJndiName(String jndiName) {
        return datasourceRepository.findByJndiName(jndiName);
    }
    
    @Override
    public String createTenantDefaultDataSource(String dbName) throws Exception {
        // Rejects unsafe names before the name is concatenated into DDL.
        checkIdentifier(dbName);
        // 建数据库
        DruidDataSource publicDataSource = (DruidDataSource) jdbcTemplate4Public.getDataSource();
        // The public pool's database type picks the branch; any other type runs nothing and
        // returns null.
        String dbType = publicDataSource.getDbType();
        if ("mysql".equals(dbType)) {
            String sql = new StringBuilder().append("CREATE DATABASE IF NOT EXISTS ").append(dbName)
                .append(" DEFAULT CHARACTER SET UTF8 COLLATE UTF8_BIN").toString();
            int update = jdbcTemplate4Public.update(sql);
            // Continues only when the driver reports an update count of 1 for the CREATE DATABASE,
            // and any other count returns null.
            if (update == 1) {
                // 建数据源定义
                boolean jndiExist = true;
                // Uses the first definition of an unsorted one-row page as the template for host,
                // credentials and pool sizes. If that page is empty, jndiExist stays true and the
                // method returns null.
                int page = 1;
                int size = 1;
                Page<DataSourceDefine> dataSourcePageList = this.getDataSourcePageList(page, size);
                String dataSourceId = Y9Guid.genGuid();
                for (DataSourceDefine defaultDataSource : dataSourcePageList) {
                    String url = defaultDataSource.getUrl();
                    int queryIndex = url.indexOf("?") >= 0 ? url.indexOf("?") : url.length();
                    String prefixUrl = url.substring(0, queryIndex);
                    int slashIndex = prefixUrl.lastIndexOf("/");
                    prefixUrl = prefixUrl.substring(0, slashIndex);
                    String endUrl = url.substring(queryIndex, url.length());
                    url = prefixUrl + "/" + dbName + endUrl;
                    String jndiName = dbName;
                    DataSourceDefine existing = datasourceRepository.findByJndiName(jndiName);
                    // A definition that already uses dbName as its JNDI name is kept and the
                    // method returns null, even though the database itself was just created.
                    if (null != existing) {
                        jndiExist = true;
                    } else {
                        jndiExist = false;
                        DataSourceDefine ds = new DataSourceDefine();
                        ds.setJndiName(dbName);
                        ds.setUrl(url);
                        ds.setType(2);
                        ds.setUsername(defaultDataSource.getUsername());
                        // Decodes the template's stored password because saveDataSource encodes it
                        // again, which leaves one layer of Base64 in the new row.
                        ds.setPassword(Y9Base64.decode(defaultDataSource.getPassword()));
                        ds.setInitialSize(defaultDataSource.getInitialSize());
                        ds.setMaxActive(defaultDataSource.getMaxActive());
                        ds.setMinIdle(defaultDataSource.getMinIdle());
                        ds.setId(dataSourceId);
                        this.saveDataSource(ds);
                        break;
                    }
                }
                if (!jndiExist) {
                    return dataSourceId;
                }
            }
        } else if ("oracle".equals(dbType)) {
            // 建表空间
            // 建用户
            // 建数据源定义
            DataSourceDefine dataSourceDefine4Operation = this.findByJndiName("y9_operation");
            String jndiName = dbName;
            String username = dbName.toUpperCase();
            String password4OP = Y9Base64.decode(dataSourceDefine4Operation.getPassword());
            // The datafile path is the configured prefix followed by the upper-cased name; e.g.
            // prefix /u01/ with tenant t1 gives /u01/T1_DATA.DBF.
            String newTableSpace =
                y9config.getApp().getAdmin().getOrclNewTableSpace() + username + "_DATA.DBF";
            String newTableSpaceCmd =
                new StringBuilder().append("CREATE TABLESPACE ").append(username)
                    .append("_DATA DATAFILE '").append(newTableSpace).append("'")
                    .append(" SIZE 100M AUTOEXTEND ON NEXT 10M MAXSIZE UNLIMITED EXTENT MANAGEMENT LOCAL")
                    .toString();
            String newUserCmd =
                new StringBuilder().append("CREATE USER ").append(username)
                    .append(" IDENTIFIED BY \"").append(password4OP.replace("\"", "\"\"")).append("\"")
                    .append(" ACCOUNT UNLOCK DEFAULT TABLESPACE " + username + "_DATA TEMPORARY TABLESPACE TEMP PROFILE DEFAULT").toString();
            String grantCmd =
                new StringBuilder().append("GRANT DBA TO ").append(username).append(" WITH ADMIN OPTION")
                    .toString();
            String dbaCmd =
                new StringBuilder().append("ALTER USER ").append(username).append(" DEFAULT ROLE DBA")
                    .toString();
            // The tablespace is created before the user that takes it as default, and the grants
            // run only after the user exists.
            jdbcTemplate4Public.update(newTableSpaceCmd);
            jdbcTemplate4Public.update(newUserCmd);
            jdbcTemplate4Public.update(grantCmd);
            jdbcTemplate4Public.update(dbaCmd);
            String dataSourceId = Y9Guid.genGuid();
            boolean jndiExist = false;
            // The DDL above has already run when this lookup finds an existing definition; in that
            // case nothing is saved and null is returned.
            DataSourceDefine existing = datasourceRepository.findByJndiName(jndiName);
            if (null != existing) {
                jndiExist = true;
            }
            if (!jndiExist) {
                DataSourceDefine ds = new DataSourceDefine();
                ds.setJndiName(dbName);
                ds.setUrl(dataSourceDefine4Operation.getUrl());
                ds.setType(2);
                ds.setUsername(username);
                ds.setPassword(password4OP);
                ds.setInitialSize(dataSourceDefine4Operation.getInitialSize());
                ds.setMaxActive(dataSourceDefine4Operation.getMaxActive());
                ds.setMinIdle(dataSourceDefine4Operation.getMinIdle());
                ds.setId(dataSourceId);
                this.saveDataSource(ds);
                return dataSourceId;
            }
        } else if ("kingbase".equals(dbType)) {
            // 建用户
            // 建数据源定义
            DataSourceDefine dataSourceDefine4Operation = this.findByJndiName("y9_operation");
            String jndiName = dbName;
            String username = dbName.toUpperCase();
            // The new Kingbase user reuses the operation password, and single quotes are doubled
            // for the string literal.
            String password4OP = Y9Base64.decode(dataSourceDefine4Operation.getPassword());
            String createUserCmd = new StringBuilder(" create user ").append(username).append(" with  password '")
                    .append(password4OP.replace("'", "''")).append("'").toString();
            String createSchemaCmd = new StringBuilder().append("CREATE SCHEMA ").append(username).append(" AUTHORIZATION ")
                    .append(username).toString();
            // The user must exist before the schema that names it as owner.
            jdbcTemplate4Public.update(createUserCmd);
            jdbcTemplate4Public.update(createSchemaCmd);
            String dataSourceId = Y9Guid.genGuid();
            boolean jndiExist = false;
            DataSourceDefine existing = datasourceRepository.findByJndiName(jndiName);
            if (null != existing) {
                jndiExist = true;
            }
            if (!jndiExist) {
                DataSourceDefine ds = new DataSourceDefine();
                ds.setJndiName(dbName);
                // Keeps the URL up to its first '=' and appends the new user name; e.g.
                // ...?currentSchema=Y9_OPERATION with tenant t1 becomes ...?currentSchema=T1.
                String url = dataSourceDefine4Operation.getUrl().split("=")[0] + "=" + username;
                ds.setUrl(url);
                ds.setType(2);
                ds.setDriver(dataSourceDefine4Operation.getDriver());
                ds.setUsername(username);
                ds.setPassword(password4OP);
                ds.setInitialSize(dataSourceDefine4Operation.getInitialSize());
                ds.setMaxActive(dataSourceDefine4Operation.getMaxActive());
                ds.setMinIdle(dataSourceDefine4Operation.getMinIdle());
                ds.setId(dataSourceId);
                this.saveDataSource(ds);
                return dataSourceId;
            }
        }
        // Reached when the database type is unsupported, when the MySQL create count is not 1, or
        // when a definition with this JNDI name already exists.
        return null;
    }

    @Override
    public void dropTenantDefaultDataSource(String dataSourceId, String dbName) {
        // Each half is optional: a blank id skips removing the definition and pool, and a blank
        // name skips the DDL.
        if (StringUtils.isNotBlank(dataSourceId)) {
            this.deleteDataSource(dataSourceId);
        }
        if (StringUtils.isNotBlank(dbName)) {
            checkIdentifier(dbName);
            DruidDataSource publicDataSource = (DruidDataSource) jdbcTemplate4Public.getDataSource();
            if ("mysql".equals(publicDataSource.getDbType())) {
                String dropDbSql = new StringBuilder().append("DROP DATABASE IF EXISTS ").append(dbName).toString();
                jdbcTemplate4Public.execute(dropDbSql);
            } else if ("oracle".equals(publicDataSource.getDbType())) {
                String username = dbName.toUpperCase();
                String dropUserCmd = new StringBuilder().append("DROP USER ").append(username).append(" CASCADE").toString();
                String dropTsCmd =
                    new StringBuilder().append("DROP TABLESPACE ").append(username)
                        .append("_DATA INCLUDING CONTENTS AND DATAFILES").toString();
                // The user is dropped with its objects first, so the tablespace holds none of them
                // when it is dropped.
                jdbcTemplate4Public.execute(dropUserCmd);
                jdbcTemplate4Public.execute(dropTsCmd);
            } else if ("kingbase".equals(publicDataSource.getDbType())) {
                String username = dbName.toUpperCase();
                String dropSchemaCmd = new StringBuilder().append("DROP SCHEMA ").append(username).append(" CASCADE;")
                    .toString();
                String dropUserCmd = new StringBuilder().append("DROP USER ").append(username).toString();
                // The schema's objects are dropped first, then the user that owned them.
                jdbcTemplate4Public.execute(dropSchemaCmd);
                jdbcTemplate4Public.execute(dropUserCmd);
            }
        }
    }

    /**
     * Allows only Unicode letters and digits plus '_' and '$', so no quote, space or semicolon
     * reaches the concatenated DDL. Null throws, while an empty name passes the loop.
     */
    private static void checkIdentifier(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Invalid database name");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
                throw new IllegalArgumentException("Invalid database name: " + name);
            }
        }
    }
}
