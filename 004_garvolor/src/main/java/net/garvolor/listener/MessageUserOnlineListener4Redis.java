/*
 * Listens on Redis pub/sub and records a person's online presence from each message, using the
 * same two MongoDB writes as the REST controller. The repositories and RedisTemplate are looked up
 * by bean name through Y9Context, not injected. The message body is decoded with the template's
 * value serializer into a JSON string and parsed as a Person. The save target and ttl come from
 * the y9.app.userOnline properties. Every exception is caught and logged with its stack trace, so
 * a bad message never propagates to the listener container.
 */
package net.garvolor.listener;

import java.util.Date;

import net.garvolor.id.IdType;
import net.garvolor.id.Y9IdGenerator;
import net.garvolor.model.platform.Person;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.json.Y9JsonUtil;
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

public class MessageUserOnlineListener4Redis implements MessageListener {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Guards the bean lookup in onMessage, which fetches the beans by name whenever this is false.
     */
    private boolean loaded = false;
    private RedisTemplate<Object, Object> redisTemplate;
    private UserOnlineMongoRepository userOnlineMongoRepository;
    private UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;

    @Override
    public void onMessage(Message message, byte[] pattern) {
        try {
            if (!loaded) {
                redisTemplate = (RedisTemplate<Object, Object>)Y9Context.getBean("redisTemplate");
                userOnlineMongoRepository =
                    (UserOnlineMongoRepository)Y9Context.getBean("userOnlineMongoRepository");
                userOnlineDailyMongoRepository = (UserOnlineDailyMongoRepository)Y9Context
                    .getBean("userOnlineDailyMongoRepository");
            }
            // Messages are ignored when no redisTemplate bean could be obtained.
            if (redisTemplate != null) {
                byte[] body = message.getBody();
                // The serializer's result is cast to String. Any other type throws
                // ClassCastException, which is caught and logged by the outer catch.
                String jsonString = (String)redisTemplate.getValueSerializer().deserialize(body);
                String saveTarget = "";
                int ttl = 0;
                Person person = null;
                try {
                    saveTarget = Y9Context.getProperty("y9.app.userOnline.userOnlineSaveTarget");
                    // A missing or non-numeric ttl skips the JSON parse that follows, leaving
                    // person null, so both writes below are skipped.
                    ttl = Integer.valueOf(Y9Context.getProperty("y9.app.userOnline.ttl"));
                    person = Y9JsonUtil.readValue(jsonString, Person.class);
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
                if ("mongo".equalsIgnoreCase(saveTarget)) {
                    // Each write checks its own repository separately. An exception in the
                    // presence write still aborts the daily write, because both share the outer
                    // try block.
                    if (userOnlineMongoRepository != null && person != null) {
                        UserOnlineMongo entity = userOnlineMongoRepository
                            .getByTenantIdAndPersonId(person.getTenantId(), person.getId());
                        if (null == entity) {
                            entity = new UserOnlineMongo();
                            entity.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                            entity.setLoginName(person.getLoginName());
                            entity.setGuidPath(person.getGuidPath());
                            entity.setPersonId(person.getId());
                            entity.setTenantId(person.getTenantId());
                            entity.setDn(person.getDn());
                            entity.setTtl(0L);
                        }
                        Date expireAt = new Date();
                        // For example, with ttl 60 a message handled at 09:00:00 sets expireAt to
                        // 09:01:00.
                        entity.setExpireAt(DateUtils.addSeconds(expireAt, ttl));
                        userOnlineMongoRepository.save(entity);
                    }
                    if (userOnlineDailyMongoRepository != null && person != null) {
                        FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd");
                        // Keyed by the date in the JVM default time zone, so there is one record
                        // per tenant, person and day.
                        String dayAt = fdf.format(new Date());
                        UserOnlineDailyMongo entity = userOnlineDailyMongoRepository
                            .getByTenantIdAndPersonIdAndDayAt(person.getTenantId(), person.getId(), dayAt);
                        if (null == entity) {
                            entity = new UserOnlineDailyMongo();
                            entity.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                            entity.setLoginName(person.getLoginName());
                            entity.setGuidPath(person.getGuidPath());
                            entity.setPersonId(person.getId());
                            entity.setTenantId(person.getTenantId());
                            entity.setDn(person.getDn());
                            entity.setDayAt(dayAt);
                        }
                        // Adds one per message received that day.
                        entity.setLiveness(entity.getLiveness() + 1);
                        userOnlineDailyMongoRepository.save(entity);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
}
