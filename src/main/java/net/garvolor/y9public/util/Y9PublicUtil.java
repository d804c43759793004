package net.garvolor.y9public.util;

import net.garvolor.stubs.SoaRegistryStandIn;

/**
 * Keeps the SOA service registry in step with the apps: an app's url is its service address.
 */
public class Y9PublicUtil {

    /**
     * Delete and enable name an entry by webUrl alone, so an app must pass the same url here as
     * there.
     */
    public static void saveOrUpdateSoaService(String serviceName, String webUrl) {
        SoaRegistryStandIn.saveOrUpdate(serviceName, webUrl);
    }

    public static void deleteSoaService(String webUrl) {
        SoaRegistryStandIn.delete(webUrl);
    }

    public static void disableSoaService(String webUrl, boolean enabled) {
        SoaRegistryStandIn.setEnabled(webUrl, enabled);
    }
}
