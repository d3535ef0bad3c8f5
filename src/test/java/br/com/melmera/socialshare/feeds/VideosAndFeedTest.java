/*
 * Drives MainActivity and SearchPlaylistActivity under Robolectric against a local web API that
 * serves one JSON file, and checks what the channel-videos and Facebook tabs list. Each test calls
 * open() to write the videos, playlists and posts it needs; open() also stores a video filter and
 * builds a fresh MainActivity. videos() and posts() generate entries with predictable titles,
 * days, durations and counts. Assertions read the lists through rows(), which lays out the view
 * tree and joins each row's texts. They wait for visible state through shown() and
 * TestSupport.settle, and paging is driven by idling the main looper.
 */
package br.com.melmera.socialshare.feeds;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.TestSupport;
import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.activities.SearchPlaylistActivity;
import br.com.melmera.socialshare.entities.FilterVideo;
import br.com.melmera.socialshare.fragments.FragmentChannelVideos;
import br.com.melmera.socialshare.fragments.FragmentFacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's videos and Facebook tabs and the playlist screen, answered by the local web API. */
@RunWith(RobolectricTestRunner.class)
public class VideosAndFeedTest {

    /** One data file for the run: the server is started once per JVM and re-reads it on each request. */
    private static final File DATA = new File(new File(System.getProperty("webapi.keystore")).getParentFile(), "webapi-test-data.json");
    /**
     * Ten titles; videos() cycles through them by index mod 10, so video 10 again gets "Supino
     * reto" and video 15 gets "Remada curvada".
     */
    private static final String[] TITLES = {"Supino reto", "Elevação lateral", "Rosca direta", "Agachamento livre",
            "Elevação frontal", "Remada curvada", "Tríceps testa", "Elevação lateral sentado", "Leg press", "Panturrilha em pé"};
    /**
     * Text views read from each video row, in the order rows() joins them: title, duration, views,
     * as in "Supino reto|1:10|1.000 views".
     */
    private static final int[] VIDEO = {R.id.txtTitle, R.id.txtDuration, R.id.txtViews};
    /**
     * Post rows join the message and the same views id, which for posts shows likes, as in "Post
     * 30|90 curtidas".
     */
    private static final int[] POST = {R.id.txtMessage, R.id.txtViews};

    /**
     * Set by open() and replaced in noSavedFilterListsNewestVideos; tab() looks fragments up in
     * whichever activity it holds last.
     */
    private MainActivity main;

    @Test
    public void channelVideosPageAndSearch() throws Exception {
        // Ten videos, no playlists or posts; the first page holds 8 rows, newest first: video 9,
        // published on day 10, lasts PT10M19S, shown as 10:19, and its 10000 views show with a dot
        // as thousands separator.
        open(videos(TITLES.length), "", "");
        FragmentChannelVideos tab = tab(FragmentChannelVideos.class);
        List<String> rows = rows(tab.getView(), 8, VIDEO);
        assertEquals(8, rows.size());
        assertEquals("Panturrilha em pé|10:19|10.000 views", rows.get(0));
        assertEquals("Rosca direta|3:12|3.000 views", rows.get(7));
        // Idling the looper for a second is what the test expects to fetch the next page, here the
        // last two videos, 1 and 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Elevação lateral|2:11|2.000 views", "Supino reto|1:10|1.000 views"),
                rows(tab.getView(), 10, VIDEO).subList(8, 10));

