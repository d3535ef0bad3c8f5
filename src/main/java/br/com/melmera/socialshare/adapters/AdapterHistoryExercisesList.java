/*
 * Shows a table of past exercise sets, one row per HistoryExercise, in six text columns whose
 * content depends on the item's group id. Rows are bound with the header-aware indexing of the
 * UltimateViewAdapter base. When enableSelect is true, the row at selectedPos is painted black. A
 * click moves selectedPos to the clicked row, rebinds the old and new rows so the highlight moves,
 * and then passes the click to the listener. With no listener set, clicks change nothing.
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

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdapterHistoryExercisesList extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = AdapterHistoryExercisesList.class.getSimpleName();
    private CustomOnClickListener mCustomItemClickListener;
    private final List<HistoryExercise> items;
    Context mContext;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Rows at positions up to 5 never animate, and each later row slides in once when it is first
     * bound.
     */
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;
    /**
     * Adapter position of the highlighted row, starting at the first position. It is compared with
     * the raw bind position, so with a header it counts the header row too.
     */
    private int selectedPos = 0;
    /**
     * When false, selectedPos still moves on clicks but every row is painted transparent.
     */
    private boolean enableSelect = false;


    public AdapterHistoryExercisesList(Context context, List<HistoryExercise> items, boolean enableSelect) {
        this.items = items;
        mContext = context;
        this.enableSelect = enableSelect;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        private TextView texViewCol1;
        private TextView texViewCol2;
        private TextView texViewCol3;
        private TextView texViewCol4;
        private TextView texViewCol5;
        private TextView texViewCol6;

        public ViewHolder(View view) {
            super(view);

            texViewCol1 = (TextView) view.findViewById(R.id.texViewCol1);
            texViewCol2 = (TextView) view.findViewById(R.id.texViewCol2);
            texViewCol3 = (TextView) view.findViewById(R.id.texViewCol3);
            texViewCol4 = (TextView) view.findViewById(R.id.texViewCol4);
            texViewCol5 = (TextView) view.findViewById(R.id.texViewCol5);
            texViewCol6 = (TextView) view.findViewById(R.id.texViewCol6);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The old row is rebound before selectedPos changes and the new row after, so the old
            // row loses its black background and the new one gains it.
            if (mCustomItemClickListener != null) {
                notifyItemChanged(selectedPos);
                selectedPos = getLayoutPosition();
                notifyItemChanged(selectedPos);
                mCustomItemClickListener.onClick(v, getLayoutPosition());
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_history_exercises_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Indexes items directly, without the header offset used when binding.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {

        // With a header, position 0 is skipped and items sit at 1 to items.size(). Without one,
        // items sit at 0 to items.size() - 1.
        if (pos < getItemCount() && (customHeaderView != null ? pos <= items.size() : pos < items.size()) && (customHeaderView == null || pos > 0)) {

            // Removes the header offset. With a header, position 2 shows items.get(1).
            HistoryExercise item = items.get(customHeaderView != null ? pos - 1 : pos);

            // Both colors are set on every bind, so a recycled view never keeps another row's
            // highlight.
            if(selectedPos == pos && enableSelect) {
                holder.itemView.setBackgroundColor(Color.BLACK);
            }else{
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            Long diffDays = TimeUnit.MILLISECONDS.toDays((Util.getTimeStamp()*1000L) - (item.getDate()*1000L));

            String time = Util.timeStampToTime(item.getDate());
            // The date column shows the str_today text when the item's formatted date equals
            // today's. Otherwise it shows the formatted date, with the time on a second line in
            // both cases.
            String date = mContext.getString(R.string.str_today);
            if(Util.timeStampToDateBr(Util.getTimeStamp()).equals( Util.timeStampToDateBr(item.getDate())) == false){
                date = Util.timeStampToDateBr(item.getDate());
            }
            ((ViewHolder) holder).texViewCol1.setText(date + "\n" + time);
            ((ViewHolder) holder).texViewCol2.setText(String.valueOf(item.getSet()));

            //Grupo de musculos - Musculacao
            if(item.getGroupId() == App.GROUP_WEIGHT)
            {
                // For group 1, zero reps shows the str_no_stamina text instead of 0. Columns 3 and
                // 4 are shown again, since a recycled holder may come from a group 2 or 3 row.
                ((ViewHolder) holder).texViewCol3.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).texViewCol4.setVisibility(View.VISIBLE);
                String reps = item.getReps() == 0 ? mContext.getString(R.string.str_no_stamina) : String.valueOf(item.getReps());
                ((ViewHolder) holder).texViewCol3.setText(reps);

                // Formats the weight through the str_weight_unit resource, so the unit and number
                // format come from that string.
                String weight = mContext.getString(R.string.str_weight_unit, item.getWeight());
                ((ViewHolder) holder).texViewCol4.setText(weight);
                ((ViewHolder) holder).texViewCol5.setText(String.valueOf(item.getPump()));
                ((ViewHolder) holder).texViewCol6.setText(String.valueOf(item.getDifficulty()));

            }
            //Grupo de musculos - Funcional
            else if(item.getGroupId() == App.GROUP_CARDIO_DURATION){
                ((ViewHolder) holder).texViewCol3.setVisibility(View.GONE);
                ((ViewHolder) holder).texViewCol4.setVisibility(View.GONE);

                // The duration is formatted through the str_time_unit resource.
                String duration = mContext.getString(R.string.str_time_unit, item.getDuration());
                ((ViewHolder) holder).texViewCol5.setText(duration);

                ((ViewHolder) holder).texViewCol6.setText(String.valueOf(item.getDifficulty()));

            }
            //Grupo de musculos - Aeróbico
            else if(item.getGroupId() == App.GROUP_CARDIO_DISTANCE_SPEED){
                ((ViewHolder) holder).texViewCol3.setVisibility(View.GONE);

                // Group 3 hides column 3 and shows distance and speed in columns 4 and 5. Column 4
                // is shown again, since a recycled holder may come from a group 2 row.
                ((ViewHolder) holder).texViewCol4.setVisibility(View.VISIBLE);
                // Distance and speed are formatted through the str_length_unit and
                // str_length_unit_hour resources. Column 5 is not hidden in any group, so it only
                // has its text replaced.
                String distance = mContext.getString(R.string.str_length_unit, item.getDistance());
                ((ViewHolder) holder).texViewCol4.setText(distance);

                String speed = mContext.getString(R.string.str_length_unit_hour, item.getSpeed());
                ((ViewHolder) holder).texViewCol5.setText(speed);

                ((ViewHolder) holder).texViewCol6.setText(String.valueOf(item.getDifficulty()));

            }

        }

        // Slides in rows bound past the furthest position seen so far, then records that position.
        // Rebinding an earlier or equal position clears any leftover animation state from the
        // recycled view.
        if (pos > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            mLastPosition = pos;
        } else {
            ViewHelper.clear(holder.itemView);
        }
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts history items only, and the base adapter adds any header or footer rows to this
        // count.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }


    /**
     * Until a listener is set, taps neither move the selection nor report anything.
     */
    public void setOnItemClickListener(final CustomOnClickListener mItemClickListerner) {
        this.mCustomItemClickListener = mItemClickListerner;
    }


}
