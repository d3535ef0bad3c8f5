/*
 * Holds one measurement record for a user as a plain Serializable bean. It stores an id, a user id
 * and a date, then age, weight, height and notes. It also stores results such as body density, fat
 * percentage, muscle and fat, plus two goal values. Seven skinfold sites each have three readings
 * and a fourth "m" value. Every field is read and written through its own getter and setter, with
 * no validation or computation, so nothing here derives the results or the "m" values from the
 * readings. All fields are primitives or a String, so the whole object can go through Java
 * serialization.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

/**
 * No constructor is declared, so only the implicit no-argument one exists. A new instance has zero
 * ids, age, weight, height and date, a null notes string, and 0.0 in every double.
 */
public class BasicBodyPollock implements Serializable {

    /**
     * id is an int while userId is a long, so copying a userId into an int field or variable needs
     * a narrowing cast.
     */
    private int id;
    private long userId;

    private int age;

    private float weight;

    private int height;

    /**
     * notes starts null, not empty, and getNotes returns null until setNotes is called.
     */
    private String notes;

    /**
     * date is a raw long with no unit or conversion applied here; it is stored and returned
     * exactly as set.
     */
    private long date;

    /**
     * Both start at 0.0 and change only through their setters, so a stored 0.0 cannot be told
     * apart from a value that was never filled in.
     */
    private double bodyDensity = 0.0; // densidade corporal
    private double fatPercentage = 0.0; // percentual de gordura

    /**
     * These are plain stored values. Nothing in this class keeps muscle, fat, weight and
     * fatPercentage consistent with each other, so setting one never updates another.
     */
    private double muscle = 0.0;

    private double fat = 0.0;

    /**
     * maximumWeight and weightLossGoals are doubles while weight is a float, so arithmetic that
     * mixes them promotes weight to double.
     */
    private double maximumWeight = 0.0;

    private double weightLossGoals = 0.0;

    /**
     * Each skinfold site has the same layout: readings _1, _2 and _3 and a separate _m field. The
     * _m field is an independent double, and setting the three readings leaves it untouched. With
     * readings 10.0, 12.0 and 11.0, _m still reads 0.0 until its own setter is called.
     */
    private double d1_1_subescapular = 0.0;
    private double d1_2_subescapular = 0.0;
    private double d1_3_subescapular = 0.0;
    private double d1_m_subescapular = 0.0;

    private double d2_1_triceps = 0.0;
    private double d2_2_triceps = 0.0;
    private double d2_3_triceps = 0.0;
    private double d2_m_triceps = 0.0;

    private double d3_1_chest = 0.0;
    private double d3_2_chest = 0.0;
    private double d3_3_chest = 0.0;
    private double d3_m_chest = 0.0;

    private double d4_1_axillary = 0.0;
    private double d4_2_axillary = 0.0;
    private double d4_3_axillary = 0.0;
    private double d4_m_axillary = 0.0;

    private double d5_1_supra_iliac = 0.0;
    private double d5_2_supra_iliac = 0.0;
    private double d5_3_supra_iliac = 0.0;
    private double d5_m_supra_iliac = 0.0;

    private double d6_1_abdominal = 0.0;
    private double d6_2_abdominal = 0.0;
    private double d6_3_abdominal = 0.0;
    private double d6_m_abdominal = 0.0;

    private double d7_1_femoral = 0.0;
    private double d7_2_femoral = 0.0;
    private double d7_3_femoral = 0.0;
    private double d7_m_femoral = 0.0;

    /**
     * fatPercentageGoals is an int while fatPercentage is a double, so a caller holding a
     * fractional goal must convert it first; (int) 12.5 stores 12.
     */
    private int fatPercentageGoals = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * weight is a float, so a double value from elsewhere (for example maximumWeight) needs an
     * explicit cast before it can be passed to setWeight, and that cast can drop precision.
     */
    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Accepts null and stores the value as given.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getBodyDensity() {
        return bodyDensity;
    }

    public void setBodyDensity(double bodyDensity) {
        this.bodyDensity = bodyDensity;
    }

