/*
 * Displays a form for height, weight, wrist and femur measurements and computes an estimated bone
 * weight and body weight minus bone weight from them. onCreate reads the current user, fills the
 * fields from the stored height, wrist and femur values and starts LoadDataTask, which reads the
 * user's body-data list off the UI thread and takes its weight from the first entry. On the UI
 * thread, update() then writes the fields and builds one plus/minus counter per measurement.
 * Typing, counter taps and the gender radio buttons all change the shared measurement fields and
 * rerun weightBoneCalculator. The update button or the edit menu item writes the measurements and
 * computed bone weight back to the user record.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterBodyDataList;
import br.com.melmera.socialshare.dao.BasicBodyDataDAO;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.entities.BasicBodyData;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.CounterHandler;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as its own click listener for the update button and as the CounterHandler listener for
 * all eight plus/minus views, telling them apart by view identity.
 */
public class BoneWeightCalculatorActivity extends AppCompatActivity implements View.OnClickListener, CounterHandler.CounterListener {

    private final static String TAG = "BoneWeightCalculatorActivity";
    private Context mContext = this;
    private Activity mActivity = this;
    private MenuItem menuItemEdit, menuItemDelete;
    private View view;
    private TextInputLayout textInputLayoutWeight, textInputLayoutWristCircumference
            , textInputLayoutFemurCircumference,textInputLayoutHeight;
    private EditText editTextWeight, editTextWristCircumference
            , editTextFemurCircumference, editTextHeight;
    ImageButton imageButtonFemur, imageButtonWrist;
    private Button buttonUpdate;
    CounterHandler counterHandlerHeight, counterHandlerWeight
            , counterHandlerWrist, counterHandlerFemur, counterHandlerDistance;
    /**
     * Last computed bone weight; saveData stores it on the user.
     */
    private float weightBone = 0;
    /**
     * Body weight minus bone weight, shown as the second result.
     */
    private double weightMinusWeightBone = 0;
    /**
     * Body weight as typed; the weight counter works in tenths of this value.
     */
    private float weight = 0;
    private ActionBar actionBar;
    /**
     * Height in whole units; weightBoneCalculator divides it by 100 before squaring, so 170
     * becomes 1.7.
     */
    private long height = 0;
    private float wristCircumference = 0;
    private float femurCircumference = 0;
    private ImageView fabHeightMinus, fabHeightPlus, fabWeightMinus, fabWeightPlus,
            fabWristCircumferencePlus, fabWristCircumferenceMinus, fabFemurCircumferencePlus, fabFemurCircumferenceMinus;
    private Toolbar toolbar;
    private int indexSelectedItem = 0;
    AlertDialog alertDialogRemove;
    private boolean isEdit = false;
    /**
     * Replaced by LoadDataTask on a background thread; only its first element is read.
     */
    private List<BasicBodyData> basicBodyDataList = new ArrayList<BasicBodyData>();

    /**
     * Cleared once the user picks a date or time in a picker, so the fields below no longer hold
     * the launch time.
     */
    private boolean dateTimeNow = true;
    /**
     * Date and time parts, with month kept 1-based (January is 1); onClick subtracts one when
     * building a Calendar.
     */
    private int day;
    private int month;
    private int year;
    private int hour;
    private int minute;
    private int second;

    private AdapterBodyDataList mAdapter;
    private RelativeLayout relativeLayoutWeight,
            relativeLayoutWristCircumference,
            relativeLayoutFemurCircumference, relativeLayoutHeight,
            relativeLayoutSet;
    private UltimateRecyclerView mUltimateRecyclerView;
    private User mUser;
    private TextView texViewCol1, texViewCol2, texViewCol3, texViewCol4,
            textViewDate, textViewTime, textViewBoneWeight,textViewBodyWeightBoneWeight,
            texViewCol6, texViewCol5;
    private int lastEditId = 0;

