package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.AppFolder;

import org.springframework.data.domain.Page;

/**
 * Read-only folder lookups. findAllAppFolder takes a page number that starts at 1.
 */
public interface AppFolderService {

    /**
     * 返回应用文件夹
     * 
     * @param page
     * @param rows
     * @return
     */
    Page<AppFolder> findAllAppFolder(int page, int rows);

    /**
     * 查询应用文件夹信息
     * 
     * @param appFolderId
     * @return
     */
    AppFolder findByAppFolderId(String appFolderId);
}
