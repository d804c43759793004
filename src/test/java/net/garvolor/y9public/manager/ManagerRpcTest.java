/*
 * Seeds systems, root resource and role nodes, tenants, a person row, tenant families and a tenant
 * tree through repositories and raw JDBC. It then calls SystemEntityManager and TenantManager
 * through Motan clients and checks lookups, null and empty results, and ordering. Every seeded id
 * starts with "rpc-", and the ids helper drops all others, so rows from other tests or seed data
 * do not disturb the list checks. The seeded tab indexes are deliberately out of insertion order,
 * so each order assertion pins down the sort a service uses.
 */
package net.garvolor.y9public.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.rpc.ac.SystemEntityManager;
import net.garvolor.rpc.tenant.TenantManager;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.entity.TenantFamily;
import net.garvolor.y9public.entity.TenantTree;
import net.garvolor.y9public.repository.ACResourceRepository;
import net.garvolor.y9public.repository.ACRoleNodeRepository;
import net.garvolor.y9public.repository.SystemEntityRepository;
import net.garvolor.y9public.repository.TenantFamilyRepository;
import net.garvolor.y9public.repository.TenantRepository;
import net.garvolor.y9public.repository.TenantTreeRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;


/**
 * The system and tenant RPC services, called over Motan as a separate client would.
 */
class ManagerRpcTest extends Y9PublicTestBase {

    @Autowired
    SystemEntityRepository systemEntityRepository;
    @Autowired
    ACResourceRepository acResourceRepository;
    @Autowired
    ACRoleNodeRepository acRoleNodeRepository;
    @Autowired
    TenantRepository tenantRepository;
    @Autowired
    TenantFamilyRepository tenantFamilyRepository;
    @Autowired
    TenantTreeRepository tenantTreeRepository;
    @Autowired
    @Qualifier("jdbcTemplate4Public")
    JdbcTemplate jdbcTemplate4Public;

    /**
     * Every seeded system gets isvGuid "rpc-t1", the value later passed as the tenant id and read
     * back through findOneByName.
     */
    private void system(String id, String name, String cname, int tabindex) {
        SystemEntity s = new SystemEntity();
        s.setId(id);
        s.setName(name);
        s.setCname(cname);
        s.setIsvGuid("rpc-t1");
        s.setTabindex(tabindex);
        systemEntityRepository.save(s);
    }

    private void tenant(String id, String name, String loginName, int tenantType, int tabIndex) {
        Tenant t = new Tenant();
        t.setId(id);
        t.setName(name);
        t.setLoginName(loginName);
        t.setTenantType(tenantType);
        t.setTabIndex(tabIndex);
        tenantRepository.save(t);
    }

    /**
     * The callers pass a guidPath of the ancestor ids joined by "/", from the family down to the
     * node itself.
     */
    private void tree(String id, String parentId, String tenantId, String guidPath, int tabIndex) {
        TenantTree t = new TenantTree();
        t.setId(id);
        t.setParentId(parentId);
        t.setTenantId(tenantId);
        t.setGuidPath(guidPath);
        t.setTabIndex(tabIndex);
        tenantTreeRepository.save(t);
    }

    /**
     * Maps each element to its id and keeps only ids starting with "rpc-", in the same order; for
     * example [a seed tenant, rpc-tB, rpc-tA] gives [rpc-tB, rpc-tA].
     */
    private static <T> List<Object> ids(List<T> list, Function<T, Object> id) {
        return list.stream().map(id).filter(x -> String.valueOf(x).startsWith("rpc-")).collect(Collectors.toList());
    }

    @Test
    void systemEntityManager() {
        // Tab indexes 2, 1 and 3 make the expected order s2, s1, s3 differ from the insertion
        // order.
        system("rpc-s1", "rpc-sys1", "系统一", 2);
        system("rpc-s2", "rpc-sys2", "系统二", 1);
        system("rpc-s3", "riseplatform", "平台", 3);
        ACResource resource = new ACResource();
        // The resource shares the id of system rpc-s1; the root lookup by the name rpc-sys1 is
        // expected to find it.
        resource.setId("rpc-s1");
        resource.setName("系统一资源");
        acResourceRepository.save(resource);
        ACRoleNode role = new ACRoleNode();
        role.setId("rpc-s1");
        role.setName("系统一角色");
        acRoleNodeRepository.save(role);

        SystemEntityManager manager = client(SystemEntityManager.class);
        List<Map<String, Object>> names = manager.getAllSystemNameList("rpc-t1");
        // Systems come back by ascending tabindex, and the platform system is included in this
        // list.
        assertEquals(Arrays.asList("rpc-s2", "rpc-s1", "rpc-s3"), names.stream().map(m -> m.get("id")).collect(Collectors.toList()));
        // The "name" entry holds the Chinese display name (cname), not the system name.
        assertEquals("系统二", names.get(0).get("name"));
        assertEquals("系统一", manager.findOneByName("rpc-sys1").getCname());
        assertEquals("rpc-t1", manager.findOneByName("rpc-sys1").getIsvGuid());
        assertNull(manager.findOneByName("rpc-none"));
        assertEquals("系统一资源", manager.getRootResource("rpc-sys1").getName());
        // rpc-sys2 exists but no resource carries its id, so the answer is null.
        assertNull(manager.getRootResource("rpc-sys2"));
        assertEquals("系统一角色", manager.getRootRole("rpc-sys1").getName());
        assertNull(manager.getRootRole("rpc-none"));
        // unknown ids give "", the platform system is left out
        assertEquals(Arrays.asList("rpc-sys2", ""), manager.getSystemNameByIds(Arrays.asList("rpc-s2", "rpc-s9", "rpc-s3")));
    }

