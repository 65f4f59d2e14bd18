// Stands in for the maker's card ad model cardmodel.CardAd.
package cardmodel;

/** One card ad. */
public class CardAd {
}
