/*
 * Robolectric tests of InAppVerify against a local HTTP server that answers every path with a
 * fixed Properties record. serve starts the server on the port of the manifest's version_url, and
 * stopServer stops it after each test so the port can be reused. With no server running, the read
 * fails and InAppVerify falls back to its defaults. The tests cover the optional and forced update
 * dialogs, the store intent, app parameters that steer the rewarded video, and the share intent.
 */
package velnerel.game.wcc.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import velnerel.game.billing.InAppVerify;

// The game's server is played by a local HTTP server on the port of the manifest's version_url.
public class VersionTest extends GameTest {
    static final String STORE_PAGE = "market://details?id=velnerel.game.wcc.Google";

    HttpServer server;

    void serve(final String record) throws Exception {
        // Only the port of version_url is used; the server itself binds the loopback address.
        String strUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("version_url");
        // A backlog of 0 leaves the connection queue length to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), new URL(strUrl).getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The declared length is the UTF-8 byte count, which can differ from the character
                // count.
                byte[] body = record.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                // Closing the response body ends the exchange.
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void offersTheUpdateOfANewerVersion() throws Exception {
        // 202407311 is above the installed version code, so the check run by launch offers the
        // optional dialog.
        serve("version=202407311\n");
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.Update), shadowOf(dialog).getMessage().toString());
        assertEquals(act.getString(R.string.Update_Later), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(act.getString(R.string.Update_Now), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Update Now calls UpdateGame, which opens the store page with ACTION_VIEW.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    @Test
    public void aForcedUpdateCannotBePutOff() throws Exception {
        serve("version=202500000\n");
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        // The launch has already offered the optional dialog; this forced check shows a second
        // dialog, which becomes the latest one.
        InAppVerify.checkVersion(act, true);
        awaitVersionCheck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.UpdateForce), shadowOf(dialog).getMessage().toString());
        // No negative button was set, so its view stays hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void noUpdateForTheSameVersionOrWithoutTheServer() throws Exception {
        // No server is running yet, so the read fails: no dialog appears, and the empty parameter
        // record returns the default.
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("admob", InAppVerify.getAppParam("reward", "admob"));
        // This matches the installed version and is not newer, so no dialog appears.
        serve("version=202407310\n");
        InAppVerify.checkVersion(act, false);
        awaitVersionCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Unity's UpdateGame opens the store page all the same.
        act.UpdateGame();
        assertEquals(STORE_PAGE, shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void appParametersChooseTheRewardedVideo() throws Exception {
        // Version 1 is not newer, so no dialog appears, but the record still supplies reward=none.
        serve("version=1\nreward=none\n");
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        assertEquals("none", InAppVerify.getAppParam("reward", "admob"));
        // A key the record lacks gives the default.
        assertEquals("admob", InAppVerify.getAppParam("interstitial", "admob"));
        // With reward=none, no rewarded video becomes available, even after two looper runs.
        act.makeupVideoAds();
        idle();
        assertFalse(act.IsRewardVideoAvailable(false));
        idle();
        assertFalse(act.IsRewardVideoAvailable(false));

        // A record without a version counts as 0; the new launch's check publishes reward=admob in
        // place of the earlier record.
        stopServer();
        serve("reward=admob\n");
        act = launch(Intent.CATEGORY_LAUNCHER);
        act.makeupVideoAds();
        idle();
        assertTrue(act.IsRewardVideoAvailable(false));
    }

    @Test
    public void sharesTheStoreLink() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        // Share wraps a plain-text ACTION_SEND in a chooser; the text is this package's Play Store
        // link.
        act.Share();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("World Chess", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=velnerel.game.wcc.Google", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
