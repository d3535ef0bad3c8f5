/*
 * Serializable data holder for one routine: owner id, name, weekday, a time and a date as longs, a
 * colour int, alert and running flags, a sequence number and a list of RoutineExercise. The full
 * constructor fills everything except sequence, running and the exercise list, which are set
 * afterwards through setters. The list has a setter but no getter, so from outside it can be
 * written but not read back.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;
import java.util.List;

public class Routine implements Serializable {

    private int id;
    /**
     * Neither constructor sets it, so it stays 0 until setSequence is called.
     */
    private int sequence;
    private int userId;
    private String name;
    private int weekday;
    private long time;
    private long date;
    private int color;
    private boolean alert;
    private boolean running;
    /**
     * Holds the caller's list reference as given; for the routine to serialize, this list and its
     * elements must be serializable as well.
     */
    private List<RoutineExercise> routineExercises;

    public Routine() {
    }

    /**
     * The argument order differs from the field order: color comes before time and date here.
     */
    public Routine(int id, int userId, String name, int weekday,
            int color, long time, long date, boolean alert) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.weekday = weekday;
        this.color = color;
        this.time = time;
        this.date = date;
        this.alert = alert;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setRoutineExercises(List<RoutineExercise> routineExercises) {
        this.routineExercises = routineExercises;
    }
}
