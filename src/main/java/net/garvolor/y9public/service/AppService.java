package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.model.Resource;
import net.garvolor.y9public.entity.App;

import org.springframework.data.domain.Page;

public interface AppService {

    App getAppById(String id);

    /**
     * 获取产品中心列表数据
     *
     * @param page
     * @param pageSize
     * @param tenantId 所属租户ID
     * @return
     */
    Page<App> getAppPageList(int page, int pageSize, String tenantId);

    /**
     * 根据租户ID和应用名称搜索查询
     *
     * @param page
     * @param pageSize pageSize
     * @param tenantId 所属租户ID
     * @param name     应用名称
     */
    Page<App> getAppPageBySystemIdAndName(int page, int pageSize, String tenantId, String name);

    /**
     * Returns every app of the system in one unpaged list.
     */
    List<App> getAppListBySystemId(String systemId);

    /**
     * 根据租户ID查询应用列表
     *
     * @param page
     * @param pageSize
     * @param tenantId 所属租户ID
     * @return
     */
    Page<App> findBySystemId(int page, int pageSize, String tenantId);

    /**
     * 获取全部数据分页
     *
     * @param page
     * @param size
     * @return
     */
    Page<App> getAppPageList(int page, int size);

    /**
     * 根据客户编号查询应用
     *
     * @param customID 客户编号
     * @return
     */
    App findByCustomID(String customID);


    /**
     * Only one App comes back even though the url is a pattern match.
     */
    App findByUrlLike(String url);

    /**
     * Takes the owning system and the icon path with the app, and returns the saved App.
     */
    App saveIsvApp(App app, String systemEntityId, String entryIconDir, String fileType);

    /**
     * 删除应用
     *
     * @param id 应用id
     */
    void deleteApp(String id);

    /**
     * 隐藏应用
     *
     * @param id
     */
    void disableApp(String id);

    /**
     * 显示应用
     *
     * @param id
     */
    void enableApp(String id);


    /**
     * Takes an Integer id, unlike the String ids of getAppById and deleteApp.
     */
    int updateApp(Integer id, String name, String url);

    boolean checkAppName(String name, String id);

    boolean checkAppUrl(String url, String id);

    List<App> findAll();

    /**
     * 根据应用名称查询
     *
     * @param name
     * @return
     */
    App findByName(String name);

    /**
     * Searches by name only among the given ids.
     */
    List<App> findByAppName(String appName, List<String> ids);

    List<App> findAllByAppName(String appName);

    /**
     * 按系统id查询应用
     *
     * @param systemId 系统id
     * @return long
     */
    long getCountBySystemId(String systemId);

    /**
     * 隐藏系统
     *
     * @param systemId 系统id
     */
    void disableAppBySystemId(String systemId);

    /**
     * 显示系统
     *
     * @param systemId
     */
    void enableAppBySystemId(String systemId);

    /**
     * 获取所有已开放的产品服务
     *
     * @param checked 是否开放
     * @return List<App>
     */
    List<App> getAppListByChecked(Integer checked);

    void refreshAppIconData();

    /**
     * 获取已经使用的应用列表
     *
     * @param tenantId 租户id
     * @param userID   用户id
     * @return List<App>
     */
    List<App> getAccessApp(String tenantId, String type, String userID);

    /**
     * Reduces apps to their ids, in the form that id-based queries take.
     */
    List<String> getAppIdList(List<App> apps);

    /**
     * 查询租户被授权的应用列表
     *
     * @param resources 资源
     * @param tenantId  租户id
     * @return List<App>
     */
    List<App> getAccessAppList(List<Resource> resources, String tenantId);

    /**
     * 更新星标数和点击数
     *
     * @param id
     * @param starnum
     */
    void updateAppStarnum(Double starnum, Integer id, String appName);

    /**
     * appID is an Integer here too, like updateApp.
     */
    void updateAppUseCount(Integer appID, String userID);

    List<App> getListByCustomID(String customID);

    List<App> getListByKindid(Integer id);

    List<App> getListByType(String type);

    List<String> getUsecountListByKindid(Integer id);

    App findBySystemEntityIdAndCustomID(String systemId, String customId);

    List<String> findSystemIdListByAppIds(String[] appIds);

    List<App> findBySystemName(String systemName);

    /**
     * Both flags are boxed Integers, so null can be passed.
     */
    List<App> findByAutoInitAndChecked(Integer autoInit, Integer checked);

    List<App> findByNameAndSystemCnName(String appName, String systemCnName);

    List<App> findByNameLikeAndChecked(String appName, Integer checked);

}
