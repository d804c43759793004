/*
 * Keeps database connection definitions in a repository and turns them on demand into live
 * DataSources, either looked up through JNDI or built as Druid pools, and creates or drops
 * per-tenant MySQL databases or Oracle users. getDataSource caches each built DataSource in
 * dataSourceMap, and the definition it came from in dsMap, both under the definition id. It
 * rebuilds the DataSource when the stored definition no longer matches the cached one.
 * deleteDataSource clears both caches and closes the pool. Passwords are stored Base64-encoded by
 * saveDataSource and decoded again wherever a connection or database user is made.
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

@Service(value = "dataSourceService")
public class DataSourceServiceImpl implements DataSourceService {

    @Autowired
    private DataSourceRepository datasourceRepository;

    @Autowired
    Y9ConfigurationProperties y9config;

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;

    /**
     * Resolves type-1 definitions by their JNDI name; such DataSources are never closed here.
     */
    private DataSourceLookup dataSourceLookup = new JndiDataSourceLookup();

    /**
     * Live DataSources keyed by definition id, filled only by getDataSource.
     */
    private ConcurrentMap<String, DataSource> dataSourceMap = Maps.newConcurrentMap();

    /**
     * The definition each cached DataSource was built from, keyed by the same id; getDataSource
     * compares against it to detect edits.
     */
    private ConcurrentMap<String, DataSourceDefine> dsMap = Maps.newConcurrentMap();

    /**
     * Returns the live cache itself, so changes made by callers affect later lookups.
     */
    public ConcurrentMap<String, DataSource> getDataSourceMap() {
        return dataSourceMap;
    }

    /**
     * Replaces the whole cache; pools in the old map are not closed.
     */
    public void setDataSourceMap(ConcurrentMap<String, DataSource> dataSourceMap) {
        this.dataSourceMap = dataSourceMap;
    }

    public ConcurrentMap<String, DataSourceDefine> getDsMap() {
        return dsMap;
    }

    public void setDsMap(ConcurrentMap<String, DataSourceDefine> dsMap) {
        this.dsMap = dsMap;
    }

    /**
     * page is 1-based: page 1 becomes index 0, and page 0 gives a negative index, which
     * PageRequest rejects.
     */
    @Override
    public Page<DataSourceDefine> getDataSourcePageList(int page, int rows) {
        Pageable pageable = PageRequest.of(page - 1, rows);
        return datasourceRepository.findAll(pageable);
    }

    /**
     * Callers pass the plain password; it is Base64-encoded on every save, so the stored form must
     * not be passed back in. A null entity is not saved and yields null.
     */
    @Override
    public DataSourceDefine saveDataSource(DataSourceDefine entity) {
        DataSourceDefine df = null;
        if (entity != null) {
            // A blank id gets a new generated one, so the same method serves insert and update.
            if (StringUtils.isBlank(entity.getId())) {
                entity.setId(Y9Guid.genGuid());
            }
            if (entity.getPassword() != null) {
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

    /**
     * Removes the row, then both cache entries; only a Druid pool built by getDataSource is
     * closed, while a JNDI DataSource is just dropped from the cache.
     */
    @Override
    public void deleteDataSource(String id) {
        datasourceRepository.deleteById(id);
        dsMap.remove(id);
        DataSource dataSource = dataSourceMap.remove(id);
        if (dataSource instanceof DruidDataSource) {
            ((DruidDataSource)dataSource).close();
        }
    }

    /**
     * Synchronized so that two callers cannot both see a changed definition and each build a pool
     * for the same id. If the row is gone but a cached definition exists, the cached DataSource is
     * returned unchanged.
     */
    @Override
    public synchronized DataSource getDataSource(String id) throws Exception {
        DataSource dataSource = dataSourceMap.get(id);
        DataSourceDefine df = datasourceRepository.findById(id).orElse(null);
        DataSourceDefine cachedDefine = dsMap.get(id);
        boolean modified = false;
        // Nothing cached yet for this id, so a first build is always needed.
        if (cachedDefine == null) {
            modified = true;
        } else if (df != null) {
            switch (df.getType()) {
                // JNDI definitions are equal when the type is still 1 and the JNDI name is
                // unchanged.
                case 1:
                    if (cachedDefine.getType().intValue() != 1) {
                        modified = true;
                    }
                    if (!df.getJndiName().equals(cachedDefine.getJndiName())) {
                        modified = true;
                    }
                    break;
                // Pooled definitions are rebuilt when the URL, any of the three pool sizes, the
                // username, the stored password or the type differs.
                default:
                    if (!df.getUrl().equals(cachedDefine.getUrl())) {
                        modified = true;
                    }
                    if (!df.getInitialSize().equals(cachedDefine.getInitialSize())) {
                        modified = true;
                    }
                    if (!df.getMaxActive().equals(cachedDefine.getMaxActive())) {
                        modified = true;
                    }
                    if (!df.getMinIdle().equals(cachedDefine.getMinIdle())) {
                        modified = true;
                    }
                    if (!df.getUsername().equals(cachedDefine.getUsername())) {
                        modified = true;
                    }
                    if (!df.getPassword().equals(cachedDefine.getPassword())) {
                        modified = true;
                    }
                    if (!df.getType().equals(cachedDefine.getType())) {
                        modified = true;
                    } else {
                        if (df.getType().intValue() == 1) {
                            if (!df.getJndiName().equals(cachedDefine.getJndiName())) {
                                modified = true;
                            }
                        }
                    }
                    break;
            }
        }
        if (modified) {
            // df is the freshly loaded row, so the DataSource always reflects the current stored
            // definition.
            Integer type = df.getType();
            if (type.intValue() == 1) {
                try {
                    // Any lookup failure is rethrown with its cause.
                    dataSource = dataSourceLookup.getDataSource(df.getJndiName());
                } catch (Exception e) {
                    throw new Exception(e);
                }
            } else {
                // Connections are validated only while idle, with a lightweight query, rather than
                // on every borrow or return.
                DruidDataSource ds = new DruidDataSource();
                ds.setTestOnBorrow(false);
                ds.setTestOnReturn(false);
                ds.setTestWhileIdle(true);
                ds.setValidationQuery("SELECT 1 FROM DUAL");
                ds.setInitialSize(df.getInitialSize());
                ds.setMaxActive(df.getMaxActive());
                ds.setMinIdle(df.getMinIdle());
                ds.setUrl(df.getUrl());
                ds.setUsername(df.getUsername());
                String pwd = df.getPassword();
                try {
                    // The stored password is Base64 and is decoded back to the plain value before
                    // it is given to the pool.
                    pwd = Y9Base64.decode(pwd);
                    ds.setPassword(pwd);
                    dataSource = ds;
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }
            // Both caches are updated together so the next call compares against the definition
            // this DataSource was built from; the pool it replaces is closed.
            DataSource old = dataSourceMap.put(id, dataSource);
            dsMap.put(id, df);
            // The check old != dataSource stops a pool from being closed when the same instance is
            // put back.
            if (old instanceof DruidDataSource && old != dataSource) {
                ((DruidDataSource)old).close();
            }
        }
        return dataSource;
    }

    @Override
    public DataSourceDefine findByJndiName(String jndiName) {
        return datasourceRepository.findByJndiName(jndiName);
    }

    /**
     * Returns the id of the new definition, or null if no definition was created: the database
     * type is neither mysql nor oracle, a definition with this JNDI name already exists, or MySQL
     * reported an update count other than 1.
     */
    @Override
    public String createTenantDefaultDataSource(String dbName) throws Exception {
        DruidDataSource dds = (DruidDataSource)jdbcTemplate4Public.getDataSource();
        String dbType = dds.getDbType();
        if ("mysql".equals(dbType)) {
            StringBuilder sql = new StringBuilder();
            // dbName is quoted as an identifier so that it cannot end the statement early.
            sql.append("CREATE DATABASE IF NOT EXISTS ").append(quoteMysqlIdentifier(dbName))
                .append(" DEFAULT CHARACTER SET UTF8 COLLATE UTF8_BIN");
            int update = jdbcTemplate4Public.update(sql.toString());
            if (update == 1) {
                // The first row of a one-row page serves as the template for the URL, credentials
                // and pool sizes; the page is unsorted, so whichever row the repository returns
                // first is used.
                Page<DataSourceDefine> dataSourcePageList = getDataSourcePageList(1, 1);
                String dataSourceId = Y9Guid.genGuid();
                for (DataSourceDefine defaultDataSource : dataSourcePageList) {
                    String url = defaultDataSource.getUrl();
                    int queryIndex = url.indexOf("?") >= 0 ? url.indexOf("?") : url.length();
                    String prefix = url.substring(0, queryIndex);
                    int index = prefix.lastIndexOf("/");
                    prefix = prefix.substring(0, index);
                    String suffix = url.substring(queryIndex, url.length());
                    String url2 = prefix + "/" + dbName + suffix;
                    DataSourceDefine dataSourceDefine = datasourceRepository.findByJndiName(dbName);
                    if (dataSourceDefine == null) {
                        DataSourceDefine ds = new DataSourceDefine();
                        ds.setJndiName(dbName);
                        ds.setUrl(url2);
                        ds.setType(2);
                        ds.setUsername(defaultDataSource.getUsername());
                        // Decoded here because saveDataSource encodes again, leaving a single
                        // layer of Base64 in storage.
                        ds.setPassword(Y9Base64.decode(defaultDataSource.getPassword()));
                        ds.setInitialSize(defaultDataSource.getInitialSize());
                        ds.setMaxActive(defaultDataSource.getMaxActive());
                        ds.setMinIdle(defaultDataSource.getMinIdle());
                        ds.setId(dataSourceId);
                        this.saveDataSource(ds);
                        return dataSourceId;
                    }
                }
            }
        } else if ("oracle".equals(dbType)) {
            // On Oracle, the definition named "y9_operation" is the template, and its URL is
            // reused unchanged; a different username selects the tenant schema.
            DataSourceDefine defaultDataSource = this.findByJndiName("y9_operation");
            // Upper-cased because quoted Oracle identifiers are case-sensitive, so the quoted name
            // matches the form used when it is unquoted; the drop path derives the same names.
            String username = dbName.toUpperCase();
            String password = Y9Base64.decode(defaultDataSource.getPassword());
            // The data file path is the configured prefix plus, e.g., "T1_DATA.DBF" for dbName
            // "t1"; single quotes are doubled because it is a string literal.
            String newTableSpace = y9config.getApp().getAdmin().getOrclNewTableSpace() + username + "_DATA.DBF";
            StringBuilder sql1 = new StringBuilder();
            sql1.append("CREATE TABLESPACE ").append(quoteOracleIdentifier(username + "_DATA")).append(" DATAFILE '")
                .append(newTableSpace.replace("'", "''")).append("'")
                .append(" SIZE 100M AUTOEXTEND ON NEXT 10M MAXSIZE UNLIMITED")
                .append(" EXTENT MANAGEMENT LOCAL");
            StringBuilder sql2 = new StringBuilder();
            // The new user gets the template's password, quoted like an identifier.
            sql2.append("CREATE USER ").append(quoteOracleIdentifier(username)).append(" IDENTIFIED BY ").append(quoteOracleIdentifier(password))
                .append(" ACCOUNT UNLOCK DEFAULT").append(" TABLESPACE ").append(quoteOracleIdentifier(username + "_DATA"))
                .append(" TEMPORARY TABLESPACE TEMP").append(" PROFILE DEFAULT");
            StringBuilder sql3 = new StringBuilder();
            sql3.append("GRANT DBA TO ").append(quoteOracleIdentifier(username)).append(" WITH ADMIN OPTION");
            StringBuilder sql4 = new StringBuilder();
            sql4.append("ALTER USER ").append(quoteOracleIdentifier(username)).append(" DEFAULT ROLE DBA");
            // Order matters: the tablespace must exist before the user names it as default, and
            // the user must exist before the grant and the role change.
            jdbcTemplate4Public.update(sql1.toString());
            jdbcTemplate4Public.update(sql2.toString());
            jdbcTemplate4Public.update(sql3.toString());
            jdbcTemplate4Public.update(sql4.toString());

            String dataSourceId = Y9Guid.genGuid();
            DataSourceDefine dataSourceDefine = datasourceRepository.findByJndiName(dbName);
            if (dataSourceDefine == null) {
                DataSourceDefine ds = new DataSourceDefine();
                ds.setJndiName(dbName);
                ds.setUrl(defaultDataSource.getUrl());
                ds.setType(2);
                ds.setUsername(username);
                ds.setPassword(password);
                ds.setInitialSize(defaultDataSource.getInitialSize());
                ds.setMaxActive(defaultDataSource.getMaxActive());
                ds.setMinIdle(defaultDataSource.getMinIdle());
                ds.setId(dataSourceId);
                this.saveDataSource(ds);
                return dataSourceId;
            }
        }
        return null;
    }

    @Override
    public void dropTenantDefaultDataSource(String dataSourceId, String dbName) {
        if (StringUtils.isNotBlank(dataSourceId)) {
            this.deleteDataSource(dataSourceId);
        }
        if (StringUtils.isNotBlank(dbName)) {
            DruidDataSource dds = (DruidDataSource)jdbcTemplate4Public.getDataSource();
            if ("mysql".equals(dds.getDbType())) {
                StringBuilder sql = new StringBuilder();
                sql.append("DROP DATABASE IF EXISTS ").append(quoteMysqlIdentifier(dbName));
                jdbcTemplate4Public.execute(sql.toString());
            } else if ("oracle".equals(dds.getDbType())) {
                String username = dbName.toUpperCase();
                StringBuilder sql1 = new StringBuilder();
                // The user is dropped with its objects first, then its tablespace and data files,
                // using the names derived in createTenantDefaultDataSource.
                sql1.append("DROP USER ").append(quoteOracleIdentifier(username)).append(" CASCADE");
                StringBuilder sql2 = new StringBuilder();
                sql2.append("DROP TABLESPACE ").append(quoteOracleIdentifier(username + "_DATA"))
                    .append(" INCLUDING CONTENTS AND DATAFILES");
                jdbcTemplate4Public.execute(sql1.toString());
                jdbcTemplate4Public.execute(sql2.toString());
            }
        }

    }

    /**
     * Wraps the name in backticks and doubles any embedded backtick: a`b becomes `a``b`.
     */
    private static String quoteMysqlIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, so a"b becomes "a""b".
     */
    private static String quoteOracleIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
