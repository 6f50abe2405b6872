/*
 * Robolectric tests of MainActivity's rewarded video, interstitials, their retries and expiry, and
 * the bottom banner. Each test checks the last Unity message in the log or the AdView children of
 * the content view. Loads finish only when idle() runs the main looper, so tests call it between
 * preparing an ad and showing it.
 */
package velnerel.game.wcc.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends GameTest {
    static String lastMessage() {
        List<String> messages = unityMessages();
        // Throws IndexOutOfBoundsException if Unity has not been told anything yet, which fails
        // the test.
        return messages.get(messages.size() - 1);
    }

    static List<AdView> banners(MainActivity act) {
        // Only direct children of the content view are counted, so a banner nested inside another
        // layout would not be found.
        ViewGroup content = act.findViewById(android.R.id.content);
        List<AdView> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                banners.add((AdView) content.getChildAt(i));
            }
        }
        return banners;
    }

    @Test
    public void aWatchedRewardedVideoEarnsTheReward() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        // The load finishes only when the looper runs, which is why availability is checked after
        // idle.
        act.makeupVideoAds();
        idle();
        assertTrue(act.IsRewardVideoAvailable(false));
        act.ShowRewardVideo(true);
        assertEquals("Script:Game.EarnReward()", lastMessage());
        // Showing uses up the loaded video; a replacement is available only after the next idle.
        assertFalse(act.IsRewardVideoAvailable(false));
        idle();
        assertTrue(act.IsRewardVideoAvailable(false));
        // bNoVideo and NoInterAds each block availability even with a video loaded; GameTest
        // resets both before every test.
        MainActivity.bNoVideo = true;
        assertFalse(act.IsRewardVideoAvailable(false));
        MainActivity.bNoVideo = false;
        MainActivity.NoInterAds = true;
        assertFalse(act.IsRewardVideoAvailable(false));
    }

    @Test
    public void anInterstitialIsShownOnceLoaded() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        act.PrepareNextInterstitial();
        idle();
        act.ShowFullScreen();
        assertEquals("Script:Game.OnADCompleted(dismissed)", lastMessage());
        // Nothing is loaded now, because showing used up the interstitial and no new one was
        // prepared.
        act.ShowFullScreen();
        assertEquals("Script:Game.OnADCompleted(not filled)", lastMessage());
    }

    @Test
    public void anExpiredAdIsDroppedAndReplaced() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        act.makeupVideoAds();
        act.PrepareNextInterstitial();
        idle();
        assertTrue(act.IsRewardVideoAvailable(false));
        // An hour of looper time passes, so both loaded ads are treated as expired; the
        // interstitial show then reports not filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        act.ShowFullScreen();
        assertEquals("Script:Game.OnADCompleted(not filled)", lastMessage());
        act.PrepareNextInterstitial();
        idle();
        act.ShowFullScreen();
        assertEquals("Script:Game.OnADCompleted(dismissed)", lastMessage());
        // The expired video leaves nothing available right after this call; a replacement loads on
        // the next idle and earns the reward.
        act.ShowRewardVideo(true);
        assertFalse(act.IsRewardVideoAvailable(false));
        idle();
        act.ShowRewardVideo(true);
        assertEquals("Script:Game.EarnReward()", lastMessage());
    }

    @Test
    public void anUnfilledInterstitialIsTriedThreeTimes() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        // When no load is ever filled, the activity stops after three attempts and clears its
        // loading flag.
        MobileAds.bNoFill = true;
        act.PrepareNextInterstitial();
        idle();
        assertEquals(3, act.nInterstitialRetry);
        assertFalse(act.bLoadingAdmob);
        act.ShowFullScreen();
        assertEquals("Script:Game.OnADCompleted(not filled)", lastMessage());
    }

    @Test
    public void theBannerIsShownAtTheBottomAndHidden() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        // NoAdsBanner is true at the start of each test, so this call adds no banner.
        act.ShowBanner(true);
        assertTrue(banners(act).isEmpty());
        MainActivity.NoAdsBanner = false;
        act.ShowBanner(true);
        AdView banner = banners(act).get(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        act.ShowBanner(false);
        assertEquals(View.GONE, banner.getVisibility());
        // Showing again reuses the same AdView instead of adding a second one.
        act.ShowBanner(true);
        assertEquals(1, banners(act).size());
        assertSame(banner, banners(act).get(0));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
