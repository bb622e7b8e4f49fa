package com.mt.genx.remote.setup.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Server side of the remote setup service.
 */
public class RMISetupServer extends UnicastRemoteObject implements RemoteSetup {

    public RMISetupServer() throws RemoteException {
        super();
    }
}
