/*
 * Screen that creates an exercise and links it to a muscle group. On creation it loads every
 * muscle group and type through their DAOs, and a muscle group sent in the starting intent fills
 * the group field. The user picks a type and a group from single-choice dialogs, which store the
 * chosen objects in fields; those fields are also kept across rotation and read by the save
 * handler. Save checks the three text fields, inserts the exercise and then its link row, and
 * returns both objects as the activity result.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.MuscleGroupDAO;
import br.com.melmera.socialshare.dao.MuscleGroupExercisesDAO;
import br.com.melmera.socialshare.dao.TypeDAO;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Type;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.BitmapUtil;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the save button and both picker fields, and onClick tells
 * them apart.
 */
public class CreateExerciseActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_RESPOSTA_OBJ = "extraRespostaObj";

    private static final String TAG = CreateExerciseActivity.class.getSimpleName();
    /**
     * Kept so the save handler can pass this activity to App.getUsuario.
     */
    private Context mContext = this;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextInputLayout textInputLayoutName, textInputLayoutType, textInputLayoutMusclegroup;
    private EditText editTextName, editTextType, editTextMusclegroup;
    private Button buttonSave;
    /**
     * The chosen or passed-in group; save uses its id for the link row, and the dialog uses it to
     * check its row.
     */
    private MuscleGroup mMuscleGroup;
    private Exercise mExercise;
    /**
     * Starts empty, so if loading in onCreate throws, the dialog is still built with zero rows.
     */
    private List<MuscleGroup> muscleGroupList = new ArrayList<>();
    private List<Type> typeList = new ArrayList<>();
    /**
     * Set only by the type dialog or restored state; save reads its id, while validation checks
     * just the shown text.
     */
    private Type typeExercise;

    /**
     * Kept in fields so each show method can refuse to open a second copy, and its callbacks can
     * dismiss it.
     */
    AlertDialog alertDialogMuscleGroup, alertDialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Installed before the rest of setup, so a later uncaught exception on a thread
            // without its own handler reaches UnCaughtException.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(CreateExerciseActivity.this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_create_exercices);

            // Declared outside the try so finally can close whichever DAO was built, even if the
            // second constructor or a getAll throws.
            MuscleGroupDAO muscleGroupDAO = null;
            TypeDAO typeDAO = null;
            try {
                muscleGroupDAO = new MuscleGroupDAO(getApplicationContext());
                typeDAO = new TypeDAO(getApplicationContext());
                // If either call throws, the error is logged and the screen opens with whatever
                // lists were filled before the failure.
                muscleGroupList = muscleGroupDAO.getAll();
                typeList = typeDAO.getAll();
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                if (muscleGroupDAO != null) {
                    muscleGroupDAO.close();
                }
                if (typeDAO != null) {
                    typeDAO.close();
                }
            }

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.create_exercise));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            textInputLayoutName = (TextInputLayout) findViewById(R.id.textInputLayoutName);
            textInputLayoutType = (TextInputLayout) findViewById(R.id.textInputLayoutType);
            textInputLayoutMusclegroup = (TextInputLayout) findViewById(R.id.textInputLayoutMusclegroup);

            editTextName = (EditText) findViewById(R.id.editTextName);
            editTextType = (EditText) findViewById(R.id.editTextType);
            editTextMusclegroup = (EditText) findViewById(R.id.editTextMusclegroup);
            buttonSave = (Button) findViewById(R.id.buttonSave);
            buttonSave.setOnClickListener(this);

            // Type and muscle group are picked from dialogs, not typed
            editTextType.setKeyListener(null);
            editTextMusclegroup.setKeyListener(null);

            // A group handed in by the caller appears already chosen, so the user need only pick a
            // type.
            if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("extraMuscleGroupObj")) {
                    mMuscleGroup = (MuscleGroup) getIntent().getSerializableExtra("extraMuscleGroupObj");
                    Log.i(Util.TAG, "Routine: " + mMuscleGroup.getName());
                    editTextMusclegroup.setText(mMuscleGroup.getName());
                }
            }

            // After a rotation the fields get their text back; the objects picked for them come
            // back here, so a save still has them.
            if (savedInstanceState != null) {
                // This runs after the intent is read, so on a rebuild the saved group replaces the
                // one from the intent.
                typeExercise = (Type) savedInstanceState.getSerializable("typeExercise");
                mMuscleGroup = (MuscleGroup) savedInstanceState.getSerializable("mMuscleGroup");
            }

            // A tap that moves focus into the field is caught by the focus listener, and a later
            // tap while it keeps focus comes through onClick. If both fire, the isShowing check
            // keeps it to one dialog.
            editTextType.setOnClickListener(this);
            editTextType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d(TAG, "textInputLayoutType hasFocus:" + hasFocus);
                    if (hasFocus) {
                        showModalType();
                    }
                }
            });

            editTextMusclegroup.setOnClickListener(this);
            editTextMusclegroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d(TAG, "textInputLayoutType hasFocus:" + hasFocus);
                    if (hasFocus) {
                        showModalMuscleGroup();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            Crash.logException(exception);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the picked objects are stored here; the EditTexts restore their own text.
        super.onSaveInstanceState(outState);
        outState.putSerializable("typeExercise", typeExercise);
        outState.putSerializable("mMuscleGroup", mMuscleGroup);
    }

    /**
     * Builds a fresh single-choice dialog on each call. Example: with types A, B, C and
     * typeExercise holding B's id, typePosition ends at 1 and row B opens checked.
     */
    private void showModalType() {
        if (alertDialogType != null) {
            if (alertDialogType.isShowing()) {
                return;
            }
        }
        int index = 0;
        // This holds the index of the current type. It stays -1 when nothing is chosen, so no row
        // starts checked.
        int typePosition = -1;
        // The rows keep typeList's order, so the index the dialog reports maps straight back
        // through typeList.get.
        CharSequence[] charSequenceItems = new CharSequence[typeList.size()];
        for (Type type : typeList) {
            charSequenceItems[index] = type.getName();
            if (typeExercise != null) {
                // Ids are compared, not references, so a type restored from saved state still
                // finds its row.
                if (type.getId() == typeExercise.getId()) {
                    typePosition = index;
                }
            }
            index++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateExerciseActivity.this);
        builder.setTitle(getString(R.string.str_type));

        builder.setSingleChoiceItems(charSequenceItems, typePosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // One tap sets both the object and the shown name, then closes the dialog, so the
                // object and the name stay in step.
                typeExercise = typeList.get(item);
                editTextType.setText(typeExercise.getName());
                alertDialogType.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.str_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing leaves the earlier choice untouched.
                alertDialogType.dismiss();
            }
        });
        alertDialogType = builder.create();
        alertDialogType.show();
    }

    /**
     * Same steps as showModalType, over muscleGroupList and mMuscleGroup.
     */
    private void showModalMuscleGroup() {
        if (alertDialogMuscleGroup != null) {
            if (alertDialogMuscleGroup.isShowing()) {
                return;
            }
        }
        int index = 0;
        // This stays -1 when no group is set, so no row opens checked.
        int muscleGroupPosition = -1;
        CharSequence[] charSequenceItems = new CharSequence[muscleGroupList.size()];
        for (MuscleGroup muscleGroup : muscleGroupList) {
            charSequenceItems[index] = muscleGroup.getName();
            if (mMuscleGroup != null) {
                if (mMuscleGroup.getId() == muscleGroup.getId()) {
                    muscleGroupPosition = index;
                }
            }
            index++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateExerciseActivity.this);
        builder.setTitle(getString(R.string.str_musclegroups));

        builder.setSingleChoiceItems(charSequenceItems, muscleGroupPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // This replaces any group that came from the intent or the saved state.
                mMuscleGroup = muscleGroupList.get(item);
                editTextMusclegroup.setText(mMuscleGroup.getName());
                alertDialogMuscleGroup.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.str_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialogMuscleGroup.dismiss();
            }
        });
        alertDialogMuscleGroup = builder.create();
        alertDialogMuscleGroup.show();
    }

    @Override
    public void onClick(View v) {
        // The view is compared with the stored field references to choose the action.
        if (v.equals(editTextType)) {
            showModalType();
        } else if (v.equals(editTextMusclegroup)) {
            showModalMuscleGroup();
        } else if (v.equals(buttonSave)) {
            // The soft keyboard is hidden from whatever view has focus, and focus is dropped
            // before the fields are read.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
            // Trimming makes a name of only spaces empty before the check.
            String name = editTextName.getText().toString().trim();
            String type = editTextType.getText().toString().trim();
            String muscleGroup = editTextMusclegroup.getText().toString().trim();

            // All three fields are checked with no early exit, so every empty one shows its error
            // at once and a filled one loses an earlier error.
            boolean isValidated = true;

            if (Util.isNullOrEmpty(name)) {
                isValidated = false;
                textInputLayoutName.setErrorEnabled(true);
                textInputLayoutName.setError(getString(R.string.msg_validate_error));
            } else {
                textInputLayoutName.setErrorEnabled(false);
            }

            if (Util.isNullOrEmpty(type)) {
                isValidated = false;
                textInputLayoutType.setErrorEnabled(true);
                textInputLayoutType.setError(getString(R.string.msg_validate_error));
            } else {
                textInputLayoutType.setErrorEnabled(false);
            }

            if (Util.isNullOrEmpty(muscleGroup)) {
                isValidated = false;
                textInputLayoutMusclegroup.setErrorEnabled(true);
                textInputLayoutMusclegroup.setError(getString(R.string.msg_validate_error));
            } else {
                textInputLayoutMusclegroup.setErrorEnabled(false);
            }

            if (isValidated) {
                // With no user, nothing is stored and the screen stays open without a message.
                User usuario = App.getUsuario(mContext);
                if (usuario != null) {
                    ExercisesDAO exercisesDAO = null;
                    MuscleGroupExercisesDAO muscleGroupExercisesDAO = null;
                    try {
                        exercisesDAO = new ExercisesDAO(getApplicationContext());
                        muscleGroupExercisesDAO = new MuscleGroupExercisesDAO(getApplicationContext());

                        // The id fields start at 0, the owner is the current user, and a random
                        // number is drawn between 1 and BitmapUtil.COUNT_COLOR. The type id comes
                        // from typeExercise.
                        mExercise = new Exercise(0, 0, usuario.getId(), name, Util.getRandomNumber(1, BitmapUtil.COUNT_COLOR), "", typeExercise.getId(), false);
                        // The returned row id, not anything on mExercise, is what the link row is
                        // built from.
                        long exerciseId = exercisesDAO.insert(mExercise);

                        Log.d(TAG, "CREATE exerciseId:" + exerciseId);
                        // Either insert returns -1 when it fails. Then no unlinked exercise row is
                        // kept, no result is sent and the screen stays open.
                        if (exerciseId < 0 || muscleGroupExercisesDAO.insert(mMuscleGroup.getId(), exerciseId) < 0) {
                            exercisesDAO.delete(mExercise);
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crash.logException(ex);
                        return;
                    } finally {
                        // It also runs after the early returns above, so no DAO is left open on
                        // any path.
                        if (exercisesDAO != null) {
                            exercisesDAO.close();
                        }
                        if (muscleGroupExercisesDAO != null) {
                            muscleGroupExercisesDAO.close();
                        }
                    }
                    // Reached only when both inserts succeeded. The result returns both objects
                    // under the same extra keys used on input.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("extraMuscleGroupObj", mMuscleGroup);
                    resultIntent.putExtra("extraExerciseObj", mExercise);
                    // RESULT_OK is set only here, so a caller that gets it knows both rows were
                    // written.
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    }
}
