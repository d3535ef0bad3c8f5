/*
 * Holds one body-composition entry for a user: weight, fat, water and muscle as floats, plus notes
 * and a long date. The getters and setters do no validation, and unset fields read as 0 or null.
 */
package br.com.melmera.socialshare.entities;

public class BasicBodyData {

    private int id;
    private int userId;
    /**
     * The four metrics are floats, so fractional values such as 72.5 keep their decimals, unlike
     * the int fields of BasicBodyMeasurements.
     */
    private float weight;
    private float fat;
    private float water;
    private float muscle;
    private String notes;
    /**
     * The date stays 0 until set, and its unit is not defined here.
     */
    private long date;

    public BasicBodyData() {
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

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
