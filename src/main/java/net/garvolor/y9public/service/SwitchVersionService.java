package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.SwitchVersion;

/**
 * Per-person settings. The version, icon and page style can each be saved by person id without
 * passing the whole entity.
 */
public interface SwitchVersionService {
	
	/**
	 * 保存版本
	 * @param switchVersion
	 */
	void saveSwitchVersion(SwitchVersion switchVersion);
	
	/**
	 * 根据人员ID获取版本
	 * @param personID
	 * @return
	 */
	SwitchVersion getPersonSwitchVersion(String personID);
	
	/**
	 * 保存版本
	 * @param personID
	 * @param version
	 */
	void saveSwitchVersionByPersonID(String personID, Integer version);
	
	/**
	 * 保存图标信息
	 * @param personID
	 * @param icon
	 */
	void saveSwitchIconByPersonID(String personID, String icon);

	/**
	 * 保存页面样式
	 * @param personID
	 * @param pageStyle
	 */
	void saveSwitchPageStyleByPersonID(String personID,String pageStyle);
}
