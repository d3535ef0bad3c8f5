/*
 * Records body measurements (weight, fat, water and muscle) with a date and time for the signed-in
 * user, lists the saved records, and lets the user edit or delete them. onCreate binds the views,
 * then starts LoadDataTask through updateHistoryView and calls update(), which copies the selected
 * record into the fields and rebuilds four CounterHandlers that count in tenths. Typed edits come
 * back through textWatcher, updateValues and updateCounter, and the plus/minus views come back
 * through onIncrement and onDecrement. buttonNew inserts a record and buttonUpdate rewrites the
 * selected one; both set lastEditId so the following reload selects that record. The shared fields
 * isEdit and dateTimeNow decide whether the form shows the record's stored time or the current
 * moment.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterBodyDataList;
import br.com.melmera.socialshare.dao.BasicBodyDataDAO;
import br.com.melmera.socialshare.dao.TypeDAO;
import br.com.melmera.socialshare.entities.BasicBodyData;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.CounterHandler;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.CustomOnLongClickListener;
import br.com.melmera.socialshare.utils.InputFilterDecimal;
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
 * Acts as the click listener for buttonNew, buttonUpdate and buttonBoneWeightCalculator, and as
 * the CounterListener for the eight plus/minus image views.
 */
public class BodyDataActivity extends AppCompatActivity implements View.OnClickListener, CounterHandler.CounterListener {

    private static final String TAG = "BodyDataActivity";
    /**
     * Both fields refer to this activity, so anonymous listeners and the loader task can use them
     * instead of BodyDataActivity.this.
     */
    private Context mContext = this;
    private Activity mActivity = this;

    /**
     * Of the six column headers, only texViewCol6 is touched here, and onCreate hides it.
     */
    private TextView texViewCol1;
    private TextView texViewCol2;
    private TextView texViewCol3;
    private TextView texViewCol4;
    private TextView texViewCol5;
    private TextView texViewCol6;
    private TextView textViewTime;
    private TextView textViewDate;
    private EditText editTextWeight;
    private EditText editTextFat;
    private EditText editTextWater;
    private EditText editTextMuscle;
    private EditText editTextBones;

    private UltimateRecyclerView mUltimateRecyclerView;
    private AdapterBodyDataList mAdapter;
    private ActionBar actionBar;
    private ImageView fabWeightMinus;
    private ImageView fabWeightPlus;
    private ImageView fabFatMinus;
    private ImageView fabFatPlus;
    private ImageView fabWaterMinus;
    private ImageView fabWaterPlus;
    private ImageView fabMuscleMinus;
    private ImageView fabMusclePlus;
    private Toolbar toolbar;
    private User mUser;

    private RelativeLayout relativeLayoutWeight;
    private RelativeLayout relativeLayoutFat;
    private RelativeLayout relativeLayoutWater;
    private RelativeLayout relativeLayoutMuscle;
    private Button buttonNew;
    private Button buttonUpdate;
    private LinearLayout linearLayoutCalendar;
    private LinearLayout linearLayoutTime;
    private MenuItem menuItemEdit;
    private MenuItem menuItemDelete;
    private MenuItem menuItemBodyFrame;
    private LinearLayout linearLayoutComment;
    private Button buttonBoneWeightCalculator;
    private LinearLayout linearLayoutBodyMeasurement;
    private View view;

    private TextInputLayout textInputLayoutWeight;
    private TextInputLayout textInputLayoutFat;
    private TextInputLayout textInputLayoutWater;
    private TextInputLayout textInputLayoutMuscle;


    /**
     * Kept so that a second tap on delete while the confirmation is still showing does not open
     * another dialog.
     */
    AlertDialog alertDialogRemove;
    /**
     * month is 1-based: the save paths pass month - 1 to Calendar, and the labels print it
     * unchanged.
     */
    private int day;
    private int month;
    private int year;

    private int hour;
    private int minute;
    private int second;

    /**
     * Copied from the user in onCreate and onResume and shown with three decimals; it is never
     * written into a record.
     */
    private float weightBone = 0f;

    /**
     * Working values in the units the fields show; each CounterHandler holds ten times the value
     * as an integer.
     */
    private float weight = 0f;
    private float fat = 0f;
    private float water = 0f;
    private float muscle = 0f;

