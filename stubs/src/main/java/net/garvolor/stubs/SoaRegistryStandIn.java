package net.garvolor.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's SOA service registry: keeps the registered services (web url -> name and enabled
 * flag) in memory and logs each change.
 */
public class SoaRegistryStandIn {

    private static final Logger LOGGER = LoggerFactory.getLogger(SoaRegistryStandIn.class);

    private static final Map<String, Object[]> SERVICES = new ConcurrentHashMap<String, Object[]>();

    public static void saveOrUpdate(String serviceName, String webUrl) {
        SERVICES.put(webUrl, new Object[] {serviceName, true});
        LOGGER.info("SOA service saved: {} {}", serviceName, webUrl);
    }

    public static void delete(String webUrl) {
        SERVICES.remove(webUrl);
        LOGGER.info("SOA service deleted: {}", webUrl);
    }

    public static void setEnabled(String webUrl, boolean enabled) {
        Object[] service = SERVICES.get(webUrl);
        if (service != null) {
            service[1] = enabled;
        }
        LOGGER.info("SOA service {}: {}", enabled ? "enabled" : "disabled", webUrl);
    }
}
