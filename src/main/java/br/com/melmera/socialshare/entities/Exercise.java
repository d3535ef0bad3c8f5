/*
 * A Serializable exercise record that holds ids, display data and links to its routine entry,
 * muscle groups and history entries. MuscleGroup and HistoryExercise, which fill its two lists,
 * are Serializable too.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;
import java.util.List;

public class Exercise implements Serializable {

    private int id;
    /**
     * There are three identifiers: int id, String uid and int webId. The eight-argument
     * constructor sets only id and webId, leaving uid and userUid null.
     */
    private String uid;
    private String userUid;
    private int webId;
    private int sequence;
    private int userId;
    private String name;
    private int typeId;
    private String image;
    private int color;
    private boolean local;
    /**
     * Neither constructor sets this field, routineExerciseId or routineExercise. They start at 0
     * or null, and callers fill them through the setters.
     */
    private int countAddedRoutine;
    private int routineExerciseId;
    private RoutineExercise routineExercise;
    /**
     * Both lists are null until set, and the getters hand back the stored reference, not a copy.
     */
    private List<MuscleGroup> muscleGroups;
    private List<HistoryExercise> historyExercises;

    public Exercise() {
    }

    /**
     * The parameter order is color, image, typeId, which differs from the field order. Callers
     * passing positional arguments must follow this signature. The sequence field stays 0.
     */
    public Exercise(int id, int webId, int userId, String name,
            int color, String image, int typeId, boolean local) {
        this.id = id;
        this.webId = webId;
        this.userId = userId;
        this.name = name;
        this.color = color;
        this.image = image;
        this.typeId = typeId;
        this.local = local;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public int getWebId() {
        return webId;
    }

    public void setWebId(int webId) {
        this.webId = webId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getCountAddedRoutine() {
        return countAddedRoutine;
    }

    public void setCountAddedRoutine(int countAddedRoutine) {
        this.countAddedRoutine = countAddedRoutine;
    }

    public int getRoutineExerciseId() {
        return routineExerciseId;
    }

    public void setRoutineExerciseId(int routineExerciseId) {
        this.routineExerciseId = routineExerciseId;
    }

    public RoutineExercise getRoutineExercise() {
        return routineExercise;
    }

    public void setRoutineExercise(RoutineExercise routineExercise) {
        this.routineExercise = routineExercise;
    }

    public List<MuscleGroup> getMuscleGroups() {
        return muscleGroups;
    }

    public void setMuscleGroups(List<MuscleGroup> muscleGroups) {
        this.muscleGroups = muscleGroups;
    }

    public List<HistoryExercise> getHistoryExercises() {
        return historyExercises;
    }

    public void setHistoryExercises(List<HistoryExercise> historyExercises) {
        this.historyExercises = historyExercises;
    }
}
