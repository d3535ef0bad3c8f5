/*
 * Shows a list of body-measurement records as rows of thirteen text columns in an
 * UltimateRecyclerView adapter. onCreateViewHolder inflates each row and the inner ViewHolder
 * finds its columns. onBindViewHolder fills the columns from the matching record, shifting the
 * index by one when a header view is set, and slides in rows further down than any shown so far.
 * Clicks and long clicks move the shared selectedPos and ask the adapter to redraw the old and new
 * rows so the black highlight follows. They then pass the position to the listener set through
 * setOnItemClickListener or setLongClickListener.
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
import br.com.melmera.socialshare.entities.BasicBodyMeasurements;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.CustomOnLongClickListener;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdapterBodyMeasurementList extends UltimateViewAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterBodyMeasurementList.class.getSimpleName();
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear once the
     * adapter is notified.
     */
    private final List<BasicBodyMeasurements> items;
    private CustomOnClickListener customOnClickListener;
    private CustomOnLongClickListener customLongClickListener;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Rows at positions 0 to 5 never animate. The threshold then rises to each newly animated
     * position, so scrolling back up does not replay the slide.
     */
    private int mLastPosition = 5;
    Context mContext;
    private final int ANIMATION_DURATION = 300;

    /**
     * Adapter position of the highlighted row, counting a header if one is set. It starts at 0, so
     * with selection enabled and no header, the first row is black before any click.
     */
    private int selectedPos = 0;
    /**
     * When false, every bound row is transparent, though clicks still update selectedPos.
     */
    private boolean enableSelect = false;

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Only stores the value and redraws nothing, so the highlight moves when the affected rows are
     * next bound.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    /**
     * selected turns the black highlight on or off for the whole adapter.
     */
    public AdapterBodyMeasurementList(Context context, List<BasicBodyMeasurements> items, boolean selected) {
        this.items = items;
        this.mContext = context;
        this.enableSelect = selected;
    }

    @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.adapter_body_measurement_list, parent, false);
            return new ViewHolder(view);
        }

    /**
     * Indexes items directly with no header shift, so the argument is a list index rather than an
     * adapter position.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Fills the row only when position maps to a record. With a header, positions 1 to
        // items.size() are valid and position 0 is skipped; without one, 0 to items.size()-1 are
        // valid. For example, with three records and a header, position 3 binds items.get(2).
        if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) && (customHeaderView == null || position > 0)) {
            final BasicBodyMeasurements item = items.get(customHeaderView != null ? position - 1 : position);

            // Compares adapter positions, so selectedPos must use the same header-counting
            // numbering as getLayoutPosition in the click handlers.
            if (selectedPos == position && enableSelect) {
                viewHolder.itemView.setBackgroundColor(Color.BLACK);
            } else{
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            long timeDiff = TimeUnit.MILLISECONDS.toDays(Util.getTimeStamp()*1000L - item.getDate()*1000L);

            String hour = Util.timeStampToTime(item.getDate());

            String str = mContext.getString(R.string.str_today);

            // Both instants are formatted the same way and compared as strings. A record from the
            // current calendar day shows the localized today text, any other shows its formatted
            // date, and the time follows on a second line.
            String today = Util.timeStampToDateBr(Util.getTimeStamp());
            String date  = Util.timeStampToDateBr(item.getDate());

            if(!today.equals(date))
                str = Util.timeStampToDateBr(item.getDate());

            ViewHolder holder = (ViewHolder) viewHolder;

            holder.texViewCol1.setText( str + "\n" + hour );

            // Zero or negative means no value and shows a dash. The paired columns below keep
            // their E:/D: prefix even when empty.
            if(item.getChest() > 0){
                holder.texViewCol2.setText( item.getChest() + "cm") ;
            }else{
                holder.texViewCol2.setText( "-" ) ;
            }

            if(item.getBicepsLeft() > 0){
                holder.texViewCol3.setText( "E:" + item.getBicepsLeft() + "cm" ) ;
            }else{
                holder.texViewCol3.setText( "E: -" ) ;
            }

            if(item.getBicepsRight() > 0){
                holder.texViewCol4.setText( "D:" + item.getBicepsRight() + "cm") ;
            }else{
                holder.texViewCol4.setText( "D: -" ) ;
            }

            if(item.getForearmsLeft() > 0){
                holder.texViewCol5.setText( "E:" + item.getForearmsLeft() + "cm" ) ;
            }else{
                holder.texViewCol5.setText( "E: -" ) ;
            }

            if(item.getForearmsRight() > 0){
                holder.texViewCol6.setText( "D:" + item.getForearmsRight() + "cm") ;
            }else{
                holder.texViewCol6.setText( "D: -" ) ;
            }

            if(item.getThighsLeft() > 0){
                holder.texViewCol7.setText( "E:" + item.getThighsLeft() + "cm" ) ;
            }else{
                holder.texViewCol7.setText( "E: -" ) ;
            }

            if(item.getThighsRight() > 0){
                holder.texViewCol8.setText( "D:" + item.getThighsRight() + "cm") ;
            }else{
                holder.texViewCol8.setText( "D: -" ) ;
            }

            if(item.getCalfLeft() > 0){
                holder.texViewCol9.setText( "E:" + item.getCalfLeft() + "cm" ) ;
            }else{
                holder.texViewCol9.setText( "E: -" ) ;
            }

            if(item.getCalfRight() > 0){
                holder.texViewCol10.setText( "D:" + item.getCalfRight() + "cm") ;
            }else{
                holder.texViewCol10.setText( "D: -" ) ;
            }

            if(item.getWaist() > 0){
                holder.texViewCol11.setText( item.getWaist() + "cm" ) ;
            }else{
                holder.texViewCol11.setText( "-" ) ;
            }

            if(item.getButt() > 0){
                holder.texViewCol12.setText( item.getButt() + "cm" ) ;
            }else{
                holder.texViewCol12.setText( "-" ) ;
            }

            // The thirteenth column gets a placeholder and is hidden with GONE, so it takes no
            // space in the row.
            holder.texViewCol13.setText( " - " ) ;
            holder.texViewCol13.setVisibility(View.GONE);
        }

        // Runs for every position, including a header row that skipped the fill above.
        int adapterPosition = position;
        // Each position past mLastPosition slides in once. For example, after position 8 animates,
        // rebinding any position up to 8 goes to ViewHelper.clear instead of starting the
        // animators.
        if (adapterPosition > mLastPosition) {
            for (Animator anim : getAdapterAnimations(viewHolder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            mLastPosition = adapterPosition;
        } else {
            ViewHelper.clear(viewHolder.itemView);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts records only; the header view is not part of this number.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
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


    /**
     * Clicks also drive selection. Without a listener, taps neither move selectedPos nor redraw
     * rows.
     */
    public void setOnItemClickListener(CustomOnClickListener listener){
        this.customOnClickListener = listener;
    }

    public void setLongClickListener(CustomOnLongClickListener listener){
        this.customLongClickListener = listener;
    }

    /**
     * Holds the column views of one inflated row and handles taps on it. As an inner class it
     * reads and writes the adapter's selectedPos and listeners.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private TextView texViewCol1;
        private TextView texViewCol2;
        private TextView texViewCol3;
        private TextView texViewCol4;
        private TextView texViewCol5;
        private TextView texViewCol6;
        private TextView texViewCol7;
        private TextView texViewCol8;
        private TextView texViewCol9;
        private TextView texViewCol10;
        private TextView texViewCol11;
        private TextView texViewCol12;
        private TextView texViewCol13;

        public ViewHolder(View view) {
            super(view);
            texViewCol1 = (TextView) view.findViewById(R.id.texViewCol1);
            texViewCol2 = (TextView) view.findViewById(R.id.texViewCol2);
            texViewCol3 = (TextView) view.findViewById(R.id.texViewCol3);
            texViewCol4 = (TextView) view.findViewById(R.id.texViewCol4);
            texViewCol5 = (TextView) view.findViewById(R.id.texViewCol5);
            texViewCol6 = (TextView) view.findViewById(R.id.texViewCol6);
            texViewCol7 = (TextView) view.findViewById(R.id.texViewCol7);
            texViewCol8 = (TextView) view.findViewById(R.id.texViewCol8);
            texViewCol9 = (TextView) view.findViewById(R.id.texViewCol9);
            texViewCol10 = (TextView) view.findViewById(R.id.texViewCol10);
            texViewCol11 = (TextView) view.findViewById(R.id.texViewCol11);
            texViewCol12 = (TextView) view.findViewById(R.id.texViewCol12);
            texViewCol13 = (TextView) view.findViewById(R.id.texViewCol13);
            // The holder receives both clicks and long clicks anywhere on the row.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (customOnClickListener != null) {
                // The old row is notified before selectedPos changes, so it rebinds transparent,
                // and the new row then rebinds black. For example, tapping row 4 while row 2 is
                // selected redraws rows 2 and 4.
                notifyItemChanged(selectedPos);

                selectedPos = getLayoutPosition();
                notifyItemChanged(selectedPos);


                // The position passed on counts the header if one is set, so a listener indexing
                // items must subtract it.
                customOnClickListener.onClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (customLongClickListener != null) {
                // Moves the highlight exactly as a plain click does before calling the long-click
                // listener.
                notifyItemChanged(selectedPos);

                selectedPos = getLayoutPosition();
                notifyItemChanged(selectedPos);

                customLongClickListener.onLongClick(view, getLayoutPosition());
                // True consumes the long press. Without a listener the method returns false and
                // leaves the press unhandled.
                return true;
            }
            return false;
        }
    }
}
