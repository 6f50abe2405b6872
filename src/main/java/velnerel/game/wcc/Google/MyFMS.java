package velnerel.game.wcc.Google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import velnerel.lib.ArmActivity;

public class MyFMS extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification noti = remoteMessage.getNotification();
        if (noti != null) {
            sendNotification(getFMSString(noti.getTitle()), getFMSString(noti.getBody()));
        }
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.size() > 0) {
            // A message with both a notification payload and a data payload posts twice, and
            // because both use id 0 the data one replaces the first.
            sendNotification(getFMSString(data.get("title")), getFMSString(data.get("body")));
        }
    }

    private void createNotificationChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = ctx.getString(R.string.app_name);
            String description = ctx.getString(R.string.Alarm_Msg);
            NotificationChannel mChannel = new NotificationChannel(def.CHANNEL_ID_FMS, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(description);
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    // "@name/arg..." is resolved to the string resource "name", formatted with the parts
    String getFMSString(String strID) {
        String resStr = strID;
        if (resStr != null && resStr.startsWith("@")) {
            String[] tempStr = resStr.split("/");
            try {
                int nNewID = findID(tempStr[0].substring(1));
                // getIdentifier returns 0 for an unknown name and getString(0) throws
                // NotFoundException, so an unknown name falls back to the name without the "@".
                resStr = getString(nNewID, (Object[]) tempStr);
            } catch (Resources.NotFoundException e) {
                resStr = tempStr[0].substring(1);
            }
        }
        return resStr;
    }

    int findID(String strID) {
        // A null or empty name returns 0, which makes the caller's getString throw and fall back
        // to the name.
        if (strID == null || strID.length() == 0) {
            return 0;
        }
        return getResources().getIdentifier(strID, "string", getPackageName());
    }

    private void sendNotification(String title, String msg) {
        // Nothing is posted while ArmActivity.bForeground is set.
        if (ArmActivity.bForeground) {
            return;
        }
        Intent newintent = new Intent(this, MainActivity.class);
        newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The PendingIntent is immutable and one-shot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, newintent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        createNotificationChannel(this);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mnotibuilder = new NotificationCompat.Builder(this, def.CHANNEL_ID_FMS).setSmallIcon(R.drawable.noti_icon).setContentTitle(title).setContentText(msg).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Its own id and channel keep pushes apart from the turn reminder.
        notificationManager.notify(def.ID_FMS, mnotibuilder.build());
    }
}
