/*
 * Manages published notices for a tenant: it creates and updates them from attached files or an
 * uploaded icon, pages them, picks which active notices a person should see as popups, counts
 * them, and deletes them along with their files and show logs. A notice is active when its create
 * time is before a given moment and its finish time is after it, and several read methods start
 * from that active set, newest first. Personal notices carry a comma-separated list of person ids
 * in IDs. The popup lists treat an empty IDs as a public notice, while getNewPopPublishInfo
 * decides by type. Per-person show logs, written by the show-log service, are checked when
 * choosing popups and counts.
 */
package net.garvolor.y9public.service.impl;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jodd.util.Base64;

import net.garvolor.model.Person;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.util.Y9BeanUtil;
import net.garvolor.y9public.entity.AppPublishFile;
import net.garvolor.y9public.entity.AppPublishInfo;
import net.garvolor.y9public.entity.AppPublishShowLog;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.repository.AppPublishFileRepository;
import net.garvolor.y9public.repository.AppPublishInfoRepository;
import net.garvolor.y9public.repository.AppPublishShowLogRepository;
import net.garvolor.y9public.service.AppPublishInfoService;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("appPublishInfoService")
public class AppPublishInfoServiceImpl implements AppPublishInfoService {
	@Autowired
	private AppPublishInfoRepository appPublishInfoRepository;
	@Autowired
	private AppPublishShowLogRepository appPublishShowLogRepository;
	@Autowired
	private AppPublishFileRepository appPublishFileRepository;
	@Autowired
	private Y9FileStoreService y9FileStoreService;

