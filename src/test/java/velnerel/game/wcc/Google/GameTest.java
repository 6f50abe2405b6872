package velnerel.game.wcc.Google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import velnerel.lib.ArmActivity;

// Starts the game as its host does and reads what Unity was told.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    final Application app = RuntimeEnvironment.getApplication();

    // Static state is kept between tests in one class loader: each test starts as a new process would.
    @Before
    public void newProcess() {
        ArmActivity.theActivity = null;
        ArmActivity.bForeground = false;
        MainActivity.NoAdsBanner = true;
        MainActivity.NoInterAds = false;
        MainActivity.bNoVideo = false;
        MobileAds.bNoFill = false;
        BillingClient.bPaid = false;
    }

    // The activity that answers the launcher intent of this category, built from that intent and
    // started, once its version check is done.
    MainActivity launch(String category) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        Class<? extends MainActivity> activityClass = Class.forName(info.activityInfo.name).asSubclass(MainActivity.class);
        MainActivity act = Robolectric.buildActivity(activityClass, intent).setup().get();
        awaitVersionCheck();
        return act;
    }

    // Waits for InAppVerify's read of the version record, then runs what it left for the UI thread.
    static void awaitVersionCheck() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("InAppVerify".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // What Unity was told, each as "object.method(message)".
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
