package com.mt.genx.snmp;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Server side of the remote SNMP information service.
 */
public class RMISnmp extends UnicastRemoteObject implements SnmpInfo {

    public RMISnmp() throws RemoteException {
        super();
    }
}
