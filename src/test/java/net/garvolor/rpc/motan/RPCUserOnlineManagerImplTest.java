/*
 * Calls UserOnlineManager through the Motan client from the test base, as a remote caller would,
 * then reads the Mongo online collection directly. One test saves two persons of one tenant and
 * expects a count of two and the stored dn. The other sets the save target property to redis for a
 * single call and expects no Mongo row.
 */
package net.garvolor.rpc.motan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import net.garvolor.Y9PublicTestBase;
import net.garvolor.model.User;
import net.garvolor.rpc.userOnline.UserOnlineManager;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

class RPCUserOnlineManagerImplTest extends Y9PublicTestBase {

    @Autowired
    UserOnlineMongoRepository userOnlineMongoRepository;

    @Autowired
    ConfigurableEnvironment environment;

    /**
     * The login name and dn come from the person id, so "rpc-p1" gives "login-rpc-p1" and
     * "cn=rpc-p1".
     */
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
        assertTrue(client(UserOnlineManager.class).save(user("rpc-t1", "rpc-p1")));
        assertTrue(client(UserOnlineManager.class).save(user("rpc-t1", "rpc-p2")));
        // Two distinct persons of tenant rpc-t1 give 2, compared as a Long.
        assertEquals(2L, client(UserOnlineManager.class).countByTenantID("rpc-t1"));
        assertEquals("cn=rpc-p1", userOnlineMongoRepository.getByTenantIDAndPersonID("rpc-t1", "rpc-p1").getDn());
    }

    @Test
    void nothingIsWrittenWhenTheSaveTargetIsNotMongo() {
        // addFirst places this map ahead of every other property source, so its value wins while
        // the call runs; the test expects the service to read the target at call time.
        environment.getPropertySources().addFirst(
            new MapPropertySource("rpcTest", Collections.singletonMap("y9.app.userOnline.userOnlineSaveTarget", "redis")));
        try {
            // save still answers true even though nothing goes to Mongo.
            assertTrue(client(UserOnlineManager.class).save(user("rpc-t2", "rpc-p3")));
        } finally {
            // Removing the source in finally restores the configured target for later tests, even
            // when the assertion fails.
            environment.getPropertySources().remove("rpcTest");
        }
        assertNull(userOnlineMongoRepository.getByTenantIDAndPersonID("rpc-t2", "rpc-p3"));
    }
}
