/*
 * Spring Data JPA repository for TenantAppList rows, which link a tenant to an app and carry the
 * verify and tenancy values the queries filter on. The default is a read-only transaction on
 * rsPublicTransactionManager. Each bulk update or delete overrides this with readOnly = false and
 * @Modifying, and returns the number of rows it changed. Bulk JPQL statements skip entities
 * already loaded, so entities read earlier in the same persistence context can still hold the old
 * values.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.TenantAppList;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface TenantAppListRepository extends JpaRepository<TenantAppList, String>, JpaSpecificationExecutor<TenantAppList> {

    long countByTenantIdAndSystemId(String tenantId, String systemId);

    /**
     * Returns the entity, or null when no row has the id, rather than the Optional that findById
     * gives.
     */
    @Query("from TenantAppList t where t.id=?1")
    TenantAppList getTenantAppListById(String id);

    @Query("from TenantAppList t where t.verify=?1")
    Page<TenantAppList> getTenantAppList(String verify, Pageable pageable);

    /**
     * Sets verify on the one row with this id. It returns 1, or 0 when no row has that id.
     */
    @Modifying
    @Transactional(readOnly = false)
    @Query("update TenantAppList t set t.verify=?1 where t.id=?2")
    int updateTenantAppListStatus(String verify, String id);

    @Query("select t.appId from TenantAppList t where t.tenantName=?1")
    List<String> getAppIdByTenantName(String tenantName);

    /**
     * Removes every row of the tenant that has that app name, duplicates included, and returns how
     * many were removed.
     */
    @Modifying
    @Transactional(readOnly = false)
    @Query("delete from TenantAppList t where t.tenantId=?1 and t.appName=?2")
    int deleteTenantAppListByTenantIdAndAppName(String tenantId, String appName);

    @Query("select t.appName from TenantAppList t where t.tenantId=?1 and t.verify=?2")
    List<String> getAddedAppName(String tenantId, String verify);

    @Query("select t.appName from TenantAppList t where t.tenantId=?1")
    List<String> getAppName(String tenantId);

    @Query("select t.appId from TenantAppList t where t.id=?1")
    String getAppIdById(String id);

    List<TenantAppList> findByAppIdAndTenancy(String appId, String tenancy);

    @Query("select t.appId from TenantAppList t where t.tenantId=?1 and t.tenancy=?2")
    List<String> getAppIdListByTenantId(String tenantId, String tenancy);

    /**
     * Expects at most one match. Spring Data throws IncorrectResultSizeDataAccessException if the
     * tenant, app and tenancy match several rows.
     */
    @Query("from TenantAppList t where t.tenantId=?1 and t.appId=?2 and t.tenancy=?3")
    TenantAppList getByTenantIdAndAppId(String tenantId, String appId, String tenancy);

    @Modifying
    @Transactional(readOnly = false)
    @Query("delete from TenantAppList t where t.tenantId=?1 and t.appId=?2")
    int deleteByTenantIdAndAppId(String tenantId, String appId);

    @Query("from TenantAppList t where t.tenantId=?1")
    Page<TenantAppList> getMyAppListInfoPage(String tenantId, Pageable pageable);

    /**
     * Gives the tenant's rows for an app a new tenancy and records who removed them and when. Rows
     * whose tenancy already equals notTenancy are skipped, so passing x for both leaves rows
     * already at x, and their deletedTime, untouched.
     */
    @Modifying
    @Transactional(readOnly = false)
    @Query("update TenantAppList t set t.tenancy=?1, t.deletedName=?2, t.deletedTime=?3 where t.appId=?4 and t.tenantId=?5 and t.tenancy<>?6")
    int updateByAppIdAndTenantId(String tenancy, String deletedName, Date deletedTime, String appId, String tenantId, String notTenancy);

    @Query("from TenantAppList t where t.verify=?1 and t.tenancy=?2")
    Page<TenantAppList> findAllByTenancy(String verify, String tenancy, Pageable pageable);

    @Query("from TenantAppList t where t.tenantId=?1 and t.verify=?2 and t.tenancy=?3")
    List<TenantAppList> findByTenantIdAndTenancy(String tenantId, String verify, String tenancy);

    /**
     * Runs the JPQL above and returns app ids, not entities. All three parameters are required,
     * because a null compares as unknown and matches no row.
     */
    @Query("select t.appId from TenantAppList t where t.tenantId=?1 and t.verify=?2 and t.tenancy=?3")
    List<String> findByTenantId(String tenantId, String verify, String tenancy);

    /**
     * Expects a single match, like getByTenantIdAndAppId, but also requires the verify value.
     */
    @Query("from TenantAppList t where t.tenantId=?1 and t.appId=?2 and t.verify=?3 and t.tenancy=?4")
    TenantAppList findByTenantIdAndAppId(String tenantId, String appId, String verify, String tenancy);
}
