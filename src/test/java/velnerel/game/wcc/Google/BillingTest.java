/*
 * Robolectric tests of MainActivity's purchases and subscription checks against the in-process
 * BillingClient, which cancels unless a test sets bPaid. Results are read back from the Unity log.
 * lastMessage finds the latest call of a named Game method and splits its argument at backspace
 * characters, the separator between its fields.
 */
package velnerel.game.wcc.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import velnerel.lib.MSStoreProxy;

public class BillingTest extends GameTest {
    // The parts of the last message of this method that Unity got, split at \b.
    static String[] lastMessage(String strMethod) {
        String found = null;
        for (String message : unityMessages()) {
            if (message.startsWith("Script:Game." + strMethod + "(")) {
                // Keeps the text between the first '(' and the last character, which is taken to
                // be ')'; later matches overwrite earlier ones, so the last call wins.
                found = message.substring(message.indexOf('(') + 1, message.length() - 1);
            }
        }
        // The limit of -1 keeps trailing empty fields: 6\bfalse\b\b splits into 6, false and two
        // empty strings.
        return found == null ? null : found.split("\b", -1);
    }

    @Test
    public void anUnpaidPurchaseIsCancelled() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        // When the purchase is unpaid, BillingClient reports a user cancel, and the activity shows
        // this dialog and sends Unity no result.
        act.MakeMoney(0);
        assertEquals("Purchasing is cancelled.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(lastMessage("GoogleInAppResult"));
    }

    @Test
    public void aPaidItemIsConsumedAndReported() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        BillingClient.bPaid = true;
        act.MakeMoney(0);
        String[] result = lastMessage("GoogleInAppResult");
        // The fields are the purchase JSON, the index passed to MakeMoney, and a third value that
        // must not be empty.
        assertEquals("wcc_2014_001", new JSONObject(result[0]).getString("productId"));
        assertEquals("0", result[1]);
        assertFalse(result[2].isEmpty());
        final List<Purchase> owned = new ArrayList<>();
        // A new client shares the same static store of owned purchases, so an empty in-app list
        // shows that the paid item was consumed.
        BillingClient.newBuilder(app).build().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                owned.addAll(purchases);
            }
        });
        assertTrue(owned.isEmpty());
    }

    @Test
    public void aStoreFailureTellsUnity() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        MSStoreProxy proxy = new MSStoreProxy();
        // An empty product id gets no product details, and the activity then sends -1 to Unity.
        proxy.strPID = "";
        act.showPurchaseDialog(proxy);
        assertTrue(unityMessages().contains("Script:Game.dighehsqjfdjTek(-1)"));
    }

    @Test
    public void checksTheSubscriptionBeforeAndAfterBuyingIt() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        act.CheckSubscription(6);
        // Before buying, the check reports index 6, false, and two empty fields.
        assertEquals("6\bfalse\b\b", String.join("\b", lastMessage("GoogleSubscriptionResult")));
        BillingClient.bPaid = true;
        act.MakeMoney(6);
        String[] purchase = lastMessage("GoogleInAppResult");
        assertEquals("6", purchase[1]);
        // Acknowledged, not consumed: the subscription stays owned.
        act.CheckSubscription(6);
        // Now the check reports true, with the purchase's JSON and its third field.
        assertEquals("6\btrue\b" + purchase[0] + "\b" + purchase[2], String.join("\b", lastMessage("GoogleSubscriptionResult")));
        // For index 0 the check sends Unity nothing, which the unchanged message count shows.
        int nMessages = unityMessages().size();
        act.CheckSubscription(0);
        assertEquals(nMessages, unityMessages().size());
    }
}
