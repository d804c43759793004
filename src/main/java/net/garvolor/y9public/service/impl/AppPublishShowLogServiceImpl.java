/*
 * Keeps one show log per tenant, person and notice id, each recording a time for that person and
 * notice. saveOrUpdate inserts or updates that log, and the other methods read logs back or save
 * one as given. The notice service reads these logs to drop notices from popup lists and, under
 * the id "new", to zero the notice count.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;
import java.util.List;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.AppPublishShowLog;
import net.garvolor.y9public.repository.AppPublishShowLogRepository;
import net.garvolor.y9public.service.AppPublishShowLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("appPublishShowLogService")
public class AppPublishShowLogServiceImpl implements AppPublishShowLogService {
	@Autowired
	private AppPublishShowLogRepository appPublishShowLogRepository;

	@Override
	@Transactional(readOnly = false)
	public void saveOrUpdate(String tenantID, String personId, String id, Date date) {
		AppPublishShowLog log = appPublishShowLogRepository.findByTenantIDAndPersonIdAndAppPublishId(tenantID,
				personId, id);
		// A new log gets a fresh guid plus the tenant and person; an existing one keeps its id, so
		// repeated calls update the same row.
		if (log == null) {
			log = new AppPublishShowLog();
			log.setId(Y9Guid.genGuid());
			log.setPersonId(personId);
			log.setTenantID(tenantID);
		}
		// Time, notice id and status 1 are written on every call, so the stored time is always the
		// latest date passed in.
		log.setCreateTime(date);
		log.setAppPublishId(id);
		log.setStatus(1);
		appPublishShowLogRepository.save(log);
	}

	@Override
	public List<AppPublishShowLog> findAllByAppPublishId(String appPublishId) {
		List<AppPublishShowLog> appPublishShowLogList = appPublishShowLogRepository.findByAppPublishId(appPublishId);
		return appPublishShowLogList;
	}

	@Override
	public AppPublishShowLog getShowLogBypersonIDAndAppPublishId(String tenantID, String personID,
			String appPublishId) {
		AppPublishShowLog appPublishShowLog = appPublishShowLogRepository
				.findByTenantIDAndPersonIdAndAppPublishId(tenantID, personID, appPublishId);
		return appPublishShowLog;
	}

	@Override
	@Transactional(readOnly = false)
	public void saveAppPublishShowLog(AppPublishShowLog appPublishShowLog) {
		appPublishShowLogRepository.save(appPublishShowLog);
	}
}
