/*
 * Describes a kind of exercise as a Serializable bean: an id, a name, five flags named weight,
 * reps, duration, distance and speed, and a local flag. The five flags share names with value
 * fields of RoutineExercise, but nothing here links the two; they are only stored and returned.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class Type implements Serializable {

    private int id;
    private String name;

    private boolean weight;
    private boolean reps;
    private boolean duration;
    private boolean distance;
    private boolean speed;

    /**
     * Default each local or outside
     */
    private boolean local;

    /**
     * Leaves name null and every flag false until setters are called.
     */
    public Type() {

    }

    /**
     * Takes all eight values in declaration order. The six booleans are positional, so swapping
     * two of them compiles but stores the wrong flags.
     */
    public Type(
            int id,
            String name,
            boolean weight,
            boolean reps,
            boolean duration,
            boolean distance,
            boolean speed,
            boolean local)
    {
        this.id = id;
        this.name = name;
        this.weight = weight;
        this.reps = reps;
        this.duration = duration;
        this.distance = distance;
        this.speed = speed;
        this.local = local;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isWeight() {
        return weight;
    }

    public void setWeight(boolean weight) {
        this.weight = weight;
    }

    public boolean isReps() {
        return reps;
    }

    public void setReps(boolean reps) {
        this.reps = reps;
    }

    public boolean isDuration() {
        return duration;
    }

    public void setDuration(boolean duration) {
        this.duration = duration;
    }

    public boolean isDistance() {
        return distance;
    }

    public void setDistance(boolean distance) {
        this.distance = distance;
    }

    public boolean isSpeed() {
        return speed;
    }

    public void setSpeed(boolean speed) {
        this.speed = speed;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
