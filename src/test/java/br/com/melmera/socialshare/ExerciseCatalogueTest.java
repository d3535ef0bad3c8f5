/*
 * Exercises the muscle-group list, the exercise catalogue with its search and add-to-routine
 * dialog, the create-exercise screen and the single-exercise screen under Robolectric. seed() sets
 * a user on App and runs SplashActivity until it starts another activity, keeping that intent;
 * after it, the tests find 13 muscle groups and stock exercises in the database. Screens are built
 * directly with their intents; loaded() waits until the catalogue list has items, and shown()
 * reads the adapter back as Exercise objects. What the UI should have written is checked through
 * DAOs opened and closed per use, and userExercise inserts test exercises straight through the
 * DAOs.
 */
package br.com.melmera.socialshare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import br.com.melmera.socialshare.activities.CreateExerciseActivity;
import br.com.melmera.socialshare.activities.ExerciseActivity;
import br.com.melmera.socialshare.activities.ExercisesActivity;
import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.activities.MuscleGroupActivity;
import br.com.melmera.socialshare.activities.SplashActivity;
import br.com.melmera.socialshare.adapters.AdapterExercicesList;
import br.com.melmera.socialshare.adapters.AdapterMuscleGroupList;
import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.HistoryExercisesDAO;
import br.com.melmera.socialshare.dao.MuscleGroupDAO;
import br.com.melmera.socialshare.dao.MuscleGroupExercisesDAO;
import br.com.melmera.socialshare.dao.RoutinesDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.entities.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Muscle groups, the exercise catalogue, creating an exercise, the exercise screen. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseCatalogueTest {

    /**
     * The intent the splash started, used to open MainActivity as the app would.
     */
    private Intent toMain;

    @Before
    public void seed() throws Exception {
        TestSupport.device();
        App.setUsuario(TestSupport.context(), new User(1, "Maria", "maria@mail.example", "x", "10/04/1982", 170, 0, 0, 0, 1));
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // settle with a condition reports whether the condition became true, so asserting it fails
        // the test if the splash never starts anything.
        assertTrue(TestSupport.settle(new Callable<Boolean>() {
            public Boolean call() {
                return splash.peekNextStartedActivity() != null;
            }
        }));
        toMain = splash.getNextStartedActivity();
    }

    @Test
    public void groupSearchIgnoresAccentsAndGroupOpensItsCatalogue() throws Exception {
        MuscleGroupActivity groups = Robolectric.buildActivity(MuscleGroupActivity.class).setup().get();
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.recycler_view);
        AdapterMuscleGroupList adapter = (AdapterMuscleGroupList) list.getAdapter();
        // Thirteen groups are listed before any search text is typed.
        assertEquals(13, adapter.getItemCount());
        // Every group row must show a picture.
        assertNoBlankImage(list);

        ((EditText) groups.findViewById(R.id.edtSearch)).setText("TRICEPS");
        TestSupport.settle();
        // Uppercase "TRICEPS" without the accent finds "Tríceps", so the filter ignores both case
        // and accents.
        assertEquals(1, adapter.getItemCount());
        assertEquals("Tríceps", ((MuscleGroup) adapter.getItem(0)).getName());
        ((EditText) groups.findViewById(R.id.edtSearch)).setText("membros infer");
        TestSupport.settle();
        // A partial text matches the start of a group name.
        assertEquals("Membros inferiores", ((MuscleGroup) adapter.getItem(0)).getName());

        // The first row is "Membros inferiores", and a click on it opens the catalogue for that
        // group.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(ExercisesActivity.class.getName(), next.getComponent().getClassName());
        ExercisesActivity catalogue = loaded(Robolectric.buildActivity(ExercisesActivity.class, next).setup().get());
        ExercisesDAO exercisesDAO = new ExercisesDAO(TestSupport.context());
        // Compared as sets of ids, so the order of the shown list does not matter; the size check
        // keeps the comparison from passing on a near-empty group.
        List<Exercise> ofGroup = exercisesDAO.getExercicesByMuscleGroup(new int[]{7});
        exercisesDAO.close();
        assertTrue(ofGroup.size() > 3);
        assertEquals(ids(ofGroup), ids(shown(catalogue)));
        // The toolbar title names the chosen group.
        assertTrue(((Toolbar) catalogue.findViewById(R.id.toolbar)).getTitle().toString().contains("Membros inferiores"));
    }

    @Test
    public void searchFiltersAndWeightExerciseIsAddedToRoutineWithDialogValues() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The search menu item of the main screen opens the catalogue.
        shadowOf(main).clickMenuItem(R.id.action_search);
        ExercisesActivity search = loaded(Robolectric.buildActivity(ExercisesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());
        assertNoBlankImage((RecyclerView) search.findViewById(R.id.recycler_view));
        SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "gemeos" without the circumflex finds exactly the three stock exercises whose names
        // start with "Gêmeos".
        searchView.setQuery("gemeos", false);
        TestSupport.settle();
        List<Exercise> found = shown(search);
        assertEquals(3, found.size());
        for (Exercise e : found) {
            assertTrue(e.getName().startsWith("Gêmeos"));
        }

        RoutinesDAO routinesDAO = new RoutinesDAO(TestSupport.context());
        Routine routine = new Routine(0, 1, "Treino A", 1, 1, 0, 0, false);
        routinesDAO.insert(routine);
        routinesDAO.close();
        // When opened with a routine extra, the catalogue answers a row tap with a dialog that
        // adds the exercise to that routine.
        ExercisesActivity pick = loaded(Robolectric.buildActivity(ExercisesActivity.class,
                new Intent(TestSupport.context(), ExercisesActivity.class).putExtra(App.EXTRA_ROUTINE_OBJ, routine)).setup().get());
        Exercise chosen = shown(pick).get(0);
        // Type 1 is the type labelled "Musculação (Peso, Repetições)", whose dialog has series,
        // repeat and rest counters.
        assertEquals(1, chosen.getTypeId());
        ((RecyclerView) pick.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two series taps, one repeat tap and two rest taps end up stored as sets 3, reps 2 and
        // rest 2.
        click(dialog, R.id.imageViewPlusSerie, R.id.imageViewPlusSerie, R.id.imageViewPlusRepeat, R.id.imageViewPlusRest, R.id.imageViewPlusRest);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<RoutineExercise> stored = stored(routine);
        assertEquals(1, stored.size());
        assertEquals(chosen.getId(), stored.get(0).getExercisesId());
        assertEquals(3, stored.get(0).getSets());
        assertEquals(2, stored.get(0).getReps());
        assertEquals(2, stored.get(0).getRest());
        // The positive button both stores the entry and closes the dialog.
        assertFalse(dialog.isShowing());

        // The sets counter stops at 1: a second entry made with "minus" pressed still has one set.
        ShadowLooper.idleMainLooper();
        // The looper is run and settled before the next tap, so the first dialog's work is done.
        TestSupport.settle();
        ((RecyclerView) pick.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the start of 1 implied by the trace above (two taps reach 3), plus, minus, minus
        // would reach 0, but the field reads 1.
        click(dialog, R.id.imageViewPlusSerie, R.id.imageViewMinusSerie, R.id.imageViewMinusSerie);
        assertEquals("1", ((EditText) dialog.findViewById(R.id.editTextSeries)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second entry is at index 1 of the routine's list.
        assertEquals(1, stored(routine).get(1).getSets());
    }

    /**
     * An exercise without any muscle group link must still appear in search results, alongside
     * grouped ones.
     */
    @Test
    public void searchStillFindsWhenAnExerciseHasNoGroup() throws Exception {
        // A group of 0 means no link row is written.
        Exercise loose = userExercise("Sem Grupo", 0);
        ExercisesActivity catalogue = loaded(Robolectric.buildActivity(ExercisesActivity.class).setup().get());
        SearchView searchView = (SearchView) ((Toolbar) catalogue.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        searchView.setQuery("gemeos", false);
        TestSupport.settle();
        assertEquals(3, shown(catalogue).size());
        searchView.setQuery("sem grupo", false);
        TestSupport.settle();
        // The ungrouped exercise is the only hit for its own name.
        assertEquals(1, shown(catalogue).size());
        assertEquals(loose.getId(), shown(catalogue).get(0).getId());
    }

    /**
     * A save with empty name and type must fail. After both are filled, the exercise is stored
     * with the type and the group extra, returned, and listed once the catalogue gets the result.
     */
    @Test
    public void emptyFieldsAreRefusedAndAValidExerciseIsStoredLinkedAndReturned() throws Exception {
        MuscleGroup peito = groupById(1);
        ExercisesActivity catalogue = loaded(Robolectric.buildActivity(ExercisesActivity.class,
                new Intent(TestSupport.context(), ExercisesActivity.class).putExtra(App.EXTRA_MUSCLEGROUP_OBJ, peito)).setup().get());
        // The add button starts the create screen for a result.
        catalogue.findViewById(R.id.fabAddExercice).performClick();
        // Advancing the main looper by 300 ms lets delayed posts run before the started activity
        // is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult next = shadowOf(catalogue).getNextStartedActivityForResult();
        assertEquals(App.CREATE_EXERCICE_REQUEST, next.requestCode);
        CreateExerciseActivity create = Robolectric.buildActivity(CreateExerciseActivity.class, next.intent).setup().get();
        int before = exerciseCount();

        create.findViewById(R.id.buttonSave).performClick();
        assertNotNull(((TextInputLayout) create.findViewById(R.id.textInputLayoutName)).getError());
        assertNotNull(((TextInputLayout) create.findViewById(R.id.textInputLayoutType)).getError());
        // No group error is expected, since this create screen was opened from a catalogue holding
        // a group extra.
        assertNull(((TextInputLayout) create.findViewById(R.id.textInputLayoutMusclegroup)).getError());
        assertFalse(create.isFinishing());
        // A refused save leaves the screen open and writes nothing.
        assertEquals(before, exerciseCount());

        ((EditText) create.findViewById(R.id.editTextName)).setText("Crucifixo Cabo");
        create.findViewById(R.id.editTextType).performClick();
        // The type is picked from a list dialog by its label, and this label stores type 1.
        choose("Musculação (Peso, Repetições)");
        create.findViewById(R.id.buttonSave).performClick();
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Intent result = shadowOf(create).getResultIntent();
        Exercise made = (Exercise) result.getSerializableExtra(App.EXTRA_EXERCISE_OBJ);
        ExercisesDAO exercisesDAO = new ExercisesDAO(TestSupport.context());
        assertEquals("Crucifixo Cabo", exercisesDAO.getById(made.getId()).getName());
        assertEquals(1, exercisesDAO.getById(made.getId()).getTypeId());
        // The group from the catalogue's extra, id 1, is linked to the new exercise.
        assertEquals(1, exercisesDAO.getMuscleGroupsByExercise(made.getId()).get(0).getId());
        exercisesDAO.close();

        // Hands the result back to the catalogue, which must then list the new exercise.
        shadowOf(catalogue).receiveResult(next.intent, Activity.RESULT_OK, result);
        // Final copies for use inside the anonymous Callable.
        final ExercisesActivity reloaded = catalogue;
        final int madeId = made.getId();
        assertTrue(TestSupport.settle(new Callable<Boolean>() {
            public Boolean call() {
                boolean listed = false;
                for (Exercise e : shown(reloaded)) {
                    listed |= e.getId() == madeId;
                }
                return listed;
            }
        }));
    }

    /**
     * The type and group picked in dialogs must survive recreate(), which destroys and rebuilds
     * the activity as on rotation, and must be used by the save.
     */
    @Test
    public void pickedTypeAndGroupSurviveRotationAndAreStored() throws Exception {
        ActivityController<CreateExerciseActivity> controller = Robolectric.buildActivity(CreateExerciseActivity.class,
                new Intent(TestSupport.context(), CreateExerciseActivity.class).putExtra(App.EXTRA_MUSCLEGROUP_OBJ, groupById(1))).setup();
        ((EditText) controller.get().findViewById(R.id.editTextName)).setText("Voador");
        controller.get().findViewById(R.id.editTextType).performClick();
        choose("Musculação (Peso, Repetições)");
        controller.get().findViewById(R.id.editTextMusclegroup).performClick();
        // "Costas" replaces the group that came with the extra, and it is stored as id 5.
        choose("Costas");
        // The save runs on the rebuilt instance, so the picks must have been carried across.
        CreateExerciseActivity create = controller.recreate().get();
        create.findViewById(R.id.buttonSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Exercise made = (Exercise) shadowOf(create).getResultIntent().getSerializableExtra(App.EXTRA_EXERCISE_OBJ);
        ExercisesDAO exercisesDAO = new ExercisesDAO(TestSupport.context());
        assertEquals(1, exercisesDAO.getById(made.getId()).getTypeId());
        assertEquals(5, exercisesDAO.getMuscleGroupsByExercise(made.getId()).get(0).getId());
        exercisesDAO.close();
    }

    /**
     * A user's exercise with one history row and one routine link is found by search and edited to
     * a new name and group. It is then deleted together with its history and routine links.
     */
    @Test
    public void userExerciseIsEditedThenDeletedWithHistoryAndRoutineLinks() throws Exception {
        Exercise mine = userExercise("Meu Remador", 1);
        HistoryExercisesDAO historyDAO = new HistoryExercisesDAO(TestSupport.context());
        HistoryExercise history = new HistoryExercise();
        history.setUserId(1);
        history.setExerciseId(mine.getId());
        // A history row for this exercise and user 1.
        historyDAO.insert(history);
        historyDAO.close();
        RoutinesExercisesDAO routinesExercisesDAO = new RoutinesExercisesDAO(TestSupport.context());
        RoutineExercise link = new RoutineExercise();
        link.setRoutinesId(1);
        link.setExercisesId(mine.getId());
        // Links the exercise to routine 1.
        routinesExercisesDAO.insert(link);
        routinesExercisesDAO.close();

        ExercisesActivity catalogue = loaded(Robolectric.buildActivity(ExercisesActivity.class).setup().get());
        SearchView searchView = (SearchView) ((Toolbar) catalogue.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        searchView.setQuery("remador", false);
        TestSupport.settle();
        ((RecyclerView) catalogue.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // A tap on a row of a catalogue opened without extras starts the exercise screen for a
        // result, with the edit request code.
        ShadowActivity.IntentForResult next = shadowOf(catalogue).getNextStartedActivityForResult();
        assertEquals(App.EDIT_EXERCICE_REQUEST, next.requestCode);
        ExerciseActivity screen = open(next.intent);
        // One item is listed, matching the single history row inserted above.
        assertEquals(1, ((UltimateViewAdapter) ((RecyclerView) ((ViewGroup) screen.findViewById(R.id.recycler_view))
                .getChildAt(0)).getAdapter()).getAdapterItemCount());
        // The delete menu item is shown for a user's own exercise.
        assertTrue(deleteItemVisible(screen));

        ((EditText) screen.findViewById(R.id.editTextName)).setText("Meu Remador Baixo");
        screen.findViewById(R.id.editTextMusclegroup).performClick();
        choose("Costas");
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ExercisesDAO exercisesDAO = new ExercisesDAO(TestSupport.context());
        assertEquals("Meu Remador Baixo", exercisesDAO.getById(mine.getId()).getName());
        // After the edit the exercise has exactly one group, so the new group replaced the old one
        // rather than being added to it.
        assertEquals(1, exercisesDAO.getMuscleGroupsByExercise(mine.getId()).size());
        assertEquals(5, exercisesDAO.getMuscleGroupsByExercise(mine.getId()).get(0).getId());

        // Reopened with the exercise as it is stored now, so the delete acts on the edited entity.
        screen = open(new Intent(TestSupport.context(), ExerciseActivity.class)
                .putExtra(App.EXTRA_EXERCISE_OBJ, exercisesDAO.getById(mine.getId())));
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that work posted by the delete runs before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertNull(exercisesDAO.getById(mine.getId()));
        exercisesDAO.close();
        // The history row and the routine link are gone along with the exercise.
        assertEquals(0, historyCount(mine));
        routinesExercisesDAO = new RoutinesExercisesDAO(TestSupport.context());
        assertEquals(0, routinesExercisesDAO.getCount(1, mine.getId()));
        routinesExercisesDAO.close();
    }

    @Test
    public void seededExerciseIsReadOnly() throws Exception {
        ExercisesDAO exercisesDAO = new ExercisesDAO(TestSupport.context());
        ExerciseActivity screen = open(new Intent(TestSupport.context(), ExerciseActivity.class)
                .putExtra(App.EXTRA_EXERCISE_OBJ, exercisesDAO.getById(1)));
        exercisesDAO.close();
        assertFalse(deleteItemVisible(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.buttonSave).getVisibility());
        assertNull(((EditText) screen.findViewById(R.id.editTextName)).getKeyListener());
        // Its group shows as "Peito".
        assertEquals("Peito", ((EditText) screen.findViewById(R.id.editTextMusclegroup)).getText().toString());
    }

    @Test
    public void exerciseWithoutGroupGetsOneBeforeItCanBeSaved() throws Exception {
        Exercise loose = userExercise("Sem Grupo", 0);
        ExerciseActivity screen = open(new Intent(TestSupport.context(), ExerciseActivity.class)
                .putExtra(App.EXTRA_EXERCISE_OBJ, loose));
        ((EditText) screen.findViewById(R.id.editTextMusclegroup)).setText("Costas");
        screen.findViewById(R.id.buttonSave).performClick();
        // The typed "Costas" is refused with an error, and the screen stays open.
        assertNotNull(((TextInputLayout) screen.findViewById(R.id.textInputLayoutMusclegroup)).getError());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.editTextMusclegroup).performClick();
        choose("Costas");
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ExercisesDAO exercisesDAO = new ExercisesDAO(TestSupport.context());
        // The group picked from the dialog, "Costas", is stored as id 5.
        assertEquals(5, exercisesDAO.getMuscleGroupsByExercise(loose.getId()).get(0).getId());
        exercisesDAO.close();
    }

    /**
     * Waits until the list has an adapter with items, then advances the looper 300 ms for delayed
     * posts; the test fails if the list never fills.
     */
    private static ExercisesActivity loaded(final ExercisesActivity activity) throws Exception {
        assertTrue(TestSupport.settle(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        }));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * Copies the adapter's items in display order, so after a search it holds only the filtered
     * ones.
     */
    private static List<Exercise> shown(ExercisesActivity activity) {
        AdapterExercicesList adapter = (AdapterExercicesList) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        List<Exercise> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    /** Binds every row of the list and checks that each shows a picture. */
    private static void assertNoBlankImage(RecyclerView list) {
        // Rows are bound one by one into new holders of view type 0, so rows off screen are
        // checked as well.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            assertNotNull("row " + i, ((ImageView) holder.itemView.findViewById(R.id.imgThumbnail)).getDrawable());
        }
    }

    /**
     * Clicks the views in the order given; a repeated id gives a repeated tap.
     */
    private static void click(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
    }

    /**
     * Finds the item in the latest AlertDialog's list whose toString equals the label and clicks
     * it with a freshly built row view; if none matches, the test fails and names the label.
     */
    private static void choose(String label) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /**
     * Duplicates collapse, so only which ids appear is compared.
     */
    private static Set<Integer> ids(List<Exercise> exercises) {
        Set<Integer> ids = new HashSet<>();
        for (Exercise e : exercises) {
            ids.add(e.getId());
        }
        return ids;
    }

    /**
     * Builds and sets up the exercise screen, then settles before returning it.
     */
    private static ExerciseActivity open(Intent intent) throws Exception {
        ExerciseActivity screen = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        TestSupport.settle();
        return screen;
    }

    /**
     * Reads the delete item's visibility from the toolbar menu.
     */
    private static boolean deleteItemVisible(ExerciseActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible();
    }

    /**
     * All links stored for the routine, in the DAO's order.
     */
    private static List<RoutineExercise> stored(Routine routine) {
        RoutinesExercisesDAO dao = new RoutinesExercisesDAO(TestSupport.context());
        List<RoutineExercise> list = dao.getAllByRoutineId(routine.getId());
        dao.close();
        return list;
    }

    /**
     * The number of rows getAllByExercise returns for the exercise, with 1 as its second argument.
     */
    private static int historyCount(Exercise exercise) {
        HistoryExercisesDAO dao = new HistoryExercisesDAO(TestSupport.context());
        int count = dao.getAllByExercise(exercise.getId(), 1).size();
        dao.close();
        return count;
    }

    private static int exerciseCount() {
        ExercisesDAO dao = new ExercisesDAO(TestSupport.context());
        int count = dao.getAll().size();
        dao.close();
        return count;
    }

    /**
     * Reads a stored group for use as an intent extra.
     */
    private static MuscleGroup groupById(int id) {
        MuscleGroupDAO dao = new MuscleGroupDAO(TestSupport.context());
        MuscleGroup group = dao.getById(id);
        dao.close();
        return group;
    }

    /** A user's own exercise (not local), linked to the group unless groupId is 0. */
    private static Exercise userExercise(String name, int groupId) {
        // The exercise has id 0 before the insert; the group link is written after it, with the id
        // the exercise carries by then.
        ExercisesDAO dao = new ExercisesDAO(TestSupport.context());
        Exercise exercise = new Exercise(0, 0, 1, name, 1, "", 1, false);
        dao.insert(exercise);
        dao.close();
        if (groupId > 0) {
            MuscleGroupExercisesDAO links = new MuscleGroupExercisesDAO(TestSupport.context());
            links.insert(groupId, exercise.getId());
            links.close();
        }
        return exercise;
    }
}
