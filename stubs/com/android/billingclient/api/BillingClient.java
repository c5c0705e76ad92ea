package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing (not served). It connects at once and answers on the main
 * thread. Its store holds no products and no purchases, and a billing flow is not paid
 * (USER_CANCELED), unless a test's own call to addProduct, addPurchase or payNextFlow said so.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String SUBS = "subs";
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
    }

    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static boolean payNextFlow;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts a product in the store; only a test calls this. */
    public static void addProduct(ProductDetails productDetails) {
        products.add(productDetails);
    }

    /** Puts an owned purchase in the store; only a test calls this. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** Says whether the next billing flow is paid; only a test calls this. */
    public static void payNextFlow(boolean pay) {
        payNextFlow = pay;
    }

    /** Empties the store. */
    public static void reset() {
        products.clear();
        purchases.clear();
        payNextFlow = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only success is ever reported here. onBillingServiceDisconnected is never called, whereas
     * Play Billing calls it when the service connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : products) {
                if (details.getProductId().equals(product.productId) && product.productType.equals(details.getProductType())) {
                    found.add(details);
                }
            }
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * No Play purchase screen opens. The outcome comes from payNextFlow, only the first product is
     * used, its offer token is ignored, and the returned result is OK either way.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams chosen = params.productDetailsParamsList.get(0);
        if (payNextFlow) {
            payNextFlow = false;
            Purchase purchase = new Purchase(chosen.productDetails.getProductId(), "token-" + System.nanoTime(),
                    Purchase.PurchaseState.PURCHASED, false, true);
            purchases.add(purchase);
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        } else {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (ProductDetails details : products) {
                if (details.getProductId().equals(purchase.getProductId()) && details.getProductType().equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        post(() -> responseListener.onAcknowledgePurchaseResponse(result(purchase)));
    }

    /**
     * The purchase stays in the store, so queryPurchasesAsync still returns it, whereas in Play
     * Billing a consumed purchase is no longer owned.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        post(() -> responseListener.onConsumeResponse(result(purchase), params.purchaseToken));
    }

    private static Purchase find(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(Purchase purchase) {
        return purchase != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build checks nothing, while Play Billing's builder throws when no listener was set or
         * enablePendingPurchases was not called. Here that call has no effect.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