	@Override
	@Transactional(readOnly = false)
	public boolean saveOrUpdateAppPublishInfo(AppPublishInfo info, String ids, String endTime, String infoId) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<AppPublishFile> appPublishFiles = null;
		AppPublishInfo appPublishInfo = null;
		String path = null;
		// A blank id means a new notice. It takes infoId as its id, the current person as author
		// and owner, and the current tenant. Its files must already be stored under infoId,
		// because they are looked up by that id.
		if (StringUtils.isBlank(info.getId())) {
			appPublishInfo = info;
			appPublishInfo.setId(infoId);
			appPublishInfo.setCreateTime(new Date());
			appPublishInfo.setPersonID(Y9ThreadLocalHolder.getPerson().getId());
			appPublishInfo.setTenantID(Y9ThreadLocalHolder.getTenantId());
			appPublishInfo.setAuthor(Y9ThreadLocalHolder.getPerson().getName());
			appPublishFiles = appPublishFileRepository.findByGlbhOrderByTabIndex(infoId);
		} else {
			// An update copies only appName, isPopup, model and type from the input; every other
			// field keeps its stored value.
			appPublishInfo = appPublishInfoRepository.findById(info.getId()).orElse(null);
			appPublishFiles = appPublishFileRepository.findByGlbhOrderByTabIndex(appPublishInfo.getId());
			appPublishInfo.setAppName(info.getAppName());
			appPublishInfo.setIsPopup(info.getIsPopup());
			appPublishInfo.setModel(info.getModel());
			appPublishInfo.setType(info.getType());
		}
		// With no attached files nothing is saved and false is returned, for new and existing
		// notices alike.
		if (appPublishFiles.size() > 0) {
			for (int i = 0; i < appPublishFiles.size(); i++) {
				// Joins the file addresses in tabIndex order with ';'. For example, files a, b and
				// c give the path "a;b;c".
				if (path == null) {
					path = appPublishFiles.get(i).getFjdz();
				} else {
					path = path + ";" + appPublishFiles.get(i).getFjdz();
				}
			}
			appPublishInfo.setPath(path);
			try {
				// endTime must match yyyy-MM-dd HH:mm:ss. On a parse failure the finish time is
				// left as it was (null for a new notice), and the save still goes ahead.
				appPublishInfo.setFinishTime(sdf.parse(endTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			appPublishInfo.setIDs(ids);
			appPublishInfoRepository.save(appPublishInfo);
			return true;
		}
		return false;
	}

	/**
	 * 分页获取租户的信息发布列表
	 *
	 * @param tenantID
	 * @param page
	 * @param rows
	 * @param sort
	 * @return
	 */
	@Override
	public Page<AppPublishInfo> getAppPublishInfoList(String tenantID, int page, int rows, Sort sort) {
		// page is 1-based here, and anything below 1 becomes 1. PageRequest is 0-based, so page 3
		// with 10 rows asks for index 2, which is records 20 to 29.
		if (page < 1) {
			page = 1;
		}
		Pageable pageable = PageRequest.of(page - 1, rows, sort);
		return appPublishInfoRepository.findPageByTenantID(tenantID, pageable);
	}

	/**
	 * 获取最新未读通知
	 *
	 * @param tenantID
	 * @param personID
	 * @param today
	 * @return Map
	 */
	@Override
	public Map<String, Object> getNewPopPublishInfo(String tenantID, String personID, Date today) {
		// Only active notices are read (created before today, finishing after it), newest first.
		// Only model 1 entries are considered; one for other persons is skipped, and the first other
		// such entry decides the result.
		Map<String, Object> map = new HashMap<>();
		try {
			List<AppPublishInfo> infoList = appPublishInfoRepository
					.findByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByCreateTimeDesc(tenantID, today, today);
			// An empty active list returns null, as do the exception path and a loop that finds no
			// match, so callers get null rather than an empty map.
			if (infoList.size() == 0) {
				return null;
			}
			for (int i = 0; i < infoList.size(); i++) {
				AppPublishInfo a = infoList.get(i);
				if (a.getModel() == 1) {
					AppPublishShowLog log = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantID,
							personID, a.getId());
					if (log != null && a.getIsPopup() != 1) {// 查到信已读记录且APP的设置为一次性信息
						return null;
					}
					if ("1".equals(a.getType())) {// 判断是否为个性通知
						String Ids = a.getIDs();// 获得所有个性通知人的id信息
						// The comma-separated ids are matched whole.
						if (Arrays.asList(Ids.split(",")).contains(personID)) {
							// The same nine keys are filled for personal and public matches.
							map.put("id", a.getId());
							map.put("appName", a.getAppName());
							map.put("model", a.getModel());
							map.put("isPopup", a.getIsPopup());
							map.put("iconData", a.getIconData());
							map.put("url", a.getUrl());
							map.put("path", a.getPath());
							map.put("type", a.getType());
							map.put("IDs", a.getIDs());
							return map;
						} else {
							continue;
						}
					} else {// 如果为公共通知
						map.put("id", a.getId());
						map.put("appName", a.getAppName());
						map.put("model", a.getModel());
						map.put("isPopup", a.getIsPopup());
						map.put("iconData", a.getIconData());
						map.put("url", a.getUrl());
						map.put("path", a.getPath());
						map.put("type", a.getType());
						map.put("IDs", a.getIDs());
						return map;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * 获取某一身份当前未过期的未读信息
	 *
	 * @param tenantID
	 * @param isPopup
	 * @param today
	 */
	@Override
	public List<AppPublishInfo> getAppPublishInfoListByIsPopup(String tenantID, Integer isPopup, String today) {
		// today is read as yyyy-MM-dd. On a parse failure the date stays null and null is passed to
		// the query as both bounds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化时间
		Date date = null;// 定义时间类型
		try {
			date = sdf.parse(today);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both bounds are strict. With date at midnight, a notice created during that day is not
		// included, and one finishing exactly at midnight is excluded too.
		List<AppPublishInfo> appPublishList = appPublishInfoRepository
				.findByTenantIDAndIsPopupAndCreateTimeLessThanAndFinishTimeGreaterThan(tenantID, isPopup, date, date);
		return appPublishList;
	}

	/**
	 * 获取公告数量
	 *
	 * @param tenantID
	 * @param personID
	 * @param today
	 * @return
	 */
	@Override
	public long getPublishCount(String tenantID, String personID, Date today) {
		// The show log stored under the notice id "new" acts as a per-person marker whose create
		// time is compared with the newest active notice.
		AppPublishShowLog log = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantID,
				personID, "new");
		AppPublishInfo ap = appPublishInfoRepository
				.findTopByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByCreateTimeDesc(tenantID, today,
						today);
		Date latestCreateTime = ap != null ? ap.getCreateTime() : null;
		// With no active notice, the comparison falls back to today.
		latestCreateTime = latestCreateTime != null ? latestCreateTime : today;
		// Zero is returned only when the marker exists and nothing newer than it is active. For
		// example, a marker at 10:00 with the newest notice at 09:30 gives 0. A notice at 10:05
		// gives the full active count, not just the newer ones.
		if (log != null && !latestCreateTime.after(log.getCreateTime())) {
			return 0;
		} else {
			return appPublishInfoRepository.countByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThan(tenantID, today,
					today);
		}
	}

	/**
	 * 根据用户id来获取用户信息提示与不提示的消息通知
	 *
	 * @param tenantID
	 * @param personID
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getNotClosePopupInfo(String tenantID, String personID) {
		// The current time bounds the active set here, not a date passed in by the caller.
		Date date = new Date();
		// 获取所有信息发布app
		List<AppPublishInfo> appPublishInfoList = appPublishInfoRepository
				.findByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByCreateTimeDesc(tenantID, date, date);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 遍历所有信息发布app
		for (int i = 0; i < appPublishInfoList.size(); i++) {
			// Only model 0 notices with isPopup 1 are kept, each wrapped in a map under
			// appPublishInfoModel. A personal notice adds one entry per matching id, so a person
			// listed twice appears twice.
			if (!StringUtils.isEmpty(appPublishInfoList.get(i).getIDs())) {// 判断是否为为个性通知
				String[] IDs = appPublishInfoList.get(i).getIDs().split(",");// 获得所有个性通知人的id信息
				for (int j = 0; j < IDs.length; j++) {
					if (personID.equals(IDs[j]) && appPublishInfoList.get(i).getModel() == 0
							&& appPublishInfoList.get(i).getIsPopup() == 1) {
						Map<String, Object> mapPopup1 = new HashMap<String, Object>();
						mapPopup1.put("appPublishInfoModel", appPublishInfoList.get(i));
						list.add(mapPopup1);
					}
				}
			} else {// 如果为公共通知
				if (appPublishInfoList.get(i).getModel() == 0 && appPublishInfoList.get(i).getIsPopup() == 1) {
					Map<String, Object> mapPopup1 = new HashMap<String, Object>();
					mapPopup1.put("appPublishInfoModel", appPublishInfoList.get(i));
					list.add(mapPopup1);
				}
			}
		}
		return list;
	}

	/**
	 * 获取可以关闭提示的消息通知
	 */
	@Override
	public List<Map<String, Object>> getAbleClosePopupInfo(String tenantID, String personID) {
		Date date = new Date();
		// 获取所有信息发布app
		List<AppPublishInfo> appPublishInfoList = appPublishInfoRepository
				.findByTenantIDAndCreateTimeLessThanAndFinishTimeGreaterThanOrderByCreateTimeDesc(tenantID, date, date);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 遍历所有信息发布app
		for (int i = 0; i < appPublishInfoList.size(); i++) {
			// Selects model 0 notices with isPopup 0 for which the person has no show log,
			// returning only id and appName. Once a show log is saved for that person and notice,
			// the notice drops out of this list.
			if (!StringUtils.isEmpty(appPublishInfoList.get(i).getIDs())) {// 判断是否为为个性通知
				String[] IDs = appPublishInfoList.get(i).getIDs().split(",");// 获得所有个性通知人的id信息
				for (int j = 0; j < IDs.length; j++) {
					if (personID.equals(IDs[j]) && appPublishInfoList.get(i).getModel() == 0
							&& appPublishInfoList.get(i).getIsPopup() == 0) {// model为0即系统信息发布服务
						AppPublishShowLog appPublishShowLog = appPublishShowLogRepository
								.findByTenantIDAndPersonIdAndAppPublishId(tenantID, personID,
										appPublishInfoList.get(i).getId());
						if (appPublishShowLog == null) {
							Map<String, Object> mapPopup = new HashMap<String, Object>();
							mapPopup.put("id", appPublishInfoList.get(i).getId());
							mapPopup.put("appName", appPublishInfoList.get(i).getAppName());
							list.add(mapPopup);
						}
					}
				}
			} else {// 如果为公共通知
				if (appPublishInfoList.get(i).getModel() == 0 && appPublishInfoList.get(i).getIsPopup() == 0) {
					AppPublishShowLog appPublishShowLog = appPublishShowLogRepository
							.findByTenantIDAndPersonIdAndAppPublishId(tenantID, personID,
									appPublishInfoList.get(i).getId());
					if (appPublishShowLog == null) {
						Map<String, Object> mapPopup = new HashMap<String, Object>();
						mapPopup.put("id", appPublishInfoList.get(i).getId());
						mapPopup.put("appName", appPublishInfoList.get(i).getAppName());
						list.add(mapPopup);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 按人员显示信息发布信息列表
	 *
	 * @param tenantID
	 * @param personID
	 * @param page
	 * @param rows
	 * @param sort
	 * @return
	 */
	@Override
	public Page<AppPublishInfo> getPersonPublishInfoList(String tenantID, String personID, int page, int rows,
			Sort sort) {
		// Uses the same 1-based page clamping as getAppPublishInfoList before calling the
		// per-person repository query.
		if (page < 1) {
			page = 1;
		}
		Pageable pageable = PageRequest.of(page - 1, rows, sort);
		return appPublishInfoRepository.getPublishInfoListByTenantIDAndPersonID(tenantID, personID, pageable);
	}

	@Override
	public AppPublishInfo getAppPublishInfo(String id) {
		// Returns null when no notice has the id.
		return appPublishInfoRepository.findById(id).orElse(null);
	}

	/**
	 * 保存编辑或添加信息发布内容
	 *
	 * @param info
	 * @param endTime
	 * @param iconFile
	 * @param ids
	 * @param infoId
	 * @return
	 */
	@Override
	@Transactional(readOnly = false)
	public boolean saveOrUpdate(AppPublishInfo info, String endTime, MultipartFile iconFile, String ids, String infoId) {
		// The current person is read up front and later stamped as author and owner on both new
		// and updated notices.
		Person person = Y9ThreadLocalHolder.getPerson();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		byte[] b = null;
		try {
			// The icon bytes are read first; if reading fails, b stays null.
			b = iconFile.getBytes();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// 结束时间
		try {
			// The parsed finish time is set on the incoming info, which for a new notice is the
			// object that gets saved.
			Date date = sdf.parse(endTime);
			info.setFinishTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 根据id，决定新增还是更新信息
		AppPublishInfo appPublishInfo = null;
		if (StringUtils.isBlank(info.getId())) {
			// 新增，图片必须上传
			if (iconFile.isEmpty()) {
				return false;
			}
			appPublishInfo = info;
			appPublishInfo.setId(infoId);
			appPublishInfo.setCreateTime(new Date());
		} else {
			// 更新，图片可选
			appPublishInfo = getAppPublishInfo(info.getId());
			Y9BeanUtil.copyProperties(info, appPublishInfo);
		}
		// Any exception during upload or file lookup returns false, and nothing is saved.
		if (!iconFile.isEmpty()) {
			try {
				// 保存图片到服务器，返回的是文件id
				String originalFilename = iconFile.getOriginalFilename();
				String imgName = FilenameUtils.getName(originalFilename);
				String fullPath = Y9FileStore.buildFullPath("risenet-rs-portal", "appPublishIcon");
				String fileId = y9FileStoreService.uploadFile(iconFile, fullPath, imgName);
				Y9FileStore y9FileStore = y9FileStoreService.getById(fileId);

				// model为1时需要处理图片
				if (info.getModel() == 1) {
					appPublishInfo.setPath(y9FileStore.getUrl());
					appPublishInfo.setIconData(Base64.encodeToString(b));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// These four fields are reset from the current thread and from ids on every save, so an
		// update also changes the author and owner to the editor.
		appPublishInfo.setAuthor(person.getName());
		appPublishInfo.setTenantID(Y9ThreadLocalHolder.getTenantId());
		appPublishInfo.setIDs(ids);
		appPublishInfo.setPersonID(person.getId());
		appPublishInfoRepository.save(appPublishInfo);
		return true;
	}

	@Override
	@Transactional(readOnly = false)
	public void deleteAppPublishInfo(String id) {
		// Removes the notice, then each file row attached under its id one at a time, then all
		// show logs for it, all inside one transaction.
		appPublishInfoRepository.deleteById(id);
		List<AppPublishFile> appPublishFileList = appPublishFileRepository.findByGlbhOrderByTabIndex(id);
		for (int i = 0; i < appPublishFileList.size(); i++) {
			appPublishFileRepository.deleteById(appPublishFileList.get(i).getId());
		}
		appPublishShowLogRepository.deleteByAppPublishId(id);
	}

	@Override
	public List<AppPublishInfo> findByDate(Date date) {
		// Unlike the other queries, this one spans every tenant; both bounds are strict.
		return appPublishInfoRepository
				.findByCreateTimeLessThanAndFinishTimeGreaterThan(date, date);
	}
}
