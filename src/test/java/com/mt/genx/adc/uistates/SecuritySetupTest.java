package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.security.ScaleUser;
import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import org.junit.Test;

/**
 * Users and security (top.setup.security): passwords and operator mode enabled, an operator added with name,
 * password and keys (one of them an external application's), another operator's keys changed; all saved; the
 * login follows them; the operator removed again; the keys read back from the database.
 */
public class SecuritySetupTest
{
    /**
     * This is a field so that since() and waitFor() can read the same screen log.
     */
    private ScaleTestSupport scale;

    @Test
    public void operatorsAddedKeyedAndRemovedAndLoginFollows() throws Exception
    {
        scale = new ScaleTestSupport("Prepack Controller Demo");
        // user.dir must be set before start(), or the external application file would not be
        // found.
        System.setProperty("user.dir", scale.dir.getPath());   // where launchExternalApplication.properties is read
        try (FileWriter apps = new FileWriter(new File(scale.dir, "launchExternalApplication.properties")))
        {
            // Application 1, "Notes", is expected to become security lock key 21.
            apps.write("ExternalApp.1=notes.sh\nExternalApp.Name.1=Notes\n");
        }
        scale.start();
        String notDefault = " where scaleid <> 'DEFAULT'";

        // since(mark) looks only at output after this point, so text from earlier screens cannot
        // satisfy an assertion.
        int mark = scale.screen().length();
        // Keys are chosen by list index: $allKeys.0 and 5 for Bob, 12 and 13 for operator 2.
        scale.type("ui.btn.setup", "ui.btn.security", "set property.user.security.enabled true", "set OperatorMode true",
            "ui.touched.editrequested property.scaleuser.add", "keys 5 enter", "set property.scaleuser.add.name Bob",
            "set property.scaleuser.keys $allKeys.0,5",   // Setup menu, Serial ports
            "ui.touched.editrequested property.scaleuser.password", "keys 4 3 2 1 enter",
            "ui.btn.operator.edit", "set property.scaleuser.user $allUsers.1",   // operator 2: Operations and Notes
            "set property.scaleuser.keys $allKeys.12,13", "ui.btn.save");
        assertTrue(since(mark), since(mark).endsWith("top.setup top.setup.menu\ntop top.setup\n"));
        assertEquals("Bob", scale.query("setup", "select userDisplayName from user_profile" + notDefault + " and id = 5"));
        assertEquals("4321", scale.query("setup", "select password from user_profile" + notDefault + " and id = 5"));
        // Key numbers are summed: operator 2 holds 13 and 21, so 13 + 21 = 34, matching the
        // read-back below.
        assertEquals(7L, scale.query("setup", "select sum(\"key\") from user_profile_2_security_lock" + notDefault + " and id = 5"));
        assertEquals(34L, scale.query("setup", "select sum(\"key\") from user_profile_2_security_lock" + notDefault + " and id = 2"));
        assertEquals("Notes", scale.query("setup", "select functionality from security_lock" + notDefault + " and \"key\" = 21"));
        assertEquals(1, scale.query("setup", "select PasswordEnabled from ScaleSettings" + notDefault));
        assertEquals("1", scale.query("setup", "select scalePropertyValue from scale_properties" + notDefault
            + " and scalePropertyName = 'OperatorMode'"));

        // the login follows: Bob by his operator ID and password opens the menu and the serial ports, not the load cell
        mark = scale.screen().length();
        // The login picks operator $users.2 and types operator ID 5.
        scale.type("ui.btn.return", "ui.btn.setup", "set property.scaleuser.operator $users.2", "keys 5 enter");
        // Login runs asynchronously, so the test polls for the prompt instead of checking once.
        waitFor(mark, "3) Bob]}\n");   // the password prompt
        scale.type("keys 4 3 2 1 enter");
        waitFor(mark, "top.setup top.setup.menu");
        // Bob's keys allow the serial ports; the load cell must be refused.
        scale.type("ui.btn.comport", "ui.btn.cancel", "ui.btn.loadcell");
        assertTrue(since(mark), since(mark).contains("top.setup top.setup.comport {")
            && since(mark).endsWith("window.uc.controller popup.message Permission not granted.\n"));

        // the administrator removes Bob
        mark = scale.screen().length();
        // User $users.1 with password 1234 is the administrator.
        scale.type("ui.btn.return", "ui.btn.setup", "set property.scaleuser.user $users.1", "keys 1 2 3 4 enter");
        waitFor(mark, "top.setup top.setup.menu");
        scale.type("ui.btn.security", "ui.touched.editrequested property.scaleuser.delete", "keys 5 enter", "ui.btn.save");
        assertTrue(since(mark), since(mark).contains("popup.message User ID 5 has been deleted."));
        assertEquals(0L, scale.query("setup", "select count(*) from user_profile where id = 5"));

        // read back as on a restart: operator 2 keeps the application's key
        SetupFactory.getInstance().reloadUserManager();
        // The user manager is reloaded from the database, so the keys checked next come from
        // storage and not from the edited objects.
        Map users = SetupFactory.getInstance().getUserManager().getAllScaleUsers();
        // User IDs are Integer map keys, so looking one up with a Long or int would not match.
        assertEquals("[13, 21]", ((ScaleUser) users.get(new Integer(2))).getKeys().keySet().toString());
    }

    private String since(int mark)
    {
        return scale.screen().substring(mark);
    }

    /**
     * Polls up to 50 × 100 ms = 5 s, then asserts so that a failure shows the output since mark.
     */
    private void waitFor(int mark, String text) throws InterruptedException
    {
        for (int i = 0; i < 50 && !since(mark).contains(text); i++)
            Thread.sleep(100);
        assertTrue(since(mark), since(mark).contains(text));
    }
}
