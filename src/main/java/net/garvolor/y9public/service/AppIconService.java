/*
 * Interface for storing, fetching, deleting and listing app icons, with paged and by-name lookups
 * and a refresh of icon data.
 */
package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.AppIcon;

import org.springframework.data.domain.Page;

public interface AppIconService {
    
    void save(AppIcon item);
    
    void delete(String id);
    
    AppIcon get(String id);
    
    List<AppIcon> getAllIcon();
    
    Page<AppIcon> getAppIconList(int page, int rows);
    
    AppIcon getAppIconByName(String customId);
    
    /**
     * Paged overload of the lookup above; it takes page and rows ahead of customId and returns a
     * Page instead of one icon.
     */
    Page<AppIcon> getAppIconByName(int page, int rows, String customId);
    
    void delete(AppIcon appIcon);
    
    List<AppIcon> getAppIconListByName(String name);
    
    /**
     * 刷新图标信息
     */
    void refreshAppIconData();
}
