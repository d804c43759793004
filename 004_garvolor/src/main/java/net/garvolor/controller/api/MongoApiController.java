/*
 * Records a person's online presence in two MongoDB collections: one record per tenant and person
 * whose expireAt is moved forward by the configured ttl on each call, and one record per tenant,
 * person and calendar day whose liveness counter is incremented on each call. save works on a
 * bound Person, and saveByJson runs the same steps after parsing the person from JSON. The two
 * async endpoints hand JSON to saveByJson on a short-lived thread pool. Writes happen only when
 * the configured save target equals "mongo", ignoring case. countByTenantId reads back how many
 * presence records a tenant has.
 */
package net.garvolor.controller.api;

import cn.hutool.core.thread.ThreadFactoryBuilder;

import jakarta.annotation.PostConstruct;

import java.util.Date;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.garvolor.api.useronline.UserOnlineApi;
import net.garvolor.id.IdType;
import net.garvolor.id.Y9IdGenerator;
import net.garvolor.model.platform.Person;
import net.garvolor.y9.configuration.Y9Properties;
import net.garvolor.y9.json.Y9JsonUtil;
import net.garvolor.y9public.entity.UserOnlineDailyMongo;
import net.garvolor.y9public.entity.UserOnlineMongo;
import net.garvolor.y9public.repository.UserOnlineDailyMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/services/rest")
public class MongoApiController implements UserOnlineApi {

    private static final Logger logger = LoggerFactory.getLogger(MongoApiController.class);

    @Autowired
    private UserOnlineMongoRepository userOnlineMongoRepository;
    @Autowired
    private UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;
    @Autowired
    private Y9Properties y9Config;

    @GetMapping("/countByTenantId")
    public Long countByTenantId(String tenantId) {
        return this.userOnlineMongoRepository.countByTenantId(tenantId);
    }

    @PostConstruct
    public void init() {
        logger.debug("ApiController init ....");
    }

