package com.ms.wfc.app;

/**
 * Stand-in for the Windows Foundation Classes' Registry, which is not available here.
 * LOCAL_MACHINE is the root of the keys kept in the file that RegistryKey names.
 */
public class Registry
{
    public static final RegistryKey LOCAL_MACHINE = new RegistryKey("");

    public Registry()
    {
    }
}
