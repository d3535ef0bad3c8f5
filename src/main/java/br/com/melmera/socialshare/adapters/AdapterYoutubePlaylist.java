/*
 * Binds a list of playlist entries, each a map of string fields, into card rows of a recycler list
 * that may carry a custom header. Each row shows the title, the description (or a loading text
 * when it is empty) and a thumbnail loaded by Picasso from the url field. Tapping a card hands its
 * entry to the hosting activity after a short delay. Rows beyond a remembered position slide in
 * from the left once.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.activities.SearchPlaylistActivity;
import br.com.melmera.socialshare.utils.MySingleton;
import br.com.melmera.socialshare.utils.Util;

import com.android.volley.toolbox.ImageLoader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterYoutubePlaylist extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private final static String TAG = AdapterYoutubePlaylist.class.getSimpleName();
    Activity activity;
    private final ImageLoader IMAGE_LOADER;
    /**
     * The caller's list is kept by reference, not copied; the keys read from each entry are title,
     * description, url and videoId.
     */
    private final ArrayList<HashMap<String, String>> DATA;

    public AdapterYoutubePlaylist(Activity activity, ArrayList<HashMap<String, String>> items) {
        this.activity = activity;
        IMAGE_LOADER = MySingleton.getInstance(this.activity).getImageLoader();
        this.DATA = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_playlist_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds only when the position maps to an entry. With a header, position 0 is the header
        // and positions 1 to size map to entries; without one, positions 0 to size-1 do. Example:
        // a header plus three entries lets position 3 through to read DATA index 2, while position
        // 0 is skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= DATA.size() : position < DATA.size()) && (customHeaderView == null || position > 0)) {
            final HashMap<String, String> item = DATA.get(customHeaderView != null ? position - 1 : position);
            final ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.mTxtTitle.setText(item.get("title"));
            viewHolder.mtxtDescription.setText(item.get("description"));
            // An empty or missing description is replaced by the loading text, overriding the raw
            // value set just above.
            if (!Util.isNullOrEmpty(item.get("description"))) {
                viewHolder.mtxtDescription.setText(item.get("description"));
            } else {
                viewHolder.mtxtDescription.setText(activity.getString(R.string.carregando));
            }
            // The same drawable serves as the placeholder during the download and as the image
            // when the download fails.
            if (!Util.isNullOrEmpty(item.get("url"))) {
                Picasso.get()
                        .load(item.get("url"))
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(viewHolder.mImgThumbnail);
            }

            viewHolder.cardViewInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "watchYoutubeVideo: " + item.get("videoId"));

                    if (activity == null) return;
                    // The selection runs 250 ms after the tap. The hosting activity must be a
                    // SearchPlaylistActivity, or the cast in the runnable throws.
                    int delay = 250;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((SearchPlaylistActivity) activity).selectPlayList(item);
                        }
                    }, delay);
                }
            });
        }
        // Because mLastPosition starts at 5, positions 0 to 5 never animate. Each larger position
        // animates once and raises the mark, so scrolling back up shows rows without replaying the
        // slide.
        if (position > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            mLastPosition = position;
        } else {
            // Resets view state that an earlier animation may have left on this recycled row.
            ViewHelper.clear(holder.itemView);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return DATA.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    /**
     * The adapter supplies no header holder of its own, and it gives every position the same
     * header id, 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;

    /**
     * Looks up the four child views once per inflated row, so binding only sets their content.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        private TextView mTxtTitle;
        private ImageView mImgThumbnail;
        private TextView mtxtDescription;
        private CardView cardViewInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.txtTitle);
            mImgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            mtxtDescription = itemView.findViewById(R.id.txtDescription);
            cardViewInfo = itemView.findViewById(R.id.cardViewInfo);
        }

    }
}
