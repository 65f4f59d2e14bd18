// Stands in for the maker's card ad listener card.CardListener.
package card;

import cardmodel.CardAd;

public interface CardListener {
    void onAdLoaded(CardAd cardAd);

    void onAdClicked(CardAd cardAd);

    void onClose();

    void onShow();
}
