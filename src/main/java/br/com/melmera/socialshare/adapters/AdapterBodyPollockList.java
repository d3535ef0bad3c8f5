/*
 * Shows a list of body-composition records as rows of eleven text columns in an
 * UltimateRecyclerView adapter. onBindViewHolder uses the same header offset, black selection
 * highlight and one-time slide-in animation as the measurement list. It formats most values
 * through string resources passed to Util.fromHtml and shows a dash for non-positive values. The
 * whole bind sits inside a catch that prints the stack trace instead of throwing. The inner
 * ViewHolder moves selectedPos, asks the adapter to redraw the previous and new rows, and then
 * forwards clicks and long clicks to the registered listeners.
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
import br.com.melmera.socialshare.entities.BasicBodyPollock;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.CustomOnLongClickListener;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdapterBodyPollockList extends UltimateViewAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = AdapterBodyPollockList.class.getSimpleName();
    /**
     * Held by reference, so edits made to this list by its owner show after the adapter is
     * notified.
     */
    private final List<BasicBodyPollock> items;
    private CustomOnClickListener customOnClickListener;
    private CustomOnLongClickListener customLongClickListener;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Positions 0 to 5 never animate. After that, the threshold rises to the last animated
     * position, so each position slides in at most once per climb.
     */
    private int mLastPosition = 5;
    Context mContext;
    private final int ANIMATION_DURATION = 300;

    /**
     * Header-counting adapter position of the highlighted row. With selection enabled and no
     * header, row 0 starts out black.
     */
    private int selectedPos = 0;
    private boolean enableSelect = false;

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Stores the value without notifying, so no row is redrawn until it is next bound.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    /**
     * enable switches the black highlight on or off. When off, rows stay transparent though clicks
     * still move selectedPos.
     */
    public AdapterBodyPollockList(Context context, List<BasicBodyPollock> items, boolean enable) {
        this.items = items;
        this.mContext = context;
        this.enableSelect = enable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_body_pollock_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Takes a raw list index; the header offset used in binding is not applied here.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception while binding, such as a failed cast or a format mismatch, is printed and
        // swallowed. The row keeps whatever text it had reached, which for a recycled view may
        // still show an earlier record's values.
        try {
            // With a header, positions 1 to items.size() map to items at position-1 and position 0
            // is skipped. Without one, 0 to items.size()-1 map directly. For example, two records
            // plus a header bind positions 1 and 2.
            if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) && (customHeaderView == null || position > 0)) {
                final BasicBodyPollock item = items.get(customHeaderView != null ? position - 1 : position);

                // Compares header-counting adapter positions, the same numbering the click
                // handlers store.
                if (selectedPos == position && enableSelect) {
                    viewHolder.itemView.setBackgroundColor(Color.BLACK);
                } else {
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }

                long timeDiff = TimeUnit.MILLISECONDS.toDays(Util.getTimeStamp() * 1000L - item.getDate() * 1000L);

                String hour = Util.timeStampToTime(item.getDate());

                String str = mContext.getString(R.string.str_today);

                // Same-day records show the localized today text; others show their formatted
                // date. The time goes on a second line either way.
                String today = Util.timeStampToDateBr(Util.getTimeStamp());
                String date = Util.timeStampToDateBr(item.getDate());

                if (!today.equals(date))
                    str = Util.timeStampToDateBr(item.getDate());

                ((ViewHolder) viewHolder).texViewCol1.setText(str + "\n" + hour);

                // Age, weight, fat-percentage goal and height are turned into strings before
                // formatting. The other values go into their resource formats as they are, so each
                // resource's placeholders must accept those types or the format throws into the
                // catch above.
                if (item.getAge() > 0) {
                    ((ViewHolder) viewHolder).texViewCol2.setText(Util.fromHtml(mContext.getString(R.string.str_info_age
                            , String.valueOf(item.getAge()))));
                } else {
                    ((ViewHolder) viewHolder).texViewCol2.setText("-");
                }

                if (item.getWeight() > 0) {
                    ((ViewHolder) viewHolder).texViewCol3.setText(Util.fromHtml(mContext.getString(R.string.str_info_weight
                            , String.valueOf(item.getWeight()))));
                } else {
                    ((ViewHolder) viewHolder).texViewCol3.setText("-");
                }

                // Each column below shows a dash when its value is zero or negative.
                if (item.getBodyDensity() > 0) {
                    ((ViewHolder) viewHolder).texViewCol4.setText(Util.fromHtml(mContext.getString(R.string.str_d, item.getBodyDensity())));
                } else {
                    ((ViewHolder) viewHolder).texViewCol4.setText("-");
                }

                if (item.getFatPercentage() > 0) {
                    ((ViewHolder) viewHolder).texViewCol5.setText(Util.fromHtml(mContext.getString(R.string.str_g, item.getFatPercentage())));
                } else {
                    ((ViewHolder) viewHolder).texViewCol5.setText("-");
                }

                if (item.getMuscle() > 0) {
                    ((ViewHolder) viewHolder).texViewCol6.setText(Util.fromHtml(mContext.getString(R.string.str_mm, item.getMuscle())));
                } else {
                    ((ViewHolder) viewHolder).texViewCol6.setText("-");
                }

                if (item.getFatPercentageGoals() > 0) {
                    ((ViewHolder) viewHolder).texViewCol7.setText(Util.fromHtml(mContext.getString(R.string.str_info_fat_perc
                            , String.valueOf(item.getFatPercentageGoals()))));
                } else {
                    ((ViewHolder) viewHolder).texViewCol7.setText("-");
                }

                if (item.getHeight() > 0) {
                    ((ViewHolder) viewHolder).texViewCol8.setText(Util.fromHtml(mContext.getString(R.string.str_info_height
                            , String.valueOf(item.getHeight()))));
                } else {
                    ((ViewHolder) viewHolder).texViewCol8.setText("-");
                }

                if (item.getFat() > 0) {
                    ((ViewHolder) viewHolder).texViewCol9.setText(Util.fromHtml(mContext.getString(R.string.str_mg, item.getFat())));
                } else {
                    ((ViewHolder) viewHolder).texViewCol9.setText("-");
                }

                if (item.getMaximumWeight() > 0) {
                    ((ViewHolder) viewHolder).texViewCol10.setText(Util.fromHtml(mContext.getString(R.string.str_pi, item.getMaximumWeight())));
                } else {
                    ((ViewHolder) viewHolder).texViewCol10.setText("-");
                }

                // Zero counts as a loss goal. A negative value is a gain: it is multiplied by -1.0
                // and shown with the gain text, so -2.5 appears as 2.5. This column has no dash
                // fallback.
                if (item.getWeightLossGoals() >= 0) {
                    ((ViewHolder) viewHolder).texViewCol11.setText(Util.fromHtml(mContext.getString(R.string.str_obj_loss, item.getWeightLossGoals())));
                } else if (item.getWeightLossGoals() < 0) {
                    ((ViewHolder) viewHolder).texViewCol11.setText(Util.fromHtml(mContext.getString(R.string.str_obj_gain, item.getWeightLossGoals() * -1.0)));
                }
            }

            // Also runs for a header row that skipped the fill. Positions past mLastPosition start
            // the slide-in animators and raise the threshold; the rest go to ViewHelper.clear.
            int adapterPosition = position;
            if (adapterPosition > mLastPosition) {
                for (Animator anim : getAdapterAnimations(viewHolder.itemView, AdapterAnimationType.SlideInLeft)) {
                    anim.setDuration(ANIMATION_DURATION).start();
                    anim.setInterpolator(mInterpolator);
                }
                mLastPosition = adapterPosition;
            } else {
                ViewHelper.clear(viewHolder.itemView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts records only, without the header view.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Returns the base holder without column fields, so binding works only on holders created
        // by onCreateViewHolder.
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header holder is built and header binding is empty; any header comes from the
        // inherited customHeaderView.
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
     * Selection on click depends on this listener: with none set, taps leave selectedPos and the
     * highlight unchanged.
     */
    public void setOnItemClickListener(CustomOnClickListener listener) {
        this.customOnClickListener = listener;
    }

    public void setLongClickListener(CustomOnLongClickListener listener) {
        this.customLongClickListener = listener;
    }

    /**
     * Holds the eleven column views of one row and handles taps on it, sharing selectedPos and the
     * listeners with the enclosing adapter.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener, View.OnLongClickListener {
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

            // The whole row receives clicks and long clicks through this holder.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (customOnClickListener != null) {
                // Notifying the old row before updating selectedPos lets it rebind transparent.
                // The new row is notified afterwards and rebinds black.
                notifyItemChanged(selectedPos);

                selectedPos = getLayoutPosition();
                notifyItemChanged(selectedPos);

                // The position passed on counts a header if one is set.
                customOnClickListener.onClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (customLongClickListener != null) {
                // Moves the highlight the same way as a plain click before calling the long-click
                // listener.
                notifyItemChanged(selectedPos);

                selectedPos = getLayoutPosition();
                notifyItemChanged(selectedPos);

                customLongClickListener.onLongClick(view, getLayoutPosition());
                // True consumes the long press. With no listener, false leaves it unhandled.
                return true;
            }
            return false;
        }
    }
}
