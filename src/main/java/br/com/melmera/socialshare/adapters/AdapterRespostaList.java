/*
 * Shows stored notification items (Resposta) in an UltimateRecyclerView adapter. Each row has a
 * title, an optional description, a relative creation time, bold text while unread, and a colored
 * circle with initials. Tapping a row's card marks it read and sends an analytics event. After 250
 * ms it opens either ViewRespostaActivity with the item or the item's URL in a browser. It then
 * deletes the stored notification through PushNotificationDAO, removes the item from the list,
 * redraws, and calls MainActivity.updateNotification. For that last step the context passed in
 * must be a MainActivity.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.activities.ViewRespostaActivity;
import br.com.melmera.socialshare.dao.PushNotificationDAO;
import br.com.melmera.socialshare.entities.Resposta;
import br.com.melmera.socialshare.utils.BitmapUtil;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.List;

@SuppressWarnings("all")
public class AdapterRespostaList extends UltimateViewAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterRespostaList.class.getSimpleName();
    /**
     * Used to start activities and cast to MainActivity after a tap, so it must be that activity,
     * not an application context.
     */
    Context mContext;
    private final int ANIMATION_DURATION = 300; // in milliseconds
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Rows at positions 0 to 5 bind without the slide-in animation. Each higher position animates
     * the first time it is reached and raises this mark, so scrolling back up does not animate
     * again.
     */
    private int mLastPosition = 5;
    /**
     * The caller's list; a tap removes the tapped item from it directly.
     */
    private final List<Resposta> items;
    private CustomOnClickListener mCustomItemClickListener;

    public AdapterRespostaList(Context context, List<Resposta> items) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Returns no header holder.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_resposta_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Uses the raw index, without the shift that a custom header applies in onBindViewHolder.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // with a custom header, adapter position 0 is the header and items are shifted by one
            if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) && (customHeaderView == null || position > 0)) {
                final Resposta item = items.get(customHeaderView != null ? position - 1 : position);
                ((ViewHolder) holder).txtTitle.setText(item.getTitle());
                if (!Util.isNullOrEmpty(item.getDescription())) {
                    ((ViewHolder) holder).txtDescription.setText(item.getDescription());
                    ((ViewHolder) holder).txtDescription.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).txtDescription.setVisibility(View.GONE);
                }
                // The stored timestamp is turned into a Date and then into text from
                // Util.getTimeAgo.
                String createdAt = Util.getTimeAgo(Util.timeStampToDate(item.getCreatedAt()), mContext);
                ((ViewHolder) holder).txtCreatedAt.setText(createdAt);
                // Both branches set the typeface because recycled holders keep the style of the
                // row they showed before.
                if (!item.isRead()) {
                    ((ViewHolder) holder).txtTitle.setTypeface(null, Typeface.BOLD);
                    ((ViewHolder) holder).txtDescription.setTypeface(null, Typeface.BOLD);
                    ((ViewHolder) holder).txtCreatedAt.setTypeface(null, Typeface.BOLD);
                } else {
                    ((ViewHolder) holder).txtTitle.setTypeface(null, Typeface.NORMAL);
                    ((ViewHolder) holder).txtDescription.setTypeface(null, Typeface.NORMAL);
                    ((ViewHolder) holder).txtCreatedAt.setTypeface(null, Typeface.NORMAL);
                }
                String initials = Util.getLetrasIniciais(item.getTitle(), 2);
                // The color index comes from the item id via Util.getColorNumber with COUNT_COLOR,
                // so an item gets the same color on every bind.
                int backgroundColor = BitmapUtil.materialColors.get(Util.getColorNumber(item.getId(), BitmapUtil.COUNT_COLOR));
                Bitmap resizedBitmap = BitmapUtil.generateCircleBitmap(mContext, backgroundColor, 50f, initials);
                ((ViewHolder) holder).mImgThumbnail.setImageBitmap(resizedBitmap);

                ((ViewHolder) holder).cardViewInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The read flag and normal typeface change at once, before the delayed
                        // work runs.
                        item.setRead(true);
                        ((ViewHolder) holder).txtTitle.setTypeface(null, Typeface.NORMAL);
                        ((ViewHolder) holder).txtDescription.setTypeface(null, Typeface.NORMAL);
                        ((ViewHolder) holder).txtCreatedAt.setTypeface(null, Typeface.NORMAL);
                        // Sends a "notification" event with the title and the creation time as an
                        // SQL date-time string.
                        Util.sendAnalytics(
                                mContext,
                                "notification",
                                item.getTitle(),
                                Util.timeStampToSqlDateTime(item.getCreatedAt()));
                        // The Handler runs the remaining work 250 ms later on the thread that
                        // handled the click.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // With no URL the item goes to ViewRespostaActivity under the
                                // "extraRespostaObj" key. Otherwise a "notification_link" event is
                                // sent and the URL opens with ACTION_VIEW.
                                if (Util.isNullOrEmpty(item.getUrl())) {
                                    Intent i = new Intent(mContext, ViewRespostaActivity.class);
                                    i.putExtra("extraRespostaObj", item);
                                    mContext.startActivity(i);
                                } else {
                                    Util.sendAnalytics(
                                            mContext,
                                            "notification_link",
                                            item.getUrl(),
                                            null);
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                                    mContext.startActivity(browserIntent);
                                }
                                // The item is removed from the list only if the delete does not
                                // throw. The DAO is closed in every case once it was created, and
                                // updateNotification runs even when the delete fails.
                                PushNotificationDAO pushNotificationDAO = null;
                                try {
                                    pushNotificationDAO = new PushNotificationDAO(mContext);
                                    pushNotificationDAO.delete(item.getId());
                                    items.remove(item);
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    Crash.logException(e);
                                    e.printStackTrace();
                                } finally {
                                    if (pushNotificationDAO != null) {
                                        pushNotificationDAO.close();
                                    }
                                }
                                ((MainActivity) mContext).updateNotification();
                            }
                        }, 250);
                    }
                });
            }
            // Each animator starts with a 300 ms duration.
            if (position > mLastPosition) {
                for (Animator animator : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                    animator.setDuration(ANIMATION_DURATION).start();
                    animator.setInterpolator(mInterpolator);
                }
                mLastPosition = position;
            } else {
                // Rows at or below the mark reset the view properties that an earlier animation
                // may have changed.
                ViewHelper.clear(holder.itemView);
            }
        } catch (Exception e) {
            // A failure while binding one row is logged instead of being thrown.
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position returns header id 0.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the data items.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    public void setOnItemClickListener(CustomOnClickListener clickListener) {
        mCustomItemClickListener = clickListener;
    }

    /**
     * Caches the row's child views; the root view gets its own click listener.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder
            implements View.OnClickListener {
        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtCreatedAt;
        private ImageView mImgThumbnail;
        private LinearLayout linearLayoutInfo;
        private CardView cardViewInfo;

        public ViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            mImgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            txtCreatedAt = (TextView) view.findViewById(R.id.txtCreatedAt);
            linearLayoutInfo = (LinearLayout) view.findViewById(R.id.linearLayoutInfo);
            cardViewInfo = (CardView) view.findViewById(R.id.cardViewInfo);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCustomItemClickListener != null) {
                // The layout position counts a custom header row, so with a header the item index
                // is one less.
                mCustomItemClickListener.onClick(v, getLayoutPosition());
            }
        }
    }
}
