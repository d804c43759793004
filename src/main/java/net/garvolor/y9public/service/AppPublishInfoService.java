package net.garvolor.y9public.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.garvolor.y9public.entity.AppPublishInfo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Announcements and circulated items with their attached files, visible windows and pop-up lists.
 */
@Service
public interface AppPublishInfoService {
	/**
	 * 保存或更新
	 * @param info
	 * @param ids
	 * @param endTime
	 * @param infoId
	 */
	boolean saveOrUpdateAppPublishInfo(AppPublishInfo info, String ids, String endTime, String infoId);
	/**
	 * 查询有效的公告或传阅列表[生效日期-失效日期] 
	 * @param tenantID 租户ID
	 * @return
	 */
	Page<AppPublishInfo> getAppPublishInfoList(String tenantID, int page, int rows, Sort sort);
	/**
	 * 人员查询有效的公告或传阅列表[生效日期-失效日期]
	 * @param tenantID 租户ID
	 * @param userID 当前登录人员guid
	 * @return
	 */
	Page<AppPublishInfo> getPersonPublishInfoList(String tenantID, String userID, int page,
			int rows, Sort sort);
	/**
	 * 获取新公告传阅个数，并弹出相应的信息
	 * @param tenantID 租户ID
	 * @param userID 当前登录人员guid
	 * @return
	 */
	Map<String, Object> getNewPopPublishInfo(String tenantID, String userID, Date date);
	/**
	 * 根据id查询传阅或公告
	 * @param id
	 * @return
	 */
	AppPublishInfo getAppPublishInfo(String id);
	/**
	 * 保存或更新和上传文件
	 * @param info
	 * @param endTime
	 * @param iconFile
	 * @param ids
	 * @param infoId
	 */
	boolean saveOrUpdate(AppPublishInfo info, String endTime, MultipartFile iconFile, String ids,
			String infoId);
	/**
	 * 根据id删除公告或传阅
	 * @param id
	 */
	void deleteAppPublishInfo(String id);
	/**
	 * 根据日期查询需要弹出的公告或传阅列表
	 * @param date
	 * @return
	 */
	List<AppPublishInfo> findByDate(Date date);
	/**
	 * 查询人员可看到的最新弹出消息的个数
	 * @param tid 租户id
	 * @param userId 人员Id
	 * @return
	 */
	List<Map<String, Object>> getAblePopupList(String tid, String userId);
	/**
	 * 查询可弹出消息，个人不可见的，只查男id
	 * @param tid 租户id
	 * @param userId 人员Id
	 * @return
	 */
	List<Map<String, Object>> getNotAblePopupList(String tid, String userId);
	/**
	 * 查询人员可看到的最新弹出消息的个数
	 * @param tid 租户id
	 * @param userId 人员Id
	 * @return
	 */
	List<AppPublishInfo> getAblePopupList2(String tid, String userId);
	/**
	 * 查询可弹出消息，个人不可见的，只查男id
	 * @param tid 租户id
	 * @param userId 人员Id
	 * @return
	 */
	List<AppPublishInfo> getNotAblePopupList2(String tid, String userId);
}
