/*
 * Reports whether a tenant has rented any apps under a given system, returned as a 1 or 0 flag
 * inside a Y9Result wrapper. The count comes from the tenant app list repository, and any
 * exception is turned into a code-500 result instead of propagating.
 */
package net.garvolor.y9public.controller;

import net.garvolor.pojo.Y9Result;
import net.garvolor.y9public.repository.TenantAppListRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/rest/adminPublic")
public class AdminPublicController {
    @Autowired
    private TenantAppListRepository tenantAppListRepository;

    @RequestMapping("/getCountTenantApp")
    public Y9Result<Integer> getCountTenantApp(String tenantID, String systemID) {
        Y9Result<Integer> y9Result = new Y9Result<>();
        try {
            long count = tenantAppListRepository.countByTenantIdAndSystemId(tenantID, systemID);
            // Collapses the count to a flag: 3 matching rows gives 1, and 0 rows gives 0.
            if (count > 0) {
                y9Result.setData(1);
            } else {
                y9Result.setData(0);
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setMsg("查询该租户系统下租用的应用成功！");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("查询该租户系统下租用的应用失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }
}
