/*
 * Shows the current user's routines for their workout plan in a list, loading them off the UI
 * thread with routines in progress or with history placed first. onCreateView finds the views and
 * calls onRefresh, which starts a LoadDataTask. The task reads the user and plan on the UI thread,
 * queries routines in the background, then in onPostExecute swaps in its list and calls
 * configRecyclerView to rebuild the adapter and choose the filled or empty view. Tapping a row's
 * image opens an edit dialog that saves or deletes the routine and then calls onRefresh; tapping
 * elsewhere on the row opens the routine's exercises screen.
 */
package br.com.melmera.socialshare.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.activities.MuscleGroupActivity;
import br.com.melmera.socialshare.activities.RoutineExercisesActivity;
import br.com.melmera.socialshare.activities.ViewRespostaActivity;
import br.com.melmera.socialshare.adapters.AdapterRoutinesList;
import br.com.melmera.socialshare.dao.HistoryExercisesDAO;
import br.com.melmera.socialshare.dao.RoutinesDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.dao.WorkoutPlanRoutineDAO;
import br.com.melmera.socialshare.entities.Resposta;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercises;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.entities.Workout;
import br.com.melmera.socialshare.entities.WorkoutPlan;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.MultiRowsRadioGroup;
import br.com.melmera.socialshare.utils.PreferencesStorageUtil;
import br.com.melmera.socialshare.utils.Util;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnRefreshListener so the same onRefresh serves the first load from onCreateView and
 * every reload after a save or delete.
 */
