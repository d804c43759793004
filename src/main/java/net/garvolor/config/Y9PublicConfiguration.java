/*
 * Sets up the persistence, messaging and RPC beans. JPA repositories in
 * net.garvolor.y9public.repository commit through rsPublicTransactionManager, and Mongo
 * repositories there use the one MongoTemplate; @EnableScheduling turns on @Scheduled methods. The
 * Druid pool is the primary DataSource, so by-type injections such as the JdbcTemplate's get it.
 * For Motan, the annotation scanner, the default protocol and one shared basic service config feed
 * the two ServiceConfigBeans, each exporting one rpc bean on the same port.
 */
package net.garvolor.config;

import java.util.Collections;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import net.garvolor.listener.MessageUserOnlineListener4Redis;
import net.garvolor.rpc.ac.SystemEntityManager;
import net.garvolor.rpc.tenant.TenantManager;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.mongodb.MongoDatabaseFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

import com.alibaba.druid.pool.DruidDataSource;
import com.weibo.api.motan.config.springsupport.AnnotationBean;
import com.weibo.api.motan.config.springsupport.BasicServiceConfigBean;
import com.weibo.api.motan.config.springsupport.ProtocolConfigBean;
import com.weibo.api.motan.config.springsupport.ServiceConfigBean;

/**
 * The beans the code asks for by name: the public database, its JdbcTemplate and transaction manager, the
 * MongoTemplate under its three names, the Redis listener of online records, and the Motan server (no registry:
 * Motan's local one) with the system and tenant services it exports.
 */
@Configuration
@EnableJpaRepositories(basePackages = "net.garvolor.y9public.repository", transactionManagerRef = "rsPublicTransactionManager")
@EnableMongoRepositories(basePackages = "net.garvolor.y9public.repository")
@EnableScheduling
public class Y9PublicConfiguration {

    /**
     * Spring binds spring.datasource.druid.* onto the returned pool after this method runs, so
     * pool settings come from there, and a url, username or password key there would replace the
     * values copied below from spring.datasource.*.
     */
    @Bean
    @Primary
    @ConfigurationProperties(prefix = "spring.datasource.druid")
    public DruidDataSource y9PublicDS(org.springframework.boot.autoconfigure.jdbc.DataSourceProperties properties) {
        DruidDataSource dataSource = new DruidDataSource();
        dataSource.setUrl(properties.getUrl());
        dataSource.setUsername(properties.getUsername());
        dataSource.setPassword(properties.getPassword());
        // determineDriverClassName uses the configured driver class when set and otherwise infers
        // it from the url.
        dataSource.setDriverClassName(properties.determineDriverClassName());
        return dataSource;
    }