    /**
     * Returns true unless the Mongo writes throw. When the target is not "mongo", or reading the
     * configuration fails before the target is set, nothing is written and true is still returned.
     */
    @PostMapping("/save")
    public boolean save(Person person) {
        boolean ret = true;
        String saveTarget = "";
        int ttl = 0;
        try {
            saveTarget = this.y9Config.getApp().getUserOnline().getUserOnlineSaveTarget();
            // The target is assigned before this parse, so a non-numeric ttl logs an error but
            // still lets the save run with ttl 0, giving an expireAt of the current time.
            ttl = Integer.valueOf(this.y9Config.getApp().getUserOnline().getTtl());
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        if ("mongo".equalsIgnoreCase(saveTarget)) {
            try {
                UserOnlineMongo entity =
                    this.userOnlineMongoRepository.getByTenantIdAndPersonId(person.getTenantId(), person.getId());
                // A new record, with a fresh generated id, is built only when none exists for this
                // tenant and person. An existing record keeps its id and fields, and only its
                // expireAt changes below.
                if (null == entity) {
                    entity = new UserOnlineMongo();
                    entity.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                    entity.setLoginName(person.getLoginName());
                    entity.setGuidPath(person.getGuidPath());
                    entity.setPersonId(person.getId());
                    entity.setTenantId(person.getTenantId());
                    entity.setDn(person.getDn());
                    entity.setTtl(0L);
                }
                Date expireAt = new Date();
                // expireAt is now plus ttl seconds. For example, with ttl 300 a call at 10:00:00
                // stores 10:05:00, and each later call pushes it forward again.
                entity.setExpireAt(DateUtils.addSeconds(expireAt, ttl));
                this.userOnlineMongoRepository.save(entity);

                // The day key is the current date formatted in the JVM default time zone. Calls on
                // the same calendar day therefore share one daily record.
                FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd");
                String dayAt = fdf.format(new Date());

                UserOnlineDailyMongo entity2 = this.userOnlineDailyMongoRepository
                    .getByTenantIdAndPersonIdAndDayAt(person.getTenantId(), person.getId(), dayAt);
                if (null == entity2) {
                    entity2 = new UserOnlineDailyMongo();
                    entity2.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                    entity2.setLoginName(person.getLoginName());
                    entity2.setGuidPath(person.getGuidPath());
                    entity2.setPersonId(person.getId());
                    entity2.setTenantId(person.getTenantId());
                    entity2.setDn(person.getDn());
                    entity2.setDayAt(dayAt);
                }
                // Counts calls per person per day: each call adds one to the stored value, whether
                // the record was just created or loaded.
                entity2.setLiveness(entity2.getLiveness() + 1);
                this.userOnlineDailyMongoRepository.save(entity2);
            } catch (Exception e) {
                logger.error(e.getMessage());
                // Any failure in either write reports false. The presence write may already have
                // been saved when the daily write fails.
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Serializes the person and runs saveByJson on another thread, then returns before the save
     * finishes, so the caller never sees whether it succeeded.
     */
    @PostMapping("/saveAsync")
    public void saveAsync(Person person) {
        ThreadFactory threadFactory =
            new ThreadFactoryBuilder().setNamePrefix("y9-saveUserOnlineAsync").build();
        // Two threads with a queue of five. Only one task is ever submitted to this pool, because
        // a new pool is built on every request.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 2, 100L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(5), threadFactory);
        threadPool.execute(() -> {
            saveByJson(Y9JsonUtil.writeValueAsString(person));
        });
        // shutdown lets the submitted task run to completion but accepts no new work. Without it
        // the idle core threads would keep the pool alive after the task ends.
        threadPool.shutdown();
    }

    @PostMapping("/saveAsyncByJson")
    public void saveAsyncByJson(String personJson) {
        ThreadFactory threadFactory =
            new ThreadFactoryBuilder().setNamePrefix("y9-saveUserOnlineAsyncByJson").build();
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 2, 100L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(5), threadFactory);
        threadPool.execute(() -> {
            saveByJson(personJson);
        });
        threadPool.shutdown();
    }

    /**
     * Same steps as save, but returns nothing. If parsing fails, person stays null, the writes are
     * skipped, and the only trace is a logged error.
     */
    @PostMapping("/saveByJson")
    public void saveByJson(String personJson) {
        String saveTarget = "";
        int ttl = 0;
        Person person = null;
        try {
            saveTarget = this.y9Config.getApp().getUserOnline().getUserOnlineSaveTarget();
            ttl = Integer.valueOf(this.y9Config.getApp().getUserOnline().getTtl());
            person = Y9JsonUtil.readValue(personJson, Person.class);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        // Both a "mongo" target and a parsed person are required. The configuration and JSON are
        // read in one try block, so a bad ttl also leaves person unparsed.
        if ("mongo".equalsIgnoreCase(saveTarget) && person != null) {
            try {
                UserOnlineMongo entity =
                    this.userOnlineMongoRepository.getByTenantIdAndPersonId(person.getTenantId(), person.getId());
                if (null == entity) {
                    entity = new UserOnlineMongo();
                    entity.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                    entity.setLoginName(person.getLoginName());
                    entity.setGuidPath(person.getGuidPath());
                    entity.setPersonId(person.getId());
                    entity.setTenantId(person.getTenantId());
                    entity.setDn(person.getDn());
                    entity.setTtl(0L);
                }
                Date expireAt = new Date();
                entity.setExpireAt(DateUtils.addSeconds(expireAt, ttl));
                this.userOnlineMongoRepository.save(entity);
                FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd");
                String dayAt = fdf.format(new Date());

                UserOnlineDailyMongo entity2 = this.userOnlineDailyMongoRepository
                    .getByTenantIdAndPersonIdAndDayAt(person.getTenantId(), person.getId(), dayAt);
                if (null == entity2) {
                    entity2 = new UserOnlineDailyMongo();
                    entity2.setId(Y9IdGenerator.genId(IdType.SNOWFLAKE));
                    entity2.setLoginName(person.getLoginName());
                    entity2.setGuidPath(person.getGuidPath());
                    entity2.setPersonId(person.getId());
                    entity2.setTenantId(person.getTenantId());
                    entity2.setDn(person.getDn());
                    entity2.setDayAt(dayAt);
                }
                entity2.setLiveness(entity2.getLiveness() + 1);
                this.userOnlineDailyMongoRepository.save(entity2);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
    }
}
