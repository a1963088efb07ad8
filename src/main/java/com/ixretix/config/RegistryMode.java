package com.ixretix.config;

/**
 * AppConfig.registryMode fixes the mode to em_LocalRegistry.
 */
public enum RegistryMode {
    em_None,
    em_LocalRegistry,

    // registry with pioneer service
    em_RegistryPioneer,

    em_OnLineAuth
};
