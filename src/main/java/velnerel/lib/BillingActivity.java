/*
 * Runs Google Play Billing requests described by an MSStoreProxy and reports their outcomes back
 * through that proxy. The first runBillService call builds the client, connects, and calls itself
 * again once setup succeeds. When the client is ready, a call either checks active subscriptions
 * (bCheckOnly) or looks up product details and opens the purchase screen. Play then delivers
 * results to onPurchasesUpdated, which consumes or acknowledges each purchased item. The static
 * tmpProxy holds the request in progress for every callback; onError, releaseBillconn and a
 * disconnect clear it, after which most callbacks stop reporting.
 */
package velnerel.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingActivity extends Activity implements PurchasesUpdatedListener {
	
	/**
	 * Request in progress, shared by all billing callbacks; it is static so it survives between
	 * the connect call and the re-entry made from the setup callback.
	 */
	public static MSStoreProxy tmpProxy;

    public static String AID = "";
    public static String CID = "";
    public static String PID = "";

    /**
     * Null means no client has been built yet or the service disconnected; runBillService uses
     * this to choose between connecting and dispatching a request.
     */
    BillingClient mHelper = null;

    /**
     * Text shown by the fallback branch of onPurchasesUpdated; it is reset to a generic message on
     * each dispatch and replaced by the library's debug text when a product lookup fails.
     */
    static String resMsg;

    /**
     * Returns true when a connection was started or a request was dispatched, even if dispatch
     * threw and onError ran; it returns false only when the client exists but is not ready.
     * Example: the first call with mHelper null builds the client and returns true; on a setup
     * result of OK the listener calls runBillService(tmpProxy), which now takes the dispatch path.
     */
    protected boolean runBillService(Object store) {

        if (mHelper == null) {
            // setListener(this) sends every purchase result to onPurchasesUpdated in this class.
            mHelper = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
            // Stored before connecting so the setup callback can pass the same request back into
            // runBillService.
            tmpProxy = (MSStoreProxy) store;
            {
                mHelper.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            runBillService(tmpProxy);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Try to restart the connection on the next request to
                        // Google Play by calling the startConnection() method.
                        mHelper = null;
                        // The pending request is reported as closed without success and dropped,
                        // so no later callback reports on it.
                        if (tmpProxy != null) {
                            tmpProxy.onClose(false);
                            tmpProxy = null;
                        }
                    }
                });
            }
            return true;
        }
        // Set before dispatch so the failure dialog has a default text unless purchaseInapp
        // replaces it.
        resMsg = "In-Apps billing failed.\r\nTry again later,please";
        if (!mHelper.isReady()) {
            onError();
            return false;
        }
        try {
            tmpProxy = (MSStoreProxy) store;
            // Each request gets a fresh random UUID here.
            tmpProxy.strItemName = UUID.randomUUID().toString();
            if (tmpProxy.bCheckOnly) {
                checkSubs(tmpProxy);
            } else {
                purchaseInapp(tmpProxy);
            }
        } catch (Exception e) {
            // Any exception while dispatching closes the request as failed, but the method still
            // returns true.
            onError();
        }
        return true;
    }

    /**
     * Queries owned subscriptions and reports the first PURCHASED one whose productId equals
     * strPID and whose autoRenewing is true. Example: for [pending item, purchased auto-renewing
     * matching item], the first is skipped and the second is reported as true with its JSON and
     * signature. When bSubscription is false, nothing is queried.
     */
    private void checkSubs(MSStoreProxy store) {
        if(!tmpProxy.bSubscription) return;
        mHelper.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        if(billingResult.getResponseCode() != BillingResponseCode.OK
                            || list.isEmpty()) {
                            tmpProxy.onSubscriptionResult(false, "", "");
                        }
                        else {
                            for (Purchase item : list) {
                                try {
                                    if(item.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                        continue;
                                    }
                                    JSONObject jsonObject = new JSONObject(item.getOriginalJson());
                                    // getString turns the JSON boolean into the text "true"; a
                                    // missing key throws JSONException, which is caught so the
                                    // loop moves on to the next item.
                                    if(jsonObject.getString("productId").equals(tmpProxy.strPID) &&
                                       jsonObject.getString("autoRenewing").equals("true")) {
                                        tmpProxy.onSubscriptionResult(true, item.getOriginalJson(), item.getSignature());
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached only when no item matched, so a successful query sends
                            // exactly one result.
                            tmpProxy.onSubscriptionResult(false, "", "");
                        }
                    }
        });
    }

    /**
     * Looks up strPID as a SUBS or INAPP product according to bSubscription, then opens the Play
     * purchase screen; the purchase outcome arrives later in onPurchasesUpdated, not here.
     */
    private void purchaseInapp(MSStoreProxy store) {
        QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(store.strPID)
                            .setProductType(store.bSubscription?BillingClient.ProductType.SUBS:BillingClient.ProductType.INAPP)
                            .build()))
                .build();

        Activity activity = this;
        mHelper.queryProductDetailsAsync(
            queryProductDetailsParams,
            new ProductDetailsResponseListener() {
                public void onProductDetailsResponse(
                    BillingResult billingResult,
                    List<ProductDetails> productDetailsList) {
                    // An empty details list, as for an unknown product id, is handled like an
                    // error response.
                    if(billingResult.getResponseCode() == BillingResponseCode.OK && !productDetailsList.isEmpty()) {

                        ImmutableList productDetailsParamsList;

						if(productDetailsList.get(0).getProductType().equals(BillingClient.ProductType.INAPP)) {
                            productDetailsParamsList =
                                    ImmutableList.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetailsList.get(0))
                                                    .build()
                                    );
                        }
						else {
                            // Subscriptions need an offer token; this uses the first offer of the
                            // first returned product.
                            String offerToken = productDetailsList.get(0).getSubscriptionOfferDetails().get(0).getOfferToken();
                            productDetailsParamsList =
                                    ImmutableList.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetailsList.get(0))
                                                    .setOfferToken(offerToken)
                                                    .build()
                                    );
                        }
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();
                        // The launch result code is discarded; the purchase outcome is handled in
                        // onPurchasesUpdated.
                        mHelper.launchBillingFlow(activity, billingFlowParams).getResponseCode();
                     }
                    else {
                        // Keeps the library's debug text and closes the request through onError.
                        resMsg = billingResult.getDebugMessage();
                        onError();
					}
                }
            }
        );
    }

    /**
     * Branch order matters. OK or ITEM_ALREADY_OWNED with a list handles each purchase and keeps
     * tmpProxy so the consume or acknowledge callbacks can report. ITEM_ALREADY_OWNED without a
     * list calls onItemAlreadyPurchased. A cancellation shows a fixed message. Anything else,
     * including OK with a null list, shows resMsg. Every branch but the first drops the request
     * without calling onClose.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if((billingResult.getResponseCode() == BillingResponseCode.OK ||
                billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
        else if(billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
			if(tmpProxy!=null) {
                tmpProxy.onItemAlreadyPurchased();
            }
			releaseBillconn();
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
			resMsg = "Purchasing is cancelled.";

            showDialog("Purchasing is cancelled.");
			releaseBillconn();
		}
		else {
            showDialog(resMsg);
			releaseBillconn();
		}
    }

    /**
     * Posts to the UI thread because AlertDialog must be built and shown there, so this method can
     * be called from any thread.
     */
    protected void showDialog(final String strMsg) {
        final Context ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ctx).setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(getString(android.R.string.dialog_alert_title)).setMessage(strMsg)
                        .setPositiveButton(getString(android.R.string.ok), null).show();
            }
        });
    }

	/**
	 * Purchases that are not in the PURCHASED state, such as pending ones, are skipped. Consumable
	 * items that are not subscriptions are consumed so they can be bought again; all other items
	 * are acknowledged. Both callbacks send the same onItemPurchaseComplete on OK. If tmpProxy is
	 * already null, the purchase is neither consumed nor acknowledged.
	 */
	void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK && tmpProxy != null) {
                    // Handle the success of the consume operation.
                    tmpProxy.onItemPurchaseComplete(purchase.getOriginalJson(), purchase.getSignature());
                }
            }
        };

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK && tmpProxy != null) {
                    // Handle the success of the acknowledge operation.
                    tmpProxy.onItemPurchaseComplete(purchase.getOriginalJson(), purchase.getSignature());
                }
            }
        };
        if(tmpProxy!=null) {
            if(tmpProxy.bConsumable && !tmpProxy.bSubscription) {
                mHelper.consumeAsync(consumeParams, consumeListener);
            }
            else {
                mHelper.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }
        }
	}




    /**
     * Reports failure to the request, if there is one, before dropping it.
     */
    private void onError() {
        if(tmpProxy !=null) {
            tmpProxy.onClose(false);
        }
		tmpProxy = null;
	}
	
	/**
	 * Drops the request without notifying it, unlike onError.
	 */
	private void releaseBillconn() {
        if(tmpProxy !=null) {
            tmpProxy = null;
        }
	}
}
