/*
 * Repository for detailed online history records, combining name-derived queries by countId with
 * the custom getPersonCount fragment, which Spring Data routes to the class named after the
 * fragment with an Impl suffix.
 */
package net.garvolor.y9public.repository;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.garvolor.y9public.entity.UserOnlineHistoryMongo;
import net.garvolor.y9public.repository.custom.UserOnlineHistoryMongoCustomRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.repository.MongoRepository;

public interface UserOnlineHistoryMongoRepository extends MongoRepository<UserOnlineHistoryMongo, String>, UserOnlineHistoryMongoCustomRepository{

	Page<UserOnlineHistoryMongo> findByCountId(String countId, Pageable pageable);
	
	List<UserOnlineHistoryMongo> findByCountId(String countId);
	
	List<UserOnlineHistoryMongo> findByCountIdAndTenantID(String countId, String tenantID);
	
	Page<UserOnlineHistoryMongo> findByCountIdAndLoginName(String countId, String loginName, Pageable pageable);
	
	/**
	 * Redeclared from the fragment; calls still run the aggregation in
	 * UserOnlineHistoryMongoCustomRepositoryImpl.
	 */
	@Override
	List<Map<String,Object>> getPersonCount(String tenantID, Date startTime, Date endTime);
}
