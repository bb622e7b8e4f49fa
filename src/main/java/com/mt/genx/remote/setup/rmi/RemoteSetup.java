package com.mt.genx.remote.setup.rmi;

import java.rmi.Remote;

/**
 * The remote setup service of the scale, bound by ScaleApp as "RemoteSetup".
 */
public interface RemoteSetup extends Remote {
}
