// Stand-in for Adjust's AdjustAdRevenue: the revenue of one ad impression.
package com.adjust.sdk;

public class AdjustAdRevenue {
    private final String source;
    private String text = "";

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    /**
     * A second call appends a second amount here, whereas Adjust's class keeps only the last.
     */
    public void setRevenue(double revenue, String currency) {
        text += " " + revenue + " " + currency;
    }

    public void setAdRevenueNetwork(String network) {
        text += " network " + network;
    }

    public void setAdRevenueUnit(String unit) {
        text += " unit " + unit;
    }

    public void setAdRevenuePlacement(String placement) {
        text += " placement " + placement;
    }

    @Override
    public String toString() {
        return source + text;
    }
}
