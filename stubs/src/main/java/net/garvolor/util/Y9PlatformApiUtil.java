package net.garvolor.util;

import net.garvolor.rpc.org.PersonManager;
import net.garvolor.y9.Y9Context;

/**
 * Stand-in for the platform's API access: hands out the local person service.
 */
public class Y9PlatformApiUtil {

    public static PersonManager getPersonManager() {
        return Y9Context.getBean(PersonManager.class);
    }
}
