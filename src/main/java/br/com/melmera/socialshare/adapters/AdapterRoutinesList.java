/*
 * An UltimateRecyclerView adapter that lists routines with their name, an initials circle, a share
 * button, and either a running label or the time since the routine's date. When a custom header
 * view is set, adapter positions are one ahead of list indexes, so binding subtracts one and skips
 * the header row. Rows beyond the furthest position animated so far slide in from the left once,
 * and mLastPosition records that position so scrolling back clears the animation instead of
 * replaying it.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.utils.BitmapUtil;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.List;

public class AdapterRoutinesList extends UltimateViewAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterRoutinesList.class.getSimpleName();

    private CustomOnClickListener mCustomItemClickListener;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Starting at 5 means positions 0 to 5 are never animated on the first pass; only position 6
     * and later slide in.
     */
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;
    private final List<Routine> items;
    Context mContext;

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<Routine> getItems() {
        return items;
    }

    public AdapterRoutinesList(Context c, List<Routine> items) {
        this.items = items;
        mContext = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_routines_list, parent, false);
        return new ViewHolder(view);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // With a header, position 0 is the header and is not bound, position 1 maps to items[0],
        // and position items.size() maps to the last item. Without a header, positions map
        // directly. Any other position skips the data binding but still goes through the animation
        // step below.
        if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) && (customHeaderView == null || position > 0)) {
            final Routine item = items.get(customHeaderView != null ? position - 1 : position);
            ViewHolder itemExercise = (ViewHolder) holder;
            itemExercise.txtTitle.setText(item.getName());
            itemExercise.txtDescription.setVisibility(View.GONE);

            // The time-ago text is computed for every row but shown only when the routine is not
            // running; a running routine shows the running label in red instead.
            String timeAgo = Util.getTimeAgo(Util.timeStampToDate(item.getDate()), mContext);
            if (item.isRunning()) {
                itemExercise.txtCreatedAt.setText(mContext.getString(R.string.str_running));
                itemExercise.txtCreatedAt.setTextColor(ContextCompat.getColor(mContext, R.color.md_red_500));
            } else {
                itemExercise.txtCreatedAt.setText(timeAgo);
                itemExercise.txtCreatedAt.setTextColor(ContextCompat.getColor(mContext, R.color.primary_text));
            }

            String letras = Util.getLetrasIniciais(item.getName(), 2);
            int background = BitmapUtil.materialColors.get(item.getColor());
            Bitmap bitmap = BitmapUtil.generateCircleBitmap(mContext, background, 50f, letras);
            itemExercise.mImgThumbnail.setImageBitmap(bitmap);
            // share on click
            itemExercise.imageButtonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If there is no context, the click does nothing.
                    if(mContext == null) return;
                    App.shareRoutine(mContext, item);
                }
            });
        }

        // slide in items past the last animated position
        if (position > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            // This raises the threshold to the newest animated row, so each position animates at
            // most once until the adapter is recreated.
            mLastPosition = position;
        } else {
            // A recycled view can still carry properties left from an earlier slide-in, and
            // clearing them stops a row from showing up offset.
            ViewHelper.clear(holder.itemView);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtCreatedAt;
        private CardView cardViewInfo;
        private LinearLayout linearLayoutInfo;
        private ImageView mImgThumbnail;
        private ImageButton imageButtonShare;
        private ImageButton imageButtonEdit;

        public ViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            mImgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
            txtCreatedAt = (TextView) itemView.findViewById(R.id.txtCreatedAt);
            imageButtonShare= (ImageButton) itemView.findViewById(R.id.imageButtonShare);
            imageButtonEdit = (ImageButton) itemView.findViewById(R.id.imageButtonEdit);
            linearLayoutInfo = (LinearLayout) itemView.findViewById(R.id.linearLayoutInfo);
            cardViewInfo = (CardView) itemView.findViewById(R.id.cardViewInfo);

            itemView.setOnClickListener(this);
            mImgThumbnail.setOnClickListener(this);
            // onBindViewHolder replaces this listener on the share button with one that shares the
            // routine.
            imageButtonShare.setOnClickListener(this);
            imageButtonEdit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCustomItemClickListener != null) {
                // With a header set, the layout position includes the header row, so the receiver
                // has to allow for the offset.
                mCustomItemClickListener.onClick(v, getLayoutPosition());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Returns a plain holder without the bound fields, which this adapter's binding code does
        // not use.
        return new UltimateRecyclerviewViewHolder(view);
    }
    @Override
    public long generateHeaderId(int position) {
        // Every position gets the same header id.
        return 0;
    }
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Returns no header holder.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public void setOnItemClickListener(CustomOnClickListener customItemClickListener) {
        this.mCustomItemClickListener = customItemClickListener;
    }
}
