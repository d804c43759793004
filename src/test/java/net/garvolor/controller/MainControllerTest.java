/*
 * Tests the admin index page and the online-user list against tenants and users written with JDBC
 * and online records saved to the Mongo repositories. Before each test, data() makes mc-t1 hold
 * one online user and one with only a daily record for today. It makes mc-t2 hold one online user,
 * mc-t3 hold three online users with unsorted guid paths, and mc-all a type-1 tenant. index()
 * reads the personList model attribute back as a map from name to status.
 */
package net.garvolor.controller;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.y9public.entity.UserOnlineDailyMongo;
import net.garvolor.y9public.entity.UserOnlineMongo;
import net.garvolor.y9public.repository.UserOnlineDailyMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.time.FastDateFormat;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

class MainControllerTest extends Y9PublicTestBase {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    JdbcTemplate jdbcTemplate;

    @Autowired
    UserOnlineMongoRepository userOnlineMongoRepository;

    @Autowired
    UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;

    private void tenant(String id, int tenantType) {
        // Delete first, then insert, so reruns against the same database do not hit duplicate
        // keys.
        jdbcTemplate.update("delete from RS_COMMON_TENANT where ID=?", id);
        jdbcTemplate.update("insert into RS_COMMON_TENANT (ID, TENANTTYPE) values (?, ?)", id, tenantType);
    }

    private void user(String personId, String loginName, String tenantId) {
        jdbcTemplate.update("delete from RS_COMMON_ALLUSER where personID=?", personId);
        // The display name is set to the login name, which the page output and the maps below key
        // on; orderedPath reuses the person id.
        jdbcTemplate.update("insert into RS_COMMON_ALLUSER (personID, loginName, name, tenantID, orderedPath) values (?, ?, ?, ?, ?)",
            personId, loginName, loginName, tenantId, personId);
    }

    private void online(String tenantId, String loginName, String guidPath) {
        UserOnlineMongo online = new UserOnlineMongo();
        // Record ids are "mc-" plus the login name, so mc-u5 is stored as mc-mc-u5, the id the
        // filter test expects.
        online.setId("mc-" + loginName);
        online.setTenantID(tenantId);
        online.setPersonID("p-" + loginName);
        online.setLoginName(loginName);
        online.setGuidPath(guidPath);
        online.setDn("cn=" + loginName);
        userOnlineMongoRepository.save(online);
    }

    @BeforeEach
    void data() {
        tenant("mc-all", 1);
        tenant("mc-t1", 0);
        tenant("mc-t2", 0);
        tenant("mc-t3", 0);
        user("mc-p1", "mc-u1", "mc-t1");
        user("mc-p2", "mc-u2", "mc-t1");
        user("mc-p3", "mc-u3", "mc-t2");
        online("mc-t1", "mc-u1", "1");
        online("mc-t2", "mc-u3", "1");
        UserOnlineDailyMongo daily = new UserOnlineDailyMongo();
        daily.setId("mc-daily-u2");
        daily.setTenantID("mc-t1");
        daily.setLoginName("mc-u2");
        // Today's date from the system clock, so the record falls on the current day that the page
        // reports as "day".
        daily.setDayAt(FastDateFormat.getInstance("yyyy-MM-dd").format(System.currentTimeMillis()));
        daily.setLiveness(1L);
        userOnlineDailyMongoRepository.save(daily);
        // Saved in the order c, a, b, so that only sorting by guid path yields mc-u4, mc-u5,
        // mc-u6.
        online("mc-t3", "mc-u6", "c");
        online("mc-t3", "mc-u4", "a");
        online("mc-t3", "mc-u5", "b");
    }

    private Map<String, String> index(String tenantId) throws Exception {
        // The y9-tenant-id header picks the tenant; every call must render view index with mc-u1
        // in the body, which holds for both mc-t1 and mc-all.
        String json = (String) mockMvc.perform(get("/admin/index").header("y9-tenant-id", tenantId))
            .andExpect(view().name("index")).andExpect(content().string(containsString("mc-u1")))
            .andReturn().getModelAndView().getModel().get("personList");
        Map<String, String> online = new HashMap<String, String>();
        // personList is a JSON string of objects with name and online fields, turned here into a
        // map from name to status.
        for (Map<String, String> m : new ObjectMapper().readValue(json, new TypeReference<List<Map<String, String>>>() {})) {
            online.put(m.get("name"), m.get("online"));
        }
        return online;
    }

    @Test
    void indexShowsAllTenantsOnlyForTenantTypeOne() throws Exception {
        Map<String, String> own = index("mc-t1");
        // Map.of equality also proves that mc-t1 sees only its own two users: mc-u1, online, gives
        // yes, and mc-u2, with only today's daily record, gives day.
        assertEquals(Map.of("mc-u1", "yes", "mc-u2", "day"), own);
        mockMvc.perform(get("/admin/index").header("y9-tenant-id", "mc-t1"))
            .andExpect(model().attribute("sum", 2)).andExpect(model().attribute("onlineNum", 1L));

        Map<String, String> all = index("mc-all");
        assertEquals("yes", all.get("mc-u1"));
        assertEquals("day", all.get("mc-u2"));
        // mc-u3 belongs to mc-t2, so finding it proves that the type-1 tenant sees other tenants'
        // users.
        assertEquals("yes", all.get("mc-u3"));
        // The expected count is read from the collection at run time, so records left there by
        // other tests do not break it.
        mockMvc.perform(get("/admin/index").header("y9-tenant-id", "mc-all"))
            .andExpect(model().attribute("onlineNum", userOnlineMongoRepository.count()));
    }

    @Test
    void usersOnlineListPagesByGuidPathAndFiltersByLoginName() throws Exception {
        // Three records in pages of 2 give totalpages 2; the JSON check is lenient, so only the
        // listed fields are compared, including the DN key.
        mockMvc.perform(get("/admin/getUsersOnlineList").header("y9-tenant-id", "mc-t3").param("page", "1").param("rows", "2"))
            .andExpect(content().json("{currpage:1, totalpages:2, total:3, rows:[{loginName:'mc-u4', DN:'cn=mc-u4'}, {loginName:'mc-u5'}]}"));
        mockMvc.perform(get("/admin/getUsersOnlineList").header("y9-tenant-id", "mc-t3").param("page", "2").param("rows", "2"))
            .andExpect(content().json("{currpage:2, total:3, rows:[{loginName:'mc-u6'}]}"));
        // The loginName filter leaves mc-u5 as the only match, with total 1.
        mockMvc.perform(get("/admin/getUsersOnlineList").header("y9-tenant-id", "mc-t3").param("page", "1").param("rows", "2")
            .param("loginName", "mc-u5")).andExpect(content().json("{total:1, rows:[{id:'mc-mc-u5', loginName:'mc-u5'}]}"));
    }
}
