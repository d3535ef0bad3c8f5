/*
 * Shows body measurement records as rows of columns (date and time, weight, fat, water, muscle) in
 * a recycler view and tracks one selected row. onBindViewHolder maps the adapter position past an
 * optional header to a record, formats each column and, when selection is enabled, paints the
 * selected row black. The inner ViewHolder handles clicks and long clicks: each moves selectedPos
 * to the tapped row, redraws the old and new rows, then calls the listener set through
 * setOnItemClickListener or setLongClickListener. The selection moves only while the matching
 * listener is set.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.BasicBodyData;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.CustomOnLongClickListener;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdapterBodyDataList extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    // Keeps track of the context
    Context mContext;

    // Define the listener object
    private CustomOnClickListener customOnClickListener;
    /**
     * Set through setLongClickListener; while null, long presses are not consumed and do not move
     * the selection.
     */
    private CustomOnLongClickListener customLongClickListener;


    private final List<BasicBodyData> items;
    private static final String TAG = "AdapterBodyDataList";
    /**
     * When false, no row is ever highlighted, though selectedPos is still updated on clicks.
     */
    private boolean enableSelect = false;


    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    /**
     * Adapter position of the highlighted row, including any header shift; the default 0 marks the
     * first row when there is no header.
     */
    private int selectedPos = 0;

    public AdapterBodyDataList(Context context, List<BasicBodyData> items, boolean enableSelect) {
        this.items = items;
        this.mContext = context;
        this.enableSelect = enableSelect;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_body_data_list, parent, false);
        return new ViewHolder(itemView);

    }

    /**
     * Indexes items directly, without the header shift applied in onBindViewHolder.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Same header-offset guard as the backup list: with a header, position 0 and positions
        // above items.size() are skipped and position p reads items[p-1]; without one, position p
        // reads items[p].
        if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) && (customHeaderView == null || position > 0)) {

            BasicBodyData itemCurrent = items.get(customHeaderView != null ? position - 1 : position);

            // Both branches set the color, so a recycled view never keeps the black highlight of a
            // row it showed before.
            if (selectedPos == position && enableSelect) {
                holder.itemView.setBackgroundColor(Color.BLACK);
            } else holder.itemView.setBackgroundColor(Color.TRANSPARENT);

            TimeUnit.MILLISECONDS.toDays(Util.getTimeStamp() * 1000L - itemCurrent.getDate() * 1000L);

            final String time = Util.timeStampToTime(itemCurrent.getDate());
            final String today = mContext.getString(R.string.str_today);
            // Compares the formatted day of now with the record's day; a record from the same day
            // shows the today label instead of its date, so a reading taken this morning shows the
            // today label with its time on the next line.
            final String date = !Util.timeStampToDateBr(Util.getTimeStamp()).equals(Util.timeStampToDateBr(itemCurrent.getDate())) ?
                    Util.timeStampToDateBr(itemCurrent.getDate()) : today;

            ((ViewHolder) holder).texViewCol1.setText(date + "\n" + time);

            // Zero or negative values show a dash, so an unmeasured field reads as missing rather
            // than as 0.
            if (itemCurrent.getWeight() > 0) {
                ((ViewHolder) holder).texViewCol2.setText(mContext.getString(R.string.str_weight_unit, itemCurrent.getWeight()));
            } else {
                ((ViewHolder) holder).texViewCol2.setText("-");
            }

            // Fat and water get a percent sign appended, while weight and muscle go through the
            // str_weight_unit format string.
            if (itemCurrent.getFat() > 0) {
                ((ViewHolder) holder).texViewCol3.setText(itemCurrent.getFat() + " %");
            } else {
                ((ViewHolder) holder).texViewCol3.setText("-");
            }

            if (itemCurrent.getWater() > 0) {
                ((ViewHolder) holder).texViewCol4.setText(itemCurrent.getWater() + " %");
            } else {
                ((ViewHolder) holder).texViewCol4.setText("-");
            }
            if (itemCurrent.getMuscle() > 0) {
                ((ViewHolder) holder).texViewCol5.setText(mContext.getString(R.string.str_weight_unit, itemCurrent.getMuscle()));
            } else {
                ((ViewHolder) holder).texViewCol5.setText("-");
            }
            ((ViewHolder) holder).texViewCol6.setText(" - ");
            ((ViewHolder) holder).texViewCol6.setVisibility(View.GONE);

        }


        // Same slide-in rule as the backup list: positions up to 5 stay static and each higher
        // position animates once, the first time it is bound past the highest animated position.
        if (position > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            mLastPosition = position;
        } else {
            ViewHelper.clear(holder.itemView);
        }

    }


    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }


    /**
     * Non-static so its click handlers can read and change selectedPos, call notifyItemChanged and
     * reach the adapter's listeners.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener, View.OnLongClickListener {


        private TextView texViewCol1;
        private TextView texViewCol2;
        private TextView texViewCol3;
        private TextView texViewCol4;
        private TextView texViewCol5;
        private TextView texViewCol6;

        public ViewHolder(final View itemView) {
            super(itemView);
            texViewCol1 = (TextView) itemView.findViewById(R.id.texViewCol1);
            texViewCol2 = (TextView) itemView.findViewById(R.id.texViewCol2);
            texViewCol3 = (TextView) itemView.findViewById(R.id.texViewCol3);
            texViewCol4 = (TextView) itemView.findViewById(R.id.texViewCol4);
            texViewCol5 = (TextView) itemView.findViewById(R.id.texViewCol5);
            texViewCol6 = (TextView) itemView.findViewById(R.id.texViewCol6);
            // The holder itself handles clicks and long presses on the whole row.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(final View view) {

            if (customOnClickListener != null) {
                // Redraw the previously selected row to drop its highlight, then the newly
                // selected one to add it; both are layout positions, the same kind of position
                // bind compares against.
                notifyItemChanged(selectedPos);
                selectedPos = getLayoutPosition();
                notifyItemChanged(selectedPos);

                // The listener gets the layout position, which includes the header shift, not an
                // index into items.
                customOnClickListener.onClick(view, getLayoutPosition());
            }
        }

        public boolean onLongClick(final View view) {
            if (customLongClickListener != null) {
                notifyItemChanged(selectedPos);
                selectedPos = getLayoutPosition();
                notifyItemChanged(selectedPos);
                customLongClickListener.onLongClick(view, getLayoutPosition());
                // Returning true consumes the long press, so no ordinary click follows it;
                // returning false leaves it unhandled.
                return true;
            } else {
                return false;
            }
        }

    }


    public void setOnItemClickListener(CustomOnClickListener customOnClickListener) {
        this.customOnClickListener = customOnClickListener;
    }

    public void setLongClickListener(CustomOnLongClickListener customLongClickListener) {
        this.customLongClickListener = customLongClickListener;
    }

}