    /**
     * Every step runs inside one try block, so a failure partway through is logged and leaves the
     * screen partly set up rather than crashing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Installed before super.onCreate so exceptions raised during the rest of setup reach
            // this handler.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(BoneWeightCalculatorActivity.this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bone_weight_calculator);

            mUser = App.getUsuario(mContext);
            // Without a logged-in user the screen closes at once and no views or listeners are set
            // up.
            if (mUser == null) {
                this.finish();
            } else {
                height = mUser.getHeight();
                wristCircumference = mUser.getWrist();
                femurCircumference = mUser.getFemur();
                updateDateTimeNow();
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setTitle(getString(R.string.body_frame));


                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                textViewBoneWeight = (TextView) findViewById(R.id.textViewBoneWeight);
                textViewBodyWeightBoneWeight = (TextView) findViewById(R.id.textViewBodyWeightBoneWeight);
                textInputLayoutWeight = (TextInputLayout) findViewById(R.id.textInputLayoutWeight);
                textInputLayoutHeight = (TextInputLayout) findViewById(R.id.textInputLayoutHeight);
                textInputLayoutWristCircumference = (TextInputLayout) findViewById(R.id.textInputLayoutWristCircumference);
                textInputLayoutFemurCircumference = (TextInputLayout) findViewById(R.id.textInputLayoutFemurCircumference);

                editTextWeight = (EditText) findViewById(R.id.editTextWeight);
                editTextHeight = (EditText) findViewById(R.id.editTextHeight);
                editTextWristCircumference = (EditText) findViewById(R.id.editTextWristCircumference);
                editTextFemurCircumference = (EditText) findViewById(R.id.editTextFemurCircumference);
                textViewDate = (TextView) findViewById(R.id.textViewDate);
                textViewTime = (TextView) findViewById(R.id.textViewTime);
                imageButtonFemur = (ImageButton) findViewById(R.id.imageButtonFemur);
                imageButtonWrist = (ImageButton) findViewById(R.id.imageButtonWrist);


                buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
                buttonUpdate.setOnClickListener(this);
                buttonUpdate.setVisibility(View.VISIBLE);
                // Sends an analytics event, then after 250 ms opens a YouTube search for this
                // measurement in an external viewer with a slide transition.
                imageButtonWrist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.sendAnalytics(getApplicationContext(), "youtube_logging", "diametro Bi-Estiloide Radio-Ulnar", null);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query= diametro Bi-Estiloide Radio-Ulnar"));
                                startActivity(it);
                                overridePendingTransition(R.anim.open_next, R.anim.close_main);
                            }
                        }, 250L);
                    }
                });
                imageButtonFemur.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.sendAnalytics(getApplicationContext(), "youtube_logging", "diametro Bi-Condiliano de Femur", null);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query= diametro Bi-Condiliano de Femur"));
                                startActivity(it);
                                overridePendingTransition(R.anim.open_next, R.anim.close_main);
                            }
                        }, 250L);
                    }
                });

                RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroupGender);
                // Gender 1 selects male, and any other value selects female.
                rg.check((mUser.getGender() == 1) ? R.id.radioButtonMale : R.id.radioButtonFemale);
                // Changes only the in-memory user; the new gender is persisted when saveData
                // writes the whole user record.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                        switch (checkedId) {
                            case R.id.radioButtonMale:
                                mUser.setGender(1);
                                break;
                            case R.id.radioButtonFemale:
                                mUser.setGender(0);
                                break;
                        }

                    }
                });

                // All four fields share one watcher, so editing any of them recomputes the results
                // and resets every counter's start number.
                editTextWeight.addTextChangedListener(textWatcher);
                editTextHeight.addTextChangedListener(textWatcher);
                editTextWristCircumference.addTextChangedListener(textWatcher);
                editTextFemurCircumference.addTextChangedListener(textWatcher);

                relativeLayoutWeight = (RelativeLayout) findViewById(R.id.relativeLayoutWeight);
                relativeLayoutHeight = (RelativeLayout) findViewById(R.id.relativeLayoutHeight);
                relativeLayoutWristCircumference = (RelativeLayout) findViewById(R.id.relativeLayoutWristCircumference);
                relativeLayoutFemurCircumference = (RelativeLayout) findViewById(R.id.relativeLayoutFemurCircumference);
                fabHeightMinus = (ImageView) findViewById(R.id.fabHeightMinus);
                fabHeightPlus = (ImageView) findViewById(R.id.fabHeightPlus);
                fabWeightMinus = (ImageView) findViewById(R.id.fabWeightMinus);
                fabWeightPlus = (ImageView) findViewById(R.id.fabWeightPlus);
                fabFemurCircumferenceMinus = (ImageView) findViewById(R.id.fabFemurCircumferenceMinus);
                fabFemurCircumferencePlus = (ImageView) findViewById(R.id.fabFemurCircumferencePlus);
                fabWristCircumferenceMinus = (ImageView) findViewById(R.id.fabWristCircumferenceMinus);
                fabWristCircumferencePlus = (ImageView) findViewById(R.id.fabWristCircumferencePlus);


                texViewCol1 = (TextView) findViewById(R.id.texViewCol1);
                texViewCol2 = (TextView) findViewById(R.id.texViewCol2);
                texViewCol3 = (TextView) findViewById(R.id.texViewCol3);
                texViewCol4 = (TextView) findViewById(R.id.texViewCol4);
                texViewCol5 = (TextView) findViewById(R.id.texViewCol5);
                texViewCol6 = (TextView) findViewById(R.id.texViewCol6);
                texViewCol6.setVisibility(View.GONE);


                mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
                // Counters and the first calculation are created only when this load finishes, in
                // LoadDataTask.onPostExecute.
                updateHistoryView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }


    /**
     * Util.getDateNow is split on "-" as year-month-day, so index 2 is the day and index 0 the
     * year.
     */
    private void updateDateTimeNow() {
        Log.d(TAG, "updateDateTimeNow");
        String[] date = Util.getDateNow().split("-");
        day = Integer.valueOf(date[2]);
        month = Integer.valueOf(date[1]);
        year = Integer.valueOf(date[0]);
        hour = Integer.valueOf(Util.getTimeHour());
        minute = Integer.valueOf(Util.getTimeMinute());
        second = Integer.valueOf(Util.getTimeSecond());
    }

