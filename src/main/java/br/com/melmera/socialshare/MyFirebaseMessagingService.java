/*
 * Turns each incoming Firebase Cloud Messaging message into a PushNotification, saves it through
 * PushNotificationDAO, shows it as a system notification and then tells MainActivity by broadcast.
 * onMessageReceived fills the object from the message metadata and payloads, and sendNotification
 * does the rest in a fixed order: build the tap intent, save, pick a channel, apply the user's
 * sound and vibration settings, post, broadcast. The user's settings come from
 * App.getConfiguracaoSistema.
 */
package br.com.melmera.socialshare;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.dao.PushNotificationDAO;
import br.com.melmera.socialshare.entities.ConfiguracaoSistema;
import br.com.melmera.socialshare.entities.PushNotification;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.Util;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        PushNotification push = new PushNotification();
        push.setRead(false);
        // Only fills the date when it is still zero, while dateLocal below always gets the time of
        // receipt.
        if (push.getDate() == 0) {
            push.setDate(Util.getTimeStamp());
        }
        push.setDateLocal(Util.getTimeStamp());

        push.setType(remoteMessage.getMessageType());
        push.setMessageId(remoteMessage.getMessageId());
        push.setUserId(remoteMessage.getTo());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Data payload keys are "title", "text" and "url", and only the data payload can
            // supply a URL.
            Log.d(TAG, "MessageReceived data payload: " + remoteMessage.getData());
            push.setTitle(remoteMessage.getData().get("title"));
            push.setBody(remoteMessage.getData().get("text"));
            push.setUrl(remoteMessage.getData().get("url"));
            Log.d(TAG, "Title: " + push.getTitle());
            Log.d(TAG, "Message: " + push.getBody());
            Log.d(TAG, "URL: " + push.getUrl());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "MessageReceived Notification Body: " + remoteMessage.getNotification().getBody());
            // Runs after the data block, so a notification payload's title and body replace any
            // taken from the data payload, even with null.
            push.setTitle(remoteMessage.getNotification().getTitle());
            push.setBody(remoteMessage.getNotification().getBody());
            Log.d(TAG, "Title2: " + push.getTitle());
            Log.d(TAG, "Message2: " + push.getBody());
        }

        // The app name stands in when the title is empty, so the channel choice in
        // sendNotification always compares against the title set here.
        if (Util.isNullOrEmpty(push.getTitle())) {
            push.setTitle(getString(R.string.app_name));
        }

        sendNotification(push);
    }

    private void sendNotification(PushNotification push) {
        // The same requestID is the PendingIntent request code and the notification id, so each
        // call gets its own tap action and its own entry in the tray.
        int requestID = Util.generateHashCode();
        Intent i = null;

        // A message with a URL opens that URL in a viewer and logs a "push-link" SELECT_CONTENT
        // analytics event; one without a URL opens MainActivity.
        if (!Util.isNullOrEmpty(push.getUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "push-link");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, push.getUrl());
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(push.getUrl()));
        } else {
            i = new Intent(getApplicationContext(), MainActivity.class);
        }
        i.putExtra("extraNotificationPushObj", push);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), requestID, i, PendingIntent.FLAG_ONE_SHOT);

        // salva no banco
        PushNotificationDAO pushNotificationDAO = null;
        // A failed insert is logged and skipped, so the notification is still shown, and the
        // finally block closes the DAO whether or not the insert worked.
        try {
            pushNotificationDAO = new PushNotificationDAO(getApplicationContext());
            pushNotificationDAO.insert(push);
            Log.i(TAG, "Notificacao Salva");
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            if (pushNotificationDAO != null) {
                pushNotificationDAO.close();
            }
        }

        // define tipo de notificação pela string
        String id = "id_other_samexample";
        // By default the channel's description is the message's own title. Only an exact title
        // match picks another channel: a title equal to R.string.push_new_video gives id
        // "id_new_video_samexample" with IMPORTANCE_HIGH, and one equal to push_suggestion keeps
        // the default importance.
        CharSequence name = push.getTitle();
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        if (push.getTitle().equals(getString(R.string.push_suggestion))) {
            id = "id_suggestion_samexample";
            name = getString(R.string.push_suggestion);
        } else if (push.getTitle().equals(getString(R.string.push_new_video))) {
            id = "id_new_video_samexample";
            name = getString(R.string.push_new_video);
            importance = NotificationManager.IMPORTANCE_HIGH;
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(push.getTitle())
                        .setContentText(push.getBody())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(push.getBody()))
                        .setAutoCancel(true)
                        .setChannelId(id) // diferencia tipos de push
                        .setContentIntent(contentIntent);

        // The user's settings only add sound or vibration; with both off, the builder sets
        // neither.
        ConfiguracaoSistema config = App.getConfiguracaoSistema(getApplicationContext());

        if (config.isNotificacaoAudio()) {
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        if (config.isNotificacaoVibrar()) {
            // Vibration pattern in milliseconds: wait 150, vibrate 300, wait 150, vibrate 300.
            long[] pattern = {150, 300, 150, 300};
            mBuilder.setVibrate(pattern);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. The channel's visible name is always "Sam Example", and
        // only its id, description and importance change with the message type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, "Sam Example", importance);
            mChannel.setDescription(name.toString());
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        mNotificationManager.notify(requestID, mBuilder.build());

        // MainActivity is told only after the notification is posted, and this also runs when the
        // database insert failed.
        updateMainActivity(getApplicationContext(), push);
    }

    /**
     * Logs a "notification_receive" analytics event with the message URL, then broadcasts the push
     * object and its id.
     */
    static void updateMainActivity(Context context, PushNotification obj) {
        Util.sendAnalytics(context, "notification_receive", obj.getUrl());

        // Receivers must register for this exact action string; only this app's receivers get it.
        Intent intent = new Intent("com.melmera.convocadosfc.activity.MainActivity");
        intent.setPackage(context.getPackageName());
        intent.putExtra("pushNotificationId", obj);
        intent.putExtra("notificationId", obj.getId());
        context.sendBroadcast(intent);
    }
}
