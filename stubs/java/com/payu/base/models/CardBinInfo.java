// Stand-in for the PayU base SDK (com.payu.base, not served under these names): what the card number's first digits tell.
package com.payu.base.models;

public class CardBinInfo {
    private String cardCategory;
    private CardType cardType;
    private CardScheme cardScheme;

    public void setCardCategory(String cardCategory) { this.cardCategory = cardCategory; }
    public CardType getCardType() { return cardType; }
    public void setCardType(CardType cardType) { this.cardType = cardType; }
    public CardScheme getCardScheme() { return cardScheme; }
    public void setCardScheme(CardScheme cardScheme) { this.cardScheme = cardScheme; }
}
