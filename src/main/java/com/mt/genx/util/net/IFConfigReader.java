package com.mt.genx.util.net;

import java.util.Collection;

/**
 * Reads the network interfaces of this machine.
 */
public interface IFConfigReader {

    Collection<NetInterface> getInterfaces();
}
