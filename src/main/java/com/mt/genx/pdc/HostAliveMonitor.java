package com.mt.genx.pdc;

import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Monitor the hostAlive from the ScaleIO system. If the reqquested IP is not
 * reachable, issue a warning and locak up the Scale station if necessary after
 * configurable time frame.
 */
public class HostAliveMonitor extends Thread {
	private static HostAliveMonitor theHostAliveMonitor = null;

	// All time in this class is in hour, due to the sampling is in hour, the
	// warning time and locak time need to be in hour as well
	private boolean hostAliveEnabled = false;
	private int hostAliveInterval;
	private int hostAliveWarningTime;
	private int hostAliveLockTime;
	private String hostAliveIP;
	private boolean offline = false;
	private boolean pastWarningTime = false;
	private boolean pastLockTime = false;
	private long offlineTime; // in ms unit
	private long lastPingTime; // in ms
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

	static final int DISABLE = 0;

	public static void create(boolean enabled, int interval, int warningTime, int lockTime, String IP) {
		// Replaces the instance returned by getInstance(); an already started thread keeps
		// running.
		theHostAliveMonitor = new HostAliveMonitor(enabled, interval, warningTime, lockTime, IP);
	}

	public static HostAliveMonitor getInstance() {
		if (theHostAliveMonitor == null) {
			throw new NullPointerException(exceptionMessages.getString("except_SetupFactory_notCreated"));
		}
		return theHostAliveMonitor;
	}

	private HostAliveMonitor(boolean enabled, int interval, int warningTime, int lockTime, String IP) {
		hostAliveEnabled = enabled;
		hostAliveInterval = interval;
		hostAliveWarningTime = warningTime;
		hostAliveLockTime = lockTime;
		hostAliveIP = IP;
	}

	public boolean isHostAliveEnabled() {
		return hostAliveEnabled;
	}

	public int getHostAliveInterval() {
		return hostAliveInterval;
	}

	public int getHostAliveWarningTime() {
		return hostAliveWarningTime;
	}

	public int getHostAliveLockTime() {
		return hostAliveLockTime;
	}

	public String getHostAliveIP() {
		return hostAliveIP;
	}

	public boolean isPastWarningTime() {
		return pastWarningTime;
	}

	public boolean isPastLockTime() {
		return pastLockTime;
	}

	public void setHostAliveEnabled(boolean newValue) {
		hostAliveEnabled = newValue;
	}

	public void setHostAliveInterval(int newValue) {
		hostAliveInterval = newValue;
	}

	public void setHostAliveWarningTime(int newValue) {
		hostAliveWarningTime = newValue;
		// Clears a latched warning at once instead of waiting for the next successful ping.
		if (newValue == DISABLE)
			pastWarningTime = false;
	}

	public void setHostAliveLockTime(int newValue) {
		hostAliveLockTime = newValue;
		if (newValue == DISABLE)
			pastLockTime = false;
	}

	public void setHostAliveIP(String newValue) {
		hostAliveIP = newValue;
	}

	@Override
	public void run() {
		offline = false;
		pastWarningTime = false;
		pastLockTime = false;

		while (hostAliveEnabled) {
			if (!ping(hostAliveIP)) {
				// host not reachable
				Logger.getInstance().log(50, 40, "Host offline");
				if (!offline) {
					// Systems is tune from online to offline
					Logger.getInstance().log(50, 40, "Host first time offline");
					// The outage start is backdated to the previous check, whatever its result, so
					// warning and lock can fire up to one interval earlier than the first failed
					// ping suggests.
					offline = true;
					// count the offline time from the last check if there was one
					if (lastPingTime != 0)
						offlineTime = lastPingTime;
					else
						offlineTime = System.currentTimeMillis();
				}

				// Zero means disabled (DISABLE); once set, the flag latches until a successful
				// ping or reset().
				if (hostAliveWarningTime != 0 && offlineTime != 0) {

					// 60L forces long arithmetic so the hours-to-ms product cannot overflow int; a
					// warning time of 2 gives 7,200,000 ms.
					if (System.currentTimeMillis() - offlineTime >= (hostAliveWarningTime) * 60L * 60 * 1000) {
						// pass the warning time
						Logger.getInstance().log(50, 40, "Host " + hostAliveIP + "unreachable warning issued!");
						pastWarningTime = true;
					}
				}

				if (hostAliveLockTime != 0 && offlineTime != 0) {

					if (System.currentTimeMillis() - offlineTime >= (hostAliveLockTime) * 60L * 60 * 1000) {
						// pass the lock time
						Logger.getInstance().log(50, 40, "Host " + hostAliveIP + "unreachable scale lock up!");
						pastLockTime = true;
					}
				}

			} else {
				// reset the warning and lock variable
				reset();
			}
			lastPingTime = System.currentTimeMillis();
			// always check the hostAliveEnabled flag before sleep
			while (hostAliveEnabled && notPassCheckTime()) {
				try {
					// Elapsed time is only rechecked every 15 minutes, so the real ping period is
					// the interval rounded up to the next 15-minute step, and disabling takes
					// effect only after the current sleep ends.
					Thread.sleep(900000); // sample every 15 mins,
				} catch (InterruptedException ex) {
					// could happen, do nothing
				}
			}
		}
	}

	private boolean notPassCheckTime() {
		// With an interval of 0 this is false almost at once, so pings run back to back without
		// sleeping.
		return System.currentTimeMillis() - lastPingTime <= (hostAliveInterval) * 60L * 60 * 1000;

	}

	public void reset() {
		offline = false;
		pastWarningTime = false;
		pastLockTime = false;
		offlineTime = 0;
	}

	private boolean ping(String ip) {
		boolean reachable = false;

		try {
			InetAddress address = InetAddress.getByName(ip);
			// Lookup and I/O failures also return false, so they count as offline.
			if (address.isReachable(3000)) {
				reachable = true;
			}
		} catch (UnknownHostException e) {
			System.err.println("Unable to lookup " + ip);
		} catch (IOException e) {
			System.err.println("Unable to reach " + ip);
		}
		return reachable;
	}
}
