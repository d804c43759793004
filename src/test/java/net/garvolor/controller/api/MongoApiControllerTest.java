/*
 * Posts online-session JSON to the REST save endpoint and reads MongoDB back. Repeated saves for
 * the same tenant and person keep a single online record, set its expiry at least 30 minutes ahead
 * and raise that day's liveness counter. countByTenantID counts the online records of one tenant
 * only. The JSON is built by string concatenation, so the ids must not contain quotes.
 */
package net.garvolor.controller.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.y9public.entity.UserOnlineDailyMongo;
import net.garvolor.y9public.entity.UserOnlineMongo;
import net.garvolor.y9public.repository.UserOnlineDailyMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.time.FastDateFormat;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

class MongoApiControllerTest extends Y9PublicTestBase {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    UserOnlineMongoRepository userOnlineMongoRepository;

    @Autowired
    UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;

    /**
     * The whole record goes in the jsonString form parameter, and the endpoint answers the plain
     * text true on success.
     */
    private void save(String tenantId, String personId) throws Exception {
        String json = "{\"tenantID\":\"" + tenantId + "\",\"personID\":\"" + personId + "\",\"loginName\":\"login-" + personId
            + "\",\"guidPath\":\"g-" + personId + "\",\"dn\":\"cn=" + personId + "\"}";
        mockMvc.perform(post("/services/rest/save").param("jsonString", json)).andExpect(content().string("true"));
    }

    @Test
    void saveKeepsOneOnlineRecordAndCountsDailyLiveness() throws Exception {
        // The time is taken before the first save, so the expiry can be checked against a lower
        // bound of this instant plus 1800 seconds.
        long before = System.currentTimeMillis();
        save("mac-t1", "mac-p1");
        save("mac-t1", "mac-p1");

        // Two saves for the same tenant and person leave one online record.
        assertEquals(1L, userOnlineMongoRepository.countByTenantID("mac-t1"));
        UserOnlineMongo online = userOnlineMongoRepository.getByTenantIDAndPersonID("mac-t1", "mac-p1");
        assertEquals("login-mac-p1", online.getLoginName());
        assertEquals("cn=mac-p1", online.getDn());
        assertTrue(online.getExpireAt().getTime() >= before + 1800 * 1000L);

        // The daily record is keyed by the local date as yyyy-MM-dd; liveness 2 shows that every
        // save counts, not just the first of the day.
        String today = FastDateFormat.getInstance("yyyy-MM-dd").format(System.currentTimeMillis());
        UserOnlineDailyMongo daily = userOnlineDailyMongoRepository.getByTenantIDAndPersonIDAndDayAt("mac-t1", "mac-p1", today);
        assertEquals(2L, daily.getLiveness());
    }

    @Test
    void countByTenantIDCountsPerTenant() throws Exception {
        save("mac-t2", "mac-p2");
        save("mac-t2", "mac-p3");
        save("mac-t3", "mac-p4");
        // mac-t2 has two persons and mac-t3 one, and the count comes back as plain text.
        mockMvc.perform(post("/services/rest/countByTenantID").param("tenantID", "mac-t2")).andExpect(content().string("2"));
        mockMvc.perform(post("/services/rest/countByTenantID").param("tenantID", "mac-t3")).andExpect(content().string("1"));
    }
}
