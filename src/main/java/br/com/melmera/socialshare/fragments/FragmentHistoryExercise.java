/*
 * Shows one exercise's logged history as a list and, when there is no history, an animated image
 * of the exercise in its place. onCreateView reads the exercise and routine from the fragment
 * arguments, binds the views, labels the column headers for the exercise type and then calls
 * updateView. updateView queries HistoryExercisesDAO, chooses between the list and the image, and
 * fills the name, the notes and the adapter. The image animation pairs a Timer, which calls
 * changeImage once a second, with the stopLoad flag: startImage clears the flag and stopImage sets
 * it, while the timer keeps ticking until onDestroy cancels it.
 */
package br.com.melmera.socialshare.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterHistoryExercisesList;
import br.com.melmera.socialshare.dao.HistoryExercisesDAO;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentHistoryExercise extends Fragment {

    private final static String TAG = FragmentHistoryExercise.class.getSimpleName();
    private View view;

    private UltimateRecyclerView mUltimateRecyclerView;
    private AdapterHistoryExercisesList mAdapter;

    /**
     * Replaced by the DAO result in updateView; the adapter is handed this list.
     */
    private List<HistoryExercise> historyExerciseList = new ArrayList<HistoryExercise>();
    private Exercise pExercise;
    private Routine pRoutine;
    private int pYear;
    private int pMonth;
    private int pDay;
    /**
     * Set to true only when the DAO returns no history rows, so the image replaces an empty list.
     */
    private boolean showImage = false;

    /**
     * Created once by startImage and cancelled only in onDestroy, so it keeps firing while the
     * image is hidden.
     */
    private Timer timerImage;

    private LinearLayout linearLayoutImage;
    private ImageView imageViewExercise;
    private TextView textViewName;
    private TextView textViewNotes;
    private TextView texViewCol1;
    private TextView texViewCol2;
    private TextView texViewCol3;
    private TextView texViewCol4;
    private TextView texViewCol5;
    private TextView texViewCol6;

    /**
     * Suffix of the remote image file, kept in 1..3 by changeImage's success callback.
     */
    int imageIndex = 1;
    int resourceId;


    /**
     * Starts true, so timer ticks do nothing until startImage clears it; stopImage sets it again
     * rather than cancelling the timer.
     */
    boolean stopLoad = true;

    public FragmentHistoryExercise() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.content_routine_exercise_page_viewer_info, null);

        // getArguments() must be non-null and carry "exercise", because pExercise is dereferenced
        // just below; the date parts default to 0 when missing.
        pRoutine = (Routine) getArguments().getSerializable("routine");
        pExercise = (Exercise) getArguments().getSerializable("exercise");
        pDay = getArguments().getInt("day", 0);
        pMonth = getArguments().getInt("month", 0);
        pYear = getArguments().getInt("year", 0);

        linearLayoutImage = (LinearLayout) view.findViewById(R.id.linearLayoutImage);
        imageViewExercise = (ImageView) view.findViewById(R.id.imageViewExercise);

        textViewName = (TextView) view.findViewById(R.id.textViewName);
        textViewNotes = (TextView) view.findViewById(R.id.textViewNotes);
        texViewCol1 = (TextView) view.findViewById(R.id.texViewCol1);
        texViewCol2 = (TextView) view.findViewById(R.id.texViewCol2);
        texViewCol3 = (TextView) view.findViewById(R.id.texViewCol3);
        texViewCol4 = (TextView) view.findViewById(R.id.texViewCol4);
        texViewCol5 = (TextView) view.findViewById(R.id.texViewCol5);
        texViewCol6 = (TextView) view.findViewById(R.id.texViewCol6);


        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);

        texViewCol1.setText(getString(R.string.str_day));
        texViewCol2.setText(getString(R.string.str_set));
        texViewCol6.setText(getString(R.string.str_difficulty));

        // Columns 1, 2 and 6 are always day, set and difficulty; columns 3 to 5 depend on the
        // type, and for any other type they keep the layout's own text.
        if (pExercise.getTypeId() == App.GROUP_WEIGHT) {
            texViewCol3.setText(getString(R.string.str_reps));
            texViewCol4.setText(getString(R.string.str_weight));
            texViewCol5.setText(getString(R.string.str_pump));
        } else if (pExercise.getTypeId() == App.GROUP_CARDIO_DURATION) {
            texViewCol3.setVisibility(View.GONE);
            texViewCol4.setVisibility(View.GONE);
            texViewCol5.setText(getString(R.string.str_duration));
        } else if (pExercise.getTypeId() == App.GROUP_CARDIO_DISTANCE_SPEED) {
            texViewCol3.setVisibility(View.GONE);
            texViewCol4.setText(getString(R.string.str_distance));
            texViewCol5.setText(getString(R.string.str_speed));
        }

        // Must run after the views are bound, because updateView returns early while view is null
        // and writes to the text views and the recycler.
        updateView();

        return view;
    }

    /**
     * Returns true only when the image block was shown and its animation started; with no image
     * layout bound it does nothing and returns false.
     */
    public boolean showImage(boolean visible) {
        Log.d(TAG, "showImage:" + visible);

        if (linearLayoutImage != null) {
            // An exercise without an image name falls through to the hide branch, so the timer
            // never starts for it.
            if (visible && pExercise != null && !Util.isNullOrEmpty(pExercise.getImage())) {
                linearLayoutImage.setVisibility(View.VISIBLE);

                startImage();

                return true;
            } else {
                stopImage();

                linearLayoutImage.setVisibility(View.GONE);
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here stops the timer thread; otherwise it would keep posting changeImage
        // after the fragment is gone.
        if (timerImage != null) {
            timerImage.cancel();
            timerImage = null;
        }
    }

    /**
     * A single TimerTask instance can be scheduled only once, which is why startImage returns
     * before scheduling when timerImage already exists.
     */
    private TimerTask timerTaskImage = new TimerTask() {
        @Override
        public void run() {
            changeImage();
        }
    };

    /**
     * Runs on the Timer thread and posts its work to the UI thread, where Picasso and the
     * ImageView must be used; the catch absorbs an exception such as getActivity() returning null
     * once the fragment is detached.
     */
    public void changeImage() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (stopLoad) {
                        return;
                    }

                    // For an image name "x" and imageIndex 2 the file requested is "x_02.jpg", so
                    // the three frames cycle through _01, _02 and _03.
                    String urlImage = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/exercises%2F" + pExercise.getImage() + "_0" + imageIndex + ".jpg?alt=media";

                    Log.d(TAG, urlImage);

                    Picasso.get().load(urlImage).noPlaceholder().into(imageViewExercise, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The index advances only after a successful load, so 1 then 2 then 3
                            // wraps back to 1; a failed frame is not skipped.
                            if (imageIndex == 3) {
                                imageIndex = 1;
                            } else {
                                ++imageIndex;
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.d(TAG, "==>onError");

                            // One failed load halts the animation: later ticks see stopLoad and
                            // return without loading.
                            stopImage();
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startImage() {
        try {
            Log.d(TAG, "===> startImage");
            if (pExercise == null) {
                return;
            }

            // The local "thumb_" drawable is shown at once as the first frame before any remote
            // image arrives; getIdentifier returns 0 when no such drawable exists.
            String nameImage = "thumb_" + pExercise.getImage();

            Log.d(TAG, "===> " + nameImage);

            resourceId = getResources().getIdentifier(nameImage, "drawable", getActivity().getPackageName());

            Log.d(TAG, "===> resourceId: " + resourceId);

            imageViewExercise.setImageResource(resourceId);

            stopLoad = false;

            // Each restart begins again at frame 1, whatever frame the previous run reached.
            imageIndex = 1;

            if (timerImage != null)
                return;

            timerImage = new Timer();

            // Zero delay and a 1000 ms period: the first remote frame is requested immediately,
            // then one every second, even if the previous load has not finished.
            timerImage.scheduleAtFixedRate(timerTaskImage, 0, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopImage() {
        try {
            Log.d(TAG, "===> stopImage");

            stopLoad = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateView() {
        // Without an exercise or a view nothing can be shown, so the method returns before
        // touching the DAO.
        if (pExercise != null && view != null) {
            Log.d("FragmentHistoryExercise", "updateView: true");
        } else {
            Log.d("FragmentHistoryExercise", "updateView: false");
            return;
        }

        HistoryExercisesDAO historyExercisesDAO = null;

        try {
            historyExercisesDAO = new HistoryExercisesDAO(getContext());
            // Passes 0 and 10 to the DAO along with the routine exercise id; an exception leaves
            // the previous list and image state as they were.
            historyExerciseList = historyExercisesDAO.getAllByRoutineExercise(pExercise.getRoutineExerciseId(), 0, 10);
            if(historyExerciseList.size() == 0) {
                showImage = true;
            } else {
                showImage = false;
            }
            showImage(showImage);

        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            // The DAO is closed on both success and failure.
            if (historyExercisesDAO != null) {
                historyExercisesDAO.close();
            }
        }

        textViewName.setText(pExercise.getName());

        if (pExercise.getRoutineExercise() != null && !Util.isNullOrEmpty(pExercise.getRoutineExercise().getNotes())) {
            textViewNotes.setVisibility(View.VISIBLE);
            textViewNotes.setText(getContext().getString(R.string.str_obs_inf, pExercise.getRoutineExercise().getNotes()));
        } else {
            textViewNotes.setVisibility(View.GONE);
        }

        // A new adapter and layout manager are created on each call instead of updating the old
        // adapter.
        mAdapter = new AdapterHistoryExercisesList(getContext(), historyExerciseList, false);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setHasFixedSize(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mUltimateRecyclerView.setLayoutManager(manager);
    }

}
