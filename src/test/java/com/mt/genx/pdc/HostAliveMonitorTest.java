package com.mt.genx.pdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.lang.reflect.Field;
import org.junit.Test;

/**
 * The unit setup's HostAlive* settings start the host-alive monitor on the host they name; a host that does not
 * answer past the warning and lock times warns and locks. SystemInfoFactory reports the load cell and application.
 */
public class HostAliveMonitorTest
{
    @Test
    public void monitorFromSettingsWarnsAndLocks() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        // Creating the setup factory first builds the setup database, so its HostAlive rows can be
        // replaced before the start reads them.
        SetupFactory.create("com.mt.genx.pdc.Prepack", scale.settings);   // the setup database, before the start
        // Removed first so the insert below leaves one HostAliveEnabled row.
        scale.sql("setup", "DELETE FROM scale_properties WHERE scalePropertyName = 'HostAliveEnabled'");
        scale.sql("setup", "INSERT INTO scale_properties VALUES ('DEFAULT', 'HostAliveEnabled', '1', 0),"
            + " ('DEFAULT', 'HostAliveInterval', '1', 0), ('DEFAULT', 'HostAliveWarningTime', '1', 0),"
            + " ('DEFAULT', 'HostAliveLockTime', '2', 0), ('DEFAULT', 'HostAliveIP', 'localhost', 1)");
        scale.start();
        HostAliveMonitor monitor = HostAliveMonitor.getInstance();
        assertEquals("localhost", monitor.getHostAliveIP());
        assertTrue(monitor.isAlive());
        assertEquals("8270 LoadCell", SystemInfoFactory.getInstance().getLCType());
        assertEquals(SetupFactory.APPLICATION_TYPE_PREPACK, SystemInfoFactory.getInstance().getAppType());

        // a host that does not answer, last checked three hours ago: past the warning (1 h) and lock (2 h) times
        HostAliveMonitor.create(true, 1, 1, 2, "nohost.invalid");
        // create replaced the instance; the first monitor is still held in monitor.
        HostAliveMonitor offline = HostAliveMonitor.getInstance();
        Field last = HostAliveMonitor.class.getDeclaredField("lastPingTime");
        last.setAccessible(true);
        // Setting lastPingTime three hours back makes the thread's first check find both the 1 h
        // warning and 2 h lock times passed.
        last.setLong(offline, System.currentTimeMillis() - 3 * 3600000L);
        // A daemon thread cannot keep the test JVM alive after the test ends.
        offline.setDaemon(true);
        offline.start();
        Thread.sleep(1000);
        assertTrue(offline.isPastWarningTime());
        assertTrue(offline.isPastLockTime());
        // The first monitor's host answers, so it stays before its warning time.
        assertFalse(monitor.isPastWarningTime());

        // the main screen refuses to open a PLU while the scale is locked
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.type("ui.btn.keypad.enter 1001");
        assertTrue(scale.screen(), scale.screen().contains("the scale is locked"));
        assertFalse(scale.screen(), scale.screen().contains("top top.pluedit"));
    }
}
