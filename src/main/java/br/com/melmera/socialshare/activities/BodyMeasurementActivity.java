/*
 * Lets the signed-in user record, browse, edit and delete sets of eleven whole-number body
 * measurements, each stamped with a date and time. A background task loads the user's records into
 * a list, and tapping a row makes that record current. update() then copies the current record
 * into the int fields, the text boxes and one plus/minus counter per measurement. Typing, counter
 * presses and the pickers change only the in-memory fields until New inserts them as a new record
 * or, in edit mode, Update writes them over the current one. Every save or delete re-runs update()
 * and then reloads the list, which reselects the record last saved.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterBodyMeasurementList;
import br.com.melmera.socialshare.dao.BasicBodyMeasurementsDAO;
import br.com.melmera.socialshare.dao.TypeDAO;
import br.com.melmera.socialshare.entities.BasicBodyMeasurements;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.CounterHandler;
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

/**
 * Serves as the click listener for the New and Update buttons and as the listener for every
 * counter built in update(), so both callbacks tell their sources apart by comparing the view they
 * are given.
 */
public class BodyMeasurementActivity extends AppCompatActivity implements View.OnClickListener, CounterHandler.CounterListener {
    private static final String TAG = "BodyMeasurementActivity";

    /**
     * Both fields point at this activity: mContext goes to the DAOs, the adapter and
     * App.getUsuario, and mActivity goes to the snackbar helper.
     */
    private Context mContext = this;
    private Activity mActivity = this;

    //menus
    private MenuItem menuItemEdit;
    /**
     * Both menu items are filled in onPrepareOptionsMenu and are null before then. updateActionbar
     * checks them for null but updateEdit does not, so updateEdit relies on the menu having been
     * prepared.
     */
    private MenuItem menuItemDelete;

    private Toolbar toolbar;
    private ActionBar actionBar;
    private View view;

    /**
     * Kept so the delete option can tell whether a confirmation dialog is already showing and
     * avoid opening a second one.
     */
    AlertDialog alertDialogRemove;

    private LinearLayout linearLayoutCalendar;
    private LinearLayout linearLayoutTime;
    private LinearLayout linearLayoutBodyData;
    private TextView textViewDate;
    private TextView textViewTime;

    private EditText editTextChest;
    private EditText editTextBicepsLeft;
    private EditText editTextBicepsRight;
    private EditText editTextForearmsLeft;
    private EditText editTextForearmsRight;
    private EditText editTextThighsLeft;
    private EditText editTextThighsRight;
    private EditText editTextCalfLeft;
    private EditText editTextCalfRight;
    private EditText editTextWaist;
    private EditText editTextButt;
    private LinearLayout linearLayoutComment;

    private ImageView fabChestMinus;
    private ImageView fabChestPlus;
    private ImageView fabBicepsLeftMinus;
    private ImageView fabBicepsLeftPlus;
    private ImageView fabBicepsRightMinus;
    private ImageView fabBicepsRightPlus;
    private ImageView fabForearmsLeftMinus;
    private ImageView fabForearmsLeftPlus;
    private ImageView fabForearmsRightMinus;
    private ImageView fabForearmsRightPlus;
    private ImageView fabThighsLeftMinus;
    private ImageView fabThighsLeftPlus;
    private ImageView fabThighsRightMinus;
    private ImageView fabThighsRightPlus;
    private ImageView fabCalfLeftMinus;
    private ImageView fabCalfLeftPlus;
    private ImageView fabCalfRightMinus;
    private ImageView fabCalfRightPlus;
    private ImageView fabWaistMinus;
    private ImageView fabWaistPlus;
    private ImageView fabButtMinus;
    private ImageView fabButtPlus;

    private Button buttonNew;
    private Button buttonUpdate;

    /**
     * Date and time of the measurement being entered or edited. month is 1-based: the date
     * picker's 0-based month is stored plus one, and Calendar.set is given month - 1.
     */
    private int day, month, year, hour, minute, second;

    /**
     * Working values of the eleven measurements; these, not the text boxes, are what New and
     * Update save. They start at 0, which is what the boxes show when no record has been selected.
     */
    private int chest = 0;
    private int bicepsLeft = 0;
    private int bicepsRight = 0;
    private int forearmsLeft = 0;
    private int forearmsRight = 0;
    private int thighsLeft = 0;
    private int thighsRight = 0;
    private int calfLeft = 0;
    private int calfRight = 0;
    private int waist = 0;
    private int butt = 0;

    /**
     * One counter per measurement, rebuilt on every update() call from the current values with
     * minRange 0. They stay null until update() first runs with a user signed in.
     */
    CounterHandler counterHandlerChest;
    CounterHandler counterHandlerBicepsLeft;
    CounterHandler counterHandlerBicepsRight;

    CounterHandler counterHandlerForearmsLeft;
    CounterHandler counterHandlerForearmsRight;

    CounterHandler counterHandlerThighsLeft;
    CounterHandler counterHandlerThighsRight;

    CounterHandler counterHandlerCalfLeft;
    CounterHandler counterHandlerCalfRight;

    CounterHandler counterHandlerWaist;
    CounterHandler counterHandlerButt;


    /**
     * Replaced on every list reload; its selected position is read back at the start of the next
     * reload.
     */
    private AdapterBodyMeasurementList mAdapter;
    private UltimateRecyclerView mUltimateRecyclerView;
    /**
     * The signed-in user's records as last loaded. LoadDataTask replaces this list on its
     * background thread, and it is read on the UI thread afterwards.
     */
    private List<BasicBodyMeasurements> basicBodyMeasurementsList = new ArrayList<>();
    /**
     * List position last tapped. It picks the current record on reload only while lastEditId is 0,
     * and a delete resets it to 0.
     */
    private int indexSelectedItem = 0;
    /**
     * True while edit mode is on; only updateEdit() changes it.
     */
    private boolean isEdit = false;
    /**
     * The current record: update() copies it into the fields, Update overwrites it and the delete
     * option removes it. It is null until a load selects a record, and again right after a delete.
     */
    private BasicBodyMeasurements basicBodyMeasurements;

