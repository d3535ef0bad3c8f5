/*
 * Records skinfold body-composition entries for the signed-in user. Each of seven sites takes
 * three readings, and their integer means feed a seven-site density equation chosen by gender. The
 * derived fat, lean mass, maximum weight and weight goal are shown and can be saved. onCreate
 * wires the views and starts LoadDataTask, whose result rebuilds the history list and attaches
 * watchers so that every edit reruns pollockCalculator. pollockCalculator reads the fields through
 * setValues into member fields and checks them with validateForm; updatePollockValues copies them
 * into basicBodyPollock before the New or Update button inserts or updates it. The isEdit flag,
 * toggled by updateEdit, decides which button shows and which list entry fills the form.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterBodyPollockList;
import br.com.melmera.socialshare.dao.BasicBodyPollockDAO;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.entities.BasicBodyPollock;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.CustomOnLongClickListener;
import br.com.melmera.socialshare.utils.NowDatePickerDialog;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BodyMeasurementPollockActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag shared by every debug and info line in this class, so filtering on the simple class
     * name shows the whole flow of a calculation or save.
     */
    private static final String TAG = BodyMeasurementPollockActivity.class.getSimpleName();
    Calendar mCalendarBirthday = Calendar.getInstance();
    /**
     * Kept so the delete menu action can see whether its confirmation dialog is already on screen
     * and refuse to open a second one.
     */
    AlertDialog alertDialogRemove;
    /**
     * Both fields point at this activity. They are used inside the anonymous listeners and the
     * AsyncTask, where a bare "this" would name the inner object instead.
     */
    private Context mContext = this;
    private Activity mActivity = this;

    /**
     * The signed-in user, read once in onCreate. The activity finishes at once when it is null, so
     * later code assumes it is set, but it re-reads App.getUsuario where a fresh copy is wanted.
     */
    private User mUser;
    private UltimateRecyclerView mUltimateRecyclerView;
    /**
     * Rebuilt on every LoadDataTask run. Its selected position, not indexSelectedItem, is what
     * edit, share and delete read to pick an entry from basicBodyPollockList.
     */
    private AdapterBodyPollockList mAdapter;
    private Toolbar toolbar;
    private View view;
    private ActionBar actionBar;
    /**
     * Assigned in onPrepareOptionsMenu, so these stay null until the menu has been prepared.
     * updateActionbar checks for null; updateEdit relies on them being set and otherwise ends in
     * its catch block.
     */
    private MenuItem menuItemEdit;
    private MenuItem menuItemDelete;
    private MenuItem memuItemShare;
    private TextInputLayout textInputLayoutWeight;
    private TextInputLayout textInputLayoutHeight;
    private EditText editTextWeight;
    private EditText editTextHeight;
    private EditText editTextAge;

    /**
     * Set by item clicks and long presses and reset to 0 after a delete; the selection that other
     * code acts on comes from mAdapter.
     */
    private int indexSelectedItem = 0;
    /**
     * True while an existing entry is loaded for editing: the Update button shows, New is hidden,
     * and pollockCalculator keeps New hidden even after a valid result.
     */
    private boolean isEdit = false;

    /**
     * The entry the form shows and that Update or New writes. It is replaced by a list entry on
     * long press, edit, share or delete, and by a fresh object in clearAll and in the New branch.
     */
    private BasicBodyPollock basicBodyPollock;
    /**
     * Replaced wholesale by each LoadDataTask run with the user's stored entries. An empty list
     * hides the edit and delete menu items and keeps updateEdit in new-entry mode.
     */
    private List<BasicBodyPollock> basicBodyPollockList = new ArrayList<>();

    private Button buttonUpdate;
    private Button buttonNew;
    private Button buttonCalculator;

    /**
     * True means the saved timestamp is taken from the clock when New is pressed. The date and
     * time pickers set it false so the chosen day, month, year, hour, minute and second are used;
     * clearing the date sets it true again.
     */
    private boolean dateTimeNow = true;
    /**
     * Holds the id of the last updated or inserted entry; the insert id arrives as a long and is
     * narrowed to int.
     */
    private int lastEditId = 0;

    ///// collect data /////
    private int d1_m_subescapular = 0;
    private int d2_m_triceps = 0;
    private int d3_m_chest = 0;
    private int d4_m_axillary = 0;
    private int d5_m_supra_iliac = 0;
    private int d6_m_abdominal = 0;
    private int d7_m_femoral = 0;

    /**
     * Results of the last pollockCalculator run. updatePollockValues copies them into the entry,
     * and validateForm failures reset them all to zero.
     */
    private double bodyDensity = 0;
    private double fatPercentage = 0;
    private double fat = 0; //quantidade de gordura corporal
    private double muscle = 0;//quantidade de massa muscular
    private double maximumWeight = 0;
    private double weightLossGoals = 0; //objetivo de perda de pesoem kilos

    /**
     * Three readings per site, named by site and reading number, filled from the text fields by
     * setValues. pollockCalculator turns each triple into the matching _m_ mean by integer
     * division, and validateForm needs every reading above zero.
     */
    private int d1_1_subescapular = 0;
    private int d1_2_subescapular = 0;
    private int d1_3_subescapular = 0;
    private int d2_1_triceps = 0;
    private int d2_2_triceps = 0;
    private int d2_3_triceps = 0;
    private int d3_1_chest = 0;
    private int d3_2_chest = 0;
    private int d3_3_chest = 0;
    private int d4_1_axillary = 0;
    private int d4_2_axillary = 0;
    private int d4_3_axillary = 0;
    private int d5_1_supra_iliac = 0;
    private int d5_2_supra_iliac = 0;
    private int d5_3_supra_iliac = 0;
    private int d6_1_abdominal = 0;
    private int d6_2_abdominal = 0;
    private int d6_3_abdominal = 0;
    private int d7_1_femoral = 0;
    private int d7_2_femoral = 0;
    private int d7_3_femoral = 0;

    /**
     * Age, height, weight and fat-percentage goal as last parsed from the form. clearAll carries
     * them into the next blank entry so the user's personal values survive a save or delete.
     */
    private int mHeight = 0;
    private int mAge = 0;
    private float mWeight = 0;
    private int mFatPercGoals = 0;

    /**
     * Builds the screen in a fixed order: user check, seed entry, clock, toolbar, view lookup,
     * button and picker listeners, and finally the history load. Any exception here is logged and
     * reported rather than crashing the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            // Installs the app's handler as the process default for uncaught exceptions before
            // anything else runs, so failures later in setup are also routed to it.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_body_measurement_pollock);

            mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimateRecyclerView);

            mUser = App.getUsuario(mContext);

            // Without a signed-in user there is no id to load or save entries under, so the screen
            // closes before any view is touched.
            if (mUser == null) {
                finish();
                return;
            }

            // setting values
            basicBodyPollock = new BasicBodyPollock();

            // Seeds the fat-percentage goal by gender code: 1 gives 15 and 0 gives 23. Any other
            // code leaves the goal at 0, which validateForm rejects until the user types a goal.
            if (mUser.getGender() == 1) {
                mFatPercGoals = 15;
                basicBodyPollock.setFatPercentageGoals(mFatPercGoals);
            } else if (mUser.getGender() == 0) {
                mFatPercGoals = 23;
                basicBodyPollock.setFatPercentageGoals(mFatPercGoals);
            }

            // Age comes from the stored birthday only when one exists; otherwise it stays 0 and
            // the age field must be filled in before a result is accepted.
            if (!Util.isNullOrEmpty(mUser.getBirthday())) {
                mAge = Util.getAge(mUser.getBirthday());
                basicBodyPollock.setAge(mAge);
            }

            // The user's height is already whole centimetres, as setValues reads the field with
            // Integer.parseInt.
            basicBodyPollock.setHeight(mUser.getHeight());

            // update date time now
            updateDateTimeNow();

            //////////////////////////////////// TOOLBAR //////////////////////////////////////
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Title names the screen and the subtitle shows the current user's name;
            // setSupportActionBar then makes this toolbar host the options menu and the up arrow.
            toolbar.setTitle(getString(R.string.body_measurement_pollock));
            toolbar.setSubtitle(mUser.getName());

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            //////////////////////////////// elements views //////////////////////////////
            linearLayoutCalendar = (LinearLayout) findViewById(R.id.linearLayoutCalendar);
            linearLayoutTime = (LinearLayout) findViewById(R.id.linearLayoutTime);

            editTextAge = (EditText) findViewById(R.id.editTextAge);
            editTextHeight = (EditText) findViewById(R.id.editTextHeight);
            editTextWeight = (EditText) findViewById(R.id.editTextWeight);
            editTextFatPerc = (EditText) findViewById(R.id.editTextFatPerc);

            textViewD = (TextView) findViewById(R.id.textViewD);
            textViewG = (TextView) findViewById(R.id.textViewG);
            textViewMM = (TextView) findViewById(R.id.textViewMM);
            textViewMG = (TextView) findViewById(R.id.textViewMG);
            textViewPI = (TextView) findViewById(R.id.textViewPI);
            textViewObj = (TextView) findViewById(R.id.textViewObj);

            // Result labels start at zero so the screen never shows a blank formatted string
            // before the first calculation. Only the fat-percentage label carries the extra
            // percent suffix.
            textViewD.setText(Util.fromHtml(getString(R.string.str_d, 0.0f)));
            textViewG.setText(Util.fromHtml(getString(R.string.str_g, 0.0f)) + " (%)");
            textViewMM.setText(Util.fromHtml(getString(R.string.str_mm, 0.0f)));
            textViewMG.setText(Util.fromHtml(getString(R.string.str_mg, 0.0f)));
            textViewPI.setText(Util.fromHtml(getString(R.string.str_pi, 0.0f)));
            textViewObj.setText(Util.fromHtml(getString(R.string.str_obj_loss, 0.0f)));

            textInputLayoutAge = (TextInputLayout) findViewById(R.id.textInputLayoutAge);
            textInputLayoutHeight = (TextInputLayout) findViewById(R.id.textInputLayoutHeight);
            textInputLayoutWeight = (TextInputLayout) findViewById(R.id.textInputLayoutWeight);
            textInputLayoutFatPerc = (TextInputLayout) findViewById(R.id.textInputLayoutFatPerc);

            textInputLayoutD1M1 = (TextInputLayout) findViewById(R.id.textInputLayoutD1M1);
            textInputLayoutD1M2 = (TextInputLayout) findViewById(R.id.textInputLayoutD1M2);
            textInputLayoutD1M3 = (TextInputLayout) findViewById(R.id.textInputLayoutD1M3);
            editTextD1M1 = (EditText) findViewById(R.id.editTextD1M1);
            editTextD1M2 = (EditText) findViewById(R.id.editTextD1M2);
            editTextD1M3 = (EditText) findViewById(R.id.editTextD1M3);
            editTextD1M = (EditText) findViewById(R.id.editTextD1M);

            textInputLayoutD2M1 = (TextInputLayout) findViewById(R.id.textInputLayoutD2M1);
            textInputLayoutD2M2 = (TextInputLayout) findViewById(R.id.textInputLayoutD2M2);
            textInputLayoutD2M3 = (TextInputLayout) findViewById(R.id.textInputLayoutD2M3);
            editTextD2M1 = (EditText) findViewById(R.id.editTextD2M1);
            editTextD2M2 = (EditText) findViewById(R.id.editTextD2M2);
            editTextD2M3 = (EditText) findViewById(R.id.editTextD2M3);
            editTextD2M = (EditText) findViewById(R.id.editTextD2M);

            textInputLayoutD3M1 = (TextInputLayout) findViewById(R.id.textInputLayoutD3M1);
            textInputLayoutD3M2 = (TextInputLayout) findViewById(R.id.textInputLayoutD3M2);
            textInputLayoutD3M3 = (TextInputLayout) findViewById(R.id.textInputLayoutD3M3);
            editTextD3M1 = (EditText) findViewById(R.id.editTextD3M1);
            editTextD3M2 = (EditText) findViewById(R.id.editTextD3M2);
            editTextD3M3 = (EditText) findViewById(R.id.editTextD3M3);
            editTextD3M = (EditText) findViewById(R.id.editTextD3M);

            textInputLayoutD4M1 = (TextInputLayout) findViewById(R.id.textInputLayoutD4M1);
            textInputLayoutD4M2 = (TextInputLayout) findViewById(R.id.textInputLayoutD4M2);
            textInputLayoutD4M3 = (TextInputLayout) findViewById(R.id.textInputLayoutD4M3);
            editTextD4M1 = (EditText) findViewById(R.id.editTextD4M1);
            editTextD4M2 = (EditText) findViewById(R.id.editTextD4M2);
            editTextD4M3 = (EditText) findViewById(R.id.editTextD4M3);
            editTextD4M = (EditText) findViewById(R.id.editTextD4M);

            textInputLayoutD5M1 = (TextInputLayout) findViewById(R.id.textInputLayoutD5M1);
            textInputLayoutD5M2 = (TextInputLayout) findViewById(R.id.textInputLayoutD5M2);
            textInputLayoutD5M3 = (TextInputLayout) findViewById(R.id.textInputLayoutD5M3);
            editTextD5M1 = (EditText) findViewById(R.id.editTextD5M1);
            editTextD5M2 = (EditText) findViewById(R.id.editTextD5M2);
            editTextD5M3 = (EditText) findViewById(R.id.editTextD5M3);
            editTextD5M = (EditText) findViewById(R.id.editTextD5M);

            textInputLayoutD6M1 = (TextInputLayout) findViewById(R.id.textInputLayoutD6M1);
            textInputLayoutD6M2 = (TextInputLayout) findViewById(R.id.textInputLayoutD6M2);
            textInputLayoutD6M3 = (TextInputLayout) findViewById(R.id.textInputLayoutD6M3);
            editTextD6M1 = (EditText) findViewById(R.id.editTextD6M1);
            editTextD6M2 = (EditText) findViewById(R.id.editTextD6M2);
            editTextD6M3 = (EditText) findViewById(R.id.editTextD6M3);
            editTextD6M = (EditText) findViewById(R.id.editTextD6M);

            textInputLayoutD7M1 = (TextInputLayout) findViewById(R.id.textInputLayoutD7M1);
            textInputLayoutD7M2 = (TextInputLayout) findViewById(R.id.textInputLayoutD7M2);
            textInputLayoutD7M3 = (TextInputLayout) findViewById(R.id.textInputLayoutD7M3);
            editTextD7M1 = (EditText) findViewById(R.id.editTextD7M1);
            editTextD7M2 = (EditText) findViewById(R.id.editTextD7M2);
            editTextD7M3 = (EditText) findViewById(R.id.editTextD7M3);
            editTextD7M = (EditText) findViewById(R.id.editTextD7M);

            // These repeat lookups already made above for weight and height and return the same
            // views, so the fields keep the same references.
            textInputLayoutWeight = (TextInputLayout) findViewById(R.id.textInputLayoutWeight);
            textInputLayoutHeight = (TextInputLayout) findViewById(R.id.textInputLayoutHeight);
            editTextWeight = (EditText) findViewById(R.id.editTextWeight);
            editTextHeight = (EditText) findViewById(R.id.editTextHeight);
            textViewDate = (TextView) findViewById(R.id.textViewDate);
            textViewTime = (TextView) findViewById(R.id.textViewTime);

            // Update and New both start hidden. Update appears only in edit mode, and New appears
            // after a valid calculation outside edit mode; the calculator button is the one always
            // offered.
            buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
            buttonUpdate.setOnClickListener(this);
            buttonUpdate.setVisibility(View.GONE);

            buttonNew = (Button) findViewById(R.id.buttonNew);
            buttonNew.setOnClickListener(this);
            buttonNew.setVisibility(View.GONE);

            buttonCalculator = (Button) findViewById(R.id.buttonCalculator);
            buttonCalculator.setOnClickListener(this);
            buttonCalculator.setVisibility(View.VISIBLE);


            texViewCol1 = (TextView) findViewById(R.id.texViewCol1);
            texViewCol2 = (TextView) findViewById(R.id.texViewCol2);
            texViewCol3 = (TextView) findViewById(R.id.texViewCol3);
            texViewCol4 = (TextView) findViewById(R.id.texViewCol4);
            texViewCol5 = (TextView) findViewById(R.id.texViewCol5);
            texViewCol6 = (TextView) findViewById(R.id.texViewCol6);

            // DATE PICKER CALENDAR
            linearLayoutCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The chosen date comes back through onDateSetListener. The clear action below
                    // resets to today instead of a picked day.
                    NowDatePickerDialog dpd = new NowDatePickerDialog();
                    dpd.setOnDateSetListener(onDateSetListener);
                    dpd.setThemeDark(true);
                    dpd.vibrate(true);
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                    dpd.setTitle("Informe a data");
                    dpd.setOnDateClearedListener(new NowDatePickerDialog.OnDateClearedListener() {
                        @Override
                        public void onDateCleared(NowDatePickerDialog dialog) {

                            // Util.getDateNow is split on "-" as year, month, day, so index 2 is
                            // the day and index 0 the year. Hour and minute are left as they were;
                            // dateTimeNow going true makes the New branch refresh them all anyway.
                            final String[] dateSplit = Util.getDateNow().split("-");
                            day = Integer.valueOf(dateSplit[2]);
                            month = Integer.valueOf(dateSplit[1]);
                            year = Integer.valueOf(dateSplit[0]);
                            textViewDate.setText(getString(R.string.str_today));
                            textViewTime.setText(getString(R.string.str_now));
                            dateTimeNow = true;
                        }
                    });
                }
            });

            // DATE PICKER TIME
            linearLayoutTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hour and minute are refreshed to the current clock just before the dialog
                    // opens, so the picker always starts at now rather than at an earlier choice.
                    hour = Integer.parseInt(Util.getTimeHour());
                    minute = Integer.parseInt(Util.getTimeMinute());

                    TimePickerDialog dpd = TimePickerDialog.newInstance(onTimeSetListener, hour, minute, true);
                    dpd.setThemeDark(true);
                    dpd.vibrate(true);
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                    // Opening the time dialog by itself switches to a picked timestamp, even
                    // before a time is chosen; day, month and year keep their last values.
                    dateTimeNow = false;
                }
            });

            // Loads the history in the background; the form values and field watchers are set only
            // when that load finishes.
            updateHistoryView();

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * Refreshes all six date and time fields from the clock. onCreate calls it once, and the New
     * branch calls it again while dateTimeNow is true, so an unedited entry is stamped with the
     * moment of saving.
     */
    private void updateDateTimeNow() {

        Log.d(TAG, "updateDateTimeNow");

        // Month is kept 1-based as it appears in the date string; the save paths subtract 1 when
        // they pass it to Calendar, whose months start at 0.
        final String[] dateSplit = Util.getDateNow().split("-");
        day = Integer.valueOf(dateSplit[2]);
        month = Integer.valueOf(dateSplit[1]);
        year = Integer.valueOf(dateSplit[0]);
        hour = Integer.valueOf(Util.getTimeHour());
        minute = Integer.valueOf(Util.getTimeMinute());
        second = Integer.valueOf(Util.getTimeSecond());
    }

    /**
     * Receives a picked date. The picker reports a 0-based month, which is stored 1-based to match
     * updateDateTimeNow.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int yearSet, int monthOfYear, int dayOfMonth) {

            // Shown as day/month/year with two-digit day and month. When the same date in
            // year-month-day form equals Util.getDateNow, the label reads as today instead.
            String date = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + yearSet;

            if (Util.getDateNow().equals(yearSet + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth)))
                date = getString(R.string.str_today);

            textViewDate.setText(date);
            day = dayOfMonth;
            month = monthOfYear + 1;
            year = yearSet;

            // Any picked date, even today's, marks the timestamp as chosen, so saving uses these
            // fields rather than the clock.
            dateTimeNow = false;
        }
    };

    /**
     * Receives a picked time and stores seconds too, so the Calendar built on save reflects
     * exactly what the picker returned.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePickerDialog view, int hourSet, int minuteSet, int secondsSet) {

                    // Hour and minute are zero-padded to two digits for the label; seconds are
                    // stored but not shown.
                    String time = String.format("%02d", hourSet) + ":" + String.format("%02d", minuteSet);

                    // salvando o horário atual
                    hour = hourSet;
                    minute = minuteSet;
                    second = secondsSet;

                    textViewTime.setText(time);
                    dateTimeNow = false;
                }
            };

    ///////////////////////////////////////////////////////////// HISTORY DAO //////////////////////////////////////////////////////////////////
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Snapshot of the list selection taken before reloading, so the rebuilt adapter can
         * restore it and scroll back to it.
         */
        int selectedPos = 0;

        /**
         * Runs on the UI thread before the query. On the first load there is no adapter yet, so
         * the selection stays 0.
         */
        @Override
        protected void onPreExecute() {

            Log.d("FragmentHistoryExercise", "updateView: true");

            if (mAdapter != null) {
                selectedPos = mAdapter.getSelectedPos();
            }
        }

        /**
         * Runs off the UI thread. It replaces basicBodyPollockList with the user's stored entries
         * and closes the DAO whether or not the query succeeded.
         */
        @Override
        protected Void doInBackground(Void... connection) {

            BasicBodyPollockDAO dao = null;

            try {
                dao = new BasicBodyPollockDAO(mContext);
                // The user id is read fresh from App here rather than from mUser.
                basicBodyPollockList = dao.getAllByUserId(App.getUsuario(mContext).getId());

                // Prefills the form's weight from the first entry the DAO returns, so a new entry
                // starts from a recorded weight rather than zero.
                if (basicBodyPollockList.size() > 0) {
                    basicBodyPollock.setWeight(basicBodyPollockList.get(0).getWeight());
                }

            } catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
            } finally {
                try {
                    if (dao != null)
                        dao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crash.logException(e);
                }
            }
            return null;
        }

        /**
         * Back on the UI thread, it swaps in a new adapter over the freshly loaded list, restores
         * the selection, rebinds item listeners and refreshes the form and menu.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {
                // A new adapter on every load means the click listeners below must be set again
                // each time; the old adapter's listeners go with it.
                mAdapter = new AdapterBodyPollockList(mContext, basicBodyPollockList, true);
                mAdapter.setSelectedPos(selectedPos);

                mUltimateRecyclerView.setAdapter(mAdapter);
                mUltimateRecyclerView.setHasFixedSize(false);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);// define layout
                mUltimateRecyclerView.setLayoutManager(linearLayoutManager);

                //metodos para gerenciar click no item da lsita
                mAdapter.setOnItemClickListener(new CustomOnClickListener() {
                    @Override
                    public void onClick(View v, int pos) {
                        Log.d(TAG, "*onClick: " + pos);
                        indexSelectedItem = pos;
                    }
                });

                // A long press loads that row into the form and toggles edit mode. On entering
                // edit mode, updateEdit reloads from the adapter's selected position, so the form
                // ends up showing that row.
                mAdapter.setLongClickListener(new CustomOnLongClickListener() {
                    @Override
                    public void onLongClick(View v, int pos) {
                        Log.d(TAG, "*setLongClickListener: " + pos);

                        indexSelectedItem = pos;
                        basicBodyPollock = basicBodyPollockList.get(pos);
                        updateEdit();
                        updateUIValues();

                    }
                });

                // Scrolls back to the snapshot from onPreExecute so a save or delete does not jump
                // the list to the top.
                mUltimateRecyclerView.scrollVerticallyToPosition(selectedPos);

                // The form is filled before the watchers are attached on the first load, so this
                // fill does not trigger a calculation. On later loads the watchers are already
                // attached and each setText reruns pollockCalculator.
                updateUIValues();
                updateActionbar();

                // Age, height, weight, goal and the 21 readings get watchers; the seven mean
                // fields do not. pollockCalculator can therefore write the means without
                // re-entering itself.
                addTextListener(editTextAge);
                addTextListener(editTextHeight);
                addTextListener(editTextWeight);
                addTextListener(editTextFatPerc);
                addTextListener(editTextD1M1);
                addTextListener(editTextD1M2);
                addTextListener(editTextD1M3);
                addTextListener(editTextD2M1);
                addTextListener(editTextD2M2);
                addTextListener(editTextD2M3);
                addTextListener(editTextD3M1);
                addTextListener(editTextD3M2);
                addTextListener(editTextD3M3);
                addTextListener(editTextD4M1);
                addTextListener(editTextD4M2);
                addTextListener(editTextD4M3);
                addTextListener(editTextD5M1);
                addTextListener(editTextD5M2);
                addTextListener(editTextD5M3);
                addTextListener(editTextD6M1);
                addTextListener(editTextD6M2);
                addTextListener(editTextD6M3);
                addTextListener(editTextD7M1);
                addTextListener(editTextD7M2);
                addTextListener(editTextD7M3);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Single entry point for reloading history; it does nothing but log when no user is signed in.
     */
    public void updateHistoryView() {

        User user = App.getUsuario(mContext);

        if (user != null) {
            new LoadDataTask().execute();
        } else {
            Log.d(TAG, "updateView: false");
        }
    }


    ////////////////////////////////////////////// INI: MANAGE IT ////////////////////////////////////////
    private void updateUIValues() {

        // Copies basicBodyPollock into every field and result label. Once watchers are attached,
        // each setText below reruns pollockCalculator, which reparses the form mid-fill.
        try {

            User user = App.getUsuario(mContext);

            if (user != null) {

                // update age and height
                editTextAge.setText(String.valueOf(basicBodyPollock.getAge()));
                // Weight is written from the entry's own value; setValues later reads it back with
                // Float.parseFloat.
                editTextHeight.setText(String.valueOf(basicBodyPollock.getHeight()));
                editTextWeight.setText(String.valueOf(basicBodyPollock.getWeight()));
                editTextFatPerc.setText(String.valueOf(basicBodyPollock.getFatPercentageGoals()));

                ///// collect data /////
                editTextD1M1.setText(String.valueOf((int) basicBodyPollock.getD1_1_subescapular()));
                // Readings are cast to int before display so setValues can read them back with
                // Integer.parseInt.
                editTextD1M2.setText(String.valueOf((int) basicBodyPollock.getD1_2_subescapular()));
                editTextD1M3.setText(String.valueOf((int) basicBodyPollock.getD1_3_subescapular()));
                editTextD1M.setText(String.valueOf(basicBodyPollock.getD1_m_subescapular()));

                editTextD2M1.setText(String.valueOf((int) basicBodyPollock.getD2_1_triceps()));
                editTextD2M2.setText(String.valueOf((int) basicBodyPollock.getD2_2_triceps()));
                editTextD2M3.setText(String.valueOf((int) basicBodyPollock.getD2_3_triceps()));
                editTextD2M.setText(String.valueOf(basicBodyPollock.getD2_m_triceps()));

                editTextD3M1.setText(String.valueOf((int) basicBodyPollock.getD3_1_chest()));
                editTextD3M2.setText(String.valueOf((int) basicBodyPollock.getD3_2_chest()));
                editTextD3M3.setText(String.valueOf((int) basicBodyPollock.getD3_3_chest()));
                editTextD3M.setText(String.valueOf((int) basicBodyPollock.getD3_m_chest()));

                editTextD4M1.setText(String.valueOf((int) basicBodyPollock.getD4_1_axillary()));
                editTextD4M2.setText(String.valueOf((int) basicBodyPollock.getD4_2_axillary()));
                editTextD4M3.setText(String.valueOf((int) basicBodyPollock.getD4_3_axillary()));
                editTextD4M.setText(String.valueOf(basicBodyPollock.getD4_m_axillary()));

                editTextD5M1.setText(String.valueOf((int) basicBodyPollock.getD5_1_supra_iliac()));
                editTextD5M2.setText(String.valueOf((int) basicBodyPollock.getD5_2_supra_iliac()));
                editTextD5M3.setText(String.valueOf((int) basicBodyPollock.getD5_3_supra_iliac()));
                editTextD5M.setText(String.valueOf(basicBodyPollock.getD5_m_supra_iliac()));

                editTextD6M1.setText(String.valueOf((int) basicBodyPollock.getD6_1_abdominal()));
                editTextD6M2.setText(String.valueOf((int) basicBodyPollock.getD6_2_abdominal()));
                editTextD6M3.setText(String.valueOf((int) basicBodyPollock.getD6_3_abdominal()));
                editTextD6M.setText(String.valueOf(basicBodyPollock.getD6_m_abdominal()));

                editTextD7M1.setText(String.valueOf((int) basicBodyPollock.getD7_1_femoral()));
                editTextD7M2.setText(String.valueOf((int) basicBodyPollock.getD7_2_femoral()));
                editTextD7M3.setText(String.valueOf((int) basicBodyPollock.getD7_3_femoral()));
                editTextD7M.setText(String.valueOf(basicBodyPollock.getD7_m_femoral()));

                // The result labels show the stored results of the entry, not a fresh calculation;
                // they change only when a watcher or the calculator button runs pollockCalculator.
                textViewD.setText(Util.fromHtml(getString(R.string.str_d, basicBodyPollock.getBodyDensity())));
                textViewG.setText(Util.fromHtml(getString(R.string.str_g, basicBodyPollock.getFatPercentage())));
                textViewMM.setText(Util.fromHtml(getString(R.string.str_mm, basicBodyPollock.getMuscle())));
                textViewMG.setText(Util.fromHtml(getString(R.string.str_mg, basicBodyPollock.getFat())));
                textViewPI.setText(Util.fromHtml(getString(R.string.str_pi, basicBodyPollock.getMaximumWeight())));
                textViewObj.setText(Util.fromHtml(getString(R.string.str_obj_loss, basicBodyPollock.getWeightLossGoals())));

                // A negative goal means the maximum weight is above the current weight, so it is
                // shown with the gain text and made positive. For example, -4.5 appears as a gain
                // of 4.5.
                if (basicBodyPollock.getWeightLossGoals() >= 0) {
                    textViewObj.setText(Util.fromHtml(getString(R.string.str_obj_loss, basicBodyPollock.getWeightLossGoals())));
                } else if (basicBodyPollock.getWeightLossGoals() < 0) {
                    textViewObj.setText(Util.fromHtml(getString(R.string.str_obj_gain, basicBodyPollock.getWeightLossGoals() * -1)));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles edit mode. Leaving it, or having no entries, shows New, hides Update and whitens the
     * edit icon. Entering it shows Update, tints the icon red and loads the adapter's selected
     * entry into the form.
     */
    public void updateEdit() {

        Log.d(TAG, "*updateEdit");

        try {

            // With an empty list there is nothing to edit, so this branch also runs when isEdit is
            // false and keeps the screen in new-entry mode.
            if (isEdit || basicBodyPollockList.size() == 0) {
                buttonNew.setVisibility(View.VISIBLE);
                buttonUpdate.setVisibility(View.GONE);
                // menuItemEdit is set in onPrepareOptionsMenu; if the menu is not ready, the
                // exception goes to the catch below after the buttons have already been switched.
                menuItemEdit.getIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.md_white_1000), PorterDuff.Mode.SRC_IN);
                isEdit = false;
            } else {

                if (basicBodyPollockList.size() > 0) {
                    buttonNew.setVisibility(View.GONE);
                    buttonUpdate.setVisibility(View.VISIBLE);
                    menuItemEdit.getIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.md_red_500), PorterDuff.Mode.SRC_IN);
                    isEdit = true;

                    //update in local field
                    if (basicBodyPollockList.size() > 0) {
                        Log.d(TAG, "*getSelectedPos" + mAdapter.getSelectedPos());
                        // The entry is taken from the adapter's selected position, not from
                        // indexSelectedItem.
                        basicBodyPollock = basicBodyPollockList.get(mAdapter.getSelectedPos());
                        updateUIValues();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows edit and delete only when at least one entry exists. The null checks cover calls made
     * before onPrepareOptionsMenu has captured the items.
     */
    public void updateActionbar() {
        try {
            // update button options
            if (basicBodyPollockList != null && basicBodyPollockList.size() > 0) {
                if (menuItemEdit != null)
                    menuItemEdit.setVisible(true);

                if (menuItemDelete != null)
                    menuItemDelete.setVisible(true);

            } else {

                if (menuItemEdit != null)
                    menuItemEdit.setVisible(false);

                if (menuItemDelete != null)
                    menuItemDelete.setVisible(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////// FIM: MANAGE IT ////////////////////////////////////////


    private int day, month, year, hour, minute, second;
    /**
     * View and date-time fields, declared here and bound in onCreate. Day, month, year, hour,
     * minute and second hold the timestamp that the save paths pass to Calendar.
     */
    private LinearLayout linearLayoutCalendar, linearLayoutTime;
    private TextInputLayout textInputLayoutAge;
    private TextInputLayout textInputLayoutFatPerc;
    private TextView textViewDate, textViewTime;
    private TextView textViewD, textViewG, textViewMM, textViewMG, textViewPI, textViewObj;
    private TextInputLayout textInputLayoutD1M1, textInputLayoutD1M2, textInputLayoutD1M3,
            textInputLayoutD2M1, textInputLayoutD2M2, textInputLayoutD2M3,
            textInputLayoutD3M1, textInputLayoutD3M2, textInputLayoutD3M3,
            textInputLayoutD4M1, textInputLayoutD4M2, textInputLayoutD4M3,
            textInputLayoutD5M1, textInputLayoutD5M2, textInputLayoutD5M3,
            textInputLayoutD6M1, textInputLayoutD6M2, textInputLayoutD6M3,
            textInputLayoutD7M1, textInputLayoutD7M2, textInputLayoutD7M3;
    private EditText editTextD1M1, editTextD1M2, editTextD1M3,
            editTextD2M1, editTextD2M2, editTextD2M3,
            editTextD3M1, editTextD3M2, editTextD3M3,
            editTextD4M1, editTextD4M2, editTextD4M3,
            editTextD5M1, editTextD5M2, editTextD5M3,
            editTextD6M1, editTextD6M2, editTextD6M3,
            editTextD7M1, editTextD7M2, editTextD7M3;
    private EditText editTextD1M, editTextD2M, editTextD3M, editTextD4M, editTextD5M, editTextD6M, editTextD7M;
    private EditText editTextFatPerc;
    private TextView texViewCol1, texViewCol2, texViewCol3, texViewCol4, texViewCol5, texViewCol6;


    /**
     * Only afterTextChanged acts. Every change to a watched field, typed or set from code,
     * recomputes the whole result.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            pollockCalculator();
        }
    };

    /**
     * Recomputes on both gaining and losing focus; setting this listener replaces any earlier one,
     * so repeated calls to addTextListener keep exactly one.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            pollockCalculator();
        }
    };

    private void addTextListener(EditText editText) {
        // Each reload calls this again, so the watcher is attached once.
        editText.removeTextChangedListener(textWatcher);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Dispatches the three form buttons. Update and New hide the keyboard and validate before
     * touching the database, and both reload history and reset the form after a successful write.
     */
    @Override
    public void onClick(View v) {

        try {
            if (v.equals(buttonUpdate)) {

                // Clearing focus first lets the focus listener run pollockCalculator once more, so
                // the member values checked next reflect the last typed text.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }

                // validateForm checks the member fields left by the last pollockCalculator run,
                // not the text directly; the watchers keep the two in step.
                if (!validateForm()) {
                    return;
                }

                User user = App.getUsuario(mContext);

                if (user != null) {
                    BasicBodyPollockDAO dao = null;

                    try {
                        dao = new BasicBodyPollockDAO(getApplicationContext());
                        Calendar calendar = Calendar.getInstance();
                        // Month is stored 1-based, so 1 is subtracted for Calendar's 0-based
                        // months; the milliseconds left over from getInstance disappear when the
                        // time is divided down to seconds.
                        calendar.set(year, month - 1, day, hour, minute, second);

                        setValues();

                        // Copies age, height, weight, goal, readings, means and results into the
                        // loaded entry, which keeps its own id and user.
                        updatePollockValues();
                        // A picked date or time replaces the entry's own date.
                        if (!dateTimeNow) basicBodyPollock.setDate(calendar.getTimeInMillis() / 1000);

                        // On update the entry's stored date is kept unless a date or time was
                        // picked (see above); the New branch always sets a date.
                        dao.update(basicBodyPollock);

                        Log.i(TAG, "UPDATE basicBodyData year:" + year + " month:" + (month - 1) + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);

                        lastEditId = basicBodyPollock.getId();

                        // Resets the form to a blank entry that keeps age, height, weight and
                        // goal. The reload then brings the updated row into the list.
                        clearAll();
                        updateUIValues();
                        updateHistoryView();

                        Util.showSnackbarGreen(mActivity, getString(R.string.option_msg_update_success));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crash.logException(e);
                        // A failed database write closes the screen rather than leaving the form
                        // in a half-saved state.
                        finish();
                        return;
                    } finally {
                        if (dao != null)
                            dao.close();
                    }
                }

                // Runs after the save whether or not a user was found. Since edit mode was on,
                // this switches back to new-entry mode.
                updateEdit();

            } else if (v.equals(buttonNew)) {

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }

                // Same check as Update: every reading and personal value must be above zero before
                // an insert is attempted.
                if (!validateForm()) {
                    return;
                }

                // object save
                User user = App.getUsuario(mContext);
                long id = -1;

                if (user == null)
                    return;

                BasicBodyPollockDAO dao = null;
                try {
                    dao = new BasicBodyPollockDAO(getApplicationContext());

                    // With no picked date or time, the timestamp is refreshed here so the entry is
                    // stamped with the moment of saving rather than when the screen opened.
                    if (dateTimeNow) {
                        updateDateTimeNow();
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, day, hour, minute, second);
                    // Stored in whole seconds since the epoch; getTimeInMillis is divided by 1000.
                    long dateMills = calendar.getTimeInMillis() / 1000;

                    // A fresh entry, so insert never reuses a list entry that may still be loaded
                    // in the form.
                    basicBodyPollock = new BasicBodyPollock();

                    // The entry receives the member values as they stand after the last
                    // calculation. The setValues call after it refreshes only the member fields,
                    // which clearAll then carries into the next blank entry.
                    updatePollockValues();

                    basicBodyPollock.setUserId(user.getId());
                    basicBodyPollock.setDate(dateMills);

                    setValues();

                    // The row id returned by the DAO is kept as the last edited id.
                    id = dao.insert(basicBodyPollock);
                    lastEditId = (int) id;

                    Log.i(TAG, "INSERT basicBodyData year:" + year + " month:" + (month - 1) + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);

                    // The reload runs in the background, while clearAll and updateUIValues reset
                    // the form straight away on this thread.
                    updateHistoryView();

                    clearAll();
                    updateUIValues();

                    Util.showSnackbarGreen(mActivity, getString(R.string.option_msg_success));

                } catch (Exception e) {
                    e.printStackTrace();
                    Crash.logException(e);
                    finish();
                } finally {
                    if (dao != null)
                        dao.close();
                }

            } else if (v.equals(buttonCalculator)) {

                // Recomputes on demand with the same path the text watchers use.
                pollockCalculator();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * Writes mUser both to the App-held copy and through UserDAO, then confirms with a snackbar;
     * the DAO is closed even when the update fails.
     */
    private void saveData() {

        if (mUser != null) {

            UserDAO dao = null;
            try {

                dao = new UserDAO(getApplicationContext());
                App.setUsuario(mContext, mUser);
                dao.update(mUser);

                Util.showSnackbarGreen(mActivity, getString(R.string.option_msg_success));

            } catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
            } finally {
                if (dao != null)
                    dao.close();
            }
        }

    }

    ////////////////////////////////////////// INI: OPTIONS MENU ////////////////////////////////////////
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Captures the menu items each time the menu is prepared so updateActionbar and updateEdit
        // can change them later.
        menuItemEdit = menu.findItem(R.id.action_edit);
        menuItemDelete = menu.findItem(R.id.action_delete);
        memuItemShare = menu.findItem(R.id.action_share);

        updateActionbar();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The items found in onPrepareOptionsMenu come from this inflated menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.body_data_pollock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed so it uses the same slide-out animation as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();

        } else if (id == R.id.action_share) {
            try {

                Log.d(TAG, "*getSelectedPos" + mAdapter.getSelectedPos());

                // Shares the entry at the adapter's selected position; with no adapter or an empty
                // list the exception is caught and nothing is shared.
                basicBodyPollock = basicBodyPollockList.get(mAdapter.getSelectedPos());

                if (basicBodyPollock != null) {
                    App.sharePollock(mContext, basicBodyPollock);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.action_body_frame) {
            // Opens the bone-weight calculator with a forward transition; this screen stays on the
            // back stack.
            startActivity(new Intent(getApplicationContext(), BoneWeightCalculatorActivity.class));
            overridePendingTransition(R.anim.open_next, R.anim.close_main);
        } else if (id == R.id.action_edit) {
            // The edit item toggles edit mode exactly as a long press does.
            updateEdit();
        } else if (id == R.id.action_delete) {

            // A tap while the confirmation is still showing returns at once, so only one delete
            // dialog can exist.
            if (alertDialogRemove != null && alertDialogRemove.isShowing())
                return true;


            if (basicBodyPollock != null && mAdapter != null) {
                if (basicBodyPollockList.size() > 0) {
                    // The entry to delete is the adapter's selected one. The message lists its
                    // date and weight, and shows a dash for fat, age or muscle when the value is
                    // not above zero.
                    basicBodyPollock = basicBodyPollockList.get(mAdapter.getSelectedPos());
                    alertDialogRemove = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert)
                            .setTitle(getString(R.string.str_atention))
                            .setMessage(Util.fromHtml(getString(R.string.msg_delete_body_data_confirm,
                                    Util.dateAsStringHHmmss(Util.timeStampToDate(basicBodyPollock.getDate())),
                                    basicBodyPollock.getWeight() + " kg",
                                    basicBodyPollock.getFat() > 0 ? basicBodyPollock.getFat() + " %" : "-",
                                    basicBodyPollock.getAge() > 0 ? basicBodyPollock.getAge() + " %" : "-",
                                    basicBodyPollock.getMuscle() > 0 ? basicBodyPollock.getMuscle() + " kg" : "-"
                            )))
                            .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    BasicBodyPollockDAO dao = null;
                                    try {
                                        // The selection goes back to the first row after a delete,
                                        // and the form to a blank entry in new-entry mode.
                                        indexSelectedItem = 0;
                                        mAdapter.setSelectedPos(0);
                                        dao = new BasicBodyPollockDAO(mContext);
                                        // The DAO deletes the entry loaded at the time the menu
                                        // item was tapped, captured in basicBodyPollock before the
                                        // dialog opened.
                                        dao.delete(basicBodyPollock);
                                        clearAll();
                                        // Leaves edit mode only if it was on; calling updateEdit
                                        // otherwise would switch it on.
                                        if (isEdit) updateEdit();
                                        updateUIValues();
                                        updateHistoryView();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crash.logException(e);
                                    } finally {
                                        if (dao != null)
                                            dao.close();
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.str_no), null)
                            .show();
                }
            }
            // The delete item is always reported as handled, even when the list is empty and no
            // dialog opens.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen with a slide toward the right, the reverse of the forward transition used
     * when leaving it.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

////////////////////////////////////////// FIM: OPTIONS MENU ////////////////////////////////////////

    public void setValues() {

        // Parses each non-empty field into its member field; an empty field keeps the previous
        // member value. Text that does not parse throws, the catch stops the pass there, and
        // fields after it keep their old values.
        try {

            Log.d(TAG, "*setValues");

            if (!Util.isNullOrEmpty(editTextAge.getText().toString())) {
                mAge = Integer.parseInt(editTextAge.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextHeight.getText().toString())) {
                // Height is parsed as a whole number, so a field holding a decimal point fails
                // here and stops the pass.
                mHeight = Integer.parseInt(editTextHeight.getText().toString());
            }

            // Weight is the only personal value parsed as a float; the readings and the goal are
            // whole numbers.
            if (!Util.isNullOrEmpty(editTextWeight.getText().toString())) {
                mWeight = Float.parseFloat(editTextWeight.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextFatPerc.getText().toString())) {
                mFatPercGoals = Integer.parseInt(editTextFatPerc.getText().toString());
            }

            ///// collect data /////
            if (!Util.isNullOrEmpty(editTextD1M1.getText().toString())) {
                // Each reading is parsed as an int, matching the int cast used when updateUIValues
                // writes them back.
                d1_1_subescapular = Integer.parseInt(editTextD1M1.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD1M2.getText().toString())) {
                d1_2_subescapular = Integer.parseInt(editTextD1M2.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD1M3.getText().toString())) {
                d1_3_subescapular = Integer.parseInt(editTextD1M3.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD2M1.getText().toString())) {
                d2_1_triceps = Integer.parseInt(editTextD2M1.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD2M2.getText().toString())) {
                d2_2_triceps = Integer.parseInt(editTextD2M2.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD2M3.getText().toString())) {
                d2_3_triceps = Integer.parseInt(editTextD2M3.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD3M1.getText().toString())) {
                d3_1_chest = Integer.parseInt(editTextD3M1.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD3M2.getText().toString())) {
                d3_2_chest = Integer.parseInt(editTextD3M2.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD3M3.getText().toString())) {
                d3_3_chest = Integer.parseInt(editTextD3M3.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD4M1.getText().toString())) {
                d4_1_axillary = Integer.parseInt(editTextD4M1.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD4M2.getText().toString())) {
                d4_2_axillary = Integer.parseInt(editTextD4M2.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD4M3.getText().toString())) {
                d4_3_axillary = Integer.parseInt(editTextD4M3.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD5M1.getText().toString())) {
                d5_1_supra_iliac = Integer.parseInt(editTextD5M1.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD5M2.getText().toString())) {
                d5_2_supra_iliac = Integer.parseInt(editTextD5M2.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD5M3.getText().toString())) {
                d5_3_supra_iliac = Integer.parseInt(editTextD5M3.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD6M1.getText().toString())) {
                d6_1_abdominal = Integer.parseInt(editTextD6M1.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD6M2.getText().toString())) {
                d6_2_abdominal = Integer.parseInt(editTextD6M2.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD6M3.getText().toString())) {
                d6_3_abdominal = Integer.parseInt(editTextD6M3.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD7M1.getText().toString())) {
                d7_1_femoral = Integer.parseInt(editTextD7M1.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD7M2.getText().toString())) {
                d7_2_femoral = Integer.parseInt(editTextD7M2.getText().toString());
            }

            if (!Util.isNullOrEmpty(editTextD7M3.getText().toString())) {
                d7_3_femoral = Integer.parseInt(editTextD7M3.getText().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a blank entry that keeps the current age, height, weight and goal, zeroes the
     * readings and most results, then redraws the form. With watchers attached, the zeroed
     * readings fail validation on the rerun.
     */
    public void clearAll() {

        try {

            Log.d(TAG, "*clearAll");

            // setting values
            basicBodyPollock = new BasicBodyPollock();
            basicBodyPollock.setAge(mAge);
            basicBodyPollock.setHeight(mHeight);
            basicBodyPollock.setWeight(mWeight);
            basicBodyPollock.setFatPercentageGoals(mFatPercGoals);

            // maximumWeight is left as it was here; the next pollockCalculator run recomputes it
            // or resets it to zero.
            bodyDensity = 0;
            fatPercentage = 0;
            fat = 0;
            muscle = 0;
            weightLossGoals = 0;

            ///// collect data /////
            d1_1_subescapular = 0;
            d1_2_subescapular = 0;
            d1_3_subescapular = 0;
            d1_m_subescapular = 0;

            d2_1_triceps = 0;
            d2_2_triceps = 0;
            d2_3_triceps = 0;
            d2_m_triceps = 0;

            d3_1_chest = 0;
            d3_2_chest = 0;
            d3_3_chest = 0;
            d3_m_chest = 0;

            d4_1_axillary = 0;
            d4_2_axillary = 0;
            d4_3_axillary = 0;
            d4_m_axillary = 0;

            d5_1_supra_iliac = 0;
            d5_2_supra_iliac = 0;
            d5_3_supra_iliac = 0;
            d5_m_supra_iliac = 0;

            d6_1_abdominal = 0;
            d6_2_abdominal = 0;
            d6_3_abdominal = 0;
            d6_m_abdominal = 0;

            d7_1_femoral = 0;
            d7_2_femoral = 0;
            d7_3_femoral = 0;
            d7_m_femoral = 0;

            // Redrawing writes "0" into every reading field; any watcher rerun then parses zeros,
            // which keeps the members in step.
            updateUIValues();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies every member value into basicBodyPollock with no recalculation, so callers must run
     * pollockCalculator or setValues first for fresh values. A null entry is skipped.
     */
    public void updatePollockValues() {

        Log.d(TAG, "*updatePollockValues");

        try {
            if (basicBodyPollock == null) {
                return;
            }

            // Muscle is set twice in this method with the same value; the second call has no extra
            // effect.
            basicBodyPollock.setMuscle(muscle);
            basicBodyPollock.setWeight(mWeight);
            basicBodyPollock.setHeight(mHeight);
            basicBodyPollock.setFatPercentage(fatPercentage);
            basicBodyPollock.setFatPercentageGoals(mFatPercGoals);
            basicBodyPollock.setAge(mAge);

            // The derived results are copied as left by the last pollockCalculator run, including
            // the zeros from a failed validation.
            basicBodyPollock.setBodyDensity(bodyDensity);
            basicBodyPollock.setFat(fat);
            basicBodyPollock.setMuscle(muscle);
            basicBodyPollock.setMaximumWeight(maximumWeight);
            basicBodyPollock.setWeightLossGoals(weightLossGoals);

            ///// collect data /////
            basicBodyPollock.setD1_1_subescapular(d1_1_subescapular);
            // Readings and their integer means are stored together, so a loaded entry can show
            // both without recomputing.
            basicBodyPollock.setD1_2_subescapular(d1_2_subescapular);
            basicBodyPollock.setD1_3_subescapular(d1_3_subescapular);
            basicBodyPollock.setD1_m_subescapular(d1_m_subescapular);

            basicBodyPollock.setD2_1_triceps(d2_1_triceps);
            basicBodyPollock.setD2_2_triceps(d2_2_triceps);
            basicBodyPollock.setD2_3_triceps(d2_3_triceps);
            basicBodyPollock.setD2_m_triceps(d2_m_triceps);

            basicBodyPollock.setD3_1_chest(d3_1_chest);
            basicBodyPollock.setD3_2_chest(d3_2_chest);
            basicBodyPollock.setD3_3_chest(d3_3_chest);
            basicBodyPollock.setD3_m_chest(d3_m_chest);

            basicBodyPollock.setD4_1_axillary(d4_1_axillary);
            basicBodyPollock.setD4_2_axillary(d4_2_axillary);
            basicBodyPollock.setD4_3_axillary(d4_3_axillary);
            basicBodyPollock.setD4_m_axillary(d4_m_axillary);

            basicBodyPollock.setD5_1_supra_iliac(d5_1_supra_iliac);
            basicBodyPollock.setD5_2_supra_iliac(d5_2_supra_iliac);
            basicBodyPollock.setD5_3_supra_iliac(d5_3_supra_iliac);
            basicBodyPollock.setD5_m_supra_iliac(d5_m_supra_iliac);

            basicBodyPollock.setD6_1_abdominal(d6_1_abdominal);
            basicBodyPollock.setD6_2_abdominal(d6_2_abdominal);
            basicBodyPollock.setD6_3_abdominal(d6_3_abdominal);
            basicBodyPollock.setD6_m_abdominal(d6_m_abdominal);

            basicBodyPollock.setD7_1_femoral(d7_1_femoral);
            basicBodyPollock.setD7_2_femoral(d7_2_femoral);
            basicBodyPollock.setD7_3_femoral(d7_3_femoral);
            basicBodyPollock.setD7_m_femoral(d7_m_femoral);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the parsed member values, not the text fields. Each value must be strictly above
     * zero, and each failing field gets its own error message, so one call marks every problem at
     * once.
     */
    public boolean validateForm() {

        Log.d(TAG, "*validateForm");

        // Starts true; any failing check below sets it false and no later check sets it back.
        boolean valid = true;

        try {

            // Age is checked first, so setting valid true in its passing branch cannot undo a
            // failure from another field.
            if (mAge <= 0) {
                textInputLayoutAge.setErrorEnabled(true);
                textInputLayoutAge.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutAge.setErrorEnabled(false);
                valid = true;
            }

            if (mHeight <= 0) {
                textInputLayoutHeight.setErrorEnabled(true);
                textInputLayoutHeight.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutHeight.setErrorEnabled(false);
            }

            if (mWeight <= 0) {
                textInputLayoutWeight.setErrorEnabled(true);
                textInputLayoutWeight.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutWeight.setErrorEnabled(false);
            }

            if (mFatPercGoals <= 0) {
                textInputLayoutFatPerc.setErrorEnabled(true);
                textInputLayoutFatPerc.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutFatPerc.setErrorEnabled(false);
            }


            // The readings follow the same rule as the personal values; a reading of 0, which
            // clearAll writes, counts as missing.
            if (d1_1_subescapular <= 0) {
                textInputLayoutD1M1.setErrorEnabled(true);
                textInputLayoutD1M1.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD1M1.setErrorEnabled(false);
            }

            if (d1_2_subescapular <= 0) {
                textInputLayoutD1M2.setErrorEnabled(true);
                textInputLayoutD1M2.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD1M2.setErrorEnabled(false);
            }

            if (d1_3_subescapular <= 0) {
                textInputLayoutD1M3.setErrorEnabled(true);
                textInputLayoutD1M3.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD1M3.setErrorEnabled(false);
            }

            if (d2_1_triceps <= 0) {
                textInputLayoutD2M1.setErrorEnabled(true);
                textInputLayoutD2M1.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD2M1.setErrorEnabled(false);
            }

            if (d2_2_triceps <= 0) {
                textInputLayoutD2M2.setErrorEnabled(true);
                textInputLayoutD2M2.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD2M2.setErrorEnabled(false);
            }

            if (d2_3_triceps <= 0) {
                textInputLayoutD2M3.setErrorEnabled(true);
                textInputLayoutD2M3.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD2M3.setErrorEnabled(false);
            }

            if (d3_1_chest <= 0) {
                textInputLayoutD3M1.setErrorEnabled(true);
                textInputLayoutD3M1.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD3M1.setErrorEnabled(false);
            }

            if (d3_2_chest <= 0) {
                textInputLayoutD3M2.setErrorEnabled(true);
                textInputLayoutD3M2.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD3M2.setErrorEnabled(false);
            }

            if (d3_3_chest <= 0) {
                textInputLayoutD3M3.setErrorEnabled(true);
                textInputLayoutD3M3.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD3M3.setErrorEnabled(false);
            }


            if (d4_1_axillary <= 0) {
                textInputLayoutD4M1.setErrorEnabled(true);
                textInputLayoutD4M1.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD4M1.setErrorEnabled(false);
            }

            if (d4_2_axillary <= 0) {
                textInputLayoutD4M2.setErrorEnabled(true);
                textInputLayoutD4M2.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD4M2.setErrorEnabled(false);
            }

            if (d4_3_axillary <= 0) {
                textInputLayoutD4M3.setErrorEnabled(true);
                textInputLayoutD4M3.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD4M3.setErrorEnabled(false);
            }

            if (d5_1_supra_iliac <= 0) {
                textInputLayoutD5M1.setErrorEnabled(true);
                textInputLayoutD5M1.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD5M1.setErrorEnabled(false);
            }

            if (d5_2_supra_iliac <= 0) {
                textInputLayoutD5M2.setErrorEnabled(true);
                textInputLayoutD5M2.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD5M2.setErrorEnabled(false);
            }

            if (d5_3_supra_iliac <= 0) {
                textInputLayoutD5M3.setErrorEnabled(true);
                textInputLayoutD5M3.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD5M3.setErrorEnabled(false);
            }


            if (d6_1_abdominal <= 0) {
                textInputLayoutD6M1.setErrorEnabled(true);
                textInputLayoutD6M1.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD6M1.setErrorEnabled(false);
            }

            if (d6_2_abdominal <= 0) {
                textInputLayoutD6M2.setErrorEnabled(true);
                textInputLayoutD6M2.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD6M2.setErrorEnabled(false);
            }

            if (d6_3_abdominal <= 0) {
                textInputLayoutD6M3.setErrorEnabled(true);
                textInputLayoutD6M3.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD6M3.setErrorEnabled(false);
            }


            if (d7_1_femoral <= 0) {
                textInputLayoutD7M1.setErrorEnabled(true);
                textInputLayoutD7M1.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD7M1.setErrorEnabled(false);
            }

            if (d7_2_femoral <= 0) {
                textInputLayoutD7M2.setErrorEnabled(true);
                textInputLayoutD7M2.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD7M2.setErrorEnabled(false);
            }

            if (d7_3_femoral <= 0) {
                textInputLayoutD7M3.setErrorEnabled(true);
                textInputLayoutD7M3.setError(getString(R.string.msg_validate_error_simple));
                valid = false;
            } else {
                textInputLayoutD7M3.setErrorEnabled(false);
            }

            // Any exception from the views falls through to the return below with whatever valid
            // was when it was thrown.
            return valid;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * Recomputes every result from the form. It parses the fields, takes the integer mean of each
     * site's triple, and validates; invalid input zeroes the results and warns. Valid input runs
     * the density, fat, lean mass, maximum weight and goal steps, then updates the labels and the
     * New button.
     */
    public void pollockCalculator() {

        try {

            Log.d(TAG, "*pollockCalculator");

            // Refreshes the member fields from the text first, so the means and formula always use
            // what is on screen.
            setValues();

            // Integer division truncates each mean: readings 10, 11 and 12 give 33 / 3 = 11, while
            // 10, 10 and 11 give 31 / 3 = 10, not 10.33.
            d1_m_subescapular = (d1_1_subescapular + d1_2_subescapular + d1_3_subescapular) / 3;
            d2_m_triceps = (d2_1_triceps + d2_2_triceps + d2_3_triceps) / 3;
            d3_m_chest = (d3_1_chest + d3_2_chest + d3_3_chest) / 3;
            d4_m_axillary = (d4_1_axillary + d4_2_axillary + d4_3_axillary) / 3;
            d5_m_supra_iliac = (d5_1_supra_iliac + d5_2_supra_iliac + d5_3_supra_iliac) / 3;
            d6_m_abdominal = (d6_1_abdominal + d6_2_abdominal + d6_3_abdominal) / 3;
            d7_m_femoral = (d7_1_femoral + d7_2_femoral + d7_3_femoral) / 3;

            // The mean fields have no watcher, so writing them here does not rerun this method.
            editTextD1M.setText(String.valueOf(d1_m_subescapular));
            editTextD2M.setText(String.valueOf(d2_m_triceps));
            editTextD3M.setText(String.valueOf(d3_m_chest));
            editTextD4M.setText(String.valueOf(d4_m_axillary));
            editTextD5M.setText(String.valueOf(d5_m_supra_iliac));
            editTextD6M.setText(String.valueOf(d6_m_abdominal));
            editTextD7M.setText(String.valueOf(d7_m_femoral));

            // Any missing or zero value blanks all six results. This path runs on every keystroke
            // while the form is incomplete, so the error snackbar can appear repeatedly during
            // typing.
            if (!validateForm()) {

                bodyDensity = 0;
                fatPercentage = 0;
                fat = 0;
                muscle = 0;
                maximumWeight = 0;
                weightLossGoals = 0;

                textViewD.setText(Util.fromHtml(getString(R.string.str_d, bodyDensity)));
                textViewG.setText(Util.fromHtml(getString(R.string.str_g, fatPercentage)));
                textViewMM.setText(Util.fromHtml(getString(R.string.str_mm, muscle)));
                textViewMG.setText(Util.fromHtml(getString(R.string.str_mg, fat)));
                textViewPI.setText(Util.fromHtml(getString(R.string.str_pi, maximumWeight)));
                textViewObj.setText(Util.fromHtml(getString(R.string.str_obj_loss, weightLossGoals)));

                Util.showSnackbar(mActivity, getString(R.string.option_msg_error_fields));

                // New stays hidden until a valid result exists, so an incomplete entry cannot be
                // inserted from the button.
                buttonNew.setVisibility(View.GONE);

                return;
            }

            ///////////////////////////////  FORMULA: POLLOCK ////////////////////////////////////

            //1. Some as médias das sete dobras cutâneas:
            int sumAmostra = d1_m_subescapular + d2_m_triceps + d3_m_chest + d4_m_axillary + d5_m_supra_iliac
                    + d6_m_abdominal + d7_m_femoral;
            // The goal becomes a lean fraction: a 15% goal gives 1 - 0.15 = 0.85, and a 23% goal
            // gives 0.77. The maximum weight below divides lean mass by it, so the goal must stay
            // below 100 to avoid dividing by zero.
            float fatPercTarget = (1f - (mFatPercGoals / 100f));
            // Worked example of the women's branch below: means summing to 70, age 30, 60 kg and a
            // goal of 23%. Density is 1.097 - 0.03288 + 0.002744 - 0.003848 ≈ 1.0630, and fat is
            // (4.95 / 1.0630 - 4.5) × 100 ≈ 15.66%. That gives ≈ 9.39 kg of fat, ≈ 50.61 kg lean
            // and a maximum weight of 50.61 / 0.77 ≈ 65.72 kg. The goal is ≈ -5.72, shown as a
            // gain.
            Log.d(TAG, "Percentual de gordura alvo:" + fatPercTarget);

            //2. Calcule a densidade corporal pela equação de Pollock, sendo a idade em anos
            // (gender code 0 takes the women's seven-site equation):
            if (App.getUsuario(mContext).getGender() == 0)
                bodyDensity = 1.097 - (0.00046971 * sumAmostra) + (0.00000056 * sumAmostra * sumAmostra) - (0.00012828 * mAge);
            else
                bodyDensity = 1.112 - (0.00043499 * sumAmostra) + (0.00000055 * sumAmostra * sumAmostra) - (0.0002882 * mAge);

            //3. Calcule o percentual de gordura corporal usando a equação de Siri:
            fatPercentage = (4.95 / bodyDensity - 4.5) * 100;

            //4. Se você já conhece seu peso corporal atual, então encontre a gordura corporal multiplicando o percentual de gordura corporal por esse peso:
            fat = fatPercentage * mWeight / 100;

            //5. Seu peso magro é o peso que retirou a gordura corporal. Subtraia a gordura do peso para encontrar a massa corporal magra em quilogramas:
            muscle = mWeight - fat;

            //6. Seu peso máximo é encontrado dividindo a massa magra por (1 - percentual de gordura alvo):
            maximumWeight = muscle / fatPercTarget;

            //7. Se você conhece seu peso máximo , então seu objetivo de perda de peso pode ser calculado subtraindo seu peso máximo do seu peso corporal
            weightLossGoals = mWeight - maximumWeight;

            ///////////////////////// END FORMULA: POLLOCK ////////////////////////////////////

            Log.d(TAG, "Densidade Corporal (g/ml):" + bodyDensity);
            // Worked example for a man: seven means summing to 70, age 30, 80 kg and a goal of 15
            // %. Density is 1.112 − 0.0304493 + 0.002695 − 0.008646 ≈ 1.0756. Fat percentage is
            // (4.95 / 1.0756 − 4.5) × 100 ≈ 10.21. Fat is ≈ 8.17 kg and lean mass ≈ 71.83 kg.
            // Maximum weight is 71.83 / 0.85 ≈ 84.51 kg, and the goal is ≈ −4.51, which is shown
            // as a gain.
            Log.d(TAG, "Percentual de Gordura (%):" + fatPercentage);
            Log.d(TAG, "Massa Magra (kg):" + muscle);
            Log.d(TAG, "Massa Gorda (kg):" + fat);
            Log.d(TAG, "Peso Máximo recomendável (kg):" + maximumWeight);
            Log.d(TAG, "Objetivo de emagrecimento (Kg):" + weightLossGoals);

            // In edit mode the result only updates the loaded entry through Update, so New stays
            // hidden; otherwise a valid result offers New.
            if (isEdit) {
                buttonNew.setVisibility(View.GONE);
            } else {
                buttonNew.setVisibility(View.VISIBLE);
            }

            textViewD.setText(Util.fromHtml(getString(R.string.str_d, bodyDensity)));
            // Unlike the invalid branch, this label gets the percent suffix appended to the
            // formatted text.
            textViewG.setText(Util.fromHtml(getString(R.string.str_g, fatPercentage)) + " (%)");
            textViewMM.setText(Util.fromHtml(getString(R.string.str_mm, muscle)));
            textViewMG.setText(Util.fromHtml(getString(R.string.str_mg, fat)));
            textViewPI.setText(Util.fromHtml(getString(R.string.str_pi, maximumWeight)));

            // A loss goal of zero or more uses the loss text. A negative goal is shown with the
            // gain text as a positive number, the same rule updateUIValues applies to stored
            // entries.
            if (weightLossGoals >= 0) {
                textViewObj.setText(Util.fromHtml(getString(R.string.str_obj_loss, weightLossGoals)));
            } else if (weightLossGoals < 0) {
                textViewObj.setText(Util.fromHtml(getString(R.string.str_obj_gain, weightLossGoals * -1)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
