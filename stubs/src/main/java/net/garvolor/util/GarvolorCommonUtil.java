package net.garvolor.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's common helpers: hands out the SMS sender.
 */
public class GarvolorCommonUtil {

    private static final SendSmsManager SEND_SMS_MANAGER = new SendSmsManager();

    public static SendSmsManager getSendSmsManager() {
        return SEND_SMS_MANAGER;
    }

    /**
     * Stand-in for the SMS gateway: logs the number and text, keeps the last message and answers true.
     */
    public static class SendSmsManager {

        private static final Logger LOGGER = LoggerFactory.getLogger(SendSmsManager.class);

        private volatile String lastMobile;
        private volatile String lastContent;

        public boolean sms(String mobile, String content) {
            LOGGER.info("SMS to {}: {}", mobile, content);
            lastMobile = mobile;
            lastContent = content;
            return true;
        }

        public String getLastMobile() {
            return lastMobile;
        }

        public String getLastContent() {
            return lastContent;
        }
    }
}
