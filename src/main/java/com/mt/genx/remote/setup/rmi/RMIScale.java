package com.mt.genx.remote.setup.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Server side of the remote scale information service.
 */
public class RMIScale extends UnicastRemoteObject implements ScaleInfo {

    public RMIScale() throws RemoteException {
        super();
    }
}
