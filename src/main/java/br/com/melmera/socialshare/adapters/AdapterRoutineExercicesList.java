/*
 * A RecyclerView adapter that shows a routine's exercises as cards, with a set and reps summary,
 * notes, a thumbnail, superset link markers and a drag handle. onBindViewHolder reads each item
 * together with its neighbours in the shared items list, because a superset marker is drawn only
 * when the item's link id matches the adjacent row's routine exercise id. A touch-down on the
 * handle passes the holder to the drag listener, and onItemMove then swaps entries in the list and
 * reports the move to the view and to the optional move callback. Clicks on the card and its
 * buttons are forwarded, with the row's layout position, to the listener set through
 * setOnItemClickListener.
 */
package br.com.melmera.socialshare.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.utils.BitmapUtil;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.CustomOnItemMove;
import br.com.melmera.socialshare.utils.ItemTouchHelperAdapter;
import br.com.melmera.socialshare.utils.ItemTouchHelperViewHolder;
import br.com.melmera.socialshare.utils.OnStartDragListener;
import br.com.melmera.socialshare.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterRoutineExercicesList extends RecyclerView.Adapter<AdapterRoutineExercicesList.ItemViewHolder> implements ItemTouchHelperAdapter {
    private static final String TAG = AdapterRoutineExercicesList.class.getSimpleName();

    private CustomOnClickListener mCustomItemClickListener;
    private CustomOnItemMove mCustomOnItemMove;
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;
    /**
     * The caller's list is stored without copying, so onItemMove reorders the caller's list in
     * place.
     */
    private final List<Exercise> items;
    Activity mActivity;
    Context mContext;
    Routine routine;
    private OnStartDragListener mDragStartListener;
    /**
     * An optional second receiver of the drag select and clear events; the holder recolours its
     * own card first and then calls it.
     */
    private ItemTouchHelperViewHolder mItemTouchHelperViewHolder;

    /**
     * mContext is the application context and is used for strings, colours and the generated
     * bitmaps, while mActivity is kept for looking up drawables by name.
     */
    public AdapterRoutineExercicesList( Activity c, List<Exercise> items, Routine routine, OnStartDragListener dragListener) {
        this.items = items;
        mActivity = c;
        mContext = mActivity.getApplicationContext();
        this.routine = routine;
        mDragStartListener = dragListener;
    }

    @Override
    public AdapterRoutineExercicesList.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_routine_exercice_list, parent, false);
        return new ItemViewHolder(view);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns a snapshot in the current order, including any drags, so a caller cannot change the
     * adapter's list through it.
     */
    public List<Exercise> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public void onBindViewHolder(final AdapterRoutineExercicesList.ItemViewHolder holder, int position) {
        final Exercise item = items.get(position);
        // The previous and next neighbours are null at the list's edges, and the superset checks
        // below rely on that.
        final Exercise previousItem = position > 0 ? items.get(position - 1) : null;
        final Exercise nextExercise = position < items.size() - 1 ? items.get(position + 1) : null;

        holder.txtTitle.setText(item.getName());
        if (item.getRoutineExercise() != null) {
            holder.txtDescription.setVisibility(View.VISIBLE);
            // Either link id being positive makes this a superset; for example, a next id of 7 and
            // a previous id of 0 still selects the superset label.
            String title = (
                (item.getRoutineExercise().getSuperSetsNextId() > 0 || item.getRoutineExercise().getSuperSetsPreviusId() > 0)
                    ? mContext.getString(R.string.str_superset)
                    : mContext.getString(R.string.str_set)
            );
            if(item.getTypeId() == App.GROUP_WEIGHT) {
                // Zero reps is shown as the no-stamina label instead of "0". For example, 3 sets
                // of 12 reps produce the set label, then 3, then the reps label, then 12.
                String reps = (item.getRoutineExercise().getReps() == 0 ? mContext.getString(R.string.str_no_stamina) : String.valueOf(item.getRoutineExercise().getReps()));
                holder.txtDescription.setText(title + " " + item.getRoutineExercise().getSets() + " " + mContext.getString(R.string.str_reps) + " " + reps);
            } else {
                // Exercises outside the weight group show only the set count, with no reps.
                holder.txtDescription.setText(title + " " + item.getRoutineExercise().getSets());
            }
        } else {
            holder.txtDescription.setVisibility(View.GONE);
        }
        // verify if exist superset; a row or neighbour without its routine exercise has no link
        if( previousItem != null && item.getRoutineExercise() != null && previousItem.getRoutineExercise() != null && item.getRoutineExercise().getSuperSetsPreviusId() > 0 && item.getRoutineExercise().getSuperSetsPreviusId() == previousItem.getRoutineExercise().getId() ) {
            holder.imageButtonSupersetDisableTop.setVisibility(View.VISIBLE);
        } else {
            holder.imageButtonSupersetDisableTop.setVisibility(View.INVISIBLE);
        }
        // The bottom link marker and the enable button are mutually exclusive: a confirmed link to
        // the next row shows the marker and hides the button.
        if( nextExercise != null && item.getRoutineExercise() != null && nextExercise.getRoutineExercise() != null && item.getRoutineExercise().getSuperSetsNextId() > 0 && item.getRoutineExercise().getSuperSetsNextId() == nextExercise.getRoutineExercise().getId() ) {
            holder.imageButtonSupersetDisableBotton.setVisibility(View.VISIBLE);
            holder.imageButtonSupersetEnable.setVisibility(View.INVISIBLE);
        } else {
            holder.imageButtonSupersetDisableBotton.setVisibility(View.INVISIBLE);
            holder.imageButtonSupersetEnable.setVisibility(View.VISIBLE);
        }
        // hide
        if (position == 0) holder.imageButtonSupersetDisableTop.setVisibility(View.GONE);
        if ((position+1) == items.size()) {
            holder.imageButtonSupersetDisableBotton.setVisibility(View.GONE);
            holder.imageButtonSupersetEnable.setVisibility(View.GONE);
        }
        // notes
        if ( item.getRoutineExercise() != null && !Util.isNullOrEmpty(item.getRoutineExercise().getNotes()) ) {
            holder.txtCreatedAt.setVisibility(View.VISIBLE);
            if ( !Util.isNullOrEmpty(item.getRoutineExercise().getNotes()) ) {
                holder.txtCreatedAt.setText(item.getRoutineExercise().getNotes());
            } else {
                holder.txtCreatedAt.setText("");
            }
        } else {
            holder.txtCreatedAt.setVisibility(View.GONE);
        }
        // The default thumbnail is a circle holding the name's first two initials, on a background
        // taken from BitmapUtil.materialColors using the item's colour.
        String letras = Util.getLetrasIniciais(item.getName(), 2);
        int background = BitmapUtil.materialColors.get(item.getColor());
        Bitmap bitmap = BitmapUtil.generateCircleBitmap(mContext, background, 50f, letras);
        holder.mImgThumbnail.setImageBitmap(bitmap);
        Log.i(TAG, "Out Name:" + item.getName() );

        if( !Util.isNullOrEmpty(item.getImage()) ) {
            String image = "thumb_" + item.getImage();
            Log.d(TAG, "===> " + image);
            // getIdentifier returns 0 when no drawable named "thumb_" plus the image exists, so in
            // that case the initials circle is kept.
            int resourceId = mActivity.getResources().getIdentifier(image , "drawable", mActivity.getPackageName());
            Log.d(TAG, "===> resourceId: " + resourceId);
            if( resourceId > 0 ) {
                holder.mImgThumbnail.setImageResource(resourceId);
            }
        }
        // verify if exist history exercise
        if(item.getHistoryExercises() != null && item.getRoutineExercise() != null) {
            Log.i(TAG, "HistoryExercise:" + item.getHistoryExercises().size() + " Sets:" + item.getRoutineExercise().getSets() + " Name:" + item.getName() );
            if( item.getHistoryExercises().size() >= item.getRoutineExercise().getSets() ) {
                holder.mImgThumbnail.setImageResource(R.drawable.bg_btn_oval_check_green);
            } else if ( item.getHistoryExercises().size() > 0 ) {
                holder.mImgThumbnail.setImageResource(R.drawable.bg_btn_oval_play_yellow);
            }
        }

        // Each bind replaces the handle's listener, so the drag always starts for the holder bound
        // last.
        holder.imageViewDragDrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so it still reaches other handlers.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Click targets are the whole card, the thumbnail, the edit button, the enable button and the
     * bottom link marker; the listener tells them apart by the view it receives.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtCreatedAt;
        private CardView cardViewInfo;
        private LinearLayout linearLayoutInfo;
        private ImageView mImgThumbnail;
        private ImageButton imageButtonEdit;
        private ImageView imageButtonSupersetEnable;
        private ImageView imageButtonSupersetDisableTop;
        private ImageView imageButtonSupersetDisableBotton;
        private ImageView imageViewDragDrop;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            mImgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
            imageViewDragDrop = (ImageView) itemView.findViewById(R.id.imageViewDragDrop);
            imageButtonSupersetEnable = (ImageView) itemView.findViewById(R.id.imageButtonSupersetEnable);
            imageButtonSupersetDisableTop = (ImageView) itemView.findViewById(R.id.imageButtonSupersetDisableTop);
            imageButtonSupersetDisableBotton = (ImageView) itemView.findViewById(R.id.imageButtonSupersetDisableBotton);
            imageButtonEdit = (ImageButton) itemView.findViewById(R.id.imageButtonEdit);
            txtCreatedAt = (TextView) itemView.findViewById(R.id.txtCreatedAt);
            linearLayoutInfo = (LinearLayout) itemView.findViewById(R.id.linearLayoutInfo);
            cardViewInfo = (CardView) itemView.findViewById(R.id.cardViewInfo);

            itemView.setOnClickListener(this);
            mImgThumbnail.setOnClickListener(this);
            imageButtonEdit.setOnClickListener(this);
            imageButtonSupersetEnable.setOnClickListener(this);
            imageButtonSupersetDisableBotton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCustomItemClickListener != null) {
                mCustomItemClickListener.onClick(v, getLayoutPosition());
            }
        }

        @Override
        public void onItemSelected() {
            // While a row is being dragged its card background is made transparent; onItemClear
            // puts the card view's dark background back.
            cardViewInfo.setCardBackgroundColor(Color.TRANSPARENT);
            if(mItemTouchHelperViewHolder != null) {
                mItemTouchHelperViewHolder.onItemSelected();
            }
        }

        @Override
        public void onItemClear() {
            cardViewInfo.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cardview_dark_background));
            if(mItemTouchHelperViewHolder != null) {
                mItemTouchHelperViewHolder.onItemClear();
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping matches a one-step move. For positions further apart, it exchanges two items
        // instead of shifting the ones between them, so the view is told of the second item's
        // move back to fromPosition too.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (Math.abs(fromPosition - toPosition) > 1) notifyItemMoved(fromPosition < toPosition ? toPosition - 1 : toPosition + 1, fromPosition);
        // The callback receives the original two positions after the list has already been
        // swapped.
        if(mCustomOnItemMove != null) mCustomOnItemMove.onMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Holds a single listener, so setting a new one replaces the previous one.
     */
    public void setOnItemClickListener(CustomOnClickListener customItemClickListener) {
        this.mCustomItemClickListener = customItemClickListener;
    }
    public void setOnItemMove(CustomOnItemMove mCustomOnItemMove) {
        this.mCustomOnItemMove = mCustomOnItemMove;
    }
    /**
     * Pass null to stop forwarding the drag select and clear events.
     */
    public void setItemTouchHelperViewHolder(ItemTouchHelperViewHolder mItemTouchHelperViewHolder) {
        this.mItemTouchHelperViewHolder = mItemTouchHelperViewHolder;
    }
}
