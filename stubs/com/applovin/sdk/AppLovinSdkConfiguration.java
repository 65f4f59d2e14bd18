// Stand-in for AppLovin's AppLovinSdkConfiguration: what SDK initialization hands back.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    /** Where consent rules place the user. */
    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    private final ConsentFlowUserGeography consentFlowUserGeography;

    AppLovinSdkConfiguration(ConsentFlowUserGeography consentFlowUserGeography) {
        this.consentFlowUserGeography = consentFlowUserGeography;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return consentFlowUserGeography;
    }
}
