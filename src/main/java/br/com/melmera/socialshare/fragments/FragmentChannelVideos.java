/*
 * Lists the videos of a YouTube channel, a search within that channel, or a playlist, in an
 * endlessly scrolling list with pull-to-refresh. Every load starts at onRefresh, which calls
 * configRecyclerView to reset the paging state and the adapter and to start getVideoData on an
 * AsyncTask. getVideoData reads the stored FilterVideo, asks the YouTube Data API for a page of 8
 * entries, keeps the rows pending and calls getDuration. getDuration fetches durations and
 * statistics for that page's ids and appends the merged rows to the list the adapter shows.
 * Scrolling to the end requests the next page with the saved token, one page at a time under the
 * mIsStillLoading flag, and small helpers switch between the progress, list, retry and no-result
 * views on the UI thread.
 */
package br.com.melmera.socialshare.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterYoutubeList;
import br.com.melmera.socialshare.entities.FilterVideo;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.MySingleton;
import br.com.melmera.socialshare.utils.Util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, for the retry button, and its own refresh listener, for
 * the pull gesture; both paths end in onRefresh.
 */
public class FragmentChannelVideos extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "FragmentChannelVideos";
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private UltimateRecyclerView mUltimateRecyclerView;
    private AdapterYoutubeList mAdapterYoutubeList = null;
    /**
     * Rows from the list or search response for the current page, with id, title, date and
     * thumbnail, waiting for getDuration to add duration and counts before they are moved into
     * mVideoData.
     */
    private ArrayList<HashMap<String, String>> mTempVideoData = new ArrayList<>();
    /**
     * Rows on screen; configRecyclerView hands this same list object to each new adapter, and
     * getDuration appends to it and then notifies the adapter.
     */
    private ArrayList<HashMap<String, String>> mVideoData = new ArrayList<>();
    /**
     * Page token for the next request; empty means the first page is next, or, after a page has
     * loaded, that there are no more pages.
     */
    private String mNextPageToken = "";
    /**
     * The current page's video ids, each followed by a comma, for example "a1,b2,"; getDuration
     * sends this string as the id parameter.
     */
    private String mVideoIds = "";
    private String mDuration = "00:00";
    /**
     * True when a load-more event may start a new page request; the load-more listener sets it
     * false and getDuration sets it back to true once a page has been merged.
     */
    private boolean mIsStillLoading = true;
    /**
     * Stays true until the first non-empty page arrives, and onRefresh sets it true again; only
     * while it is true can an empty response show the no-result view.
     */
    private boolean mIsAppFirstLaunched = true;
    private boolean mIsFirstVideo = true;
    private ImageView mImgThumbnail;
    private TextView mTxtTitle;
    private TextView mtxtDescription;
    /**
     * Holds a channel id for the search request, or a playlist id when mVideoType is 2.
     */
    private String mChannelId;
    private String mQuery;
    private OnVideoSelectedListener mCallback;
    private LinearLayout mLytRetry;
    /**
     * The value 2 selects the playlistItems endpoint, and any other value selects the search
     * endpoint.
     */
    private int mVideoType;
    private CircleProgressBar mPrgLoading;
    private TextView mLblNoResult;
    private boolean mIsAdmobVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The fragment instance can outlive its view, so the paging state is reset here before a
        // new view starts loading from the first page.
        mNextPageToken = "";
        mVideoIds = "";
        mDuration = "00:00";
        mIsAppFirstLaunched = true;
        rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        setHasOptionsMenu(true);
        mUltimateRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);
        mLblNoResult = (TextView) rootView.findViewById(R.id.lblNoResult);
        mLytRetry = (LinearLayout) rootView.findViewById(R.id.lytRetry);
        mPrgLoading = (CircleProgressBar) rootView.findViewById(R.id.prgLoading);
        AppCompatButton raisedRetry = (AppCompatButton) rootView.findViewById(R.id.raisedRetry);
        raisedRetry.setOnClickListener(this);
        mPrgLoading.setColorSchemeResources(R.color.accent_color);
        mPrgLoading.setVisibility(View.VISIBLE);
        mIsAppFirstLaunched = true;
        mIsFirstVideo = true;
        // This call has to come before onRefresh, because onRefresh reads
        // swipeRefreshLayout.isRefreshing().
        setupSwipeRefresh();
        onRefresh();
        return rootView;
    }

    /**
     * The search item: a submitted query lists the channel's matching videos; emptying the query or
     * closing the search brings the newest videos back.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_videos, menu);
        MenuItem item = menu.findItem(R.id.action_search_videos);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is dropped before the search starts, and returning true marks the submit
                // as handled.
                searchView.clearFocus();
                searchVideos(query.trim());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                FilterVideo shown = App.getFilterVideo(getContext());
                // Clearing the field reloads only when the shown list comes from a query; when the
                // channel's newest videos are already on screen, an empty field does nothing.
                if (newText.trim().isEmpty() && shown != null && !Util.isNullOrEmpty(shown.getQuery())) {
                    searchVideos("");
                }
                return true;
            }
        });
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                FilterVideo shown = App.getFilterVideo(getContext());
                // Collapsing reloads the newest channel videos only when the shown filter is not
                // already that list, that is, when its type is other than "1" or it carries a
                // query.
                if (shown != null && (!"1".equals(shown.getVideoType()) || !Util.isNullOrEmpty(shown.getQuery()))) {
                    searchVideos("");
                }
                return true;
            }
        });
    }

    /**
     * Stores the channel filter with this query, or with none the default filter SplashActivity
     * stores, and reloads from the first page.
     */
    private void searchVideos(String query) {
        // The filter is stored before onRefresh runs, because updatePlaylist and getVideoData both
        // read it back from App.
        App.setFilterVideo(getContext(), channelFilter(query));
        onRefresh();
    }

    /** The channel filter with this query; with none, the default filter SplashActivity stores. */
    private FilterVideo channelFilter(String query) {
        // The query text also becomes the header title, so a search for "cats" shows "cats", while
        // an empty query shows the new-videos tab label.
        return new FilterVideo(query, "1", getString(R.string.youtube_channel_id),
                query.isEmpty() ? getString(R.string.tab_new_videos) : query, getString(R.string.carregando), "");
    }

    /**
     * Registers this fragment as the refresh listener, so a pull gesture calls onRefresh.
     */
    public void setupSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.md_red_900, R.color.primary_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Starts over from the first page: clears the page token, id list and pending rows and swaps in
     * a new list and adapter, so old rows are dropped.
     */
    private void configRecyclerView() {
        // The header is updated first, so it shows the filter that the load below will use.
        updatePlaylist();
        mNextPageToken = "";
        mVideoIds = "";
        mDuration = "00:00";
        // Fresh lists are created instead of being cleared, so the new adapter starts empty, and
        // rows that a late response appends to the old list do not reach it.
        mVideoData = new ArrayList<HashMap<String, String>>();
        mTempVideoData = new ArrayList<>();
        mAdapterYoutubeList = new AdapterYoutubeList(getActivity(), mVideoData);
        mUltimateRecyclerView.setAdapter(mAdapterYoutubeList);
        mUltimateRecyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        // Load-more is enabled again on each refresh, because the last page of an earlier load
        // turns it off.
        mUltimateRecyclerView.enableLoadmore();
        mAdapterYoutubeList.setCustomLoadMoreView(LayoutInflater.from(getActivity())
                .inflate(R.layout.loadmore_progressbar, null));

        // Runs when the list is scrolled near its end, and starts at most one page request until
        // getDuration resets the flag.
        mUltimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                Log.d(TAG, "====> setOnLoadMoreListener");
                // Only one page request at a time; the flag stays false until getDuration has
                // merged the page, and a load-more meanwhile is ignored unless no page is left.
                if (mIsStillLoading) {
                    mIsStillLoading = false;
                    //do loadmore logic
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "===> setOnLoadMoreListener: postDelayed");
                            if (!Util.isNullOrEmpty(mNextPageToken)) {
                                getVideoData();
                            }
                        }
                    }, 1000);
                } else if (Util.isNullOrEmpty(mNextPageToken)) {
                    Log.d(TAG, "setOnLoadMoreListener: disableLoadmore");
                    disableLoadmore();
                }
            }
        });
        // Runs getVideoData for the first page off the UI thread; later pages are requested
        // straight from the load-more listener.
        new LoadDataTask().execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (OnVideoSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnVideoSelectedListener");
        }
    }

    /**
     * Builds the request URL for one page from the stored filter and the current page token, then
     * queues it; the response handler stores the rows as pending and chains into getDuration.
     */
    private void getVideoData() {
        final Activity activity = getActivity();
        if (activity != null) {
            // getString and getResources below need the fragment to be attached, so a detached
            // fragment leaves without making a request.
            if (!isAdded()) {
                return;
            }
            String urlYoutube;

            // A filter without a channel id counts as no filter, and the defaults below are used
            // instead.
            FilterVideo filters = App.getFilterVideo(activity.getApplicationContext());
            if (filters != null && !Util.isNullOrEmpty(filters.getChannelId())) {
                mChannelId = filters.getChannelId();
                mQuery = filters.getQuery();
                // The stored type has to parse as an integer; otherwise parseInt throws
                // NumberFormatException here.
                mVideoType = Integer.parseInt(filters.getVideoType());

            } else {
                // Without a filter, the list shows the configured channel's newest videos through
                // the search endpoint, with type 1.
                mChannelId = getString(R.string.youtube_channel_id);
                mQuery = "";
                mVideoType = 1;
                Log.d(TAG, "fil: "+ mVideoType);
            }

            Log.d(TAG, "mVideoType:" + mVideoType);
            Log.d(TAG, "mChannelId" + mChannelId);
            Log.d(TAG, "mQuery"+ mQuery);

            Log.d(TAG, "getVideoData: "+ mVideoType);
            // The id list is cleared for every page, so getDuration asks only for this page's
            // videos.
            mVideoIds = "";

            // Apart from the ids and the endpoint, both branches ask for the same snippet fields;
            // the fields parameter limits the response to those fields and to nextPageToken.
            if (mVideoType != 2)
            {

                // On the first page mNextPageToken is empty, so the URL carries "pageToken=&",
                // which asks for the first page.
                urlYoutube = "https://www.googleapis.com/youtube/v3/search?part=snippet,id&type=video&fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&key="
                        + getResources().getString(R.string.youtube_apikey)
                        + "&channelId=" + mChannelId
                        + "&pageToken=" + mNextPageToken
                        + "&";

                // A query is trimmed, lower-cased and encoded, so " Cats Dogs" becomes
                // "q=cats%20dogs&"; without a query, the results are ordered by date, newest
                // first.
                if(!Util.isNullOrEmpty(mQuery))
                {
                    String formatedQuery = mQuery.trim().toLowerCase();
                    urlYoutube += "q=" + Uri.encode(formatedQuery) + "&";
                }
                else
                {
                    urlYoutube += "order=date&";
                }

                // The page size of 8 must match the length check in the response handler, which
                // treats a shorter page as the last one.
                urlYoutube += "maxResults=8";

                // The API key is replaced with *** before the URL is logged.
                Log.d(TAG, "CHANNEL URL_YOUTUBE: " + urlYoutube.replace(getResources().getString(R.string.youtube_apikey), "***"));

                if(!Util.isNullOrEmpty(mQuery))
                {
                    Crash.log("FUNCTION_SEARCH_YOUTUBE: "+ urlYoutube.replace(getResources().getString(R.string.youtube_apikey), "***"));
                }
            }
            else
            {
                // In playlist mode, mChannelId is sent as playlistId, and the API returns the
                // playlist's own order, with no query and no date ordering.
                urlYoutube = "https://www.googleapis.com/youtube/v3/playlistItems" +
                        "?part=snippet,id&fields=nextPageToken," +
                        "pageInfo(totalResults),items(snippet(title,thumbnails,publishedAt,resourceId(videoId)))&key=" +
                        getResources().getString(R.string.youtube_apikey) +
                        "&playlistId=" + mChannelId +
                        "&pageToken=" + mNextPageToken +
                        "&maxResults=8";

                Log.d(TAG, "PLAYLIST URL_YOUTUBE: " + urlYoutube.replace(getResources().getString(R.string.youtube_apikey), "***"));

            }

            // Both listeners guard against a detached fragment first, because the response can
            // arrive after the user has left the screen.
            JsonObjectRequest reqYouTubeData = new JsonObjectRequest(urlYoutube, null,
                    new Response.Listener<JSONObject>() {
                        JSONObject itemSnippetResourceIdObject;
                        JSONObject itemSnippetThumbnailsObject;
                        JSONObject itemSnippetObject;
                        JSONObject itemIdObject;
                        JSONArray dataItemArray;
                        @Override
                        public void onResponse(JSONObject response) {

                            final String[] videoId = new String[1];
                            if (getActivity() == null || !isAdded()) {
                                return;
                            }
                            try {
                                dataItemArray = response.getJSONArray("items");
                                Log.d(TAG, "RESULT YOUTUBE: " + dataItemArray.length());

                                if(!Util.isNullOrEmpty(mQuery))
                                {
                                    Util.sendAnalytics(getContext(),"youtube_search",mQuery,null, "" + dataItemArray.length());
                                }

                                // Each item becomes a pending row, and its id is added to
                                // mVideoIds for the follow-up request in getDuration.
                                if (dataItemArray.length() > 0) {
                                    for (int i = 0; i < dataItemArray.length(); i++) {

                                        HashMap<String, String> mapPlaylist = new HashMap<String, String>();

                                        JSONObject dataItemObject = dataItemArray.getJSONObject(i);

                                        itemSnippetObject = dataItemObject.getJSONObject("snippet");

                                        // The video id is found in different places: playlist
                                        // items carry it in snippet.resourceId.videoId, and search
                                        // results carry it in id.videoId.
                                        if (mVideoType == 2) {
                                            itemSnippetResourceIdObject = itemSnippetObject.getJSONObject("resourceId");
                                            mapPlaylist.put("videoId", itemSnippetResourceIdObject.getString("videoId"));
                                            videoId[0] = itemSnippetResourceIdObject.getString("videoId");
                                            mVideoIds = mVideoIds + itemSnippetResourceIdObject.getString("videoId") + ",";
                                        } else {
                                            itemIdObject = dataItemObject.getJSONObject("id");
                                            mapPlaylist.put("videoId", itemIdObject.getString("videoId"));
                                            videoId[0] = itemIdObject.getString("videoId");
                                            mVideoIds = mVideoIds + itemIdObject.getString("videoId") + ",";
                                        }

                                        mapPlaylist.put("title", itemSnippetObject.getString("title"));
                                        mapPlaylist.put("publishedAt",
                                                Util.formatPublishedDate(getActivity(), itemSnippetObject.getString("publishedAt")));
                                        // Only the medium thumbnail size is used; an item that has
                                        // no medium entry throws a JSONException and ends parsing
                                        // of the page.
                                        itemSnippetThumbnailsObject = itemSnippetObject.getJSONObject("thumbnails");
                                        itemSnippetThumbnailsObject = itemSnippetThumbnailsObject
                                                .getJSONObject("medium");

                                        mapPlaylist.put("url", itemSnippetThumbnailsObject.getString("url"));

                                        // Kept here until durations and statistics are fetched
                                        mTempVideoData.add(mapPlaylist);

                                    }// loop end

                                    // pass mVideoIds to method getDuration();
                                    getDuration();

                                    // Only a full page of 8 with a next-page token has more
                                    // behind it; any other page ends paging.
                                    if (dataItemArray.length() == 8 && response.has("nextPageToken")) {
                                        // For example, 8 items and a token T1 store T1, so the
                                        // next load-more requests the page after this one; 5
                                        // items, or 8 items with no token, end paging.
                                        mNextPageToken = response.getString(("nextPageToken"));
                                        Log.d(TAG, "mNextPageToken: " + mNextPageToken);
                                    } else {
                                        mNextPageToken = "";
                                        disableLoadmore();
                                    }
                                    // Once a page has arrived, a later empty page only stops
                                    // paging and no longer shows the no-result view.
                                    mIsAppFirstLaunched = false;
                                } else { // if result is empty
                                    // The no-result view appears only for an empty first page with
                                    // an empty list; in every empty case, load-more is turned off.
                                    if (mIsAppFirstLaunched && mAdapterYoutubeList.getAdapterItemCount() <= 0) {
                                        noResultView();
                                    }
                                    disableLoadmore();
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged, and the view state is left as it
                                // is.
                                Log.d("Acmeapps:" + TAG, "JSON Parsing error: " + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // getResources and the view helpers below need an attached fragment.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    Log.d(TAG, "on Error Response: " + error.getMessage());
                    Log.d("Acmeapps:" + TAG, "on Error Response: " + error.getMessage());
                    try {
                        String message;
                        if (error instanceof NoConnectionError) {
                            message = getResources().getString(R.string.no_internet_connection);
                        } else {
                            message = getResources().getString(R.string.response_error);
                        }

                        // With nothing on screen, a failure shows the retry layout; with rows
                        // already shown, only the load-more footer is removed and the rows stay.
                        if (mVideoData.size() == 0) {
                            retryView();
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapterYoutubeList.setCustomLoadMoreView(null);
                                    mAdapterYoutubeList.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (Exception exception) {
                        Crash.logException(exception);
                        Log.d("Acmeapps:" + TAG, "failed catch volley " + exception.toString());
                    }
                }
            });

            // The timeout is Util.ARG_TIMEOUT_MS with 0 retries and a backoff multiplier of 1, so
            // a single failure goes straight to the error listener.
            reqYouTubeData.setRetryPolicy(new DefaultRetryPolicy(Util.ARG_TIMEOUT_MS , 0, 1));
            // Adding request to request queue
            MySingleton.getInstance(getActivity()).getRequestQueue().add(reqYouTubeData);
        }
    }

    /**
     * Asks the videos endpoint for contentDetails and statistics of the ids gathered in mVideoIds,
     * then merges the answers with the pending rows and appends them to the shown list.
     */
    private void getDuration() {

        // The ids are sent as they were collected, for example "&id=a1,b2,", so the answer covers
        // exactly this page's videos.
        String urlApikey = "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&fields=pageInfo(totalResults),items(contentDetails(duration),statistics)&key="
                + getResources().getString(R.string.youtube_apikey)
                + "&id=" + mVideoIds;

        Log.d(TAG, "URL_YOUTUBE_DURATION: " + urlApikey.replace(getResources().getString(R.string.youtube_apikey), "***"));


        JsonObjectRequest reqGetDuration = new JsonObjectRequest(urlApikey, null,
                new Response.Listener<JSONObject>() {
                    JSONObject itemStatisticsObject;
                    JSONArray dataItemArrays;
                    JSONObject itemContentObject;

                    @Override
                    public void onResponse(JSONObject responseDuration) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        try {
                            // The list view is switched on first, hiding the progress, retry and
                            // no-result views, before any rows are added.
                            haveResultView();
                            dataItemArrays = responseDuration.getJSONArray(("items"));

                            // Items are merged only when the answer and the pending rows are both
                            // non-empty; otherwise this behaves like an empty page.
                            if (dataItemArrays.length() > 0 && !mTempVideoData.isEmpty()) {

                                for (int i = 0; i < dataItemArrays.length(); i++) {

                                    // More results than pending items: stop here
                                    if (mTempVideoData.size() <= i) {
                                        return;
                                    }

                                    // Answers are paired with pending rows by position: answer i
                                    // is merged with mTempVideoData.get(i).
                                    HashMap<String, String> mapVideoInfo = new HashMap<String, String>();
                                    JSONObject contentDetailObjects = dataItemArrays.getJSONObject(i);

                                    itemContentObject = contentDetailObjects.getJSONObject("contentDetails");
                                    // contentDetails.duration is an ISO 8601 duration such as
                                    // PT4M13S, and Util.getTimeFromString turns it into the text
                                    // shown in the row.
                                    mDuration = itemContentObject.getString("duration");

                                    itemStatisticsObject = contentDetailObjects.getJSONObject("statistics");
                                    // A hidden count is absent from statistics and is kept empty.
                                    mapVideoInfo.put("viewCount", itemStatisticsObject.optString("viewCount"));
                                    mapVideoInfo.put("likeCount", itemStatisticsObject.optString("likeCount"));
                                    String duration = Util.getTimeFromString(mDuration);
                                    mapVideoInfo.put("duration", duration);
                                    mapVideoInfo.put("duration", duration);
                                    // The title, id, date and thumbnail URL are copied from the
                                    // pending row, so a shown row carries both the list fields and
                                    // the counts.
                                    mapVideoInfo.put("url", mTempVideoData.get(i).get("url"));
                                    mapVideoInfo.put("title", mTempVideoData.get(i).get("title"));
                                    mapVideoInfo.put("videoId", mTempVideoData.get(i).get("videoId"));
                                    mapVideoInfo.put("publishedAt", mTempVideoData.get(i).get("publishedAt"));

                                    // Rows are appended after the rows of earlier pages, so paging
                                    // keeps growing the same list.
                                    mVideoData.add(mapVideoInfo);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAdapterYoutubeList.notifyItemInserted(mVideoData.size());
                                        }
                                    });
                                }// loop end
                                // With the page merged, load-more may request the next page, and
                                // the pending rows are dropped; any pending rows that had no
                                // matching answer are discarded here too.
                                mIsStillLoading = true;
                                mTempVideoData.clear();
                                mTempVideoData = new ArrayList<>();
                            } else { // if result is empty
                                // As in getVideoData, the no-result view appears only on the first
                                // load with an empty list, and load-more is turned off.
                                if (mIsAppFirstLaunched && mAdapterYoutubeList.getAdapterItemCount() <= 0) {
                                    noResultView();
                                }
                                disableLoadmore();
                            }
                        } catch (JSONException e) {
                            Log.d("Acmeapps:" + TAG, "JSON Parsing error: " + e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        Log.d("Acmeapps:" + TAG, "on Error Response: " + error.getMessage());
                        try {
                            String message;
                            if (error instanceof NoConnectionError) {
                                message = getResources().getString(R.string.no_internet_connection);
                            } else {
                                message = getResources().getString(R.string.response_error);
                            }

                            // Only a failure with nothing on screen shows the retry layout;
                            // otherwise the list is left as it is.
                            if (mVideoData.size() == 0) {
                                retryView();
                            }
                        } catch (Exception exception) {
                            Crash.logException(exception);

                            Log.d("Acmeapps:" + TAG, "failed catch volley " + exception.toString());
                        }
                    }
                }
        );

        // Same timeout as the page request, with no retries.
        reqGetDuration.setRetryPolicy(new DefaultRetryPolicy(Util.ARG_TIMEOUT_MS , 0, 1));
        // Adding request to request queue
        MySingleton.getInstance(getActivity()).getRequestQueue().add(reqGetDuration);
    }

    /**
     * Replaces the list with the retry layout, whose button calls onRefresh again; getActivity()
     * must be non-null, which the callers check before calling.
     */
    private void retryView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPrgLoading.setVisibility(View.GONE);
                mLytRetry.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                mLblNoResult.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Shows the list and hides the progress, retry and no-result views; it also stops the swipe
     * spinner, like the other view helpers.
     */
    private void haveResultView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPrgLoading.setVisibility(View.GONE);
                mLytRetry.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                mLblNoResult.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Shows only the no-result label, hiding the list, the progress and the retry layout.
     */
    private void noResultView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPrgLoading.setVisibility(View.GONE);
                mLytRetry.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                mLblNoResult.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Setting the flag false keeps the load-more listener from starting new requests; with the
     * token empty, later load-more events only call this method again.
     */
    private void disableLoadmore() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsStillLoading = false;
                if (mUltimateRecyclerView.isLoadMoreEnabled()) {
                    mUltimateRecyclerView.disableLoadmore();
                }
                swipeRefreshLayout.setRefreshing(false);
                mPrgLoading.setVisibility(View.GONE);

            }
        });

    }



    /**
     * Calls getVideoData on a background thread; the request runs on the Volley queue, so the task
     * ends as soon as the request has been queued.
     */
    public class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            getVideoData();

            // The user may have left the screen by now.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The host activity must implement this interface, and onAttach checks that by casting.
     */
    public interface OnVideoSelectedListener {
        void onVideoSelected(String url);
    }

    /**
     * The retry button shows the spinner and starts a full reload from the first page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.raisedRetry:
                Toast.makeText(getContext(), getString(R.string.retry), Toast.LENGTH_SHORT).show();
                mPrgLoading.setVisibility(View.VISIBLE);
                onRefresh();
                break;
        }
    }


    @Override
    public void onRefresh() {
        try {
            Log.d(TAG, "onRefresh");
            mIsAppFirstLaunched = true;
            mIsStillLoading = true;
            // During a pull gesture the swipe spinner already shows, so the centre progress bar
            // appears only for loads started in code.
            if (!swipeRefreshLayout.isRefreshing()) {
                mPrgLoading.setColorSchemeResources(R.color.accent_color);
                mPrgLoading.setVisibility(View.VISIBLE);
            }
            // Every refresh goes through configRecyclerView, which discards the shown rows and
            // reloads from the first page.
            configRecyclerView();
        } catch (Exception e) {
            // Any exception during the reset is reported to Crash and printed, and is not thrown
            // further.
            Crash.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the header title, description and thumbnail from the stored filter, or from the
     * default channel filter when none is stored.
     */
    private void updatePlaylist()
    {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
                mtxtDescription = (TextView) rootView.findViewById(R.id.txtDescription);
                mImgThumbnail = (ImageView) rootView.findViewById(R.id.imgThumbnail);

                FilterVideo filterVideo = App.getFilterVideo(getContext());
                // Without a saved filter the header shows what getVideoData lists: the channel's
                // newest videos.
                if (filterVideo == null) {
                    filterVideo = channelFilter("");
                }

                Log.d(TAG, "getTitle :"+ filterVideo.getTitle());
                Log.d(TAG, "getDescription :"+ filterVideo.getDescription());
                Log.d(TAG, "getImage :"+ filterVideo.getImage());

                mTxtTitle.setText(filterVideo.getTitle());
                // An empty description falls back to the loading text.
                if(!Util.isNullOrEmpty(filterVideo.getDescription()))
                {
                    mtxtDescription.setText(filterVideo.getDescription());
                }
                else
                {
                    mtxtDescription.setText(getString(R.string.carregando));
                }

                // A filter image is loaded with the logo as both placeholder and error image; with
                // no image, the logo itself is shown.
                if(!Util.isNullOrEmpty(filterVideo.getImage()))
                {
                    Picasso.get()
                            .load(filterVideo.getImage())
                            .placeholder(R.drawable.logo)
                            .error(R.drawable.logo)
                            .into(mImgThumbnail);
                }
                else
                {
                    Picasso.get()
                            .load(R.drawable.logo)
                            .into(mImgThumbnail);
                }
            }
        });
    }
}
