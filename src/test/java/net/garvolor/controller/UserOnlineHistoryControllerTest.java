/*
 * Tests the online-history snapshot. Sessions stored in MongoDB with an expiry time are turned
 * into a count record for the tenant, plus one history record for each session whose last save
 * lies in the window before the snapshot. Setup registers tenant uoh-t1 with type 0 and three
 * sessions saved 1, 3 and 20 minutes before saveDate. The second test calls the scheduled method
 * directly and sets the schedule server address through a temporary property source that takes
 * precedence, to check that the task writes only when that address matches this host.
 */
package net.garvolor.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.y9.util.InetAddressUtil;
import net.garvolor.y9public.entity.UserOnlineCountHistoryMongo;
import net.garvolor.y9public.entity.UserOnlineHistoryMongo;
import net.garvolor.y9public.entity.UserOnlineMongo;
import net.garvolor.y9public.repository.UserOnlineCountHistoryMongoRepository;
import net.garvolor.y9public.repository.UserOnlineHistoryMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

class UserOnlineHistoryControllerTest extends Y9PublicTestBase {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    JdbcTemplate jdbcTemplate;

    @Autowired
    UserOnlineMongoRepository onlineRepository;

    @Autowired
    UserOnlineCountHistoryMongoRepository countHistoryRepository;

    @Autowired
    UserOnlineHistoryMongoRepository historyRepository;

    @Autowired
    UserOnlineHistoryController userOnlineHistoryController;

    @Autowired
    ConfigurableEnvironment environment;

    /** now to the minute: the snapshot takes the sessions whose last save lies in the five minutes before it */
    private final Date saveDate = DateUtils.truncate(new Date(), Calendar.MINUTE);

    /**
     * The helper takes the expiry to be 1800 seconds after the last save, so expireAt is saveDate
     * + 30 min − minutesBeforeSnapshot; for example, 3 gives saveDate + 27 min. The document id is
     * built from the person id, so running setup again replaces the session instead of adding one.
     */
    private void online(String personId, int minutesBeforeSnapshot) {
        UserOnlineMongo online = new UserOnlineMongo();
        online.setId("uoh-" + personId);
        online.setTenantID("uoh-t1");
        online.setPersonID(personId);
        online.setLoginName("login-" + personId);
        online.setExpireAt(DateUtils.addMinutes(DateUtils.addSeconds(saveDate, 1800), -minutesBeforeSnapshot));
        onlineRepository.save(online);
    }

    @BeforeEach
    void data() {
        // Delete then insert keeps a single tenant row for uoh-t1 across repeated runs.
        jdbcTemplate.update("delete from RS_COMMON_TENANT where ID=?", "uoh-t1");
        jdbcTemplate.update("insert into RS_COMMON_TENANT (ID, TENANTTYPE) values (?, ?)", "uoh-t1", 0);
        online("uoh-p1", 1);
        online("uoh-p2", 3);
        // uoh-p3, saved 20 minutes earlier, lies outside the five-minute window and is the case
        // the snapshot must skip.
        online("uoh-p3", 20);
    }

    @Test
    void saveStoresACountAndOneHistoryPerSessionInTheWindow() throws Exception {
        // The save endpoint returns an empty body, so its effects are read back from the
        // repositories.
        mockMvc.perform(get("/admin/history/save")).andExpect(status().isOk()).andExpect(content().string(""));

        // Taking the newest record by saveTime for the tenant picks up the snapshot this request
        // just made.
        UserOnlineCountHistoryMongo count = countHistoryRepository.findTopByTenantIDOrderBySaveTimeDesc("uoh-t1");
        // Only uoh-p1 (1 minute) and uoh-p2 (3 minutes) fall inside the window, so the count is 2.
        assertEquals(2L, count.getUserCount());
        List<UserOnlineHistoryMongo> history = historyRepository.findByCountIdAndTenantID(count.getId(), "uoh-t1");
        Set<String> persons = history.stream().map(UserOnlineHistoryMongo::getPersonID).collect(Collectors.toSet());
        assertEquals(Set.of("uoh-p1", "uoh-p2"), persons);
        UserOnlineHistoryMongo p1 = history.stream().filter(h -> h.getPersonID().equals("uoh-p1")).findFirst().get();
        // uoh-p1's access time must be exactly one minute before the snapshot's save time,
        // matching the minute set in online().
        assertEquals(DateUtils.addMinutes(count.getSaveTime(), -1), p1.getAccessTime());
    }

    @Test
    void scheduledTaskRunsOnlyOnTheConfiguredServer() {
        // The range from the epoch to Long.MAX_VALUE covers every snapshot the tenant has, so the
        // size is a baseline that includes earlier writes.
        int before = countHistoryRepository.findByTenantIDAndSaveTimeBetweenOrderBySaveTimeAsc("uoh-t1", new Date(0), new Date(Long.MAX_VALUE)).size();
        runTask("0.0.0.0");
        int other = countHistoryRepository.findByTenantIDAndSaveTimeBetweenOrderBySaveTimeAsc("uoh-t1", new Date(0), new Date(Long.MAX_VALUE)).size();
        assertEquals(before, other);
        // With the local address configured, the task must store at least one new snapshot for
        // uoh-t1, so the size has to grow.
        runTask(InetAddressUtil.getLocalAddress().getHostAddress());
        int self = countHistoryRepository.findByTenantIDAndSaveTimeBetweenOrderBySaveTimeAsc("uoh-t1", new Date(0), new Date(Long.MAX_VALUE)).size();
        assertTrue(self > other);
    }

    /**
     * addFirst gives the map precedence over every other property source, so a lookup of the key
     * during the call resolves to the override. The finally block removes it even when the task
     * throws, so later tests see the normal configuration.
     */
    private void runTask(String scheduleServerIp) {
        environment.getPropertySources().addFirst(
            new MapPropertySource("uohTest", Collections.singletonMap("y9.app.userOnline.scheduleServerIp", scheduleServerIp)));
        try {
            userOnlineHistoryController.saveHistoryTask();
        } finally {
            environment.getPropertySources().remove("uohTest");
        }
    }
}
