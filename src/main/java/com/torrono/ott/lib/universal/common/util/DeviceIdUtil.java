package com.torrono.ott.lib.universal.common.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceIdUtil {

    /**
     * The MAC address of the wired interface, else of the wireless one, else of any other, as
     * lower-case hex without separators; empty where none can be read.
     */
    public static String getMacAddressAsDefaultUserId() {
        String mac = readMac("eth0");
        if (mac.isEmpty()) {
            mac = readMac("wlan0");
        }
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (mac.isEmpty() && all != null && all.hasMoreElements()) {
                mac = toHex(all.nextElement().getHardwareAddress());
            }
        } catch (SocketException e) {
            // no other interface to read
        }
        return mac;
    }

    private static String readMac(String name) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            return ni == null ? "" : toHex(ni.getHardwareAddress());
        } catch (SocketException e) {
            return "";
        }
    }

    private static String toHex(byte[] address) {
        StringBuilder sb = new StringBuilder();
        if (address != null) {
            for (byte b : address) {
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString().matches("0*") ? "" : sb.toString();
    }
}