    @Bean("jdbcTemplate4Public")
    public JdbcTemplate jdbcTemplate4Public(DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean(name = {"rsPublicTransactionManager", "transactionManager"})
    @Primary
    public JpaTransactionManager rsPublicTransactionManager(@Qualifier("entityManagerFactory") EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * One template under three names, so the public and tenant names read and write the same
     * database through the same factory.
     */
    @Bean(name = {"mongoTemplate", "mongoTemplate4Public", "mongoTemplate4Tenant"})
    public MongoTemplate mongoTemplate(MongoDatabaseFactory mongoDatabaseFactory, MongoConverter mongoConverter) {
        return new MongoTemplate(mongoDatabaseFactory, mongoConverter);
    }

    /**
     * The channel comes from y9.app.userOnline.redisChannel, which has no default, so startup
     * fails while it is unset.
     */
    @Bean
    public RedisMessageListenerContainer userOnlineListenerContainer(RedisConnectionFactory redisConnectionFactory,
        @Value("${y9.app.userOnline.redisChannel}") String channel) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(redisConnectionFactory);
        // The listener is made with new, so it is a plain object tied to this container, not a
        // bean the context injects into.
        container.addMessageListener(new MessageUserOnlineListener4Redis(), new ChannelTopic(channel));
        return container;
    }

    /**
     * Static, so Spring can create it without first creating this configuration class.
     */
    @Bean
    public static AnnotationBean motanAnnotationBean() {
        AnnotationBean annotationBean = new AnnotationBean();
        // Only classes under net.garvolor.rpc.motan are scanned for Motan annotations.
        annotationBean.setPackage("net.garvolor.rpc.motan");
        return annotationBean;
    }

    @Bean("motan")
    public ProtocolConfigBean motan() {
        ProtocolConfigBean protocol = new ProtocolConfigBean();
        protocol.setName("motan");
        // Default protocol, used by services and referers that name none.
        protocol.setDefault(true);
        // Caps message content at 1048576 bytes (1024 × 1024).
        protocol.setMaxContentLength(1048576);
        return protocol;
    }

    @Bean("y9MotanBasicServiceConfig")
    public BasicServiceConfigBean y9MotanBasicServiceConfig(@Value("${y9.motan.port}") int port) {
        BasicServiceConfigBean basicService = new BasicServiceConfigBean();
        // A port of 40051 gives "motan:40051"; both services below use this string, so they share
        // one port.
        basicService.setExport("motan:" + port);
        // Callers must look in group y9public to find these services.
        basicService.setGroup("y9public");
        basicService.setApplication("y9public");
        basicService.setModule("y9public");
        // No access log per call; shareChannel lets the two services below sit on the one export
        // port.
        basicService.setAccessLog(false);
        basicService.setShareChannel(true);
        return basicService;
    }

    /**
     * Exports the bean named systemEntityManager4Rpc under the SystemEntityManager interface with
     * the shared basic config.
     */
    @Bean
    public ServiceConfigBean<SystemEntityManager> systemEntityManagerService(@Qualifier("systemEntityManager4Rpc") SystemEntityManager ref,
        @Qualifier("y9MotanBasicServiceConfig") BasicServiceConfigBean basicService) {
        ServiceConfigBean<SystemEntityManager> service = new ServiceConfigBean<SystemEntityManager>();
        service.setInterface(SystemEntityManager.class);
        service.setRef(ref);
        service.setBasicService(basicService);
        return service;
    }

    /**
     * Same as above for the tenantManager4Rpc bean and the TenantManager interface.
     */
    @Bean
    public ServiceConfigBean<TenantManager> tenantManagerService(@Qualifier("tenantManager4Rpc") TenantManager ref,
        @Qualifier("y9MotanBasicServiceConfig") BasicServiceConfigBean basicService) {
        ServiceConfigBean<TenantManager> service = new ServiceConfigBean<TenantManager>();
        service.setInterface(TenantManager.class);
        service.setRef(ref);
        service.setBasicService(basicService);
        return service;
    }

    /**
     * View names with a leading slash (WorkOrderController's "/tenant/workorder/...") make Boot's template resolver
     * look for "classpath:/templates//tenant/...", which is not found inside the packed jar. This resolver serves those
     * names from "templates" + name; the other names stay with Boot's resolver.
     */
    @Bean
    public ClassLoaderTemplateResolver slashViewTemplateResolver() {
        ClassLoaderTemplateResolver resolver = new ClassLoaderTemplateResolver();
        // No trailing slash: view "/tenant/workorder/list" becomes
        // "templates/tenant/workorder/list.html", a class-loader path with no leading slash.
        resolver.setPrefix("templates");
        resolver.setSuffix(".html");
        resolver.setTemplateMode(TemplateMode.HTML);
        resolver.setCharacterEncoding("UTF-8");
        resolver.setResolvablePatterns(Collections.singleton("/*"));
        // A missing template makes it return nothing, so the next resolver is tried instead of
        // failing.
        resolver.setCheckExistence(true);
        // Order 0 puts it ahead of resolvers with a higher order number.
        resolver.setOrder(0);
        return resolver;
    }
}
