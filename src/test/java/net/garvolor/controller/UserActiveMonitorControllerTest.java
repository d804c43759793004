/*
 * Seeds three users of tenant uam-t1 in the relational table and six online-history records in
 * MongoDB, then checks the /admin/active/all endpoint. The endpoint counts access records per
 * person for one tenant and date range, keeps only persons whose count is above the number
 * parameter, and orders them by count. Every date is taken from the field today, so the expected
 * ranges depend on the clock when the test instance is built.
 */
package net.garvolor.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.y9public.entity.UserOnlineHistoryMongo;
import net.garvolor.y9public.repository.UserOnlineHistoryMongoRepository;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

class UserActiveMonitorControllerTest extends Y9PublicTestBase {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    JdbcTemplate jdbcTemplate;

    @Autowired
    UserOnlineHistoryMongoRepository historyRepository;

    private final LocalDate today = LocalDate.now();

    private void user(String personId, String name) {
        jdbcTemplate.update("delete from RS_COMMON_ALLUSER where personID=?", personId);
        jdbcTemplate.update("insert into RS_COMMON_ALLUSER (personID, loginName, name, tenantID) values (?, ?, ?, ?)",
            personId, personId, name, "uam-t1");
    }

    /**
     * The record id is fixed by the id argument, so a repeated setup saves over the same document
     * instead of raising the counts. Noon in the system zone puts the access time well inside the
     * given calendar day.
     */
    private void history(String id, String tenantId, String personId, LocalDate day) {
        UserOnlineHistoryMongo history = new UserOnlineHistoryMongo();
        history.setId("uam-" + id);
        history.setTenantID(tenantId);
        history.setPersonID(personId);
        history.setAccessTime(Date.from(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()));
        historyRepository.save(history);
    }

    @BeforeEach
    void data() {
        user("uam-p1", "One");
        user("uam-p2", "Two");
        user("uam-p3", "Three");
        history("1", "uam-t1", "uam-p1", today);
        history("2", "uam-t1", "uam-p1", today);
        history("3", "uam-t1", "uam-p1", today);
        history("4", "uam-t1", "uam-p2", today);
        // Record 5 belongs to tenant uam-t2, so filtering by tenant must leave uam-p2 with a count
        // of 1, not 2.
        history("5", "uam-t2", "uam-p2", today);
        // Monday of this week, one week back, plus two days is last week's Wednesday; on a Sunday,
        // previousOrSame steps back six days to that week's Monday first.
        LocalDate lastWeekWednesday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1).plusDays(2);
        history("6", "uam-t1", "uam-p3", lastWeekWednesday);
    }

    @Test
    void countsPerPersonAboveNumberSortedForExplicitDates() throws Exception {
        // Number 0 keeps both persons. Strict JSON comparison also fixes the array order, so
        // uam-p1 with 3 must come before uam-p2 with 1; the counts come back as strings.
        mockMvc.perform(get("/admin/active/all").header("y9-tenant-id", "uam-t1").param("tenantID", "uam-t1")
            .param("startdate", today.toString()).param("enddate", today.toString()).param("number", "0"))
            .andExpect(content().json("[{personID:'uam-p1', count:'3', personName:'One'}, {personID:'uam-p2', count:'1', personName:'Two'}]", true));
        // With number 1, uam-p2's count of 1 is not above it, so only uam-p1 is left.
        mockMvc.perform(get("/admin/active/all").header("y9-tenant-id", "uam-t1").param("tenantID", "uam-t1")
            .param("startdate", today.toString()).param("enddate", today.toString()).param("number", "1"))
            .andExpect(content().json("[{personID:'uam-p1', count:'3', personName:'One'}]", true));
    }

    @Test
    void lastWeekIsTheMondayToSundayBeforeThisWeek() throws Exception {
        // No dates are passed, so type shangzhou alone sets the range. Only uam-p3's record from
        // last week's Wednesday falls inside it; the records dated today lie in the current week
        // and are left out.
        mockMvc.perform(get("/admin/active/all").header("y9-tenant-id", "uam-t1").param("tenantID", "uam-t1")
            .param("type", "shangzhou").param("number", "0"))
            .andExpect(content().json("[{personID:'uam-p3', count:'1', personName:'Three'}]", true));
    }
}
