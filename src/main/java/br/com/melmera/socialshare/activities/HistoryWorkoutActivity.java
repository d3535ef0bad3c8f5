/*
 * Shows the signed-in user's past workouts in a list and lets one be deleted after confirmation. A
 * background LoadDataTask reads the workouts and their exercise rows through the DAOs, then
 * updateHistoryView shows the list on the main thread or shows the empty-state label. Tapping a
 * row sets both workout and indexWorkout, and updateActionbar uses these to show the delete item
 * only while a workout is chosen. Deleting removes the database rows and then starts a fresh load,
 * so the list is rebuilt from what is stored.
 */
package br.com.melmera.socialshare.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterWorkoutList;
import br.com.melmera.socialshare.dao.HistoryExercisesDAO;
import br.com.melmera.socialshare.dao.WorkoutDAO;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.entities.Workout;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HistoryWorkoutActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_RESPOSTA_OBJ = "extraRespostaObj";

    private static final String TAG = HistoryWorkoutActivity.class.getSimpleName();

    /**
     * The activity itself is the Context given to the DAOs, the dialog builder and the adapter.
     */
    private Context mContext = this;

    private Toolbar toolbar;
    private UltimateRecyclerView mUltimateRecyclerView;
    private TextView mLblNoResult;

    private User mUser;
    private Workout workout;
    /**
     * -1 means no row has been chosen, so updateHistoryView leaves workout null and the delete
     * item stays hidden until a tap.
     */
    private int indexWorkout = -1;

    private ActionBar actionBar;

    private AdapterWorkoutList mAdapter;
    /**
     * Each load replaces these lists with new ones instead of adding to them.
     */
    private List<Workout> workoutList = new ArrayList<>();
    private List<HistoryExercise> historyExerciseList = new ArrayList<>();
    /**
     * Null until onCreateOptionsMenu runs, which is why updateActionbar checks it before every
     * use.
     */
    private MenuItem menuItemDelete;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_exercise, menu);
        menuItemDelete = menu.findItem(R.id.action_delete);

        // The data load may finish before the menu exists, so visibility is set here as well as
        // after each load.
        updateActionbar();

        return true;
    }

    /**
     * Delete is visible only when the list has entries and a workout is chosen: with three
     * workouts and no tap yet, workout is null and the item stays hidden.
     */
    public void updateActionbar() {
        if (workoutList == null || workoutList.size()<=0 || workout == null) {
            if (menuItemDelete != null) {
                menuItemDelete.setVisible(false);
            }
        } else {
            if (menuItemDelete != null) {
                menuItemDelete.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_delete:
                delete();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Only reachable from the delete item, which is visible only while workout is non-null, so the
     * message can read the workout's start time.
     */
    public void delete() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle(getString(R.string.str_atention))
                .setMessage(Util.fromHtml(getString(R.string.msg_delete_info_confirm,
                        "" + Util.timeStampToDateTime(workout.getDateStart()))))
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Util.sendAnalytics(mContext, "exercises_delete");

                        WorkoutDAO workoutDAO = null;
                        HistoryExercisesDAO historyExercisesDAO = null;
                        try {
                            workoutDAO = new WorkoutDAO(mContext);
                            historyExercisesDAO = new HistoryExercisesDAO(mContext);
                            // The exercise rows that carry this workout's id are removed before
                            // the workout row itself.
                            historyExercisesDAO.deleteByWorkoutId(workout.getId());
                            workoutDAO.delete(workout);
                            // After the reload, updateHistoryView makes the first workout the
                            // current one, and the highlight moves to it. Clearing the workout
                            // hides delete until then.
                            indexWorkout = 0;
                            mAdapter.setSelectedPos(indexWorkout);
                            workout = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crash.logException(e);
                        } finally {
                            // Both DAOs are closed even when the delete throws, and each one only
                            // if it was opened.
                            if (workoutDAO != null) {
                                workoutDAO.close();
                            }
                            if (historyExercisesDAO != null) {
                                historyExercisesDAO.close();
                            }
                        }

                        // The reload also runs after a failed delete, so the list shows whatever
                        // is now in the database.
                        new LoadDataTask().execute();
                    }
                })
                .setNegativeButton(getString(R.string.str_no), null);
        dialogo.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The handler is installed before super.onCreate so crashes during setup are also
            // caught.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_history_workout);

            mUser = App.getUsuario(mContext);
            if (mUser == null) {
                // finish() does not stop the rest of onCreate; the load still starts, but
                // doInBackground skips every query when mUser is null.
                finish();
            }


            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.history_workout));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            mLblNoResult = (TextView) findViewById(R.id.lblNoResult);
            mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);

            new LoadDataTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * The DAO queries run on a worker thread and their results are written to the activity's
     * fields, and onPostExecute then updates the views on the main thread.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            WorkoutDAO workoutDAO = null;
            HistoryExercisesDAO historyExercisesDAO = null;
            try {
                workoutDAO = new WorkoutDAO(mContext);
                historyExercisesDAO = new HistoryExercisesDAO(mContext);

                if (mUser != null) {
                    workoutList = workoutDAO.getAllByUserId(mUser.getId());
                    for (Workout h: workoutList) {
                        // Each workout gets its own exercises attached, so n workouts cost n extra
                        // queries.
                        h.setHistoryExercises(historyExercisesDAO.getAllByWorkoutId(h.getId()));
                    }
                    historyExerciseList = historyExercisesDAO.getAllByUserId(mUser.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
            } finally {
                try {
                    if (workoutDAO != null) {
                        workoutDAO.close();
                    }
                    if (historyExercisesDAO != null) {
                        historyExercisesDAO.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crash.logException(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateHistoryView();
        }
    }

    public void updateHistoryView() {
        updateActionbar();

        if(mUser != null){
            if(workoutList.size()<=0){
                noResultView();
                return;
            }
            // After a delete indexWorkout is 0, so the first workout of the reloaded list becomes
            // the current one; at -1 nothing is picked.
            if(indexWorkout>=0){
                workout = workoutList.get(indexWorkout);
            }
            haveResultView();

            // A new adapter is built on each load, so the old adapter's highlighted position is
            // copied over.
            int selectedPos = -1;
            if(mAdapter != null)
                selectedPos = mAdapter.getSelectedPos();
            mAdapter = new AdapterWorkoutList(mContext, workoutList, true);
            mAdapter.setSelectedPos(selectedPos);
            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setHasFixedSize(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter.setOnItemClickListener(new CustomOnClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The position indexes workoutList directly, since that same list was given to
                    // the adapter.
                    indexWorkout = position;
                    workout = workoutList.get(position);
                    updateActionbar();
                }
            });
        }else{
            // Without a user there is nothing to show, so the views are left unchanged.
            Log.d("FragmentHistoryExercise", "updateView: false");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    private void haveResultView() {
        Log.d(TAG, "haveResultView");
        // The list and the empty-state label are shown one at a time.
        mUltimateRecyclerView.setVisibility(View.VISIBLE);
        mLblNoResult.setVisibility(View.GONE);
    }

    private void noResultView() {
        Log.d(TAG, "noResultView");
        mUltimateRecyclerView.setVisibility(View.GONE);
        mLblNoResult.setVisibility(View.VISIBLE);
    }
}