    /**
     * The selected record. update() displays it, buttonUpdate and delete act on it, and null means
     * nothing is selected, in which case update() falls back to a weight of 70.
     */
    private BasicBodyData basicBodyData;
    /**
     * Position chosen by a list click; the loader uses it only while lastEditId is still 0.
     */
    private int indexSelectedItem = 0;
    /**
     * True while the update button shows; it makes update() display the record's own date and time
     * instead of the current moment.
     */
    private boolean isEdit = false;

    /**
     * Replaced as a whole by each LoadDataTask run, not mutated in place.
     */
    private List<BasicBodyData> basicBodyDataList = new ArrayList<>();
    /**
     * While true, saving refreshes the six date/time fields to the current moment and update()
     * labels them today/now; either picker clears it.
     */
    private boolean dateTimeNow = true;
    /**
     * Id of the last inserted or updated record, 0 until the first save; once set, every reload
     * selects that record.
     */
    private int lastEditId = 0;
    /** True while update() writes the four fields, so textWatcher does not read back the ones not yet written. */
    private boolean fillingFields = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Sets the process-wide default handler before anything else here runs, so later
            // uncaught exceptions reach UnCaughtException.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(BodyDataActivity.this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_body_data);

            // Without a user the activity closes before binding any view, so every other method
            // depends on this check passing.
            mUser = App.getUsuario(mContext);
            if (mUser == null) {
                finish();
                return;
            }

            weightBone = mUser.getWeightBone();

