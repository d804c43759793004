/*
 * Reports how often each person appears in online-history records within a date range. all turns
 * either a preset type or explicit dates into a range, and asks the history repository for
 * per-person counts for the tenant from Y9ThreadLocalHolder. It keeps only people above a
 * threshold, looks up their names through the platform person manager, and sorts by count in
 * descending order. The helper methods build preset ranges as "yyyy-MM-dd,yyyy-MM-dd" strings,
 * which all splits on the comma.
 */
package net.garvolor.controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.model.Person;
import net.garvolor.util.Y9PlatformApiUtil;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9public.repository.UserOnlineHistoryMongoRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/admin/active")
public class UserActiveMonitorController {

    @Autowired
    private UserOnlineHistoryMongoRepository userOnlineHistoryMongoRepository;

    /**
     * Passes the request's tenantID to the active/main view.
     */
    @RequestMapping("/main")
    public String main(String tenantID, Model model) {
        try {
            model.addAttribute("tenantID", tenantID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "active/main";
    }

    /**
     * 统计时间段内人员在线次数，返回次数超过 number 的人员，按次数降序
     */
    @ResponseBody
    @RequestMapping("/all")
    public List<Map<String, Object>> all(@RequestParam(defaultValue = "") String type, @RequestParam(required = false) String startdate,
            @RequestParam(required = false) String enddate, @RequestParam String tenantID, Integer number) {
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Each recognized type replaces both dates with a computed range. Any other type,
            // including the default empty string, keeps the dates from the request.
            if (type.equals("benzhou")) {
                String str = getTimeInterval();
                startdate = str.split(",")[0];
                enddate = str.split(",")[1];
            } else if (type.equals("shangzhou")) {
                String str = getLastTimeInterval();
                startdate = str.split(",")[0];
                enddate = str.split(",")[1];
            } else if (type.equals("benyue")) {
                String str = getDateInterval();
                startdate = str.split(",")[0];
                enddate = str.split(",")[1];
            } else if (type.equals("shangyue")) {
                String str = getLastDateInterval();
                startdate = str.split(",")[0];
                enddate = str.split(",")[1];
            } else if (type.equals("zhengnian")) {
                String str = getBeginDayOfYear();
                startdate = str.split(",")[0];
                enddate = str.split(",")[1];
            }

            // An empty date defaults to today. A date that is absent with no preset type is null,
            // so equals throws and the outer catch returns an empty list.
            if (enddate.equals("")) {
                enddate = sdf.format(new Date());
            }
            if (startdate.equals("")) {
                startdate = sdf.format(new Date());
            }
            // The range covers whole days, from 00:00:00 on the start day to 23:59:59 on the end
            // day, parsed in the default time zone. The tenant comes from the thread-local holder,
            // not from the tenantID parameter.
            List<Map<String, Object>> grouplist = userOnlineHistoryMongoRepository.getPersonCount(Y9ThreadLocalHolder.getTenantId(),
                    sdf1.parse(startdate + " 00:00:00"), sdf1.parse(enddate + " 23:59:59"));
            for (Map<String, Object> m : grouplist) {
                Map<String, Object> map = new HashMap<String, Object>();
                String personID = m.get("personID").toString();
                // Drops the last two characters of the count's string form. For example, "12.0"
                // becomes "12", which Integer.parseInt then accepts.
                String count = m.get("count").toString().substring(0, m.get("count").toString().length() - 2);
                map.put("personID", personID);
                map.put("count", count);
                // The test is strictly greater: with number=5, a count of 5 is dropped and 6 is
                // kept. number has no default, so leaving it out makes this unboxing throw, and
                // the outer catch returns the list collected so far.
                if (Integer.parseInt(count) > number) {
                    Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(),
                            personID);
                    // A null person, or one with no id, gives an empty name instead of skipping
                    // the entry.
                    map.put("personName", person != null && person.getId() != null ? person.getName() : "");
                    listMap.add(map);
                }
            }
            // Sorts by count in descending order. Collections.sort is stable, so entries with
            // equal counts keep the repository's order.
            Collections.sort(listMap, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    try {
                        if (Integer.parseInt(o1.get("count").toString()) > Integer.parseInt(o2.get("count").toString())) {
                            return -1;
                        } else if (Integer.parseInt(o1.get("count").toString()) != Integer
                                .parseInt(o2.get("count").toString())) {
                            return 1;
                        }
                        return 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Returns the first and last day of the current year, as "YYYY-01-01,YYYY-12-31".
     */
    public String getBeginDayOfYear() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, getNowYear());
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DATE, 1);
        String firstday = format.format(cal.getTime());

        cal.set(Calendar.YEAR, getNowYear());
        cal.set(Calendar.MONTH, 11);
        cal.set(Calendar.DATE, 31);
        String lastday = format.format(cal.getTime());
        return firstday + "," + lastday;
    }

    /**
     * Returns the first and last day of the current month.
     */
    public String getDateInterval() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 当月
        Calendar cale = Calendar.getInstance();
        // Adding 0 months leaves the date unchanged.
        cale.add(Calendar.MONTH, 0);
        cale.set(Calendar.DAY_OF_MONTH, 1);
        String firstday = format.format(cale.getTime());

        cale = Calendar.getInstance();
        cale.add(Calendar.MONTH, 1);
        // Day 0 of next month rolls back, under the default lenient Calendar, to the last day of
        // this month. Example: in April this is day 0 of May, which is April 30.
        cale.set(Calendar.DAY_OF_MONTH, 0);
        String lastday = format.format(cale.getTime());
        return firstday + "," + lastday;
    }

