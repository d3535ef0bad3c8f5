/*
 * Holds one exercise entry of a routine as a Serializable bean. It keeps the routine and exercise
 * ids, a sequence number, and the weight, sets, reps, rest, duration, distance and speed values.
 * It also keeps three int fields (pump, difficulty and injures), notes, and two ids named for the
 * next and previous superset entry. It carries both an exercisesId and an optional Exercise
 * object, which are set independently; nothing here keeps them in step. Values are stored exactly
 * as passed, with no checks on ranges or links.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class RoutineExercise implements Serializable {

    private int id;
    private int routinesId;
    private int exercisesId;
    private int sequence;
    private float weight;
    private int reps;
    private int rest;
    private int sets;
    private int duration;
    private float distance;
    private float speed;
    private int pump;
    private int difficulty;
    private int injures;
    private String notes;
    /**
     * Both superset ids are plain ints. Nothing here resolves them to other entries, and they read
     * 0 when never set.
     */
    private int superSetsNextId;
    private int superSetsPreviusId;

    /**
     * Neither constructor sets this, so it stays null until setExercise is called. Calling
     * getExercise().getName() right after construction throws NullPointerException.
     */
    private Exercise exercise;

    /**
     * Leaves every number at 0 and both notes and exercise null; the fields are then filled
     * through setters.
     */
    public RoutineExercise() {

    }

    /**
     * The parameters run weight, sets, reps, rest, which differs from the field order weight,
     * reps, rest, sets. Because all three are ints, passing arguments in field order compiles but
     * swaps them. For example, passing 20f, 3, 12, 60 in those positions stores weight 20, sets 3,
     * reps 12 and rest 60.
     */
    public RoutineExercise(int id, int routinesId, int exercisesId, int sequence, float weight, int sets, int reps, int rest,
                           int duration, float distance, float speed, int pump, int difficulty, int injures, String notes,
                           int superSetsNextId, int superSetsPreviusId) {
        this.id = id;
        this.routinesId = routinesId;
        this.exercisesId = exercisesId;
        this.sequence = sequence;
        this.weight = weight;
        this.reps = reps;
        this.rest = rest;
        this.sets = sets;
        this.duration = duration;
        this.distance = distance;
        this.speed = speed;
        this.pump = pump;
        this.difficulty = difficulty;
        this.injures = injures;
        this.notes = notes;
        this.superSetsNextId = superSetsNextId;
        this.superSetsPreviusId = superSetsPreviusId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoutinesId() {
        return routinesId;
    }

    public void setRoutinesId(int routinesId) {
        this.routinesId = routinesId;
    }

    public int getExercisesId() {
        return exercisesId;
    }

    public void setExercisesId(int exercisesId) {
        this.exercisesId = exercisesId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getReps() {
        return reps;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getPump() {
        return pump;
    }

    public void setPump(int pump) {
        this.pump = pump;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getInjures() {
        return injures;
    }

    public void setInjures(int injures) {
        this.injures = injures;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getRest() {
        return rest;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public int getSuperSetsNextId() {
        return superSetsNextId;
    }

    public void setSuperSetsNextId(int superSetsNextId) {
        this.superSetsNextId = superSetsNextId;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public int getSuperSetsPreviusId() {
        return superSetsPreviusId;
    }

    public void setSuperSetsPreviusId(int superSetsPreviusId) {
        this.superSetsPreviusId = superSetsPreviusId;
    }
}