            // Fills day through second now, so a save made before any picker is used still has a
            // complete timestamp.
            updateDateTimeNow();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.body_data));

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            linearLayoutCalendar = (LinearLayout) findViewById(R.id.linearLayoutCalendar);
            linearLayoutTime = (LinearLayout) findViewById(R.id.linearLayoutTime);
            linearLayoutBodyMeasurement = (LinearLayout) findViewById(R.id.linearLayoutBodyMeasurement);

            textInputLayoutWeight = (TextInputLayout) findViewById(R.id.textInputLayoutWeight);
            textInputLayoutFat = (TextInputLayout) findViewById(R.id.textInputLayoutFat);
            textInputLayoutMuscle = (TextInputLayout) findViewById(R.id.textInputLayoutMuscle);
            textInputLayoutWater = (TextInputLayout) findViewById(R.id.textInputLayoutWater);

            editTextWeight = (EditText) findViewById(R.id.editTextWeight);
            editTextFat = (EditText) findViewById(R.id.editTextFat);
            editTextWater = (EditText) findViewById(R.id.editTextWater);
            editTextMuscle = (EditText) findViewById(R.id.editTextMuscle);
            editTextBones = (EditText) findViewById(R.id.editTextBones);

            textViewDate = (TextView) findViewById(R.id.textViewDate);
            textViewTime = (TextView) findViewById(R.id.textViewTime);

            buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
            buttonUpdate.setOnClickListener(this);
            // Starts hidden; only updateEdit reveals it when edit mode is entered.
            buttonUpdate.setVisibility(View.GONE);

            buttonNew = (Button) findViewById(R.id.buttonNew);
            buttonNew.setOnClickListener(this);

            buttonBoneWeightCalculator = (Button) findViewById(R.id.buttonBoneWeightCalculator);
            buttonBoneWeightCalculator.setOnClickListener(this);

            // One shared watcher serves all four value fields, so editing any of them re-reads all
            // four.
            editTextWeight.addTextChangedListener(textWatcher);
            editTextFat.addTextChangedListener(textWatcher);
            editTextMuscle.addTextChangedListener(textWatcher);
            editTextWater.addTextChangedListener(textWatcher);

            // The same InputFilterDecimal goes on the four value fields; the bones field gets no
            // filter and no watcher.
            editTextWeight.setFilters(new InputFilter[]{new InputFilterDecimal(3, 1)});
            editTextFat.setFilters(new InputFilter[]{new InputFilterDecimal(3, 1)});
            editTextMuscle.setFilters(new InputFilter[]{new InputFilterDecimal(3, 1)});
            editTextWater.setFilters(new InputFilter[]{new InputFilterDecimal(3, 1)});

            relativeLayoutWeight = (RelativeLayout) findViewById(R.id.relativeLayoutWeight);
            relativeLayoutFat = (RelativeLayout) findViewById(R.id.relativeLayoutFat);
            relativeLayoutWater = (RelativeLayout) findViewById(R.id.relativeLayoutWater);
            relativeLayoutMuscle = (RelativeLayout) findViewById(R.id.relativeLayoutMuscle);

            fabFatMinus = (ImageView) findViewById(R.id.fabFatMinus);
            fabFatPlus = (ImageView) findViewById(R.id.fabFatPlus);
            fabWeightMinus = (ImageView) findViewById(R.id.fabWeightMinus);
            fabWeightPlus = (ImageView) findViewById(R.id.fabWeightPlus);
            fabWaterMinus = (ImageView) findViewById(R.id.fabWaterMinus);
            fabWaterPlus = (ImageView) findViewById(R.id.fabWaterPlus);
            fabMuscleMinus = (ImageView) findViewById(R.id.fabMuscleMinus);
            fabMusclePlus = (ImageView) findViewById(R.id.fabMusclePlus);

            texViewCol1 = (TextView) findViewById(R.id.texViewCol1);
            texViewCol2 = (TextView) findViewById(R.id.texViewCol2);
            texViewCol3 = (TextView) findViewById(R.id.texViewCol3);
            texViewCol4 = (TextView) findViewById(R.id.texViewCol4);
            texViewCol5 = (TextView) findViewById(R.id.texViewCol5);
            texViewCol6 = (TextView) findViewById(R.id.texViewCol6);

            texViewCol6.setVisibility(View.GONE);
            mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);

            // Opens the date picker; a chosen date goes to onDateSetListener, and clearing the
            // picker returns the form to now.
            linearLayoutCalendar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    NowDatePickerDialog datepickerdialog = new NowDatePickerDialog();

                    datepickerdialog.setOnDateSetListener(onDateSetListener);
                    datepickerdialog.setThemeDark(true);
                    datepickerdialog.vibrate(true);
                    datepickerdialog.show(getFragmentManager(), "Datepickerdialog");
                    datepickerdialog.setTitle("Informe a data");
                    datepickerdialog.setOnDateClearedListener(new NowDatePickerDialog.OnDateClearedListener() {
                        @Override
                        public void onDateCleared(NowDatePickerDialog dialog) {
                            // Util.getDateNow() is split as year-month-day, the same order
                            // onDateSet builds when it compares against it.
                            String date_atual[] = Util.getDateNow().split("-");
                            day = Integer.valueOf(date_atual[2]);
                            month = Integer.valueOf(date_atual[1]);
                            year = Integer.valueOf(date_atual[0]);

                            // Only the date fields are reset here, but because dateTimeNow becomes
                            // true, the next save calls updateDateTimeNow and replaces all six
                            // fields anyway.
                            textViewDate.setText(getString(R.string.str_today));
                            textViewTime.setText(getString(R.string.str_now));

                            dateTimeNow = true;

                        }
                    });

                }
            });

            linearLayoutTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The time picker opens at the current clock time, and dateTimeNow is cleared
                    // as soon as it opens, before any time is chosen.
                    hour = Integer.parseInt(Util.getTimeHour());
                    minute = Integer.parseInt(Util.getTimeMinute());

                    TimePickerDialog timepickerdialog = TimePickerDialog.newInstance(onTimeSetListener, hour, minute, true);
                    timepickerdialog.setThemeDark(true);
                    timepickerdialog.vibrate(true);
                    timepickerdialog.show(getFragmentManager(), "Datepickerdialog");
                    dateTimeNow = false;
                }
            });

            linearLayoutBodyMeasurement.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Util.sendAnalytics(mContext, "body_measurement_home");
                    Intent intent = new Intent(mContext, BodyMeasurementActivity.class);
                    startActivity(intent);
                    // we overrode the close animation
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });


            // The load runs asynchronously, so update() runs at once with basicBodyData still null
            // and shows the 70 default until onPostExecute calls update() again with the loaded
            // record.
            updateHistoryView();
            update();
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the user again on every resume, so the bones field shows whatever bone weight the
        // stored user now holds.
        mUser = App.getUsuario(mContext);
        if (mUser == null) {
            finish();
            return;
        }

        weightBone = mUser.getWeightBone();

        // editTextBones is still null when onCreate returned early or threw before binding the
        // views.
        if (editTextBones != null) {
            editTextBones.setText(String.format("%.3f", weightBone));
        }
    }


    /**
     * Sets all six date/time fields from Util's current date and time strings; the save paths rely
     * on this when dateTimeNow is true.
     */
    private void updateDateTimeNow() {
        Log.d(TAG, "updateDateTimeNow");
        String date_atual[] = Util.getDateNow().split("-");
        day = Integer.valueOf(date_atual[2]);
        month = Integer.valueOf(date_atual[1]);
        year = Integer.valueOf(date_atual[0]);

        hour = Integer.valueOf(Util.getTimeHour());
        minute = Integer.valueOf(Util.getTimeMinute());
        second = Integer.valueOf(Util.getTimeSecond());

    }

    /**
     * Starts a background reload of the record list, which ends by selecting a record and calling
     * update().
     */
    public void updateHistoryView() {

        if (App.getUsuario(mContext) != null) {
            new LoadDataTask().execute();
        } else
            Log.d(TAG, "updateView: false");
    }


    /**
     * Brings the form in line with basicBodyData: it fixes the menu and button state, copies the
     * record's values and time (or defaults), writes the fields, and rebuilds the counters.
     */
    private void update() {
        try {
            if (App.getUsuario(mContext) != null) {

                updateActionbar();

                BasicBodyDataDAO basicBodyDataDAO = null;
                try {
                    basicBodyDataDAO = new BasicBodyDataDAO(getApplicationContext());

                    // The full list is fetched only to test whether it is empty. A non-empty list
                    // enables the eight plus/minus views; an empty one shows the new button and
                    // hides edit. Nothing in this method disables those views.
                    if (basicBodyDataDAO.getAllByUserId(App.getUsuario(mContext).getId()).size() > 0) {

                        fabWeightMinus.setEnabled(true);
                        fabWeightPlus.setEnabled(true);
                        fabFatPlus.setEnabled(true);
                        fabFatMinus.setEnabled(true);
                        fabWaterPlus.setEnabled(true);
                        fabWaterMinus.setEnabled(true);
                        fabMusclePlus.setEnabled(true);
                        fabMuscleMinus.setEnabled(true);

                    } else {
                        buttonUpdate.setVisibility(View.GONE);
                        buttonNew.setVisibility(View.VISIBLE);

                        if (menuItemEdit != null) {
                            menuItemEdit.setVisible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crash.logException(e);
                } finally {
                    if (basicBodyDataDAO != null)
                        basicBodyDataDAO.close();
                }


                // A selected record overwrites all four working values, so unsaved typing is lost
                // whenever another record is selected.
                if (basicBodyData != null) {
                    weight = basicBodyData.getWeight();
                    fat = basicBodyData.getFat();
                    water = basicBodyData.getWater();
                    muscle = basicBodyData.getMuscle();

                    Log.d(TAG, "isEdit:" + isEdit);
                    Log.d(TAG, "dateTimeNow:" + dateTimeNow);
                    // The current moment is shown only when dateTimeNow is true and edit mode is
                    // off; in edit mode the record's stored time is always loaded, so an update
                    // keeps it unless a picker changes it.
                    if (dateTimeNow && !isEdit) {
                        updateDateTimeNow();
                        textViewDate.setText(getString(R.string.str_today));
                        textViewTime.setText(getString(R.string.str_now));
                    } else {
                        // The array is read as day, month, year, hour, minute, second, with month
                        // 1-based like the day/month/year fields.
                        int dataHora[] = Util.timeStampToArrayddMMyyyyHHmm(basicBodyData.getDate());
                        day = dataHora[0];
                        month = dataHora[1];
                        year = dataHora[2];

                        hour = dataHora[3];
                        minute = dataHora[4];
                        second = dataHora[5];
                        String date = String.format("%02d", day) + "/" + String.format("%02d", month) + "/" + year;
                        textViewDate.setText(date);

                        String time = String.format("%02d", hour) + ":" + String.format("%02d", minute);
                        textViewTime.setText(time);

                    }
                } else {
                    // With no record, only weight gets a default; fat, water and muscle keep their
                    // previous values, which are 0 on first run.
                    weight = 70f;
                }

                // The guard is raised only around the four watched fields; the bones field has no
                // watcher.
                fillingFields = true;
                editTextWeight.setText(String.valueOf(weight));
                editTextFat.setText(String.valueOf(fat));
                editTextWater.setText(String.valueOf(water));
                editTextMuscle.setText(String.valueOf(muscle));
                fillingFields = false;
                editTextBones.setText(String.format("%.3f", weightBone));

                // Each counter starts at the value times ten, truncated by the cast; for example,
                // fat 18.5 becomes 185. The counters are rebuilt on every update() call.
                counterHandlerFat = new CounterHandler.Builder()
                        .incrementalView(fabFatPlus)
                        .decrementalView(fabFatMinus)
                        .minRange(0)
                        .startNumber((int) (fat * 10))
                        .listener(BodyDataActivity.this)
                        .build();

                counterHandlerWeight = new CounterHandler.Builder()
                        .incrementalView(fabWeightPlus)
                        .decrementalView(fabWeightMinus)
                        .minRange(0)
                        .startNumber((int) (weight * 10))
                        .listener(BodyDataActivity.this)
                        .build();

                counterHandlerWater = new CounterHandler.Builder()
                        .incrementalView(fabWaterPlus)
                        .decrementalView(fabWaterMinus)
                        .minRange(0)
                        .startNumber((int) (water * 10))
                        .listener(BodyDataActivity.this)
                        .build();

                counterHandlerMuscle = new CounterHandler.Builder()
                        .incrementalView(fabMusclePlus)
                        .decrementalView(fabMuscleMinus)
                        .minRange(0)
                        .startNumber((int) (muscle * 10))
                        .listener(BodyDataActivity.this)
                        .build();
            }
        } finally {

        }
    }

    /**
     * Assigned on each update(); the null checks in updateCounter cover calls made before the
     * first update().
     */
    CounterHandler counterHandlerFat, counterHandlerWeight, counterHandlerWater, counterHandlerMuscle, counterHandlerDistance;

    /**
     * Moves every counter to the current working value in tenths, so a plus or minus tap continues
     * from the typed number rather than the old one.
     */
    public void updateCounter() {
        if (counterHandlerFat != null) {
            counterHandlerFat.setStartNumber((int) (fat * 10));
        }

        if (counterHandlerWeight != null) {
            counterHandlerWeight.setStartNumber((int) (weight * 10));
        }

        if (counterHandlerWater != null) {
            counterHandlerWater.setStartNumber((int) (water * 10));
        }

        if (counterHandlerMuscle != null) {
            counterHandlerMuscle.setStartNumber((int) (muscle * 10));
        }
    }

    /**
     * Handles the three buttons: insert a new record, open the bone weight calculator, or update
     * the selected record.
     */
    public void onClick(View v) {

        try {
            if (v.equals(buttonNew)) {

                // The keyboard is hidden and focus is cleared before the fields are read, so the
                // entry being typed is finished first.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }
                User usuario = App.getUsuario(mContext);
                if (usuario != null) {
                    BasicBodyDataDAO basicBodyDataDAO = null;
                    TypeDAO typeDAO = null;
                    try {
                        basicBodyDataDAO = new BasicBodyDataDAO(getApplicationContext());
                        typeDAO = new TypeDAO(getApplicationContext());

                        // For a "now" entry, the time is taken at the moment of saving, not when
                        // the form was opened.
                        if (dateTimeNow) {
                            updateDateTimeNow();
                        }

                        Calendar calendar = Calendar.getInstance();
                        // Calendar months are zero-based, so a stored month of 3 becomes index 2.
                        // The milliseconds left over from getInstance are discarded by the
                        // division that follows, which gives a timestamp in seconds.
                        calendar.set(year, month - 1, day, hour, minute, second);

                        long timestamp = calendar.getTimeInMillis() / 1000;

                        basicBodyData = new BasicBodyData();
                        basicBodyData.setUserId(usuario.getId());
                        basicBodyData.setDate(timestamp);

                        // The fields are read just before they are copied into the record; a field
                        // left empty keeps its previous working value.
                        updateValues();

                        basicBodyData.setMuscle(muscle);

                        basicBodyData.setWeight(weight);

                        basicBodyData.setFat(fat);

                        basicBodyData.setWater(water);

                        long result = basicBodyDataDAO.insert(basicBodyData);
                        Log.i(TAG, "INSERT basicBodyData year:" + year + " month:" + (month - 1) + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);

                        // The new row id is stored so the reload that follows selects the record
                        // just inserted.
                        lastEditId = (int) result;

                        // update() redraws from the new in-memory record right away;
                        // updateHistoryView then replaces it with the copy loaded from storage.
                        update();
                        updateHistoryView();

                        Util.showSnackbarGreen(mActivity, getString(R.string.option_msg_success));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crash.logException(e);
                        // Any failure during the insert closes the activity instead of leaving the
                        // form in a partial state.
                        finish();
                    } finally {
                        if (basicBodyDataDAO != null) {
                            basicBodyDataDAO.close();
                        }

                        if (typeDAO != null) {
                            typeDAO.close();
                        }
                    }
                }
            } else if (v.equals(buttonBoneWeightCalculator)) {
                startActivity(new Intent(getApplicationContext(), BoneWeightCalculatorActivity.class));
                overridePendingTransition(R.anim.open_next, R.anim.close_main);
            } else if (v.equals(buttonUpdate)) {
                // The update path: the same keyboard handling, then it rewrites the selected
                // record in place under its existing id.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }

                if (App.getUsuario(mContext) != null) {
                    BasicBodyDataDAO basicBodyDataDAO = null;
                    TypeDAO typeDAO = null;
                    try {
                        basicBodyDataDAO = new BasicBodyDataDAO(getApplicationContext());
                        typeDAO = new TypeDAO(getApplicationContext());

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month - 1, day, hour, minute, second);

                        long timestamp = calendar.getTimeInMillis() / 1000;
                        updateValues();

                        // Date and all four values are overwritten, so the record's stored time
                        // becomes whatever the six fields hold now.
                        basicBodyData.setDate(timestamp);
                        basicBodyData.setMuscle(muscle);
                        basicBodyData.setWeight(weight);
                        basicBodyData.setFat(fat);
                        basicBodyData.setWater(water);

                        basicBodyDataDAO.update(basicBodyData);
                        Log.i(TAG, "UPDATE basicBodyData year:" + year + " month:" + (month - 1) + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);
                        lastEditId = basicBodyData.getId();

                        update();
                        updateHistoryView();

                        Util.showSnackbarGreen(mActivity, getString(R.string.option_msg_update_success));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crash.logException(e);
                        finish();
                        return;
                    } finally {
                        if (basicBodyDataDAO != null) {
                            basicBodyDataDAO.close();
                        }

                        if (typeDAO != null) {
                            typeDAO.close();
                        }
                    }
                }

                // isEdit is true whenever this button is visible, so this call toggles back to
                // new-record mode after a save; it also runs when no user is found. A failed save
                // returns before reaching it.
                updateEdit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.body_data_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu items are cached for updateActionbar and updateEdit; they stay null until the
        // menu is first prepared.
        menuItemEdit = menu.findItem(R.id.action_edit);
        menuItemDelete = menu.findItem(R.id.action_delete);
        menuItemBodyFrame = menu.findItem(R.id.action_body_frame);

        updateActionbar();

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Edit and delete are shown only when at least one record is loaded; the null checks cover
     * calls made before the menu exists.
     */
    public void updateActionbar() {
        if (basicBodyDataList != null && basicBodyDataList.size() > 0) {
            if (menuItemEdit != null) {
                menuItemEdit.setVisible(true);
            }
            if (menuItemDelete != null) {
                menuItemDelete.setVisible(true);
            }
        } else {
            if (menuItemEdit != null) {
                menuItemEdit.setVisible(false);
            }

            if (menuItemDelete != null) {
                menuItemDelete.setVisible(false);
            }
        }
    }


    /**
     * Toggles edit mode. It is entered only when the list is non-empty (update button shown, edit
     * icon tinted red); any other call leaves edit mode. It ends with update() so the date and
     * time labels switch between the record's time and now.
     */
    public void updateEdit() {
        if (!isEdit && basicBodyDataList.size() != 0) {
            if (basicBodyDataList.size() > 0) {
                buttonNew.setVisibility(View.GONE);
                buttonUpdate.setVisibility(View.VISIBLE);

                menuItemEdit.getIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.md_red_500), PorterDuff.Mode.SRC_IN);

                isEdit = true;
            }
        } else {
            buttonNew.setVisibility(View.VISIBLE);
            buttonUpdate.setVisibility(View.GONE);
            menuItemEdit.getIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.md_white_1000), PorterDuff.Mode.SRC_IN);
            isEdit = false;
        }
        update();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_edit:
                updateEdit();
                break;
            case R.id.action_body_frame:
                startActivity(new Intent(getApplicationContext(), BoneWeightCalculatorActivity.class));
                overridePendingTransition(R.anim.open_next, R.anim.close_main);
                break;
            case R.id.action_body_bone_weight:
                startActivity(new Intent(getApplicationContext(), BoneWeightCalculatorActivity.class));
                overridePendingTransition(R.anim.open_next, R.anim.close_main);
                break;
            case R.id.action_body_pollock:
                startActivity(new Intent(getApplicationContext(), BodyMeasurementPollockActivity.class));
                overridePendingTransition(R.anim.open_next, R.anim.close_main);
                break;
            case R.id.action_delete:

                // The dialog opens only when none is already showing and a record, an adapter and
                // a non-empty list are all present.
                if (alertDialogRemove == null || !alertDialogRemove.isShowing()) {
                    if (basicBodyData != null && mAdapter != null && basicBodyDataList.size() > 0) {
                        alertDialogRemove = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert)
                                .setTitle(getString(R.string.str_atention))
                                .setMessage(Util.fromHtml(getString(R.string.msg_delete_body_data_confirm,
                                        Util.dateAsStringHHmmss(Util.timeStampToDate(basicBodyData.getDate())),
                                        basicBodyData.getWeight() + " kg",
                                        (basicBodyData.getFat() > 0) ? basicBodyData.getFat() + " %" : "-",
                                        (basicBodyData.getWater() > 0) ? basicBodyData.getWater() + " %" : "-",
                                        (basicBodyData.getMuscle() > 0) ? basicBodyData.getMuscle() + " kg" : "-")))
                                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        BasicBodyDataDAO basicBodyDataDAO = null;

                                        try {
                                            // The selection resets to the first position and
                                            // basicBodyData is cleared, so update() shows the 70
                                            // default until the reload picks a record. If
                                            // lastEditId still holds the deleted id, the reload
                                            // finds no match and selects position 0.
                                            indexSelectedItem = 0;
                                            basicBodyDataDAO = new BasicBodyDataDAO(mContext);
                                            basicBodyDataDAO.delete(basicBodyData);
                                            basicBodyData = null;

                                            update();
                                            updateHistoryView();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crash.logException(e);
                                        } finally {
                                            if (basicBodyDataDAO != null) {
                                                basicBodyDataDAO.close();
                                            }
                                        }
                                    }

                                })
                                .setNegativeButton(getString(R.string.str_no), null)
                                .show();
                    }
                }
                // Delete consumes the event here; the other cases break out and fall through to
                // the superclass.
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with an "update" flag set to true every time, whether or not
        // anything was saved.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("update", true);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    /**
     * Reloads the user's records off the UI thread, chooses which one to select, and on the UI
     * thread rebuilds the adapter and calls update().
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        int selectedPos = 0;

        @Override
        protected void onPreExecute() {
            Log.d("FragmentHistoryExercise", "updateView: true");
            // Keeps the current highlighted position; the reload then moves it to the record it selects.
            if (mAdapter != null)
                selectedPos = mAdapter.getSelectedPos();
        }

        @Override
        protected Void doInBackground(Void... params) {
            BasicBodyDataDAO basicBodyDataDAO = null;

            try {
                basicBodyDataDAO = new BasicBodyDataDAO(mContext);
                // Runs on the background thread but assigns basicBodyDataList and basicBodyData,
                // the same fields the UI-thread methods read.
                basicBodyDataList = basicBodyDataDAO.getAllByUserId(App.getUsuario(mContext).getId());

                // For an empty list, basicBodyData and selectedPos keep their earlier values.
                if (basicBodyDataList.size() > 0) {

                    if (lastEditId > 0) {
                        // select the last inserted/updated record, or the first one if it is gone
                        for (int pos = 0; pos < basicBodyDataList.size(); pos++) {
                            // Example: ids [9, 7, 5] with lastEditId 7. Position 0 misses and sets
                            // 0, position 1 matches and the loop stops, so selectedPos is 1. With
                            // no match, the last miss leaves it at 0.
                            if (lastEditId == basicBodyDataList.get(pos).getId()) {
                                selectedPos = pos;
                                break;
                            } else {
                                selectedPos = 0;
                            }
                        }
                        basicBodyData = basicBodyDataList.get(selectedPos);
                    } else {
                        // Used only before any save in this session; it relies on
                        // indexSelectedItem still being inside the new list.
                        selectedPos = indexSelectedItem;
                        basicBodyData = basicBodyDataList.get(indexSelectedItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
            } finally {
                if (basicBodyDataDAO != null) {
                    basicBodyDataDAO.close();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A new adapter is built on every reload, so both item listeners are attached again
            // each time.
            mAdapter = new AdapterBodyDataList(mContext, basicBodyDataList, true);
            mAdapter.setSelectedPos(selectedPos);
            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setHasFixedSize(false);


            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);

            mUltimateRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter.setOnItemClickListener(new CustomOnClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // A tap only selects and displays the record; the edit mode stays as it is.
                    indexSelectedItem = position;
                    basicBodyData = basicBodyDataList.get(position);
                    update();
                }
            });
            mAdapter.setLongClickListener(new CustomOnLongClickListener() {
                @Override
                public void onLongClick(View v, int position) {
                    // A long press selects the record and toggles edit mode; updateEdit already
                    // ends by calling update().
                    indexSelectedItem = position;
                    basicBodyData = basicBodyDataList.get(position);

                    updateEdit();

                    update();
                }
            });

            // Scrolls to the selected record and refreshes the form from the basicBodyData chosen
            // in the background.
            mUltimateRecyclerView.scrollVerticallyToPosition(selectedPos);
            update();


        }
    }

    /**
     * Parses each non-empty value field into its working float; an empty field keeps its previous
     * value, so clearing fat leaves the last fat in place.
     */
    public void updateValues() {
        if (!Util.isNullOrEmpty(editTextWeight.getText().toString())) {
            weight = Float.parseFloat(editTextWeight.getText().toString());
        }

        if (!Util.isNullOrEmpty(editTextFat.getText().toString())) {
            fat = Float.parseFloat(editTextFat.getText().toString());
        }

        if (!Util.isNullOrEmpty(editTextWater.getText().toString())) {
            water = Float.parseFloat(editTextWater.getText().toString());
        }
        if (!Util.isNullOrEmpty(editTextMuscle.getText().toString())) {
            muscle = Float.parseFloat(editTextMuscle.getText().toString());
        }
    }

    @Override
    public void onIncrement(View v, long number) {
        // number is in tenths, so 185 becomes "18.5" and fat 18.5. Zero shows as "0" for fat,
        // water and muscle, but weight always prints the float text, so it shows "0.0". setText
        // fires textWatcher, which parses the same value back and resets the counter to it.
        if (v.equals(fabFatPlus)) {
            String string = (number == 0) ? "0" : String.valueOf(number / 10.0f);
            editTextFat.setText(string);
            fat = number / 10.0f;
        } else if (v.equals(fabWaterPlus)) {
            String string = (number == 0) ? "0" : String.valueOf(number / 10.0f);
            editTextWater.setText(string);
            water = number / 10.0f;
        } else if (v.equals(fabMusclePlus)) {
            String string = (number == 0) ? "0" : String.valueOf(number / 10.0f);
            editTextMuscle.setText(string);
            muscle = number / 10.0f;
        } else if (v.equals(fabWeightPlus)) {
            editTextWeight.setText(String.valueOf(number / 10.0f));
            weight = number / 10.0f;
        }
    }

    /**
     * Any change to a watched field is written into the working values and the counters, unless
     * update() is filling the fields.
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
            if (fillingFields) return;
            updateValues();
            updateCounter();
        }
    };
    /**
     * m is zero-based, hence m + 1. For example, d 5 and m 2 give the label "05/03/" plus the
     * year, and the same date in year-month-day form is compared with Util.getDateNow() to show
     * "today" instead.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int y, int m, int d) {
            String date = String.format("%02d", d) + "/" + String.format("%02d", (m + 1)) + "/" + y;

            String curr_date = y + "-" + String.format("%02d", (m + 1)) + "-" + String.format("%02d", d);
            if (Util.getDateNow().equals(curr_date))
                date = getString(R.string.str_today);

            textViewDate.setText(date);

            day = d;
            month = m + 1;
            year = y;

            dateTimeNow = false;
        }
    };

    /**
     * Stores the chosen hour, minute and second, but the label shows hours and minutes only.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog timePickerDialog, int h, int m, int s) {

            String time = String.format("%02d", h) + ":" + String.format("%02d", m);
            hour = h;
            minute = m;
            second = s;

            textViewTime.setText(time);

            dateTimeNow = false;
        }
    };

    /**
     * Mirrors onIncrement for the minus views: the tenths count becomes the field text and the
     * working value.
     */
    @Override
    public void onDecrement(View v, long number) {
        if (v.equals(fabFatMinus)) {
            String string = (number == 0) ? "0" : String.valueOf(number / 10.0f);
            editTextFat.setText(string);
            fat = number / 10.0f;
        } else if (v.equals(fabWaterMinus)) {
            String string = (number == 0) ? "0" : String.valueOf(number / 10.0f);
            editTextWater.setText(string);
            water = number / 10.0f;
        } else if (v.equals(fabMuscleMinus)) {
            String string = (number == 0) ? "0" : String.valueOf(number / 10.0f);
            editTextMuscle.setText(string);
            muscle = number / 10.0f;
        } else if (v.equals(fabWeightMinus)) {
            editTextWeight.setText(String.valueOf(number / 10.0f));
            weight = number / 10.0f;
        }
    }
}
