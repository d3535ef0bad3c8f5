/*
 * Shows a list of muscle groups in a RecyclerView and lets a text query narrow it. The adapter
 * keeps two lists: the full list passed in, and the shown list, which starts as the same list.
 * Binding, item count, getItem and click positions all read the shown list. The filter builds a
 * new shown list from the full one, and publishResults swaps it in and redraws every row. Row
 * clicks are passed to a listener registered with setOnItemClickListener, together with the row's
 * position in the shown list.
 */
package br.com.melmera.socialshare.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.utils.BitmapUtil;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.Util;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class AdapterMuscleGroupList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final String TAG = AdapterMuscleGroupList.class.getSimpleName();
    Activity mActivity;
    Context mContext;
    private final int ANIMATION_DURATION = 300; // in milliseconds
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 5;
    /**
     * Full list; the filter reads it as the source for every query and never changes it.
     */
    private final List<MuscleGroup> items;
    /**
     * List currently displayed; publishResults replaces it, so every position used by this adapter
     * refers to this list.
     */
    private List<MuscleGroup> filteredArrayItens;
    private MuscleGroupFilter muscleGroupFilter;
    private CustomOnClickListener mCustomItemClickListener;

    public AdapterMuscleGroupList(Activity activity, List<MuscleGroup> items) {
        this.items = items;
        this.filteredArrayItens = items;
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    /**
     * Indexes the shown list, so a position from a click listener maps to the row that was tapped
     * even after filtering.
     */
    public Object getItem(int position) {
        return filteredArrayItens.get(position);
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as empty instead of throwing.
        return (null != filteredArrayItens ? filteredArrayItens.size() : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_musclegroup_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final MuscleGroup item = filteredArrayItens.get(position);
            // A null entry is skipped and its row is left as it is.
            if (item != null) {
                ((ViewHolder) holder).txtTitle.setText(item.getName());
                ((ViewHolder) holder).txtDescription.setVisibility(View.GONE);
                ((ViewHolder) holder).txtCreatedAt.setVisibility(View.GONE);
                if (!Util.isNullOrEmpty(item.getImage())) {
                    // The image string is looked up by name as a drawable resource in the app's
                    // own package.
                    int drawableResource = mActivity.getResources().getIdentifier(item.getImage(), "drawable", mActivity.getPackageName());
                    ((ViewHolder) holder).mImgThumbnail.setImageResource(drawableResource);
                } else {
                    // With no image name, the thumbnail is a circle bitmap drawn with text from
                    // Util.getLetrasIniciais(name, 2), on the materialColors entry selected by the
                    // item's color index.
                    String initials = Util.getLetrasIniciais(item.getName(), 2);
                    int backgroundColor = BitmapUtil.materialColors.get(item.getColor());
                    Bitmap resizedBitmap = BitmapUtil.generateCircleBitmap(mContext, backgroundColor, 50f, initials);
                    ((ViewHolder) holder).mImgThumbnail.setImageBitmap(resizedBitmap);
                }
            }
        } catch (Exception e) {
            // Any failure while binding one row is printed and logged, so the rest of the list
            // still binds.
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * The holder reads this field at click time, so a listener set after rows exist still takes
     * effect.
     */
    public void setOnItemClickListener(CustomOnClickListener mCustomItemClickListener) {
        this.mCustomItemClickListener = mCustomItemClickListener;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every query.
        if (muscleGroupFilter == null) {
            muscleGroupFilter = new MuscleGroupFilter();
        }
        return muscleGroupFilter;
    }

    private class MuscleGroupFilter extends Filter {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            final FilterResults oReturn = new FilterResults();
            final List<MuscleGroup> results = new ArrayList<>();
            // A null or empty query returns the full list itself, which restores the unfiltered
            // view.
            if (constraint != null && constraint.length() > 0) {

                for (MuscleGroup objeto : items) {
                    // Both the name and the query are lowercased and passed through
                    // Util.removeAccents, so case does not affect a match.
                    String textoBd = Util.removeAccents(objeto.getName().toLowerCase());
                    String stringInformada = Util.removeAccents(constraint.toString().toLowerCase());
                    // Example: the query "back up" splits into "back" and "up", and both occur in
                    // "upper back", so that item matches. The query "back leg" fails on "leg".
                    String[] chunks = stringInformada.split(" ");

                    // an item matches only if every word of the query is in its name
                    boolean encontrou = false;
                    for (String chunk : chunks) {
                        if (textoBd.contains(chunk)) {
                            encontrou = true;
                        } else {
                            // The first missing word decides the result, so the remaining words
                            // are not checked.
                            encontrou = false;
                            break;
                        }
                    }
                    if (encontrou) {
                        results.add(objeto);
                    }
                }
                oReturn.count = results.size();
                oReturn.values = results;
            } else {
                oReturn.count = items.size();
                oReturn.values = items;
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs after filtering finishes. It swaps the shown list and redraws all rows.
            filteredArrayItens = (ArrayList<MuscleGroup>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views once per inflated row and makes the whole row clickable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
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
                // The layout position indexes the shown list, so the listener can pass it to
                // getItem.
                mCustomItemClickListener.onClick(v, getLayoutPosition());
            }
        }
    }
}
