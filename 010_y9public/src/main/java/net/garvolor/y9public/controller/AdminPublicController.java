/*
 * Answers an admin HTTP request with a map saying whether a tenant has any app-list entry for a
 * system: a success flag plus a count reduced to 0 or 1.
 */
package net.garvolor.y9public.controller;

import java.util.HashMap;
import java.util.Map;

import net.garvolor.y9public.repository.TenantAppListRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/admin/adminPublic")
public class AdminPublicController {

    @Autowired
    private TenantAppListRepository tenantAppListRepository;

    @RequestMapping("/getCountTenantApp")
    @ResponseBody
    public Map<String, Object> getCountTenantApp(String tenantID, String systemID) {
        Map<String, Object> map = new HashMap<>();
        try {
            int count = tenantAppListRepository.findCountByTenantIdAndSystemId(tenantID, systemID);
            map.put("success", true);
            // Any positive count, such as 3, is reported as 1, so callers get a yes/no flag and
            // never the real number.
            if (count > 0) {
                map.put("count", 1);
            } else {
                map.put("count", 0);
            }
        } catch (Exception e) {
            // On any exception the map holds success=false and has no count key.
            map.put("success", false);
        }
        return map;
    }

}
