package br.com.melmera.socialshare;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.concurrent.Callable;

import webapi.WebApiServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: running queued work, reading and saving a screen, the web API replacement. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Plays the device's part: the installed app has a signing certificate, as on a phone. */
    public static void device() {
        PackageInfo info = shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName());
        info.signatures = new Signature[]{new Signature("0102030405")};
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs main-thread and background work until the condition holds or 10 s pass; returns the condition. */
    public static boolean settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call() || System.currentTimeMillis() > end) {
                ShadowLooper.idleMainLooper();
                return condition.call();
            }
            Thread.sleep(20);
        }
    }

    /** Runs queued work for a while, for screens that wait on nothing in particular. */
    public static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 300;
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** The text of every shown TextView (and EditText) of the screen, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into target/screens/NAME.png. */
    public static File savePng(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = 480, height = 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the local web API replacement on 127.0.0.1:443 with the given data file, once per JVM. */
    public static void startWebApi(String dataFile) throws Exception {
        Context context = context();
        WebApiServer server = new WebApiServer(dataFile, System.getProperty("webapi.keystore"),
                System.getProperty("webapi.password"), context.getString(R.string.youtube_apikey),
                context.getString(R.string.facebook_access_token));
        try {
            server.start();
        } catch (BindException alreadyRunning) {
            // Started by an earlier test class of this run; it reads its data file on each request.
        }
    }
}
