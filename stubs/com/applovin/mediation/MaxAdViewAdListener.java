// Stand-in for AppLovin MAX's MaxAdViewAdListener: a MaxAdListener that a banner view also tells when it expands or collapses.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
