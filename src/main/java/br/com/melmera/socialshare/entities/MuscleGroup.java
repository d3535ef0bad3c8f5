/*
 * A Serializable muscle group with an id, display order, name, color, image and a local flag,
 * exposed through plain getters and setters.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class MuscleGroup implements Serializable {

    private int id;
    private int sequence;
    private String name;
    private int color;
    private String image;
    /**
     * Like Exercise, a group carries a boolean local flag that is set through the constructor or
     * setLocal.
     */
    private boolean local;

    public MuscleGroup() {
    }

    /**
     * The constructor does not set sequence, which stays 0 until setSequence is called.
     */
    public MuscleGroup(int id, String name, int color, String image, boolean local) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.image = image;
        this.local = local;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
