/*
 * Spring Data repository for TenantTree nodes linked by parentId and by a guidPath string.
 * Children are listed per parent in tabIndex order, and a whole group of nodes is read or deleted
 * by passing a guidPath, which the queries turn into a prefix match through ?1%.
 * findTopByOrderByTabIndexDesc returns the node with the largest tabIndex, or null when there is
 * none.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.TenantTree;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * No transaction is declared on the interface, so only deleteByGuidPathLike opens its own writable
 * one; that bulk JPQL delete runs no entity callbacks and does not update TenantTree objects
 * already loaded in the persistence context.
 */
public interface TenantTreeRepository extends JpaRepository<TenantTree, String> {

    /**
     * 根据父id进行查询
     * 
     * @param parentId
     * @return
     */
    List<TenantTree> findByParentIdOrderByTabIndex(String parentId);

    /**
     * 根据租户id查询
     * 
     * @param tenantId
     * @return
     */
    List<TenantTree> findByTenantId(String tenantId);

    /**
     * 根据guidPath进行查询
     * 
     * @param guidPath
     * @return
     */
    @Query("from TenantTree where guidPath like ?1%")
    List<TenantTree> findByGuidPathLike(String guidPath);

    /**
     * 根据guidPath进行删除
     * 
     * @param guidPath
     */
    @Modifying
    @Transactional(readOnly = false)
    @Query("delete from TenantTree where guidPath like ?1%")
    void deleteByGuidPathLike(String guidPath);

    /**
     * 获取tabindex最大的数据
     * 
     * @return
     */
    TenantTree findTopByOrderByTabIndexDesc();
}