    /**
     * True while the date and time follow the clock. The time picker clears it when opened and the
     * date picker when a date is set; clearing the date sets it back. While it is true, New takes
     * a fresh clock reading at save time.
     */
    private boolean dateTimeNow = true;

    /**
     * Id of the record most recently inserted or updated, or 0 if none yet. Nothing here sets it
     * back to 0, so once it is positive every later list reload selects by this id instead of by
     * indexSelectedItem.
     */
    private int lastEditId = 0;
    /** True while update() writes the eleven fields, so textWatcher does not read back the ones not yet written. */
    private boolean fillingFields = false;

    /**
     * Shared by all eleven text boxes. After any edit it re-reads every box into the int fields
     * and then moves each counter's start to match, so the next plus or minus press counts on from
     * the typed number.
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
            Log.d(TAG, "afterTextChanged");
            // Skipped while update() fills the boxes; the worked case is shown where the flag is
            // set.
            if (fillingFields) return;
            // The fields must be parsed first, because updateCounter copies the fields, not the
            // text, into the counters.
            updateValues();
            updateCounter();
        }

    };

    /**
     * Binds the views, attaches the watcher and picker listeners, then starts the list load and
     * fills the form. The whole body sits in one try, so a failure part way leaves the later views
     * unbound and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Installed before anything else so that a crash during the rest of setup reaches this
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_body_measurement);

            // Seeds day through second from the clock before any listener or save can read them.
            updateDateTimeNow();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.body_measurement));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            linearLayoutCalendar = (LinearLayout) findViewById(R.id.linearLayoutCalendar);
            linearLayoutTime = (LinearLayout) findViewById(R.id.linearLayoutTime);
            linearLayoutBodyData = (LinearLayout) findViewById(R.id.linearLayoutBodyData);
            textViewDate = (TextView) findViewById(R.id.textViewDate);
            textViewTime = (TextView) findViewById(R.id.textViewTime);
            editTextChest = (EditText) findViewById(R.id.editTextChest);
            editTextBicepsLeft = (EditText) findViewById(R.id.editTextBicepsLeft);
            editTextBicepsRight = (EditText) findViewById(R.id.editTextBicepsRight);
            editTextForearmsLeft = (EditText) findViewById(R.id.editTextForearmsLeft);
            editTextForearmsRight = (EditText) findViewById(R.id.editTextForearmsRight);
            editTextThighsLeft = (EditText) findViewById(R.id.editTextThighsLeft);
            editTextThighsRight = (EditText) findViewById(R.id.editTextThighsRight);
            editTextCalfLeft = (EditText) findViewById(R.id.editTextCalfLeft);
            editTextCalfRight = (EditText) findViewById(R.id.editTextCalfRight);
            editTextWaist = (EditText) findViewById(R.id.editTextWaist);
            editTextButt = (EditText) findViewById(R.id.editTextButt);

            buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
            buttonUpdate.setOnClickListener(this);
            // Hidden at start because Update appears only after updateEdit() turns edit mode on.
            buttonUpdate.setVisibility(View.GONE);

            buttonNew = (Button) findViewById(R.id.buttonNew);
            buttonNew.setOnClickListener(this);

            // Every box shares one watcher, so a change in any of them re-parses all eleven.
            editTextChest.addTextChangedListener(textWatcher);
            editTextBicepsLeft.addTextChangedListener(textWatcher);
            editTextBicepsRight.addTextChangedListener(textWatcher);

            editTextForearmsLeft.addTextChangedListener(textWatcher);
            editTextForearmsRight.addTextChangedListener(textWatcher);

            editTextThighsLeft.addTextChangedListener(textWatcher);
            editTextThighsRight.addTextChangedListener(textWatcher);

            editTextCalfLeft.addTextChangedListener(textWatcher);
            editTextCalfRight.addTextChangedListener(textWatcher);

            editTextWaist.addTextChangedListener(textWatcher);
            editTextButt.addTextChangedListener(textWatcher);

            fabChestMinus = (ImageView) findViewById(R.id.fabChestMinus);
            fabChestPlus = (ImageView) findViewById(R.id.fabChestPlus);

            fabBicepsLeftMinus = (ImageView) findViewById(R.id.fabBicepsLeftMinus);
            fabBicepsLeftPlus = (ImageView) findViewById(R.id.fabBicepsLeftPlus);

            fabBicepsRightMinus = (ImageView) findViewById(R.id.fabBicepsRightMinus);
            fabBicepsRightPlus = (ImageView) findViewById(R.id.fabBicepsRightPlus);

            fabForearmsLeftMinus = (ImageView) findViewById(R.id.fabForearmsLeftMinus);
            fabForearmsLeftPlus = (ImageView) findViewById(R.id.fabForearmsLeftPlus);

            fabForearmsRightMinus = (ImageView) findViewById(R.id.fabForearmsRightMinus);
            fabForearmsRightPlus = (ImageView) findViewById(R.id.fabForearmsRightPlus);

            fabThighsLeftMinus = (ImageView) findViewById(R.id.fabThighsLeftMinus);
            fabThighsLeftPlus = (ImageView) findViewById(R.id.fabThighsLeftPlus);

            fabThighsRightMinus = (ImageView) findViewById(R.id.fabThighsRightMinus);
            fabThighsRightPlus = (ImageView) findViewById(R.id.fabThighsRightPlus);

            fabCalfLeftMinus = (ImageView) findViewById(R.id.fabCalfLeftMinus);
            fabCalfLeftPlus = (ImageView) findViewById(R.id.fabCalfLeftPlus);

            fabCalfRightMinus = (ImageView) findViewById(R.id.fabCalfRightMinus);
            fabCalfRightPlus = (ImageView) findViewById(R.id.fabCalfRightPlus);

            fabWaistMinus = (ImageView) findViewById(R.id.fabWaistMinus);
            fabWaistPlus = (ImageView) findViewById(R.id.fabWaistPlus);

            fabButtMinus = (ImageView) findViewById(R.id.fabButtMinus);
            fabButtPlus = (ImageView) findViewById(R.id.fabButtPlus);

            mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimateRecyclerView);

            // Tapping the date opens a picker. Choosing a date goes through onDateSetListener,
            // while clearing it resets the date to today and both labels to today and now.
            linearLayoutCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NowDatePickerDialog nowDatePickerDialog = new NowDatePickerDialog();
                    nowDatePickerDialog.setOnDateSetListener(onDateSetListener);
                    nowDatePickerDialog.setThemeDark(true);
                    nowDatePickerDialog.vibrate(true);
                    nowDatePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                    nowDatePickerDialog.setTitle("Informe a data");
                    nowDatePickerDialog.setOnDateClearedListener(new NowDatePickerDialog.OnDateClearedListener() {
                        @Override
                        public void onDateCleared(NowDatePickerDialog dialog) {
                            // The clock date is split on hyphens and read as year, month and day
                            // in that order. Its month is 1-based, the same form onDateSetListener
                            // rebuilds for its comparison.
                            String data = Util.getDateNow();
                            String split[] = data.split("-");
                            day = Integer.valueOf(split[2]);
                            month = Integer.valueOf(split[1]);
                            year = Integer.valueOf(split[0]);
                            textViewDate.setText(getString(R.string.str_today));
                            textViewTime.setText(getString(R.string.str_now));
                            // Only the date fields are reset here. The hour, minute and second are
                            // refreshed from the clock at save time, because dateTimeNow is true
                            // again.
                            dateTimeNow = true;
                        }
                    });
                }
            });

            // The picker opens preset to the current hour and minute, and those values are also
            // written into the fields before the user picks anything.
            linearLayoutTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hour = Integer.parseInt(Util.getTimeHour());
                    minute = Integer.parseInt(Util.getTimeMinute());
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener, hour, minute, true);
                    timePickerDialog.setThemeDark(true);
                    timePickerDialog.vibrate(true);
                    timePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                    // Cleared as soon as the picker opens, not when a time is picked, so
                    // dismissing the picker still keeps the preset time instead of taking a fresh
                    // clock reading at save.
                    dateTimeNow = false;
                }
            });

            // Tapping this header leaves the screen the same way the back button does, returning
            // the update flag to the caller.
            linearLayoutBodyData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            // The load runs in the background and calls update() again when it finishes. The
            // direct call below fills the form at once, without waiting for the load.
            updateHistoryView();
            update();
        } catch(Exception ex){
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    /**
     * Parses each non-empty box into its int field. An empty box leaves its field unchanged, so
     * clearing a box does not reset it: a chest of 90 whose box is emptied is still saved as 90.
     */
    public void updateValues(){
        if(!Util.isNullOrEmpty(editTextChest.getText().toString())){
            chest = Integer.parseInt(editTextChest.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextBicepsLeft.getText().toString())) {
            bicepsLeft = Integer.parseInt(editTextBicepsLeft.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextBicepsRight.getText().toString())){
            bicepsRight = Integer.parseInt(editTextBicepsRight.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextForearmsLeft.getText().toString())){
            forearmsLeft = Integer.parseInt(editTextForearmsLeft.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextForearmsRight.getText().toString())) {
            forearmsRight = Integer.parseInt(editTextForearmsRight.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextThighsLeft.getText().toString())){
            thighsLeft = Integer.parseInt(editTextThighsLeft.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextThighsRight.getText().toString())){
            thighsRight = Integer.parseInt(editTextThighsRight.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextCalfLeft.getText().toString())) {
            calfLeft = Integer.parseInt(editTextCalfLeft.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextCalfRight.getText().toString())){
            calfRight = Integer.parseInt(editTextCalfRight.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextWaist.getText().toString())) {
            waist = Integer.parseInt(editTextWaist.getText().toString());
        }
        if(!Util.isNullOrEmpty(editTextButt.getText().toString())) {
            butt = Integer.parseInt(editTextButt.getText().toString());
        }
    }

