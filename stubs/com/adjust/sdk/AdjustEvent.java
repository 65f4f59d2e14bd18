// Stand-in for Adjust's AdjustEvent: an event, named by its Adjust token.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private String details = "";

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        details += " revenue " + revenue + " " + currency;
    }

    public void setOrderId(String orderId) {
        details += " order " + orderId;
    }

    @Override
    public String toString() {
        return eventToken + details;
    }
}
