/*
 * Declares Spring Data derived queries over TenantMenu rows, which form a tree through parentId;
 * rows with a null parentId are top-level menus. Lists come back sorted ascending by tabIndex, and
 * paged variants take the caller's Pageable.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.TenantMenu;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.transaction.annotation.Transactional;

/**
 * Methods declared here run in read-only transactions on the rsPublicTransactionManager
 * transaction manager.
 */
@Transactional(value = "rsPublicTransactionManager", readOnly = true)
public interface TenantMenuRepository extends JpaRepository<TenantMenu, String>, JpaSpecificationExecutor<TenantMenu> {

    List<TenantMenu> findByParentIdOrderByTabIndex(String parentId);

    List<TenantMenu> findByParentIdIsNullOrderByTabIndex();

    /**
     * Matches only a top-level row with this id, so the list is empty when the id belongs to a
     * child menu.
     */
    List<TenantMenu> findByParentIdIsNullAndIdOrderByTabIndex(String id);

    /**
     * 按照菜单ID获取菜单列表
     * 
     * @param ids id列表
     * @param page 分页参数
     * @return Page<TenantMenu>
     */
    Page<TenantMenu> findPageByIdIn(List<String> ids, Pageable page);

    /**
     * 分页一级菜单
     * 
     * @param page 分页参数
     * @return Page<TenantMenu>
     */
    Page<TenantMenu> findPageByParentIdIsNull(Pageable page);

    /**
     * 根据父节点id分页查子节点
     * 
     * @param parentId 父节点id
     * @param page 分页参数
     * @return Page<TenantMenu>
     */
    Page<TenantMenu> findPageByParentId(String parentId, Pageable page);

    /**
     * Sorts top-level menus by tabIndex descending and returns the first, or null when there are
     * none.
     */
    TenantMenu findTopByParentIdIsNullOrderByTabIndexDesc();

    TenantMenu findTopByParentIdOrderByTabIndexDesc(String parentId);
}
