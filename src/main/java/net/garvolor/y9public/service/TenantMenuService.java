/*
 * Declares the operations on tenant menu records: parent and child lookups, a menu tree, paged
 * listings, and saves, updates and deletes by id.
 */
package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.TenantMenu;

import org.springframework.data.domain.Page;

public interface TenantMenuService {

    List<TenantMenu> getChildrenByParentId(String parentId);

    List<TenantMenu> getParents();

    String getParentMenuId(String id);

    void saveMenu(TenantMenu oaNewMenu);

    TenantMenu getMenu(String id);

    void deleteMenu(String id);

    Page<TenantMenu> getMenuList(int page, int size);

    Page<TenantMenu> getPMenuList(int page, int size);

    Page<TenantMenu> getMenuByParentIdList(String parentID, int page, int size);

    void saveOrUpdate(TenantMenu menu);

    List<TenantMenu> getMenuTree();

    /**
     * Takes the parent id separately from the menu and returns the updated menu, whereas saveMenu
     * and saveOrUpdate return nothing.
     */
    TenantMenu updateMenu(TenantMenu menu, String parentId);

}
