/*
 * Service layer over the stored history of online user counts: it writes records and reads them
 * back by day, by collection time or as the latest one, each call passing straight to the shared
 * repository field.
 */
package net.garvolor.y9public.service.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.UserOnlineCountHistory;
import net.garvolor.y9public.repository.UserOnlineCountHistoryRepository;
import net.garvolor.y9public.service.UserOnlineCountHistoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
@Service("userOnlineCountHistoryService")
public class UserOnlineCountHistoryServiceImpl implements UserOnlineCountHistoryService {

	@Autowired
	private UserOnlineCountHistoryRepository userOnlineCountHistoryRepository;

	/**
	 * Overrides the class-wide read-only transaction so the write can commit.
	 */
	@Transactional(readOnly = false)
	@Override
	public void save(UserOnlineCountHistory uoch) {
		this.userOnlineCountHistoryRepository.save(uoch);
	}

	@Override
	public List<UserOnlineCountHistory> findByDay(String day) {
		List<UserOnlineCountHistory> list = new ArrayList<UserOnlineCountHistory>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		try {
			// range covers the whole given day, from midnight to the next midnight
			Date startTime = sdf.parse(day + " 00:00:00");
			// End is start plus 86,400,000 ms (24 h); the product fits in an int without overflow.
			Date endTime = new Date(startTime.getTime() + 24 * 60 * 60 * 1000);
			list = this.userOnlineCountHistoryRepository.findByDay(startTime, endTime);
		} catch (ParseException e) {
			// An unparseable day is logged here and the empty list created above is returned
			// instead of an exception.
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public UserOnlineCountHistory findLatest() {
		UserOnlineCountHistory uoch = null;
		List<UserOnlineCountHistory> list = this.userOnlineCountHistoryRepository.findOrderByCollerTimeDesc();
		// With no stored records the method returns null.
		if (list.size() > 0) {
			uoch = list.get(0);
		}
		return uoch;
	}

	@Override
	public List<UserOnlineCountHistory> findByCollerTime(Date collerTime) {
		return this.userOnlineCountHistoryRepository.findByCollerTime(collerTime);
	}

}
