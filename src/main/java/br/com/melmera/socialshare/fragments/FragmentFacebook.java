/*
 * Loads a Facebook page's posts through the Graph API into a paged list with load-more and
 * swipe-to-refresh, and switches the screen among a spinner, the list, a retry panel and a
 * no-result label. onCreateView calls configRecyclerView, which resets the shared list and adapter
 * and calls getFacebookData to issue the first request. The shared graphCallback parses each
 * response's "data" array with Gson into PostFacebook objects, appends them to listPostFacebook
 * and, after a full page, stores nextRequest. The load-more listener later runs nextRequest with
 * the same callback, and mIsStillLoading gates these calls. The host activity must implement
 * OnFacebookPostSelectedListener, or onAttach throws.
 */
package br.com.melmera.socialshare.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterFacebookList;
import br.com.melmera.socialshare.entities.PostFacebook;
import br.com.melmera.socialshare.utils.Crash;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both interfaces lead to one reload path: the retry button's onClick and a swipe both end in
 * onRefresh, which rebuilds the list from the first page.
 */
public class FragmentFacebook extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "FragmentFacebook";

    private View rootView;
    /**
     * Taken from the host activity in onAttach by a cast.
     */
    private OnFacebookPostSelectedListener mCallback;
    private LinearLayout linearLayoutContent;
    private UltimateRecyclerView mUltimateRecyclerView;
    private AdapterFacebookList mAdapter;
    /**
     * The adapter wraps this same list instance, so the callback's addAll becomes visible once
     * notifyDataSetChanged runs. configRecyclerView clears it in place rather than replacing it.
     */
    private List<PostFacebook> listPostFacebook = new ArrayList<>();
    private LinearLayout mLytRetry;
    private TextView mLblNoResult;
    private CircleProgressBar mPrgLoading;

    /**
     * Open (true) only between a full page arriving and the next load-more scroll. loadMore closes
     * it to admit one request, and disableLoadmore also closes it.
     */
    private boolean mIsStillLoading = true;
    /**
     * Stays true until the first non-empty page, so an empty response shows the no-result label
     * only when nothing has been listed yet.
     */
    private boolean mIsAppFirstLaunched = true;
    /**
     * Graph request for the next page of posts; null before the first response, after a short page
     * and after each refresh.
     */
    GraphRequest nextRequest;
    /**
     * One callback serves both the first request and every paged request, so every page goes
     * through the same parsing and view switching.
     */
    GraphRequest.Callback graphCallback;
    final String[] afterString = {""};
    final Boolean[] noData = {false};

    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean mIsAdmobVisible;
    private Context mContext;
    private ProgressBar progressBarLoading;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnFacebookPostSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name, so attaching to a host without the listener fails
            // at once.
            throw new ClassCastException(activity.toString() + " must implement OnVideoSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the layout for this fragment;
        rootView = inflater.inflate(R.layout.fragment_facebook, container, false);
        mContext = getActivity();
        // On API levels above FROYO this replaces the main thread's StrictMode policy with one
        // that permits everything, so disk or network work on that thread is not reported.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //Associate class properties with XML;
        mUltimateRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);
        mLblNoResult = (TextView) rootView.findViewById(R.id.lblNoResult);
        mLytRetry = (LinearLayout) rootView.findViewById(R.id.lytRetry);
        mPrgLoading = (CircleProgressBar) rootView.findViewById(R.id.prgLoading);
        AppCompatButton btnRetry = (AppCompatButton) rootView.findViewById(R.id.raisedRetry);

        btnRetry.setOnClickListener(this);
        mPrgLoading.setColorSchemeResources(R.color.accent_color);
        // The central spinner stays up until a response has been handled and one of the
        // view-switching methods hides it.
        mPrgLoading.setVisibility(View.VISIBLE);
        setupSwipeRefresh();

        // Call method which will configure and execute the RecyclerView;
        configRecyclerView();


        return rootView;
    }

    public void setupSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.md_red_900,
                R.color.primary_dark
        );
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * This runs on create and on every refresh. It empties listPostFacebook, builds a new adapter
     * over it, wires load-more and then requests the first page.
     */
    private void configRecyclerView() {
        // Emptied before the new adapter is built so that a refresh starts from zero posts instead
        // of adding the first page again after the old ones.
        listPostFacebook.clear();

        //Create the main adapter passing the required parameters;
        mAdapter = new AdapterFacebookList(getActivity(), listPostFacebook);
        // Dropped so that a page link from before the refresh cannot be executed against the new
        // list.
        nextRequest = null;
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.enableLoadmore();

        //Linear Layout which will be used by RecyclerView;
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mUltimateRecyclerView.setLayoutManager(manager);

        // Footer view the adapter shows while a further page may still load.
        mAdapter.setCustomLoadMoreView(LayoutInflater.from(getActivity())
                .inflate(R.layout.loadmore_progressbar, null));

        mUltimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                Log.d(TAG, "====> setOnLoadMoreListener");

                // mIsStillLoading lets only one page request through; a scroll while a next page is
                // pending is ignored. Only a full page sets it back to true, so after a short or
                // empty page a scroll turns load-more off.
                if(mIsStillLoading) {
                    // Example: a 25-post page left the gate open and set nextRequest. The first
                    // scroll closes the gate and runs nextRequest about one second later. A second
                    // scroll before that response arrives falls to the else branch and does
                    // nothing, because nextRequest is still set.
                    mIsStillLoading = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (nextRequest != null) {
                            nextRequest.setCallback(graphCallback);
                            nextRequest.executeAsync();
                            }
                        }
                    }, 1000);
                } else if (nextRequest == null) {
                    disableLoadmore();
                }
            }
        });

        getFacebookData();
    }

    private void getFacebookData() {
        // Skips the request when the fragment is not attached, because the code below needs the
        // activity and string resources.
        if(getActivity() == null || !isAdded()) {
            return;
        }

        nextRequest = null;

        FacebookSdk.sdkInitialize(getContext());

        try {
            // Hashes each signing certificate of this package with SHA and logs it in Base64.
            // Nothing else reads the result, and a failure is only printed.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    "br.com.melmera.socialshare",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        FacebookSdk.sdkInitialize(getContext());
        AppEventsLogger.activateApp(getContext());

        // The third argument is the user id, filled from facebook_page_id. That makes
        // accessToken.getUserId() below give the page id, so the request path becomes "/<page
        // id>/posts".
        AccessToken accessToken = new AccessToken(
            getString(R.string.facebook_access_token),
            getString(R.string.facebook_app_id),
            getString(R.string.facebook_page_id),
            null,
            null,
            null,
            null,
            null,
            null
        );

        Bundle parameters = new Bundle();
        // Asks for these post fields plus a likes summary limited to zero individual likes.
        parameters.putString("fields", "message,created_time,link,full_picture,likes.summary(true).limit(0)");

        graphCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    // The response can arrive after the fragment has left its activity. In that
                    // case, or with no response at all, the no-result state is shown.
                    if(getActivity() == null || !isAdded() || response == null) {
                        noResultView();
                        return;
                    }

                    Log.i(TAG, "ResponseFacebook: " + response.toString());
                    JSONObject jsonObject = response.getJSONObject();
                    // This runs before the null-body check. When the body is null, retryView's
                    // switch comes after it, so the retry panel is what remains.
                    haveResultView();

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<PostFacebook>>(){}.getType();

                    if(jsonObject == null) {
                        retryView();
                        return;
                    }

                    // A body without a "data" key throws JSONException, which the catch below
                    // turns into the no-result label.
                    List<PostFacebook> postFacebookList = gson.fromJson(jsonObject.get("data").toString(), listType);
                    Log.i(TAG, "Retorno Facebook: " + postFacebookList.size());

                    if(postFacebookList.size() > 0) {
                        listPostFacebook.addAll(postFacebookList);

                        Log.i(TAG, "Retorno Facebook: " + (listPostFacebook.size() % 25));

                        // A full page of 25 posts means there may be a next page
                        if(postFacebookList.size() % 25 == 0) {
                            // Only this branch refreshes the adapter here. After a short page, the
                            // notifyDataSetChanged inside disableLoadmore shows the appended
                            // posts.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                            // Reopens the gate, so the next load-more scroll fetches the page
                            // built on the following line.
                            mIsStillLoading = true;
                            nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);

                            postFacebookList.clear();
                            postFacebookList = new ArrayList<>();
                        } else {
                            nextRequest = null;
                            disableLoadmore();
                        }

                        mIsAppFirstLaunched = false;
                    } else {
                        // An empty page after earlier results keeps the list. The label appears
                        // only when nothing has been shown since launch.
                        if(mIsAppFirstLaunched && mAdapter.getAdapterItemCount() <= 0) {
                            noResultView();
                        }

                        disableLoadmore();
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "JSON Parsing error: " + e.getMessage());
                    noResultView();
                }
            }
        };

        /* make the API call */
        GraphRequest graphRequest = new GraphRequest(accessToken, "/" + accessToken.getUserId() + "/posts", parameters, HttpMethod.GET, graphCallback);
        graphRequest.executeAsync();
    }

    /**
     * Hides the spinner, the list and the no-result label and shows the retry panel. It is used
     * when a response carries no JSON body. It does not check getActivity for null, unlike its
     * siblings.
     */
    private void retryView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPrgLoading != null)
                        mPrgLoading.setVisibility(View.GONE);

                    if (mLytRetry != null)
                        mLytRetry.setVisibility(View.VISIBLE);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setVisibility(View.GONE);

                    if (mLblNoResult != null)
                        mLblNoResult.setVisibility(View.GONE);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                }
            }
        });
    }

    /**
     * Shows the list and hides the retry panel, the no-result label and both loading indicators.
     */
    private void haveResultView() {
        if(getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (swipeRefreshLayout != null)
                        mPrgLoading.setVisibility(View.GONE);

                    if (mLytRetry != null)
                        mLytRetry.setVisibility(View.GONE);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                    if (mLblNoResult != null)
                        mLblNoResult.setVisibility(View.GONE);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                }
            }
        });
    }

    /**
     * Shows only the no-result label. It is used for a detached fragment, a null response, a parse
     * error and a first empty page.
     */
    private void noResultView() {
        if(getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPrgLoading != null)
                        mPrgLoading.setVisibility(View.GONE);

                    if (mLytRetry != null)
                        mLytRetry.setVisibility(View.GONE);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setVisibility(View.GONE);

                    if (mLblNoResult != null)
                        mLblNoResult.setVisibility(View.VISIBLE);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                }

            }
        });


    }

    /**
     * Disables the loadmore function of UltimateRecyclerView which allow it to load more items
     */
    private void disableLoadmore() {
        // The gate is closed before the activity check, so load-more cannot fire another request
        // even when the fragment is detached.
        mIsStillLoading = false;

        if(getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked first so that repeated calls after paging has ended do not disable
                // load-more again.
                if (mUltimateRecyclerView != null && mUltimateRecyclerView.isLoadMoreEnabled()) {
                    mUltimateRecyclerView.disableLoadmore();
                }

                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        });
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

    @Override
    public void onClick(View v) {
        //Show a simple toast button message when the user click on the retry button;
        int id = v.getId();
        // The toast comes first, then the central spinner, and then the same reload a swipe uses.
        if (id == R.id.raisedRetry) {
            Toast.makeText(mContext, getString(R.string.retry), Toast.LENGTH_SHORT).show();
            mPrgLoading.setVisibility(View.VISIBLE);
            onRefresh();
        }
    }

    //Interface used to pass the required info to the main MainActivity;
    public interface OnFacebookPostSelectedListener {
        /**
         * Receives a post id chosen by the user.
         */
        void onFacebookPostSelected(String postId);
    }

    @Override
    public void onRefresh() {
        try
        {
            // A swipe shows its own indicator; a retry keeps the central spinner it made visible.
            if (swipeRefreshLayout.isRefreshing()) {
                mPrgLoading.setVisibility(View.GONE);
            }

            // Clears the list, builds a fresh adapter and requests the first page again. Any
            // exception here is logged to Crash instead of ending the refresh gesture with a
            // crash.
            configRecyclerView();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }
}
