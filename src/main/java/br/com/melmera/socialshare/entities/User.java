/*
 * Data holder for one user: a numeric id and a string uid, name, email, password, a birthday kept
 * as text, height, three float body measurements, a gender code, a photo string and a BDBackup
 * reference. Unlike PushNotification, Resposta and Routine, it does not implement Serializable, so
 * it cannot be put in an Intent or Bundle as a Serializable extra. The long constructor leaves
 * uid, photo and bdBackup null; they are filled through setters.
 */
package br.com.melmera.socialshare.entities;

public class User {

    private int id;
    private String uid;
    private String name;
    private String email;
    private String password;
    /**
     * Kept as text; Util.getAge reads a birthday only in dd/MM/yyyy form and returns 0 for text it
     * cannot parse.
     */
    private String birthday;
    /**
     * An int, while the three measurements after it are floats; no unit is fixed in this class.
     */
    private int height;
    private float weightBone;
    private float wrist;
    private float femur;
    private int gender;
    /**
     * Has a setter but no getter.
     */
    private String photo;
    private BDBackup bdBackup;

    public User() {
    }

    public User(int id, String name, String email, String password, String birthday,
            int height, float weightBone, float wrist, float femur, int gender) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.password = password;
        this.birthday = birthday;
        this.height = height;
        this.weightBone = weightBone;
        this.wrist = wrist;
        this.femur = femur;
        this.gender = gender;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeightBone() {
        return weightBone;
    }

    public void setWeightBone(float weightBone) {
        this.weightBone = weightBone;
    }

    public float getWrist() {
        return wrist;
    }

    public void setWrist(float wrist) {
        this.wrist = wrist;
    }

    public float getFemur() {
        return femur;
    }

    public void setFemur(float femur) {
        this.femur = femur;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public BDBackup getBdBackup() {
        return bdBackup;
    }

    public void setBdBackup(BDBackup bdBackup) {
        this.bdBackup = bdBackup;
    }
}
