/*
 * Shows which users are online for the tenant taken from Y9ThreadLocalHolder, as admin pages and a
 * paged JSON endpoint. Each handler first reads the tenant's tenantType from RS_COMMON_TENANT.
 * Type 1 sees every user and every online record; any other type is filtered by tenantID. index
 * and daily match the relational user list from RS_COMMON_ALLUSER against Mongo online records by
 * login name, serialize the result to JSON and pass it to the configured view. getUsersOnlineList
 * returns one page of current online records in a map for a grid.
 */
package net.garvolor.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.UserOnlineDailyMongo;
import net.garvolor.y9public.entity.UserOnlineMongo;
import net.garvolor.y9public.repository.UserOnlineDailyMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/admin")
public class MainController {

    @Autowired
    private UserOnlineMongoRepository userOnlineMongoRepository;
    @Autowired
    private UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;
    /**
     * Relational source for the tenant and user tables; the qualifier picks which JdbcTemplate
     * bean is injected.
     */
    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;
    @Autowired
    @Qualifier("mongoTemplate4Public")
    private MongoTemplate mongoTemplate;
    /**
     * Supplies the SSO serverName for index and the view name that both index and daily return.
     */
    @Autowired
    private Y9ConfigurationProperties properties;

    /**
     * Gives each user one of three states. "yes" means the user is in the current online
     * collection. "day" means the user is not online now but has a daily record for today. "no"
     * covers everyone else. Example: users a, b and c, with online list [a] and daily list [a, b],
     * give a=yes, b=day and c=no.
     */
    @RequestMapping("/index")
    public String index(Model model) {
        FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd");
        // Today's date in the server's default time zone; the daily lookups match records on this
        // exact string.
        String dayAt = fdf.format(new Date());
        String tenantID = Y9ThreadLocalHolder.getTenantId();
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        List<UserOnlineMongo> listOnline = new ArrayList<UserOnlineMongo>();
        List<UserOnlineDailyMongo> listOnlineDaily = new ArrayList<UserOnlineDailyMongo>();
        Long count = 0L;
        // If the tenant id has no row, get(0) throws and the request fails. Only the value 1
        // selects the unfiltered queries.
        Integer tenantType = jdbcTemplate4Public.queryForList("select tenantType from RS_COMMON_TENANT where id=?", Integer.class, tenantID).get(0);
        if (tenantType.equals(1)) {
            listAll = jdbcTemplate4Public.queryForList("select personID, loginName from RS_COMMON_ALLUSER order by orderedPath");
            listOnline = userOnlineMongoRepository.findAll();
            listOnlineDaily = userOnlineDailyMongoRepository.getByDayAt(dayAt);
            // onlineNum is counted in Mongo separately from listAll, so it can include names that
            // are absent from the relational list.
            count = userOnlineMongoRepository.count();
        } else {
            listAll = jdbcTemplate4Public.queryForList("select personID, loginName from RS_COMMON_ALLUSER t where t.tenantID=? order by orderedPath", tenantID);
            listOnline = userOnlineMongoRepository.getByTenantID(tenantID);
            listOnlineDaily = userOnlineDailyMongoRepository.getByTenantIDAndDayAt(tenantID, dayAt);
            count = userOnlineMongoRepository.countByTenantID(tenantID);
        }

        // Each user is compared against the whole online list and then the whole daily list, so
        // the work grows with users times online records.
        for (Map<String, Object> record : listAll) {
            String name = (String) record.get("loginName");
            String online = "no";
            for (UserOnlineMongo user : listOnline) {
                if (name.equals(user.getLoginName())) {
                    online = "yes";
                    break;
                }
            }
            // The daily list is checked only when the user is not currently online, so "yes"
            // always wins over "day".
            if ("no".equals(online)) {
                for (UserOnlineDailyMongo user : listOnlineDaily) {
                    if (name.equals(user.getLoginName())) {
                        online = "day";
                        break;
                    }
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("name", name);
            map.put("online", online);
            listMap.add(map);
        }

        // If serialization fails, the view gets an empty personList string rather than an error.
        String json = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            json = mapper.writeValueAsString(listMap);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // sum is the number of users from the relational query, not the number of online records.
        model.addAttribute("sum", listAll.size());
        model.addAttribute("onlineNum", count);
        model.addAttribute("personList", json);
        model.addAttribute("tenantID", tenantID);
        model.addAttribute("serverName", properties.getFeature().getSso().getServerName());
        return properties.getApp().getUserOnline().getIndexView();
    }

    /**
     * Both list handlers only return fixed view names; the grid data comes from
     * getUsersOnlineList.
     */
    @RequestMapping("/list")
    public String list(Model model) {
        return "list";
    }

    @RequestMapping("/list2")
    public String list2(Model model) {
        return "list_nanhai";
    }

    /**
     * page is 1-based from the client and becomes 0-based for Spring Data, sorted ascending by
     * guidPath. Example: page=3 and rows=10 give PageRequest.of(2, 10), which is records 21 to 30.
     */
    @RequestMapping("/getUsersOnlineList")
    @ResponseBody
    public Map<String, Object> getUsersOnlineList(int page, //当前页码
                                                  int rows, //每页要显示的行数
                                                  String loginName) {
        Map<String, Object> ret_map = new HashMap<String, Object>();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        // A page below 1 is clamped, so currpage in the response reports 1.
        if (page < 1) {
            page = 1;
        }

        // This line runs outside the try, so a rows value below 1 makes PageRequest.of throw
        // straight out of the handler.
        Pageable pageable = PageRequest.of(page - 1, rows, Sort.Direction.ASC, "guidPath");

        try {

            Page<UserOnlineMongo> list = null;
            String tenantID = Y9ThreadLocalHolder.getTenantId();
            Integer tenantType = jdbcTemplate4Public.queryForList("select tenantType from RS_COMMON_TENANT where id=?", Integer.class, tenantID).get(0);
            if (tenantType.equals(1)) {
                // A null, empty or whitespace-only loginName means no name filter.
                if (StringUtils.isNotBlank(loginName)) {
                    list = userOnlineMongoRepository.getByLoginName(loginName, pageable);
                } else {
                    list = userOnlineMongoRepository.findAll(pageable);
                }
            } else {
                if (StringUtils.isNotBlank(loginName)) {
                    list = userOnlineMongoRepository.getByTenantIDAndLoginName(tenantID, loginName, pageable);
                } else {
                    list = userOnlineMongoRepository.getByTenantID(tenantID, pageable);
                }
            }

            // Each grid row carries only the Mongo record's id, loginName and DN.
            for (int i = 0; i < list.getContent().size(); i++) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", list.getContent().get(i).getId());
                String name = list.getContent().get(i).getLoginName();
                row.put("loginName", name);
                row.put("DN", list.getContent().get(i).getDn());
                items.add(row);
            }

            // These puts come after every query, so any exception in the try returns an empty map
            // instead of a partial page.
            ret_map.put("currpage", page);
            ret_map.put("totalpages", list.getTotalPages());
            ret_map.put("total", list.getTotalElements());
            ret_map.put("rows", items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret_map;
    }

    /**
     * Same join as index, but against today's daily records only. "yes" means a daily record
     * exists for today, and there is no "day" state. Unlike index, it does not add tenantID or
     * serverName, yet it returns the same view.
     */
    @RequestMapping("/daily")
    public String daily(Model model) {
        String tenantID = Y9ThreadLocalHolder.getTenantId();
        FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd");
        String dayAt = fdf.format(new Date());
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        List<UserOnlineDailyMongo> listOnline = new ArrayList<UserOnlineDailyMongo>();
        Long count = 0L;
        Integer tenantType = jdbcTemplate4Public.queryForList("select tenantType from RS_COMMON_TENANT where id=?", Integer.class, tenantID).get(0);
        if (tenantType.equals(1)) {
            listAll = jdbcTemplate4Public.queryForList("select personID, loginName from RS_COMMON_ALLUSER order by orderedPath");
            listOnline = userOnlineDailyMongoRepository.getByDayAt(dayAt);
            // onlineNum still counts the current online collection, not the daily list shown in
            // personList.
            count = userOnlineMongoRepository.count();
        } else {
            listAll = jdbcTemplate4Public.queryForList("select personID, loginName from RS_COMMON_ALLUSER t where t.tenantID=? order by orderedPath", tenantID);
            listOnline = userOnlineDailyMongoRepository.getByTenantIDAndDayAt(tenantID, dayAt);
            count = userOnlineMongoRepository.countByTenantID(tenantID);
        }

        for (Map<String, Object> record : listAll) {
            String name = (String) record.get("loginName");
            String online = "no";
            for (UserOnlineDailyMongo user : listOnline) {
                if (name.equals(user.getLoginName())) {
                    online = "yes";
                    break;
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("name", name);
            map.put("online", online);
            listMap.add(map);
        }

        String json = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            json = mapper.writeValueAsString(listMap);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        model.addAttribute("sum", listAll.size());
        model.addAttribute("onlineNum", count);
        model.addAttribute("personList", json);
        return properties.getApp().getUserOnline().getIndexView();
    }
}