    public static Integer getNowYear() {
        Date date = new Date();
        // The cast requires the default locale's calendar to be a GregorianCalendar.
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(date);
        return gc.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is 0-based, so 1 is added to give 1–12.
     */
    public static int getNowMonth() {
        Date date = new Date();
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(date);
        return gc.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns the first and last day of the previous month.
     */
    public String getLastDateInterval() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 获取上个月第一天
        Calendar calendar = Calendar.getInstance();
        // getNowMonth() - 2 is last month's 0-based index. In January it is -1, which the lenient
        // Calendar rolls to December of the previous year.
        calendar.set(getNowYear(), getNowMonth() - 2, 1);
        String firstday = format.format(calendar.getTime());
        // 获得上个月最后一天
        calendar.set(getNowYear(), getNowMonth() - 2, 1);
        // Last month's length: 28 or 29 when called in March.
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Reuses the same month index, so the end date lands in the same month and year as the
        // start date.
        calendar.set(getNowYear(), getNowMonth() - 2, day);
        String lastday = format.format(calendar.getTime());
        return firstday + "," + lastday;
    }

    /**
     * Returns the Monday and Sunday of the current week.
     */
    public String getTimeInterval() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // 获取当前日期
        cal.setTime(new Date());
        // 判断要计算的日期是否是周日，如果是则减一天计算周六的，否则会出问题，计算到下一周去了
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // The println calls here are console diagnostics and do not affect the result.
        System.out.println("要计算日期为:" + sdf.format(cal.getTime()));
        // 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        String imptimeBegin = sdf.format(cal.getTime());
        System.out.println("所在周星期一的日期：" + imptimeBegin);
        cal.add(Calendar.DATE, 6);
        String imptimeEnd = sdf.format(cal.getTime());
        System.out.println("所在周星期日的日期：" + imptimeEnd);
        return imptimeBegin + "," + imptimeEnd;
    }

    /**
     * Previous Monday–Sunday week. On Wednesday dayOfWeek is 3, so the offsets minus 7 give -9 and
     * -3. On Sunday dayOfWeek is taken as 7, so they give -13 and -7.
     */
    public String getLastTimeInterval() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar1 = Calendar.getInstance();
        // Both calendars start at the same moment; one is moved to the range's start and the other
        // to its end.
        Calendar calendar2 = Calendar.getInstance();
        int dayOfWeek = calendar1.get(Calendar.DAY_OF_WEEK) - 1;
        // 周日是一个星期的第7天，否则会计算到本周
        if (0 == dayOfWeek) {
            dayOfWeek = 7;
        }
        int offset1 = 1 - dayOfWeek;
        int offset2 = 7 - dayOfWeek;
        calendar1.add(Calendar.DATE, offset1 - 7);
        calendar2.add(Calendar.DATE, offset2 - 7);
        // last week beginning date
        System.out.println(sdf.format(calendar1.getTime()));
        String lastBeginDate = sdf.format(calendar1.getTime());
        System.out.println(sdf.format(calendar2.getTime()));
        String lastEndDate = sdf.format(calendar2.getTime());
        return lastBeginDate + "," + lastEndDate;
    }
}
