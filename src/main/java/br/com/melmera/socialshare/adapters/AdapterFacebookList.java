/*
 * Binds a list of Facebook posts to cards in an UltimateRecyclerView, whose base adapter may put a
 * custom header view at position 0. Each bound row gets its message, a formatted publish date, the
 * like total and an image loaded with Picasso. It also gets two click handlers. The share button
 * sends an analytics event and calls Util.share. Tapping the card sends an analytics event and, a
 * little later, opens the post in the Facebook app or in a browser. mLastPosition tracks the
 * furthest row already animated, so rows slide in only the first time they appear below it.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.app.Activity;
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
import br.com.melmera.socialshare.entities.PostFacebook;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.MySingleton;
import br.com.melmera.socialshare.utils.Util;

import com.android.volley.toolbox.ImageLoader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterFacebookList extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = AdapterFacebookList.class.getSimpleName();
    private final List<PostFacebook> items;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Rows at positions up to 5 never animate, and each later row animates once as it first
     * appears.
     */
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;
    Activity activity;
    private final ImageLoader mImageLoader;


    public AdapterFacebookList(Activity activity, List<PostFacebook> items) {
        this.activity = activity;
        mImageLoader = MySingleton.getInstance(this.activity).getImageLoader();
        this.items = items;
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        private TextView txtMessage;
        private TextView txtViews;
        private ImageView mImgThumbnail;
        private TextView txtCreatedAt;
        private CardView cardViewInfo;
        private ImageButton imageButtonShare;
        private LinearLayout linearLayoutInfo;

        public ViewHolder(View view) {
            super(view);

            txtMessage = (TextView) view.findViewById(R.id.txtMessage);
            txtViews = (TextView) view.findViewById(R.id.txtViews);
            mImgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            txtCreatedAt = (TextView) view.findViewById(R.id.txtCreatedAt);
            imageButtonShare = (ImageButton) view.findViewById(R.id.imageButtonShare);
            linearLayoutInfo = (LinearLayout) view.findViewById(R.id.linearLayoutInfo);
            cardViewInfo = (CardView) view.findViewById(R.id.cardViewInfo);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_facebook_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int _pos) {


        // With a header, adapter position 0 is the header and posts sit at positions 1 to
        // items.size(). Without a header, posts sit at 0 to items.size() - 1. Any other position
        // skips the binding but still goes through the animation step below.
        if (_pos < getItemCount() && (customHeaderView != null ? _pos <= items.size() : _pos < items.size()) && (customHeaderView == null || _pos > 0)) {

            // Removes the header offset. With a header, position 3 shows items.get(2).
            PostFacebook item = items.get(customHeaderView != null ? _pos - 1 : _pos);
            ((ViewHolder) holder).txtMessage.setText(item.getMessage());

            String dataFormatada = "" + Util.formatFacebookPublishedDate(activity, item.getCreatedTime());
            ((ViewHolder) holder).txtCreatedAt.setText(dataFormatada);

            ((ViewHolder) holder).txtViews.setText( item.getLikes().getSummary().getTotalCount()  + " curtidas");

            ((ViewHolder) holder).imageButtonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the captured activity before sending analytics or starting the share.
                    if(activity == null){
                        return;
                    }

                    Util.sendAnalytics(activity.getApplicationContext(), "facebook_share", item.getId(), null);
                    Util.share(activity, item.getMessage(), item.getLink());
                }
            });

            ((ViewHolder) holder).cardViewInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "openFacebookPost: " + item.getId());
                    // The analytics event carries the post's web address built from its id, and it
                    // is sent before the delayed navigation starts.
                    Util.sendAnalytics(activity.getApplicationContext(), "facebook", "https://www.facebook.com/sampleathlete/posts/"+item.getId(), null);

                    // The post is opened 250 ms after the tap, on the thread that created the
                    // Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(activity == null){
                                return;
                            }

                            // Open the post in the Facebook app if installed, otherwise in the browser
                            try {
                                Log.d(TAG, "fb://post/" + item.getId());
                                // getPackageInfo throws if the Facebook app package is not
                                // installed. That sends control to the catch block, which opens
                                // the web address instead.
                                activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                                Intent fbIntent;
                                fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://post/" + item.getId()));
                                activity.startActivity(fbIntent);
                            } catch (Exception e) {
                                Crash.logException(e);
                                Log.d(TAG, "https://www.facebook.com/sampleathlete/posts/" + item.getId());

                                // The browser attempt has its own catch, so a device with nothing
                                // able to open the link only logs the error.
                                try {
                                    Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleathlete/posts/" + item.getId()));
                                    activity.startActivity(fbIntent);
                                } catch (Exception er) {
                                    Crash.logException(er);
                                    er.printStackTrace();
                                }
                            }
                        }
                    }, 250);


                }
            });

            // A post with a picture URL loads it, showing the loading drawable while it loads and
            // if it fails. Without a URL, the loading drawable is shown directly, which also
            // replaces any image left from a recycled row.
            if (Util.isNullOrEmpty(item.getFullPicture()) == false) {

                Picasso.get().load(item.getFullPicture())
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(((ViewHolder) holder).mImgThumbnail);

            } else {
                Picasso.get().load(R.drawable.loading)
                        .into(((ViewHolder) holder).mImgThumbnail);
            }
        }

        // Slides in rows bound past the furthest position seen so far, then records that position
        // so scrolling back does not replay the animation. For example, binding position 6
        // animates and sets mLastPosition to 6, and binding 6 again clears it instead.
        if (_pos > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            mLastPosition = _pos;
        } else {
            // Resets view properties an earlier animation may have left on a recycled item view.
            ViewHelper.clear(holder.itemView);
        }
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts posts only, and the base adapter adds any header or footer rows to this count.
        return items.size();
    }

    @Override public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }


}
