/*
 * Defines operations on attachment files tied to a business record key glbh: listing them in
 * tabIndex order, saving uploads, renaming, deleting, reordering them by id array and listing them
 * against a given date.
 */
package net.garvolor.y9public.service;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.AppPublishFile;

import org.springframework.web.multipart.MultipartFile;

public interface AppPublishFileService {
	/**
	 * 根据业务表主键查询传阅文件列表
	 * @param glbh
	 * @return
	 */
	List<AppPublishFile> findByGlbhOrderByTabIndex(String glbh);
	/**
	 * 保存传阅文件
	 * @param appPublishFile
	 * @param glbh
	 * @param file
	 */
	void saveAppPublishFile(AppPublishFile appPublishFile, String glbh, MultipartFile file);
	void saveEditAppPublishFile(String id, String fileName);
	void delFile(String id);
	AppPublishFile getAppPublishFile(String id);
	void updateTabindex(String[] ids);
	List<AppPublishFile> findByGlbhAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByTabIndex(String glbh, Date date);
}
