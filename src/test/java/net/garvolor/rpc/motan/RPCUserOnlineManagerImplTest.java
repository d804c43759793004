package net.garvolor.rpc.motan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.model.User;
import net.garvolor.rpc.userOnline.UserOnlineManager;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RefererConfig;
import com.weibo.api.motan.config.RegistryConfig;

class RPCUserOnlineManagerImplTest extends Y9PublicTestBase {

    private static RefererConfig<UserOnlineManager> referer;

    @Autowired
    UserOnlineMongoRepository userOnlineMongoRepository;

    @Autowired
    ConfigurableEnvironment environment;

    @Value("${y9.motan.port}")
    int port;

    private UserOnlineManager client() {
        if (referer == null) {
            ProtocolConfig protocol = new ProtocolConfig();
            protocol.setId("motan");
            protocol.setName("motan");
            RegistryConfig registry = new RegistryConfig();
            registry.setRegProtocol("direct");
            registry.setAddress("127.0.0.1:" + port);
            referer = new RefererConfig<UserOnlineManager>();
            referer.setInterface(UserOnlineManager.class);
            referer.setGroup("y9public");
            referer.setRequestTimeout(5000);
            referer.setProtocol(protocol);
            referer.setRegistry(registry);
        }
        return referer.getRef();
    }

    @AfterAll
    static void close() {
        if (referer != null) {
            referer.destroy();
        }
    }

    private static User user(String tenantId, String personId) {
        User user = new User();
        user.setTenantID(tenantId);
        user.setPersonID(personId);
        user.setLoginName("login-" + personId);
        user.setDn("cn=" + personId);
        return user;
    }

    @Test
    void saveThenCountOverMotan() {
        assertTrue(client().save(user("rpc-t1", "rpc-p1")));
        assertTrue(client().save(user("rpc-t1", "rpc-p2")));
        assertEquals(2L, client().countByTenantID("rpc-t1"));
        assertEquals("cn=rpc-p1", userOnlineMongoRepository.getByTenantIDAndPersonID("rpc-t1", "rpc-p1").getDn());
    }

    @Test
    void nothingIsWrittenWhenTheSaveTargetIsNotMongo() {
        environment.getPropertySources().addFirst(
            new MapPropertySource("rpcTest", Collections.singletonMap("y9.app.userOnline.userOnlineSaveTarget", "redis")));
        try {
            assertTrue(client().save(user("rpc-t2", "rpc-p3")));
        } finally {
            environment.getPropertySources().remove("rpcTest");
        }
        assertNull(userOnlineMongoRepository.getByTenantIDAndPersonID("rpc-t2", "rpc-p3"));
    }
}
