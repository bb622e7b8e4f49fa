package com.mt.genx.util.comm;

/**
 * The comm driver that ScaleApp initializes on Windows. The ports of
 * javax.comm are opened by the name of their device, so there is nothing
 * to register.
 */
public class MTCommDriver
{
    public void initialize()
    {
    }
}
