/*
 * Spring Data JPA repository for AppIconOrder rows, which hold a tabIndex position for each app
 * within a tenant and resource. Finder methods are derived from their names and run read-only on
 * the rsPublicTransactionManager. The two bulk deletes override the read-only flag for their own
 * call.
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
public interface AppIconOrderRepository
    extends JpaRepository<AppIconOrder, String>, JpaSpecificationExecutor<AppIconOrder> {

    /**
     * Returns the row with the largest tabIndex for the resource, or null when the resource has
     * none.
     */
    AppIconOrder findTopByResourceIdOrderByTabIndexDesc(String resourceId);

    /**
     * 获取租户某个节点的排序数据
     * @param tenantId 租户
     * @param resourceId 组织节点id
     * @param pageable 分页
     * @return 排序数据
     */
    Page<AppIconOrder> findPageByTenantIdAndResourceId(String tenantId, String resourceId, Pageable pageable);

    /**
     * 获取租户的应用排序
     * @param tenantId 租户
     * @param resourceId 组织节点id
     * @return 排序数据
     */
    List<AppIconOrder> findByTenantIdAndResourceIdOrderByTabIndex(String tenantId, String resourceId);

    List<AppIconOrder> findByResourceIdOrderByTabIndex(String resourceId);

    AppIconOrder findByAppId(String appId);

    AppIconOrder findByResourceIdAndAppId(String resourceId, String appId);

    AppIconOrder findByTenantIdAndAppId(String tenantId, String appId);

    /**
     * This is a bulk JPQL delete, so it runs no entity callbacks and leaves entities already
     * loaded in the persistence context unchanged; those entities no longer match the database
     * afterwards.
     */
    @Modifying
    @Transactional(readOnly = false)
    @Query(value = "delete from AppIconOrder t WHERE t.resourceId=?1")
    void deleteByResourceId(String id);

    @Modifying
    @Transactional(readOnly = false)
    @Query(value = "delete from AppIconOrder t WHERE t.appId=?1")
    void deleteByAppId(String appId);

    AppIconOrder findByAppIdAndType(String id, String type);
    
    /**
     * Uses the same filter as the ordered variant above, but returns rows in no set order.
     */
    List<AppIconOrder> findByTenantIdAndResourceId(String tenantId, String resourceId);
    
}
