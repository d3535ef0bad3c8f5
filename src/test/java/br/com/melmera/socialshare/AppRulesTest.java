/*
 * Runs App's rules for the open workout, the demo plan and routine sharing under Robolectric, then
 * reads the results back through the same DAOs that App writes to. The routine helper inserts a
 * routine for user 1, and exercise inserts an exercise plus its link to a routine, so each test
 * builds only the rows it needs. Assertions cover App's kept state (the current workout and its
 * routine), the rows it writes, and the chooser intent it starts.
 */
package br.com.melmera.socialshare;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.MuscleGroupDAO;
import br.com.melmera.socialshare.dao.MuscleGroupExercisesDAO;
import br.com.melmera.socialshare.dao.RoutinesDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.dao.WorkoutDAO;
import br.com.melmera.socialshare.dao.WorkoutPlanDAO;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.entities.Workout;
import br.com.melmera.socialshare.entities.WorkoutPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The App rules that the start, the routines and the workout rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    /**
     * One context is shared by every DAO and every App call in a test, so they all see the same
     * database.
     */
    private final Context context = TestSupport.context();
    /**
     * The id 1 here matches the 1 passed as the routine's second argument and the user id that the
     * tests later query by.
     */
    private final User user = new User(1, "Maria", "maria@mail.example", "x", "", 170, 0, 0, 0, 1);

    /**
     * The routine is built with id 0 and callers then use routine.getId() to look it up again, so
     * the tests depend on insert giving the passed object its new id.
     */
    private Routine routine(String name) {
        Routine routine = new Routine(0, 1, name, 2, 1, 0L, 0L, true);
        new RoutinesDAO(context).insert(routine);
        return routine;
    }

    @Test
    public void startWorkoutKeepsOneOpenWorkoutUntilFinishWorkoutClosesIt() {
        // The user is stored first, because startWorkout and finishWorkout run against the stored
        // user.
        App.setUsuario(context, user);
        Routine routine = routine("Peito");
        Workout workout = App.startWorkout(context, routine);
        assertTrue(workout.getId() > 0);
        assertTrue(App.getRoutineExercises(context).isStart());
        assertEquals(routine.getId(), App.getRoutineExercises(context).getRoutine().getId());
        assertTrue(new RoutinesDAO(context).getById(routine.getId()).getDate() > 0);
        assertEquals(workout.getId(), App.getWorkout(context).getId());
        // A second start while a workout is open returns the same workout id instead of opening
        // another one.
        assertEquals(workout.getId(), App.startWorkout(context, routine).getId());

        // Finishing clears the start flag and the current workout, and it also marks the stored
        // row done with an end date.
        App.finishWorkout(context);
        assertFalse(App.getRoutineExercises(context).isStart());
        assertNull(App.getWorkout(context));
        Workout done = new WorkoutDAO(context).getById(workout.getId());
        assertTrue(done.isDone());
        assertTrue(done.getDateEnd() > 0);
    }

    @Test
    public void demoPlanWhenTheUserHasNoRoutines() {
        // No routine was inserted first, so this call builds the six-routine demo plan instead of
        // importing routines.
        App.createWorkoutPlanDemo(context, user);
        WorkoutPlan plan = App.getWorkoutPlan(context);
        assertEquals("Treino básico", plan.getName());
        assertEquals(plan.getId(), new WorkoutPlanDAO(context).getAll().get(0).getId());
        assertEquals("Treino básico do Forma Perfeita", new WorkoutPlanDAO(context).getById(plan.getId()).getInfo());
        assertEquals(6, new RoutinesDAO(context).getAllByUserIdAndWorkoutPlanId(1, plan.getId()).size());
        // Index 5 relies on getAllByUserId returning the demo routines in their creation order.
        Routine costas = new RoutinesDAO(context).getAllByUserId(1).get(5);
        assertEquals("Costas - Abdômen", costas.getName());
        assertEquals(8, new RoutinesExercisesDAO(context).getAllByRoutineId(costas.getId()).size());
    }

    @Test
    public void importedPlanHoldsTheUsersRoutinesWhenTheyExist() {
        // With two routines already present, the plan wraps exactly these two and adds no demo
        // routines; the user still has only 2 routines in total.
        routine("A");
        routine("B");
        App.createWorkoutPlanDemo(context, user);
        WorkoutPlan plan = App.getWorkoutPlan(context);
        assertEquals("Treino importado", plan.getName());
        assertEquals(1, new WorkoutPlanDAO(context).getAll().size());
        assertEquals(2, new RoutinesDAO(context).getAllByUserIdAndWorkoutPlanId(1, plan.getId()).size());
        assertEquals(2, new RoutinesDAO(context).getAllByUserId(1).size());
    }

    /**
     * The routine must already be inserted so that it has an id; the set is linked to both ids
     * before its own insert.
     */
    private void exercise(int id, String name, int type, Routine routine, RoutineExercise set) {
        new ExercisesDAO(context).insert(new Exercise(id, id, 1, name, 1, "", type, true));
        set.setRoutinesId(routine.getId());
        set.setExercisesId(id);
        new RoutinesExercisesDAO(context).insert(set);
    }

    @Test
    public void shareRoutineTellsEachExerciseByItsType() {
        // Group 1 is linked to exercise 1 only, so the group line appears before the first
        // exercise.
        new MuscleGroupDAO(context).insert(new MuscleGroup(1, "Peito", 1, "", true));
        new MuscleGroupExercisesDAO(context).insert(1, 1);
        Routine routine = routine("Treino A");
        // The argument that holds 45 here prints as "Descanso:  45 s"; for the second exercise it
        // is 0 and prints "Sem descanso", and its 20 in the next slot prints "Duração: 20 min".
        exercise(1, "Supino", App.GROUP_WEIGHT, routine, new RoutineExercise(0, 0, 0, 1, 0f, 4, 0, 45, 0, 0f, 0f, 0, 0, 0, "devagar", 0, 0));
        exercise(2, "Esteira", App.GROUP_CARDIO_DURATION, routine, new RoutineExercise(0, 0, 0, 2, 0f, 0, 0, 0, 20, 0f, 0f, 0, 0, 0, "", 0, 0));
        exercise(3, "Bicicleta", App.GROUP_CARDIO_DISTANCE_SPEED, routine, new RoutineExercise(0, 0, 0, 3, 0f, 0, 0, 30, 0, 5f, 10f, 0, 0, 0, "", 0, 0));

        App.shareRoutine(context, routine);
        // shareRoutine starts a chooser; the actual send intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Rotina Treino A", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The two spaces after "Descanso:" are part of the expected text, so the strings must
        // match exactly.
        assertTrue(text, text.startsWith("Grupo muscular: Peito\nNome: Supino\nSéries: 4\nRepetições: Até a falha\n"
                + "Descanso:  45 s\nObs.: devagar"));
        assertTrue(text, text.contains("Nome: Esteira\nDuração: 20 min\nDescanso: Sem descanso"));
        assertTrue(text, text.contains("Nome: Bicicleta\nDistância: 5.0 km\nVelocidade: 10.0 km/h\nDescanso:  30 s"));
        assertTrue(text, text.endsWith("\n\nCriado com Treino Forte App baixe para Android \nhttps://download.example/app"));
    }
}
