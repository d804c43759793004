/*
 * Seeds TenantAppList rows through the repository and calls the getCountTenantApp endpoint through
 * MockMvc, comparing the whole JSON body. The expected values show that count is a 0 or 1 flag for
 * whether any row matches the tenant and system pair, not a number of rows.
 */
package net.garvolor.y9public.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.y9public.entity.TenantAppList;
import net.garvolor.y9public.repository.TenantAppListRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

class AdminPublicControllerTest extends Y9PublicTestBase {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    TenantAppListRepository tenantAppListRepository;

    /**
     * Saves one row whose app and apply ids come from its id, so "apc-1" gives "app-apc-1" and
     * "apply-apc-1".
     */
    private void row(String id, String tenantId, String systemId) {
        TenantAppList t = new TenantAppList();
        t.setId(id);
        t.setTenantId(tenantId);
        t.setSystemId(systemId);
        t.setAppId("app-" + id);
        t.setApplyId("apply-" + id);
        tenantAppListRepository.save(t);
    }

    @Test
    void countIsAFlagPerTenantAndSystem() throws Exception {
        row("apc-1", "apc-t1", "apc-s1");
        row("apc-2", "apc-t2", "apc-s1");
        row("apc-3", "apc-t2", "apc-s1");
        // The true argument makes the comparison strict, so an extra field in the body would fail.
        mockMvc.perform(get("/admin/adminPublic/getCountTenantApp").param("tenantID", "apc-t1").param("systemID", "apc-s1"))
            .andExpect(content().json("{\"success\":true,\"count\":1}", true));
        // apc-t2 has two rows for apc-s1, yet the expected count is still 1.
        mockMvc.perform(get("/admin/adminPublic/getCountTenantApp").param("tenantID", "apc-t2").param("systemID", "apc-s1"))
            .andExpect(content().json("{\"success\":true,\"count\":1}", true));
        // A tenant that has rows, but none for system apc-s2, gives 0.
        mockMvc.perform(get("/admin/adminPublic/getCountTenantApp").param("tenantID", "apc-t1").param("systemID", "apc-s2"))
            .andExpect(content().json("{\"success\":true,\"count\":0}", true));
    }
}
