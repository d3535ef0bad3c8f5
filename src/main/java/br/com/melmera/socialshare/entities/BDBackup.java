/*
 * Gathers everything written to a full local backup in one object. It holds a date and an app
 * version, a fixed OS tag and the schema version, and one list per stored entity type. appOS and
 * dbVersion have no setters, so a freshly built instance carries "android" and the current
 * DatabaseHelper.DATABASE_VERSION. Every list is null until its setter runs.
 */
package br.com.melmera.socialshare.entities;

import br.com.melmera.socialshare.dao.DatabaseHelper;

import java.util.List;

public class BDBackup {

    /**
     * The date is a long and stays 0 until setDate is called. Its unit is not fixed by this class.
     */
    private long date;
    private int appVersion;
    /**
     * This tag has no setter, so only its initializer gives it a value here.
     */
    private String appOS = "android";
    /**
     * The value is read from DatabaseHelper.DATABASE_VERSION when the object is constructed, so
     * each backup records the schema version current at that moment.
     */
    private int dbVersion = DatabaseHelper.DATABASE_VERSION;
    /**
     * The setters store the caller's list reference, and the getters return it unchanged. Changes
     * made to the list after setting it show up in the backup.
     */
    private List<User> userList;
    private List<Exercise> exerciseList;
    private List<MuscleGroup> muscleGroupList;
    private List<MuscleGroupExercise> muscleGroupExerciseList;
    private List<Routine> routineList;
    private List<RoutineExercise> routineExerciseList;
    private List<WorkoutPlan> workoutPlanList;
    private List<Workout> workoutList;
    private List<WorkoutPlanRoutine> workoutPlanRoutineList;
    private List<BasicBodyData> basicBodyDataList;
    private List<BasicBodyMeasurements> basicBodyMeasurementsList;
    private List<Photobook> photobookList;
    private List<HistoryExercise> historyExerciseList;

    /**
     * The no-arg constructor leaves date and appVersion at 0 and all thirteen lists null.
     */
    public BDBackup() {
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppOS() {
        return appOS;
    }

    /**
     * There is only a getter, so the version read on construction cannot be changed through this
     * class.
     */
    public int getDbVersion() {
        return dbVersion;
    }

    public List<User> getUserList() {
        return userList;
    }

    /**
     * A null argument is stored as is, with no replacement by an empty list.
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public List<Exercise> getExerciseList() {
        return exerciseList;
    }

    public void setExerciseList(List<Exercise> exerciseList) {
        this.exerciseList = exerciseList;
    }

    public List<MuscleGroup> getMuscleGroupList() {
        return muscleGroupList;
    }

    public void setMuscleGroupList(List<MuscleGroup> muscleGroupList) {
        this.muscleGroupList = muscleGroupList;
    }

    public List<MuscleGroupExercise> getMuscleGroupExerciseList() {
        return muscleGroupExerciseList;
    }

    public void setMuscleGroupExerciseList(List<MuscleGroupExercise> muscleGroupExerciseList) {
        this.muscleGroupExerciseList = muscleGroupExerciseList;
    }

    public List<Routine> getRoutineList() {
        return routineList;
    }

    public void setRoutineList(List<Routine> routineList) {
        this.routineList = routineList;
    }

    public List<RoutineExercise> getRoutineExerciseList() {
        return routineExerciseList;
    }

    public void setRoutineExerciseList(List<RoutineExercise> routineExerciseList) {
        this.routineExerciseList = routineExerciseList;
    }

    public List<WorkoutPlan> getWorkoutPlanList() {
        return workoutPlanList;
    }

    public void setWorkoutPlanList(List<WorkoutPlan> workoutPlanList) {
        this.workoutPlanList = workoutPlanList;
    }

    public List<Workout> getWorkoutList() {
        return workoutList;
    }

    public void setWorkoutList(List<Workout> workoutList) {
        this.workoutList = workoutList;
    }

    public List<WorkoutPlanRoutine> getWorkoutPlanRoutineList() {
        return workoutPlanRoutineList;
    }

    public void setWorkoutPlanRoutineList(List<WorkoutPlanRoutine> workoutPlanRoutineList) {
        this.workoutPlanRoutineList = workoutPlanRoutineList;
    }

    public List<BasicBodyData> getBasicBodyDataList() {
        return basicBodyDataList;
    }

    public void setBasicBodyDataList(List<BasicBodyData> basicBodyDataList) {
        this.basicBodyDataList = basicBodyDataList;
    }

    public List<BasicBodyMeasurements> getBasicBodyMeasurementsList() {
        return basicBodyMeasurementsList;
    }

    public void setBasicBodyMeasurementsList(List<BasicBodyMeasurements> basicBodyMeasurementsList) {
        this.basicBodyMeasurementsList = basicBodyMeasurementsList;
    }

    public List<Photobook> getPhotobookList() {
        return photobookList;
    }

    public void setPhotobookList(List<Photobook> photobookList) {
        this.photobookList = photobookList;
    }

    public List<HistoryExercise> getHistoryExerciseList() {
        return historyExerciseList;
    }

    public void setHistoryExerciseList(List<HistoryExercise> historyExerciseList) {
        this.historyExerciseList = historyExerciseList;
    }
}
