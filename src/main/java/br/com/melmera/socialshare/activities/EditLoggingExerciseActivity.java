/*
 * Lets the user change or delete the logged sets of one exercise in a routine. The Exercise and
 * the Routine arrive as serializable intent extras. onCreate loads the stored routine exercise and
 * builds the boxes and counters. updateHistoryView then reads the exercise's history rows, picks
 * one and passes it to updateExercise, which copies its values into the fields, counters and boxes
 * and shows only the rows that the exercise type uses. Counter callbacks and the text watcher keep
 * fields, boxes and counter start numbers in step. Saving writes the fields back to the selected
 * row and to the routine exercise, then reloads; deleting removes the row and reloads, and an
 * empty history closes the screen.
 */
package br.com.melmera.socialshare.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterHistoryExercisesList;
import br.com.melmera.socialshare.dao.HistoryExercisesDAO;
import br.com.melmera.socialshare.dao.MuscleGroupDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.dao.TypeDAO;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.entities.Type;
import br.com.melmera.socialshare.utils.CounterHandler;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.InputFilterDecimal;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the edit state in fields shared by every handler: the selected HistoryExercise, its
 * numeric values, and the counters and boxes that show them. The activity is the click listener
 * for the save button and the CounterListener for every plus and minus view, so onIncrement and
 * onDecrement tell the views apart by identity.
 */
