package net.garvolor;

import net.garvolor.stubs.MongoStandIn;

import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import de.bwaldvogel.mongo.MongoServer;

/**
 * One application context for every test: the public database on MariaDB (its own database y9_public_test), Redis on loopback, the Mongo
 * stand-in in this JVM and the Motan server on its own port (18002, or the setting test.motan.port).
 */
@SpringBootTest(properties = {"y9.motan.port=${test.motan.port:18002}",
    "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/y9_public_test?createDatabaseIfNotExist=true"})
@AutoConfigureMockMvc
public abstract class Y9PublicTestBase {

    private static MongoServer mongoServer;

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        if (mongoServer == null) {
            mongoServer = MongoStandIn.start(0);
        }
        registry.add("spring.data.mongodb.uri", () -> MongoStandIn.uri(mongoServer, "y9public"));
    }
}
