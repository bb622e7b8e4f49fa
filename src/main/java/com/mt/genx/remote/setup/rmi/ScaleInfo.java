package com.mt.genx.remote.setup.rmi;

import java.rmi.Remote;

/**
 * The remote scale information service, bound by ScaleApp as "ScaleInfo".
 */
public interface ScaleInfo extends Remote {
}