    public double getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(double fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getMaximumWeight() {
        return maximumWeight;
    }

    public void setMaximumWeight(double maximumWeight) {
        this.maximumWeight = maximumWeight;
    }

    public double getWeightLossGoals() {
        return weightLossGoals;
    }

    public void setWeightLossGoals(double weightLossGoals) {
        this.weightLossGoals = weightLossGoals;
    }

    public double getD1_1_subescapular() {
        return d1_1_subescapular;
    }

    public void setD1_1_subescapular(double d1_1_subescapular) {
        this.d1_1_subescapular = d1_1_subescapular;
    }

    public double getD1_2_subescapular() {
        return d1_2_subescapular;
    }

    public void setD1_2_subescapular(double d1_2_subescapular) {
        this.d1_2_subescapular = d1_2_subescapular;
    }

    public double getD1_3_subescapular() {
        return d1_3_subescapular;
    }

    public void setD1_3_subescapular(double d1_3_subescapular) {
        this.d1_3_subescapular = d1_3_subescapular;
    }

    public double getD1_m_subescapular() {
        return d1_m_subescapular;
    }

    /**
     * Overwrites only the stored _m value; it does not recompute it from the three readings or
     * check it against them.
     */
    public void setD1_m_subescapular(double d1_m_subescapular) {
        this.d1_m_subescapular = d1_m_subescapular;
    }

    public double getD2_1_triceps() {
        return d2_1_triceps;
    }

    public void setD2_1_triceps(double d2_1_triceps) {
        this.d2_1_triceps = d2_1_triceps;
    }

    public double getD2_2_triceps() {
        return d2_2_triceps;
    }

    public void setD2_2_triceps(double d2_2_triceps) {
        this.d2_2_triceps = d2_2_triceps;
    }

    public double getD2_3_triceps() {
        return d2_3_triceps;
    }

    public void setD2_3_triceps(double d2_3_triceps) {
        this.d2_3_triceps = d2_3_triceps;
    }

    public double getD2_m_triceps() {
        return d2_m_triceps;
    }

    public void setD2_m_triceps(double d2_m_triceps) {
        this.d2_m_triceps = d2_m_triceps;
    }

    public double getD3_1_chest() {
        return d3_1_chest;
    }

    public void setD3_1_chest(double d3_1_chest) {
        this.d3_1_chest = d3_1_chest;
    }

    public double getD3_2_chest() {
        return d3_2_chest;
    }

    public void setD3_2_chest(double d3_2_chest) {
        this.d3_2_chest = d3_2_chest;
    }

    public double getD3_3_chest() {
        return d3_3_chest;
    }

    public void setD3_3_chest(double d3_3_chest) {
        this.d3_3_chest = d3_3_chest;
    }

    public double getD3_m_chest() {
        return d3_m_chest;
    }

    public void setD3_m_chest(double d3_m_chest) {
        this.d3_m_chest = d3_m_chest;
    }

    public double getD4_1_axillary() {
        return d4_1_axillary;
    }

    public void setD4_1_axillary(double d4_1_axillary) {
        this.d4_1_axillary = d4_1_axillary;
    }

    public double getD4_2_axillary() {
        return d4_2_axillary;
    }

    public void setD4_2_axillary(double d4_2_axillary) {
        this.d4_2_axillary = d4_2_axillary;
    }

    public double getD4_3_axillary() {
        return d4_3_axillary;
    }

    public void setD4_3_axillary(double d4_3_axillary) {
        this.d4_3_axillary = d4_3_axillary;
    }

    public double getD4_m_axillary() {
        return d4_m_axillary;
    }

    public void setD4_m_axillary(double d4_m_axillary) {
        this.d4_m_axillary = d4_m_axillary;
    }

    public double getD5_1_supra_iliac() {
        return d5_1_supra_iliac;
    }

    public void setD5_1_supra_iliac(double d5_1_supra_iliac) {
        this.d5_1_supra_iliac = d5_1_supra_iliac;
    }

    public double getD5_2_supra_iliac() {
        return d5_2_supra_iliac;
    }

    public void setD5_2_supra_iliac(double d5_2_supra_iliac) {
        this.d5_2_supra_iliac = d5_2_supra_iliac;
    }

    public double getD5_3_supra_iliac() {
        return d5_3_supra_iliac;
    }

    public void setD5_3_supra_iliac(double d5_3_supra_iliac) {
        this.d5_3_supra_iliac = d5_3_supra_iliac;
    }

    public double getD5_m_supra_iliac() {
        return d5_m_supra_iliac;
    }

    public void setD5_m_supra_iliac(double d5_m_supra_iliac) {
        this.d5_m_supra_iliac = d5_m_supra_iliac;
    }

    public double getD6_1_abdominal() {
        return d6_1_abdominal;
    }

    public void setD6_1_abdominal(double d6_1_abdominal) {
        this.d6_1_abdominal = d6_1_abdominal;
    }

    public double getD6_2_abdominal() {
        return d6_2_abdominal;
    }

    public void setD6_2_abdominal(double d6_2_abdominal) {
        this.d6_2_abdominal = d6_2_abdominal;
    }

    public double getD6_3_abdominal() {
        return d6_3_abdominal;
    }

    public void setD6_3_abdominal(double d6_3_abdominal) {
        this.d6_3_abdominal = d6_3_abdominal;
    }

    public double getD6_m_abdominal() {
        return d6_m_abdominal;
    }

    public void setD6_m_abdominal(double d6_m_abdominal) {
        this.d6_m_abdominal = d6_m_abdominal;
    }

    public double getD7_1_femoral() {
        return d7_1_femoral;
    }

    public void setD7_1_femoral(double d7_1_femoral) {
        this.d7_1_femoral = d7_1_femoral;
    }

    public double getD7_2_femoral() {
        return d7_2_femoral;
    }

    public void setD7_2_femoral(double d7_2_femoral) {
        this.d7_2_femoral = d7_2_femoral;
    }

    public double getD7_3_femoral() {
        return d7_3_femoral;
    }

    public void setD7_3_femoral(double d7_3_femoral) {
        this.d7_3_femoral = d7_3_femoral;
    }

    public double getD7_m_femoral() {
        return d7_m_femoral;
    }

    public void setD7_m_femoral(double d7_m_femoral) {
        this.d7_m_femoral = d7_m_femoral;
    }

    /**
     * height is an int, so a fractional height must be converted by the caller before setHeight;
     * (int) 175.6 stores 175.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFatPercentageGoals() {
        return fatPercentageGoals;
    }

    public void setFatPercentageGoals(int fatPercentageGoals) {
        this.fatPercentageGoals = fatPercentageGoals;
    }
}
