/*
 * A Serializable record of one logged exercise set. It stores the ids of the user, workout,
 * routine, exercise, routine entry and group, together with copies of their names, the performance
 * figures and a date. The class keeps no link between these copies and their sources, and it does
 * not keep the long date in step with the separate day, month and year fields.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class HistoryExercise implements Serializable {

    private int id;
    private int userId;
    /**
     * The name is stored next to userId. Nothing here checks that the two still match.
     */
    private String userName;
    private int workoutId;
    private int routineId;
    /**
     * Like userName, the routine, exercise and group names are copied values, so renaming the
     * source leaves old records unchanged.
     */
    private String routineName;
    private int exerciseId;
    private int routineExerciseId;
    private String exerciseName;
    private int groupId;
    private String groupName;
    private String notes;
    /**
     * weight, distance and speed are floats, while reps, set and duration are ints. No unit or
     * range is enforced.
     */
    private float weight;
    private int reps;
    /**
     * The field named set only holds the set number, and setSet writes it.
     */
    private int set;
    private int duration;
    private float distance;
    private float speed;
    /**
     * pump, difficulty and injuries accept any int, and no scale is checked by this class.
     */
    private int pump;
    private int difficulty;
    private int injuries;
    /**
     * setDate does not update day, month or year, so callers must set all four if they rely on
     * both forms.
     */
    private long date;
    private int day;
    private int month;
    private int year;
    /**
     * The string is stored raw and is never parsed or validated here.
     */
    private String jsonData;

    public HistoryExercise() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }

    public int getRoutineId() {
        return routineId;
    }

    public void setRoutineId(int routineId) {
        this.routineId = routineId;
    }

    public String getRoutineName() {
        return routineName;
    }

    public void setRoutineName(String routineName) {
        this.routineName = routineName;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getRoutineExerciseId() {
        return routineExerciseId;
    }

    public void setRoutineExerciseId(int routineExerciseId) {
        this.routineExerciseId = routineExerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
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

    public int getInjuries() {
        return injuries;
    }

    public void setInjuries(int injuries) {
        this.injuries = injuries;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
