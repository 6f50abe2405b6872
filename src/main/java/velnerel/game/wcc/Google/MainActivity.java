package velnerel.game.wcc.Google;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.player.UnityPlayer;

import velnerel.game.billing.InAppVerify;
import velnerel.lib.ArmActivity;
import velnerel.lib.MSStoreProxy;
import velnerel.lib.VideoInterstitials;

public class MainActivity extends ArmActivity {
    static DisplayMetrics displayMetrics;
    public static int serverMode;
    public static boolean bNoVideo = false;
    public static boolean NoAdsBanner = true;
    public static boolean NoInterAds = false;
    public static int retailMode = 0;
    static float dpHeight = 0.0f;
    static float dpWidth = 0.0f;
    static float rX = 1.0f;
    static float rY = 1.0f;
    private AdView mAdView = null;
    private InterstitialAd interstitialAdmob = null;
    private VideoInterstitials myVI = null;
    private Handler handler = null;
    AlarmReceiver alarm = new AlarmReceiver();
    WifiManager.WifiLock wifiLock = null;
    PowerManager.WakeLock pwrLock = null;
    int nInterstitialRetry = 0;
    boolean bLoadingAdmob = false;
    AdRequest myRequest = new AdRequest.Builder().build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These values are assigned before super.onCreate, so they are already set while
        // ArmActivity.onCreate runs.
        serverMode = 0;
        def.TargetMarket = def.BT_GooglePlay;
        AID = "";
        PID = "velnerel.game.wcc.Google";
        CID = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
        super.onCreate(savedInstanceState);
        recalcDisplayMetric();
        InAppVerify.checkVersion(this, false);
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(ArmActivity.theActivity);
            }
        }, 3000L);
        // Opening the game clears any pending turn alarm and its notification.
        this.alarm.cancelAlarm(this);
        LockSystem();
    }

    void recalcDisplayMetric() {
        displayMetrics = getResources().getDisplayMetrics();
        // Density cancels in dpWidth / dpHeight, so the ratio below is the pixel aspect ratio.
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // scale factors against an 800x480 base layout
        rX = displayMetrics.widthPixels / 800.0f;
        rY = displayMetrics.heightPixels / 480.0f;
        // screens wider than 5:3 scale by height, others by width
        if (1.6666666f < dpWidth / dpHeight) {
            // For example, 1920x1080 gives 2.4 and 2.25. The ratio 1.78 exceeds 5:3, so both
            // factors become 2.25 and the layout fits the height.
            rX = rY;
        } else {
            // For example, 1280x800 gives 1.6 and 1.67, so both factors become 1.6.
            rY = rX;
        }
    }

    void LockSystem() {
        if (this.wifiLock == null) {
            try {
                this.wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "wcc:wifilock");
                // LockSystem runs in onCreate and again in onResume: one release must free the lock.
                this.wifiLock.setReferenceCounted(false);
            } catch (Exception e) {
            }
        }
        if (this.pwrLock == null) {
            try {
                this.pwrLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wcc:pwrlock");
                this.pwrLock.setReferenceCounted(false);
            } catch (Exception e) {
            }
        }
        // Each step has its own try, so a failure in one still lets the others run. A lock that
        // could not be created throws on acquire and is skipped.
        try {
            this.wifiLock.acquire();
        } catch (Exception e) {
        }
        try {
            // The 10-minute timeout releases the wake lock on its own if ReleaseSystem is never
            // reached.
            this.pwrLock.acquire(600000L);
        } catch (Exception e) {
        }
        try {
            // This keeps the screen on while this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    void ReleaseSystem() {
        if (this.wifiLock != null) {
            try {
                // Releasing a lock that is not held throws, hence the isHeld check.
                if (this.wifiLock.isHeld()) {
                    this.wifiLock.release();
                }
            } catch (Exception e) {
            }
        }
        if (this.pwrLock != null) {
            try {
                if (this.pwrLock.isHeld()) {
                    this.pwrLock.release();
                }
            } catch (Exception e) {
            }
        }
    }

    public void Share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=velnerel.game.wcc.Google");
        Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
        startActivity(shareIntent);
    }

    public void SetAlarm(final int nLeftSecond, final int nStar, final int nTurnTime) {
        // This runs on the UI thread. An nLeftSecond of 0 cancels the alarm and its notification
        // instead of scheduling one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.alarm.setAlarm(MainActivity.this, nLeftSecond, nStar, nTurnTime);
            }
        });
    }

    @Override
    public void MakeMoney(int nType) {
        MSStoreProxy StoreProxy = new MSStoreProxy();
        StoreProxy.nType = nType;
        // nType indexes three parallel arrays in def and must be a valid index into each of them.
        StoreProxy.nPrice = def.nPriceCashItem[nType];
        StoreProxy.strPID = def.strCodeCashItem[nType];
        StoreProxy.bSubscription = def.bSubscrtionItem[nType];
        showPurchaseDialog(StoreProxy);
    }

    @Override
    public void CheckSubscription(int nType) {
        MSStoreProxy StoreProxy = new MSStoreProxy();
        StoreProxy.nType = nType;
        StoreProxy.nPrice = def.nPriceCashItem[nType];
        StoreProxy.strPID = def.strCodeCashItem[nType];
        StoreProxy.bSubscription = def.bSubscrtionItem[nType];
        // Only subscription items are checked; for any other item nothing happens.
        if (StoreProxy.bSubscription) {
            StoreProxy.bCheckOnly = true;
            showPurchaseDialog(StoreProxy);
        }
    }

    public void initializeBlockableAds() {
    }

    @Override
    public int getMarket() {
        return def.TargetMarket;
    }

    public static String getFMS_ID() {
        return "";
    }

    @Override
    public void UpdateGame() {
        goDownload(PID);
    }

    private void _makeupVideoAds() {
        if (this.myVI != null) {
            return;
        }
        // This is created once, and the reward message goes to Unity only when the video was
        // completed.
        this.myVI = new VideoInterstitials(this) {
            @Override
            public void onCompleted(boolean bComplete) {
                if (bComplete) {
                    UnityPlayer.UnitySendMessage("Script:Game", "EarnReward", "");
                }
            }
        };
        String ads_list = InAppVerify.getAppParam("reward", "admob");
        // The reward unit is set up only if the "reward" app parameter contains admob.
        if (ads_list.contains("admob")) {
            this.myVI.initAdmobReward("YOUR_ADMOB_REWARD_AD_UNIT_ID");
        }
    }

    public void makeupVideoAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this._makeupVideoAds();
            }
        });
    }

    void prepareInterstitialAdmob() {
        if (NoInterAds || this.bLoadingAdmob) {
            return;
        }
        String ads_list = InAppVerify.getAppParam("interstitial", "admob");
        if (ads_list.contains("admob")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This is checked again on the UI thread because the state may have
                        // changed since the early check on the calling thread.
                        if (MainActivity.this.interstitialAdmob == null && !MainActivity.this.bLoadingAdmob) {
                            MainActivity.this.bLoadingAdmob = true;
                            // bNoVideo selects the non-video interstitial unit.
                            InterstitialAd.load(ArmActivity.theActivity, MainActivity.bNoVideo ? "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID" : "YOUR_ADMOB_VIDEO_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd ad) {
                                    MainActivity.this.nInterstitialRetry = 0;
                                    MainActivity.this.interstitialAdmob = ad;
                                    MainActivity.this.bLoadingAdmob = false;
                                    MainActivity.this.interstitialAdmob.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MainActivity.this.interstitialAdmob = null;
                                            super.onAdDismissedFullScreenContent();
                                            UnityPlayer.UnitySendMessage("Script:Game", "OnADCompleted", "dismissed");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // The ad is cleared as soon as it is shown, so
                                            // ShowFullScreen can never show the same ad twice and
                                            // a new one has to be loaded.
                                            MainActivity.this.interstitialAdmob = null;
                                            super.onAdShowedFullScreenContent();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MainActivity.this.interstitialAdmob = null;
                                            super.onAdFailedToShowFullScreenContent(adError);
                                            UnityPlayer.UnitySendMessage("Script:Game", "OnADCompleted", "not filled");
                                        }
                                    });
                                    super.onAdLoaded(ad);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError e) {
                                    MainActivity.this.interstitialAdmob = null;
                                    MainActivity.this.bLoadingAdmob = false;
                                    // The increment happens after the comparison, so failures seen
                                    // at counts 0 and 1 retry, giving at most three attempts. The
                                    // count resets only on a successful load, so after it gives
                                    // up, each later call makes a single attempt.
                                    if (MainActivity.this.nInterstitialRetry++ < 2) {
                                        MainActivity.this.prepareInterstitialAdmob();
                                    }
                                    super.onAdFailedToLoad(e);
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void ShowFullScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!MainActivity.NoInterAds && MainActivity.this.interstitialAdmob != null) {
                        MainActivity.this.interstitialAdmob.show(MainActivity.this);
                        return;
                    }
                } catch (Throwable th) {
                }
                // Unity always gets an answer. It gets "not filled" here when no ad is ready or
                // show throws, and otherwise "dismissed" or, when the ad fails to show, "not filled"
                // later from the callback.
                UnityPlayer.UnitySendMessage("Script:Game", "OnADCompleted", "not filled");
            }
        });
    }

    public void PrepareNextInterstitial() {
        if (NoInterAds) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ads_list = InAppVerify.getAppParam("interstitial", "admob");
                    if (ads_list.contains("admob")) {
                        if (MainActivity.this.interstitialAdmob == null) {
                            MainActivity.this.prepareInterstitialAdmob();
                        }
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    public void ShowPlusButton(boolean bShow, int nX, int nY) {
    }

    public void ShowBanner(final boolean bShow) {
        // NoAdsBanner starts as true, and while it stays true this method does nothing.
        if (NoAdsBanner) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bShow) {
                    // The banner is created and attached at the bottom only once, and after that
                    // it is only shown or hidden.
                    if (MainActivity.this.mAdView == null) {
                        MainActivity.this.mAdView = new AdView(MainActivity.this);
                        MainActivity.this.mAdView.setBackgroundColor(Color.TRANSPARENT);
                        MainActivity.this.mAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
                        MainActivity.this.mAdView.setAdSize(AdSize.SMART_BANNER);
                        MainActivity.this.mAdView.loadAd(MainActivity.this.myRequest);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.BOTTOM;
                        MainActivity.this.addContentView(MainActivity.this.mAdView, params);
                    }
                    MainActivity.this.mAdView.setVisibility(View.VISIBLE);
                    MainActivity.this.mAdView.resume();
                    return;
                }
                if (MainActivity.this.mAdView != null) {
                    // The banner is hidden with GONE and paused rather than destroyed, so showing
                    // it again reuses the same view.
                    MainActivity.this.mAdView.setVisibility(View.GONE);
                    MainActivity.this.mAdView.pause();
                }
            }
        });
    }

    public boolean IsRewardVideoAvailable(boolean bAdsFree) {
        // A reward video counts as available only when no ad switch blocks it and myVI reports
        // isAvailable.
        if (NoInterAds || bNoVideo || this.myVI == null || !this.myVI.isAvailable()) {
            return false;
        }
        return true;
    }

    public void ShowRewardVideo(final boolean bResetCoolTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.myVI != null) {
                    MainActivity.this.myVI.show(bResetCoolTime);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (this.mAdView != null) {
                this.mAdView.pause();
            }
            if (this.myVI != null) {
                this.myVI.onPause();
            }
        } catch (Exception e) {
        }
        // Locks are released whenever the activity pauses and are taken again in onResume.
        ReleaseSystem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.myVI != null) {
                this.myVI.onResume();
            }
            if (this.mAdView != null) {
                this.mAdView.resume();
            }
        } catch (Exception e) {
        }
        LockSystem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
        if (this.myVI != null) {
            this.myVI.onDestroy();
        }
        ReleaseSystem();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
