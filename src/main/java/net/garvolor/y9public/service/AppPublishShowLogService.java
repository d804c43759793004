package net.garvolor.y9public.service;

import java.util.Date;

import net.garvolor.y9public.entity.AppPublishShowLog;

public interface AppPublishShowLogService {
	/**
	 * 保存或更新查看弹出公告或传阅记录
	 * @param tenantID 租户ID
	 * @param userID 人地关系ID
	 * @param appPublishId
	 * @param showTime
	 */
	void saveOrUpdate(String tenantID, String userID, String appPublishId, Date showTime);
	/**
	 * Returns the view log of one person for one published item, or none if never shown.
	 */
	AppPublishShowLog findByTenantIDAndPersonIdAndAppPublishId(String tenantID, String personId, String id);
	/**
	 * Stores the given log entry as it is.
	 */
	void saveAppPublishShowLog(AppPublishShowLog appPublishShowLog);
}
