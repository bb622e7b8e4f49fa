package com.mt.genx.snmp;

import java.rmi.Remote;

/**
 * The remote SNMP information service, bound by ScaleApp as "SnmpInfo".
 */
public interface SnmpInfo extends Remote {
}