    @Test
    void tenantManager() {
        tenant("rpc-tA", "rpc租户A", "rpc-a", 91, 2);
        tenant("rpc-tB", "rpc租户B", "rpc-b", 91, 1);
        // rpc-tC shares its name with rpc-tB and its login name with rpc-tA, and has the higher
        // type 92.
        tenant("rpc-tC", "rpc租户B", "rpc-a", 92, 3);
        // MySQL's REPLACE INTO deletes any row with the same primary or unique key before
        // inserting.
        jdbcTemplate4Public.update("replace into RS_COMMON_ALLUSER (personID, loginName, name, tenantID) values (?, ?, ?, ?)",
            "rpc-p1", "rpc-user", "用户一", "rpc-tA");
        // Family f1 gets tabIndex 2 and f2 gets 1, so the expected order is f2 then f1.
        for (String[] f : new String[][] {{"rpc-f1", "2"}, {"rpc-f2", "1"}}) {
            TenantFamily family = new TenantFamily();
            family.setId(f[0]);
            family.setTabIndex(Integer.valueOf(f[1]));
            tenantFamilyRepository.save(family);
        }
        // n1 belongs to rpc-tA under family f1, with n2 (rpc-tB) and n3 (rpc-tC) below it. n4 sits
        // beside n1 and belongs to rpc-tD, which has no tenant row.
        tree("rpc-n1", "rpc-f1", "rpc-tA", "rpc-f1/rpc-n1", 1);
        tree("rpc-n2", "rpc-n1", "rpc-tB", "rpc-f1/rpc-n1/rpc-n2", 2);
        tree("rpc-n3", "rpc-n1", "rpc-tC", "rpc-f1/rpc-n1/rpc-n3", 1);
        tree("rpc-n4", "rpc-f1", "rpc-tD", "rpc-f1/rpc-n4", 2);

        TenantManager manager = client(TenantManager.class);
        assertEquals("rpc-p1", manager.getByLoginNameAndTenantID("rpc-user", "rpc-tA").getID());
        // The same login name under another tenant finds nothing.
        assertNull(manager.getByLoginNameAndTenantID("rpc-user", "rpc-tB"));
        // by tenant type, highest first
        List<Object> all = ids(manager.getAllTenants(), t -> t.getId());
        assertEquals(new HashSet<>(Arrays.asList("rpc-tA", "rpc-tB", "rpc-tC")), new HashSet<>(all));
        // Only the first element is checked: type 92 puts rpc-tC ahead of the two type-91 tenants.
        assertEquals("rpc-tC", all.get(0));
        // Within one type, ascending tabIndex puts rpc-tB (1) before rpc-tA (2).
        assertEquals(Arrays.asList("rpc-tB", "rpc-tA"), ids(manager.findListByTenantType(91), t -> t.getId()));
        assertEquals("rpc租户A", manager.findOne("rpc-tA").getName());
        assertEquals(new HashSet<>(Arrays.asList("rpc-tB", "rpc-tC")), new HashSet<>(ids(manager.getTenantByTenantName("rpc租户B"), t -> t.getId())));
        assertEquals(new HashSet<>(Arrays.asList("rpc-tA", "rpc-tC")), new HashSet<>(ids(manager.getTenantByLoginName("rpc-a"), t -> t.getId())));
        assertEquals(Arrays.asList("rpc-f2", "rpc-f1"), ids(manager.getTenantFamilies(), f -> f.getId()));
        // Only the direct children of n1, by ascending tabIndex: n3 (1) before n2 (2).
        assertEquals(Arrays.asList("rpc-n3", "rpc-n2"), ids(manager.getTenantTrees("rpc-n1"), t -> t.getId()));
        // rpc-tA's node n1 has n2 and n3 below it, so the list is rpc-tA itself plus rpc-tB and
        // rpc-tC; n4 is left out.
        assertEquals(new HashSet<>(Arrays.asList("rpc-tA", "rpc-tB", "rpc-tC")), new HashSet<>(manager.getRelativeTenantIdList("rpc-tA")));
        // rpc-tB's node has no children, so only rpc-tB itself comes back.
        assertEquals(Arrays.asList("rpc-tB"), manager.getRelativeTenantIdList("rpc-tB"));
    }
}
