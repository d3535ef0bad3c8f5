/*
 * A join record pairing one muscle group id with one exercise id under its own id. Nothing here
 * checks that either side exists or rejects a duplicate pair.
 */
package br.com.melmera.socialshare.entities;

public class MuscleGroupExercise {

    private int id;
    private int muscleGroupId;
    private int exerciseId;

    public MuscleGroupExercise() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMuscleGroupId() {
        return muscleGroupId;
    }

    public void setMuscleGroupId(int muscleGroupId) {
        this.muscleGroupId = muscleGroupId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }
}
