/*
 * Stores system preferences as a Serializable bean. A createRoutine flag and the audio and
 * vibration notification flags start true, and six tutorial-prefixed flags start false. Each flag
 * has a plain getter and setter, and resetTutorial is the only method that changes several flags
 * at once.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class ConfiguracaoSistema implements Serializable {

    // tutorial
    private boolean createRoutine = true;

    /**
     * Both notification flags default to true, and resetTutorial does not touch them.
     */
    private boolean notificacaoAudio = true;
    private boolean notificacaoVibrar = true;

    /**
     * All six start false, so a fresh instance and one just after resetTutorial hold the same
     * tutorial state.
     */
    private boolean tutorialCreateRoutine = false;
    private boolean tutorialRemoveNotification = false;
    private boolean tutorialAddExercise = false;
    private boolean tutorialNewExercise = false;
    private boolean tutorialBodyData = false;
    private boolean tutorialBodyMeasurement = false;

    public ConfiguracaoSistema() {}

    /**
     * Sets exactly the six tutorial-prefixed flags to false. createRoutine is declared under the
     * tutorial comment but is not reset here, so if it was set false earlier it stays false
     * afterwards. Both notification flags also keep their values.
     */
    public void resetTutorial() {
        this.tutorialCreateRoutine = false;
        this.tutorialRemoveNotification = false;
        this.tutorialAddExercise = false;
        this.tutorialNewExercise = false;
        this.tutorialBodyData = false;
        this.tutorialBodyMeasurement = false;
    }

    /**
     * Starts true, unlike the tutorial-prefixed flags, and resetTutorial leaves it alone.
     */
    public boolean isCreateRoutine() {
        return createRoutine;
    }

    public void setCreateRoutine(boolean createRoutine) {
        this.createRoutine = createRoutine;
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

    public boolean isTutorialCreateRoutine() {
        return tutorialCreateRoutine;
    }

    public void setTutorialCreateRoutine(boolean tutorialCreateRoutine) {
        this.tutorialCreateRoutine = tutorialCreateRoutine;
    }

    public boolean isTutorialRemoveNotification() {
        return tutorialRemoveNotification;
    }

    public void setTutorialRemoveNotification(boolean tutorialRemoveNotification) {
        this.tutorialRemoveNotification = tutorialRemoveNotification;
    }

    public boolean isTutorialAddExercise() {
        return tutorialAddExercise;
    }

    public void setTutorialAddExercise(boolean tutorialAddExercise) {
        this.tutorialAddExercise = tutorialAddExercise;
    }

    public boolean isTutorialNewExercise() {
        return tutorialNewExercise;
    }

    public void setTutorialNewExercise(boolean tutorialNewExercise) {
        this.tutorialNewExercise = tutorialNewExercise;
    }

    public boolean isTutorialBodyData() {
        return tutorialBodyData;
    }

    public void setTutorialBodyData(boolean tutorialBodyData) {
        this.tutorialBodyData = tutorialBodyData;
    }

    public boolean isTutorialBodyMeasurement() {
        return tutorialBodyMeasurement;
    }

    public void setTutorialBodyMeasurement(boolean tutorialBodyMeasurement) {
        this.tutorialBodyMeasurement = tutorialBodyMeasurement;
    }
}
