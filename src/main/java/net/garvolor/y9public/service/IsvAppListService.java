package net.garvolor.y9public.service;

import java.util.Date;

import net.garvolor.y9public.entity.IsvAppList;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Paged reading and field updates of ISV app list entries. An update sets the verify status,
 * verifying user and verify time for one id.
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
     * @param verify 审核状态
     * @param verifyUserName 审核人
     * @param verifyTime 审核时间
     * @param id id
     * @return
     */
    int updateAppList(String verify, String verifyUserName, Date verifyTime, String id);
}
