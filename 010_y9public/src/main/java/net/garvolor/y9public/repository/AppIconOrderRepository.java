/*
 * Spring Data JPA repository for AppIconOrder rows, which place apps under a resource, sometimes
 * scoped by tenant, in tabIndex order. Reads run in read-only transactions on
 * rsPublicTransactionManager, and the two bulk deletes declare writable ones. The list queries
 * return rows in ascending tabIndex.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.AppIconOrder;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface AppIconOrderRepository extends JpaRepository<AppIconOrder, String>, JpaSpecificationExecutor<AppIconOrder> {

    /**
     * max() over no rows yields null, hence the Integer return type. This maximum spans every
     * resource and tenant.
     */
    @Query("select max(tabIndex) from AppIconOrder")
    Integer getMaxTabIndex();

    @Query("select max(tabIndex) from AppIconOrder a where a.resourceId=?1")
    Integer getMaxTabIndexByResourceId(String resourceId);

    @Query("from AppIconOrder a where a.tenantId=?1 and a.resourceId=?2")
    Page<AppIconOrder> findByResourceId(String tenantId, String resourceId, Pageable pageable);

    @Query("from AppIconOrder a where a.tenantId=?1 and a.resourceId=?2 order by a.tabIndex asc")
    List<AppIconOrder> findByResourceId(String tenantId, String resourceId);

    @Query("select a.appId from AppIconOrder a where a.resourceId=?1 order by a.tabIndex asc")
    List<String> findAppListByResourceId(String resourceId);

    /**
     * Single-result lookup: a missing appId gives null, and more than one match makes Spring Data
     * throw IncorrectResultSizeDataAccessException.
     */
    @Query("from AppIconOrder a where a.appId=?1")
    AppIconOrder findByAppId(String appID);

    /**
     * Derived from the method name, so both tenantId and appId must match.
     */
    AppIconOrder findByTenantIdAndAppId(String tenantId, String appId);

    @Query("from AppIconOrder a where a.resourceId=?1 and appId=?2")
    AppIconOrder findByResourceIdAndAppId(String resourceId, String appId);

    /**
     * Bulk JPQL delete: it skips entity lifecycle handling and does not refresh AppIconOrder
     * instances already loaded in the persistence context.
     */
    @Modifying
    @Transactional(readOnly = false)
    @Query("delete from AppIconOrder t WHERE t.resourceId=?1")
    void deleteByResourceId(String resourceId);

    @Modifying
    @Transactional(readOnly = false)
    @Query("delete from AppIconOrder t WHERE t.appId=?1")
    void deleteByAppId(String appId);

    @Query("from AppIconOrder a where a.appId=?1 and a.type=?2")
    AppIconOrder findByAppIdAndType(String appId, String type);

}
