/*
 * Query methods over saved online-count snapshots, each derived by Spring Data from its name: Top
 * with an OrderBy clause picks the latest or earliest snapshot, across all tenants or for one,
 * while the Between and exact saveTime lookups return the snapshots in a time window or at an
 * instant, ascending where the name says so.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.UserOnlineCountHistoryMongo;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface UserOnlineCountHistoryMongoRepository extends MongoRepository<UserOnlineCountHistoryMongo, String> {

	UserOnlineCountHistoryMongo findTopByTenantIDOrderBySaveTimeDesc(String tenantID);

	UserOnlineCountHistoryMongo findTopByOrderBySaveTimeAsc();

	UserOnlineCountHistoryMongo findTopByTenantIDOrderBySaveTimeAsc(String tenantID);

	List<UserOnlineCountHistoryMongo> findBySaveTimeBetweenOrderBySaveTimeAsc(Date startTime, Date endTime);

	List<UserOnlineCountHistoryMongo> findByTenantIDAndSaveTimeBetweenOrderBySaveTimeAsc(String tenantID,
			Date startTime, Date endTime);

	List<UserOnlineCountHistoryMongo> findBySaveTime(Date saveTime);

	List<UserOnlineCountHistoryMongo> findByTenantIDAndSaveTime(String tenantID, Date saveTime);

}
