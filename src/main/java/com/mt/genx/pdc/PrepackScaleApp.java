package com.mt.genx.pdc;

import com.mt.genx.adc.uistates.ScaleUiController;
import com.mt.genx.adc.uistates.UiController;
import com.mt.genx.dmc.NotConfiguredException;
import com.mt.genx.hic.ConsoleView;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.util.Logger;
import java.io.FileInputStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Map;
import java.util.Properties;

/**
 * Starts the Prepack Controller: java com.mt.genx.pdc.PrepackScaleApp [settings file]
 */
public class PrepackScaleApp extends ScaleApp
{
    private ConsoleView view = new ConsoleView();
    private UiController controller;

    protected String getPrefix()
    {
        return "com.mt.genx.pdc.Prepack";
    }

    public synchronized UiController getUserInterfaceController()
    {
        if (controller == null)
            controller = new ScaleUiController();
        return controller;
    }

    public UiInitializer getUserInterfaceInit()
    {
        return view;
    }

    protected void initializeDomain()
    {
        try
        {
            CustomerDisplayFactory.create(appProps);
        }
        catch (Exception ex)
        {
            Logger.getInstance().log(ex);
        }
        super.initializeDomain();
        // the indexer / wrapper line of the setup database's indexer row
        try
        {
            Indexer indexer = SetupFactory.getInstance().getIndexer();
            if (indexer != null && isActive())
                indexer.setOnline();
        }
        catch (NotConfiguredException none)
        {
        }
        catch (Exception ex)
        {
            Logger.getInstance().log(ex);
            getUserInterfaceInit().displayStartupMessage(ex.getMessage());
        }
        // the host-alive monitor, where the unit setup's HostAlive* scale properties enable it
        try
        {
            Map unit = SetupFactory.getInstance().getUnitSetup().getScaleSettings();
            if ("1".equals("" + unit.get("HostAliveEnabled")))
            {
                HostAliveMonitor.create(true, Integer.parseInt("" + unit.get("HostAliveInterval")),
                    Integer.parseInt("" + unit.get("HostAliveWarningTime")),
                    Integer.parseInt("" + unit.get("HostAliveLockTime")), (String) unit.get("HostAliveIP"));
                HostAliveMonitor.getInstance().start();
            }
        }
        catch (Exception ex)
        {
            Logger.getInstance().log(ex);
        }
    }

    public static void main(String[] args) throws Exception
    {
        launch(new PrepackScaleApp(), args);
    }

    /** Loads the settings file, starts the app and reads the console until the input ends. */
    protected static void launch(PrepackScaleApp app, String[] args) throws Exception
    {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "scale.properties"))
        {
            props.load(in);
        }
        app.startWith(props).readCommands(System.in);
        System.exit(0);
    }

    /** Starts an RMI registry on this machine when none answers, then starts the app; returns its console. */
    public ConsoleView startWith(Properties props) throws Exception
    {
        try
        {
            LocateRegistry.getRegistry(Registry.REGISTRY_PORT).list();
        }
        catch (Exception none)
        {
            LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
        }
        scaleApp = this;
        start(props);
        // after the start, which chooses the (simulated) load cell it reports
        SystemInfoFactory.create(appProps);
        return view;
    }
}
