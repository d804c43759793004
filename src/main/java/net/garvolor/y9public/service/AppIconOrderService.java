package net.garvolor.y9public.service;

import java.util.List;
import java.util.Map;

import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.AppIconOrder;

import org.springframework.data.domain.Page;

/**
 * Icon ordering per resource. When an app is newly put into a folder, the folder mapping service
 * removes that app's entry here.
 */
public interface AppIconOrderService {

    /**
     * 保存图标排序表
     * 
     * @param appIconOrder
     * @return
     */
    public AppIconOrder saveOrUpdate(AppIconOrder appIconOrder);

    /**
     * 保存图表排序表
     * 
     * @param appIds
     * @param resourceId
     * @param resourceName
     */
    public void saveOrUpdate(String[] appIds, String resourceId, String resourceName);

    /**
     * 保存排序
     * 
     * @param ids
     */
    public void saveOrder(String[] ids);

    /**
     * 更新图表排序表
     * 
     * @param ids
     * @param isShowHome
     */
    public void update(String[] ids, Integer isShowHome);

    /**
     * 根据资源ID返回分页列表
     * 
     * @param tenantId
     * @param resourceId
     * @param page
     * @param rows
     * @return
     */
    public Page<AppIconOrder> findByResourceId(String tenantId, String resourceId, int page, int rows);

    /**
     * Unpaged overload. It returns every entry for the tenant and resource instead of one page.
     */
    public List<AppIconOrder> findByResourceId(String tenantId, String resourceId);

    /**
     * 根据资源返回APPID
     * 
     * @param resourceId
     * @return
     */
    public List<String> findAppListByResourceId(String resourceId);

    /**
     * 返回图表排序
     * 
     * @param appId
     * @return
     */
    public AppIconOrder findByAppId(String appId);

    /**
     * 根据ids删除
     * 
     * @param ids
     */
    public void delete(String[] ids);

    /**
     * 返回应用列表排序
     * 
     * @param tenantId
     * @return
     */
    public List<App> getAppOrderList(String tenantId);

    /**
     * 返回应用列表排序
     * 
     * @param tenantId
     * @return
     */
    public List<AppIconOrder> getOrderList(String tenantId);

    /**
     * 根据资源ID删除
     * 
     * @param resourceId
     */
    public void deleteByResourceId(String resourceId);

    /**
     * 返回APP列表MAP
     * 
     * @param tenantId
     * @return
     */
    public List<Map<String, String>> getAppList(String tenantId);

    /**
     * 更新APP名称
     * 
     * @param appId
     * @param appName
     */
    public void updateByAppID(final String appId, final String appName);

    /**
     * 根据应用ID删除
     * 
     * @param appId
     */
    public void deleteByAppId(String appId);

    /**
     * 根据应用文件夹ID删除
     * 
     * @param appFolderId
     */
    public void deleteByAppFolderId(String appFolderId);

}
