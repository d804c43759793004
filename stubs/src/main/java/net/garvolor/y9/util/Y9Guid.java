package net.garvolor.y9.util;

import java.util.UUID;

/**
 * Stand-in for the platform's id generator.
 */
public class Y9Guid {

    public static String genGuid() {
        return UUID.randomUUID().toString();
    }

    public static String genGuid32() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
