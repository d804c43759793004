/*
 * Serves an admin endpoint that reports whether any tenant-app link exists for a tenant and
 * system, returning a JSON map with a success flag and a count clamped to 0 or 1.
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
@RequestMapping("/admin/adminPublic")
public class AdminPublicController {

    @Autowired
    private TenantAppListRepository tenantAppListRepository;

    @RequestMapping("/getCountTenantApp")
    @ResponseBody
    public Map<String, Object> getCountTenantApp(String tenantID, String systemID) {

        Map<String, Object> map = new HashMap<String, Object>();

        try {
            long count = tenantAppListRepository.countByTenantIdAndSystemId(tenantID, systemID);
            map.put("success", true);
            // The count is reduced to a yes/no flag, so a repository count of 3 still yields count
            // 1 and 0 yields 0.
            if (count > 0L) {
                map.put("count", 1);
            } else {
                map.put("count", 0);
            }
        } catch (Exception e) {
            // On any repository exception only success=false is returned, with no count key.
            map.put("success", false);
        }
        return map;
    }

}
