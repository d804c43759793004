/*
 * Counts history records per person for one tenant with a MongoDB aggregation on the tenant
 * template: match on tenant and access time, group by personID, then reshape each group into a map
 * holding personID and count.
 */
package net.garvolor.y9public.repository.custom.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.garvolor.y9public.entity.UserOnlineHistoryMongo;
import net.garvolor.y9public.repository.custom.UserOnlineHistoryMongoCustomRepository;

import org.bson.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.Criteria;

public class UserOnlineHistoryMongoCustomRepositoryImpl implements UserOnlineHistoryMongoCustomRepository {
	
	@Autowired
    @Qualifier("mongoTemplate4Tenant")
    private MongoTemplate mongoTemplate4Tenant;
	
	@Override
	public List<Map<String, Object>> getPersonCount(String tenantId, Date startDate, Date endDate) {

		// Both bounds are inclusive, so records stamped exactly at startDate or endDate are
		// counted.
		Criteria criteria = Criteria.where("accessTime").gte(startDate).lte(endDate).and("tenantID").is(tenantId);
		// previousOperation exposes the group key, held in _id after grouping, under the name
		// personID.
		Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria), Aggregation.group("personID").count().as("count"),
				Aggregation.project("count").and("personID").previousOperation());
		AggregationResults<Document> results = mongoTemplate4Tenant
                .aggregate(aggregation, mongoTemplate4Tenant.getCollectionName(UserOnlineHistoryMongo.class), Document.class);

		// Each map holds personID and count; the count is a Double, as the former group command gave it.
		List<Map<String, Object>> grouplist = new ArrayList<Map<String, Object>>();
		// No sort stage is applied, so rows come in server order and an empty match gives an empty
		// list; three records for A and one for B give count 3.0 and 1.0.
		for (Document document : results.getMappedResults()) {
			document.put("count", ((Number) document.get("count")).doubleValue());
			grouplist.add(document);
		}
		return grouplist;
	}

}
