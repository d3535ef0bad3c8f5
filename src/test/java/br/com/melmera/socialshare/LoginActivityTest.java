/*
 * Drives LoginActivity through Robolectric. Each test builds the screen, types into the name,
 * e-mail and password fields and clicks the login button. It then reads the outcome back from four
 * places: the user App holds, the "user" table's row count, the error texts of the input layouts,
 * and the activity's result and finishing state. The helpers login, error and users hold these
 * shared steps, so each test body is only inputs and asserts.
 */
package br.com.melmera.socialshare;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.melmera.socialshare.activities.LoginActivity;
import br.com.melmera.socialshare.dao.DatabaseHelper;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.entities.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in: the login stores the user as the user row; wrong input shows errors and stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each call builds a fresh activity, so errors or state from an earlier call never carry over.
     * The activity is returned so the asserts can read what the click left behind.
     */
    private static LoginActivity login(String nome, String email, String senha) {
        // setup() takes the activity through its lifecycle to the resumed state, so its views
        // exist before the fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextNome)).setText(nome);
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editTextSenha)).setText(senha);
        // performClick runs the click listener on the spot, so any save, error or finish has
        // happened by the time this returns.
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /**
     * Turns the layout's error into a String and keeps null when no error is shown, so tests can
     * use assertNull and assertEquals on plain strings.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Counts the "user" table through its own DatabaseHelper rather than UserDAO, so a test can
     * see whether login added a row or replaced one.
     */
    private static long users() {
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(TestSupport.context()).getReadableDatabase(), "user");
    }

    @Test
    public void loginStoresTheUserAsTheGuestRow() {
        // A guest row is stored before login. Afterwards the table still has one row and the row
        // at App.USER_ID_DEFAULT reads "Maria", so login overwrote the stored user instead of
        // adding a second one.
        new UserDAO(TestSupport.context()).insert(new User(1, "Convidado", "guest@mail.example", "123", "10/04/1982", 170, 0, 0, 0, 1));
        // The name is given with spaces around it, and the assert below expects "Maria", so the
        // stored name is trimmed.
        LoginActivity activity = login(" Maria ", "maria@mail.example", "segredo");
        User user = App.getUsuario(activity);
        assertEquals(App.USER_ID_DEFAULT, user.getId());
        assertEquals("Maria", user.getName());
        assertEquals("maria@mail.example", user.getEmail());
        assertEquals(1, users());
        assertEquals("Maria", new UserDAO(activity).getById(App.USER_ID_DEFAULT).getName());
        // RESULT_OK plus finishing is what lets the screen that started the login learn that it
        // succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAndABadEmailShowTheirErrorsAndStoreNothing() {
        // A password of only two spaces gets the same required-field error as the truly empty name
        // and e-mail.
        LoginActivity activity = login("", "", "  ");
        assertEquals("Campo obrigatório", error(activity, R.id.textInputLayoutNome));
        assertEquals("Campo obrigatório", error(activity, R.id.textInputLayoutEmail));
        assertEquals("Campo obrigatório", error(activity, R.id.textInputLayoutSenha));
        assertFalse(activity.isFinishing());

        // Here only the e-mail is rejected. The null errors on name and password show that valid
        // fields carry no error.
        activity = login("Maria", "maria@mail", "segredo");
        assertEquals("E-mail inválido", error(activity, R.id.textInputLayoutEmail));
        assertNull(error(activity, R.id.textInputLayoutNome));
        assertNull(error(activity, R.id.textInputLayoutSenha));
        assertFalse(activity.isFinishing());
        // Nothing was stored after either failed attempt: App has no user and the table is empty.
        assertNull(App.getUsuario(activity));
        assertEquals(0, users());
    }
}
