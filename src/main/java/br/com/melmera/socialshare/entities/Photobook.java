/*
 * Holds one photobook entry for a user: an image string, a position number, notes and a long date,
 * along with its own id and a display sequence. There is no validation, and unset fields read as 0
 * or null.
 */
package br.com.melmera.socialshare.entities;

public class Photobook {

    private int id;
    private int sequence;
    private int userId;
    /**
     * The image is a plain String, and this class does not check its format.
     */
    private String image;
    /**
     * position and sequence are separate ints, and nothing keeps them related.
     */
    private int position;
    private String notes;
    private long date;

    public Photobook() {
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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
