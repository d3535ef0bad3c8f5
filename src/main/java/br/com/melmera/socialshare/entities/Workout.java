/*
 * Data holder for one workout session: owner id, weekday, start and end times as longs, a done
 * flag, the calendar day, month and year as separate ints, and a list of HistoryExercise entries.
 * It has only getters and setters, and nothing here keeps day, month and year in step with
 * dateStart, so any code that sets one must set the others itself.
 */
package br.com.melmera.socialshare.entities;

import java.util.List;

public class Workout {

    private int id;
    private int userId;
    private int weekday;
    private long dateStart;
    private long dateEnd;
    private boolean done;
    private int day;
    /**
     * No range is enforced; Util.timeStampToArrayddMMyyyyHHmm gives months 1-12, so a value taken
     * from it is one-based, unlike Calendar.MONTH.
     */
    private int month;
    private int year;
    /**
     * Null until setHistoryExercises is called; the getter returns the stored reference itself.
     */
    private List<HistoryExercise> historyExercises;

    public Workout() {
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

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<HistoryExercise> getHistoryExercises() {
        return historyExercises;
    }

    public void setHistoryExercises(List<HistoryExercise> historyExercises) {
        this.historyExercises = historyExercises;
    }
}
