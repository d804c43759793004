/*
 * Records a user's online presence in MongoDB over REST and counts the presence records per
 * tenant. save parses the posted JSON into a User and reads the save target and ttl from Y9Context
 * properties. When the target is "mongo" it upserts a presence record keyed by tenant and person,
 * pushing its expiry forward, then adds one to that person's liveness counter for the current day.
 * countByTenantID asks the presence repository for its count of records under a tenant.
 */
package net.garvolor.controller.api;

import java.util.Date;
import java.util.UUID;

import javax.annotation.PostConstruct;

import net.garvolor.model.User;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9public.entity.UserOnlineDailyMongo;
import net.garvolor.y9public.entity.UserOnlineMongo;
import net.garvolor.y9public.repository.UserOnlineDailyMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/services/rest")
public class MongoApiController {
	/**
	 * logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(MongoApiController.class);

	@Autowired
	private UserOnlineMongoRepository userOnlineMongoRepository;
	@Autowired
	private UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;

	public MongoApiController() {
		super();
	}

	@PostConstruct
	public void init() {
		logger.debug("ApiController init ....");
	}
	
	@PostMapping(value = "/save")
	public boolean save(String jsonString) {
		// ret starts true and turns false when config, parsing or a Mongo write throws; a target
		// other than "mongo" still returns true with nothing stored.
		boolean ret = true;
		String saveTarget = "";
		int ttl = 0;
		User user = null;
		try {
			saveTarget = Y9Context.getProperty("y9.app.userOnline.userOnlineSaveTarget");
			// ttl is in seconds; Integer.valueOf throws on a missing or non-numeric value, which
			// the catch below turns into a false result.
			ttl =Integer.valueOf( Y9Context.getProperty("y9.app.userOnline.ttl"));
			user = Y9JacksonUtil.readValue(jsonString, User.class);
		} catch (Exception e) {
			logger.error(e.getMessage());
			ret = false;
		}

		// The constant-first, case-insensitive check lets a null or empty target skip storage
		// without throwing.
		if ("mongo".equalsIgnoreCase(saveTarget)) {
			try {
				// An existing record for the tenant and person is reused, and only a new one gets
				// identity fields, so repeated saves update one presence record.
				UserOnlineMongo entity = userOnlineMongoRepository.getByTenantIDAndPersonID(user.getTenantID(), user.getPersonID());
				if (entity == null) {
					entity = new UserOnlineMongo();
					// The id is a random UUID with its hyphens removed, 32 hex characters.
					entity.setId(UUID.randomUUID().toString().replaceAll("-", ""));
					entity.setLoginName(user.getLoginName());
					entity.setGuidPath(user.getGuidPath());
					entity.setPersonID(user.getPersonID());
					entity.setTenantID(user.getTenantID());
					entity.setDn(user.getDn());
					entity.setTtl(0L);
				}
				Date expireAt = new Date();
				// Every save resets expiry to now plus ttl; ttl 300 at 10:00:00 gives 10:05:00.
				entity.setExpireAt(DateUtils.addSeconds(expireAt, ttl));
				userOnlineMongoRepository.save(entity);

				FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd");
				// The day key uses the JVM's default time zone, so the daily record rolls over at
				// local midnight.
				String dayAt=fdf.format(new Date());

				UserOnlineDailyMongo entity2 = userOnlineDailyMongoRepository.getByTenantIDAndPersonIDAndDayAt(user.getTenantID(), user.getPersonID(),dayAt);
				if (entity2 == null) {
					entity2 = new UserOnlineDailyMongo();
					entity2.setId(UUID.randomUUID().toString().replaceAll("-", ""));
					entity2.setLoginName(user.getLoginName());
					entity2.setGuidPath(user.getGuidPath());
					entity2.setPersonID(user.getPersonID());
					entity2.setTenantID(user.getTenantID());
					entity2.setDn(user.getDn());
					entity2.setDayAt(dayAt);
				}
				// Liveness counts saves for this tenant, person and day, one per call.
				entity2.setLiveness(entity2.getLiveness()+1L);
				userOnlineDailyMongoRepository.save(entity2);
			} catch (Exception e) {
				logger.error(e.getMessage());
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * countByTenantID
	 *
	 * @param tenantID
	 * @return
	 */
	@PostMapping(value = "/countByTenantID")
	public Long countByTenantID(String tenantID) {
		return userOnlineMongoRepository.countByTenantID(tenantID);
	}
}
