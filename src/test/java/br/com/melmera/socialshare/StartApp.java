/*
 * Drives the app the way a user would on a phone: it launches the manifest's launcher activity,
 * then keeps opening whatever screen the current one starts, printing each screen's text and
 * saving an image of it. A login screen is filled in and clicked, and its result goes back to the
 * screen beneath it, which is shown again rather than replaced. A push message is then delivered
 * to the messaging service, and the intent behind the first posted notification is opened as the
 * final screen.
 */
package br.com.melmera.socialshare;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import br.com.melmera.socialshare.activities.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the manifest's launcher activity as Android would, follows each screen
 * it opens, prints the text each shows and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.device();
        // Screens that call the web API reach this local server, which answers from the given data
        // file.
        TestSupport.startWebApi("src/test/resources/webapi-data.json");
        Intent launch = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        Activity activity = open(launch, null);
        // Follows at most six started screens, so a chain of screens that keeps opening others
        // cannot run forever.
        for (int screen = 0; screen < 6; screen++) {
            final ShadowActivity shadow = shadowOf(activity);
            // Queued main-thread and background work must run first, or a screen that starts its
            // successor after a delay would look finished.
            TestSupport.settle();
            // This removes the intent from the queue, so the same screen is not opened again on
            // the next pass.
            Intent next = shadow.getNextStartedActivity();
            if (next == null) {
                break;
            }
            Activity opened = open(next, activity);
            if (opened instanceof LoginActivity) {
                ((EditText) opened.findViewById(R.id.editTextNome)).setText("Maria");
                ((EditText) opened.findViewById(R.id.editTextEmail)).setText("maria@mail.example");
                ((EditText) opened.findViewById(R.id.editTextSenha)).setText("segredo");
                ((Button) opened.findViewById(R.id.btnLogin)).performClick();
                System.out.println("-- LoginActivity: logged in as Maria, back to the screen below");
                // Acts as the return from login, passing its result code and intent to the screen
                // that started it.
                shadow.receiveResult(next, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
                TestSupport.settle();
                // The screen beneath is shown again, under the next number, because the login
                // result may have changed it.
                show(activity);
            } else {
                activity = opened;
            }
        }
        // A push arrives as the sender's side hands it over; a tap on its notification opens the notifications tab.
        Map<String, String> data = new HashMap<>();
        data.put("title", TestSupport.context().getString(R.string.push_suggestion));
        data.put("text", "Treine pernas hoje");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", null, "m1", null, data, null));
        TestSupport.settle();
        NotificationManager notifications = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's pending intent wraps the intent a tap would send, and that intent is
        // opened as the last screen.
        open(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent(), activity);
    }

    private static Activity open(Intent intent, Activity from) throws Exception {
        // The intent must name an explicit component that is an Activity, or this throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle();
        show(activity);
        return activity;
    }

    private static int screens;

    private static void show(Activity activity) throws Exception {
        // The counter prefix keeps the images in order and gives the same activity a distinct file
        // each time it is shown.
        String name = ++screens + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name + " (" + TestSupport.savePng(activity, name) + ")");
        System.out.print(TestSupport.screenText(activity));
    }
}
