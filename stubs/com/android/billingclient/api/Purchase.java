package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play Billing's purchase (not served). */
public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean autoRenewing;
    boolean acknowledged;

    /**
     * Play Billing builds a Purchase from its JSON and signature and offers getProducts rather
     * than getProductId. Here getOriginalJson is assembled from these five fields only.
     */
    public Purchase(String productId, String purchaseToken, int purchaseState, boolean acknowledged, boolean autoRenewing) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.autoRenewing = autoRenewing;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken)
                    .put("purchaseState", purchaseState).put("acknowledged", acknowledged)
                    .put("autoRenewing", autoRenewing).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
