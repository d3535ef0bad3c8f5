/*
 * Shows a form for name, e-mail and password and, once all three pass validation, saves them as
 * the app's single stored user. Each field is checked on its own, so every error shows at the same
 * time. A valid submit writes the user row with the fixed default id, hands that user to App and
 * finishes with RESULT_OK.
 */
package br.com.melmera.socialshare.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.Resposta;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_RESPOSTA_OBJ = "extraRespostaObj";

    private Context mContext = this;
    private Resposta resposta;

    private TextInputLayout textInputLayoutNome;
    private TextInputLayout textInputLayoutEmail;
    private TextInputLayout textInputLayoutSenha;

    private EditText editTextNome;
    private EditText editTextEmail;
    private EditText editTextSenha;

    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);

            textInputLayoutNome = (TextInputLayout) findViewById(R.id.textInputLayoutNome);
            textInputLayoutEmail = (TextInputLayout) findViewById(R.id.textInputLayoutEmail);
            textInputLayoutSenha = (TextInputLayout) findViewById(R.id.textInputLayoutSenha);

            editTextNome = (EditText) findViewById(R.id.editTextNome);
            editTextEmail = (EditText) findViewById(R.id.editTextEmail);
            editTextSenha = (EditText) findViewById(R.id.editTextSenha);

            btnLogin = (Button) findViewById(R.id.btnLogin);
            btnLogin.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is attached only to the login button, and this check ignores any other
        // view.
        if (v.equals(this.btnLogin)) {

            // The keyboard is hidden through whichever view has focus, and nothing is done when no
            // view has focus.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }

            // Stays true only if all three checks pass; no check returns early, so the name,
            // e-mail and password errors can all show at once.
            boolean close = true;

            String strNome = editTextNome.getText().toString().trim();
            String strEmail = editTextEmail.getText().toString().trim();
            // The password is trimmed like the other fields, so leading and trailing spaces are
            // not saved.
            String strSenha = editTextSenha.getText().toString().trim();

            if (Util.isNullOrEmpty(strNome)) {
                textInputLayoutNome.setErrorEnabled(true);
                textInputLayoutNome.setError("Campo obrigat\u00f3rio");
                close = false;
            } else {
                textInputLayoutNome.setErrorEnabled(false);
            }

            if (Util.isNullOrEmpty(strEmail)) {
                textInputLayoutEmail.setErrorEnabled(true);
                textInputLayoutEmail.setError("Campo obrigat\u00f3rio");
                close = false;
            } else if (Util.isEmailValido(strEmail)) {
                textInputLayoutEmail.setErrorEnabled(false);
            } else {
                textInputLayoutEmail.setErrorEnabled(true);
                textInputLayoutEmail.setError("E-mail inv\u00e1lido");
                close = false;
            }

            if (Util.isNullOrEmpty(strSenha)) {
                textInputLayoutSenha.setErrorEnabled(true);
                textInputLayoutSenha.setError("Campo obrigat\u00f3rio");
                close = false;
            } else {
                textInputLayoutSenha.setErrorEnabled(false);
            }

            if(close){
                // The profile is the stored user row, so later profile updates reach it.
                UserDAO userDAO = new UserDAO(mContext);
                User user = userDAO.getById(App.USER_ID_DEFAULT);
                // On first login no row exists yet, so a new user is made with the default id and
                // insertOrUpdate then inserts it.
                if (user == null) {
                    user = new User();
                    user.setId(App.USER_ID_DEFAULT);
                }
                user.setName(strNome);
                user.setEmail(strEmail);
                user.setPassword(strSenha);

                // Fixed default profile values
                user.setGender(1);
                user.setBirthday("10/04/1982");

                userDAO.insertOrUpdate(user);
                // The DAO is closed right after the write and before the user is handed to App.
                userDAO.close();
                App.setUsuario(mContext, user);

                // The caller receives RESULT_OK only after a successful save; leaving the screen
                // any other way skips this.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
