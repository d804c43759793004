/*
 * Contract for managing stored DataSourceDefine records: paging, saving, finding by id or JNDI
 * name, and deleting. It also turns a definition into a live DataSource and creates or drops a
 * tenant's default database source.
 */
package net.garvolor.y9public.service;

import javax.sql.DataSource;

import net.garvolor.y9public.entity.DataSourceDefine;

import org.springframework.data.domain.Page;

public interface DataSourceService {

    Page<DataSourceDefine> getDataSourcePageList(int page, int rows);

    DataSourceDefine saveDataSource(DataSourceDefine entity);

    DataSourceDefine getDataSourceById(String id);

    void deleteDataSource(String id);

    /**
     * The DataSource built from the stored definition, kept until the definition changes.
     */
    DataSource getDataSource(String id) throws Exception;

    DataSourceDefine findByJndiName(String jndiName);

    String createTenantDefaultDataSource(String dbName) throws Exception;

    void dropTenantDefaultDataSource(String dataSourceId, String dbName);
}
