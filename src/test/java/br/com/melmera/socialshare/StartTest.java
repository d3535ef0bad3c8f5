/*
 * Checks the app's first steps on a device: SplashActivity must lead to MainActivity. On a first
 * start, the tests check the seeded exercise tables, the stored guest user, the topic subscription
 * and the login prompt. With a logged-in user, they check that starting twice builds the demo plan
 * only once and that its routines appear on screen.
 */
package br.com.melmera.socialshare;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import br.com.melmera.socialshare.activities.LoginActivity;
import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.activities.SplashActivity;
import br.com.melmera.socialshare.dao.DatabaseHelper;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.entities.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: the launcher seeds the database, stores the guest user and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs SplashActivity until it starts its next screen, which must be MainActivity. */
    static Intent start() throws Exception {
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Peeks without consuming the intent, so the next line can still take it. The check fails
        // if the splash screen starts nothing within 10 s.
        assertTrue(TestSupport.settle(() -> splash.peekNextStartedActivity() != null));
        Intent next = splash.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstStartSeedsTheDatabaseStoresTheGuestAndReachesMainThenLogin() throws Exception {
        TestSupport.device();
        Intent main = start();
        SQLiteDatabase db = new DatabaseHelper(TestSupport.context()).getReadableDatabase();
        // These counts are the seeded rows, so any change to the seed data must update them.
        assertEquals(13, DatabaseUtils.queryNumEntries(db, "muscle_group"));
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "type"));
        assertEquals(74, DatabaseUtils.queryNumEntries(db, "exercises"));
        assertEquals(94, DatabaseUtils.queryNumEntries(db, "exercises_muscle_group"));
        // The guest is the only user row at this point.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "user"));
        assertEquals("Convidado", new UserDAO(TestSupport.context()).getById(App.USER_ID_DEFAULT).getName());
        // The start subscribes to exactly one messaging topic, "news".
        assertEquals(Collections.singleton("news"), FirebaseMessaging.getInstance().getTopics());
        // no user is logged in yet: MainActivity asks for the login first
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity starts LoginActivity for a result, so the login intent is read from the
        // for-result queue.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void startWithALoggedUserBuildsTheDemoPlanOnceAndTheRoutinesTabListsIt() throws Exception {
        TestSupport.device();
        App.setUsuario(TestSupport.context(), new User(1, "Maria", "maria@mail.example", "x", "", 170, 0, 0, 0, 1));
        Intent main = start();
        // After the first start the routine flag reads false, so the second start below must not
        // add another plan. The counts then stay at one plan and six routines.
        assertFalse(App.getConfiguracaoSistema(TestSupport.context()).isCreateRoutine());
        start();
        SQLiteDatabase db = new DatabaseHelper(TestSupport.context()).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "workout_plan"));
        assertEquals(6, DatabaseUtils.queryNumEntries(db, "routines"));
        final Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Waits up to 10 s for the routines tab to list a routine, and then checks that the
        // empty-plan message is absent.
        assertTrue(TestSupport.settle(() -> TestSupport.screenText(activity).contains("Costas - Abdômen")));
        assertFalse(TestSupport.screenText(activity).contains("Nenhum plano de treino"));
    }
}
