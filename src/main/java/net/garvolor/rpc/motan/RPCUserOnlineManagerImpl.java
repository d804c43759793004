/*
 * Records user presence and daily activity in MongoDB behind an RPC interface published as a Motan
 * service. save refreshes one presence document per tenant and person so that it expires ttl
 * seconds after the call, then raises that person's counter for the current day; saveAsync runs
 * the same work on a new thread. Two application properties are read on every call and decide
 * whether anything is written and how long presence lasts.
 */
package net.garvolor.rpc.motan;

import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.garvolor.model.User;
import net.garvolor.rpc.userOnline.UserOnlineManager;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9public.entity.UserOnlineDailyMongo;
import net.garvolor.y9public.entity.UserOnlineMongo;
import net.garvolor.y9public.repository.UserOnlineDailyMongoRepository;
import net.garvolor.y9public.repository.UserOnlineHistoryMongoRepository;
import net.garvolor.y9public.repository.UserOnlineMongoRepository;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 接口实现
 * 
 */
@MotanService(basicService = "y9MotanBasicServiceConfig")
public class RPCUserOnlineManagerImpl implements UserOnlineManager {
	private static final Logger logger = LoggerFactory.getLogger(RPCUserOnlineManagerImpl.class);
	
    @Autowired
    private UserOnlineMongoRepository userOnlineMongoRepository;
    @Autowired
    private UserOnlineHistoryMongoRepository userOnlineHistoryMongoRepository;
    @Autowired
    private UserOnlineDailyMongoRepository userOnlineDailyMongoRepository;
    
    public RPCUserOnlineManagerImpl(){
    	logger.info("create net.garvolor.rpc.motan.RPCUserOnlineManagerImpl...");
    }

    /**
     * 保存一条在线记录
     * 
     * @param user
     * 
     */
    @Override
    public boolean save(User user) {
    	// Stays true unless a repository step throws, so a save target other than mongo skips all
    	// writes yet still reports success.
    	boolean ret = true;
        String saveTarget = Y9Context.getProperty("y9.app.userOnline.userOnlineSaveTarget");
        // Parsed outside the try block, so a missing or non-numeric ttl property throws out of
        // save instead of returning false.
        int ttl = Integer.valueOf(Y9Context.getProperty("y9.app.userOnline.ttl"));

        if ("mongo".equalsIgnoreCase(saveTarget)) {
        	
        	try {
        		// An existing presence document keeps its identity fields and only has its expiry
        		// refreshed; a new one is built only when this lookup finds none.
        		UserOnlineMongo entity = userOnlineMongoRepository.getByTenantIDAndPersonID(user.getTenantID(), user.getPersonID());
        		if (entity == null) {
        			entity = new UserOnlineMongo();
        			entity.setId(UUID.randomUUID().toString().replaceAll("-", ""));
        			entity.setLoginName(user.getLoginName());
        			entity.setGuidPath(user.getGuidPath());
        			entity.setPersonID(user.getPersonID());
        			entity.setTenantID(user.getTenantID());
        			entity.setDn(user.getDn());
        			entity.setTtl(0L);
        		}
        		Date expireAt = new Date();
        		// Expiry is counted from this call: with ttl 300, a save at 10:00:00 sets expireAt
        		// to 10:05:00.
        		entity.setExpireAt(DateUtils.addSeconds(expireAt, ttl));		
        		userOnlineMongoRepository.save(entity);
        		
        		/*
        		 * 活跃度记录
        		 */
        		FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd");
        		String dayAt = fdf.format(new Date());
        		UserOnlineDailyMongo entity2 = userOnlineDailyMongoRepository.getByTenantIDAndPersonIDAndDayAt(user.getTenantID(), user.getPersonID(), dayAt);
        		if(entity2 == null) {
        			entity2 = new UserOnlineDailyMongo();
        			entity2.setId(UUID.randomUUID().toString().replaceAll("-", ""));
        			entity2.setLoginName(user.getLoginName());
        			entity2.setGuidPath(user.getGuidPath());
        			entity2.setPersonID(user.getPersonID());
        			entity2.setTenantID(user.getTenantID());
        			entity2.setDn(user.getDn());
        			entity2.setDayAt(dayAt);
        		}
        		// Liveness counts save calls for this person on this day; three calls on one day
        		// leave a newly created record at 3.
        		entity2.setLiveness(entity2.getLiveness() + 1);
        		userOnlineDailyMongoRepository.save(entity2);
        		
			} catch (Exception e) {
				// Only the message is logged and the failure surfaces as a false return; a failure
				// in the daily step leaves the presence document already saved.
				logger.error(e.getMessage());
				ret = false;
			}
        }
        return ret;
    }

    /**
     * 异步保存一条在线记录
     * 
     * @param user
     * 
     */
    @Override
    public void saveAsync(User user) {
        // Each call starts a new thread and discards save's boolean, so callers learn nothing of
        // the outcome; the catch takes what save lets escape, such as a bad ttl value.
        new Thread() {
            @Override
            public void run() {
                try {
                	save(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

	@Override
	public Long countByTenantID(String tenantID) {
		return userOnlineMongoRepository.countByTenantID(tenantID);
	}
	
	public void test(String tenantID) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			userOnlineHistoryMongoRepository.getPersonCount(tenantID, sdf.parse("2019-08-02 00:00:00"), sdf.parse("2019-09-08 00:00:00"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
    

}