        // The search item is looked up after the pager moves to page 1 and settles, the page the
        // test treats as the videos tab.
        main.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        TestSupport.settle();
        MenuItem search = main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_search_videos);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("elevação lateral", true);
        // Both titles containing the query come back, the older video 1 before video 7, so search
        // results are not in newest-first order.
        assertEquals(Arrays.asList("Elevação lateral", "Elevação lateral sentado"), rows(tab.getView(), 2, R.id.txtTitle));
        search.collapseActionView();
        // Collapsing the search brings back the unfiltered list, newest first again.
        assertEquals("Panturrilha em pé", rows(tab.getView(), 8, R.id.txtTitle).get(0));
    }

    @Test
    public void lastFullPageEndsPagingAndLargeCountsShow() throws Exception {
        // Only the last video, index 15, has 16000 views; raising it to 3000000000, above
        // Integer.MAX_VALUE, checks that the count survives as a long and is grouped as
        // 3.000.000.000.
        open(videos(16).replace("\"viewCount\":16000}", "\"viewCount\":3000000000}"), "", "");
        FragmentChannelVideos tab = tab(FragmentChannelVideos.class);
        // Video 15 takes TITLES[15 % 10], "Remada curvada", and lasts PT16M25S, shown as 16:25.
        assertEquals("Remada curvada|16:25|3.000.000.000 views", rows(tab.getView(), 8, VIDEO).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Supino reto|1:10|1.000 views", rows(tab.getView(), 16, VIDEO).get(15));
        // the second page of 8 is the last: no third load-more fetches it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Asking for 24 rows can never be met, so rows() returns whatever the list holds once
        // settling stops waiting; 16 means no extra page was appended.
        assertEquals(16, rows(tab.getView(), 24, VIDEO).size());
    }

    @Test
    public void noSavedFilterListsNewestVideos() throws Exception {
        open(videos(2), "", "");
        // With the stored filter removed, the MainActivity built below starts without any saved
        // filter.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit().remove(App.KEY_FILTER_VIDEO_OBJ).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentChannelVideos tab = tab(FragmentChannelVideos.class);
        assertEquals(Arrays.asList("Elevação lateral", "Supino reto"), rows(tab.getView(), 2, R.id.txtTitle));
        // findViewById returns the first txtTitle in the fragment's tree, which the test expects
        // to be the header title showing the new-videos label, not a row's title.
        assertEquals(TestSupport.context().getString(R.string.tab_new_videos),
                ((TextView) tab.getView().findViewById(R.id.txtTitle)).getText().toString());
        main.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        TestSupport.settle();
        MenuItem search = main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_search_videos);
        search.expandActionView();
        search.collapseActionView();
        // Expanding and collapsing the search with no query leaves both videos listed.
        assertEquals(2, rows(tab.getView(), 2, R.id.txtTitle).size());
    }

    @Test
    public void retryAfterFailedDurationsPairsEachVideoWithItsOwn() throws Exception {
        // the stand-in's videos call fails on this count; its search call does not read it
        open(videos(1).replace("\"viewCount\":1000}", "\"viewCount\":\"x\"}"), "", "");
        FragmentChannelVideos tab = tab(FragmentChannelVideos.class);
        // A viewCount of "x" is not a number, so loading the single video fails and the retry
        // layout appears.
        assertTrue(shown(tab.getView(), R.id.lytRetry));
        // The data file is rewritten with two valid videos and no playlists or posts before
        // retrying, so the retry reads the new data.
        Files.write(DATA.toPath(), ("{\"videos\":[" + videos(2) + "]}").getBytes(StandardCharsets.UTF_8));
        tab.getView().findViewById(R.id.raisedRetry).performClick();
        // Each duration and view count must stay with its own video: video 1 with 2:11 and 2.000,
        // video 0 with 1:10 and 1.000.
        assertEquals(Arrays.asList("Elevação lateral|2:11|2.000 views", "Supino reto|1:10|1.000 views"), rows(tab.getView(), 2, VIDEO));
    }

    @Test
    public void pickedPlaylistFillsVideosTab() throws Exception {
        // Three playlists, two on the app's channel and one on another channel; only the first two
        // are expected in the picker.
        open(videos(TITLES.length), "{\"id\":\"PL1\",\"channelId\":\"" + TestSupport.context().getString(R.string.youtube_channel_id)
                + "\",\"title\":\"Ombros\",\"videos\":[\"v1\",\"v4\"]},{\"id\":\"PL2\",\"channelId\":\""
                + TestSupport.context().getString(R.string.youtube_channel_id) + "\",\"title\":\"Braços\",\"videos\":[\"v6\",\"v2\",\"v0\"]},"
                + "{\"id\":\"PL3\",\"channelId\":\"other-channel\",\"title\":\"Outro\",\"videos\":[\"v3\"]}", "");
        shadowOf(main).clickMenuItem(R.id.action_playlist);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Clicking the playlist item may start other activities first, so queued intents are
        // skipped until SearchPlaylistActivity's; if it never comes, getNextStartedActivity
        // returns null and the loop fails with NullPointerException.
        while (!intent.getComponent().getClassName().equals(SearchPlaylistActivity.class.getName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        // The picker is built from the captured intent, so receiveResult below can answer that
        // same request.
        SearchPlaylistActivity pick = Robolectric.buildActivity(SearchPlaylistActivity.class, intent).setup().get();
        View root = pick.findViewById(android.R.id.content);
        assertEquals(Arrays.asList("Ombros", "Braços"), rows(root, 2, R.id.txtTitle));

        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.recycler_view)).getChildAt(0)).getChildAt(1)
                .findViewById(R.id.cardViewInfo).performClick();
        // The click above hits the second card, "Braços"; 250 ms of idling lets the picker finish
        // with its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(pick.isFinishing());
        // Delivers the picker's result code and intent to MainActivity as the answer to the intent
        // that started the picker.
        shadowOf(main).receiveResult(intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        FragmentChannelVideos tab = tab(FragmentChannelVideos.class);
        // PL2 lists v6, v2, v0 and the tab keeps that order: v6 is "Tríceps testa", PT7M16S and
        // 7000 views.
        assertEquals(Arrays.asList("Tríceps testa|7:16|7.000 views", "Rosca direta|3:12|3.000 views", "Supino reto|1:10|1.000 views"),
                rows(tab.getView(), 3, VIDEO));
        // The header title now shows the picked playlist's title.
        assertEquals("Braços", ((TextView) tab.getView().findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void facebookPostsPageAndRefresh() throws Exception {
        // Thirty posts, no videos; the first page holds 25 rows, newest first: post 30 with 3 × 30
        // = 90 likes down to post 6 with 18.
        open("", "", posts(30));
        FragmentFacebook tab = tab(FragmentFacebook.class);
        List<String> rows = rows(tab.getView(), 25, POST);
        assertEquals(25, rows.size());
        assertEquals("Post 30|90 curtidas", rows.get(0));
        assertEquals("Post 6|18 curtidas", rows.get(24));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows = rows(tab.getView(), 30, POST);
        assertEquals(30, rows.size());
        // After one second of idling the remaining five posts, 5 down to 1, are appended; post 1
        // has 3 likes.
        assertEquals("Post 1|3 curtidas", rows.get(29));

        // Refreshing drops the appended page and loads the first 25 posts again.
        tab.onRefresh();
        rows = rows(tab.getView(), 25, POST);
        assertEquals(25, rows.size());
        assertEquals("Post 30|90 curtidas", rows.get(0));
    }

    @Test
    public void noConnectionShowsRetryAndRetryLoads() throws Exception {
        // Points HTTPS traffic at a proxy on local port 1, where the test expects nothing to
        // listen, so both tabs' first loads fail; this relies on the HTTP client honouring the
        // standard https.proxy properties.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        FragmentChannelVideos videos;
        FragmentFacebook facebook;
        try {
            open(videos(1), "", posts(1));
            videos = tab(FragmentChannelVideos.class);
            facebook = tab(FragmentFacebook.class);
            assertTrue(shown(videos.getView(), R.id.lytRetry) && shown(facebook.getView(), R.id.lytRetry));
        } finally {
            // Cleared in finally because system properties are JVM-wide: later tests, and the
            // retries below, must connect directly.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // While the retry layout is up, the list's swipe-refresh layout is hidden.
        assertEquals(View.GONE, videos.getView().findViewById(R.id.swipe_refresh_layout).getVisibility());
        videos.getView().findViewById(R.id.raisedRetry).performClick();
        facebook.getView().findViewById(R.id.raisedRetry).performClick();
        // With the proxy gone, each retry loads its single item.
        assertEquals(Arrays.asList("Supino reto"), rows(videos.getView(), 1, R.id.txtTitle));
        assertEquals(Arrays.asList("Post 1|3 curtidas"), rows(facebook.getView(), 1, POST));
        assertEquals(View.GONE, videos.getView().findViewById(R.id.lytRetry).getVisibility());
    }

    @Test
    public void emptyAnswerShowsNoResult() throws Exception {
        open("", "", "");
        FragmentChannelVideos videos = tab(FragmentChannelVideos.class);
        FragmentFacebook facebook = tab(FragmentFacebook.class);
        // All three arrays are empty, so both tabs show the no-result label instead of a list, and
        // the Facebook tab, whose load did not fail, keeps its retry layout hidden.
        assertTrue(shown(videos.getView(), R.id.lblNoResult) && shown(facebook.getView(), R.id.lblNoResult));
        assertEquals(View.GONE, facebook.getView().findViewById(R.id.lytRetry).getVisibility());
    }

    /** Writes the data file, stores the filter SplashActivity stores, and opens MainActivity. */
    private void open(String videos, String playlists, String posts) throws Exception {
        // Every key is written even when its argument is empty, so the server finds all three
        // arrays; an empty argument gives, say, "videos":[].
        Files.write(DATA.toPath(), ("{\"videos\":[" + videos + "],\"playlists\":[" + playlists + "],\"posts\":[" + posts + "]}")
                .getBytes(StandardCharsets.UTF_8));
        TestSupport.device();
        TestSupport.startWebApi(DATA.getPath());
        Context c = TestSupport.context();
        App.setFilterVideo(c, new FilterVideo("", "1", c.getString(R.string.youtube_channel_id),
                c.getString(R.string.tab_new_videos), c.getString(R.string.carregando), ""));
        // Each call replaces main with a freshly built and set-up MainActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Video i is published on day i + 1, lasts i + 1 min and 10 + i s, and has 1000 (i + 1) views. */
    private static String videos(int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Locale.US keeps the numbers in the JSON as ASCII digits whatever the default locale;
            // for i = 9 this gives id v9, "Panturrilha em pé", day 10, PT10M19S and 10000 views,
            // with a comma before every entry but the first.
            s.append(i > 0 ? "," : "").append(String.format(Locale.US, "{\"id\":\"v%d\",\"channelId\":\"%s\",\"title\":\"%s\","
                    + "\"publishedAt\":\"2019-01-%02dT10:00:00Z\",\"thumbnail\":\"https://firebasestorage.googleapis.com/v0/b/t/o/v%d.png\","
                    + "\"duration\":\"PT%dM%dS\",\"viewCount\":%d}", i, TestSupport.context().getString(R.string.youtube_channel_id),
                    TITLES[i % TITLES.length], i + 1, i, i + 1, 10 + i, 1000 * (i + 1)));
        }
        return s.toString();
    }

    /** Post n (1-based) is created on day n and has 3n likes. */
    private static String posts(int count) {
        StringBuilder s = new StringBuilder();
        for (int n = 1; n <= count; n++) {
            // For n = 30 this gives id p30, message "Post 30", day 30 and 90 likes; %02d pads days
            // below 10, as in 05.
            s.append(n > 1 ? "," : "").append(String.format(Locale.US, "{\"id\":\"p%d\",\"pageId\":\"%s\",\"message\":\"Post %d\","
                    + "\"created_time\":\"2019-03-%02dT12:00:00+0000\",\"likes\":%d}", n,
                    TestSupport.context().getString(R.string.facebook_page_id), n, n, 3 * n));
        }
        return s.toString();
    }

    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the requested type among MainActivity's fragments.
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test with the type's simple name when MainActivity holds no such fragment.
        throw new AssertionError(type.getSimpleName());
    }

    private static boolean shown(final View root, final int id) throws Exception {
        // Waits through TestSupport.settle until the view with this id under root is VISIBLE, and
        // returns settle's answer for the assertions to check.
        return TestSupport.settle(() -> root.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** Runs queued work until the list under root shows count rows (or 10 s pass); each row's texts joined by "|". */
    private static List<String> rows(final View root, final int count, final int... ids) throws Exception {
        final List<String> rows = new ArrayList<>();
        TestSupport.settle(() -> {
            // A fixed 480 by 40000 px layout is redone on each attempt, so a list that only binds
            // rows with room on screen has room for every row, and rows added since the last
            // attempt get laid out.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 40000);
            // recycler_view's first child is taken as the list whose children are the rows.
            ViewGroup list = (ViewGroup) ((ViewGroup) root.findViewById(R.id.recycler_view)).getChildAt(0);
            // The lambda may run many times; clearing keeps rows from earlier attempts out.
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                for (int id : ids) {
                    TextView text = list.getChildAt(i).findViewById(id);
                    // A row lacking one of the ids just skips that field, since findViewById on
                    // the row gives null for it.
                    if (text != null) row.append(row.length() > 0 ? "|" : "").append(text.getText());
                }
                // Children with none of the ids, such as a row without these text views, are left
                // out and not counted.
                if (row.length() > 0) rows.add(row.toString());
            }
            // Stops settling once exactly count rows are shown; more or fewer keeps it waiting.
            return rows.size() == count;
        });
        return rows;
    }
}
