/*
 * Holds one set of body measurements for a user, with separate left and right fields for the
 * biceps, forearms, thighs and calves. The plain getters and setters accept any int, including
 * negatives, and fields that are never set read as 0.
 */
package br.com.melmera.socialshare.entities;

public class BasicBodyMeasurements {

    private int id;
    private int userId;
    /**
     * Every measurement is an int, so a fractional reading such as 35.5 must be rounded by the
     * caller before it is stored.
     */
    private int chest;
    /**
     * Each limb has a Left and a Right field that are set independently, and nothing here keeps
     * them consistent.
     */
    private int bicepsLeft;
    private int bicepsRight;
    private int forearmsLeft;
    private int forearmsRight;
    private int thighsLeft;
    private int thighsRight;
    private int calfLeft;
    private int calfRight;
    private int waist;
    private int butt;
    /**
     * Notes may be null, which is the default when never set.
     */
    private String notes;
    /**
     * The date is 0 until set, and this class fixes no unit for it.
     */
    private long date;

    public BasicBodyMeasurements() {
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

    public int getChest() {
        return chest;
    }

    public void setChest(int chest) {
        this.chest = chest;
    }

    public int getBicepsLeft() {
        return bicepsLeft;
    }

    public void setBicepsLeft(int bicepsLeft) {
        this.bicepsLeft = bicepsLeft;
    }

    public int getBicepsRight() {
        return bicepsRight;
    }

    public void setBicepsRight(int bicepsRight) {
        this.bicepsRight = bicepsRight;
    }

    public int getForearmsLeft() {
        return forearmsLeft;
    }

    public void setForearmsLeft(int forearmsLeft) {
        this.forearmsLeft = forearmsLeft;
    }

    public int getForearmsRight() {
        return forearmsRight;
    }

    public void setForearmsRight(int forearmsRight) {
        this.forearmsRight = forearmsRight;
    }

    public int getThighsLeft() {
        return thighsLeft;
    }

    public void setThighsLeft(int thighsLeft) {
        this.thighsLeft = thighsLeft;
    }

    public int getThighsRight() {
        return thighsRight;
    }

    public void setThighsRight(int thighsRight) {
        this.thighsRight = thighsRight;
    }

    public int getCalfLeft() {
        return calfLeft;
    }

    public void setCalfLeft(int calfLeft) {
        this.calfLeft = calfLeft;
    }

    public int getCalfRight() {
        return calfRight;
    }

    public void setCalfRight(int calfRight) {
        this.calfRight = calfRight;
    }

    public int getWaist() {
        return waist;
    }

    public void setWaist(int waist) {
        this.waist = waist;
    }

    public int getButt() {
        return butt;
    }

    public void setButt(int butt) {
        this.butt = butt;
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
