/*
 * Name-derived lookups over per-person daily activity records keyed by a day string; save in
 * RPCUserOnlineManagerImpl uses the three-key lookup to find the one record for a tenant, person
 * and day.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import net.garvolor.y9public.entity.UserOnlineDailyMongo;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface UserOnlineDailyMongoRepository extends MongoRepository<UserOnlineDailyMongo, String> {

	UserOnlineDailyMongo getByTenantIDAndPersonIDAndDayAt(String tenantID, String personID, String dayAt);

	List<UserOnlineDailyMongo> getByTenantIDAndDayAt(String tenantID, String dayAt);
	
	List<UserOnlineDailyMongo> getByDayAt(String dayAt);

}
