/*
 * Shows the exercises from the database as a list that can be filtered, optionally tied to a
 * muscle group and a routine passed in as intent extras. LoadDataTask reads the exercises on a
 * background thread, adding each one's muscle groups and, when a routine is set, how many times it
 * is already in that routine. Its onPostExecute then rebuilds the adapter through
 * configRecyclerView and picks the result or empty view. A tap either opens the exercise screen or
 * adds the exercise to the routine: weight exercises go through a counter dialog whose callbacks
 * fill the numeric fields, and cardio exercises go through a yes/no confirmation. Results from the
 * create and edit screens update mMuscleGroup and mExercise and start a new load.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterExercicesList;
import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.tutorial.Tutorial;
import br.com.melmera.socialshare.utils.CounterHandler;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.List;

public class ExercisesActivity extends AppCompatActivity implements View.OnClickListener, CounterHandler.CounterListener {

    private final static String TAG = ExercisesActivity.class.getSimpleName();

    /**
     * These point at the activity so the anonymous listeners below can use them where a bare this
     * would mean the listener object.
     */
    private Context mContext = this;
    private Activity mActivity = this;

    private Toolbar toolbar;
    private ActionBar actionBar;

    /**
     * Exercise returned by the create or edit screen. configRecyclerView selects and scrolls to
     * it, and after a create it is the exercise the add dialog opens for.
     */
    private Exercise mExercise;
    /**
     * Drives the toolbar title and the muscle-group id given to the adapter before each filter; it
     * may be replaced by results from the create and edit screens.
     */
    private MuscleGroup mMuscleGroup;
    /**
     * A routine with id above 0 turns item taps into "add to routine" and makes the load count
     * each exercise's entries in that routine.
     */
    private Routine mRoutine;

    private RecyclerView mRecyclerView;
    /**
     * Stays null until the first LoadDataTask finishes. Each load replaces it, so code outside
     * onPostExecute checks it for null first.
     */
    private AdapterExercicesList mAdapter = null;
    private CircleProgressBar mPrgLoading;
    private LinearLayout mLytRetry;
    private TextView mLblNoResult;

    private FloatingActionButton fabAddExercice;

    private EditText editTextSeriesModal, editTextWeight, editTextSpeed;
    private EditText editTextRepeatsModal, editTextRest, editTextDuration;
    private EditText editTextDistance, editTextNotes;
    private LinearLayout linearLayoutSets, linearLayoutReps, linearLayoutRest;
    private LinearLayout linearLayoutWeight, linearLayoutDuration, linearLayoutDistance;
    private LinearLayout linearLayoutNotes, linearLayoutSpeed;

    /**
     * exercices is replaced with a new list on every load and handed to the new adapter.
     * exercicesAll holds the raw DAO result for that load.
     */
    private List<Exercise> exercices = new ArrayList<>();
    private List<Exercise> exercicesAll = new ArrayList<>();

    private MenuItem menuItemSearch;
    private SearchView searchView;
    private SearchBox search;
    /**
     * Comes from the "extraIsSearch" extra. When true, the search field opens as soon as the menu
     * is built, and collapsing it leaves the activity.
     */
    private boolean isSearch = false;

    private ImageView imageViewPlusSerie, imageViewMinusSerie, imageViewPlusRepeat, imageViewMinusRepeat;
    private ImageView imageViewPlusRest, imageViewMinusRest, imageViewPlusWeight, imageViewMinusWeight;
    private ImageView imageViewPlusDuration, imageViewMinusDuration, imageViewPlusDistance, imageViewMinusDistance;
    private ImageView imageViewPlusSpeed, imageViewMinusSpeed;

    private boolean isCloseModalAddRoutine = true;

    /**
     * Set after a create result carries data. The next onPostExecute uses it to open the add
     * dialog for mExercise, then clears it.
     */
    private boolean isNewExercise = false;
    private boolean mIsAdmobVisible;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * addCardio stores this as the entry's sequence; the weight dialog writes 1 directly instead.
     */
    int sequence = 1;
    /**
     * These fields mirror the dialog counters and are read when the dialog inserts an entry.
     */
    private int sets = 1;
    /**
     * Each dialog resets sets and reps to 1. Rest, weight, duration, distance and speed keep
     * whatever the previous dialog left, and those values seed the next dialog's counters.
     */
    private int reps = 0;
    private int rest = 0;
    private int weight = 0;
    private int duration = 0;
    private int distance = 0;
    private int speed = 0;

    private String notes = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme is set before super.onCreate and setContentView so that the inflated
            // layout uses it.
            setTheme(R.style.AppTheme_Dark);
            // Replaces the process-wide default uncaught-exception handler with an
            // UnCaughtException built on this activity, before any other setup runs.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_exercices);

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // Each extra is read on its own. If the muscle-group extra is absent, mMuscleGroup
            // stays null, so the title is left alone and the adapter gets no group id here.
            if (getIntent().getExtras() != null &&
                    getIntent().hasExtra("extraMuscleGroupObj")) {
                mMuscleGroup = (MuscleGroup) getIntent().getSerializableExtra("extraMuscleGroupObj");
                // A key that is present but holds null makes getName throw here; the outer catch
                // then skips the rest of the setup.
                Log.i(Util.TAG, "Routine: " + mMuscleGroup.getName());
            }

            if (getIntent().getExtras() != null &&
                    getIntent().hasExtra("extraRoutineObj")) {
                // Without this extra, mRoutine stays null and the screen is in browse mode: taps
                // open the exercise instead of adding it.
                mRoutine = (Routine) getIntent().getSerializableExtra("extraRoutineObj");
                Log.i(Util.TAG, "Routine: " + mRoutine.getName());
            }

            if (getIntent().getExtras() != null &&
                    getIntent().hasExtra("extraIsSearch")) {
                isSearch = getIntent().getBooleanExtra("extraIsSearch", false);
            }

            Log.i(Util.TAG, "isSearch: " + isSearch);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            /* Set toolbar title */
            if (mMuscleGroup != null) {
                // The title is set only when a group is known. LoadDataTask.onPreExecute sets it
                // again, so a group returned later also updates it.
                toolbar.setTitle(getString(R.string.exercices_of, mMuscleGroup.getName()));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // This SearchBox is only written to when a speech-recognition result arrives in
            // onActivityResult.
            search = (SearchBox) findViewById(R.id.searchbox);

            /* Enable back button */
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);


            Log.d(TAG, "onCreateView");
            /* Start RecyclerView for list of exercises */
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            mLblNoResult = (TextView) findViewById(R.id.lblNoResult);

            mLytRetry = (LinearLayout) findViewById(R.id.lytRetry);
            mPrgLoading = (CircleProgressBar) findViewById(R.id.prgLoading);
            AppCompatButton mRaisedRetry = (AppCompatButton) findViewById(R.id.raisedRetry);
            mRaisedRetry.setOnClickListener(this);
            mPrgLoading.setColorSchemeResources(R.color.accent_color);
            // The spinner stays visible until a load ends in haveResultView (250 ms later) or in
            // noResultView.
            mPrgLoading.setVisibility(View.VISIBLE);

            // The first load. The adapter exists only after its onPostExecute, so the list is
            // empty until then.
            new LoadDataTask().execute();

            fabAddExercice = (FloatingActionButton) findViewById(R.id.fabAddExercice);

            fabAddExercice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Logs a SELECT_CONTENT analytics event of type "create-mExercise" before the
                    // create screen opens.
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "create-mExercise");
                    FirebaseAnalytics.getInstance(mContext).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    // Starting CreateExerciseActivity is delayed 250 ms after the tap. The result
                    // comes back under CREATE_EXERCICE_REQUEST.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, CreateExerciseActivity.class);
                            // The current group is passed along only when one is known.
                            if (mMuscleGroup != null) {
                                intent.putExtra("extraMuscleGroupObj", mMuscleGroup);
                            }

                            // CREATE_EXERCICE_REQUEST is handled in onActivityResult. It may return
                            // a new exercise, which triggers the add dialog.
                            startActivityForResult(intent, App.CREATE_EXERCICE_REQUEST);
                            // Swaps the default activity transition for the app's open_next and
                            // close_main animations.
                            overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        }
                    }, 250);
                }
            });
        } catch (Exception ex) {
            // Any setup failure is printed and reported through Crash. The activity stays open
            // with whatever had been set up before the failure.
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    /**
     * Builds a new adapter over the current exercices list on every load instead of updating the
     * old one. selectedPos is the previous adapter's selection, carried over by LoadDataTask. When
     * mExercise is set, its position replaces that value, and the list scrolls to the result.
     */
    private void configRecyclerView(int selectedPos) {
        try {
            mAdapter = new AdapterExercicesList(this, exercices);

            if (mMuscleGroup != null) {
                // The muscle-group id is set only when a group is known. onPostExecute and the
                // query listener set it again before each filter.
                mAdapter.setMuscleGroupId(mMuscleGroup.getId());
            }

            if (mExercise != null) {

                // mExercise's position in the new adapter wins over the carried-over selection.
                // This puts a newly created or edited exercise in view.
                selectedPos = mAdapter.getItemPosition(mExercise);
                mAdapter.setSelectedPos(selectedPos);
            }

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHasFixedSize(false);

            // A fresh vertical LinearLayoutManager is attached along with each new adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);

            mAdapter.setOnItemClickListener(new CustomOnClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // Declared final because the confirmation dialog's listener below uses it.
                    final Exercise exercice = mAdapter.getItem(position);

                    // A missing routine, or one with id 0 or below, means browse mode: the tap
                    // opens the exercise screen with EDIT_EXERCICE_REQUEST. Otherwise the tap adds
                    // the exercise to the routine.
                    if (mRoutine == null || mRoutine.getId() <= 0) {
                        Intent intent = new Intent(getApplicationContext(), ExerciseActivity.class);
                        intent.putExtra("extraExerciseObj", exercice);
                        // EDIT_EXERCICE_REQUEST is handled in onActivityResult. It may return an
                        // updated muscle group and exercise.
                        startActivityForResult(intent, App.EDIT_EXERCICE_REQUEST);
                        overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    } else {

                        // Weight exercises open the counter dialog. Both cardio types get a yes/no
                        // confirmation and then addCardio. Any other type id does nothing on tap.
                        if (exercice.getTypeId() == App.GROUP_WEIGHT) {
                            configModalAddExercise(exercice);
                        } else if (exercice.getTypeId() == App.GROUP_CARDIO_DURATION || exercice.getTypeId() == App.GROUP_CARDIO_DISTANCE_SPEED) {

                            // The "no" button has a null listener, so it only closes the dialog.
                            new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert)
                                    .setTitle(getString(R.string.str_atention))
                                    .setMessage(Util.fromHtml(getString(R.string.msg_confirm_exercise, exercice.getName(), mRoutine.getName())))
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            addCardio(exercice);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.str_no), null).show();
                        }
                    }
                }
            });

            // Scrolling happens after the adapter and layout manager are attached, so the position
            // refers to the new list.
            mRecyclerView.scrollToPosition(selectedPos);

        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    /**
     * Inserts with one set and no reps, weight, duration, distance or speed, not with the counter
     * values an earlier dialog left in the fields. The list is then reloaded so the per-routine
     * counts refresh.
     */
    private void addCardio(Exercise exercice) {
        // Starts as null so the finally block closes the DAO only if it was constructed.
        RoutinesExercisesDAO routinesExercisesDAO = null;
        try {
            RoutineExercise routineExercise = new RoutineExercise();
            // mRoutine is non-null with id above 0 here, because the only caller is the routine
            // branch of the item tap.
            routineExercise.setRoutinesId(mRoutine.getId());
            routineExercise.setExercisesId(exercice.getId());
            routineExercise.setSets(1);
            routineExercise.setReps(0);
            routineExercise.setSequence(sequence);
            routineExercise.setWeight(0);
            routineExercise.setDuration(0);
            routineExercise.setDistance(0);
            routineExercise.setSpeed(0);

            routinesExercisesDAO = new RoutinesExercisesDAO(mContext);
            // On success a toast confirms, and a new load refreshes the per-routine counts.
            routinesExercisesDAO.insert(routineExercise);
            Toast.makeText(mContext, Util.fromHtml(getString(R.string.msg_add_exercise_success, exercice.getName())), Toast.LENGTH_SHORT).show();

            new LoadDataTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);

            // An insert failure is reported with a toast and nothing is reloaded.
            Toast.makeText(mContext, Util.fromHtml(getString(R.string.msg_add_exercise_error, exercice.getName())), Toast.LENGTH_SHORT).show();
        } finally {
            if (routinesExercisesDAO != null) {
                routinesExercisesDAO.close();
            }
        }
    }

    /**
     * Shows the dialog that adds an exercise to mRoutine with sets, reps, rest, weight and similar
     * values. The counters report changes through onIncrement and onDecrement, which keep the
     * numeric fields in step, and the Add button inserts using those fields. Callers are
     * weight-exercise taps and onPostExecute after a new exercise is created, and both run only
     * when a routine is set.
     */
    private void configModalAddExercise(final Exercise exercice) {
        try {
            // Only sets and reps are reset per dialog. The other counters start from the values
            // the last dialog left.
            sets = 1;
            reps = 1;

            isCloseModalAddRoutine = false;

            // Inflated with no parent because the dialog provides its own container for the view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_config_exercice, null);
            android.support.v7.app.AlertDialog.Builder builderModal = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert);
            builderModal.setView(view);
            builderModal.setTitle(exercice.getName());

            /* Lightweight layout containers */
            linearLayoutSets = (LinearLayout) view.findViewById(R.id.linearLayoutSets);
            linearLayoutReps = (LinearLayout) view.findViewById(R.id.linearLayoutReps);
            linearLayoutRest = (LinearLayout) view.findViewById(R.id.linearLayoutRest);
            linearLayoutWeight = (LinearLayout) view.findViewById(R.id.linearLayoutWeight);
            linearLayoutDuration = (LinearLayout) view.findViewById(R.id.linearLayoutDuration);
            linearLayoutDistance = (LinearLayout) view.findViewById(R.id.linearLayoutDistance);
            linearLayoutSpeed = (LinearLayout) view.findViewById(R.id.linearLayoutSpeed);
            linearLayoutNotes = (LinearLayout) view.findViewById(R.id.linearLayoutNotes);

            // Every type-specific row is hidden first, then the rows for the exercise's type are
            // shown. For GROUP_WEIGHT that means reps and weight, while duration, distance and
            // speed stay hidden. Sets, rest and notes are never hidden here.
            linearLayoutReps.setVisibility(View.GONE);
            linearLayoutWeight.setVisibility(View.GONE);
            linearLayoutDistance.setVisibility(View.GONE);
            linearLayoutSpeed.setVisibility(View.GONE);
            linearLayoutDuration.setVisibility(View.GONE);

            if (exercice.getTypeId() == App.GROUP_WEIGHT) {
                linearLayoutReps.setVisibility(View.VISIBLE);
                linearLayoutWeight.setVisibility(View.VISIBLE);
            } else if (exercice.getTypeId() == App.GROUP_CARDIO_DISTANCE_SPEED) {
                linearLayoutDistance.setVisibility(View.VISIBLE);
                linearLayoutSpeed.setVisibility(View.VISIBLE);
            } else if (exercice.getTypeId() == App.GROUP_CARDIO_DURATION) {
                linearLayoutDuration.setVisibility(View.VISIBLE);
            }

            /* EditTexts */
            editTextSeriesModal = (EditText) view.findViewById(R.id.editTextSeries);
            editTextRepeatsModal = (EditText) view.findViewById(R.id.editTextRepeats);
            editTextRest = (EditText) view.findViewById(R.id.editTextRest);
            editTextWeight = (EditText) view.findViewById(R.id.editTextWeight);
            editTextDuration = (EditText) view.findViewById(R.id.editTextDuration);
            editTextDistance = (EditText) view.findViewById(R.id.editTextDistance);
            editTextSpeed = (EditText) view.findViewById(R.id.editTextSpeed);
            editTextNotes = (EditText) view.findViewById(R.id.editTextNotes);

            // These plus and minus views are the keys onIncrement and onDecrement compare against.
            // They must be stored before the counters are built, and again for each new dialog,
            // because every dialog inflates new views.
            imageViewPlusSerie = (ImageView) view.findViewById(R.id.imageViewPlusSerie);
            imageViewMinusSerie = (ImageView) view.findViewById(R.id.imageViewMinusSerie);
            imageViewPlusRepeat = (ImageView) view.findViewById(R.id.imageViewPlusRepeat);
            imageViewMinusRepeat = (ImageView) view.findViewById(R.id.imageViewMinusRepeat);

            imageViewPlusRest = (ImageView) view.findViewById(R.id.imageViewPlusRest);
            imageViewMinusRest = (ImageView) view.findViewById(R.id.imageViewMinusRest);
            imageViewPlusRepeat = (ImageView) view.findViewById(R.id.imageViewPlusRepeat);
            imageViewMinusRepeat = (ImageView) view.findViewById(R.id.imageViewMinusRepeat);

            imageViewPlusWeight = (ImageView) view.findViewById(R.id.imageViewPlusWeight);
            imageViewMinusWeight = (ImageView) view.findViewById(R.id.imageViewMinusWeight);

            imageViewPlusDuration = (ImageView) view.findViewById(R.id.imageViewPlusDuration);
            imageViewMinusDuration = (ImageView) view.findViewById(R.id.imageViewMinusDuration);

            imageViewPlusDistance = (ImageView) view.findViewById(R.id.imageViewPlusDistance);
            imageViewMinusDistance = (ImageView) view.findViewById(R.id.imageViewMinusDistance);

            imageViewPlusSpeed = (ImageView) view.findViewById(R.id.imageViewPlusSpeed);
            imageViewMinusSpeed = (ImageView) view.findViewById(R.id.imageViewMinusSpeed);

            /* Builders */
            CounterHandler.Builder counterBuilderSerie = new CounterHandler.Builder()
                    .incrementalView(imageViewPlusSerie)
                    .decrementalView(imageViewMinusSerie)
                    .minRange(1)
                    .startNumber(sets)
                    .listener(this);
            counterBuilderSerie.build();

            CounterHandler.Builder counterBuilderRest = new CounterHandler.Builder()
                    .incrementalView(imageViewPlusRest)
                    .decrementalView(imageViewMinusRest)
                    .minRange(0)
                    .startNumber(rest)
                    .listener(this);
            counterBuilderRest.build();

            CounterHandler.Builder counterBuilderRepeats = new CounterHandler.Builder()
                    .incrementalView(imageViewPlusRepeat)
                    .decrementalView(imageViewMinusRepeat)
                    .minRange(0)
                    .startNumber(reps)
                    .listener(this);
            counterBuilderRepeats.build();

            CounterHandler.Builder counterBuilderWeight = new CounterHandler.Builder()
                    .incrementalView(imageViewPlusWeight)
                    .decrementalView(imageViewMinusWeight)
                    .minRange(1)
                    .startNumber(weight)
                    .listener(this);
            counterBuilderWeight.build();

            CounterHandler.Builder counterBuilderDuration = new CounterHandler.Builder()
                    .incrementalView(imageViewPlusDuration)
                    .decrementalView(imageViewMinusDuration)
                    .minRange(1)
                    .startNumber(duration)
                    .listener(this);
            counterBuilderDuration.build();

            CounterHandler.Builder counterBuilderDistance = new CounterHandler.Builder()
                    .incrementalView(imageViewPlusDistance)
                    .decrementalView(imageViewMinusDistance)
                    .minRange(1)
                    .startNumber(distance)
                    .listener(this);
            counterBuilderDistance.build();

            CounterHandler.Builder counterBuilderSpeed = new CounterHandler.Builder()
                    .incrementalView(imageViewPlusSpeed)
                    .decrementalView(imageViewMinusSpeed)
                    .minRange(1)
                    .startNumber(speed)
                    .listener(this);
            counterBuilderSpeed.build();

            // The dialog cannot be cancelled, so only Cancel or a successful Add closes it.
            builderModal.setCancelable(false);

            // The positive listener is left null here and attached to the button after show().
            // AlertDialog's own button handling dismisses the dialog on every click, whereas this
            // way the dialog stays open when the insert fails.
            builderModal.setPositiveButton(mContext.getString(R.string.btn_add), null);
            builderModal.setNegativeButton(mContext.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogExercice, int which) {
                    dialogExercice.dismiss();
                }
            });

            final android.support.v7.app.AlertDialog alertDialog = builderModal.create();
            alertDialog.show();

            // getButton returns the button only after show() has created the dialog's views, which
            // is why this follows show().
            android.widget.Button buttonAdd = alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
            buttonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoutinesExercisesDAO routinesExercisesDAO = null;

                    try {
                        // The entry is built from whatever the counters last reported; a counter
                        // the user never touched keeps its seeded value. Sequence is always 1 on
                        // this path.
                        RoutineExercise routineExercise = new RoutineExercise();
                        routineExercise.setRoutinesId(mRoutine.getId());
                        routineExercise.setExercisesId(exercice.getId());
                        routineExercise.setSets(sets);
                        routineExercise.setReps(reps);
                        routineExercise.setRest(rest);
                        routineExercise.setSequence(1);
                        routineExercise.setWeight(weight);
                        routineExercise.setDuration(duration);
                        routineExercise.setDistance(distance);
                        routineExercise.setSpeed(speed);

                        // Notes are read straight from the text field when Add is pressed, not
                        // from a counter callback.
                        if (editTextNotes != null) {
                            routineExercise.setNotes(editTextNotes.getText().toString());
                        }

                        routinesExercisesDAO = new RoutinesExercisesDAO(mContext);
                        routinesExercisesDAO.insert(routineExercise);

                        // The flag is set and the dialog closed only after a successful insert. On
                        // failure an error toast appears and the dialog stays open for another
                        // try.
                        isCloseModalAddRoutine = true;

                        alertDialog.dismiss();

                        // The reload updates the routine counts shown in the list.
                        new LoadDataTask().execute();

                        Toast.makeText(mContext, Util.fromHtml(getString(R.string.msg_add_exercise_success, exercice.getName())), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crash.logException(ex);

                        Toast.makeText(mContext, Util.fromHtml(getString(R.string.msg_add_exercise_error, exercice.getName())), Toast.LENGTH_SHORT).show();
                    } finally {
                        if (routinesExercisesDAO != null) {
                            routinesExercisesDAO.close();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    @Override
    public void onIncrement(View view, long number) {

        if (view.equals(imageViewPlusSerie)) {
            editTextSeriesModal.setText(String.valueOf(number));
            sets = (int) number;

        } else if (view.equals(imageViewPlusRepeat)) {
            String text = String.valueOf(number);
            // At zero reps the field shows the str_no_stamina text instead of "0".
            if (number == 0) {
                text = getString(R.string.str_no_stamina);
            }

            editTextRepeatsModal.setText(text);
            reps = (int) number;

        } else if (view.equals(imageViewPlusRest)) {
            // This local variable hides the rest field, which is why the assignment below uses
            // this.rest.
            String rest = mContext.getString(R.string.str_seconds, number);
            if (number == 0) {
                rest = mContext.getString(R.string.str_no_rest);
            }
            editTextRest.setText(rest);
            this.rest = (int) number;

        } else if (view.equals(imageViewPlusWeight)) {
            // The units (kg, min, km, km/h) are literal suffixes added to the number, while the
            // stored field keeps only the number.
            editTextWeight.setText(String.valueOf(number) + " kg");
            weight = (int) number;

        } else if (view.equals(imageViewPlusDuration)) {
            editTextDuration.setText(String.valueOf(number) + " min");
            duration = (int) number;

        } else if (view.equals(imageViewPlusDistance)) {
            editTextDistance.setText(String.valueOf(number) + " km");
            distance = (int) number;

        } else if (view.equals(imageViewPlusSpeed)) {
            editTextSpeed.setText(String.valueOf(number) + " km/h");
            speed = (int) number;
        }
    }

    @Override
    public void onDecrement(View view, long number) {
        if (view.equals(imageViewMinusSerie)) {
            editTextSeriesModal.setText(String.valueOf(number));
            sets = (int) number;

        } else if (view.equals(imageViewMinusRepeat)) {
            String text = String.valueOf(number);
            if (number == 0) {
                text = getString(R.string.str_no_stamina);
            }

            editTextRepeatsModal.setText(text);
            reps = (int) number;

        } else if (view.equals(imageViewMinusRest)) {
            String rest = mContext.getString(R.string.str_seconds, number);
            if (number == 0) {
                rest = mContext.getString(R.string.str_no_rest);
            }
            editTextRest.setText(rest);
            this.rest = (int) number;

        } else if (view.equals(imageViewMinusWeight)) {
            editTextWeight.setText(String.valueOf(number) + " kg");
            weight = (int) number;

        } else if (view.equals(imageViewMinusDuration)) {
            editTextDuration.setText(String.valueOf(number) + " min");
            duration = (int) number;

        } else if (view.equals(imageViewMinusDistance)) {
            editTextDistance.setText(String.valueOf(number) + " km");
            distance = (int) number;

        } else if (view.equals(imageViewMinusSpeed)) {
            editTextSpeed.setText(String.valueOf(number) + " km/h");
            speed = (int) number;
        }
    }

    /**
     * Shows the retry panel and hides the list and the empty label. It posts to the UI thread so
     * any thread can call it.
     */
    private void retryView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "retryView");
                mLytRetry.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mLblNoResult.setVisibility(View.GONE);
            }
        });
    }

    /**
     * After a 250 ms delay, hides the spinner and retry panel and shows the list. Retry calls it
     * right before a new load, so the list may briefly show the old data.
     */
    private void haveResultView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "haveResultView");

                // This Handler is created inside a runnable that runs on the UI thread, so the
                // delayed block also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPrgLoading.setVisibility(View.GONE);
                        mLytRetry.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mLblNoResult.setVisibility(View.GONE);
                    }
                }, 250);


            }
        });
    }

    /**
     * doInBackground calls this when a load fails, which is why the view changes are posted to the
     * UI thread.
     */
    private void noResultView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "noResultView");
                mPrgLoading.setVisibility(View.GONE);
                mLytRetry.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mLblNoResult.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the retry button registers this activity as its click listener, so that is the only
        // case handled.
        switch (v.getId()) {
            case R.id.raisedRetry: {
                // Shows the spinner, schedules the list to become visible, and starts a new load.
                mPrgLoading.setVisibility(View.VISIBLE);
                haveResultView();
                new LoadDataTask().execute();
            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up in the toolbar goes through onBackPressed, so it returns the same result as the
            // back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.menu.search_exercises: {
                Log.d(TAG, "onOptionsItemSelected: " + "search_exercises");
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Besides inflating the menu, this wires the search field to the adapter's filter. In
        // search mode it also opens the field right away.
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.search_exercises, menu);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            menuItemSearch = menu.findItem(R.id.action_search);
            searchView = (SearchView) menuItemSearch.getActionView();
            // Links the SearchView to this activity's searchable configuration from the
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            menuItemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    Log.d(TAG, "onMenuItemActionExpand");
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    Log.d(TAG, "onMenuItemActionCollapse");
                    // In search mode, closing the search field leaves the activity, because the
                    // screen was opened only for searching.
                    if (isSearch) {
                        onBackPressed();
                        // Return false, meaning that don't do any operation and return
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    Log.d(TAG, "onClose");
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    try {
                        if (mAdapter != null) {

                            // Before each filter, the adapter gets the current muscle-group id, or
                            // 0 when there is none.
                            if(mMuscleGroup != null) {
                                mAdapter.setMuscleGroupId(mMuscleGroup.getId());
                            }
                            else {
                                mAdapter.setMuscleGroupId(0);
                            }

                            // A null or empty query filters with an empty string.
                            if (Util.isNullOrEmpty(query)) {
                                Log.d(TAG, "onQueryTextChange: empty");
                                mAdapter.getFilter().filter("");

                            } else {
                                Log.d(TAG, "onQueryTextChange: " + query);
                                mAdapter.getFilter().filter(query);

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crash.logException(ex);
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.d(TAG, "onQueryTextSubmit");

                    // Clearing focus dismisses the keyboard. Returning false leaves the default
                    // submit handling to SearchView.
                    searchView.clearFocus();
                    return false;
                }
            });

            searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    Log.d(TAG, "setOnFocusChangeListener: onFocusChange");
                }
            });

            // In search mode the search field opens with focus. Otherwise the new-exercise
            // tutorial is shown, anchored on the add button.
            if (isSearch && menuItemSearch != null) {
                Log.d(TAG, "isSearch setQuery");
                menuItemSearch.getActionView().requestFocus();
                menuItemSearch.expandActionView();
            } else {
                Tutorial.newExercise(mActivity, fabAddExercice, fabAddExercice);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }

        // Returns true even when setup failed, so the inflated menu is still shown.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent activityData) {
        try {
            Log.d(TAG, "onActivityResult - requestCode:" + requestCode + " resultCode:" + resultCode);

            // A successful create triggers a reload, and when data came back, the add dialog opens
            // after that reload.
            if (requestCode == App.CREATE_EXERCICE_REQUEST
                    && resultCode == RESULT_OK) {

                if (searchView != null) {
                    Log.d(TAG, "onActivityResult - searchView");
                    if (menuItemSearch != null) {
                        // Returns focus to the search field that was open before the create screen
                        // started.
                        menuItemSearch.getActionView().requestFocus();
                    }
                }

                if (activityData != null) {

                    // Both fields are overwritten from the returned extras. getName on the next
                    // line throws if the muscle-group extra is missing; the catch then skips
                    // setting isNewExercise and the reload.
                    mMuscleGroup = (MuscleGroup) activityData.getSerializableExtra("extraMuscleGroupObj");
                    mExercise = (Exercise) activityData.getSerializableExtra("extraExerciseObj");

                    Log.d(TAG, "muscleGroupExtra: " + mMuscleGroup.getName());
                    isNewExercise = true;
                }

                // Update views
                new LoadDataTask().execute();

            } else if (requestCode == 1234
                    && resultCode == RESULT_OK) {


                // Request code 1234 carries RecognizerIntent results. The first recognized phrase
                // goes into the SearchBox, and an empty list throws into the catch below.
                ArrayList<String> thingsYouSaid = activityData.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                search.populateEditText(thingsYouSaid.get(0));

            } else if (requestCode == App.EDIT_EXERCICE_REQUEST
                    && resultCode == RESULT_OK) {

                if (activityData != null) {

                    MuscleGroup muscleGroupExtra = (MuscleGroup) activityData.getSerializableExtra("extraMuscleGroupObj");
                    if (muscleGroupExtra != null) {
                        Log.d(TAG, "muscleGroupExtra: " + muscleGroupExtra.getName());
                        // Unlike CREATE_EXERCICE_REQUEST, each field is replaced only when the
                        // returned extra is present, so a missing extra keeps the current value.
                        mMuscleGroup = muscleGroupExtra;
                    }

                    Exercise exerciceExtra = (Exercise) activityData.getSerializableExtra("extraExerciseObj");
                    if (exerciceExtra != null) {
                        Log.d(TAG, "exerciceExtra: " + exerciceExtra.getName());
                        mExercise = exerciceExtra;
                    }
                }

                // Update views
                new LoadDataTask().execute();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }

        // The superclass call runs after the handling here, including after a caught failure,
        // because the catch does not return.
        super.onActivityResult(requestCode, resultCode, activityData);
    }

    @Override
    public void onBackPressed() {
        // Every exit through back or up returns RESULT_OK with "update" set to true, whether or
        // not anything changed.
        Log.d(TAG, "onBackPressed");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("update", true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Rebuilds the exercise list from the database off the UI thread. It runs on start, after
     * every insert, after retry and after results of CREATE_EXERCICE_REQUEST and
     * EDIT_EXERCICE_REQUEST.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Captured in onPreExecute from the adapter that is about to be replaced, then passed to
         * configRecyclerView to restore the selection.
         */
        int selectedPos = 0;

        @Override
        protected void onPreExecute() {
            // Sets the title again so a muscle group received from the create or edit screen shows
            // before the list is rebuilt.
            if (toolbar != null && mMuscleGroup != null) {
                toolbar.setTitle(getString(R.string.exercices_of, mMuscleGroup.getName()));
            }

            boolean updateView = true;
            Log.d("FragmentHistoryExercise", "updateView: " + updateView);
            if (mAdapter != null) {
                selectedPos = mAdapter.getSelectedPos();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            ExercisesDAO exercisesDAO = null;
            RoutinesExercisesDAO routinesExercisesDAO = null;

            try {
                // The application context is used because this runs off the UI thread. Both DAOs
                // are closed in the finally block.
                exercisesDAO = new ExercisesDAO(getApplicationContext());
                routinesExercisesDAO = new RoutinesExercisesDAO(getApplicationContext());

                /* Exercises list */
                exercices = new ArrayList<>();

                // exercices has just been replaced with a new list on this thread, so the new
                // items reach the screen only when onPostExecute builds a new adapter.
                exercicesAll = exercisesDAO.getAll();

                Log.d(TAG, "Exercices count:" + exercicesAll.size());

                if (mExercise != null) {
                    Log.d(TAG, "mExercise.getId():" + mExercise.getId());
                }
                String message = "";
                String groupName = "";
                // Each exercise costs one muscle-group query, plus one count query when a routine
                // is set. For first groups Chest, Chest, Back (ids 1 to 3) the text becomes
                // "\n\nChest\n1 - A\n2 - B\n\n\nBack\n3 - C\n".
                for (Exercise exercise : exercicesAll) {
                    if (mRoutine != null) {
                        // Stores how many entries this exercise already has in the current
                        // routine, so the list can reflect it.
                        int countAddedRoutine = routinesExercisesDAO.getCount(mRoutine.getId(), exercise.getId());
                        exercise.setCountAddedRoutine(countAddedRoutine);
                    }

                    exercise.setMuscleGroups(exercisesDAO.getMuscleGroupsByExercise(exercise.getId()));
                    exercices.add(exercise);

                    // An exercise without a muscle group adds no group heading; the load goes on.
                    if (exercise.getMuscleGroups().size() > 0 && !groupName.contentEquals(exercise.getMuscleGroups().get(0).getName())) {
                        message += "\n\n";
                        groupName = exercise.getMuscleGroups().get(0).getName();
                        message += groupName + "\n";
                    }

                    message += exercise.getId() + " - " + exercise.getName() + "\n";
                }

                Log.d(TAG, "Exercices by Routine count:" + exercices.size() + " selectedPos:" + selectedPos);

            } catch (Exception ex) {
                // On failure the empty view is posted, but onPostExecute still runs and picks the
                // view again from how many exercises were added before the failure.
                ex.printStackTrace();
                Crash.logException(ex);
                noResultView();
            } finally {
                try {
                    if (exercisesDAO != null)
                        exercisesDAO.close();
                    if (routinesExercisesDAO != null)
                        routinesExercisesDAO.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                }
            }

            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread. It rebuilds the adapter around the new list and then applies
            // an empty filter with the current muscle-group id.
            configRecyclerView(selectedPos);
            if (mMuscleGroup != null) {
                mAdapter.setMuscleGroupId(mMuscleGroup.getId());
            }
            mAdapter.getFilter().filter("");

            if (mRoutine != null) {
                Log.d(TAG, "mRoutine.getId():" + mRoutine.getId());

                // The flag is cleared only inside the routine branch, so the add dialog opens at
                // most once per create result.
                if (isNewExercise) {
                    configModalAddExercise(mExercise);

                    isNewExercise = false;
                }
            }

            /* Set the result */
            if (exercices.size() > 0) {
                haveResultView();
            } else {
                noResultView();
            }
        }
    }
}
