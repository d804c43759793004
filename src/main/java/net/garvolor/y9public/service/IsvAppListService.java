package net.garvolor.y9public.service;

import java.util.Date;

import net.garvolor.y9public.entity.IsvAppList;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Paged reading and field updates of ISV app list entries. An update sets the name, modify time
 * and context path for one id.
 */
@Service
public interface IsvAppListService {
    /**
     * 获取应用信息分页列表
     * 
     * @param page 页
     * @param rows 行数
     * @return
     */
    Page<IsvAppList> getAppListPage(int page, int rows);

    /**
     * 更新应用信息列表
     * 
     * @param id id
     * @param name 名称
     * @param modifyTime 修改时间
     * @param contextPath 上下文路径
     * @return
     */
    int updateAppList(String id, String name, Date modifyTime, String contextPath);
}
