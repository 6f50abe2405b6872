/*
 * Base activity that makes the Unity player its whole content view and passes resume, pause and
 * destroy on to it. It keeps two static flags that other code reads: theActivity, set from create
 * to destroy, and bForeground, set from resume to pause. Subclasses supply the purchase,
 * subscription, market and update actions.
 */
package velnerel.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public abstract class ArmActivity extends BillingActivity {
    // The running game's activity, null once it is destroyed.
    public static ArmActivity theActivity = null;
    // True from onResume to onPause.
    public static boolean bForeground = false;

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the player is built, so code reached from the UnityPlayer constructor can
        // already find the activity.
        theActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bForeground = true;
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bForeground = false;
        mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is torn down and the static reference cleared before super.onDestroy, so
        // later readers of theActivity get null rather than a finished activity.
        mUnityPlayer.destroy();
        theActivity = null;
        super.onDestroy();
    }

    public abstract void MakeMoney(int nType);

    public abstract void CheckSubscription(int nType);

    public abstract int getMarket();

    public abstract void UpdateGame();

    public void showPurchaseDialog(MSStoreProxy store) {
        runBillService(store);
    }

    // Opens the store page of the app pid.
    public void goDownload(String pid) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pid)));
    }
}