    /**
     * Starts a fresh LoadDataTask on each call while a user is logged in; otherwise it only logs.
     */
    public void updateHistoryView() {
        if (App.getUsuario(mContext) != null) {
            new LoadDataTask().execute();
        } else {
            Log.d(TAG, "updateView: false");
        }
    }

    /**
     * Writing the fields fires the text watcher before the counters below exist, which is why
     * updateCounter checks each one for null.
     */
    private void update() {
        if (App.getUsuario(mContext) != null) {
            editTextWeight.setText(String.valueOf(weight));
            editTextHeight.setText(String.valueOf(height));
            editTextWristCircumference.setText(String.valueOf(wristCircumference));
            editTextFemurCircumference.setText(String.valueOf(femurCircumference));
            // Height, wrist and femur counters step by whole units starting from the truncated
            // current value; none can go below zero.
            counterHandlerHeight = new CounterHandler.Builder()
                    .incrementalView(fabHeightPlus)
                    .decrementalView(fabHeightMinus)
                    .minRange(0)
                    .startNumber((int) height)
                    .listener(this)
                    .build();
            // The weight counter counts tenths: a weight of 72.5 starts it at 725, and onIncrement
            // and onDecrement divide by 10 for display.
            counterHandlerWeight = new CounterHandler.Builder()
                    .incrementalView(fabWeightPlus)
                    .decrementalView(fabWeightMinus)
                    .minRange(0)
                    .startNumber((int) (weight * 10))
                    .listener(this)
                    .build();
            counterHandlerWrist = new CounterHandler.Builder()
                    .incrementalView(fabWristCircumferencePlus)
                    .decrementalView(fabWristCircumferenceMinus)
                    .minRange(0)
                    .startNumber((int) (wristCircumference))
                    .listener(this)
                    .build();
            counterHandlerFemur = new CounterHandler.Builder()
                    .incrementalView(fabFemurCircumferencePlus)
                    .decrementalView(fabFemurCircumferenceMinus)
                    .minRange(0)
                    .startNumber((int) (femurCircumference))
                    .listener(this)
                    .build();
            // Recomputes from the field text just written, so the result labels match the loaded
            // values.
            weightBoneCalculator();

        }
    }