public class FragmentRoutines extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code checked in onActivityResult; results carrying any other code are ignored.
     */
    public static final int PICK_LOGIN_REQUEST = 1;

    private static final String TAG = FragmentRoutines.class.getSimpleName();

    private View rootView;

    private Activity mActivity;
    private Context mContext;

    private CircleProgressBar mPrgLoading;

    // top layout
    private RelativeLayout relativeLayoutInfo;
    private TextView mLblNoResult;

    private PreferencesStorageUtil prefs;
    /**
     * Current user, reloaded from App in onCreateView, in each onPreExecute and after a successful
     * login; null makes the list show the no-user message.
     */
    private User mUsuario = null;
    /**
     * Answer to show after login; onActivityResult opens it only when it is non-null, and
     * onCreateView sets it back to null.
     */
    private Resposta mResposta = null;

    // main recyclerview
    private UltimateRecyclerView mUltimateRecyclerView;

    // middle layout
    private LinearLayout mLytRetry;

    private LinearLayout linearLayoutContent;
    private ProgressBar progressBarLoading;

    private boolean mIsAdmobVisible = false;

    /**
     * Routines currently shown, in display order; each finished load replaces this reference with
     * its own list instead of editing it, and the adapter is rebuilt over the new list.
     */
    List<Routine> routines = new ArrayList<>();
    /**
     * Plan captured in onPreExecute; the background query and the delete action both use its id,
     * so they act on the plan seen when the last load started.
     */
    private WorkoutPlan workoutPlan;

    /**
     * Rebuilt on every load; row clicks read the routine from its items by position.
     */
    private AdapterRoutinesList mAdapter;

    /**
     * Last edit dialog built; checked before opening another so only one edit dialog is showing at
     * a time, and dismissed by the delete and save actions.
     */
    private AlertDialog alertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_routines, container, false);

        mActivity = getActivity();
        // The host activity doubles as the context for DAOs, dialogs and intents throughout the
        // fragment.
        mContext = mActivity;

        prefs = new PreferencesStorageUtil(mContext);

        relativeLayoutInfo = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutInfo);

        mUltimateRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);

        mLblNoResult = (TextView) rootView.findViewById(R.id.lblNoResult);
        mLytRetry = (LinearLayout) rootView.findViewById(R.id.lytRetry);
        mPrgLoading = (CircleProgressBar) rootView.findViewById(R.id.prgLoading);

        AppCompatButton raisedRetry = (AppCompatButton) rootView.findViewById(R.id.raisedRetry);

        mUsuario = App.getUsuario(mContext);
        mResposta = null;

        // Called only after every view is found, because onPreExecute writes into mLblNoResult and
        // onPostExecute changes view visibility.
        onRefresh();

        //========================================
        // layout
        //========================================
        relativeLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.sendAnalytics(mContext, "exercises_home");

                // efeito de espera 250 milisegundos para passar para a prox tela
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // open list of activity
                        Intent i = new Intent(mContext, MuscleGroupActivity.class);
                        // Started from the context, so no result comes back to this fragment.
                        mContext.startActivity(i);
                    }
                }, 250);


            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Builds a fresh adapter over the current routines list, wires row clicks, then shows the
     * filled or empty view. It is only called from onPostExecute, hence the log text. If the
     * context or recycler is missing it returns without touching any view.
     */
    private void configRecyclerView() {
        Log.i(TAG, "LoadDataTask - onPostExecute");

        if (mContext == null || mUltimateRecyclerView == null)
            return;

        try {
            mAdapter = new AdapterRoutinesList(mContext, routines);

            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setHasFixedSize(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter.setOnItemClickListener(new CustomOnClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The routine is looked up at click time from the adapter's own items, so it
                    // matches the row that was tapped.
                    final Routine routine = mAdapter.getItems().get(position);
                    // An image or image button inside the row opens the edit dialog; a click on
                    // any other view of the row opens the exercises screen.
                    if (view instanceof ImageView || view instanceof ImageButton) {
                        // Skips opening when an edit dialog is already showing, so quick double
                        // taps don't stack two dialogs.
                        if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing()))
                            configModalUpdateRoutine(routine);
                    } else {
                        // The event carries the routine's name and its stored timestamp turned
                        // into an SQL date-time string.
                        Util.sendAnalytics(mContext, "routines", routine.getName(), Util.timeStampToSqlDateTime(routine.getDate()));

                        // efeito de espera 250 milisegundos para passar para a prox tela
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // abrir tela de exercicios da rotina
                                Intent i = new Intent(mContext, RoutineExercisesActivity.class);
                                // The routine is passed whole as an extra; the exercises screen
                                // reads it under this key.
                                i.putExtra("extraRoutineObj", routine);
                                mContext.startActivity(i);
                            }
                        }, 250);

                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }

        // Runs even when the adapter setup threw, so the label state always follows the list size;
        // an empty list keeps the recycler visible with the no-result label shown.
        if (routines.size() > 0)
            haveResultView();
        else
            noResultView();

    }

    /**
     * Opens the answer screen with mResposta as an extra, started through the fragment.
     */
    private void exibirResposta() {
        Intent i = new Intent(mContext, ViewRespostaActivity.class);
        i.putExtra("extraRespostaObj", mResposta);
        startActivity(i);
    }

    /**
     * Handles only the login request: on success it reloads the user from App and opens the
     * pending answer if one is set; on any other result it shows a failure toast and leaves
     * mUsuario unchanged. Neither branch reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == PICK_LOGIN_REQUEST) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(mContext, "Login realizado com sucesso!", Toast.LENGTH_SHORT).show();
                mUsuario = App.getUsuario(mContext);

                if (mResposta != null) {
                    exibirResposta();
                }
            } else {
                Toast.makeText(mContext, "Não foi possível realizar o login.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every call starts a new task even while another is running; whichever task finishes last
     * decides what is shown.
     */
    @Override
    public void onRefresh() {

        try {
            new LoadDataTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    //======================================================================================================
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        // Each load fills its own list, handed to the fragment in onPostExecute on the UI thread,
        // so an overlapping load never changes the list an adapter is built over.
        List<Routine> routines = new ArrayList<>();

        /**
         * Runs on the UI thread before the background work. It refreshes workoutPlan and mUsuario,
         * which doInBackground then reads, and picks the empty-list text by priority: no user
         * first, then no plan, then no routines. With no context both fields keep their old
         * values.
         */
        @Override
        protected void onPreExecute() {
            if (mContext != null) {
                workoutPlan = App.getWorkoutPlan(mContext);
                mUsuario = App.getUsuario(mContext);

                if (mUsuario == null) {
                    mLblNoResult.setText(mContext.getString(R.string.no_result_user));
                }

                // msg para plano de treino
                else if (workoutPlan == null) {
                    mLblNoResult.setText(mContext.getString(R.string.no_result_workout_plan));
                } else {
                    mLblNoResult.setText(mContext.getString(R.string.no_result_routine));
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.i(TAG, "LoadDataTask - doInBackground");

                // instanciando o array de resposta
                routines = new ArrayList<>();
                List<Routine> routinesRaw = new ArrayList<>();

                // Returning here leaves this task's list empty, so onPostExecute shows the
                // no-result label chosen in onPreExecute.
                if (mUsuario == null || workoutPlan == null) {
                    return null;
                }

                Calendar c = Calendar.getInstance();
                // pegando o dia da semana de acordo com a região
                int weekday = c.get(Calendar.DAY_OF_WEEK);
                int date_weekday = c.get(Calendar.DAY_OF_WEEK);
                int date_month = c.get(Calendar.MONTH);
                int date_year = c.get(Calendar.YEAR);

                // Stored state of a routine in progress; when it is null or not started, only
                // history counts can mark a routine as running.
                RoutineExercises routineExercises = App.getRoutineExercises(mContext);
                Workout workout = App.getWorkout(mContext);

                HistoryExercisesDAO historyExercisesDAO = null;
                RoutinesDAO routinesDAO = null;

                try {
                    historyExercisesDAO = new HistoryExercisesDAO(mContext);
                    routinesDAO = new RoutinesDAO(mContext);

                    routinesRaw = routinesDAO.getAllByUserIdAndWorkoutPlanId(mUsuario.getId(), workoutPlan.getId());
                    Log.i(TAG, "routinesRaw: " + routinesRaw.size());

                    for (Routine routine : routinesRaw) {
                        // With no current workout nothing is marked, so this pass adds nothing and
                        // the second pass keeps the DAO order.
                        if (workout != null) {
                            // Counted for every routine, the started one included; for that one
                            // the count is only logged.
                            int count = historyExercisesDAO.getCountByWorkoutId(workout.getId(), routine.getId());
                            Log.i(TAG, "getCountByWorkoutId:" + routine.getName() + " " + count);

                            // Matched by id, so the freshly loaded Routine object is still
                            // recognized as the started one.
                            if (routineExercises != null && routineExercises.getRoutine() != null && routineExercises.isStart() && routineExercises.getRoutine().getId() == routine.getId()) {

                                // rotina em andamento, ainda sem nenhum registro salvo
                                routine.setRunning(true);

                                // jogar na frente, sempre que a rotina esteja em andamento
                                routines.add(routine);
                            } else if (count > 0) {
                                // rotina em que já possuo registro de atividade, nessa mesma rotina
                                Log.i(TAG, "if 2");
                                routine.setRunning(true);
                                routines.add(routine);
                            }
                        }

                    }

                    Log.i(TAG, "routines: " + routines.size());

                    // rotinas normais
                    for (Routine routine : routinesRaw) {
                        // The running flag set in the first pass keeps a routine from being added
                        // twice; running routines stay ahead of the rest, each group in DAO order.
                        if (!routine.isRunning())
                            routines.add(routine);
                    }


                } catch (Exception ex) {
                    // An error partway through keeps whatever was already added, so a partial list
                    // can still be published.
                    ex.printStackTrace();
                    Crash.logException(ex);
                } finally {
                    // Each DAO is closed whether the query worked or not, and null-checked because
                    // building either one may have thrown.
                    if (historyExercisesDAO != null)
                        historyExercisesDAO.close();

                    if (routinesDAO != null)
                        routinesDAO.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            Log.i(TAG, "LoadDataTask - onPostExecute");
            FragmentRoutines.this.routines = routines;
            configRecyclerView();
        }
    }
    //=============================================================================================


    //====================================
    // funções padrões para o layout
    //====================================
    private void haveResultView() {
        // Shows the list and hides both the empty label and the retry layout.
        mLytRetry.setVisibility(View.GONE);
        mUltimateRecyclerView.setVisibility(View.VISIBLE);
        mLblNoResult.setVisibility(View.GONE);
    }

    private void noResultView() {
        // Keeps the recycler visible but shows the no-result label whose text onPreExecute picked.
        mLytRetry.setVisibility(View.GONE);
        mUltimateRecyclerView.setVisibility(View.VISIBLE);
        mLblNoResult.setVisibility(View.VISIBLE);
    }

    //=================================================================
    // modal - acao do usuario
    //=================================================================
    private void configModalUpdateRoutine(final Routine routine) {
        // Opens the edit dialog prefilled from the routine, with the weekday section hidden so
        // only name and color can be changed. Save validates and updates the routine object in
        // place; Delete asks for confirmation and then removes it. Errors while building the
        // dialog are logged instead of thrown.
        try {
            final LayoutInflater inflaterDialog = LayoutInflater.from(mContext);
            final View alertLayout = inflaterDialog.inflate(R.layout.custom_dialog_add_routine, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert);
            builder.setView(alertLayout);

            String tituloModal = getString(R.string.str_update_routine);

            builder.setTitle(tituloModal);

            //=========================================================

            final EditText editTextRoutineName = (EditText) alertLayout.findViewById(R.id.editTextRoutineName);
            final LinearLayout linearLayoutDaysOfWeek = (LinearLayout) alertLayout.findViewById(R.id.linearLayoutDaysOfWeek);
            final MultiRowsRadioGroup radioGroupDiaSemana = (MultiRowsRadioGroup) alertLayout.findViewById(R.id.radioGroupDiaSemana);
            final MultiRowsRadioGroup radioGroupColor = (MultiRowsRadioGroup) alertLayout.findViewById(R.id.radioGroupColor);

            editTextRoutineName.setText(routine.getName());
            linearLayoutDaysOfWeek.setVisibility(View.GONE);

            // set weekday checked
            switch (routine.getWeekday()) {
                // Weekday numbers follow Calendar's DAY_OF_WEEK, 1 being Sunday and 7 Saturday;
                // any other value leaves no day checked.
                case 1:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonSun)).setChecked(true);
                    break;
                case 2:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonMon)).setChecked(true);
                    break;
                case 3:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonTue)).setChecked(true);
                    break;
                case 4:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonWed)).setChecked(true);
                    break;
                case 5:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonThu)).setChecked(true);
                    break;
                case 6:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonFri)).setChecked(true);
                    break;
                case 7:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonSat)).setChecked(true);
                    break;
            }

            // set color
            switch (routine.getColor()) {
                // Only these color codes have a button; a routine with any other code opens with
                // no color checked, and Save then asks the user to pick one.
                case 0:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorRed)).setChecked(true);
                    break;
                case 1:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorPink)).setChecked(true);
                    break;
                case 2:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorPurple)).setChecked(true);
                    break;
                case 5:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorBlue)).setChecked(true);
                    break;
                case 7:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorCyan)).setChecked(true);
                    break;
                case 8:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorTeal)).setChecked(true);
                    break;
                case 10:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorLightGreen)).setChecked(true);
                    break;
                case 13:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorAmber)).setChecked(true);
                    break;
                case 14:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorOrange)).setChecked(true);
                    break;
                case 11:
                    ((RadioButton) alertLayout.findViewById(R.id.radioButtonColorDeepOrange)).setChecked(true);
                    break;
            }

            //=========================================================

            // add a button
            builder.setCancelable(false);
            // The listener is null here and set after show(), because a builder listener always
            // dismisses the dialog, and Save must keep it open when validation fails.
            builder.setPositiveButton(getString(R.string.btn_save), null);
            builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setNeutralButton(mContext.getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the edit dialog before the confirmation opens, so answering No leaves
                    // neither dialog open.
                    alertDialog.dismiss();

                    new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert)
                            .setTitle(getString(R.string.str_atention))
                            .setMessage(Util.fromHtml(getString(R.string.msg_delete_routine_confirm, routine.getName() + "")))
                            .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WorkoutPlanRoutineDAO workoutPlanRoutineDAO = null;
                                    RoutinesExercisesDAO routinesExercisesDAO = null;
                                    RoutinesDAO routinesDAO = null;
                                    try {
                                        // excluindo registros de workoutplan_routine
                                        workoutPlanRoutineDAO = new WorkoutPlanRoutineDAO(mContext);
                                        routinesExercisesDAO = new RoutinesExercisesDAO(mContext);
                                        routinesDAO = new RoutinesDAO(mContext);

                                        // Removes the plan link and the routine's exercises before
                                        // the routine itself; if a step throws, the later steps
                                        // are skipped but the list still reloads.
                                        workoutPlanRoutineDAO.delete(workoutPlan.getId(), routine.getId());
                                        routinesExercisesDAO.delete(routine.getId());
                                        routinesDAO.delete(routine);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Crash.logException(ex);
                                    } finally {
                                        if (workoutPlanRoutineDAO != null)
                                            workoutPlanRoutineDAO.close();

                                        if (routinesDAO != null)
                                            routinesDAO.close();

                                        if (routinesExercisesDAO != null)
                                            routinesExercisesDAO.close();

                                        // In finally, so the list reflects whatever was deleted
                                        // even after a failure.
                                        onRefresh();
                                    }

                                }
                            })
                            .setNegativeButton(getString(R.string.str_no), null)
                            .show();
                }
            });

            // Kept in the field so the row-click guard and the delete button can reach it.
            alertDialog = builder.create();
            alertDialog.show();

            // set button
            // override on button click - so it will not be dismissed on error
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Attached after show(), since getButton returns the button only once the dialog has
            // been shown.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // verify required fields
                    RoutinesDAO routinesDAO = null;
                    // the modal stays open when a required field is missing
                    boolean closeModal = false;
                    try {
                        String nomeRotina = editTextRoutineName.getText().toString();

                        if (Util.isNullOrEmpty(nomeRotina)) {
                            // Returning here leaves closeModal false, so finally keeps the dialog
                            // open, though it still calls onRefresh.
                            Toast.makeText(mContext, "Preencha o nome da rotina.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Selecione a cor
                        if (radioGroupColor.getCheckedRadioButtonId() <= 0) {
                            // A checked id at or below zero is treated as no color chosen, and the
                            // dialog stays open.
                            Toast.makeText(mContext, "Selecione uma cor.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // save color
                        RadioButton radioButtonColor = (RadioButton) alertLayout.findViewById(radioGroupColor.getCheckedRadioButtonId());
                        // Each color button's tag holds its numeric code as a string; a tag that
                        // is not a number makes parseInt throw into the error path.
                        String color = (String) radioButtonColor.getTag();

                        // If App has no current user, getId throws here and the save goes to the
                        // error path.
                        routine.setUserId(App.getUsuario(mContext).getId());
                        routine.setName(nomeRotina);
                        routine.setColor(Integer.parseInt(color));
                        // The date is reset to now on every save, so it changes even when only the
                        // color was edited.
                        routine.setDate(Util.getTimeStamp());
                        routine.setAlert(true);

                        // update
                        routinesDAO = new RoutinesDAO(getContext());
                        routinesDAO.update(routine);

                        Toast.makeText(mContext, Util.fromHtml(getString(R.string.msg_rotine_update, routine.getName())), Toast.LENGTH_SHORT).show();
                        closeModal = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crash.logException(ex);
                        Toast.makeText(mContext, Util.fromHtml(getString(R.string.msg_rotine_update_error, routine.getName())), Toast.LENGTH_SHORT).show();
                        closeModal = true;
                        return;
                    } finally {
                        // finally runs on every exit, the early validation returns included, so
                        // each Save tap reloads the list.
                        if (routinesDAO != null)
                            routinesDAO.close();

                        // recarregar page
                        onRefresh();

                        // fechar modal
                        if (closeModal)
                            alertDialog.dismiss();
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }

    }
}
