package net.garvolor.y9public.repository.custom.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.garvolor.y9public.entity.UserOnlineHistoryMongo;
import net.garvolor.y9public.repository.custom.UserOnlineHistoryMongoCustomRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapreduce.GroupBy;
import org.springframework.data.mongodb.core.mapreduce.GroupByResults;
import org.springframework.data.mongodb.core.query.Criteria;

public class UserOnlineHistoryMongoCustomRepositoryImpl implements UserOnlineHistoryMongoCustomRepository {
	
	@Autowired
    @Qualifier("mongoTemplate4Tenant")
    private MongoTemplate mongoTemplate4Tenant;
	
	@Override
	public List<Map<String, Object>> getPersonCount(String tenantId, Date startDate, Date endDate) {

		// Both bounds are inclusive (gte and lte), and only the given tenant's records match.
		Criteria criteria = Criteria.where("accessTime").gte(startDate).lte(endDate).and("tenantID").is(tenantId);
		// Groups by personID. Each group starts at count 0 and adds one per matching record, so
		// three accesses by one person give count 3.
		GroupBy groupBy = new GroupBy("personID").initialDocument("{ count: 0 }").reduceFunction("function (doc,pre){pre.count +=1 ;}");
		// Runs against the tenant MongoTemplate, on the collection mapped for
		// UserOnlineHistoryMongo.
		GroupByResults<UserOnlineHistoryMongo> groupByResults = mongoTemplate4Tenant
                .group(criteria, mongoTemplate4Tenant.getCollectionName(UserOnlineHistoryMongo.class), groupBy, UserOnlineHistoryMongo.class);

		// Rows come from the raw "retval" array, cast without a check; each map holds personID and
		// count.
		List<Map<String, Object>> grouplist = (List<Map<String, Object>>) groupByResults.getRawResults().get("retval");
		return grouplist;
	}

}
