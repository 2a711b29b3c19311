// Stand-in for the Play Billing library (no Play Store here): it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    // One store per process: what it holds as owned, and whether a test lets the next flow pay.
    private static final List<Purchase> OWNED = new ArrayList<Purchase>();
    private static boolean approveNextPurchase;
    private static int tokenCounter;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, whereas the real library's client uses it to bind to the Play
     * Store billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static void approveNextPurchaseForTest() {
        approveNextPurchase = true;
    }

    public static void putOwnedPurchaseForTest(String sku) {
        OWNED.add(new Purchase(sku, nextToken(), Purchase.PurchaseState.PURCHASED, true));
    }

    public static void resetForTest() {
        OWNED.clear();
        approveNextPurchase = false;
    }

    private static String nextToken() {
        tokenCounter++;
        return "stand-in-token-" + tokenCounter;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    /**
     * Always reports OK on the next main-looper turn, whereas the real library can report setup
     * failures such as billing being unavailable.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Until the connection is set up the client is disconnected and has no list to give.
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Purchase purchase : OWNED) {
            purchases.add(purchase.copy());
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * No purchase screen is shown here. The result is already owned, paid when a test approved it,
     * or cancelled, whereas the real library opens the Play purchase screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        boolean owned = false;
        for (Purchase purchase : OWNED) {
            owned |= purchase.getSku().equals(sku);
        }
        final int code;
        final List<Purchase> purchases;
        if (owned) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
            purchases = null;
        } else if (approveNextPurchase) {
            approveNextPurchase = false;
            Purchase purchase = new Purchase(sku, nextToken(), Purchase.PurchaseState.PURCHASED, false);
            OWNED.add(purchase);
            code = BillingResponseCode.OK;
            purchases = new ArrayList<Purchase>();
            purchases.add(purchase.copy());
        } else {
            code = BillingResponseCode.USER_CANCELED;
            purchases = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(result(code), purchases);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing here, whereas the real builder refuses to build a client unless pending
         * purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
