/*
 * Robolectric tests of the turn reminder alarms and push notifications, checked through the shadow
 * AlarmManager and NotificationManager. fireAlarm checks the next pending alarm's nStar extra and
 * delay, then fires it, so each call both checks and advances the reminder chain. A MyFMS test
 * shows how push payloads become notifications and that none are posted while the game is in the
 * foreground.
 */
package velnerel.game.wcc.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import velnerel.lib.ArmActivity;

public class NotificationTest extends GameTest {
    final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    // Checks the pending alarm (nStar, about nSeconds ahead) and fires it.
    void fireAlarm(int nStar, int nSeconds) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Reads the extra from the intent saved in the alarm's PendingIntent; 0 means the extra is
        // missing.
        assertEquals(nStar, shadowOf(alarm.operation).getSavedIntent().getIntExtra("nStar", 0));
        // Compares in seconds with two seconds of slack, because the trigger time was set a moment
        // before this clock read; an alarm 60500 ms ahead gives 60.5, within 2 of 60.
        assertEquals(nSeconds, (alarm.triggerAtTime - Calendar.getInstance().getTimeInMillis()) / 1000.0, 2.0);
        // Firing sends the broadcast, and idle lets the queued delivery reach the receiver.
        alarms.fireAlarm(alarm);
        idle();
    }

    @Test
    public void remindsOfTheTurnUntilTheThirdStar() {
        // The game is fully destroyed before the alarm fires, so the reminder is handled as for a
        // closed game.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        game.get().SetAlarm(60, 1, 1800);
        game.pause().stop().destroy();

        fireAlarm(1, 60);
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals("world chess", reminder.getChannelId());
        assertEquals(app.getString(R.string.Alarm_Title), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.Alarm_Msg), reminder.extras.getString(Notification.EXTRA_TEXT));
        // Each later star comes 1800 seconds on, and notification 1 is updated in place, not added
        // again; after the third star no alarm is left.
        fireAlarm(2, 1800);
        fireAlarm(3, 1800);
        assertEquals(1, shadowOf(notifications).size());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aRunningGameIsNotRemindedAndZeroSecondsCancel() throws Exception {
        MainActivity act = launch(Intent.CATEGORY_LAUNCHER);
        act.SetAlarm(60, 1, 1800);
        // While the game is running, the alarm fires but posts nothing and schedules no next star.
        fireAlarm(1, 60);
        assertEquals(0, shadowOf(notifications).size());
        assertNull(alarms.peekNextScheduledAlarm());
        act.SetAlarm(60, 2, 1800);
        // Zero seconds cancels the pending alarm instead of scheduling one.
        act.SetAlarm(0, 2, 1800);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void postsPushMessagesWhileTheGameIsInTheBackground() {
        MyFMS service = Robolectric.buildService(MyFMS.class).create().get();
        Map<String, String> noData = new HashMap<>();
        // A notification payload supplies the title and text directly; it is posted as id 0 on the
        // message channel.
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Tournament", "Round 2 starts"), noData));
        Notification push = shadowOf(notifications).getNotification(0);
        assertEquals("world chess msg", push.getChannelId());
        assertEquals("Tournament", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Round 2 starts", push.extras.getString(Notification.EXTRA_TEXT));

        Map<String, String> data = new HashMap<>();
        // In a data payload a leading @ names a string resource: @Alarm_Title resolves, while an
        // unknown name shows the text after the @, up to the first slash.
        data.put("title", "@Alarm_Title");
        data.put("body", "@NoSuchName/x");
        service.onMessageReceived(new RemoteMessage(null, data));
        push = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.Alarm_Title), push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("NoSuchName", push.extras.getString(Notification.EXTRA_TEXT));

        notifications.cancelAll();
        // bForeground true stands for a resumed game, and no push is posted then.
        ArmActivity.bForeground = true;
        service.onMessageReceived(new RemoteMessage(null, Collections.singletonMap("title", "Hello")));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
