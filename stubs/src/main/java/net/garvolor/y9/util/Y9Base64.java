package net.garvolor.y9.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the platform's Base64 helper: UTF-8 text to and from Base64 text.
 */
public class Y9Base64 {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