    /**
     * Sets all six date and time fields from the clock. The date string is split on hyphens and
     * read as year, month and day; the hour, minute and second come from separate helper calls as
     * text and are parsed.
     */
    private void updateDateTimeNow(){
        //inicializar calendar default
        String data = Util.getDateNow();
        String split[] = data.split("-");
        day = Integer.valueOf(split[2]);
        month = Integer.valueOf(split[1]);
        year = Integer.valueOf(split[0]);

        hour = Integer.valueOf(Util.getTimeHour());
        minute = Integer.valueOf(Util.getTimeMinute());
        second = Integer.valueOf(Util.getTimeSecond());
    }

    /**
     * Called when the user picks a date. The label shows the today string when the picked date
     * equals the clock date; otherwise it shows day/month/year with a two-digit day and month.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year_new, int monthOfYear, int dayOfMonth) {
            String date = "";
            date = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year_new;
            String dateToshow = "";
            // The picked date is rebuilt in the zero-padded year-month-day form that
            // Util.getDateNow() returns, so equality means today. For example, the fifth day with
            // monthOfYear 2 gives the parts 05 and 03.
            if (Util.getDateNow().equals(year_new + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth))) {
                dateToshow = getString(R.string.str_today);
            } else {
                dateToshow = date;
            }
            textViewDate.setText(dateToshow);

            day = dayOfMonth;
            // The picker month is 0-based; the field is kept 1-based.
            month = monthOfYear+1;
            year = year_new;

            dateTimeNow = false;
        }
    };

    /**
     * Called when a time is picked. The label shows two-digit hour and minute, so 7 and 5 become
     * 07:05, and the second is still kept for the saved timestamp.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog timePickerDialog, int mhour, int mminute, int msecond) {
            String hori = String.format("%02d", mhour) + ":"+String.format("%02d", mminute);
            hour = mhour;
            minute = mminute;
            second = msecond;
            textViewTime.setText(hori);
            dateTimeNow = false;
        }
    };

    /**
     * Starts a background reload only when a user is signed in; otherwise it just logs, and the
     * list stays as it was.
     */
    public void updateHistoryView(){
        if(App.getUsuario(mContext) != null){
            new LoadDataTask().execute();
        } else {
            Log.d("FragmentHistoryExercise", "updateView: false");
        }
    }

