package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.AppFolderMapping;

/**
 * Links apps to app folders. saveOrUpdate puts several app ids into one folder, and the other
 * methods look up or remove those links.
 */
public interface AppFolderMappingService {

    /**
     * 根据id更新或新增分类映射信息
     * 
     * @param appIds
     * @param folderId
     */
    void saveOrUpdate(String[] appIds, String folderId);

    /**
     * 根据文件夹id查询关联
     * 
     * @param folderId
     * @return
     */
    List<AppFolderMapping> findByFolderIdList(String folderId);

    /**
     * 根据文件id获取应用
     * 
     * @param appFolderId
     * @return
     */
    List<String> getAppIdByAppFolderId(String appFolderId);

    /**
     * 根据应用ID删除
     * 
     * @param appId
     */
    void deleteByAppId(String appId);
}
