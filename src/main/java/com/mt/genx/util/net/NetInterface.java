package com.mt.genx.util.net;

/**
 * A network interface of this machine and its hardware (MAC) address.
 */
public class NetInterface {

    private String name;

    private String hardwareAddress;

    public NetInterface(String name, String hardwareAddress) {
        this.name = name;
        this.hardwareAddress = hardwareAddress;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the MAC address as six pairs of hex digits with a separator, e.g. "00:1A:2B:3C:4D:5E"
     */
    public String getHardwareAddress() {
        return hardwareAddress;
    }
}
