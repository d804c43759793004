/*
 * Saves and reads per-user online history records: by id, by login name with a count id, or as
 * pages filtered by count id or by a caller's JPA Specification. Each method delegates to the one
 * repository field; the paging methods turn a 1-based page number into a 0-based PageRequest.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import net.garvolor.y9public.entity.UserOnlineHistory;
import net.garvolor.y9public.repository.UserOnlineHistoryRepository;
import net.garvolor.y9public.service.UserOnlineHistoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads run in read-only transactions by default; both save methods override this to write.
 */
@Transactional(readOnly = true)
@Service("userOnlineHistoryService")
public class UserOnlineHistoryServiceImpl implements UserOnlineHistoryService {

	@Autowired
	private UserOnlineHistoryRepository userOnlineHistoryRepository;

	@Override
	public UserOnlineHistory findOne(String id) {
		return this.userOnlineHistoryRepository.findOne(id);
	}

	@Transactional(readOnly = false)
	@Override
	public void save(UserOnlineHistory userOnlineHistory) {
		this.userOnlineHistoryRepository.save(userOnlineHistory);
	}

	@Transactional(readOnly = false)
	@Override
	public void save(List<UserOnlineHistory> userOnlineHistoryLst) {
		this.userOnlineHistoryRepository.save(userOnlineHistoryLst);
	}

	@Override
	public Page<UserOnlineHistory> findByUserOnlineCountId(String userOnlineCountId, int page, int rows) {
		// page numbers start at 1 here, PageRequest counts from 0
		Pageable pageable = new PageRequest(page - 1, rows);
		// With page 1 and 20 rows this asks for index 0, the first 20 records; page below 1 or
		// rows below 1 make PageRequest throw IllegalArgumentException.
		return this.userOnlineHistoryRepository.findByUserOnlineCountId(userOnlineCountId, pageable);
	}

	@Override
	public Page<UserOnlineHistory> findAll(int page, int rows, Specification<UserOnlineHistory> uohSpecification) {
		Pageable pageable = new PageRequest(page - 1, rows);
		// Page 3 with 10 rows becomes index 2, returning matches 21 to 30 of those the
		// Specification selects.
		return this.userOnlineHistoryRepository.findAll(uohSpecification, pageable);
	}

	@Override
	public UserOnlineHistory findByLoginNameAndUserOnlineCountId(String loginName, String userOnlineCountId) {
		return this.userOnlineHistoryRepository.findByLoginNameAndUserOnlineCountId(loginName, userOnlineCountId);
	}
}
