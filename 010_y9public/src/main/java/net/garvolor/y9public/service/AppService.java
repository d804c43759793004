package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.model.Resource;
import net.garvolor.y9public.entity.App;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Apps, keyed by id, custom id, name or url. The parameters show they are tied to a system and, on
 * save, given an icon path.
 */
@Service
public interface AppService {
    /**
     * 根据ID查找
     *
     * @param id
     * @return
     */
    App getAppById(String id);

    /**
     * 获得分页对象
     *
     * @param page
     * @param size
     * @param systemId
     * @return
     */
    Page<App> getAppPageList(int page, int size, String systemId);

    /**
     * 根据应用名称查询应用
     *
     * @param page
     * @param rows
     * @param systemId
     * @param name
     * @return
     */
    Page<App> getAppPageBySystemIdAndName(int page, int rows, String systemId, String name);

    /**
     * 根据系统ID获取应用
     *
     * @param systemId
     * @return
     */
    List<App> getAppListBySystemId(String systemId);

    /**
     * 根据系统查询
     *
     * @param page
     * @param rows
     * @param systemId
     * @return
     */
    Page<App> findBySystemId(int page, int rows, String systemId);

    /**
     * 获得分页对象
     *
     * @param page
     * @param size
     * @return
     */
    Page<App> getAppPageList(int page, int size);

    /**
     * get App by customID
     *
     * @param customID
     * @return
     */
    App findByCustomID(String customID);

    /**
     * 找到包含此路径的应用
     *
     * @param url
     * @return
     */
    App findByUrlLike(String url);

    /**
     * 保存对象
     *
     * @param app
     * @return
     */
    App saveIsvApp(App app, String systemId, String entryIconDir, String fileType);

    /**
     * 删除对象
     *
     * @param appId
     */
    void deleteApp(final String appId);

    /**
     * 禁用APP
     *
     * @param appId
     */
    void disableApp(final String appId);

    /**
     * 启用APP
     *
     * @param appId
     */
    void enableApp(final String appId);

    /**
     * 修改应用名称
     *
     * @param ischecked
     * @param verifyUserName
     * @param appId
     * @return
     */
    int updateApp(final Integer ischecked, String verifyUserName, String appId);

    /**
     * 检测APP名称
     *
     * @param systemId
     * @param appName
     * @return
     */
    boolean checkAppName(String systemId, String appName);

    /**
     * 检测APP路径
     *
     * @param systemId
     * @param url
     * @return
     */
    boolean checkAppUrl(String systemId, String url);

    /**
     * 返回对象列表
     *
     * @return
     */
    List<App> findAll();

    /**
     * 查找
     *
     * @param name
     * @return
     */
    App findByName(String name);

    /**
     * 根据appName模糊查询获取appname
     *
     * @param appName
     * @param appIds
     * @return
     */
    List<App> findByAppName(String appName, List<String> appIds);

    /**
     * 获取所有appNamets查询用
     *
     * @param appName
     * @return
     */
    List<App> findAllByAppName(String appName);

    /**
     * 根据系统ID返回APP数量
     *
     * @param systemId
     * @return
     */
    Integer getCountBySystemId(String systemId);

    /**
     * 根据系统ID禁用APP
     *
     * @param systemId
     */
    void disableAppBySystemId(final String systemId);

    /**
     * 根据系统ID启用APP
     *
     * @param systemId
     */
    void enableAppBySystemId(final String systemId);

    /**
     * 查询APP根据ISUSE
     *
     * @param isUse
     * @return
     */
    List<App> getAppListByChecked(Integer isUse);

    /**
     * 刷新同步应用图标数据
     */
    void refreshAppIconData();

    /**
     * Takes a tenant, a person and a system id, so the result is scoped to all three.
     */
    List<App> getAccessApp(String tenantId, String personId, String systemId);

    /**
     * Takes apps that are already loaded, not a query key, so callers fetch the list first.
     */
    List<String> getAppIdList(List<App> appList);

    /**
     * The result depends on both the given resources and the system id.
     */
    List<App> getAccessAppList(List<Resource> resources, String systemId);

    /**
     * The star rating and the evaluation count are written for one app. Keep the argument order.
     */
    void updateAppStarnum(Double starnum, Integer evaluatenum, String appId);

    /**
     * Writes one Integer value for the app as its use count. The argument order is value first,
     * then app id.
     */
    void updateAppUseCount(Integer usecount, String appId);

    /**
     * List form of findByCustomID, for when more than one app matches the custom id.
     */
    List<App> getListByCustomID(String customID);

    /**
     * Same argument and return type as getAppListBySystemId. Keep callers on one of them.
     */
    List<App> findBySystemID(String systemID);
}