    /**
     * Reloads the signed-in user's records off the UI thread and chooses which row to select and
     * which record becomes current. It then rebuilds the adapter and the form on the UI thread.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Row to highlight and scroll to. It starts as the old adapter's selection and is
         * overwritten only when the reload returns at least one record.
         */
        int selectedPos = 0;

        @Override
        protected void onPreExecute() {
            Log.d("FragmentHistoryExercise", "updateView: true");

            // The current highlight is read on the UI thread before the reload; the reload then
            // moves it to the record it selects.
            if(mAdapter != null) {
                selectedPos = mAdapter.getSelectedPos();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
            try {
                basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(mContext);
                // The list field itself is replaced here, off the UI thread; onPostExecute reads
                // it afterwards on the UI thread.
                basicBodyMeasurementsList = basicBodyMeasurementsDAO.getAllByUserId(App.getUsuario(mContext).getId());
                if(basicBodyMeasurementsList.size() > 0) {
                    // After a save, the row with the saved id wins. The loop sets selectedPos to 0
                    // on each miss and stops at the match, so a missing id ends at row 0. With ids
                    // 9, 7, 5 and lastEditId 5, the loop gives 0, then 0, then 2.
                    if(lastEditId > 0){
                        for(int i = 0; i < basicBodyMeasurementsList.size(); i++){
                            if(lastEditId == basicBodyMeasurementsList.get(i).getId()){
                                selectedPos = i;
                                break;
                            } else {
                                selectedPos = 0;
                            }
                        }
                        basicBodyMeasurements = basicBodyMeasurementsList.get(selectedPos);
                    } else {
                        // With no save yet, the last tapped position is used. It must be below the
                        // new list size; otherwise get() throws, the catch below logs it and the
                        // current record stays unchanged.
                        selectedPos = indexSelectedItem;
                        basicBodyMeasurements = basicBodyMeasurementsList.get(indexSelectedItem);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                // The close sits in finally so the DAO is released whether or not the query
                // failed.
                try {
                    if (basicBodyMeasurementsDAO != null) {
                        basicBodyMeasurementsDAO.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Set up the RecyclerView's adapter
            mAdapter = new AdapterBodyMeasurementList(mContext, basicBodyMeasurementsList, true);
            mAdapter.setSelectedPos(selectedPos);
            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setHasFixedSize(false);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);

            // A tap makes the tapped row current and refills the form; it does not change edit
            // mode.
            mAdapter.setOnItemClickListener(new CustomOnClickListener() {
                @Override
                public void onClick(View view, int position) {
                    indexSelectedItem = position;
                    basicBodyMeasurements = basicBodyMeasurementsList.get(position);
                    update();
                }
            });

            mAdapter.setLongClickListener(new CustomOnLongClickListener() {
                @Override
                public void onLongClick(View view, int position) {
                    // A long press selects the pressed row and toggles edit mode for it.
                    basicBodyMeasurements = basicBodyMeasurementsList.get(position);
                    // updateEdit() already ends by calling update(); the next call refills the
                    // form again from the same record.
                    updateEdit();
                    update();
                }
            });

            // The scroll and the final update() come after the adapter is set, so the form matches
            // the row just selected.
            mUltimateRecyclerView.scrollVerticallyToPosition(selectedPos);
            update();
        }
    }

    /**
     * Refreshes everything that depends on the current record: the menu items, the plus/minus
     * buttons, the int fields, the date and time labels, the text boxes and the counters. It
     * queries the database again to learn whether the user has any records. It does nothing when
     * no user is signed in, and errors are only printed.
     */
    private void update(){
        try {
            if(App.getUsuario(mContext) != null) {
                updateActionbar();

                BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
                try {
                    basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(getApplicationContext());
                    // With at least one saved record, all twenty-two plus/minus views are enabled,
                    // and nothing in this file disables them. With none, New is shown, Update is
                    // hidden and the edit item is hidden.
                    if (basicBodyMeasurementsDAO.getAllByUserId(App.getUsuario(mContext).getId()).size() > 0) {
                        fabChestMinus.setEnabled(true);
                        fabChestPlus.setEnabled(true);
                        fabBicepsLeftMinus.setEnabled(true);
                        fabBicepsLeftPlus.setEnabled(true);
                        fabBicepsRightMinus.setEnabled(true);
                        fabBicepsRightPlus.setEnabled(true);
                        fabForearmsLeftMinus.setEnabled(true);
                        fabForearmsLeftPlus.setEnabled(true);
                        fabForearmsRightMinus.setEnabled(true);
                        fabForearmsRightPlus.setEnabled(true);
                        fabThighsLeftMinus.setEnabled(true);
                        fabThighsLeftPlus.setEnabled(true);
                        fabThighsRightMinus.setEnabled(true);
                        fabThighsRightPlus.setEnabled(true);
                        fabCalfLeftMinus.setEnabled(true);
                        fabCalfLeftPlus.setEnabled(true);
                        fabCalfRightMinus.setEnabled(true);
                        fabCalfRightPlus.setEnabled(true);
                        fabWaistMinus.setEnabled(true);
                        fabWaistPlus.setEnabled(true);
                        fabButtMinus.setEnabled(true);
                        fabButtPlus.setEnabled(true);

                    } else {
                        buttonUpdate.setVisibility(View.GONE);
                        buttonNew.setVisibility(View.VISIBLE);
                        if (menuItemEdit != null) {
                            menuItemEdit.setVisible(false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                } finally {
                    if (basicBodyMeasurementsDAO != null) {
                        basicBodyMeasurementsDAO.close();
                    }
                }

                // With no current record, the fields keep their values, so the boxes are refilled
                // with whatever was last typed or counted.
                if (this.basicBodyMeasurements != null) {
                    chest = basicBodyMeasurements.getChest();
                    bicepsLeft = basicBodyMeasurements.getBicepsLeft();
                    bicepsRight = basicBodyMeasurements.getBicepsRight();
                    forearmsLeft = basicBodyMeasurements.getForearmsLeft();
                    forearmsRight = basicBodyMeasurements.getForearmsRight();
                    thighsLeft = basicBodyMeasurements.getThighsLeft();
                    thighsRight = basicBodyMeasurements.getThighsRight();
                    calfLeft = basicBodyMeasurements.getCalfLeft();
                    calfRight = basicBodyMeasurements.getCalfRight();
                    waist = basicBodyMeasurements.getWaist();
                    butt = basicBodyMeasurements.getButt();

                    // Outside edit mode and while following the clock, the labels read today and
                    // now, and the fields take a fresh clock reading. Otherwise the date and time
                    // come from the record, so in edit mode Update keeps the record's own
                    // timestamp unless a picker changes it.
                    if(dateTimeNow && !isEdit) {
                        //inicializar calendar default
                        updateDateTimeNow();

                        textViewDate.setText(getString(R.string.str_today));
                        textViewTime.setText(getString(R.string.str_now));

                    } else {

                        //inicializar calendar autualizando com o select
                        int arr[] = Util.timeStampToArrayddMMyyyyHHmm(basicBodyMeasurements.getDate());

                        day = arr[0];
                        month = arr[1];
                        year = arr[2];

                        hour = arr[3];
                        minute = arr[4];
                        second = arr[5];

                        String date = String.format("%02d", day) + "/" + String.format("%02d", month) + "/" + year;
                        textViewDate.setText(date);

                        String hori = String.format("%02d", hour) + ":"+String.format("%02d", minute);
                        textViewTime.setText(hori);
                    }
                }

                // Say the form moves from a record with chest 90 and left biceps 30 to one with 95
                // and 32. Without the flag, writing 95 into the chest box would fire the watcher.
                // It would parse the left biceps box, still 30, back into bicepsLeft before that
                // box is written, so 30 would be shown and saved.
                fillingFields = true;
                editTextChest.setText(String.valueOf(chest));
                editTextBicepsLeft.setText(String.valueOf(bicepsLeft));
                editTextBicepsRight.setText(String.valueOf(bicepsRight));
                editTextForearmsLeft.setText(String.valueOf(forearmsLeft));
                editTextForearmsRight.setText(String.valueOf(forearmsRight));
                editTextThighsLeft.setText(String.valueOf(thighsLeft));
                editTextThighsRight.setText(String.valueOf(thighsRight));
                editTextCalfLeft.setText(String.valueOf(calfLeft));
                editTextCalfRight.setText(String.valueOf(calfRight));
                editTextWaist.setText(String.valueOf(waist));
                editTextButt.setText(String.valueOf(butt));
                fillingFields = false;

                // Counters are rebuilt from the values just shown, each pairing a plus view with a
                // minus view, with minRange 0, and reporting to onIncrement and onDecrement.
                counterHandlerChest = new CounterHandler.Builder().incrementalView(fabChestPlus).decrementalView(fabChestMinus).minRange(0).startNumber(chest).listener(this).build();
                counterHandlerBicepsLeft = new CounterHandler.Builder().incrementalView(fabBicepsLeftPlus).decrementalView(fabBicepsLeftMinus).minRange(0).startNumber(bicepsLeft).listener(this).build();
                counterHandlerBicepsRight = new CounterHandler.Builder().incrementalView(fabBicepsRightPlus).decrementalView(fabBicepsRightMinus).minRange(0).startNumber(bicepsRight).listener(this).build();
                counterHandlerForearmsLeft = new CounterHandler.Builder().incrementalView(fabForearmsLeftPlus).decrementalView(fabForearmsLeftMinus).minRange(0).startNumber(forearmsLeft).listener(this).build();
                counterHandlerForearmsRight = new CounterHandler.Builder().incrementalView(fabForearmsRightPlus).decrementalView(fabForearmsRightMinus).minRange(0).startNumber(forearmsRight).listener(this).build();
                counterHandlerThighsLeft = new CounterHandler.Builder().incrementalView(fabThighsLeftPlus).decrementalView(fabThighsLeftMinus).minRange(0).startNumber(thighsLeft).listener(this).build();
                counterHandlerThighsRight = new CounterHandler.Builder().incrementalView(fabThighsRightPlus).decrementalView(fabThighsRightMinus).minRange(0).startNumber(thighsRight).listener(this).build();
                counterHandlerCalfLeft = new CounterHandler.Builder().incrementalView(fabCalfLeftPlus).decrementalView(fabCalfLeftMinus).minRange(0).startNumber(calfLeft).listener(this).build();
                counterHandlerCalfRight = new CounterHandler.Builder().incrementalView(fabCalfRightPlus).decrementalView(fabCalfRightMinus).minRange(0).startNumber(calfRight).listener(this).build();
                counterHandlerWaist = new CounterHandler.Builder().incrementalView(fabWaistPlus).decrementalView(fabWaistMinus).minRange(0).startNumber(waist).listener(this).build();
                counterHandlerButt = new CounterHandler.Builder().incrementalView(fabButtPlus).decrementalView(fabButtMinus).minRange(0).startNumber(butt).listener(this).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves each counter's starting number to its field so a press continues from a typed value.
     * Counters are skipped while null, which is the case until update() has built them with a user
     * signed in.
     */
    public void updateCounter(){
        if(counterHandlerChest != null){
            counterHandlerChest.setStartNumber(chest);
        }
        if(counterHandlerBicepsLeft != null) {
            counterHandlerBicepsLeft.setStartNumber(bicepsLeft);
        }
        if(counterHandlerBicepsRight != null){
            counterHandlerBicepsRight.setStartNumber(bicepsRight);
        }
        if(counterHandlerForearmsLeft != null) {
            counterHandlerForearmsLeft.setStartNumber(forearmsLeft);
        }
        if(counterHandlerForearmsRight != null) {
            counterHandlerForearmsRight.setStartNumber(forearmsRight);
        }
        if(counterHandlerThighsLeft != null) {
            counterHandlerThighsLeft.setStartNumber(thighsLeft);
        }
        if(counterHandlerThighsRight != null) {
            counterHandlerThighsRight.setStartNumber(thighsRight);
        }
        if(counterHandlerCalfLeft != null) {
            counterHandlerCalfLeft.setStartNumber(calfLeft);
        }
        if(counterHandlerCalfRight != null) {
            counterHandlerCalfRight.setStartNumber(calfRight);
        }
        if(counterHandlerWaist != null) {
            counterHandlerWaist.setStartNumber(waist);
        }
        if(counterHandlerButt != null) {
            counterHandlerButt.setStartNumber(butt);

        }
    }

    /**
     * Handles the New and Update buttons. Both first hide the keyboard and clear focus. Each then
     * builds a timestamp from the date and time fields, copies the eleven int fields into a
     * record, saves it, keeps its id in lastEditId and refreshes the form and the list.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.equals(buttonNew)) {
                // Clearing focus ends editing of the focused box; its value is already in the
                // fields, because the watcher parses on every change.
                View viewFocus = BodyMeasurementActivity.this.getCurrentFocus();
                if (viewFocus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
                    viewFocus.clearFocus();
                }

                User user = App.getUsuario(mContext);
                if (user == null) {
                    return;
                }

                //inserir novo cadastro
                TypeDAO typeDAO = null;
                BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
                try {
                    basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(getApplicationContext());
                    typeDAO = new TypeDAO(getApplicationContext());
                    // While following the clock, the time is read fresh here, so the stored moment
                    // is the save moment rather than when the screen opened.
                    if (dateTimeNow) {
                        updateDateTimeNow();
                    }
                    //inicializar calendar
                    Calendar cal = Calendar.getInstance();
                    // Calendar months are 0-based, hence month - 1. The instance's milliseconds
                    // are left as they were and are then dropped by the division into seconds:
                    // 1,700,000,000,999 ms becomes 1,700,000,000 s.
                    cal.set(year, month - 1, day, hour, minute, second);

                    long dateMilliseconds = cal.getTimeInMillis();
                    long dateInSeconds = dateMilliseconds / 1000;

                    basicBodyMeasurements = new BasicBodyMeasurements();
                    basicBodyMeasurements.setUserId(user.getId());
                    basicBodyMeasurements.setDate(dateInSeconds);
                    basicBodyMeasurements.setChest(chest);
                    basicBodyMeasurements.setBicepsLeft(bicepsLeft);
                    basicBodyMeasurements.setBicepsRight(bicepsRight);
                    basicBodyMeasurements.setForearmsLeft(forearmsLeft);
                    basicBodyMeasurements.setForearmsRight(forearmsRight);
                    basicBodyMeasurements.setThighsLeft(thighsLeft);
                    basicBodyMeasurements.setThighsRight(thighsRight);
                    basicBodyMeasurements.setCalfLeft(calfLeft);
                    basicBodyMeasurements.setCalfRight(calfRight);
                    basicBodyMeasurements.setWaist(waist);
                    basicBodyMeasurements.setButt(butt);

                    // The new row id is kept so that the reload selects the row just inserted.
                    lastEditId = (int) basicBodyMeasurementsDAO.insert(basicBodyMeasurements);
                    Log.i(TAG, "INSERT basicBodyMeasurements year:" + year + " month:" + (month - 1) + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);

                    // update() runs before the reload and reads the record just built; the reload
                    // then reselects that record by id.
                    update();
                    updateHistoryView();

                    Util.showSnackbarGreen(mActivity, getString(R.string.option_msg_success));

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                    // Any failure while saving closes the screen after logging.
                    finish();
                } finally {
                    try {
                        if (basicBodyMeasurementsDAO != null) {
                            basicBodyMeasurementsDAO.close();
                        }
                        if (typeDAO != null) {
                            typeDAO.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crash.logException(ex);
                    }
                }


            } else if(v.equals(buttonUpdate)) {
                View viewFocus = BodyMeasurementActivity.this.getCurrentFocus();
                if (viewFocus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
                    viewFocus.clearFocus();
                }

                // Update overwrites the current record in place, keeping its id and user, so
                // basicBodyMeasurements must be non-null here.
                if(App.getUsuario(mContext) != null){
                    BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
                    TypeDAO typeDAO = null;
                    try {
                        basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(getApplicationContext());
                        typeDAO = new TypeDAO(getApplicationContext());
                        //atualizando cadastro
                        //inicializar calendar
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month-1, day, hour, minute, second);

                        long dateMilliseconds = cal.getTimeInMillis();
                        long dateInSeconds = dateMilliseconds / 1000;

                        basicBodyMeasurements.setDate(dateInSeconds);
                        basicBodyMeasurements.setChest(chest);
                        basicBodyMeasurements.setBicepsLeft(bicepsLeft);
                        basicBodyMeasurements.setBicepsRight(bicepsRight);
                        basicBodyMeasurements.setForearmsLeft(forearmsLeft);
                        basicBodyMeasurements.setForearmsRight(forearmsRight);
                        basicBodyMeasurements.setThighsLeft(thighsLeft);
                        basicBodyMeasurements.setThighsRight(thighsRight);
                        basicBodyMeasurements.setCalfLeft(calfLeft);
                        basicBodyMeasurements.setCalfRight(calfRight);
                        basicBodyMeasurements.setWaist(waist);
                        basicBodyMeasurements.setButt(butt);

                        basicBodyMeasurementsDAO.update(basicBodyMeasurements);

                        Log.i(TAG, "UPDATE basicBodyMeasurements year:" + year + " month:" + (month - 1) + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);

                        // The updated id is kept so that the reload reselects this row.
                        lastEditId = basicBodyMeasurements.getId();

                        update();
                        updateHistoryView();

                        Util.showSnackbarGreen(mActivity, getString(R.string.option_msg_update_success));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crash.logException(ex);
                        finish();
                        // Returning here skips updateEdit(), so a failed save leaves edit mode as
                        // it was while the activity finishes.
                        return;
                    } finally {
                        if (basicBodyMeasurementsDAO != null) {
                            basicBodyMeasurementsDAO.close();
                        }
                        if (typeDAO != null) {
                            typeDAO.close();
                        }
                    }
                }
                // Update is visible only in edit mode, so this call turns edit mode off and brings
                // back the New button.
                updateEdit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    /**
     * Runs before the menu is shown. It captures the two items so that updateActionbar and
     * updateEdit can change them later, then applies the current visibility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuItemEdit = menu.findItem(R.id.action_edit);
        menuItemDelete = menu.findItem(R.id.action_delete);
        updateActionbar();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.body_data_menu, menu);
        return true;
    }

    /**
     * Shows edit and delete only when the list as last loaded has records; unlike update(), it
     * does not query the database.
     */
    public void updateActionbar(){
        if(basicBodyMeasurementsList != null && basicBodyMeasurementsList.size() > 0) {
            if(menuItemEdit != null) {
                menuItemEdit.setVisible(true);
            }

            if(menuItemDelete != null) {
                menuItemDelete.setVisible(true);
            }
        } else {
            if(menuItemEdit != null) {
                menuItemEdit.setVisible(false);
            }

            if(menuItemDelete != null) {
                menuItemDelete.setVisible(false);
            }
        }
    }

    /**
     * Toggles edit mode. Turning it on needs a non-empty list, swaps New for Update and tints the
     * edit icon red. Any other case turns it off, restoring New and a white icon. update() then
     * refills the labels, which come from the record while editing.
     */
    public void updateEdit(){
        updateActionbar();
        if(!isEdit && basicBodyMeasurementsList.size() != 0){
            if(basicBodyMeasurementsList.size() > 0) {
                buttonNew.setVisibility(View.GONE);
                buttonUpdate.setVisibility(View.VISIBLE);

                menuItemEdit.getIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.md_red_500), PorterDuff.Mode.SRC_IN);
                isEdit = true;
            }
        } else{
            buttonNew.setVisibility(View.VISIBLE);
            buttonUpdate.setVisibility(View.GONE);

            menuItemEdit.getIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.md_white_1000), PorterDuff.Mode.SRC_IN);
            isEdit = false;
        }
        update();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.action_delete:{
                //abrir dialog de confirmar a remoção
                if(alertDialogRemove == null || !alertDialogRemove.isShowing()) {
                    // The dialog needs a current record, an adapter and a non-empty list. Its
                    // message shows the record's date and its eleven values, each with a cm
                    // suffix.
                    if(basicBodyMeasurements != null &&
                            mAdapter != null && basicBodyMeasurementsList.size() > 0) {
                        alertDialogRemove = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert)
                                .setTitle(getString(R.string.str_atention))
                                .setMessage(Util.fromHtml(getString(R.string.msg_delete_body_measurements_confirm,
                                        Util.dateAsStringHHmmss(Util.timeStampToDate(basicBodyMeasurements.getDate())),
                                        basicBodyMeasurements.getChest() + " cm",
                                        basicBodyMeasurements.getBicepsLeft() + " cm",
                                        basicBodyMeasurements.getBicepsRight() + " cm",
                                        basicBodyMeasurements.getForearmsLeft() + " cm",
                                        basicBodyMeasurements.getForearmsRight() + " cm",
                                        basicBodyMeasurements.getThighsLeft() + " cm",
                                        basicBodyMeasurements.getThighsRight() + " cm",
                                        basicBodyMeasurements.getCalfLeft() + " cm",
                                        basicBodyMeasurements.getCalfRight() + " cm",
                                        basicBodyMeasurements.getWaist() + " cm",
                                        basicBodyMeasurements.getButt() + " cm")))
                                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int which) {
                                        BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
                                        try {
                                            // The selection resets to the first row, and the
                                            // record is cleared before update(), so the form keeps
                                            // its fields. The reload then picks row 0, unless
                                            // lastEditId still matches a remaining record.
                                            indexSelectedItem = 0;
                                            basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(mContext);
                                            basicBodyMeasurementsDAO.delete(basicBodyMeasurements);
                                            basicBodyMeasurements = null;
                                            update();
                                            updateHistoryView();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Crash.logException(ex);
                                        } finally {
                                            if (basicBodyMeasurementsDAO != null) {
                                                basicBodyMeasurementsDAO.close();
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.str_no), null)
                                .show();
                    }
                }
                // Returning true here consumes the event without passing it to the superclass.
                return true;
            }

            // Edit uses the same toggle as a long press; break lets the superclass see the event
            // too.
            case R.id.action_edit:{
                updateEdit();
                break;
            }

            // Up returns to the caller with update set to true. With no break, control falls into
            // the empty default and on to the superclass call.
            case android.R.id.home:{
                //atualiza lista e retorna para activy anterior
                Intent it = new Intent();
                it.putExtra("update", true);
                setResult(RESULT_OK, it);
                finish();
            }
            default:{

            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Always reports RESULT_OK with update set to true so the caller can refresh, then closes with
     * a slide animation.
     */
    @Override
    public void onBackPressed() {
        //atualiza lista e retorna para activy anterior
        Intent it = new Intent();
        it.putExtra("update", true);
        setResult(RESULT_OK, it);

        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Called by a counter after its plus view changes the number; the view passed in picks the
     * measurement. The text is written before the field, and that setText runs the watcher, which
     * re-parses every box and sets this counter's start to the new number.
     */
    @Override
    public void onIncrement(View v, long num) {
        if(v.equals(fabChestPlus)){
            editTextChest.setText(String.valueOf(num));
            chest = (int) num;
        } else if(v.equals(fabBicepsLeftPlus)) {
            editTextBicepsLeft.setText(String.valueOf(num));
            bicepsLeft = (int) num;
        } else if(v.equals(fabBicepsRightPlus)){
            editTextBicepsRight.setText(String.valueOf(num));
            bicepsRight = (int) num;
        } else if(v.equals(fabForearmsLeftPlus)){
            editTextForearmsLeft.setText(String.valueOf(num));
            forearmsLeft = (int) num;
        } else if(v.equals(fabForearmsRightPlus)){
            editTextForearmsRight.setText(String.valueOf(num));
            forearmsRight = (int) num;
        } else if(v.equals(fabThighsLeftPlus)){
            editTextThighsLeft.setText(String.valueOf(num));
            thighsLeft = (int) num;
        } else if(v.equals(fabThighsRightPlus)){
            editTextThighsRight.setText(String.valueOf(num));
            thighsRight = (int) num;
        } else if(v.equals(fabCalfLeftPlus)){
            editTextCalfLeft.setText(String.valueOf(num));
            calfLeft = (int) num;
        } else if(v.equals(fabCalfRightPlus)){
            editTextCalfRight.setText(String.valueOf(num));
            calfRight = (int) num;
        } else if(v.equals(fabWaistPlus)){
            editTextWaist.setText(String.valueOf(num));
            waist = (int) num;
        } else if(v.equals(fabButtPlus)){
            editTextButt.setText(String.valueOf(num));
            butt = (int) num;
        }
    }

    /**
     * Same handling as onIncrement for the minus views, matched against the Minus images; every
     * counter here is built with minRange 0.
     */
    @Override
    public void onDecrement(View v, long num) {
        if(v.equals(fabChestMinus)){
            editTextChest.setText(String.valueOf(num));
            chest = (int) num;
        } else if(v.equals(fabBicepsLeftMinus)) {
            editTextBicepsLeft.setText(String.valueOf(num));
            bicepsLeft = (int) num;
        } else if(v.equals(fabBicepsRightMinus)){
            editTextBicepsRight.setText(String.valueOf(num));
            bicepsRight = (int) num;
        } else if(v.equals(fabForearmsLeftMinus)){
            editTextForearmsLeft.setText(String.valueOf(num));
            forearmsLeft = (int) num;
        } else if(v.equals(fabForearmsRightMinus)){
            editTextForearmsRight.setText(String.valueOf(num));
            forearmsRight = (int) num;
        } else if(v.equals(fabThighsLeftMinus)){
            editTextThighsLeft.setText(String.valueOf(num));
            thighsLeft = (int) num;
        } else if(v.equals(fabThighsRightMinus)){
            editTextThighsRight.setText(String.valueOf(num));
            thighsRight = (int) num;
        } else if(v.equals(fabCalfLeftMinus)){
            editTextCalfLeft.setText(String.valueOf(num));
            calfLeft = (int) num;
        } else if(v.equals(fabCalfRightMinus)){
            editTextCalfRight.setText(String.valueOf(num));
            calfRight = (int) num;
        } else if(v.equals(fabWaistMinus)){
            editTextWaist.setText(String.valueOf(num));
            waist = (int) num;
        } else if(v.equals(fabButtMinus)){
            editTextButt.setText(String.valueOf(num));
            butt = (int) num;
        }
    }
}
