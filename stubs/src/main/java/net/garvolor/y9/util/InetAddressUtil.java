package net.garvolor.y9.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Stand-in for the platform's address helper: this node's address, the first IPv4 address of an interface that
 * is up and not loopback, else the loopback address.
 */
public class InetAddressUtil {

    public static InetAddress getLocalAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback()) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (address instanceof Inet4Address && !address.isLinkLocalAddress()) {
                            return address;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // no interface list: fall back to loopback
        }
        return InetAddress.getLoopbackAddress();
    }
}
