/*
 * Static app settings: a fixed registry mode, plus a mutable product tag and debug flag.
 */
package com.ixretix.config;

public final class AppConfig {
    public static final RegistryMode registryMode = RegistryMode.em_LocalRegistry;

    public static String productTag = "SAMPLEPRODUCT";

    public static boolean debugMode = false;

}
