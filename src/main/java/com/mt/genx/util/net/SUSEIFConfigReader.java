package com.mt.genx.util.net;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

/**
 * Reads this machine's network interfaces that have a MAC address
 * (loopback and virtual interfaces without one are left out), in the
 * order the operating system lists them.
 */
public class SUSEIFConfigReader implements IFConfigReader {

    public Collection<NetInterface> getInterfaces() {
        Collection<NetInterface> result = new ArrayList<NetInterface>();
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                NetworkInterface nic = all.nextElement();
                byte[] mac = nic.getHardwareAddress();
                if (nic.isLoopback() || mac == null || mac.length != 6) {
                    continue;
                }
                StringBuffer address = new StringBuffer();
                for (int i = 0; i < mac.length; i++) {
                    if (i > 0) {
                        address.append(':');
                    }
                    address.append(String.format("%02X", mac[i] & 0xff));
                }
                result.add(new NetInterface(nic.getName(), address.toString()));
            }
        } catch (SocketException ex) {
            throw new RuntimeException(ex);
        }
        return result;
    }
}
