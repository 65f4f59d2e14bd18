// Stand-in for AppLovin MAX's MaxAd: the ad that a MAX callback is about.
package com.applovin.mediation;

/** An ad served by the MAX stand-in. */
public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;

    public MaxAd(String adUnitId, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /** Revenue of this impression in USD. */
    public double getRevenue() {
        return revenue;
    }
}
