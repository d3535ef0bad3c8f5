/*
 * Tests the routines tab, a routine's workout screen, the logged-set editor and the workout
 * history. launch and startMain reach MainActivity through SplashActivity, as the app does on
 * start. Helpers open a routine from the tab, log sets, drag rows and open the editor. Each test
 * acts on the screens, then checks the effect both in views and straight in the database, with
 * each helper opening and closing its own DAO. startMain waits for the six seeded routines so
 * tests can find routines by name. Because deletes and drags move positions, tests look positions
 * up again after each change.
 */
package br.com.melmera.socialshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.melmera.socialshare.activities.EditLoggingExerciseActivity;
import br.com.melmera.socialshare.activities.HistoryWorkoutActivity;
import br.com.melmera.socialshare.activities.LoginActivity;
import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.activities.RoutineExercisesActivity;
import br.com.melmera.socialshare.activities.SplashActivity;
import br.com.melmera.socialshare.adapters.AdapterRoutineExercicesList;
import br.com.melmera.socialshare.adapters.AdapterRoutinesList;
import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.HistoryExercisesDAO;
import br.com.melmera.socialshare.dao.RoutinesDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.dao.WorkoutDAO;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.entities.Workout;
import br.com.melmera.socialshare.fragments.FragmentRoutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The routines tab, a routine's workout, editing logged sets and the workout history. */
@RunWith(RobolectricTestRunner.class)
public class RoutinesWorkoutTest {

