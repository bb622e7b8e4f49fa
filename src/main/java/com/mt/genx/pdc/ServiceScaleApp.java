package com.mt.genx.pdc;

/**
 * Starts the Service Scale: java com.mt.genx.pdc.ServiceScaleApp [settings file]
 */
public class ServiceScaleApp extends PrepackScaleApp
{
    protected String getPrefix()
    {
        return "com.mt.genx.pdc.Service";
    }

    public static void main(String[] args) throws Exception
    {
        launch(new ServiceScaleApp(), args);
    }
}
