package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier sign-in service's logger switch.
 */
public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }
}
