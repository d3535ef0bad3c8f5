/*
 * Data holder for one workout plan: a numeric id and a string uid, the owner as both a numeric
 * userId and a string userUid, a sequence number, name, info, colour, an image string, a local
 * flag, a long date and a list of Routine. The full constructor leaves uid, userUid, sequence and
 * routines unset. date and routines have setters only, so from outside they can be written but not
 * read back.
 */
package br.com.melmera.socialshare.entities;

import java.util.List;

public class WorkoutPlan {

    private int id;
    private String uid;
    /**
     * Together with userId, this is one of two owner references of different types; nothing here
     * keeps the two in step.
     */
    private String userUid;
    private int sequence;
    private int userId;
    private String name;
    private String info;
    private int color;
    private String image;
    /**
     * Only stored and returned here; any meaning it has comes from the code that reads it.
     */
    private boolean local;
    private long date;
    private List<Routine> routines;

    public WorkoutPlan() {
    }

    /**
     * The arguments follow the field order, leaving out uid, userUid and sequence.
     */
    public WorkoutPlan(int id, int userId, String name, String info,
            int color, String image, boolean local, long date) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.info = info;
        this.color = color;
        this.image = image;
        this.local = local;
        this.date = date;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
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

    public void setDate(long date) {
        this.date = date;
    }

    public void setRoutines(List<Routine> routines) {
        this.routines = routines;
    }
}
