package net.garvolor;

import net.garvolor.stubs.MongoStandIn;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RefererConfig;
import com.weibo.api.motan.config.RegistryConfig;

import de.bwaldvogel.mongo.MongoServer;

/**
 * One application context for every test: the public database on MariaDB (its own database y9_public_test), Redis on loopback, the Mongo
 * stand-in in this JVM and the Motan server on its own port (18002, or the setting test.motan.port).
 */
@SpringBootTest(properties = {"y9.motan.port=${test.motan.port:18002}",
    "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/y9_public_test?createDatabaseIfNotExist=true"})
@AutoConfigureMockMvc
public abstract class Y9PublicTestBase {

    // Static so that every test context built in this JVM reuses one Mongo server.
    private static MongoServer mongoServer;

    // Read back from the context so client() dials the port the server bound, including a
    // test.motan.port override.
    @Value("${y9.motan.port}")
    protected int motanPort;

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // The server is started once; later contexts only register its uri again.
        if (mongoServer == null) {
            mongoServer = MongoStandIn.start(0);
        }
        // A supplier, so the uri is read when the context starts, after the server is up.
        registry.add("spring.data.mongodb.uri", () -> MongoStandIn.uri(mongoServer, "y9public"));
    }

    /**
     * A Motan client of the program's service, as a separate program would make it: direct registry at 127.0.0.1.
     */
    protected <T> T client(Class<T> type) {
        RefererConfig<T> referer = new RefererConfig<T>();
        referer.setInterface(type);
        // The group must be the one the service is exported under, or no provider answers.
        referer.setGroup("y9public");
        referer.setRequestTimeout(10000);
        ProtocolConfig protocol = new ProtocolConfig();
        protocol.setId("motan");
        protocol.setName("motan");
        referer.setProtocol(protocol);
        RegistryConfig registry = new RegistryConfig();
        // direct means no registry lookup: the client dials only the address set below.
        registry.setRegProtocol("direct");
        registry.setAddress("127.0.0.1:" + motanPort);
        referer.setRegistry(registry);
        return referer.getRef();
    }
}
