/*
 * Stores a small set of user preferences as a Serializable bean. A backup flag and the audio and
 * vibration notification flags start true, and three tutorial flags start false.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class Config implements Serializable {
    /**
     * These default to true, so a new Config has backup and both notification options on until a
     * setter turns them off.
     */
    private boolean backupInfo = true;
    private boolean notificacaoAudio = true;
    private boolean notificacaoVibrar = true;

    private boolean tutorialActionbarExercises = false;
    private boolean tutorialFabAddRoutine = false;
    private boolean tutorialFabAddExercise = false;

    public Config() {}

    /**
     * Clears only the three tutorial flags back to their starting false. backupInfo and both
     * notification flags keep whatever value they had, so calling this on a fresh instance changes
     * nothing.
     */
    public void resetTutorial() {
        this.tutorialActionbarExercises = false;
        this.tutorialFabAddRoutine = false;
        this.tutorialFabAddExercise = false;
    }

    public boolean isNotificacaoAudio() {
        return notificacaoAudio;
    }

    public void setNotificacaoAudio(boolean notificacaoAudio) {
        this.notificacaoAudio = notificacaoAudio;
    }

    public boolean isNotificacaoVibrar() {
        return notificacaoVibrar;
    }

    public void setNotificacaoVibrar(boolean notificacaoVibrar) {
        this.notificacaoVibrar = notificacaoVibrar;
    }

    public boolean isTutorialActionbarExercises() {
        return tutorialActionbarExercises;
    }

    public void setTutorialActionbarExercises(boolean tutorialActionbarExercises) {
        this.tutorialActionbarExercises = tutorialActionbarExercises;
    }

    public boolean isTutorialFabAddRoutine() {
        return tutorialFabAddRoutine;
    }

    public void setTutorialFabAddRoutine(boolean tutorialFabAddRoutine) {
        this.tutorialFabAddRoutine = tutorialFabAddRoutine;
    }

    public boolean isTutorialFabAddExercise() {
        return tutorialFabAddExercise;
    }

    public void setTutorialFabAddExercise(boolean tutorialFabAddExercise) {
        this.tutorialFabAddExercise = tutorialFabAddExercise;
    }

    public boolean isBackupInfo() {
        return backupInfo;
    }

    public void setBackupInfo(boolean backupInfo) {
        this.backupInfo = backupInfo;
    }
}
