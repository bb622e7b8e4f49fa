package com.mt.genx;

import com.mt.genx.hic.ConsoleView;
import com.mt.genx.pdc.PrepackScaleApp;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.ServiceScaleApp;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Starts a product the way the README does, on fresh databases in a temporary folder, and drives it
 * through its console. Each test class runs in its own JVM (see pom.xml), so the factories' singletons
 * belong to one class.
 */
public class ScaleTestSupport
{
    /**
     * H2 in MSSQLServer mode. Identifier case is kept but compared case-insensitively, and the
     * listed words may be used as column names.
     */
    public static final String OPTIONS =
        ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=KEY,VALUE,ROW,ROWS";

    public final File dir;
    public final Properties settings = new Properties();
    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
    public ConsoleView console;

    /** Settings of the named product (e.g. "Prepack Controller Demo") on fresh databases; sets them as System properties too. */
    public ScaleTestSupport(String scaleName) throws IOException
    {
        // A new temporary folder per instance gives every test empty databases and an empty label
        // folder.
        dir = Files.createTempDirectory("scale").toFile();
        settings.setProperty("Scale.name", scaleName);
        settings.setProperty("Scale.version", "1_0");
        settings.setProperty("Scale.default.key", "DEFAULT");
        settings.setProperty("Scale.profiles", new File(dir, "profiles").getPath());
        settings.setProperty("loadcell.simulated.platter", new File(dir, "platter").getPath());
        settings.setProperty("labelprinter.simulated.folder", new File(dir, "labels").getPath() + "/");
        String[] stores = {"setup", "item", "item.secondary"};
        for (int i = 0; i < stores.length; i++)
        {
            settings.setProperty(stores[i] + ".driver", "org.h2.Driver");
            settings.setProperty(stores[i] + ".url", "jdbc:h2:" + new File(dir, stores[i]).getAbsolutePath() + OPTIONS);
            settings.setProperty(stores[i] + ".user", "sa");
            // Empty password for user sa, the same credentials sql() and query() pass.
            settings.setProperty(stores[i] + ".password", "");
        }
        // Copied into the System properties as well, so code that reads them there sees the same
        // values.
        System.getProperties().putAll(settings);
    }

    /** Starts the product (ServiceScaleApp for a service scale, else PrepackScaleApp); the console's output is kept. */
    public ConsoleView start() throws Exception
    {
        final PrintStream out = System.out;
        // Tees System.out into screen. Autoflush is on, and access is synchronized because the
        // product's threads write while the test reads.
        System.setOut(new PrintStream(new OutputStream()
        {
            public void write(int b)
            {
                out.write(b);
                synchronized (screen)
                {
                    screen.write(b);
                }
            }
        }, true));
        // Only a name starting with "Service" starts ServiceScaleApp.
        PrepackScaleApp app = settings.getProperty("Scale.name").startsWith("Service") ? new ServiceScaleApp()
            : new PrepackScaleApp();
        console = app.startWith(settings);
        return console;
    }

    /** Puts the started scale in service mode, weight change required (no print after motion, no print key). */
    public void serviceMode()
    {
        SetupFactory.getInstance().getUnitSetup().setPrepackPrintAfterMotion(false);
        SetupFactory.getInstance().getUnitSetup().setPrepackPrintKeyActive(false);
    }

    /** Types the command lines at the console. */
    public void type(String... lines)
    {
        for (int i = 0; i < lines.length; i++)
            console.command(lines[i]);
    }

    /** Everything the console printed so far. */
    public String screen()
    {
        synchronized (screen)
        {
            return screen.toString();
        }
    }

    /** Puts a weight on the simulated platter and waits until the cell reports it stable. */
    public void weigh(String weight) throws Exception
    {
        try (FileWriter platter = new FileWriter(settings.getProperty("loadcell.simulated.platter")))
        {
            platter.write(weight + "\n");
        }
        // Only a fixed 1500 ms pause follows the write. Nothing reads back the cell's state.
        Thread.sleep(1500);
    }

    /** The printed label files, oldest first. */
    public File[] labels()
    {
        File[] files = new File(settings.getProperty("labelprinter.simulated.folder")).listFiles();
        // Null when the folder does not exist yet, that is, before the first label.
        if (files == null)
            return new File[0];
        // Sorted by path name, so the order follows the printer's file names.
        java.util.Arrays.sort(files);
        return files;
    }

    /** Runs an SQL update on one of the stores ("setup" or "item"). */
    public void sql(String store, String statement) throws Exception
    {
        // Same URL as the product, so both work on the same database file.
        try (Connection c = DriverManager.getConnection(settings.getProperty(store + ".url"), "sa", "");
             Statement s = c.createStatement())
        {
            s.executeUpdate(statement);
        }
    }

    /** The first column of the first row of a query on one of the stores, or null. */
    public Object query(String store, String query) throws Exception
    {
        try (Connection c = DriverManager.getConnection(settings.getProperty(store + ".url"), "sa", "");
             Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query))
        {
            // Null for an empty result.
            return rs.next() ? rs.getObject(1) : null;
        }
    }
}
