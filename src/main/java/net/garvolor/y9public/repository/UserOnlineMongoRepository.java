/*
 * Name-derived queries over the presence documents written by RPCUserOnlineManagerImpl.save;
 * lookups go by tenant, person or login name, with paged variants, and the ExpireAt range methods
 * select or count the presences whose expiry falls inside a window.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.List;

import net.garvolor.y9public.entity.UserOnlineMongo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.repository.MongoRepository;

public interface UserOnlineMongoRepository extends MongoRepository<UserOnlineMongo, String> {

	/**
	 * save relies on this returning the single document for the pair, creating a new one only when
	 * it finds none.
	 */
	UserOnlineMongo getByTenantIDAndPersonID(String tenantID, String personID);

	UserOnlineMongo getByTenantIDAndLoginName(String tenantID, String loginName);

	List<UserOnlineMongo> getByTenantID(String tenantID);

	Long countByTenantID(String tenantID);

	List<UserOnlineMongo> getByTenantIDAndExpireAtBetween(String tenantID, Date startTime, Date endTime);

	List<UserOnlineMongo> getByExpireAtBetween(Date startTime, Date endTime);

	Long countByTenantIDAndExpireAtBetween(String tenantID, Date startTime, Date endTime);

	Long countByExpireAtBetween(Date startTime, Date endTime);

	Page<UserOnlineMongo> getByTenantIDAndLoginName(String tenantID, String loginName, Pageable pageable);

	Page<UserOnlineMongo> getByLoginName(String loginName, Pageable pageable);
	
	Page<UserOnlineMongo> getByTenantID(String tenantID, Pageable pageable);

}
