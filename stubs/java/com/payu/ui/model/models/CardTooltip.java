// Stand-in for the PayU checkout UI's tooltip record (not served under this name).
package com.payu.ui.model.models;

public class CardTooltip {
    public final String title, description, iconUrl;
    public final Integer iconFallback;

    public CardTooltip(String title, String description, Integer iconFallback) {
        this.title = title;
        this.description = description;
        this.iconUrl = null;
        this.iconFallback = iconFallback;
    }
}
