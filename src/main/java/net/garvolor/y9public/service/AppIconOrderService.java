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
     * @param tabIndex
     */
    public void saveOrUpdate(String[] appIds, String resourceId, String tabIndex);

    /**
     * 保存排序
     * 
     * @param appIds
     */
    public void saveOrder(String[] appIds);

    /**
     * 更新图表排序表
     * 
     * @param appIds
     * @param order
     */
    public void update(String[] appIds, Integer order);

    /**
     * 根据资源ID返回分页列表
     * 
     * @param resourceId
     * @param sort
     * @param page
     * @param rows
     * @return
     */
    public Page<AppIconOrder> findByResourceId(String resourceId, String sort, int page, int rows);

    /**
     * Unpaged overload. It returns every entry for the resource and tab index instead of one page,
     * and takes no sort argument.
     */
    public List<AppIconOrder> findByResourceId(String resourceId, String tabIndex);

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
     * @param resourceId
     * @return
     */
    public List<App> getAppOrderList(String resourceId);

    /**
     * 返回应用列表排序
     * 
     * @param resourceId
     * @return
     */
    public List<AppIconOrder> getOrderList(String resourceId);

    /**
     * 根据资源ID删除
     * 
     * @param resourceId
     */
    public void deleteByResourceId(String resourceId);

    /**
     * 返回APP列表MAP
     * 
     * @param resourceId
     * @return
     */
    public List<Map<String, String>> getAppList(String resourceId);

    /**
     * 更新APP资源ID
     * 
     * @param appId
     * @param resourceId
     */
    public void updateByAppID(final String appId, final String resourceId);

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
