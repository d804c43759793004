/*
 * Serves the isv application catalogue through its repository. It offers two paged reads, both
 * ordered newest createTime first, and one of them is narrowed by a specification built from name,
 * status and time-range filters. A transactional write records a verification result on one entry.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;

import net.garvolor.y9public.entity.IsvAppList;
import net.garvolor.y9public.repository.IsvAppListRepository;
import net.garvolor.y9public.repository.spec.IsvAppListSpecification;
import net.garvolor.y9public.service.IsvAppListService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * isv应用目录
 */
@Service("isvAppListService")
public class IsvAppListServiceImpl implements IsvAppListService {

	@Autowired
	private IsvAppListRepository isvAppListRepository;


	@Override
	public Page<IsvAppList> getAppListPage(int page, int rows) {
		// Converts the 1-based page to Spring's 0-based index, and page 0 or below maps to the
		// first page; e.g. page 3 with rows 10 reads entries 20 to 29.
		Pageable pageable = PageRequest.of(page > 0 ? page-1 : 0, rows, Sort.by(Sort.Direction.DESC, "createTime"));
		return isvAppListRepository.findAll(pageable);
	}

	@Override
	@Transactional(readOnly = false)
	public int updateAppList(String verify, String verifyUserName, Date verifyTime, String id) {
		// Any failure is caught and reported as 0, including an unknown id, which leaves appList
		// null so the first setter throws; success returns 1.
		try {
			IsvAppList appList = isvAppListRepository.findById(id).orElse(null);
			appList.setVerify(verify);
			appList.setVerifyUserName(verifyUserName);
			appList.setVerifyTime(verifyTime);
			isvAppListRepository.save(appList);

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	@Override
	public Page<IsvAppList> getIsvAppSearchList(String name, String status, String startTime, String endTime,
			int page, int rows) {
		// Pages below 1 are clamped to the first page before the 0-based index is computed, so a
		// caller passing 0 or a negative page gets the newest entries.
		if (page < 1) {
			page = 1;
		}
		Sort sort = Sort.by(Sort.Direction.DESC, "createTime");
		PageRequest pageable = PageRequest.of(page > 0 ? page - 1 : 0, rows, sort);
		IsvAppListSpecification<IsvAppList> spec = new IsvAppListSpecification<IsvAppList>(name, status, startTime, endTime);
		return isvAppListRepository.findAll(spec, pageable);
	}

}
