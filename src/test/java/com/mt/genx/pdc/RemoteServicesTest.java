/*
 * Starts an active Prepack Controller Demo scale with one saved profile file, then checks the
 * local RMI registry under RemoteSetup, ScaleInfo and SnmpInfo. Each name must hold the stub of
 * the matching ScaleApp field. The profile is written before start, because start must find it.
 * Afterwards the screen must report a remote setup and the profile file must be gone.
 */
package com.mt.genx.pdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.remote.util.SelectionItem;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.server.RemoteObject;
import org.junit.Test;

/** An active scale binds RemoteSetup, ScaleInfo and SnmpInfo in the RMI registry and applies its saved profiles. */
public class RemoteServicesTest
{
    @Test
    public void servicesAreBoundAndProfilesApplied() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.settings.setProperty("Scale.isActive", "true");
        // The profiles directory comes from the Scale.profiles setting, and mkdirs creates it when
        // the fresh scale directory lacks it.
        File profile = new File(scale.settings.getProperty("Scale.profiles"), "profile1");
        profile.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(profile)))
        {
            out.writeObject(new SelectionItem());
        }
        scale.start();
        ScaleApp app = ScaleApp.getInstance();
        String url = "rmi://" + InetAddress.getLocalHost().getHostAddress() + "/";
        // Comparing with RemoteObject.toStub checks that the registry holds the exported stub of
        // this exact field, not merely some remote object.
        assertEquals(RemoteObject.toStub(app.remoteSetup), Naming.lookup(url + "RemoteSetup"));
        assertEquals(RemoteObject.toStub(app.scaleInfo), Naming.lookup(url + "ScaleInfo"));
        assertEquals(RemoteObject.toStub(app.snmpInfo), Naming.lookup(url + "SnmpInfo"));
        assertTrue(scale.screen(), scale.screen().contains("A remote setup is being applied to the active profile."));
        assertFalse(profile.exists());
    }
}
