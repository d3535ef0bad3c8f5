/*
 * Tests MyFirebaseMessagingService and MainActivity's notifications tab. deliver builds a
 * RemoteMessage from optional data fields and an optional notification payload, then hands it
 * straight to the service. Each test reads the effects from three places: the rows
 * PushNotificationDAO stores, the notifications recorded by Robolectric's shadow
 * NotificationManager, and the broadcasts the application sent. The last test follows a push from
 * its system notification into MainActivity, then through the live list to opening and deleting
 * its entries.
 */
package br.com.melmera.socialshare;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.activities.ViewRespostaActivity;
import br.com.melmera.socialshare.dao.PushNotificationDAO;
import br.com.melmera.socialshare.entities.PushNotification;
import br.com.melmera.socialshare.fragments.FragmentNotifications;
import br.com.melmera.socialshare.entities.Resposta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push handed to the service, and the notifications tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * Only non-null fields go into the data map, so a test can send a push with no title, text or
     * URL. The message id is built from the map's hashCode. "user-1" is passed as the message's
     * second argument, and the first test finds that value stored as the row's user id.
     */
    static void deliver(String title, String text, String url, RemoteMessage.Notification notification) {
        Map<String, String> data = new HashMap<>();
        if (title != null) data.put("title", title);
        if (text != null) data.put("text", text);
        if (url != null) data.put("url", url);
        // The service is created through Robolectric and onMessageReceived is called directly, so
        // no messaging backend takes part and the call finishes before deliver returns.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", "user-1", "msg-" + data.hashCode(), "gcm", data, notification));
    }

    /**
     * Opens a DAO, reads every row and closes it in finally, so the connection is released even
     * when getAll throws.
     */
    private static List<PushNotification> stored() {
        PushNotificationDAO dao = new PushNotificationDAO(TestSupport.context());
        try {
            return dao.getAll();
        } finally {
            dao.close();
        }
    }

    private static NotificationManager manager() {
        return (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void receivedPushIsStoredPostedOnItsChannelAndBroadcast() {
        // The title is the app's own new-video string. The asserts below expect that title to
        // choose the "id_new_video_samexample" channel with IMPORTANCE_HIGH.
        String video = TestSupport.context().getString(R.string.push_new_video);
        deliver(video, "Supino inclinado", "https://video.example/1", null);

        List<PushNotification> rows = stored();
        assertEquals(1, rows.size());
        PushNotification row = rows.get(0);
        assertEquals(video, row.getTitle());
        assertEquals("Supino inclinado", row.getBody());
        assertEquals("https://video.example/1", row.getUrl());
        assertEquals("user-1", row.getUserId());
        // A freshly received push is stored unread.
        assertEquals(false, row.isRead());

        List<Notification> posted = shadowOf(manager()).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("id_new_video_samexample", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager().getNotificationChannel("id_new_video_samexample").getImportance());
        assertEquals(video, n.extras.getString(Notification.EXTRA_TITLE));
        // Because this push has a URL, tapping the notification fires ACTION_VIEW on that URL
        // instead of opening the app.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://video.example/1", tap.getDataString());

        // Exactly one broadcast is sent, limited to the app's own package. It carries the stored
        // row's id under "notificationId", which ties the broadcast to the database row.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals(MainActivity.ACTION_PUSH, broadcasts.get(0).getAction());
        assertEquals(TestSupport.context().getPackageName(), broadcasts.get(0).getPackage());
        assertEquals(row.getId(), broadcasts.get(0).getIntExtra("notificationId", -1));
    }

    @Test
    public void titleRulesPickChannelOverrideAndFallback() {
        Context c = TestSupport.context();
        // data title alone picks the suggestion channel; no URL: the tap opens MainActivity with the push
        deliver(c.getString(R.string.push_suggestion), "Treine pernas", null, null);
        // the notification payload's title wins over the data title
        deliver(c.getString(R.string.push_suggestion), "x", null, new RemoteMessage.Notification("Promoção", "Só hoje"));
        // no title at all falls back to the app name (the channel choice would throw on a null title)
        deliver(null, "Sem título", null, null);

        // Rows come back newest first: the untitled third push is at index 0 and the first push at
        // index 2.
        List<PushNotification> rows = stored();
        assertEquals(c.getString(R.string.app_name), rows.get(0).getTitle());
        assertEquals("Promoção", rows.get(1).getTitle());
        assertEquals("Só hoje", rows.get(1).getBody());
        assertEquals(c.getString(R.string.push_suggestion), rows.get(2).getTitle());

        List<Notification> posted = shadowOf(manager()).getAllNotifications();
        assertEquals(3, posted.size());
        // Each posted title is mapped to its channel, so the checks don't depend on the order in
        // which the shadow lists the notifications.
        Map<String, String> channelByTitle = new HashMap<>();
        for (Notification n : posted) {
            channelByTitle.put(n.extras.getString(Notification.EXTRA_TITLE), n.getChannelId());
        }
        assertEquals("id_suggestion_samexample", channelByTitle.get(c.getString(R.string.push_suggestion)));
        // The payload-title override and the app-name fallback both end up on the other channel.
        // Only the suggestion title picks its own channel, which has IMPORTANCE_DEFAULT.
        assertEquals("id_other_samexample", channelByTitle.get("Promoção"));
        assertEquals("id_other_samexample", channelByTitle.get(c.getString(R.string.app_name)));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager().getNotificationChannel("id_suggestion_samexample").getImportance());

        // None of the three pushes has a URL, so whichever notification is listed first opens
        // MainActivity and carries the push object as an extra.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.hasExtra(App.EXTRA_NOTIFICATION_PUSH_OBJ));
    }

    @Test
    public void tabListsNewestFirstOpensAndDeletes() throws Exception {
        TestSupport.device();
        deliver("Primeira", "sem link", null, null);
        // a tap on the system notification opens MainActivity on the notifications tab
        Intent tap = shadowOf(shadowOf(manager()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // MainActivity is started with the tap's intent, just as a real tap would start it. The
        // next assert shows it opens on TAB_NOTIFICATIONS.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(MainActivity.TAB_NOTIFICATIONS, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // The list is the first child of the tab's recycler_view container. The reference is kept,
        // so later checks see the live list.
        final RecyclerView list = (RecyclerView) ((ViewGroup) notificationsTab(main).getView().findViewById(R.id.recycler_view)).getChildAt(0);
        // a push arriving while MainActivity runs reaches it by the broadcast and is listed
        deliver("Segunda", null, "https://site.example/a", null);
        // Waits through TestSupport.settle until the second row appears, instead of checking right
        // after deliver returns.
        TestSupport.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // The tab title counts the stored pushes in parentheses: "(2)" now, "(1)" after one entry
        // is opened, and no count once none are left.
        assertEquals("Notificações (2)", tabText(main));
        assertEquals("Segunda", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Primeira", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());

        // Opening the newest row, which has a URL, starts ACTION_VIEW on that URL and deletes the
        // row: one stored push remains.
        click(list.getChildAt(0));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://site.example/a", view.getDataString());
        assertEquals(1, stored().size());
        assertEquals("Notificações (1)", tabText(main));

        TestSupport.settle();
        // After the reload, the only row left is "Primeira", bound into the view that "Segunda"
        // used before.
        assertEquals(1, list.getChildCount());
        // the row of "Segunda" hid its empty text; "Primeira" bound there shows its own
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.txtDescription).getVisibility());
        // Opening a push with no URL starts ViewRespostaActivity with a Resposta whose description
        // is the push's text. It also deletes the push, so none remain and the tab title drops its
        // count.
        click(list.getChildAt(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewRespostaActivity.class.getName(), open.getComponent().getClassName());
        Resposta resposta = (Resposta) open.getSerializableExtra("extraRespostaObj");
        assertEquals("sem link", resposta.getDescription());
        assertEquals(0, stored().size());
        assertEquals("Notificações", tabText(main));

        // The screen built from that intent shows the push's title and text, which shows the
        // Resposta extra carried both.
        ViewRespostaActivity screen = Robolectric.buildActivity(ViewRespostaActivity.class, open).setup().get();
        assertEquals("Primeira", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("sem link", ((TextView) screen.findViewById(R.id.txtDescription)).getText().toString());
    }

    /**
     * Clicks the card inside the row rather than the row itself. It then runs the main looper 300
     * ms ahead, so work the click posts within that time runs before the caller checks.
     */
    private static void click(View row) {
        row.findViewById(R.id.cardViewInfo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Returns null when no FragmentNotifications is attached to the activity.
     */
    private static Fragment notificationsTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNotifications) return f;
        }
        return null;
    }

    /**
     * String.valueOf turns a null tab text into "null" rather than throwing, so a missing title
     * fails the equality check instead of crashing.
     */
    private static String tabText(MainActivity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        return String.valueOf(tabs.getTabAt(MainActivity.TAB_NOTIFICATIONS).getText());
    }
}
