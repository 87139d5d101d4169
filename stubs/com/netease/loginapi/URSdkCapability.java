package com.netease.loginapi;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): an optional feature plugged into
 * the SDK under its name (NELoginAPIFactory.setup/getCapability).
 */
public interface URSdkCapability {

    String getName();

    void setup(URSdkEnv env);

    void release() throws URSCapabilityException;

    class URSCapabilityException extends Exception {

        public URSCapabilityException(String message) {
            super(message);
        }
    }
}
