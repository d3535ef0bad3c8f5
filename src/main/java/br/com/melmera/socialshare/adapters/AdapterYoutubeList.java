/*
 * Binds video entries, each a map of string fields (title, duration, publishedAt, viewCount,
 * videoId, url), into cards with a Picasso-loaded thumbnail. Each bind attaches two click handlers
 * to the card. The share button shares the title with a watch URL built from videoId and logs an
 * analytics event. A tap on the card logs an event, then after 250 ms tries the YouTube app's URI
 * and falls back to the web URL when no app handles it. Rows past position 5 slide in from the
 * left once.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.utils.MySingleton;
import br.com.melmera.socialshare.utils.Util;

import com.android.volley.toolbox.ImageLoader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterYoutubeList extends UltimateViewAdapter<RecyclerView.ViewHolder> {

	private final static String TAG = AdapterYoutubeList.class.getSimpleName();
	private Interpolator mInterpolator = new LinearInterpolator();
	private int mLastPosition = 5;
	private final int ANIMATION_DURATION = 300;
	private final ArrayList<HashMap<String, String>> DATA;
	Activity activity;
	private final ImageLoader IMAGE_LOADER;

	public AdapterYoutubeList(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.IMAGE_LOADER = MySingleton.getInstance(activity).getImageLoader();
		this.DATA = data;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_video_list, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Skips the header slot; when a header is set, the data index is the position minus one.
		if (position < getItemCount() && (customHeaderView != null ? position <= DATA.size() : position < DATA.size()) && (customHeaderView == null ? true : position > 0
		)) {

			// The item is captured by the listeners created below. Because every bind installs new
			// listeners, a recycled card always acts on the entry it currently shows.
			final HashMap<String, String> item = DATA.get(customHeaderView != null ? position - 1 : position);
			((ViewHolder) holder).mTxtTitle.setText(item.get("title"));
			((ViewHolder) holder).mTxtDuration.setText(item.get("duration"));
			((ViewHolder) holder).mTxtPublishedAt.setText(item.get("publishedAt"));
			// viewCount is a decimal string, beyond int range for the most watched videos. A hidden
			// count arrives empty and leaves the views text empty.
			String viewCount = item.get("viewCount");
			((ViewHolder) holder).mTxtViews.setText(Util.isNullOrEmpty(viewCount) ? "" : Util.formatNumber(Long.parseLong(viewCount)) + " views");
			((ViewHolder) holder).imageButtonShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The shared text is the title together with a watch URL built by appending
					// videoId.
					Util.share(activity, item.get("title"), "http://www.youtube.com/watch?v=" + item.get("videoId"));
					// Logs the "youtube_share" event with the video id.
					Util.sendAnalytics(activity.getApplicationContext(), "youtube_share", item.get("videoId"), null);
				}
			});

			((ViewHolder) holder).cardViewInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, "watchYoutubeVideo: " + item.get("videoId"));
					// Does nothing once the activity reference is gone, which also skips the
					// analytics and the intent launch.
					if (activity == null)
						return;

					// This event records the full watch URL, where the share event records only
					// the video id.
					Util.sendAnalytics(activity.getApplicationContext(), "youtube", "http://www.youtube.com/watch?v=" + item.get("videoId"), null);

					// Open the YouTube app, falling back to the browser
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The first intent targets the vnd.youtube scheme; the second is the
							// plain web URL for the same video.
							Intent intent = new Intent(
									Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + item.get("videoId")));
							Intent webIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + item.get("videoId")));
							// startActivity throws ActivityNotFoundException when no installed app
							// handles the vnd.youtube scheme, and the web intent is then tried
							// instead. A failure of the web intent is not caught.
							try {
								activity.startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								activity.startActivity(webIntent);
							}
						}
					}, 250L);
				}
			});


			// The loading drawable shows both while the image loads and when the load fails.
			// Picasso cancels any earlier request for the same ImageView, so a recycled card does
			// not receive an old thumbnail.
			Picasso.get()
					.load(item.get("url"))
					.placeholder(R.drawable.loading)
					.error(R.drawable.loading)
					.into(((ViewHolder) holder).mImgThumbnail);

		}

		// Slides in only rows beyond the farthest position reached so far; other rows get their
		// animated properties cleared.
		if (position > mLastPosition) {
			Animator[] animators = getAdapterAnimations(holder.itemView,
					AdapterAnimationType.SlideInLeft);
			for (Animator anim : animators) {
				anim.setDuration(ANIMATION_DURATION).start();
				anim.setInterpolator(mInterpolator);
			}
			mLastPosition = position;
		} else {
			ViewHelper.clear(holder.itemView);
		}
	}

	@Override
	public int getAdapterItemCount() {

		return DATA.size();
	}


	/**
	 * The holder sets no listeners itself; all click handling is attached in onBindViewHolder.
	 */
	public static class ViewHolder extends UltimateRecyclerviewViewHolder {

		private TextView mTxtTitle;
		private TextView mTxtDuration;
		private TextView mTxtPublishedAt;
		private TextView mTxtViews;
		private LinearLayout linearLayoutInfo;
		private ImageView mImgThumbnail;
		private CardView cardViewInfo;
		private ImageButton imageButtonShare;

		public ViewHolder(View itemView) {
			super(itemView);
			mTxtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
			mTxtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
			mImgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
			mTxtPublishedAt = (TextView) itemView.findViewById(R.id.txtPublishedAt);
			mTxtViews = (TextView) itemView.findViewById(R.id.txtViews);
			imageButtonShare = (ImageButton) itemView.findViewById(R.id.imageButtonShare);
			linearLayoutInfo = (LinearLayout) itemView.findViewById(R.id.linearLayoutInfo);
			cardViewInfo = (CardView) itemView.findViewById(R.id.cardViewInfo);

		}

	}


	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

	}

	@Override
	public long generateHeaderId(int position) {
		return 0;
	}


	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new UltimateRecyclerviewViewHolder(view);
	}
}
