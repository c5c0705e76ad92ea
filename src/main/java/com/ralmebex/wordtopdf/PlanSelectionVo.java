/*
 * Plain holder with public, mutable fields and no logic, so callers can flip check or read a
 * plan's billing data in place.
 */
package com.ralmebex.wordtopdf;

import com.android.billingclient.api.ProductDetails;

/** One subscription plan row: what it shows, whether it is checked, and what Pay buys. */
public class PlanSelectionVo {
    public String PlanTitle;
    public String price;
    public String Description;
    public ProductDetails.PricingPhase pricingPhase;
    public boolean check;
    public int pos;
    public ProductDetails productDetails;
    /**
     * Play Billing starts a subscription purchase from a ProductDetails plus one of its offer
     * tokens, so these two are kept together.
     */
    public String offerToken;

    public PlanSelectionVo(String PlanTitle, String price, String Description, ProductDetails.PricingPhase pricingPhase,
                           boolean check, int pos, ProductDetails productDetails, String offerToken) {
        this.PlanTitle = PlanTitle;
        this.price = price;
        this.Description = Description;
        this.pricingPhase = pricingPhase;
        this.check = check;
        this.pos = pos;
        this.productDetails = productDetails;
        this.offerToken = offerToken;
    }
}
