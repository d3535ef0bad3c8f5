/*
 * Link record that holds its own id plus one workout plan id and one routine id, so each instance
 * relates exactly one plan to one routine; the ids are plain ints with no check that either one
 * exists.
 */
package br.com.melmera.socialshare.entities;

public class WorkoutPlanRoutine {

    private int id;
    private int workoutPlanId;
    private int routinesId;

    public WorkoutPlanRoutine() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWorkoutPlanId() {
        return workoutPlanId;
    }

    public void setWorkoutPlanId(int workoutPlanId) {
        this.workoutPlanId = workoutPlanId;
    }

    public int getRoutinesId() {
        return routinesId;
    }

    public void setRoutinesId(int routinesId) {
        this.routinesId = routinesId;
    }
}
