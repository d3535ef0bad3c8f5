/*
 * Drives the body-tracking screens under Robolectric the way a user would. bodyData() stores a
 * default user, opens MainActivity and follows its menu, and next() builds whatever activity the
 * previous screen started, passing on its intent. Fields are filled with setText and buttons are
 * pressed with performClick, and each press is followed by TestSupport.settle before anything is
 * checked. Each outcome is checked twice: on screen, through list rows and text views, and in
 * storage, through a DAO opened and closed per query for the default user id. Dates come from
 * pickDate, which works the NowDatePickerDialog fragment directly rather than through touch.
 */
package br.com.melmera.socialshare;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import br.com.melmera.socialshare.activities.BodyDataActivity;
import br.com.melmera.socialshare.activities.BodyMeasurementActivity;
import br.com.melmera.socialshare.activities.BodyMeasurementPollockActivity;
import br.com.melmera.socialshare.activities.BoneWeightCalculatorActivity;
import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.dao.BasicBodyDataDAO;
import br.com.melmera.socialshare.dao.BasicBodyMeasurementsDAO;
import br.com.melmera.socialshare.dao.BasicBodyPollockDAO;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.entities.BasicBodyData;
import br.com.melmera.socialshare.entities.BasicBodyMeasurements;
import br.com.melmera.socialshare.entities.BasicBodyPollock;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.NowDatePickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Body tracking: body data, measurements, Pollock body fat and bone weight, reached through the menus as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BodyTrackingTest {

    /**
     * The eleven measurement fields, in the same order in which values() reads the entity getters,
     * so a string typed through typeAll and one read back with texts or values line up item by
     * item.
     */
    private static final int[] MEASURES = {R.id.editTextChest, R.id.editTextBicepsLeft, R.id.editTextBicepsRight,
            R.id.editTextForearmsLeft, R.id.editTextForearmsRight, R.id.editTextThighsLeft, R.id.editTextThighsRight,
            R.id.editTextCalfLeft, R.id.editTextCalfRight, R.id.editTextWaist, R.id.editTextButt};
    /**
     * Seven skinfold sites with three readings each, 21 fields in all, matched index by index with
     * TRIPLES; site n occupies positions 3(n-1) to 3(n-1)+2.
     */
    private static final int[] FOLDS = {R.id.editTextD1M1, R.id.editTextD1M2, R.id.editTextD1M3, R.id.editTextD2M1,
            R.id.editTextD2M2, R.id.editTextD2M3, R.id.editTextD3M1, R.id.editTextD3M2, R.id.editTextD3M3,
            R.id.editTextD4M1, R.id.editTextD4M2, R.id.editTextD4M3, R.id.editTextD5M1, R.id.editTextD5M2,
            R.id.editTextD5M3, R.id.editTextD6M1, R.id.editTextD6M2, R.id.editTextD6M3, R.id.editTextD7M1,
            R.id.editTextD7M2, R.id.editTextD7M3};
    /**
     * One mean field per site, in site order, read back with texts to check the averages.
     */
    private static final int[] MEANS = {R.id.editTextD1M, R.id.editTextD2M, R.id.editTextD3M, R.id.editTextD4M,
            R.id.editTextD5M, R.id.editTextD6M, R.id.editTextD7M};
    // Means 11, 12, 9, 14, 17, 21, 15 (whole-number division): sum 99.
    private static final String[] TRIPLES = {"10", "11", "13", "12", "12", "12", "8", "9", "10", "14", "15", "15",
            "16", "17", "19", "20", "22", "23", "15", "16", "16"};

    /**
     * Entries are dated by daysAgo, so the three saves land three, zero and six days back; the
     * list and the DAO both come back newest first, and every index below relies on that.
     */
    @Test
    public void bodyDataSavesEditsAndDeletesNewestFirst() throws Exception {
        Activity body = bodyData();
        saveBodyData(body, "81.5", "21.5", 3);
        saveBodyData(body, "80.0", "20.0", 0);
        saveBodyData(body, "82.5", "22.5", 6);
        // The shown order is by date (80.0 today, 81.5 three days back, 82.5 six days back), not
        // the order of entry.
        assertEquals("80.0 kg|81.5 kg|82.5 kg", rowTexts(body, R.id.recycler_view, R.id.texViewCol2));
        // The DAO returns the same order as the list, so index 1 is the 81.5 entry; its date is
        // kept to prove that the update leaves it alone.
        long dateOf815 = bodyRows().get(1).getDate();

        // The newest row is shown when the older one is picked for editing.
        row(body, R.id.recycler_view, 0).performClick();
        // The form ends up holding the long-pressed row, not the row clicked just before.
        row(body, R.id.recycler_view, 1).performLongClick();
        TestSupport.settle();
        // Weight and fat of the long-pressed 81.5 entry, joined with a space.
        assertEquals("81.5 21.5", text(body, R.id.editTextWeight) + " " + text(body, R.id.editTextFat));
        type(body, R.id.editTextWeight, "79.0");
        // Only the weight was changed before update is pressed.
        click(body, R.id.buttonUpdate);
        List<BasicBodyData> rows = bodyRows();
        assertEquals(79.0f, rows.get(1).getWeight(), 0.001f);
        assertEquals(21.5f, rows.get(1).getFat(), 0.001f);
        // Fat and date are unchanged, and since the date is the sort key, the row stays at index
        // 1.
        assertEquals(dateOf815, rows.get(1).getDate());

        // A plain click on the oldest row, 82.5, makes it the target of the delete menu item.
        row(body, R.id.recycler_view, 2).performClick();
        shadowOf(body).clickMenuItem(R.id.action_delete);
        // The delete goes through a confirmation dialog, and confirm() presses its positive
        // button.
        confirm();
        assertEquals(2, bodyRows().size());
        assertEquals("80.0 kg|79.0 kg", rowTexts(body, R.id.recycler_view, R.id.texViewCol2));

        // Up navigation after these changes finishes with RESULT_OK and an "update" extra set to
        // true.
        shadowOf(body).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(body).getResultCode());
        assertTrue(shadowOf(body).getResultIntent().getBooleanExtra("update", false));

        // Reopened, nothing saved yet: after deleting the picked second row, the row shown in the form is the highlighted one.
        body = bodyData();
        // bodyData() runs again on the same database, so the two rows kept above, 80.0 and 79.0,
        // are listed, and position 1 is the 79.0 entry.
        row(body, R.id.recycler_view, 1).performClick();
        shadowOf(body).clickMenuItem(R.id.action_delete);
        confirm();
        assertEquals("80.0 kg", rowTexts(body, R.id.recycler_view, R.id.texViewCol2));
        assertEquals("80.0", text(body, R.id.editTextWeight));
        // The one row left is both loaded into the form and drawn with a black background.
        assertEquals(Color.BLACK, ((ColorDrawable) row(body, R.id.recycler_view, 0).getBackground()).getColor());
    }

    /**
     * Two measurement sets are saved, dated two days back and today, so the DAO lists today's set
     * first; the older set is then edited through a long press.
     */
    @Test
    public void measurementsSaveAndEditElevenValuesOfThePressedRow() throws Exception {
        Activity body = bodyData();
        // The measurements screen is opened by tapping this layout on the body data screen, not
        // from the menu.
        click(body, R.id.linearLayoutBodyMeasurement);
        Activity m = next(body);
        assertTrue(m instanceof BodyMeasurementActivity);
        pickDate(m, 2);
        typeAll(m, MEASURES, "100", "30", "31", "25", "26", "55", "56", "35", "36", "80", "95");
        click(m, R.id.buttonNew);
        pickDate(m, 0);
        typeAll(m, MEASURES, "99", "29", "30", "24", "25", "54", "55", "34", "35", "79", "94");
        click(m, R.id.buttonNew);
        List<BasicBodyMeasurements> rows = measurementRows();
        // Index 0 holds the set dated today, although it was entered second.
        assertEquals("99 29 30 24 25 54 55 34 35 79 94", values(rows.get(0)));
        assertEquals("100 30 31 25 26 55 56 35 36 80 95", values(rows.get(1)));
        long olderDate = rows.get(1).getDate();

        // The newer set is shown when the older one is picked for editing.
        row(m, R.id.ultimateRecyclerView, 1).performLongClick();
        TestSupport.settle();
        // The form holds the long-pressed, older set, in MEASURES order.
        assertEquals("100|30|31|25|26|55|56|35|36|80|95", texts(m, MEASURES));
        type(m, R.id.editTextChest, "98");
        click(m, R.id.buttonUpdate);
        rows = measurementRows();
        assertEquals("99 29 30 24 25 54 55 34 35 79 94", values(rows.get(0)));
        assertEquals("98 30 31 25 26 55 56 35 36 80 95", values(rows.get(1)));
        // Only the chest value changed on the older set; its date and the newer set are untouched.
        assertEquals(olderDate, rows.get(1).getDate());
    }

    /**
     * Covers fold validation, the Pollock results and their formatting, saving and the share text,
     * all with age 30 and weight 80; the expected numbers are worked out in the comments below.
     */
    @Test
    public void pollockComputesByTheFormulasRefusesAZeroFoldSavesAndShares() throws Exception {
        Activity p = pollock();
        // The form opens with height 170, the height given to the user in bodyData(), and a fat
        // goal of 15.
        assertEquals("170", text(p, R.id.editTextHeight));
        assertEquals("15", text(p, R.id.editTextFatPerc));
        type(p, R.id.editTextAge, "30");
        type(p, R.id.editTextWeight, "80");
        typeAll(p, FOLDS, TRIPLES);
        // A zero reading in one fold has to be refused.
        type(p, R.id.editTextD4M2, "0");
        click(p, R.id.buttonCalculator);
        // Only the layout of the zero field shows the error; its neighbour D4M1 stays clear.
        assertEquals("Obrigatório", String.valueOf(((TextInputLayout) p.findViewById(R.id.textInputLayoutD4M2)).getError()));
        assertNull(((TextInputLayout) p.findViewById(R.id.textInputLayoutD4M1)).getError());
        // While a fold is refused, the density reads 0.0000 and the save button stays hidden.
        assertEquals("Densidade: 0.0000", text(p, R.id.textViewD));
        assertEquals(View.GONE, p.findViewById(R.id.buttonNew).getVisibility());
        // Clicking the hidden button anyway stores no row.
        click(p, R.id.buttonNew);
        assertEquals(0, pollockRows().size());

        type(p, R.id.editTextD4M2, "30");
        click(p, R.id.buttonCalculator);
        // The results follow a fold changed after they show.
        type(p, R.id.editTextD4M2, "15");
        // By hand: S = 99; D = 1.112 - 0.00043499 S + 0.00000055 S^2 - 0.0002882 * 30 = 1.065681;
        // G = (4.95 / D - 4.5) * 100 = 14.4919; fat = G * 80 / 100 = 11.5935; lean = 68.4065;
        // goal weight = lean / 0.85 = 80.4782; 80 - 80.4782 = -0.4782, a gain.
        assertEquals("11|12|9|14|17|21|15", texts(p, MEANS));
        // The means use whole-number division on the current fields. Site 4 reads 14, 15, 15, so
        // 44 / 3 = 14; with 30 it would be 59 / 3 = 19, which shows the results follow the later
        // 15.
        assertEquals("Densidade: 1.0657", text(p, R.id.textViewD));
        assertEquals("Gordura: 14.49 (%)", text(p, R.id.textViewG));
        assertEquals("Massa magra: 68.41 kg", text(p, R.id.textViewMM));
        assertEquals("Massa gorda: 11.59 kg", text(p, R.id.textViewMG));
        assertEquals("Peso ideal: 80.48 kg", text(p, R.id.textViewPI));
        // A negative weight-minus-goal difference is shown with "ganhar" and its absolute value,
        // rounded to two places.
        assertEquals("Objetivo: ganhar 0.48 kg", text(p, R.id.textViewObj));
        click(p, R.id.buttonNew);
        // The saved row carries unrounded values; the goal field holds 80 - 80.478191 = -0.478191.
        BasicBodyPollock saved = pollockRows().get(0);
        assertEquals(1.065681, saved.getBodyDensity(), 1e-6);
        assertEquals(14.491920, saved.getFatPercentage(), 1e-5);
        assertEquals(11.593536, saved.getFat(), 1e-5);
        assertEquals(68.406464, saved.getMuscle(), 1e-5);
        assertEquals(80.478191, saved.getMaximumWeight(), 1e-5);
        assertEquals(-0.478191, saved.getWeightLossGoals(), 1e-5);
        assertEquals(170, saved.getHeight());
        // Each site's mean is stored (abdominal 21), and so is each single reading (site 4, second
        // reading 15).
        assertEquals(21.0, saved.getD6_m_abdominal(), 0);
        assertEquals(15.0, saved.getD4_2_axillary(), 0);

        // Share starts a chooser; the text sits in the EXTRA_TEXT of the intent wrapped in the
        // chooser's EXTRA_INTENT.
        shadowOf(p).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(p).getNextStartedActivity();
        String share = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Name and height come from the user stored in bodyData(), and the bone weight line,
        // 10.500 kg, matches the 10.5f given to that user.
        assertTrue(share, share.startsWith("Nome: Ana\nIdade: 30\nAltura: 170cm\nPeso: 80.0kg\nMeta (% Gordura): 15%\n"));
        assertTrue(share, share.contains("Subescapular\n1ª medida: 10 mm\n"));
        assertTrue(share, share.contains("\nDensidade: 1.0657\nGordura: 14.49 (%)\nMassa magra: 68.41 kg\nMassa gorda: 11.59 kg\n"
                + "Peso ideal: 80.48 kg\nPeso ósseo: 10.500 kg\nObjetivo: ganhar 0.48 kg\n"));
    }

    /**
     * Loads the saved Pollock row with a long press, changes one fold and the date, and updates;
     * it then checks deletion with one row and with two.
     */
    @Test
    public void pollockUpdateRecomputesWithThePickedDateAndDeleteRemovesTheSelectedRow() throws Exception {
        Activity p = pollock();
        type(p, R.id.editTextAge, "30");
        type(p, R.id.editTextWeight, "80");
        typeAll(p, FOLDS, TRIPLES);
        click(p, R.id.buttonCalculator);
        click(p, R.id.buttonNew);

        row(p, R.id.ultimateRecyclerView, 0).performLongClick();
        TestSupport.settle();
        // The goal weight from the earlier calculation shows again, so the long press loaded the
        // saved results.
        assertEquals("Peso ideal: 80.48 kg", text(p, R.id.textViewPI));
        type(p, R.id.editTextD1M1, "40");
        // The update also moves the row's date to two days back.
        pickDate(p, 2);
        click(p, R.id.buttonUpdate);
        // By hand: subscapular mean (40 + 11 + 13) / 3 = 21, so S = 109: D = 1.062475, G = 15.8935,
        // lean = 67.2852, goal weight = 79.1591.
        BasicBodyPollock updated = pollockRows().get(0);
        assertEquals(21.0, updated.getD1_m_subescapular(), 0);
        assertEquals(1.062475, updated.getBodyDensity(), 1e-6);
        assertEquals(79.159082, updated.getMaximumWeight(), 1e-5);
        Calendar picked = Calendar.getInstance();
        // The date is stored in seconds, so it is multiplied by 1000 for Calendar.
        picked.setTimeInMillis(updated.getDate() * 1000);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        // Only the day of the year is compared, so the time of day that pickDate leaves does not
        // matter.
        assertEquals(twoDaysAgo.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));

        // The row updated above is the only one, and it is the one deleted.
        shadowOf(p).clickMenuItem(R.id.action_delete);
        confirm();
        assertEquals(0, pollockRows().size());

        // Two more entries: deleting the picked second one, then the one left, removes both.
        for (int i = 0; i < 2; i++) {
            // Only the folds are typed again; age and weight keep their values in the fields from
            // before.
            typeAll(p, FOLDS, TRIPLES);
            click(p, R.id.buttonNew);
        }
        row(p, R.id.ultimateRecyclerView, 1).performClick();
        shadowOf(p).clickMenuItem(R.id.action_delete);
        confirm();
        assertEquals(1, pollockRows().size());
        // No row is picked again before this second delete.
        shadowOf(p).clickMenuItem(R.id.action_delete);
        confirm();
        assertEquals(0, pollockRows().size());
    }

    /**
     * Switches the gender to female on the body frame screen, then recalculates on the same
     * Pollock screen.
     */
    @Test
    public void pollockUsesTheWomensEquationOnceFemaleIsPicked() throws Exception {
        Activity p = pollock();
        shadowOf(p).clickMenuItem(R.id.action_body_frame);
        Activity b = next(p);
        b.findViewById(R.id.radioButtonFemale).performClick();
        // The result of b is not passed back to p here, yet p's next calculation uses the women's
        // equation.
        click(b, R.id.buttonUpdate);
        type(p, R.id.editTextAge, "30");
        type(p, R.id.editTextWeight, "80");
        typeAll(p, FOLDS, TRIPLES);
        click(p, R.id.buttonCalculator);
        // By hand: S = 99; D = 1.097 - 0.00046971 S + 0.00000056 S^2 - 0.00012828 * 30 = 1.052139; G = 20.4702.
        assertEquals("Densidade: 1.0521", text(p, R.id.textViewD));
        assertEquals("Gordura: 20.47 (%)", text(p, R.id.textViewG));
    }

    /**
     * Enters height, wrist and femur on the bone weight screen and checks the computed weights. It
     * then checks that saving writes them both to the App's user and to the stored row.
     */
    @Test
    public void boneWeightFromHeightWristFemurIsSavedToTheUser() throws Exception {
        Activity body = bodyData();
        shadowOf(body).clickMenuItem(R.id.action_body_bone_weight);
        Activity b = next(body);
        assertTrue(b instanceof BoneWeightCalculatorActivity);
        type(b, R.id.editTextWeight, "70.0");
        type(b, R.id.editTextHeight, "175");
        type(b, R.id.editTextWristCircumference, "5.5");
        type(b, R.id.editTextFemurCircumference, "9.0");
        // By hand: 3.02 * (1.75^2 * 0.055 * 0.09 * 400)^0.712 = 10.897; 70 - 10.897 = 59.103.
        assertEquals("10.897 kg", text(b, R.id.textViewBoneWeight));
        // Weight minus bone weight: 70 - 10.897.
        assertEquals("59.103 kg", text(b, R.id.textViewBodyWeightBoneWeight));
        click(b, R.id.buttonUpdate);
        UserDAO dao = new UserDAO(TestSupport.context());
        // Checks the user held by App and the row read back by id; both must carry the saved
        // values.
        for (User user : new User[]{App.getUsuario(TestSupport.context()), dao.getById(App.USER_ID_DEFAULT)}) {
            assertEquals(175, user.getHeight());
            assertEquals(5.5f, user.getWrist(), 0);
            assertEquals(9.0f, user.getFemur(), 0);
            // Compared within 0.0005 of the three-place figure shown on screen.
            assertEquals(10.897f, user.getWeightBone(), 0.0005f);
        }
        dao.close();
    }

    // ---- helpers ----

    /** Stores the user as LoginActivity does (its row and App.setUsuario), then opens body data from MainActivity's menu. */
    private static Activity bodyData() throws Exception {
        TestSupport.device();
        // Default user id, name Ana and the 170 that the Pollock form later shows as height.
        User user = new User(App.USER_ID_DEFAULT, "Ana", "ana@mail.example", "x", "10/04/1982", 170, 10.5f, 0, 0, 1);
        UserDAO dao = new UserDAO(TestSupport.context());
        dao.insertOrUpdate(user);
        dao.close();
        App.setUsuario(TestSupport.context(), user);
        // setup() takes MainActivity through create, start and resume before its menu is used.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        shadowOf(main).clickMenuItem(R.id.action_body_data);
        // next() builds the screen that the menu click started.
        Activity body = next(main);
        assertTrue(body instanceof BodyDataActivity);
        return body;
    }

    /**
     * Reaches the Pollock screen through main, then body data and its menu, so it starts with the
     * same stored user.
     */
    private static Activity pollock() throws Exception {
        Activity body = bodyData();
        shadowOf(body).clickMenuItem(R.id.action_body_pollock);
        Activity p = next(body);
        assertTrue(p instanceof BodyMeasurementPollockActivity);
        return p;
    }

    /**
     * Takes the next intent the shadow recorded and builds the activity class it names with that
     * same intent, so its extras arrive as they would in the app. The caller must have started an
     * activity first, or the null intent fails here.
     */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /**
     * Reads any TextView, EditText included, as a plain string.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins the texts of the ids with "|", in array order.
     */
    private static String texts(Activity a, int[] ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(text(a, id));
        }
        return out.toString();
    }

    /**
     * setText puts the value in directly, without key events or focus changes.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Pairs ids and texts by index; texts needs at least as many entries as ids, and any extras
     * are ignored.
     */
    private static void typeAll(Activity a, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            type(a, ids[i], texts[i]);
        }
    }

    /**
     * Every click is followed by TestSupport.settle before control returns to the caller.
     */
    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        TestSupport.settle();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    /** Picks the day daysAgo days back in the date dialog, or taps its "today" button when daysAgo is 0. */
    private static void pickDate(Activity a, int daysAgo) throws Exception {
        // Tapping the calendar layout shows the picker, which is then found by its fragment tag.
        click(a, R.id.linearLayoutCalendar);
        NowDatePickerDialog dialog = (NowDatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The "today" button is reached as the first child of the cancel button's parent.
        if (daysAgo == 0) {
            ((ViewGroup) dialog.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel).getParent())
                    .getChildAt(0).performClick();
        } else {
            // Calendar.add crosses month and year bounds, so daysAgo 2 on the 1st gives the day
            // before the last of the previous month; the month is passed zero-based, as Calendar
            // holds it.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            dialog.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            dialog.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        }
        TestSupport.settle();
    }

    /**
     * Sets the date before the fields, then saves as a new entry.
     */
    private static void saveBodyData(Activity a, String weight, String fat, int daysAgo) throws Exception {
        pickDate(a, daysAgo);
        type(a, R.id.editTextWeight, weight);
        type(a, R.id.editTextFat, fat);
        click(a, R.id.buttonNew);
    }

    /**
     * Opens a DAO per read and closes it, so each call sees the rows stored at that moment.
     */
    private static List<BasicBodyData> bodyRows() {
        BasicBodyDataDAO dao = new BasicBodyDataDAO(TestSupport.context());
        List<BasicBodyData> rows = dao.getAllByUserId(App.USER_ID_DEFAULT);
        dao.close();
        return rows;
    }

    private static List<BasicBodyMeasurements> measurementRows() {
        BasicBodyMeasurementsDAO dao = new BasicBodyMeasurementsDAO(TestSupport.context());
        List<BasicBodyMeasurements> rows = dao.getAllByUserId(App.USER_ID_DEFAULT);
        dao.close();
        return rows;
    }

    private static List<BasicBodyPollock> pollockRows() {
        BasicBodyPollockDAO dao = new BasicBodyPollockDAO(TestSupport.context());
        List<BasicBodyPollock> rows = dao.getAllByUserId(App.USER_ID_DEFAULT);
        dao.close();
        return rows;
    }

    /**
     * Space-separated values in MEASURES order.
     */
    private static String values(BasicBodyMeasurements m) {
        return m.getChest() + " " + m.getBicepsLeft() + " " + m.getBicepsRight() + " " + m.getForearmsLeft() + " "
                + m.getForearmsRight() + " " + m.getThighsLeft() + " " + m.getThighsRight() + " " + m.getCalfLeft() + " "
                + m.getCalfRight() + " " + m.getWaist() + " " + m.getButt();
    }

    /**
     * The id names a wrapper view, whose first child is the RecyclerView used here.
     */
    private static RecyclerView list(Activity a, int id) {
        return (RecyclerView) ((ViewGroup) a.findViewById(id)).getChildAt(0);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position not laid out, so this works only
     * for rows the list has bound.
     */
    private static View row(Activity a, int listId, int position) {
        return list(a, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The count comes from the adapter and each row is looked up by position, so every row must be
     * laid out.
     */
    private static String rowTexts(Activity a, int listId, int textId) {
        RecyclerView rv = list(a, listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.append(i > 0 ? "|" : "").append(((TextView) row(a, listId, i).findViewById(textId)).getText());
        }
        return out.toString();
    }
}
