/*
 * Loads the playlists of the channel named in the app's string resources from the YouTube Data API
 * and lists them for the user to pick one. onCreate hands the shared mPlaylists list to the
 * adapter and then calls loadPlaylists. The Volley response handler appends rows to that same list
 * and notifies the adapter. selectPlayList turns a chosen row into the app's video filter and
 * finishes with RESULT_OK. An empty result or a failed request leaves the "no result" label
 * visible.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterYoutubePlaylist;
import br.com.melmera.socialshare.entities.FilterVideo;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.MySingleton;
import br.com.melmera.socialshare.utils.Util;

/**
 * Lists the channel's playlists; the one picked becomes the videos tab's filter (video type "2").
 */
public class SearchPlaylistActivity extends AppCompatActivity {

    private static final String TAG = SearchPlaylistActivity.class.getSimpleName();

    /**
     * This instance is owned here and passed by reference to the adapter, and the response handler
     * appends into it. Reassigning it would leave the adapter showing the old list. Each map has
     * the keys videoId (the playlist id), title, description and url (the medium thumbnail).
     */
    private final ArrayList<HashMap<String, String>> mPlaylists = new ArrayList<>();
    private AdapterYoutubePlaylist mAdapter;
    private TextView mLblNoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_playlist);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLblNoResult = (TextView) findViewById(R.id.lblNoResult);
        UltimateRecyclerView recyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance, so the later appends only need
        // notifyDataSetChanged rather than a new adapter.
        mAdapter = new AdapterYoutubePlaylist(this, mPlaylists);
        recyclerView.setAdapter(mAdapter);
        // This runs last because the response callbacks use mAdapter and mLblNoResult, which must
        // already be assigned.
        loadPlaylists();
    }

    private void loadPlaylists() {
        // Only one page of at most 50 playlists is requested, and no page token is followed.
        String url = "https://www.googleapis.com/youtube/v3/playlists?part=snippet&maxResults=50&key="
                + getString(R.string.youtube_apikey)
                + "&channelId=" + getString(R.string.youtube_channel_id);
        // With a null request body, Volley's JsonObjectRequest sends a GET.
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray items = response.getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                JSONObject snippet = item.getJSONObject("snippet");
                                HashMap<String, String> map = new HashMap<>();
                                // The playlist id goes under "videoId". selectPlayList later
                                // passes it as the FilterVideo channelId argument.
                                map.put("videoId", item.getString("id"));
                                map.put("title", snippet.getString("title"));
                                // optString yields an empty string when description is missing.
                                // The getString and getJSONObject calls around it throw
                                // JSONException instead.
                                map.put("description", snippet.optString("description"));
                                // If any item lacks an id, title or medium thumbnail, the
                                // exception ends the loop. Rows already added stay, and later
                                // items are skipped.
                                map.put("url", snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                                mPlaylists.add(map);
                            }
                        } catch (JSONException e) {
                            Crash.logException(e);
                        }
                        // This runs even after a parse error, so partial results are shown. For
                        // example, if item 3 of 10 fails, rows 0 to 2 appear and the label stays
                        // hidden.
                        mAdapter.notifyDataSetChanged();
                        mLblNoResult.setVisibility(mPlaylists.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "on Error Response: " + error.getMessage());
                // Only the label changes, and any rows already in the list remain.
                mLblNoResult.setVisibility(View.VISIBLE);
            }
        });
        // The arguments are a timeout of Util.ARG_TIMEOUT_MS, 0 retries and a backoff multiplier
        // of 1, so the request fails after a single timed-out attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(Util.ARG_TIMEOUT_MS, 0, 1));
        MySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Stores the playlist as the video filter and returns to the videos tab.
     */
    public void selectPlayList(HashMap<String, String> item) {
        // The arguments map as follows: an empty query, video type "2", the playlist id in the
        // channelId slot, then the title, the description and the thumbnail url as the image.
        App.setFilterVideo(this, new FilterVideo("", "2", item.get("videoId"), item.get("title"),
                item.get("description"), item.get("url")));
        // RESULT_OK tells the calling screen that a new filter was stored before this activity
        // closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow, enabled in onCreate, behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
