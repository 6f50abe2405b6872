// Stand-in for the Play Billing library (not served here): a store kept in this process, with no
// server behind it. It answers unpaid (the buyer cancels) unless a test's own call sets bPaid; a
// paid flow issues a purchase that stays owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static boolean bPaid = false;

    // Owned purchases by purchase token.
    static final Map<String, Purchase> owned = new LinkedHashMap<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private boolean bReady = false;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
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

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Reports OK before returning; Play Billing connects asynchronously and can fail or
     * disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        bReady = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return bReady;
    }

    /**
     * Any non-empty id gets details, answered before returning; Play Billing looks products up and
     * calls back later.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (product.productId != null && product.productId.length() > 0) {
                list.add(new ProductDetails(product.productId, product.productType));
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, list.isEmpty() ? "No such product." : ""), list);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!bPaid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was cancelled."), null);
            return new BillingResult(BillingResponseCode.OK, "");
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        String token = UUID.randomUUID().toString();
        boolean bSubs = ProductType.SUBS.equals(details.getProductType());
        String json = "{\"productId\":" + JSONObject.quote(details.productId) + ",\"purchaseToken\":"
                + JSONObject.quote(token) + ",\"autoRenewing\":" + bSubs + "}";
        Purchase purchase = new Purchase(json, Integer.toHexString(json.hashCode()), details.getProductType(), token);
        owned.put(token, purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean bOwned = owned.remove(params.purchaseToken) != null;
        responseListener.onConsumeResponse(new BillingResult(bOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.purchaseToken);
    }

    /**
     * Only checks ownership and records no acknowledgement, unlike Play Billing.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean bOwned = owned.containsKey(params.purchaseToken);
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(bOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (purchase.productType.equals(params.productType)) {
                list.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }
}
