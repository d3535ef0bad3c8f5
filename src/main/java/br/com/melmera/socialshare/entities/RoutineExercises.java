/*
 * Tracks the live state of running a Routine: whether it has started, the current set number,
 * start and finish timestamps, and whether a rest period is active and since when. setStart stamps
 * the start or finish time from System.currentTimeMillis. The rest flag and the rest start time
 * are kept in step by their setters.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class RoutineExercises implements Serializable {

    private Routine routine;

    private boolean start;
    private int set;

    private long dateStart;
    private long dateFinish;

    private boolean rest;
    private long restStart;

    public Routine getRoutine() {
        return routine;
    }

    public void setRoutine(Routine routine) {
        this.routine = routine;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;

        // Starting does not clear dateFinish or rest, so a restarted run keeps its old finish time
        // until it is stopped again. Stopping clears both rest fields.
        if (start) {
            this.dateStart = System.currentTimeMillis();
        } else {
            this.rest = false;
            this.restStart = 0;

            this.dateFinish = System.currentTimeMillis();
        }
    }

    /**
     * Ignores its argument and only resets set to 1, so moving to another exercise restarts the
     * set count.
     */
    public void setExercise(Exercise exercise) {
        this.set = 1;
    }

    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
    }

    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getDateFinish() {
        return dateFinish;
    }

    public void setDateFinish(long dateFinish) {
        this.dateFinish = dateFinish;
    }

    public boolean isRest() {
        // rest is reported only while started; before a start it reads false even if setRest(true)
        // was called.
        if (this.isStart()) {
            return rest;
        }

        return false;
    }

    public void setRest(boolean rest) {
        if (!rest) this.restStart = 0;

        this.rest = rest;
    }

    public long getRestStart() {
        return restStart;
    }

    public void setRestStart(long restStart) {
        // A positive time turns rest on, but 0 or a negative value leaves rest unchanged; only
        // setRest(false) zeroes restStart.
        if (restStart > 0) this.rest = true;

        this.restStart = restStart;
    }
}
