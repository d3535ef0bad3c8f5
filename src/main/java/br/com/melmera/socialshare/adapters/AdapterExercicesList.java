/*
 * Shows a list of exercises as cards and lets an Android Filter narrow it. The constructor keeps
 * the full list in items and points filteredArrayItens at that same list. getItem, getItemCount,
 * getItemPosition and onBindViewHolder all read filteredArrayItens, so every position refers to
 * the list as currently filtered. ExerciceTypeFilter builds a new sorted list from items, and
 * publishResults swaps that list in and redraws. muscleGroupId has to be set before an
 * empty-constraint filter runs for it to have any effect.
 */
package br.com.melmera.socialshare.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.ExerciseComparator;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.utils.BitmapUtil;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterExercicesList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final String TAG = AdapterExercicesList.class.getSimpleName();
    private CustomOnClickListener mCustomItemClickListener;
    private ExerciceTypeFilter exerciceTypeFilter;
    /**
     * Full, unfiltered source list. The filter always reads from this list and never from
     * filteredArrayItens, so each search starts again from every exercise.
     */
    private final List<Exercise> items;
    /**
     * List that is actually displayed. It is the same object as items until the first
     * publishResults replaces it with a new list.
     */
    private List<Exercise> filteredArrayItens;
    Context mContext;
    Activity mActivity;
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;
    private int selectedPos = 0;
    /**
     * Muscle group used only by the empty-constraint branch of the filter; 0 or a negative value
     * keeps every exercise.
     */
    int muscleGroupId = 0;

    public AdapterExercicesList(Activity activity, List<Exercise> items) {
        this.items = items;
        this.filteredArrayItens = items;
        mActivity = activity;
        // The application context is used for strings and bitmap generation, while the activity is
        // kept for resource lookups by name.
        mContext = activity.getApplicationContext();

    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_exercices_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtTitle;
        private TextView txtDescription;
        private ImageView mImgThumbnail;
        private ImageView imageViewFormaPerfeita;
        private TextView txtCreatedAt;
        private CardView cardViewInfo;

        public ViewHolder(View view) {
            super(view);

            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            mImgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            imageViewFormaPerfeita = (ImageView) view.findViewById(R.id.imageViewFormaPerfeita);
            txtCreatedAt = (TextView) view.findViewById(R.id.txtCreatedAt);
            cardViewInfo = (CardView) view.findViewById(R.id.cardViewInfo);
            view.setOnClickListener(this);
        }

        /**
         * Reports the row's layout position, which indexes filteredArrayItens, so getItem on that
         * position returns the tapped exercise.
         */
        @Override
        public void onClick(View v) {
            if(mCustomItemClickListener != null) {
                mCustomItemClickListener.onClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * The position must come from the displayed list; it can differ from the exercise's index in
     * items once a filter has been applied.
     */
    public Exercise getItem(int position) {
        return filteredArrayItens.get(position);
    }

    /**
     * Finds a position by comparing ids. If item is null or no id matches, the loop runs to the
     * end and returns the list size, for example 4 for a list of 4 exercises.
     */
    public int getItemPosition(Exercise item) {
        int i = 0;
        for (Exercise exercise : filteredArrayItens) {
            if (item != null && item.getId() == exercise.getId()) {
                break;
            }
            i++;
        }
        Log.d(TAG, "getItemPosition:" + i);
        return i;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != filteredArrayItens ? filteredArrayItens.size() : 0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is logged and reported, and the holder keeps whatever it
        // showed before.
        try {
            Exercise item = filteredArrayItens.get(position);
            if (item != null) {
                ((ViewHolder) holder).txtTitle.setText(item.getName());
                ((ViewHolder) holder).txtDescription.setVisibility(View.GONE);

                // A positive count means the exercise is already in a routine, so the note is
                // shown. Otherwise it is hidden so a recycled row does not keep it.
                if (item.getCountAddedRoutine() > 0) {
                    ((ViewHolder) holder).txtCreatedAt.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).txtCreatedAt.setText(mContext.getString(R.string.str_exercise_already_added));
                } else {
                    ((ViewHolder) holder).txtCreatedAt.setVisibility(View.GONE);
                }

                // The description shows the first muscle group's name. It was hidden above, so an
                // exercise with no groups leaves it hidden.
                if (item.getMuscleGroups().size() > 0) {
                    ((ViewHolder) holder).txtDescription.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).txtDescription.setText(item.getMuscleGroups().get(0).getName());
                }

                // Two initials from the name, drawn on a circle whose color comes from
                // BitmapUtil.materialColors for the item's color, serve as the fallback thumbnail.
                String letras = Util.getLetrasIniciais(item.getName(), 2);
                int resId = BitmapUtil.materialColors.get(item.getColor());
                Bitmap bitmap = BitmapUtil.generateCircleBitmap(mContext, resId, 50, letras);

                // A non-empty image name is looked up as a drawable named with the thumb_ prefix,
                // found by name at run time.
                if(Util.isNullOrEmpty(item.getImage()) == false) {
                    String imageName = "thumb_" + item.getImage();
                    Log.d(TAG, "===> " + imageName);
                    int resourceId = mActivity.getResources().getIdentifier(imageName, "drawable", mActivity.getPackageName());
                    Log.d(TAG, "===> resourceId: " + resourceId);
                    ((ViewHolder) holder).mImgThumbnail.setImageResource(resourceId);
                    if (resourceId == 0) {
                        // No such drawable: the initials bitmap is shown instead of a blank image.
                        ((ViewHolder) holder).mImgThumbnail.setImageBitmap(bitmap);
                    }
                }else{
                    ((ViewHolder) holder).mImgThumbnail.setImageBitmap(bitmap);
                }

                // Local exercises show the extra badge, and any other exercise hides it.
                if (item.isLocal()) {
                    ((ViewHolder) holder).imageViewFormaPerfeita.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).imageViewFormaPerfeita.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    public void setOnItemClickListener(final CustomOnClickListener mItemClickListerner) {
        this.mCustomItemClickListener = mItemClickListerner;
    }

    public int getMuscleGroupId() {
        return muscleGroupId;
    }

    public void setMuscleGroupId(int muscleGroupId) {
        this.muscleGroupId = muscleGroupId;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so later calls return the same filter.
        if (exerciceTypeFilter == null) {
            exerciceTypeFilter = new ExerciceTypeFilter();
        }
        return exerciceTypeFilter;
    }


    /**
     * Classe utilizada para filtrar exercícios
     */
    private class ExerciceTypeFilter extends Filter {

        protected ExerciceTypeFilter() {

        }

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            if (constraint != null && constraint.length() > 0) {
                ArrayList<Exercise> fll = new ArrayList<Exercise>();
                // Lower-casing the text and removing accents from both the term and the names
                // makes the match ignore case and accents.
                String mTerm = constraint.toString().toLowerCase();
                String filterString = Util.removeAccents(mTerm);

                for(Exercise s : items) {
                    String sLow = Util.removeAccents(s.getName().toLowerCase());
                    // Reads the first muscle group; an exercise without one is matched by its name only.
                    String sLowDesc = s.getMuscleGroups() != null && s.getMuscleGroups().size() > 0
                            ? Util.removeAccents(s.getMuscleGroups().get(0).getName().toLowerCase()) : "";

                    boolean isValid = false;
                    // Every space-separated term must appear in the name. For "supino reto",
                    // "supino reto inclinado" matches but "supino inclinado" does not. Repeated
                    // spaces yield empty terms, and an empty term matches anything.
                    for (String term : filterString.split(" ")) {
                        isValid = sLow.contains(term);
                        if (isValid == false) {
                            break;
                        }
                    }

                    // If the name fails, the same all-terms test is run against the first muscle
                    // group's name, so a search for a group's name lists its exercises.
                    if (isValid == false) {
                        for (String term : filterString.split(" ")) {
                            isValid = sLowDesc.contains(term);
                            if (isValid == false) {
                                break;
                            }
                        }
                    }

                    if (isValid) {
                        fll.add(s);
                    }


                }
                //then sort the results before returning
                Collections.sort(fll, new ExerciseComparator());
                filterResults.count = fll.size();
                filterResults.values = fll;
            } else {

                Log.d(TAG, "FilterResults: Clear list");

                // An empty or null constraint restores the list, limited to exercises that have
                // muscleGroupId among their groups.
                ArrayList<Exercise> fll = new ArrayList<Exercise>();

                //verificar se o exercicio é do grupo de musculos
                for(Exercise s : items) {
                    boolean isValid = true;

                    // An exercise with a null group list is kept even when a group is selected,
                    // because the check only runs when the list is non-null.
                    if(s.getMuscleGroups() != null && muscleGroupId > 0) {
                        isValid = false;
                        //verificar se o exercicio pertence ao grupo de musculos
                        for (MuscleGroup muscleGroup : s.getMuscleGroups()) {
                            if (muscleGroup.getId() == muscleGroupId) {
                                Log.d(TAG, "FilterResults - muscleGroupId:"+muscleGroupId);
                                isValid = true;
                                break;
                            }
                        }
                    }

                    if (isValid) {
                        fll.add(s);
                    }

                }
                //then sort the results before returning
                Collections.sort(fll, new ExerciseComparator());
                filterResults.count = fll.size();
                filterResults.values = fll;
            }
            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list and redraws the whole list, so earlier positions no
            // longer refer to the same exercises.
            filteredArrayItens = (ArrayList<Exercise>) results.values;
            notifyDataSetChanged();
        }

    }
}
