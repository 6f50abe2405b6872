package velnerel.game.wcc.Google;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import velnerel.lib.ArmActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Notifications are posted only while no ArmActivity instance is registered. Returning
        // here also ends the reminder chain, because nothing is rescheduled.
        if (ArmActivity.theActivity != null) {
            return;
        }
        int nStar = intent.getIntExtra("nStar", 3);
        int nTurnTime = intent.getIntExtra("nTurnTime", def.TURN_TIME);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, def.CHANNEL_ID).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.noti_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_tv_launcher)).setContentTitle(context.getString(R.string.Alarm_Title)).setContentText(context.getString(R.string.Alarm_Msg)).setTicker(context.getString(R.string.app_name)).setAutoCancel(true).setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAlarm clears this same id.
        notificationManager.notify(def.ID_ALARM, builder.build());
        if (nStar >= 3) {
            return;
        }
        // Each reminder schedules the next one with nStar+1 after nTurnTime seconds until nStar
        // reaches 3. For example, nStar 1 with 1800 gives reminders now, after 30 minutes and
        // after 60 minutes.
        setAlarm(context, nTurnTime, nStar + 1, nTurnTime);
    }

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.Alarm_Msg);
            // This channel id must match the one given to the builders.
            NotificationChannel mChannel = new NotificationChannel(def.CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private PendingIntent getIntent(Context context, int nStar, int nTurnTime) {
        Intent alarmIntent = new Intent(context, getClass());
        alarmIntent.putExtra("action", "velnerel.game.wcc.TURN_FULL");
        alarmIntent.putExtra("nStar", nStar);
        alarmIntent.putExtra("nTurnTime", nTurnTime);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending alarm, and rescheduling
        // replaces its extras.
        return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void cancelAlarm(Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(def.ID_ALARM);
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Extras are ignored when pending intents are matched, so zero arguments still cancel
        // whatever alarm setAlarm registered.
        alarmMgr.cancel(getIntent(ctx, 0, 0));
    }

    public void setAlarm(Context ctx, final int nLeftSecond, int nStar, int nTurnTime) {
        if (nLeftSecond == 0) {
            cancelAlarm(ctx);
            return;
        }
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Calendar alarmSet = Calendar.getInstance();
        alarmSet.add(Calendar.SECOND, nLeftSecond);
        // setAndAllowWhileIdle lets the alarm fire during Doze on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmSet.getTimeInMillis(), getIntent(ctx, nStar, nTurnTime));
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmSet.getTimeInMillis(), getIntent(ctx, nStar, nTurnTime));
        }
    }
}
