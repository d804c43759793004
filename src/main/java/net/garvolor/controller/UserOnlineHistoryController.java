/*
 * Takes snapshots of online users into Mongo history every five minutes, or on request. For each
 * tenant in RS_COMMON_TENANT, saveHistory selects online records whose expireAt falls in a
 * five-minute window ending one ttl after the current minute. It saves one count record per
 * tenant, plus one history record per online user linked to it through countId. The scheduled task
 * runs the snapshot only on the server whose local address, resolved in init, equals the
 * configured scheduleServerIp.
 */
package net.garvolor.controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import net.garvolor.y9.Y9Context;
import net.garvolor.y9.util.InetAddressUtil;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.UserOnlineCountHistoryMongo;
import net.garvolor.y9public.entity.UserOnlineHistoryMongo;
import net.garvolor.y9public.entity.UserOnlineMongo;
import net.garvolor.y9public.repository.UserOnlineCountHistoryMongoRepository;
import net.garvolor.y9public.repository.UserOnlineHistoryMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 存储一段时间内用户在线数和用户在线信息
 *
 */
@Controller
@RequestMapping(value = "/admin/history")
@DependsOn("y9Context")
public class UserOnlineHistoryController {

    private static Logger logger = LoggerFactory.getLogger(UserOnlineHistoryController.class);

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;

    /**
     * Stays empty until init runs and is compared against the configured schedule address.
     */
    private String serverIp = "";

    @Autowired
    private UserOnlineMongoRepository onlineRepository;
    @Autowired
    private UserOnlineHistoryMongoRepository historyRepository;
    @Autowired
    private UserOnlineCountHistoryMongoRepository countHistoryRepository;

    @PostConstruct
    public void init() {
        serverIp = InetAddressUtil.getLocalAddress().getHostAddress();
    }

    /**
     * Runs the snapshot without the server-address check. Each call creates new countIds, so a
     * manual call in the same minute as the scheduled run writes a second set of records.
     */
    @RequestMapping("/save")
    @ResponseBody
    public void saveHistoryAction() {
        saveHistory();
    }

    private void saveHistory() {
        long ttl = 0L;
        try {
            // ttl is configured in seconds and converted to milliseconds here. A missing property
            // makes Long.valueOf throw, which is logged, and nothing is saved.
            ttl = Long.valueOf(Y9Context.getProperty("y9.app.userOnline.ttl")) * 1000;
            List<Map<String, Object>> list = jdbcTemplate4Public.queryForList("select ID ,tenantType from RS_COMMON_TENANT");
            if (list.size() > 0) {
                for (Map<String, Object> map : list) {
                    String tenantID = (String) map.get("ID");
                    Integer tenantType = Integer.valueOf(map.get("tenantType").toString());
                    String countId = Y9Guid.genGuid32();

                    FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Formatting and then parsing at minute precision truncates to the current
                    // minute. Example: 10:07:43 becomes 10:07:00.
                    Date saveDate = sdf.parse(fdf.format(new Date()));

                    long startTime = saveDate.getTime() + ttl - 5 * 1000 * 60;
                    long endTime = saveDate.getTime() + ttl;
                    Date startDate = new Date(startTime);
                    Date endDate = new Date(endTime);

                    List<UserOnlineMongo> listOnline = new ArrayList<UserOnlineMongo>();
                    UserOnlineCountHistoryMongo entity = new UserOnlineCountHistoryMongo();
                    entity.setId(countId);
                    entity.setSaveTime(saveDate);
                    entity.setTenantID(tenantID);
                    // Type 1 counts online records from every tenant but stores the count under
                    // this tenant's ID.
                    if (tenantType.equals(1)) {
                        listOnline = onlineRepository.getByExpireAtBetween(startDate, endDate);
                        long count = listOnline.size();
                        entity.setUserCount(count);
                    } else {
                        listOnline = onlineRepository.getByTenantIDAndExpireAtBetween(tenantID, startDate, endDate);
                        long count = listOnline.size();
                        entity.setUserCount(count);
                    }
                    countHistoryRepository.save(entity);

                    for (UserOnlineMongo online : listOnline) {
                        UserOnlineHistoryMongo history = new UserOnlineHistoryMongo();
                        history.setId(Y9Guid.genGuid32());
                        history.setCountId(countId);
                        history.setGuidPath(online.getGuidPath());
                        history.setLoginName(online.getLoginName());
                        history.setPersonID(online.getPersonID());
                        history.setTenantID(online.getTenantID());
                        history.setDn(online.getDn());
                        // This second setTenantID overwrites the first, so each history row
                        // carries the tenant being processed rather than the online record's own
                        // tenant.
                        history.setTenantID(tenantID);
                        // Access time is expireAt minus ttl, truncated to the minute.
                        history.setAccessTime(sdf.parse(fdf.format(online.getExpireAt().getTime() - ttl)));
                        historyRepository.save(history);
                    }
                }
            }
        } catch (Exception e) {
            // The try wraps the whole tenant loop, so one failure stops the remaining tenants,
            // while records already saved stay saved.
            logger.warn("保存用户在线信息时发生异常！", e);
        }
    }

    /**
     * Fires at second 0 of every fifth minute, which matches the five-minute window in
     * saveHistory.
     */
    @Scheduled(cron = "0 0/5 * * * ?")
    public void saveHistoryTask() {
        System.out.println(serverIp);
        // If scheduleServerIp is not set, the comparison is false and this server saves nothing.
        if (serverIp.equals(Y9Context.getProperty("y9.app.userOnline.scheduleServerIp"))) {
            saveHistory();
        }
    }


}
