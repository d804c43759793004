/*
 * Publishes one JSON user record on the configured Redis channel and checks that the listener side
 * writes it to Mongo, both as today's daily row and as the person's online row. The listener
 * handles the message apart from the sending thread, so the test polls for the daily row before it
 * asserts anything.
 */
package net.garvolor.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.y9public.entity.UserOnlineDailyMongo;
import net.garvolor.y9public.repository.UserOnlineDailyMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.time.FastDateFormat;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;

class MessageUserOnlineListener4RedisTest extends Y9PublicTestBase {

    @Autowired
    RedisTemplate<Object, Object> redisTemplate;

    @Autowired
    UserOnlineMongoRepository userOnlineMongoRepository;

    @Autowired
    UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;

    @Value("${y9.app.userOnline.redisChannel}")
    String channel;

    @Test
    void publishedUserIsRecorded() throws Exception {
        redisTemplate.convertAndSend(channel, "{\"tenantID\":\"mul-t1\",\"personID\":\"mul-p1\",\"loginName\":\"mul-u1\",\"dn\":\"cn=mul-u1\"}");
        // The day key uses yyyy-MM-dd in the JVM's default time zone; the daily lookup below is
        // matched against this same string.
        String today = FastDateFormat.getInstance("yyyy-MM-dd").format(System.currentTimeMillis());
        UserOnlineDailyMongo daily = null;
        // Polls at most 50 times, 100 ms apart, which gives the listener about five seconds; the
        // loop ends as soon as the row appears.
        for (int i = 0; i < 50 && daily == null; i++) {
            Thread.sleep(100);
            daily = userOnlineDailyMongoRepository.getByTenantIDAndPersonIDAndDayAt("mul-t1", "mul-p1", today);
        }
        assertNotNull(daily);
        // A single message for a fresh tenant, person and day is expected to leave a liveness of
        // exactly 1.
        assertEquals(1L, daily.getLiveness());
        assertEquals("mul-u1", userOnlineMongoRepository.getByTenantIDAndPersonID("mul-t1", "mul-p1").getLoginName());
    }
}
