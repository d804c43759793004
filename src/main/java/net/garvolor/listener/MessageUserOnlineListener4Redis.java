/*
 * Handles Redis pub/sub messages carrying a user's JSON and writes the same presence and daily
 * liveness records to MongoDB as the REST save endpoint. It fetches its Redis template and both
 * repositories by bean name from Y9Context when a message arrives, decodes the body with the
 * template's value serializer, then reads the save target and ttl properties. With a "mongo"
 * target it refreshes the presence expiry and increments the per-day counter, each step only if
 * its repository was found. Failures are logged and never rethrown to the caller.
 */
package net.garvolor.listener;

import java.util.Date;
import java.util.UUID;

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
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * MessageUserOnlineListener4Redis
 */
public class MessageUserOnlineListener4Redis implements MessageListener {

	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Guards the bean lookups; while it is false, every message repeats them.
	 */
	private boolean loaded = false;

	private RedisTemplate<Object, Object> redisTemplate;
	private UserOnlineMongoRepository userOnlineMongoRepository;
	private UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;

	@Override
	public void onMessage(Message message, byte[] pattern) {
		try {
			if (!loaded) {
				// Beans are looked up by name, so renaming a bean in the context breaks this
				// listener; the generic cast is unchecked.
				redisTemplate = (RedisTemplate<Object, Object>) Y9Context.getBean("redisTemplate");
				userOnlineMongoRepository = (UserOnlineMongoRepository) Y9Context.getBean("userOnlineMongoRepository");
				userOnlineDailyMongoRepository = (UserOnlineDailyMongoRepository) Y9Context.getBean("userOnlineDailyMongoRepository");
			}

			// Without a template the body cannot be decoded, and the message is dropped without a
			// log entry.
			if (redisTemplate != null) {
				// 接收消息
				byte[] body = message.getBody();
				// The value serializer must yield a String; anything else throws
				// ClassCastException, which the outer catch logs.
				String jsonString = (String) redisTemplate.getValueSerializer().deserialize(body);

				String saveTarget = "";
				int ttl = 0;
				User user = null;
				try {
					saveTarget = Y9Context.getProperty("y9.app.userOnline.userOnlineSaveTarget");
					ttl =Integer.valueOf( Y9Context.getProperty("y9.app.userOnline.ttl"));
					user = Y9JacksonUtil.readValue(jsonString, User.class);
				} catch (Exception e) {
					// Unlike the REST endpoint, failures here are only logged; if the target
					// property read failed, saveTarget stays empty and nothing is written.
					logger.error(e.getMessage());
				}

				if ("mongo".equalsIgnoreCase(saveTarget)) {
					// Each repository is checked on its own, so the presence and daily writes do
					// not depend on each other.
					if (userOnlineMongoRepository != null) {
						UserOnlineMongo entity = userOnlineMongoRepository.getByTenantIDAndPersonID(user.getTenantID(), user.getPersonID());
						if (entity == null) {
							entity = new UserOnlineMongo();
							entity.setId(UUID.randomUUID().toString().replaceAll("-", ""));
							entity.setLoginName(user.getLoginName());
							entity.setGuidPath(user.getGuidPath());
							entity.setPersonID(user.getPersonID());
							entity.setTenantID(user.getTenantID());
							entity.setDn(user.getDn());
							entity.setTtl(0L);
						}

						Date expireAt = new Date();
						// Each message moves expiry to now plus ttl seconds.
						entity.setExpireAt(DateUtils.addSeconds(expireAt, ttl));
						userOnlineMongoRepository.save(entity);
					}

					if (userOnlineDailyMongoRepository != null) {
						//plus 1 in daily table
						FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd");
						// A yyyy-MM-dd key in the default time zone gives one daily record per
						// tenant, person and local calendar day.
						String dayAt=fdf.format(new Date());

						UserOnlineDailyMongo entity = userOnlineDailyMongoRepository.getByTenantIDAndPersonIDAndDayAt(user.getTenantID(), user.getPersonID(),dayAt);
						if (entity == null) {
							entity = new UserOnlineDailyMongo();
							entity.setId(UUID.randomUUID().toString().replaceAll("-", ""));
							entity.setLoginName(user.getLoginName());
							entity.setGuidPath(user.getGuidPath());
							entity.setPersonID(user.getPersonID());
							entity.setTenantID(user.getTenantID());
							entity.setDn(user.getDn());
							entity.setDayAt(dayAt);
						}

						// Liveness grows by one for every message received that day.
						entity.setLiveness(entity.getLiveness()+1L);
						userOnlineDailyMongoRepository.save(entity);
					}
				}

			}
		} catch (Exception e) {
			// Logging with the stack trace and swallowing the exception keeps it from propagating
			// to the caller.
			logger.error(e.getMessage(), e);
		}
	}

}
