/*
 * Custom fragment for per-person counts of history records in one tenant over a time range.
 */
package net.garvolor.y9public.repository.custom;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface UserOnlineHistoryMongoCustomRepository {

	List<Map<String,Object>> getPersonCount(String tenantID, Date startTime, Date endTime);
	
}
