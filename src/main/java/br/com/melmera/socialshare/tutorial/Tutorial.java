/*
 * Each hint reads the system configuration through App, returns at once if its flag is already
 * set, and otherwise sets the flag and saves the configuration back before it touches any view.
 * Only then does it animate the target and show a Snackbar.
 */
package br.com.melmera.socialshare.tutorial;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.ConfiguracaoSistema;

/** First-use hints, each shown once; ConfiguracaoSistema remembers which were shown. */
public class Tutorial {

    /** Pulses target and shows, from anchor, how to create an exercise. */
    public static void newExercise(Activity activity, final View target, View anchor) {
        ConfiguracaoSistema configuracao = App.getConfiguracaoSistema(activity);
        // Returns before animating anything when the flag is already true, so the hint shows only
        // while the flag is false.
        if (configuracao.isTutorialNewExercise()) return;
        // The flag is saved before the hint is shown, so leaving the screen while the hint is
        // still up still counts as seen.
        configuracao.setTutorialNewExercise(true);
        App.setConfiguracaoSistema(activity, configuracao);

        // Grows the target to 130% over 400 ms, then the end action shrinks it back to 100% over
        // another 400 ms, giving one pulse of about 800 ms.
        target.animate().scaleX(1.3f).scaleY(1.3f).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                target.animate().scaleX(1f).scaleY(1f).setDuration(400);
            }
        });
        // LENGTH_INDEFINITE keeps the message up until it is dismissed. The click handler is empty
        // but still needed, because Snackbar shows an action button only when a listener is given,
        // and tapping the action closes the Snackbar.
        Snackbar.make(anchor, R.string.tutorial_new_exercise, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.str_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }
}
