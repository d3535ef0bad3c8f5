/*
 * Shows one exercise passed in through the intent, lists the signed-in user's history entries for
 * it, and lets the user rename it, change its type and muscle group, or delete it, unless the
 * exercise is local. onCreate binds the views and starts LoadDataTask, which reads all muscle
 * groups, all types, this exercise's type and its linked groups on a background thread. Its
 * onPostExecute then calls updateHistoryView, which fills the toolbar, form, column headers and
 * history list. The two pickers write into the shared fields typeExercise and muscleGroup, which
 * the Save branch of onClick writes through ExercisesDAO and MuscleGroupExercisesDAO before
 * sending them back to the caller.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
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
import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.HistoryExercisesDAO;
import br.com.melmera.socialshare.dao.MuscleGroupDAO;
import br.com.melmera.socialshare.dao.MuscleGroupExercisesDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.dao.TypeDAO;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Type;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that a single onClick serves the type field, the muscle-group
 * field and the Save button, telling them apart by the view it receives.
 */
public class ExerciseActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ExerciseActivity.class.getSimpleName();
    /**
     * Used as the context for DAOs, dialogs and the adapter; it is the activity itself, not the
     * application context.
     */
    private Context mContext = ExerciseActivity.this;
    public static final String EXTRA_RESPOSTA_OBJ = "extraRespostaObj";
    /**
     * Every muscle group, filled by LoadDataTask; it is the item source for the muscle-group
     * picker, and a pick is read back by list index.
     */
    private List<MuscleGroup> muscleGroupList = new ArrayList<MuscleGroup>();
    /**
     * Groups linked to this exercise; only the first one is used, as the initial value of
     * muscleGroup and the field text.
     */
    private List<MuscleGroup> muscleGroupExerciseList = new ArrayList<MuscleGroup>();
    /**
     * Every exercise type, filled by LoadDataTask; showModalType builds its items from it in the
     * same order, so a picked index maps straight back to a Type.
     */
    private List<Type> typeList = new ArrayList<Type>();
    private FloatingActionButton fabYoutube = null;

    private int set = 1;
    private int sets = 0;
    private float weight = 0;
    private int duration = 0;
    private int distance = 0;
    private int speed = 0;
    private int reps = 0;
    private int pump = 5;
    private int difficulty = 5;
    private int injures = 0;

    private ActionBar actionBar;
    private Toolbar toolbar;
    private int year;
    private int month;
    private int day;
    private Exercise exercise;
    private MuscleGroup muscleGroup;
    private Type typeExercise;
    private HistoryExercise historyExercise;
    /**
     * Replaced by the DAO result in updateHistoryView; it stays empty when no user is signed in,
     * so the adapter then shows no rows.
     */
    private List<HistoryExercise> historyExerciseList = new ArrayList<>();
    /**
     * Index of the selected history row, updated by item clicks; it starts at 0, so the first
     * entry is the default selection.
     */
    private int indexHistoryExercise = 0;
    private User mUser;
    private AdapterHistoryExercisesList mAdapter;
    private View view = null;

    private RelativeLayout relativeLayoutHistoryExercise;
    private TextInputLayout textInputLayoutName;
    private TextInputLayout textInputLayoutType;
    private TextInputLayout textInputLayoutMusclegroup;

    private TextView textViewName;
    private ImageView imageViewFormaPerfeita;

    private TextView texViewCol1;
    private TextView texViewCol2;
    private TextView texViewCol3;
    private TextView texViewCol4;
    private TextView texViewCol5;
    private TextView texViewCol6;

    private RelativeLayout relativeLayoutSet;
    private RelativeLayout relativeLayoutReps;
    private RelativeLayout relativeLayoutWeight;
    private RelativeLayout relativeLayoutDuration;
    private RelativeLayout relativeLayoutSpeed;
    private RelativeLayout relativeLayoutDistance;
    private RelativeLayout relativeLayoutPump;
    private RelativeLayout relativeLayoutDifficulty;

    private EditText editTextName;
    private EditText editTextType;
    private EditText editTextMusclegroup;
    private Button buttonSave;

    private UltimateRecyclerView mUltimateRecyclerView;

    /**
     * Kept in fields so the click listeners, built before the dialog exists, can dismiss it, and
     * so a second open request is ignored while one is showing.
     */
    AlertDialog alertDialogType;
    AlertDialog alertDialogMuscleGroup;

    private boolean isExtraSerie;
    /**
     * Null until onCreateOptionsMenu runs; updateActionbar checks for that before toggling it.
     */
    private MenuItem menuItemDelete;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_exercise, menu);

        // Held so updateActionbar can change its visibility later without searching the menu
        // again.
        menuItemDelete = menu.findItem(R.id.action_delete);

        // The menu is built after onCreate, so the delete item's visibility for the current
        // exercise is applied here.
        updateActionbar();

        return true;
    }

    /**
     * Shows the delete item and hides imageViewFormaPerfeita for a non-local exercise, and does
     * the reverse for a local one or when exercise is null; both targets may still be null,
     * because onCreate skips view binding when the extra is missing.
     */
    public void updateActionbar(){
        if(exercise != null && !exercise.isLocal()) {
            if(menuItemDelete != null)
                menuItemDelete.setVisible(true);

            if (imageViewFormaPerfeita != null) {
                imageViewFormaPerfeita.setVisibility(View.GONE);
            }
        }else {
            if(menuItemDelete != null)
                menuItemDelete.setVisible(false);
            if (imageViewFormaPerfeita != null) {
                imageViewFormaPerfeita.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_delete:
                delete();
                return true;
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for confirmation first; only the Yes button deletes, and No just closes the dialog.
     */
    public void delete(){
        new AlertDialog.Builder(mContext, android.support.v7.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle(getString(R.string.str_atention))
                .setMessage(Util.fromHtml(getString(R.string.msg_delete_info_confirm, "" + exercise.getName())))
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Util.sendAnalytics(mContext, "exercises_delete");

                        // Started as null so the finally block closes only the DAOs that were
                        // actually built before any failure.
                        ExercisesDAO exercisesDAO = null;
                        RoutinesExercisesDAO routinesExercisesDAO = null;
                        HistoryExercisesDAO historyExercisesDAO = null;
                        try {
                            exercisesDAO = new ExercisesDAO(mContext);
                            routinesExercisesDAO = new RoutinesExercisesDAO(mContext);
                            historyExercisesDAO = new HistoryExercisesDAO(mContext);
                            // History rows and routine links are removed by exercise id before the
                            // exercise itself, so no row is left referring to the removed id.
                            historyExercisesDAO.deleteByExerciseId(exercise.getId());
                            routinesExercisesDAO.deleteByExerciseId(exercise.getId());
                            exercisesDAO.delete(exercise);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crash.logException(e);
                            return;
                        } finally {
                            if (exercisesDAO != null)
                                exercisesDAO.close();
                            if (routinesExercisesDAO != null)
                                routinesExercisesDAO.close();
                            if (historyExercisesDAO != null)
                                historyExercisesDAO.close();
                        }

                        // The result is RESULT_OK and the screen closes only when none of the
                        // deletes above threw; otherwise the catch returns and the screen stays.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.str_no), null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            // Thread.setDefaultUncaughtExceptionHandler applies to every thread in the process,
            // not just this activity, and it is set before super.onCreate.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(ExerciseActivity.this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_exercice);

            mUser = App.getUsuario(mContext);

            // Without the "extraExerciseObj" extra the screen finishes at once and no view is
            // bound, which is why later code checks views for null.
            if(getIntent().getExtras() != null && getIntent().hasExtra("extraExerciseObj")){
                exercise = (Exercise) getIntent().getSerializableExtra("extraExerciseObj");
                Log.i(Util.TAG, "Exercise: " + exercise.getName());

                toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                imageViewFormaPerfeita = (ImageView) findViewById(R.id.imageViewFormaPerfeita);
                relativeLayoutHistoryExercise = (RelativeLayout) findViewById(R.id.relativeLayoutHistoryExercise);

                textInputLayoutName = (TextInputLayout) findViewById(R.id.textInputLayoutName);
                textInputLayoutType = (TextInputLayout) findViewById(R.id.textInputLayoutType);
                textInputLayoutMusclegroup = (TextInputLayout) findViewById(R.id.textInputLayoutMusclegroup);

                editTextName = (EditText) findViewById(R.id.editTextName);
                editTextType = (EditText) findViewById(R.id.editTextType);
                editTextMusclegroup = (EditText) findViewById(R.id.editTextMusclegroup);
                buttonSave = (Button) findViewById(R.id.buttonSave);
                buttonSave.setOnClickListener(this);

                textViewName = (TextView) findViewById(R.id.textViewName);

                texViewCol1 = (TextView) findViewById(R.id.texViewCol1);
                texViewCol2 = (TextView) findViewById(R.id.texViewCol2);
                texViewCol3 = (TextView) findViewById(R.id.texViewCol3);
                texViewCol4 = (TextView) findViewById(R.id.texViewCol4);
                texViewCol5 = (TextView) findViewById(R.id.texViewCol5);
                texViewCol6 = (TextView) findViewById(R.id.texViewCol6);

                mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);

                // Columns 1, 2 and 6 have fixed headers; columns 3 to 5 depend on the exercise
                // type and are set in updateHistoryView.
                texViewCol1.setText(getString(R.string.str_day));
                texViewCol2.setText(getString(R.string.str_set));
                texViewCol6.setText(getString(R.string.str_difficulty));

                // Started only after every view is bound, because onPostExecute reaches them
                // through updateHistoryView.
                new LoadDataTask().execute();
            }else
                finish();
        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * Runs the database reads off the main thread; the results travel to the UI only through the
     * activity's fields, which updateHistoryView reads.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // With no exercise there is nothing to look up, and onPostExecute still runs
                // updateHistoryView, which handles a null exercise.
                if(exercise == null)
                    return null;

                MuscleGroupDAO muscleGroupDAO = null;
                TypeDAO typeDAO = null;
                ExercisesDAO exercisesDAO = null;

                try {
                    muscleGroupDAO = new MuscleGroupDAO(getApplicationContext());
                    typeDAO = new TypeDAO(getApplicationContext());
                    exercisesDAO = new ExercisesDAO(getApplicationContext());

                    // These fields are replaced one at a time, so if a DAO throws partway the
                    // fields read earlier hold new data and the rest keep their previous values:
                    // empty lists or a null typeExercise.
                    muscleGroupList = muscleGroupDAO.getAll();
                    typeList = typeDAO.getAll();

                    // Looks up the exercise's stored type id, so the type field starts with the
                    // saved type rather than a picked one.
                    typeExercise = typeDAO.getById(exercise.getTypeId());
                    muscleGroupExerciseList = exercisesDAO.getMuscleGroupsByExercise(exercise.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crash.logException(e);
                } finally {
                    if (muscleGroupDAO != null)
                        muscleGroupDAO.close();

                    if (typeDAO != null)
                        typeDAO.close();

                    if (exercisesDAO != null)
                        exercisesDAO.close();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread after doInBackground returns, so touching
            // views here is allowed.
            updateHistoryView();
        }
    }

    /**
     * Fills the whole screen from the fields LoadDataTask set; the history list is read here on
     * the main thread, not in the task.
     */
    public void updateHistoryView(){
        try {
            if (exercise != null) {
                if (toolbar != null) {
                    toolbar.setTitle(exercise.getName());
                    // The subtitle is the first loaded group, the one the form shows below.
                    if (muscleGroupExerciseList.size() > 0) {
                        toolbar.setSubtitle(muscleGroupExerciseList.get(0).getName());
                    }
                }

                // A local exercise is read-only: Save is hidden and a null key listener stops
                // typing into all three fields; otherwise the type and group fields open pickers
                // instead of taking text.
                if(exercise.isLocal()) {
                    buttonSave.setVisibility(View.GONE);
                    editTextName.setKeyListener(null);
                    editTextType.setKeyListener(null);
                    editTextMusclegroup.setKeyListener(null);
                }else{
                    // Both a click and a focus gain open the picker; showModalType and
                    // showModalMuscleGroup return early if their dialog is already showing, so the
                    // two triggers don't open it twice.
                    editTextType.setOnClickListener(this);
                    editTextType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            Log.d(TAG, "textInputLayoutType hasFocus:" + hasFocus);
                            if (hasFocus)
                                showModalType();
                        }
                    });
                    editTextMusclegroup.setOnClickListener(this);
                    editTextMusclegroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            Log.d(TAG, "textInputLayoutType hasFocus:" + hasFocus);
                            if (hasFocus)
                                showModalMuscleGroup();
                        }
                    });
                }

                editTextName.setText(exercise.getName());
                editTextType.setText(typeExercise.getName());

                // If the exercise has no linked group, muscleGroup stays null and Save is refused
                // until a group is picked.
                if(muscleGroupExerciseList.size()>0) {
                    muscleGroup = muscleGroupExerciseList.get(0);
                    editTextMusclegroup.setText(muscleGroup.getName());
                }

                // The button logs an analytics event, then after 250 ms opens a web search through
                // ACTION_VIEW with a query built from a fixed prefix and the exercise name, using
                // custom transition animations.
                fabYoutube = (FloatingActionButton) findViewById(R.id.fabYoutube);
                fabYoutube.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.sendAnalytics(getApplicationContext(), "youtube_exercise", exercise.getName(), null);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://www.youtube.com/results?search_query=pat sample " + exercise.getName()));
                                startActivity(i);
                                overridePendingTransition(R.anim.open_next, R.anim.close_main);
                            }
                        }, 250);
                    }
                });

                // Headers follow the type: weight shows reps, weight and pump; cardio by duration
                // hides columns 3 and 4 and labels column 5 duration; distance and speed hides
                // column 3 and labels columns 4 and 5. Any other type id keeps the layout's own
                // headers.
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

                Log.d("FragmentHistoryExercise", "updateView: true");
                HistoryExercisesDAO historyExercisesDAO = null;

                try {
                    historyExercisesDAO = new HistoryExercisesDAO(mContext);

                    // History belongs to a user, so it is loaded only when one is signed in;
                    // otherwise the list keeps its earlier value.
                    if (mUser != null) {
                        historyExerciseList = historyExercisesDAO.getAllByExercise(exercise.getId(), mUser.getId());
                    }

                    // The selected entry is taken by indexHistoryExercise; for example, after a
                    // click on row 2 and a reload that returns at least 3 entries, the entry at
                    // index 2 is chosen. With no entries, historyExercise is left as it was.
                    if (historyExerciseList.size() > 0)
                        historyExercise = historyExerciseList.get(indexHistoryExercise);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crash.logException(e);
                } finally {
                    if (historyExercisesDAO != null)
                        historyExercisesDAO.close();
                }

                textViewName.setText(getString(R.string.str_history_exercise));
                // Carries the highlighted row over from the previous adapter; on the first call
                // there is none, so 0 is used.
                int posSelected = 0;

                if (mAdapter != null) {
                    posSelected = mAdapter.getSelectedPos();
                }

                mAdapter = new AdapterHistoryExercisesList(mContext, historyExerciseList, true);
                mAdapter.setSelectedPos(posSelected);
                mUltimateRecyclerView.setAdapter(mAdapter);
                mUltimateRecyclerView.setHasFixedSize(false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                mUltimateRecyclerView.setLayoutManager(linearLayoutManager);

                // A row click updates both the index and the entry, so a later reload picks the
                // same position again.
                mAdapter.setOnItemClickListener(new CustomOnClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        indexHistoryExercise = position;
                        historyExercise = historyExerciseList.get(position);
                    }
                });
            } else {
                Log.d("FragmentHistoryExercise", "updateView: false");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * Builds a single-choice list of every type name and pre-checks the exercise's stored type; a
     * pick sets typeExercise and the field text, while exercise itself changes only on Save.
     */
    private void showModalType(){
        try{
            if(alertDialogType != null && alertDialogType.isShowing())
                return;

            int i = 0;
            // -1 leaves no item checked, which happens when the stored type id matches no loaded
            // type.
            int typePosition = -1;
            CharSequence[] items = new CharSequence[typeList.size()];

            for(Type type:typeList) {
                items[i] = type.getName();

                // Compares with the exercise's saved type id, not typeExercise; for example, with
                // types [A id 1, B id 3] and stored id 3, item 1 is checked even after A was
                // picked but not yet saved.
                if (type.getId() == exercise.getTypeId())
                    typePosition = i;

                i++;
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set dialog title and items
            alertDialogBuilder.setTitle(getString(R.string.str_type));
            alertDialogBuilder
                    .setSingleChoiceItems(items, typePosition, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            typeExercise = typeList.get(which);
                            editTextType.setText(typeExercise.getName());
                            alertDialogType.dismiss();
                        }
                    });

            alertDialogBuilder
                    .setNegativeButton(getString(R.string.str_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialogType.dismiss();
                        }
                    });

            // create alert dialog
            alertDialogType = alertDialogBuilder.create();

            // show it
            alertDialogType.show();
        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * Same scheme as showModalType, but the pre-check follows the current muscleGroup field, so
     * reopening the picker shows the last pick even before saving.
     */
    private void showModalMuscleGroup(){
        try{
                if(alertDialogMuscleGroup != null && alertDialogMuscleGroup.isShowing())
                    return;

            int i = 0;
            int muscleGroupPosition = -1;
            CharSequence[] items = new CharSequence[muscleGroupList.size()];

            // The loop variable shadows the muscleGroup field, hence the explicit this.muscleGroup
            // in the comparison below.
            for(MuscleGroup muscleGroup:muscleGroupList) {
                items[i] = muscleGroup.getName();

                if (this.muscleGroup != null && this.muscleGroup.getId() == muscleGroup.getId())
                    muscleGroupPosition = i;

                i++;
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set dialog title and items
            alertDialogBuilder.setTitle(getString(R.string.str_musclegroups));
            alertDialogBuilder
                    .setSingleChoiceItems(items, muscleGroupPosition, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Here muscleGroup means the field, because the loop variable is out
                            // of scope inside the listener, so the pick is stored for Save to use.
                            muscleGroup = muscleGroupList.get(which);
                            editTextMusclegroup.setText(muscleGroup.getName());
                            alertDialogMuscleGroup.dismiss();
                        }
                    });

            alertDialogBuilder
                    .setNegativeButton(getString(R.string.str_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialogMuscleGroup.dismiss();
                        }
                    });

            // create alert dialog
            alertDialogMuscleGroup = alertDialogBuilder.create();

            // show it
            alertDialogMuscleGroup.show();
        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * Dispatches by view: the type and group fields open their pickers, and Save validates the
     * form and writes it.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(editTextType)) {
            showModalType();
        } else if (v.equals(editTextMusclegroup)) {
            showModalMuscleGroup();
        } else if (v.equals(buttonSave)) {
            // Hides the soft keyboard and clears focus before reading the fields, so the whole
            // form is visible when validation errors appear.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }

            // All three checks run even after one fails, so every invalid field shows its error at
            // once.
            boolean canUpdate = true;

            String name = editTextName.getText().toString().trim();
            String type = editTextType.getText().toString().trim();
            String musclegroup = editTextMusclegroup.getText().toString().trim();

            if (Util.isNullOrEmpty(name)) {
                textInputLayoutName.setErrorEnabled(true);
                textInputLayoutName.setError(getString(R.string.msg_validate_error));
                canUpdate = false;
            } else {
                textInputLayoutName.setErrorEnabled(false);
            }

            if (Util.isNullOrEmpty(type)) {
                textInputLayoutType.setErrorEnabled(true);
                textInputLayoutType.setError(getString(R.string.msg_validate_error));
                canUpdate = false;
            } else {
                textInputLayoutType.setErrorEnabled(false);
            }

            // A muscle group needs a chosen object as well as text, since its id, not its name, is
            // stored with the exercise.
            if (Util.isNullOrEmpty(musclegroup) || muscleGroup == null) {
                textInputLayoutMusclegroup.setErrorEnabled(true);
                textInputLayoutMusclegroup.setError(getString(R.string.msg_validate_error));
                canUpdate = false;
            } else {
                textInputLayoutMusclegroup.setErrorEnabled(false);
            }

            if (canUpdate) {
                // With no signed-in user, Save does nothing and the screen stays open.
                if (App.getUsuario(mContext) != null) {
                    ExercisesDAO exercisesDAO = null;
                    MuscleGroupExercisesDAO muscleGroupExercisesDAO = null;
                    try {
                        exercisesDAO = new ExercisesDAO(getApplicationContext());
                        muscleGroupExercisesDAO = new MuscleGroupExercisesDAO(getApplicationContext());

                        // The exercise object is changed in memory before the update, so after a
                        // failed update it still holds the new name and type.
                        exercise.setName(name);
                        // typeExercise comes from LoadDataTask or from the type picker, whichever
                        // set it last.
                        exercise.setTypeId(typeExercise.getId());
                        long idExerciseNew = exercisesDAO.update(exercise);
                        Log.d(TAG, "CREATE exerciseId:" + idExerciseNew);
                        // A failed update or link insert returns -1; then no result is sent and
                        // the screen stays open.
                        if (idExerciseNew < 0)
                            return;

                        // Existing group links are removed first and one link to the chosen group
                        // is inserted, so after a successful save the exercise has exactly one
                        // group.
                        muscleGroupExercisesDAO.deleteByExercise(exercise.getId());
                        if (muscleGroupExercisesDAO.insert(muscleGroup.getId(), exercise.getId()) < 0)
                            return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crash.logException(e);
                        return;
                    } finally {
                        if (exercisesDAO != null)
                            exercisesDAO.close();

                        if (muscleGroupExercisesDAO != null)
                            muscleGroupExercisesDAO.close();
                    }

                    // The caller gets the edited exercise and its group under these keys.
                    // RESULT_OK is sent only when the DAO calls above succeeded.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("extraMuscleGroupObj", muscleGroup);
                    returnIntent.putExtra("extraExerciseObj", exercise);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