    /**
     * Moves each built counter to the current field values after a manual edit, so the next tap
     * steps from what was typed; weight is again scaled by 10.
     */
    public void updateCounter() {
        if (counterHandlerHeight != null) {
            counterHandlerHeight.setStartNumber((int) height);
        }
        if (counterHandlerWeight != null) {
            counterHandlerWeight.setStartNumber((int) (weight * 10));
        }
        if (counterHandlerWrist != null) {
            counterHandlerWrist.setStartNumber((int) wristCircumference);
        }
        if (counterHandlerFemur != null) {
            counterHandlerFemur.setStartNumber((int) femurCircumference);
        }
    }

    /**
     * Hides the soft keyboard and clears focus before saving so the focused field's text is
     * already applied.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.equals(buttonUpdate)) {

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }
                if (App.getUsuario(mContext) != null) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        // Month is stored 1-based while Calendar months start at 0, hence month -
                        // 1.
                        cal.set(year, month - 1, day, hour, minute, second);
                        long unixTime = cal.getTimeInMillis() / 1000L;
                        // A failure while saving here closes the screen after logging.
                        saveData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crash.logException(e);
                        finish();
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }


    /**
     * Copies the current measurements and the last computed bone weight onto the user, stores the
     * user in App, writes it to the database and shows a success snackbar; the DAO is closed in
     * finally even when a step fails.
     */
    private void saveData() {
        if (mUser != null) {
            UserDAO userDao = null;
            try {
                userDao = new UserDAO(getApplicationContext());
                mUser.setFemur(femurCircumference);
                mUser.setWrist(wristCircumference);
                mUser.setWeightBone(weightBone);
                mUser.setHeight((int) height);
                // App's copy is updated before the database write, so a failed write still leaves
                // App holding the new values for this session.
                App.setUsuario(mContext, mUser);
                userDao.update(mUser);
                Util.showSnackbarGreen(mActivity, getString(R.string.option_msg_success));
            } catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
            } finally {
                if (userDao != null)
                    userDao.close();
            }
        }
    }

    /**
     * Hides the edit action whenever the menu is prepared, so it is not shown in the action bar.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuItemEdit = menu.findItem(R.id.action_edit);
        if (menuItemEdit != null) {
            menuItemEdit.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.body_frame_menu, menu);
        return true;
    }

    /**
     * Up navigation reuses onBackPressed so both exits play the same transition.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Saves the same way as the update button, though without hiding the keyboard.
            case R.id.action_edit:
                saveData();
                break;

        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Closes the screen without calling super and plays a slide-out transition.
     */
    @Override
    public void onBackPressed() {

        finish();

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }

    /**
     * The counter passes its new value; each branch shows it in the matching field and stores it,
     * then the results are recomputed.
     */
    @Override
    public void onIncrement(View view, long number) {
        if (view.equals(fabHeightPlus)) {
            String temp = (number == 0) ? "0" : String.valueOf(number);
            editTextHeight.setText(temp);
            height = number;
        } else if (view.equals(fabWristCircumferencePlus)) {
            String temp = (number == 0) ? "0" : String.valueOf(number);
            editTextWristCircumference.setText(temp);
            wristCircumference = number;
        } else if (view.equals(fabFemurCircumferencePlus)) {
            String temp = (number == 0) ? "0" : String.valueOf(number);
            editTextFemurCircumference.setText(temp);
            femurCircumference = number;
        } else if (view.equals(fabWeightPlus)) {
            // Weight counts tenths, so 725 is shown as "72.5"; zero is written as "0" rather than
            // "0.0".
            String temp = (number == 0) ? "0" : String.valueOf(number / 10.0f);
            editTextWeight.setText(temp);
            weight = number;
        }

        // Setting the field text above already fires the text watcher, which reparses all fields,
        // so weight ends up as the parsed display value.
        weightBoneCalculator();
    }

    /**
     * Mirrors onIncrement for the minus views, with the same tenths scaling for weight.
     */
    @Override
    public void onDecrement(View view, long number) {
        if (view.equals(fabHeightMinus)) {
            String temp = (number == 0) ? "0" : String.valueOf(number);
            editTextHeight.setText(temp);
            height = number;
        } else if (view.equals(fabWristCircumferenceMinus)) {
            String temp = (number == 0) ? "0" : String.valueOf(number);
            editTextWristCircumference.setText(temp);
            wristCircumference = number;
        } else if (view.equals(fabFemurCircumferenceMinus)) {
            String temp = (number == 0) ? "0" : String.valueOf(number);
            editTextFemurCircumference.setText(temp);
            femurCircumference = number;
        } else if (view.equals(fabWeightMinus)) {
            String temp = (number == 0) ? "0" : String.valueOf(number / 10.0f);
            editTextWeight.setText(temp);
            weight = number;
        }
        weightBoneCalculator();
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
     * nothing.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Recomputes first and then resets counters, so counters start from the values just
        // parsed.
        @Override
        public void afterTextChanged(Editable editable) {
            weightBoneCalculator();
            updateCounter();
        }
    };

    /**
     * Parses the four fields into the shared measurement values, then computes bone weight as 3.02
     * × (h² × w × f × 400)^0.712, where h, w and f are height, wrist and femur each divided by
     * 100. Example: height 170, wrist 5.5, femur 9 gives 2.89 × 0.055 × 0.09 × 400 ≈ 5.722, raised
     * to 0.712 ≈ 3.463, times 3.02 ≈ 10.46.
     */
    public void weightBoneCalculator() {
        try {
            // An empty field keeps the previous value for that measurement instead of resetting it
            // to zero.
            if (!Util.isNullOrEmpty(editTextHeight.getText().toString()))
                height = Integer.parseInt(editTextHeight.getText().toString());
            if (!Util.isNullOrEmpty(editTextWeight.getText().toString()))
                weight = Float.parseFloat(editTextWeight.getText().toString());
            if (!Util.isNullOrEmpty(editTextWristCircumference.getText().toString()))
                wristCircumference = Float.parseFloat(editTextWristCircumference.getText().toString());
            if (!Util.isNullOrEmpty(editTextFemurCircumference.getText().toString()))
                femurCircumference = Float.parseFloat(editTextFemurCircumference.getText().toString());
        } catch (Exception e) {
            // A field that fails to parse stops the calculation and leaves the result labels
            // unchanged; fields parsed before it keep their new values.
            e.printStackTrace();
            return;
        }
        // Dividing by 100.0 forces floating-point division, so a height of 175 gives 1.75 rather
        // than 1.
        double heightTemp = height / 100.0;
        double heightPowTwo = Math.pow(heightTemp, 2);
        double wristCircumferenceTemp = 0;
        try {
            // wristCircumference is a float, so this division by 100 keeps its fraction: 5.5
            // becomes 0.055.
            wristCircumferenceTemp = wristCircumference / 100;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        double femurCircumferenceTemp = 0;
        try {
            femurCircumferenceTemp = femurCircumference / 100;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Zero in any measurement makes this product zero, and the bone weight then comes out as
        // zero.
        double temp = (heightPowTwo * wristCircumferenceTemp) *
                (femurCircumferenceTemp) * 400;
        try {
            weightBone = ((float) Math.pow(temp, 0.712f)) *
                    3.02f;
            // Uses the weight parsed above, so this difference follows the weight field as typed.
            weightMinusWeightBone = weight - weightBone;
            textViewBoneWeight.setText( String.format("%.3f", weightBone)
                    + " " + getString(R.string.str_measurement_unit_weight));
            textViewBodyWeightBoneWeight.setText(String.format("%.3f", weightMinusWeightBone)
                    + " " + getString(R.string.str_measurement_unit_weight));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Shows the picked date as dd/MM/yyyy, or the "today" string when it equals Util.getDateNow,
     * and stores the parts with the month made 1-based.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The picker's month is 0-based, so one is added for display: March arrives as 2 and
            // is shown as 03.
            String date = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year;
            String dateNow = year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth);
            // The comparison string is built in year-month-day form with zero padding so it
            // matches Util.getDateNow exactly.
            if (Util.getDateNow().equals(dateNow))
                date = getString(R.string.str_today);
            textViewDate.setText(date);
            day = dayOfMonth;
            month = monthOfYear + 1;
            BoneWeightCalculatorActivity.this.year = year;

            dateTimeNow = false;
        }
    };

    /**
     * Stores hour, minute and second from the time picker but shows only hours and minutes,
     * zero-padded as HH:mm.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
            String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
            BoneWeightCalculatorActivity.this.hour = hourOfDay;
            BoneWeightCalculatorActivity.this.minute = minute;
            BoneWeightCalculatorActivity.this.second = second;
            textViewTime.setText(time);
            dateTimeNow = false;
        }
    };

    /**
     * Loads the user's body-data list off the UI thread, then populates the form and enables the
     * plus/minus views on the UI thread.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        int selectedPos = 0;

        @Override
        protected void onPreExecute() {
            // Remembers the adapter's selected position before reloading when an adapter already
            // exists.
            Log.d("FragmentHistoryExercise", "updateView: true");
            if (mAdapter != null) {
                selectedPos = mAdapter.getSelectedPos();
            }
        }

        /**
         * On a nonempty list, the weight field takes the first entry's weight; an empty list or a
         * failed read leaves the earlier weight, which starts at zero. The DAO is closed in
         * finally, and a failure while closing is also logged.
         */
        @Override
        protected Void doInBackground(Void... params) {
            BasicBodyDataDAO basicBodyDataDAO = null;
            try {
                basicBodyDataDAO = new BasicBodyDataDAO(mContext);
                basicBodyDataList = basicBodyDataDAO.getAllByUserId(App.getUsuario(mContext).getId());
                if (basicBodyDataList.size() > 0) {
                    weight = basicBodyDataList.get(0).getWeight();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
            } finally {
                if (basicBodyDataDAO != null) {
                    try {
                        basicBodyDataDAO.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crash.logException(e);
                    }
                }

            }
            return null;
        }

        /**
         * Runs on the UI thread, so it can write the fields and build the counters from the weight
         * loaded in the background.
         */
        @Override
        protected void onPostExecute(Void result) {

            update();
            weightBoneCalculator();
            // The plus/minus views are enabled only after loading, so taps cannot act on counters
            // that are not built yet.
            fabWeightMinus.setEnabled(true);
            fabWeightPlus.setEnabled(true);
            fabHeightPlus.setEnabled(true);
            fabHeightMinus.setEnabled(true);
            fabWristCircumferencePlus.setEnabled(true);
            fabWristCircumferenceMinus.setEnabled(true);
            fabFemurCircumferencePlus.setEnabled(true);
            fabFemurCircumferenceMinus.setEnabled(true);

        }


    }


}