public class EditLoggingExerciseActivity
        extends AppCompatActivity
        implements View.OnClickListener, CounterHandler.CounterListener {

    /**
     * Log tag for most messages here; a few calls log under Util.TAG or a literal tag instead.
     */
    private static final String TAG = "EditLoggingExerciseActivity";
    private View view;

    // custom components
    private int month;
    /**
     * Parts of today's date, set in onCreate. After a save they are used to query that day's sets,
     * and they appear in log messages.
     */
    private int year;
    private int day;
    /**
     * The activity itself, used as the context for DAOs, the adapter and the delete dialog.
     */
    private Context mContext = this;
    /**
     * Routine and exercise both come from intent extras, and onCreate finishes without going on if
     * either is missing. loadData replaces the exercise's routine exercise with the stored one.
     */
    private Routine routine;
    private Exercise exercise;
    private Type typeExercise;

    private ActionBar actionBar;
    private Toolbar toolbar;

    // Alert Dialog
    AlertDialog alertDialogMuscleGroup;
    AlertDialog alertDialogType;
    /**
     * Filled in onCreate; if the DAO calls throw, both stay empty lists.
     */
    private List<MuscleGroup> muscleGroupList = new ArrayList<>();
    private List<Type> typeList = new ArrayList<>();
    /**
     * One counter per editable value. Each reports its new number through onIncrement or
     * onDecrement, and updateCounter reseeds its start number from the matching field.
     */
    CounterHandler counterHandlerReps;
    CounterHandler counterHandlerWeight;
    CounterHandler counterHandlerDuration;
    CounterHandler counterHandlerDistance;
    CounterHandler counterHandlerSpeed;
    CounterHandler counterHandlerPump;
    CounterHandler counterHandlerDifficulty;
    private TextInputLayout textInputLayoutWeight;
    private TextInputLayout textInputLayoutReps;
    private TextInputLayout textInputLayoutDuration;
    private TextInputLayout textInputLayoutDistance;
    private TextInputLayout textInputLayoutSpeed;
    private TextInputLayout textInputLayoutDifficulty;
    private TextInputLayout textInputLayoutPump;
    private EditText editTextWeight;
    private EditText editTextReps;
    private EditText editTextDuration;
    private EditText editTextDistance;
    private EditText editTextSpeed;
    private EditText editTextDifficulty;
    private EditText editTextPump;
    private ImageView fabRepsMinus;
    private ImageView fabRepsPlus;
    private ImageView fabWeightMinus;
    private ImageView fabWeightPlus;
    private ImageView fabDurationMinus;
    private ImageView fabDurationPlus;
    private ImageView fabDistanceMinus;
    private ImageView fabDistancePlus;
    private ImageView fabSpeedMinus;
    private ImageView fabSpeedPlus;
    private ImageView fabPumpMinus;
    private ImageView fabPumpPlus;
    private ImageView fabDifficultyMinus;
    private ImageView fabDifficultyPlus;
    /**
     * Row containers that updateExercise hides or shows by exercise type.
     */
    private RelativeLayout relativeLayoutWeight;
    private RelativeLayout relativeLayoutReps;
    private RelativeLayout relativeLayoutDuration;
    private RelativeLayout relativeLayoutDistance;
    private RelativeLayout relativeLayoutSpeed;
    private RelativeLayout relativeLayoutDifficulty;
    private RelativeLayout relativeLayoutPump;
    private RelativeLayout relativeLayoutSet;

    /**
     * Shown only while the routine exercise has history rows; clicking it saves through onClick.
     */
    private Button buttonUpdateSet;

    // components
    private UltimateRecyclerView mUltimateRecyclerView;
    /**
     * A new adapter is built on each updateHistoryView. Its selected position is read first, so a
     * plain refresh keeps the highlighted row.
     */
    private AdapterHistoryExercisesList mAdapter;

    private TextView textViewName;
    /**
     * Column headers for the history list, named in onCreate according to exercise type.
     */
    private TextView texViewCol1;
    private TextView texViewCol2;
    private TextView texViewCol3;
    private TextView texViewCol4;
    private TextView texViewCol5;
    private TextView texViewCol6;


    private int set = 1;
    private int sets = 0;
    /**
     * Values of the selected row as edited. Weight, distance and speed are floats while the
     * counters work on whole numbers (see updateCounter). Pump and difficulty start at 5 and move
     * within 0 to 10 through their counters.
     */
    private float weight = 0;
    private int duration = 0;
    private float distance = 0;
    private float speed = 0;
    private int reps = 0;
    private int pump = 5;
    private int difficulty = 5;
    /**
     * Copied from the row in updateExercise and written back unchanged on save, since no control
     * on this screen changes it.
     */
    private int injures = 0;

    /**
     * List position last clicked. It picks the row on reload when no saved id is pending, and a
     * delete resets it to 0.
     */
    private int indexSelectedItem = 0;
    private HistoryExercise historyExercise;
    private List<HistoryExercise> historyExerciseList = new ArrayList<>();
    private boolean isExtraSerie;
    /**
     * Id of the row saved last; 0 means none. updateHistoryView searches for it, so the saved row
     * stays selected after the list is rebuilt.
     */
    private int lastEditId = 0;
    /**
     * True while updateExercise writes a row's values into the boxes. The watcher then reads
     * nothing, as the boxes not yet written still hold the previous row's values.
     */
    private boolean isSyncingBoxes;

    /**
     * Sets up data, views and counters in an order the later steps rely on: the extras are read
     * before loadData, and the views are found before updateHistoryView fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Installed before anything else, so a crash in the rest of setup reaches this
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                    this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_edit_logging_exercice);

            // Each DAO is closed in finally, even when getAll throws; the lists then keep their
            // empty initial values.
            MuscleGroupDAO muscleGroupDAO = null;
            TypeDAO typeDAO = null;
            try{
                muscleGroupDAO = new MuscleGroupDAO(getApplicationContext());
                typeDAO = new TypeDAO(getApplicationContext());
                muscleGroupList = muscleGroupDAO.getAll();
                typeList = typeDAO.getAll();
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                if(muscleGroupDAO!=null) muscleGroupDAO.close();
                if(typeDAO!=null) typeDAO.close();
            }

            // Both extras are required. Without either one the activity finishes and returns
            // before any view lookup, so later code never runs with a null exercise or routine.
            if (getIntent().getExtras() != null &&
                    getIntent().hasExtra("extraExerciseObj")) {
                exercise = (Exercise) getIntent().getSerializableExtra("extraExerciseObj");
                Log.i(Util.TAG, "Extras Exercise: " + exercise.getName());
            } else {
                finish();
                return;
            }

            if (getIntent().getExtras() != null &&
                    getIntent().hasExtra("extraRoutineObj")) {
                routine = (Routine) getIntent().getSerializableExtra("extraRoutineObj");
                Log.i(Util.TAG, "Extras Routine: " + routine.getName());
            } else {
                finish();
                return;
            }

            // loadData logs routine.getId() and looks up by exercise.getRoutineExerciseId(), so it
            // can only run once both extras are read.
            loadData();

            // date
            String[] date = Util.getDateNow().split("-");
            day = Integer.valueOf(date[2]);
            month = Integer.valueOf(date[1]);
            year = Integer.valueOf(date[0]);

            // toolbar
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.logging_exercises));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            textInputLayoutWeight = (TextInputLayout) findViewById(R.id.textInputLayoutWeight);
            textInputLayoutReps = (TextInputLayout) findViewById(R.id.textInputLayoutReps);
            textInputLayoutDifficulty = (TextInputLayout) findViewById(R.id.textInputLayoutDifficulty);
            textInputLayoutPump = (TextInputLayout) findViewById(R.id.textInputLayoutPump);
            editTextWeight = (EditText) findViewById(R.id.editTextWeight);
            editTextReps = (EditText) findViewById(R.id.editTextReps);
            editTextPump = (EditText) findViewById(R.id.editTextPump);
            editTextDifficulty = (EditText) findViewById(R.id.editTextDifficulty);
            editTextDuration = (EditText) findViewById(R.id.editTextDuration);
            editTextDistance = (EditText) findViewById(R.id.editTextDistance);
            editTextSpeed = (EditText) findViewById(R.id.editTextSpeed);
            buttonUpdateSet = (Button) findViewById(R.id.buttonUpdateSet);
            buttonUpdateSet.setOnClickListener(this);

            // With no key listener, reps, difficulty and pump can't be typed. Only the counters
            // and updateExercise change their text.
            editTextReps.setKeyListener(null);
            editTextDifficulty.setKeyListener(null);
            editTextPump.setKeyListener(null);

            // Only these four decimal boxes get the shared watcher, so typing in any of them
            // re-reads all the boxes and reseeds the counters.
            editTextWeight.setFilters(new InputFilter[]{new InputFilterDecimal(4, 1)});
            editTextWeight.addTextChangedListener(textWatcher);

            editTextDuration.setFilters(new InputFilter[]{new InputFilterDecimal(4, 1)});
            editTextDuration.addTextChangedListener(textWatcher);

            editTextDistance.setFilters(new InputFilter[]{new InputFilterDecimal(4, 1)});
            editTextDistance.addTextChangedListener(textWatcher);

            editTextSpeed.setFilters(new InputFilter[]{new InputFilterDecimal(4, 1)});
            editTextSpeed.addTextChangedListener(textWatcher);

            // layouts
            relativeLayoutWeight = (RelativeLayout) findViewById(R.id.relativeLayoutWeight);
            relativeLayoutReps = (RelativeLayout) findViewById(R.id.relativeLayoutReps);
            relativeLayoutPump = (RelativeLayout) findViewById(R.id.relativeLayoutPump);
            relativeLayoutDifficulty = (RelativeLayout) findViewById(R.id.relativeLayoutDifficulty);
            relativeLayoutDuration = (RelativeLayout) findViewById(R.id.relativeLayoutDuration);
            relativeLayoutDistance = (RelativeLayout) findViewById(R.id.relativeLayoutDistance);
            relativeLayoutSpeed = (RelativeLayout) findViewById(R.id.relativeLayoutSpeed);

            // counters
            fabRepsMinus = (ImageView) findViewById(R.id.fabRepsMinus);
            fabRepsPlus = (ImageView) findViewById(R.id.fabRepsPlus);

            fabWeightMinus = (ImageView) findViewById(R.id.fabWeightMinus);
            fabWeightPlus = (ImageView) findViewById(R.id.fabWeightPlus);

            fabPumpMinus = (ImageView) findViewById(R.id.fabPumpMinus);
            fabPumpPlus = (ImageView) findViewById(R.id.fabPumpPlus);

            fabDifficultyMinus = (ImageView) findViewById(R.id.fabDifficultyMinus);
            fabDifficultyPlus = (ImageView) findViewById(R.id.fabDifficultyPlus);

            fabDurationMinus = (ImageView) findViewById(R.id.fabDurationMinus);
            fabDurationPlus = (ImageView) findViewById(R.id.fabDurationPlus);

            fabDistanceMinus = (ImageView) findViewById(R.id.fabDistanceMinus);
            fabDistancePlus = (ImageView) findViewById(R.id.fabDistancePlus);

            fabSpeedMinus = (ImageView) findViewById(R.id.fabSpeedMinus);
            fabSpeedPlus = (ImageView) findViewById(R.id.fabSpeedPlus);

            // Every counter has a floor of 0. The float values are cast to int for the start
            // number, so 12.5 seeds 12.
            counterHandlerReps = new CounterHandler.Builder()
                    .incrementalView(fabRepsPlus)
                    .decrementalView(fabRepsMinus)
                    .minRange(0)
                    .startNumber(reps)
                    .listener(this)
                    .build();
            counterHandlerWeight = new CounterHandler.Builder()
                    .incrementalView(fabWeightPlus)
                    .decrementalView(fabWeightMinus)
                    .minRange(0)
                    .startNumber((int) weight)
                    .listener(this)
                    .build();
            counterHandlerDuration = new CounterHandler.Builder()
                    .incrementalView(fabDurationPlus)
                    .decrementalView(fabDurationMinus)
                    .minRange(0)
                    .startNumber(duration)
                    .listener(this)
                    .build();
            counterHandlerDistance = new CounterHandler.Builder()
                    .incrementalView(fabDistancePlus)
                    .decrementalView(fabDistanceMinus)
                    .minRange(0)
                    .startNumber((int) distance)
                    .listener(this)
                    .build();
            counterHandlerSpeed = new CounterHandler.Builder()
                    .incrementalView(fabSpeedPlus)
                    .decrementalView(fabSpeedMinus)
                    .minRange(0)
                    .startNumber((int) speed)
                    .listener(this)
                    .build();


            // Pump and difficulty are the only counters given a ceiling, maxRange 10, on top of
            // the floor of 0.
            counterHandlerPump = new CounterHandler.Builder()
                    .incrementalView(fabPumpPlus)
                    .decrementalView(fabPumpMinus)
                    .minRange(0)
                    .maxRange(10)
                    .startNumber(pump)
                    .listener(this)
                    .build();
            counterHandlerDifficulty = new CounterHandler.Builder()
                    .incrementalView(fabDifficultyPlus)
                    .decrementalView(fabDifficultyMinus)
                    .minRange(0)
                    .maxRange(10)
                    .startNumber(difficulty)
                    .listener(this)
                    .build();

            // component
            textViewName = (TextView) findViewById(R.id.textViewName);

            texViewCol1 = (TextView) findViewById(R.id.texViewCol1);
            texViewCol2 = (TextView) findViewById(R.id.texViewCol2);
            texViewCol3 = (TextView) findViewById(R.id.texViewCol3);
            texViewCol4 = (TextView) findViewById(R.id.texViewCol4);
            texViewCol5 = (TextView) findViewById(R.id.texViewCol5);
            texViewCol6 = (TextView) findViewById(R.id.texViewCol6);

            mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);

            // Columns 1, 2 and 6 are named the same for every type; columns 3 to 5 depend on it. A
            // type matching none of the three branches keeps the layout's header texts.
            texViewCol1.setText(getString(R.string.str_day));
            texViewCol2.setText(getString(R.string.str_set));
            texViewCol6.setText(getString(R.string.str_difficulty));

            if (exercise.getTypeId() == App.GROUP_WEIGHT) {
                texViewCol3.setText(getString(R.string.str_reps));
                texViewCol4.setText(getString(R.string.str_weight));
                texViewCol5.setText(getString(R.string.str_pump));
            } else if (exercise.getTypeId() == App.GROUP_CARDIO_DURATION) {
                texViewCol3.setVisibility(View.GONE);
                texViewCol4.setVisibility(View.GONE);
                texViewCol5.setText(getString(R.string.str_duration));
            } else if (exercise.getTypeId() == App.GROUP_CARDIO_DISTANCE_SPEED) {
                texViewCol3.setVisibility(View.GONE);
                texViewCol4.setText(getString(R.string.str_distance));
                texViewCol5.setText(getString(R.string.str_speed));
            }

            // Runs last because it fills views and reseeds counters, all of which must exist by
            // now.
            updateHistoryView();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    /**
     * Shared by the weight, duration, distance and speed boxes; only afterTextChanged does any
     * work.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Any edit to a watched field re-reads all the fields and reseeds the counters. This keeps
        // the next plus or minus step based on the typed value and not on an older one. The boxes
        // that updateExercise fills from a row are skipped, since the row's values are already set.
        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChanged");
            if (isSyncingBoxes) return;
            try {
                updateValues();
            } catch (NumberFormatException e) {
                // A box holding only "." is no number yet, so the field keeps its last value.
            }
            // Runs even when parsing failed, reseeding the counters from the last good values.
            updateCounter();
        }
    };

    /**
     * Pushes each current field value into its counter's start number, so the next plus or minus
     * step starts from the value on screen. Float fields are truncated: a weight of 12.5 seeds 12.
     * The null checks cover calls made before onCreate has built the counters, since the watcher
     * is attached to the boxes before the counters exist.
     */
    public void updateCounter() {


        if (counterHandlerWeight != null) {
            Log.d(TAG, "weight: " + weight);
            counterHandlerWeight.setStartNumber((int) weight);
        }

        if (counterHandlerReps != null) {
            Log.d(TAG, "reps: " + reps);
            counterHandlerReps.setStartNumber(reps);
        }

        if (counterHandlerDuration != null) {
            Log.d(TAG, "duration: " + duration);
            counterHandlerDuration.setStartNumber(duration);
        }

        if (counterHandlerDistance != null) {
            Log.d(TAG, "distance: " + distance);
            counterHandlerDistance.setStartNumber((int) distance);
        }

        if (counterHandlerSpeed != null) {
            Log.d(TAG, "speed: " + speed);
            counterHandlerSpeed.setStartNumber((int) speed);
        }

        if (counterHandlerPump != null) {
            Log.d(TAG, "pump: " + pump);
            counterHandlerPump.setStartNumber(pump);
        }

        if (counterHandlerDifficulty != null) {
            Log.d(TAG, "difficulty: " + difficulty);
            counterHandlerDifficulty.setStartNumber(difficulty);
        }
    }

    /**
     * An empty field leaves its field value unchanged, so clearing a box keeps the last number. A
     * typed fraction of a duration keeps only its whole part, as the counters do.
     * Reps is never read back from the text, because at zero the box shows a label instead of a
     * number.
     */
    public void updateValues() {

        if (!Util.isNullOrEmpty(editTextWeight.getText().toString())) {
            weight = Float.parseFloat(editTextWeight.getText().toString());
        }

        if (!Util.isNullOrEmpty(editTextDuration.getText().toString())) {
            duration = (int) Float.parseFloat(editTextDuration.getText().toString());
        }

        if (!Util.isNullOrEmpty(editTextDistance.getText().toString())) {
            distance = Float.parseFloat(editTextDistance.getText().toString());
        }

        if (!Util.isNullOrEmpty(editTextSpeed.getText().toString())) {
            speed = Float.parseFloat(editTextSpeed.getText().toString());
        }

        if (!Util.isNullOrEmpty(editTextPump.getText().toString())) {
            pump = Integer.parseInt(editTextPump.getText().toString());
        }

        if (!Util.isNullOrEmpty(editTextDifficulty.getText().toString())) {
            difficulty = Integer.parseInt(editTextDifficulty.getText().toString());
        }

    }

    /**
     * Reloads the history rows of the exercise's routine exercise, chooses the selected row,
     * applies it through updateExercise, and rebuilds the list adapter with that row selected and
     * scrolled into view.
     */
    public void updateHistoryView() {
        if (exercise != null) {
            // Starts from the adapter's current selection, so a refresh without a pending save
            // keeps the list position.
            int scrollpos = 0;
            if (mAdapter != null)
                scrollpos = mAdapter.getSelectedPos();

            Log.d("FragmentHistoryExercise", "updateView: true");
            HistoryExercisesDAO historyExercisesDAO = null;
            try {
                historyExercisesDAO = new HistoryExercisesDAO(mContext);
                historyExerciseList = historyExercisesDAO.getAllByRoutineExercise(exercise.getRoutineExerciseId());
                if (historyExerciseList.size() != 0) {
                    // After a save, finds the saved row by id. Example: with ids [7, 9, 12] and
                    // lastEditId 9 the loop stops at 1. With lastEditId 5 the last pass leaves 0,
                    // so the first row is chosen.
                    if (lastEditId > 0) {
                        for (int i = 0; i < historyExerciseList.size(); i++) {
                            if (lastEditId == historyExerciseList.get(i).getId()) {
                                scrollpos = i;
                                break;
                            }
                            // falls back to the first item while the edited one is not found
                            scrollpos = 0;
                        }
                        historyExercise = historyExerciseList.get(scrollpos);
                    } else {
                        // With no saved id pending, the row comes from the last click. The list
                        // scroll still uses the adapter's earlier selection.
                        historyExercise = historyExerciseList.get(indexSelectedItem);
                    }
                    updateExercise();
                } else {
                    // An empty history leaves the screen through onBackPressed, so the caller
                    // still receives the update result. The finally block closes the DAO before
                    // the return takes effect.
                    onBackPressed();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                if (historyExercisesDAO != null)
                    historyExercisesDAO.close();
            }


            textViewName.setText(exercise.getName());

            // recycleView
            mAdapter = new AdapterHistoryExercisesList(mContext, historyExerciseList, true);
            mAdapter.setSelectedPos(scrollpos);
            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setHasFixedSize(false);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            mUltimateRecyclerView.setLayoutManager(layoutManager);

            // list Item click
            mAdapter.setOnItemClickListener(new CustomOnClickListener() {
                // Remembers the position, so a later reload without a save selects the same index.
                // updateExercise then refreshes the fields, counters and boxes from the clicked
                // row.
                @Override
                public void onClick(View view, int position) {
                    indexSelectedItem = position;
                    historyExercise = historyExerciseList.get(position);
                    Log.d(TAG, "-------------------");
                    Log.d(TAG, "id:" + historyExercise.getId());
                    Log.d(TAG, "speed:" + historyExercise.getSpeed());
                    Log.d(TAG, "difficulty:" + historyExercise.getDifficulty());
                    Log.d(TAG, "distance:" + historyExercise.getDistance());
                    updateExercise();
                }
            });
            mUltimateRecyclerView.scrollVerticallyToPosition(scrollpos);

        } else {
            Log.d("FragmentHistoryExercise", "updateView: false");
        }
    }

    /**
     * Fetches the stored RoutineExercise by the exercise's routine-exercise id and attaches it to
     * the exercise. If none is found, the exercise keeps whatever routine exercise came with the
     * extra. updateExercise syncs the boxes only when one is present, and onClick writes to it.
     */
    private void loadData() {
        RoutinesExercisesDAO routinesexercisesDAO = null;

        try {
            routinesexercisesDAO = new RoutinesExercisesDAO(getApplicationContext());


            RoutineExercise routineExercise;

            Log.d(TAG, "Exercices by Routine " + routine.getId() + " Exercise:" + exercise.getId());
            Log.d(TAG, "loop Exercices  " + exercise.getId());
            routineExercise = routinesexercisesDAO.getById(exercise.getRoutineExerciseId());
            if (routineExercise != null) {
                Log.d(TAG, "RoutineExercise " + routineExercise.getId() + " reps:" + routineExercise.getReps());
                exercise.setRoutineExercise(routineExercise);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            if (routinesexercisesDAO != null) routinesexercisesDAO.close();
        }


    }

    /**
     * Applies the selected history row in three steps: copies its values into the fields and
     * counters; shows the field rows for the exercise type; and, when a routine exercise is
     * attached, checks the history is not empty and writes the values into the boxes. A null
     * exercise closes the screen.
     */
    private void updateExercise() {
        Log.d(TAG, "###### updateExercise");
        if (historyExercise != null) {
            Log.d(TAG, "historyExercise:" + historyExercise.getId());
            weight = historyExercise.getWeight();
            reps = historyExercise.getReps();
            duration = historyExercise.getDuration();
            distance = historyExercise.getDistance();
            speed = historyExercise.getSpeed();
            injures = historyExercise.getInjuries();
            pump = historyExercise.getPump();
            difficulty = historyExercise.getDifficulty();
            // The counters are reseeded here directly, because the box writes below are hidden
            // from the watcher.
            updateCounter();
        }

        if (exercise != null) {
            // Every type-dependent row is hidden first, so switching types never leaves another
            // type's rows visible. The difficulty row is not touched here.
            relativeLayoutWeight.setVisibility(View.GONE);
            relativeLayoutReps.setVisibility(View.GONE);
            relativeLayoutPump.setVisibility(View.GONE);
            relativeLayoutDuration.setVisibility(View.GONE);
            relativeLayoutDistance.setVisibility(View.GONE);
            relativeLayoutSpeed.setVisibility(View.GONE);

            if (exercise.getTypeId() == App.GROUP_WEIGHT) {
                relativeLayoutWeight.setVisibility(View.VISIBLE);
                relativeLayoutReps.setVisibility(View.VISIBLE);
                relativeLayoutPump.setVisibility(View.VISIBLE);
            } else if (exercise.getTypeId() == App.GROUP_CARDIO_DURATION) {
                relativeLayoutDuration.setVisibility(View.VISIBLE);
            } else if (exercise.getTypeId() == App.GROUP_CARDIO_DISTANCE_SPEED) {
                relativeLayoutDistance.setVisibility(View.VISIBLE);
                relativeLayoutSpeed.setVisibility(View.VISIBLE);
            }


            // The boxes are synced only when a routine exercise is attached; otherwise the fields
            // change but the boxes keep their old text.
            if (exercise.getRoutineExercise() != null) {
                HistoryExercisesDAO historyExercisesDAO = null;
                try {

                    historyExercisesDAO = new HistoryExercisesDAO(getApplicationContext());

                    // A local list that shadows the field; only its size is used.
                    List<HistoryExercise> historyExerciseList = historyExercisesDAO.getAllByRoutineExercise(exercise.getRoutineExerciseId());
                    Log.d(TAG, "HistoryExercise:" + historyExerciseList.size() + "  routineId:" + routine.getId() + " exerciseId:"
                            + exercise.getId() + " day:" + day + " month:" + month + " year:" + year);
                    // While rows exist, the save button is shown and every plus and minus view is
                    // enabled.
                    if (historyExerciseList.size() > 0) {
                        buttonUpdateSet.setVisibility(View.VISIBLE);
                        fabWeightMinus.setEnabled(true);
                        fabWeightPlus.setEnabled(true);
                        fabRepsPlus.setEnabled(true);
                        fabRepsMinus.setEnabled(true);
                        fabPumpPlus.setEnabled(true);
                        fabPumpMinus.setEnabled(true);
                        fabDifficultyPlus.setEnabled(true);
                        fabDifficultyMinus.setEnabled(true);
                        fabDurationMinus.setEnabled(true);
                        fabDurationPlus.setEnabled(true);
                        fabSpeedMinus.setEnabled(true);
                        fabSpeedPlus.setEnabled(true);
                        fabDistanceMinus.setEnabled(true);
                        fabDistancePlus.setEnabled(true);
                    } else {
                        buttonUpdateSet.setVisibility(View.GONE);
                        // Nothing left to edit, so the screen closes with the update result.
                        onBackPressed();
                    }

                    isExtraSerie = false;

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                } finally {
                    if (historyExercisesDAO != null) historyExercisesDAO.close();
                }

                textViewName.setText(exercise.getName());

                // Text is set only when it differs. Setting weight, duration, distance or speed
                // fires the text watcher, which skips these writes: it would read the boxes not yet
                // written, whose previous row's values would replace this row's. For floats the
                // text comes from String.valueOf, so 12.5 shows as "12.5" and 0 as "0.0".
                isSyncingBoxes = true;
                if (!String.valueOf(weight).equals(editTextWeight.getText().toString()))
                    editTextWeight.setText(String.valueOf(weight));

                // Reps is written as a plain number even at 0, unlike the counter callbacks, which
                // show a label for 0.
                if (!String.valueOf(reps).equals(editTextReps.getText().toString()))
                    editTextReps.setText(String.valueOf(reps));

                if (!String.valueOf(pump).equals(editTextPump.getText().toString()))
                    editTextPump.setText(String.valueOf(pump));

                if (!String.valueOf(difficulty).equals(editTextDifficulty.getText().toString()))
                    editTextDifficulty.setText(String.valueOf(difficulty));

                if (!String.valueOf(duration).equals(editTextDuration.getText().toString()))
                    editTextDuration.setText(String.valueOf(duration));

                if (!String.valueOf(distance).equals(editTextDistance.getText().toString()))
                    editTextDistance.setText(String.valueOf(distance));

                if (!String.valueOf(speed).equals(editTextSpeed.getText().toString()))
                    editTextSpeed.setText(String.valueOf(speed));
                // The watcher resumes here, once every box holds this row's value.
                isSyncingBoxes = false;

            }

        } else {
            finish();
        }
    }

    /**
     * Saves the edited fields into the selected history row and into the routine exercise, then
     * reloads the screen. Only the update button is handled.
     */
    @Override
    public void onClick(View v) {

        if (v.equals(buttonUpdateSet)) {
            try {

                // The soft keyboard is hidden and focus cleared before saving. The fields already
                // hold the typed values, because the watcher updates them on every edit.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }

                // With no user returned by App.getUsuario, nothing is saved.
                if (App.getUsuario(mContext) == null) {
                    return;
                }

                // If App reports no routine exercises, a workout is started with this routine
                // before the save.
                if (App.getRoutineExercises(mContext) == null) {
                    App.startWorkout(mContext, routine);
                }

                HistoryExercisesDAO historyExercisesDAO = null;
                RoutinesExercisesDAO routinesExercisesDAO = null;
                TypeDAO typeDAO = null;

                try {
                    historyExercisesDAO = new HistoryExercisesDAO(getApplicationContext());
                    routinesExercisesDAO = new RoutinesExercisesDAO(getApplicationContext());
                    typeDAO = new TypeDAO(getApplicationContext());
                    typeDAO.getById(exercise.getTypeId());

                    // Copies every field into the selected row; injuries go back unchanged.
                    historyExercise.setDifficulty(difficulty);
                    historyExercise.setWeight(weight);
                    historyExercise.setReps(reps);
                    historyExercise.setDuration(duration);
                    historyExercise.setDistance(distance);
                    historyExercise.setSpeed((speed));
                    historyExercise.setPump(pump);
                    historyExercise.setInjuries(injures);

                    historyExercisesDAO.update(historyExercise);
                    // Recorded so that updateHistoryView reselects this row after the reload.
                    lastEditId = historyExercise.getId();
                    Log.i(TAG, "UPDATE HistoryExercise");

                    // That day's sets for this routine exercise; the list is only used in the log
                    // line.
                    List<HistoryExercise> historyExerciseList = historyExercisesDAO.getAllByRoutine(
                            exercise.getRoutineExerciseId(), day, month, year);
                    Log.d(TAG, "HistoryExercise:" + historyExerciseList.size() + "  routineId:" + routine.getId() + " exerciseId:"
                            + exercise.getId() + " day:" + day + " month:" + month + " year:" + year);

                    // ajusta a rotina
                    exercise.getRoutineExercise().setWeight(weight);
                    exercise.getRoutineExercise().setReps(reps);
                    exercise.getRoutineExercise().setDistance(distance);
                    exercise.getRoutineExercise().setSpeed(speed);
                    exercise.getRoutineExercise().setDuration(duration);
                    exercise.getRoutineExercise().setPump(pump);
                    exercise.getRoutineExercise().setDifficulty(difficulty);
                    exercise.getRoutineExercise().setInjures(injures);
                    // The routine exercise is stored with the same values as the saved set.
                    routinesExercisesDAO.update(exercise.getRoutineExercise());

                    // updateExercise runs first, then updateHistoryView reloads the list,
                    // reselects the row through lastEditId and calls updateExercise again.
                    updateExercise();
                    updateHistoryView();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                    // On failure the activity finishes; the finally block still closes all three
                    // DAOs.
                    finish();
                } finally {
                    if (historyExercisesDAO != null) historyExercisesDAO.close();
                    if (routinesExercisesDAO != null) routinesExercisesDAO.close();
                    if (typeDAO != null) typeDAO.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_logging_exercise_menu, menu);
        return true;
    }

    /**
     * Handles Home by closing with the update result, and the delete action by confirming and then
     * removing the selected history row.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Home ends the screen the same way onBackPressed does, returning RESULT_OK with
            // "update" set to true.
            case android.R.id.home:
                Intent data = new Intent();
                data.putExtra("update", true);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.action_delete:
                // A tap while the confirm dialog is open is ignored and returns false.
                if (alertDialogRemove != null && alertDialogRemove.isShowing()) {
                    return false;
                }

                // Nothing selected or no rows: the tap is consumed with no dialog.
                if (historyExercise == null || mAdapter == null || historyExerciseList.size() <= 0) {
                    // no history!!
                    return true;
                }

                // The message shows the row's set number and the time of its timestamp.
                alertDialogRemove = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert)
                        .setTitle(getString(R.string.str_atention))
                        .setMessage(Util.fromHtml(getString(R.string.msg_delete_history_exercise_confirm,
                                "" + historyExercise.getSet(), Util.dateAsStringHHmmss(Util.timeStampToDate(historyExercise.getDate())))))
                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HistoryExercisesDAO historyExercisesDAO = null;
                                try {
                                    // Selection goes back to the first row and lastEditId to 0, so
                                    // the reload takes the index path at position 0 instead of
                                    // looking for a removed row.
                                    indexSelectedItem = 0;
                                    lastEditId = 0;
                                    mAdapter.setSelectedPos(indexSelectedItem);

                                    historyExercisesDAO = new HistoryExercisesDAO(mContext);
                                    historyExercisesDAO.delete(historyExercise);
                                    // After the delete, updateSetSequenceByRoutineExercise is
                                    // called for the same routine exercise.
                                    historyExercisesDAO.updateSetSequenceByRoutineExercise(exercise.getRoutineExerciseId());
                                    // Cleared before the reload, which either picks a new row or
                                    // closes the screen when none remain.
                                    historyExercise = null;
                                    updateHistoryView();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Crash.logException(ex);
                                } finally {
                                    if (historyExercisesDAO != null) {
                                        historyExercisesDAO.close();
                                    }
                                }

                            }

                        })
                        .setNegativeButton(getString(R.string.str_no), null)
                        .show();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Kept so that a second delete tap while the dialog is showing can be detected and ignored.
     */
    AlertDialog alertDialogRemove;

    /**
     * Always finishes with RESULT_OK and "update" set to true. It is also called when the history
     * runs empty, so the caller gets the same result on that path.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("update", true);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * Counter callback for the plus views. It writes the new number into the matching box and
     * field. For the four watched boxes, setText fires the watcher, which re-reads every box and
     * reseeds all counters.
     */
    @Override
    public void onIncrement(View v, long number) {
        if (v.equals(fabRepsPlus)) {
            String sReps = "";
            // At 0, reps shows the str_no_stamina label instead of a number. updateValues never
            // parses the reps box, so the label can't break it.
            if (number == 0) {
                sReps = getString(R.string.str_no_stamina);
            } else {
                sReps = String.valueOf(number);
            }
            editTextReps.setText(sReps);
            reps = (int) number;
        } else if (v.equals(fabPumpPlus)) {
            editTextPump.setText(String.valueOf(number));
            pump = (int) number;
        } else if (v.equals(fabDifficultyPlus)) {
            editTextDifficulty.setText(String.valueOf(number));
            difficulty = (int) number;
        } else if (v.equals(fabWeightPlus)) {
            // The long becomes a float, so a counter number of 13 gives weight 13.0 and the box
            // shows "13.0". Any fraction typed before is lost.
            weight = number;
            editTextWeight.setText(String.valueOf(weight));
        } else if (v.equals(fabDurationPlus)) {
            editTextDuration.setText(String.valueOf(number));
            duration = (int) number;
        } else if (v.equals(fabDistancePlus)) {
            // The distance text comes from the long, so it reads "13" while the field holds 13.0.
            // Speed below works the same way.
            editTextDistance.setText(String.valueOf(number));
            distance = number;
        } else if (v.equals(fabSpeedPlus)) {
            speed = number;
            editTextSpeed.setText(String.valueOf(number));
        }
    }

    /**
     * Counter callback for the minus views, mirroring onIncrement. The field is set before the
     * text here. For watched boxes the order makes no difference, because the watcher parses the
     * new text into the same field.
     */
    @Override
    public void onDecrement(View v, long number) {
        if (v.equals(fabRepsMinus)) {
            String sReps = "";
            // At 0, reps shows the str_no_stamina label, as in onIncrement.
            if (number == 0) {
                sReps = getString(R.string.str_no_stamina);
            } else {
                sReps = String.valueOf(number);
            }
            reps = (int) number;
            editTextReps.setText(sReps);
        } else if (v.equals(fabPumpMinus)) {
            pump = (int) number;
            editTextPump.setText(String.valueOf(number));
        } else if (v.equals(fabDifficultyMinus)) {
            difficulty = (int) number;
            editTextDifficulty.setText(String.valueOf(number));
        } else if (v.equals(fabWeightMinus)) {
            // Same long-to-float conversion as onIncrement: 11 gives weight 11.0 and the text
            // "11.0".
            weight = number;
            editTextWeight.setText(String.valueOf(weight));
        } else if (v.equals(fabDurationMinus)) {
            duration = (int) number;
            editTextDuration.setText(String.valueOf(number));
        } else if (v.equals(fabDistanceMinus)) {
            distance = number;
            editTextDistance.setText(String.valueOf(number));
        } else if (v.equals(fabSpeedMinus)) {
            speed = number;
            editTextSpeed.setText(String.valueOf(number));
        }
    }
}
