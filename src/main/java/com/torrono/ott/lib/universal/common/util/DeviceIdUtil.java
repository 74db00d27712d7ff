package com.torrono.ott.lib.universal.common.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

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
        if (mac.isEmpty()) {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    mac = toHex(ni.getHardwareAddress());
                    if (!mac.isEmpty()) {
                        break;
                    }
                }
            } catch (SocketException | NullPointerException e) {
                mac = "";
            }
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
