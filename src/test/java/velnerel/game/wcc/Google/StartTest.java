/*
 * Robolectric tests of starting the game from the phone and TV launcher categories. They check
 * that the Unity view is the first content child, that the turn reminder is cleared, and that the
 * locks and keep-screen-on are in force. They also check the static scale factors rX and rY for
 * two screen sizes, and that bForeground and the locks follow pause and resume.
 */
package velnerel.game.wcc.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import velnerel.lib.ArmActivity;

// Starts the game from its launchers: mvn -B test -Dtest=StartTest
public class StartTest extends GameTest {
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void startsTheGameAndClearsTheTurnReminder() throws Exception {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A reminder is first posted by firing the first alarm of a real chain, so the launch can
        // be seen to clear both the reminder and the alarm still pending.
        new AlarmReceiver().setAlarm(app, 60, 1, 1800);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        idle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());

        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        assertSame(act, ArmActivity.theActivity);
        assertTrue(((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(act.wifiLock.isHeld());
        assertTrue(act.pwrLock.isHeld());
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // 1920x1080 is wider than 5:3: both factors follow the height.
        assertEquals(2.25f, MainActivity.rX, 0.001f);
        assertEquals(2.25f, MainActivity.rY, 0.001f);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void scalesAScreenOfAtMostFiveToThreeByItsWidth() throws Exception {
        launch(Intent.CATEGORY_LAUNCHER);
        // 1280 by 800 is 1.6:1, not wider than 5:3 (about 1.67:1), so the width sets both factors.
        assertEquals(1.6f, MainActivity.rX, 0.001f);
        assertEquals(1.6f, MainActivity.rY, 0.001f);
    }

    @Test
    public void startsOnATv() throws Exception {
        // The leanback category resolves to TvActivity, a MainActivity subclass, which tells Unity
        // a TV is connected.
        assertTrue(launch(Intent.CATEGORY_LEANBACK_LAUNCHER) instanceof TvActivity);
        assertTrue(unityMessages().contains("Script:Game.OnTvConnected()"));
    }

    @Test
    public void releasesTheLocksWhilePaused() throws Exception {
        // Built directly rather than through launch, so there is no wait for the version check;
        // setup runs create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = controller.get();
        assertTrue(ArmActivity.bForeground);
        controller.pause();
        assertFalse(ArmActivity.bForeground);
        // Both locks are released on pause and taken again on resume.
        assertFalse(act.wifiLock.isHeld());
        assertFalse(act.pwrLock.isHeld());
        controller.resume();
        assertTrue(ArmActivity.bForeground);
        assertTrue(act.wifiLock.isHeld());
        assertTrue(act.pwrLock.isHeld());
        controller.pause().stop().destroy();
        // destroy clears the static activity reference.
        assertNull(ArmActivity.theActivity);
    }
}