    /** The app's start: the splash seeds the database, then opens MainActivity. */
    static MainActivity launch() throws Exception {
        // The next two steps run in order. First the test waits until the splash has started an
        // activity; peek leaves that intent queued. Then getNextStartedActivity takes the intent
        // and builds MainActivity with it, so MainActivity receives whatever the splash put in the
        // intent.
        TestSupport.device();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** A stored user, so the splash seeds the demo plan; then MainActivity with its routines tab loaded. */
    static MainActivity startMain() throws Exception {
        User user = new User();
        user.setId(App.USER_ID_DEFAULT);
        user.setName("Maria");
        // The user is stored through App before launch. With no stored user, MainActivity starts
        // the login screen instead, as the last test shows.
        App.setUsuario(TestSupport.context(), user);
        final MainActivity main = launch();
        // The seeded plan has six routines. Wrapping the wait in assertTrue makes a slow or failed
        // seeding fail here, not in a later step.
        assertTrue(TestSupport.settle(() -> routines(main).size() == 6));
        return main;
    }

    /**
     * Returns null while the routines fragment has no view yet. routines() turns that into an
     * empty list, so polling before the tab is ready doesn't throw.
     */
    static RecyclerView routinesList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentRoutines && f.getView() != null)
                return (RecyclerView) ((ViewGroup) f.getView().findViewById(R.id.recycler_view)).getChildAt(0);
        return null;
    }

    /**
     * Names are read from the adapter's items, not from visible rows, so routines scrolled off
     * screen still count.
     */
    static List<String> routines(MainActivity main) {
        List<String> out = new ArrayList<>();
        RecyclerView list = routinesList(main);
        if (list != null && list.getAdapter() != null)
            for (Routine r : ((AdapterRoutinesList) list.getAdapter()).getItems()) out.add(r.getName());
        return out;
    }

    /** The row of the list at a position, scrolled into view. */
    static View row(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null until that position is laid out, so the
        // test scrolls first and waits for the holder before using it.
        list.scrollToPosition(position);
        TestSupport.settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the first routine of the default user with that name, or null. The delete test
     * relies on the null case.
     */
    static Routine routine(String name) {
        RoutinesDAO dao = new RoutinesDAO(TestSupport.context());
        try {
            for (Routine r : dao.getAllByUserId(App.USER_ID_DEFAULT)) if (r.getName().equals(name)) return r;
            return null;
        } finally {
            dao.close();
        }
    }

    /**
     * Like the other DAO readers in this class, it opens its own DAO and closes it in finally.
     */
    static List<Exercise> exercisesOf(int routineId) {
        ExercisesDAO dao = new ExercisesDAO(TestSupport.context());
        try {
            return dao.getExercicesByRoutine(routineId);
        } finally {
            dao.close();
        }
    }

    static List<HistoryExercise> setsOf(int workoutId) {
        HistoryExercisesDAO dao = new HistoryExercisesDAO(TestSupport.context());
        try {
            return dao.getAllByWorkoutId(workoutId);
        } finally {
            dao.close();
        }
    }

    static Workout workout(int id) {
        WorkoutDAO dao = new WorkoutDAO(TestSupport.context());
        try {
            return dao.getById(id);
        } finally {
            dao.close();
        }
    }

    /** Clicks a routine of the tab and opens the screen it starts. */
    static RoutineExercisesActivity openRoutine(MainActivity main, String name) throws Exception {
        // The position follows the adapter's order. It is -1 when no routine has that name, and
        // row() would then fail.
        int position = routines(main).indexOf(name);
        row(routinesList(main), position).performClick();
        // Runs the looper 300 ms ahead, so an activity start posted after the click has happened
        // before it is read.
        idle(300);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RoutineExercisesActivity.class.getName(), intent.getComponent().getClassName());
        final RoutineExercisesActivity activity = Robolectric.buildActivity(RoutineExercisesActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerViewExercises);
        // Waits until the adapter holds as many exercises as the database has for the routine, so
        // the screen has loaded the whole routine before the test uses it.
        assertTrue(TestSupport.settle(() -> list.getAdapter().getItemCount() == exercisesOf(routine(name).getId()).size()));
        return activity;
    }

    /**
     * Types the weight and reps as strings, so input parsing is tested too. It settles after the
     * click so the saved set and the screen refresh are done before the caller checks.
     */
    static void logSet(RoutineExercisesActivity activity, String weight, String reps) throws Exception {
        ((EditText) activity.findViewById(R.id.editTextWeight)).setText(weight);
        ((EditText) activity.findViewById(R.id.editTextReps)).setText(reps);
        activity.findViewById(R.id.buttonLogSet).performClick();
        TestSupport.settle();
    }

    /**
     * Every dialog opened in these flows is an AlertDialog, so the latest one can be cast to get
     * its buttons.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void routinesTabListsEditsDeletesAndShares() throws Exception {
        MainActivity main = startMain();
        List<String> names = routines(main);
        assertTrue(names.containsAll(Arrays.asList("Costas - Abdômen", "Membros inferiores", "Peito - Abdômen",
                "Braço", "Ombros - Panturrilhas", "Abdômen - Antebraço")));
        RecyclerView list = routinesList(main);

        // share: the routine's exercises as text
        Routine braco = routine("Braço");
        row(list, names.indexOf("Braço")).findViewById(R.id.imageButtonShare).performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the actual send intent with
        // subject and text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Rotina Braço", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each exercise of the routine appears as its own "Nome: " line ending in a newline.
        for (Exercise e : exercisesOf(braco.getId())) assertTrue(text, text.contains("Nome: " + e.getName() + "\n"));
        // indexOf equals lastIndexOf only when ": " occurs at most once in the line. Both are -1
        // for a line without it.
        for (String line : text.split("\n")) assertEquals(line, line.indexOf(": "), line.lastIndexOf(": ")); // one field a line

        // edit: the colour stored (1, pink) is checked; picking blue in another row unchecks it
        Routine costas = routine("Costas - Abdômen");
        row(list, names.indexOf("Costas - Abdômen")).findViewById(R.id.imageButtonEdit).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButtonColorPink)).isChecked());
        ((EditText) dialog.findViewById(R.id.editTextRoutineName)).setText("Costas forte");
        ((RadioButton) dialog.findViewById(R.id.radioButtonColorBlue)).setChecked(true);
        assertFalse(((RadioButton) dialog.findViewById(R.id.radioButtonColorPink)).isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.settle(() -> routines(main).contains("Costas forte")));
        TestSupport.settle(); // the reloads the save started end before a row is picked again
        Routine saved = routine("Costas forte");
        // The saved routine keeps its id, so the edit updated the routine in place rather than
        // creating a new one. Blue is stored as colour 5.
        assertEquals(costas.getId(), saved.getId());
        assertEquals(5, saved.getColor());
        assertFalse(dialog.isShowing());

        // a colour the dialog has no button for (3): saving is refused, the dialog stays
        Routine peito = routine("Peito - Abdômen");
        assertEquals(3, peito.getColor());
        row(list, routines(main).indexOf("Peito - Abdômen")).findViewById(R.id.imageButtonEdit).performClick();
        dialog = latestDialog();
        assertEquals("Peito - Abdômen", ((EditText) dialog.findViewById(R.id.editTextRoutineName)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Refused: the dialog is still showing and the stored colour is still 3.
        assertTrue(dialog.isShowing());
        assertEquals(3, routine("Peito - Abdômen").getColor());

        // delete: after the confirmation the routine, its exercises and its plan link are gone
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the tab to drop to five routines. Both the DAO lookup and the exercise query
        // then come back empty.
        assertTrue(TestSupport.settle(() -> routines(main).size() == 5));
        assertFalse(routines(main).contains("Peito - Abdômen"));
        assertNull(routine("Peito - Abdômen"));
        assertEquals(0, exercisesOf(peito.getId()).size());
    }

    /** Drags a row by its handle until it passes the row at the other position. */
    static void drag(RecyclerView list, int from, int to) throws Exception {
        // Adds the left and top offsets of each ancestor, from the handle up to the list, to the
        // handle's centre. This gives the touch point in the list's own coordinates, which
        // dispatchTouchEvent expects.
        View item = row(list, from), target = row(list, to), handle = item.findViewById(R.id.imageViewDragDrop);
        float x = handle.getWidth() / 2f, y = handle.getHeight() / 2f;
        for (View v = handle; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // Moves the item's bottom 10 px past the target's bottom. For example, with the item at
        // 0–100 and the target at 100–200, dy is 200 - 100 + 10 = 110.
        float dy = target.getBottom() - item.getBottom() + 10;
        long t = SystemClock.uptimeMillis();
        // The gesture is a down, then ten moves 20 ms apart that each cover a tenth of dy, then an
        // up at 240 ms, all at the same x. The gradual motion lets the drag follow the finger.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
        TestSupport.settle();
    }

    /**
     * Returns the first workout the DAO lists for the default user, or null when there is none.
     * The tests treat it as the workout just started.
     */
    static Workout lastWorkout() {
        WorkoutDAO dao = new WorkoutDAO(TestSupport.context());
        try {
            List<Workout> all = dao.getAllByUserId(App.USER_ID_DEFAULT);
            return all.isEmpty() ? null : all.get(0);
        } finally {
            dao.close();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height: the rows to drag fit under the inputs
    public void startLogTwoSetsFinishAndReorder() throws Exception {
        MainActivity main = startMain();
        Routine peito = routine("Peito - Abdômen");
        List<Exercise> before = exercisesOf(peito.getId());
        RoutineExercisesActivity activity = openRoutine(main, "Peito - Abdômen");
        RecyclerView list = activity.findViewById(R.id.recyclerViewExercises);

        // the first row dragged below the second: the new order is stored
        drag(list, 0, 1);
        List<Exercise> after = exercisesOf(peito.getId());
        // The first two exercises swapped places in the stored order.
        assertEquals(before.get(0).getId(), after.get(1).getId());
        assertEquals(before.get(1).getId(), after.get(0).getId());

        // the first two joined as a superset: both links stored, the row shows the link below it
        row(list, 0).findViewById(R.id.imageButtonSupersetEnable).performClick();
        RoutinesExercisesDAO links = new RoutinesExercisesDAO(TestSupport.context());
        // Both directions of the link are stored: the first entry points to the second as next,
        // and the second points back to the first as previous.
        assertEquals(after.get(1).getRoutineExerciseId(), links.getById(after.get(0).getRoutineExerciseId()).getSuperSetsNextId());
        assertEquals(after.get(0).getRoutineExerciseId(), links.getById(after.get(1).getRoutineExerciseId()).getSuperSetsPreviusId());
        links.close();
        TestSupport.settle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageButtonSupersetDisableBotton).getVisibility());

        // Starting stores a workout that is not yet done.
        activity.findViewById(R.id.buttonStart).performClick();
        Workout started = lastWorkout();
        assertFalse(started.isDone());
        // After the drag, position 1 holds the exercise that was first before. The sets logged
        // next therefore belong to before.get(0), as the final checks expect.
        row(list, 1).performClick();
        logSet(activity, "20", "10");
        TextView rest = activity.findViewById(R.id.textViewRest);
        // After the first set the rest text becomes visible and mentions 45.
        assertEquals(View.VISIBLE, rest.getVisibility());
        assertTrue(rest.getText().toString(), rest.getText().toString().contains("45"));
        logSet(activity, "22.5", "8");

        // the tab, opened again, lists the running routine first and marks it
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.settle(() -> routines(again).size() == 6));
        assertEquals("Peito - Abdômen", routines(again).get(0));
        // The running routine's row shows "Em andamento" where a creation date would otherwise go.
        assertEquals("Em andamento", ((TextView) row(routinesList(again), 0).findViewById(R.id.txtCreatedAt)).getText().toString());

        activity.findViewById(R.id.buttonFinish).performClick();
        // Finishing marks the workout done with an end time no earlier than its start, and a start
        // time above zero.
        Workout done = workout(started.getId());
        assertTrue(done.isDone());
        assertTrue(done.getDateEnd() >= done.getDateStart() && done.getDateStart() > 0);
        List<HistoryExercise> sets = setsOf(started.getId());
        assertEquals(2, sets.size());
        for (int i = 0; i < 2; i++) {
            // The sets are listed newest first, so index 1 - i picks set i + 1. For i = 0 that is
            // sets.get(1): set 1, 20 kg, 10 reps. For i = 1 it is set 2, 22.5 kg, 8 reps.
            HistoryExercise set = sets.get(1 - i);
            assertEquals(before.get(0).getId(), set.getExerciseId());
            assertEquals(before.get(0).getRoutineExerciseId(), set.getRoutineExerciseId());
            assertEquals(peito.getId(), set.getRoutineId());
            assertEquals(App.USER_ID_DEFAULT, set.getUserId());
            assertEquals(i + 1, set.getSet());
            assertEquals(i == 0 ? 20f : 22.5f, set.getWeight(), 0.001);
            assertEquals(i == 0 ? 10 : 8, set.getReps());
            // Each set carries a timestamp and a year after 2000.
            assertTrue(set.getDate() > 0 && set.getYear() > 2000);
        }
    }

    /** Logs two sets (20 kg, then 30 kg) of the routine's first exercise and opens their editor from its row. */
    static EditLoggingExerciseActivity editorWithTwoSets(RoutineExercisesActivity activity) throws Exception {
        logSet(activity, "20", "10");
        logSet(activity, "30", "10");
        row((RecyclerView) activity.findViewById(R.id.recyclerViewExercises), 0).findViewById(R.id.imageButtonEdit).performClick();
        // The editor is started for a result, so its result can later be handed back to this
        // routine screen.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditLoggingExerciseActivity editor = Robolectric.buildActivity(EditLoggingExerciseActivity.class, intent).setup().get();
        TestSupport.settle();
        return editor;
    }

    /** The editor's row showing a set number. */
    static View setRow(EditLoggingExerciseActivity editor, String set) {
        // Searches only the rows currently laid out and matches the set number in texViewCol2. It
        // returns null when no such row is attached.
        RecyclerView list = (RecyclerView) ((ViewGroup) editor.findViewById(R.id.recycler_view)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++)
            if (set.equals(((TextView) list.getChildAt(i).findViewById(R.id.texViewCol2)).getText().toString()))
                return list.getChildAt(i);
        return null;
    }

    static List<HistoryExercise> setsOfRoutineExercise(int routineExerciseId) {
        HistoryExercisesDAO dao = new HistoryExercisesDAO(TestSupport.context());
        try {
            return dao.getAllByRoutineExercise(routineExerciseId);
        } finally {
            dao.close();
        }
    }

    @Test
    public void editAndDeleteALoggedSet() throws Exception {
        MainActivity main = startMain();
        RoutineExercisesActivity activity = openRoutine(main, "Braço");
        Exercise first = exercisesOf(routine("Braço").getId()).get(0);
        EditLoggingExerciseActivity editor = editorWithTwoSets(activity);

        setRow(editor, "1").performClick();
        // Picking set 1 loads its weight into the field, shown as a float ("20.0").
        assertEquals("20.0", ((EditText) editor.findViewById(R.id.editTextWeight)).getText().toString());
        ((EditText) editor.findViewById(R.id.editTextWeight)).setText("25");
        editor.findViewById(R.id.buttonUpdateSet).performClick();
        List<HistoryExercise> sets = setsOfRoutineExercise(first.getRoutineExerciseId());
        // Only set 1 changed to 25 kg; set 2 kept 30 kg.
        for (HistoryExercise set : sets) assertEquals(set.getSet() == 1 ? 25f : 30f, set.getWeight(), 0.001);

        // deleting set 1 (still selected) leaves the other one, renumbered 1
        shadowOf(editor).clickMenuItem(R.id.action_delete);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation, so the deletion is done before the sets are
        // read.
        idle(0);
        sets = setsOfRoutineExercise(first.getRoutineExerciseId());
        assertEquals(1, sets.size());
        assertEquals(30f, sets.get(0).getWeight(), 0.001);
        assertEquals(1, sets.get(0).getSet());

        // back: the routine's screen reloads its sets
        editor.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's result is handed to the routine screen by hand with receiveResult, the same
        // way the last test does with the login result.
        shadowOf(activity).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        RecyclerView list = activity.findViewById(R.id.recyclerViewExercises);
        // Waits until the first exercise's row shows the single set that is left.
        assertTrue(TestSupport.settle(() -> ((AdapterRoutineExercicesList) list.getAdapter())
                .getItems().get(0).getHistoryExercises().size() == 1));
    }

    @Test
    public void editorShowsThePickedSetsOwnValuesAndTakesAWeightTypedFromItsPoint() throws Exception {
        MainActivity main = startMain();
        EditLoggingExerciseActivity editor = editorWithTwoSets(openRoutine(main, "Braço"));
        int routineExerciseId = exercisesOf(routine("Braço").getId()).get(0).getRoutineExerciseId();
        EditText weight = editor.findViewById(R.id.editTextWeight);

        // set 1 saved with one more pump; set 2 (30 kg), picked next, shows and keeps its own pump
        setRow(editor, "1").performClick();
        editor.findViewById(R.id.fabPumpPlus).performClick();
        editor.findViewById(R.id.buttonUpdateSet).performClick();
        TestSupport.settle();
        setRow(editor, "2").performClick();
        HistoryExercise second = null;
        // Reads set 2 from the database, so its stored pump can be compared with the field.
        for (HistoryExercise set : setsOfRoutineExercise(routineExerciseId)) if (set.getSet() == 2) second = set;
        assertEquals("30.0", weight.getText().toString());
        // The pump field shows set 2's own stored value, not the value just saved for set 1.
        assertEquals(String.valueOf(second.getPump()), ((EditText) editor.findViewById(R.id.editTextPump)).getText().toString());

        // ".5" typed key by key is saved as 0.5 kg
        weight.setText("");
        // The characters are appended one at a time to mirror typing, so the field sees "." before
        // "5".
        weight.append(".");
        weight.append("5");
        editor.findViewById(R.id.buttonUpdateSet).performClick();
        for (HistoryExercise set : setsOfRoutineExercise(routineExerciseId))
            if (set.getSet() == 2) {
                assertEquals(0.5f, set.getWeight(), 0.001);
                // Saving the new weight left set 2's pump unchanged.
                assertEquals(second.getPump(), set.getPump());
            }
    }

    @Test
    public void editorReloadWhenItsEditedSetIsGoneSelectsTheFirstSet() throws Exception {
        MainActivity main = startMain();
        EditLoggingExerciseActivity editor = editorWithTwoSets(openRoutine(main, "Braço"));
        setRow(editor, "1").performClick();
        editor.findViewById(R.id.buttonUpdateSet).performClick();

        // the edited set removed elsewhere (e.g. with its workout): the reload falls back to the first set
        HistoryExercisesDAO dao = new HistoryExercisesDAO(TestSupport.context());
        // Removes set 1 from the latest workout behind the editor's back, with no screen involved.
        for (HistoryExercise set : dao.getAllByWorkoutId(lastWorkout().getId())) if (set.getSet() == 1) dao.delete(set);
        dao.close();
        // updateHistoryView is called directly to trigger the reload. Set 2's 30 kg then fills the
        // weight field.
        editor.updateHistoryView();
        assertEquals("30.0", ((EditText) editor.findViewById(R.id.editTextWeight)).getText().toString());
    }

    @Test
    public void historyListsWorkoutsAndDeletesExactlyTheSelectedOnesSets() throws Exception {
        MainActivity main = startMain();
        // Each routine gets two sets and is finished, which gives two workouts with two sets each.
        for (String name : new String[]{"Peito - Abdômen", "Braço"}) {
            RoutineExercisesActivity activity = openRoutine(main, name);
            logSet(activity, "10", "12");
            logSet(activity, "12", "12");
            activity.findViewById(R.id.buttonFinish).performClick();
        }
        WorkoutDAO workoutDAO = new WorkoutDAO(TestSupport.context());
        List<Workout> workouts = workoutDAO.getAllByUserId(App.USER_ID_DEFAULT);
        workoutDAO.close();
        assertEquals(2, workouts.size());

        shadowOf(main).clickMenuItem(R.id.action_history);
        Intent intent = shadowOf(main).getNextStartedActivity();
        HistoryWorkoutActivity history = Robolectric.buildActivity(HistoryWorkoutActivity.class, intent).setup().get();
        TestSupport.settle();
        // The history screen's text includes the first exercise of both routines, so both workouts
        // are listed.
        String screen = TestSupport.screenText(history);
        Exercise peito = exercisesOf(routine("Peito - Abdômen").getId()).get(0), braco = exercisesOf(routine("Braço").getId()).get(0);
        assertTrue(screen, screen.contains(peito.getName()) && screen.contains(braco.getName()));

        RecyclerView list = (RecyclerView) ((ViewGroup) history.findViewById(R.id.recycler_view)).getChildAt(0);
        // Selects row 0, then deletes through the menu and confirms. The asserts expect this to
        // remove workouts.get(0), the DAO's first workout.
        row(list, 0).performClick();
        shadowOf(history).clickMenuItem(R.id.action_delete);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        TestSupport.settle();
        Workout deleted = workouts.get(0), kept = workouts.get(1);
        // The selected workout and all its sets are gone. The other workout keeps both its sets,
        // and the list shows one entry.
        assertNull(workout(deleted.getId()));
        assertEquals(0, setsOf(deleted.getId()).size());
        assertEquals(2, setsOf(kept.getId()).size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void loginStartedByMainActivityIsReportedToTheTabs() throws Exception {
        // No user is stored here, so MainActivity starts the login screen for a result.
        MainActivity main = launch();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.editTextNome)).setText("Maria");
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText("maria@mail.example");
        ((EditText) activity.findViewById(R.id.editTextSenha)).setText("segredo");
        activity.findViewById(R.id.btnLogin).performClick();
        // The login's result code and intent are passed back by hand, and MainActivity shows a
        // success toast.
        shadowOf(main).receiveResult(login, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("Login realizado com sucesso!", ShadowToast.getTextOfLatestToast());
    }
}
