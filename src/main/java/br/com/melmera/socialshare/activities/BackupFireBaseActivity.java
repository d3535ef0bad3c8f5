/*
 * Signs the user in with Google, turns the Google ID token into a Firebase credential, then shows
 * the latest backup record from BackupDataFirebaseDAO and offers backup and restore. Control runs
 * from onCreate to signIn, then through onActivityResult and firebaseAuthWithGoogle to loadData,
 * which fills the backup card through loadLastBackup and wires it to restore. The backup button
 * and restore each open a confirmation dialog held in the shared dialogBackRestore field before
 * calling the DAO. Menu items follow the Firebase current user through updateOptionsMenu, and a
 * cancelled sign-in, a sign-out, and a finished or failed backup all close the screen.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterBackup;
import br.com.melmera.socialshare.dao.firebase.BackupDataFirebaseDAO;
import br.com.melmera.socialshare.entities.BDBackup;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.Util;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;

public class BackupFireBaseActivity extends AppCompatActivity {
    /**
     * Only REQUEST_CODE_SIGN_IN is matched in onActivityResult; a result that comes back under any
     * other code falls through the switch and nothing happens.
     */
    protected static final int REQUEST_CODE_SIGN_IN = 0;
    protected static final int REQUEST_CODE_OPEN_ITEM = 1;
    private static final int REQUEST_CODE_PICKER = 2;
    public static final int REQUEST_CODE_BACKUP = 10;
    private static final int REQUEST_CODE_PICKER_FOLDER = 4;
    private static final String TAG = BackupFireBaseActivity.class.getSimpleName();
    /**
     * Holds whichever confirmation dialog, backup or restore, was opened last; each opener
     * dismisses a showing one first, so at most one of them is visible at a time.
     */
    public Dialog dialogBackRestore;
    GoogleSignInAccount mGoogleSignInAccount;
    /**
     * Set only by signIn, so signOut calls the Google sign-out only if signIn has already run in
     * this instance.
     */
    GoogleSignInClient mGoogleSignInClient;
    BackupDataFirebaseDAO backupData;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private IntentSender intentPicker;
    private UltimateRecyclerView mUltimateRecyclerView;
    private AdapterBackup mAdapterBackup;
    private ArrayList<BDBackup> mDriveBackupsList;
    private MenuItem menuItemLogin;
    private MenuItem menuItemLogout;
    private MenuItem menuItemRefresh;
    private TextView modifiedTextView;
    private TextView typeTextView;
    private TextView typeNoteView;
    private CardView cardViewItem;
    private TextView mLblNoResult;
    private RelativeLayout mRelativeLayoutLoading;
    private LinearLayout mLytRetry;
    private CircleProgressBar mPrgLoading;
    private Button buttonBackup;
    private Button buttonRestore;
    private TextView folderTextView;
    private FirebaseAuth mAuth;
    /**
     * Both fields are the activity itself; the anonymous listeners below use them because inside a
     * listener "this" would be the listener, not the activity.
     */
    private Context mContext = this;
    private Activity mActivity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_firebase);
        Log.d(TAG, "===> onCreate BackupFireBaseActivity");

        mAuth = FirebaseAuth.getInstance();

        // These views make up the last-backup card; loadLastBackup fills them and makes the card
        // visible.
        modifiedTextView = (TextView) findViewById(R.id.item_history_time);
        typeTextView = (TextView) findViewById(R.id.item_history_type);
        typeNoteView = (TextView) findViewById(R.id.item_history_notes);
        cardViewItem = (CardView) findViewById(R.id.cardViewItem);
        mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        mLblNoResult = (TextView) findViewById(R.id.lblNoResult);
        mLytRetry = (LinearLayout) findViewById(R.id.lytRetry);
        mRelativeLayoutLoading = (RelativeLayout) findViewById(R.id.relativeLayoutLoading);
        mPrgLoading = (CircleProgressBar) findViewById(R.id.prgLoading);

        AppCompatButton appCompatButton = (AppCompatButton) findViewById(R.id.raisedRetry);
        appCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mPrgLoading.setColorSchemeResources(R.color.accent_color);

        // The loading overlay shows from the start and is hidden only by the loadData or restore
        // callbacks.
        mRelativeLayoutLoading.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_backup));

        // Shows the Firebase user's name when a user is still signed in from an earlier session;
        // updateOptionsMenu clears it again when no user is present.
        if (mAuth != null) {
            if (mAuth.getCurrentUser() != null)
                toolbar.setSubtitle(mAuth.getCurrentUser().getDisplayName());
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // finish() only schedules the activity to close and does not return from onCreate, so the
        // setup below still runs even when Play Services is missing.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            // Sign-in starts on every creation, whether or not a Firebase user already exists; its
            // result arrives in onActivityResult after onCreate has returned.
            signIn();
        } else {
            Log.d(TAG, "GooglePlayServicesAvailable is not avaliable");
            finish();
        }

        buttonBackup = (Button) findViewById(R.id.buttonBackup);
        buttonRestore = (Button) findViewById(R.id.buttonRestore);
        TextView managerDriveButton = (TextView) findViewById(R.id.activity_backup_drive_button_manage_drive);
        folderTextView = (TextView) findViewById(R.id.activity_backup_drive_textview_folder);
        LinearLayout folderButton = (LinearLayout) findViewById(R.id.activity_backup_drive_button_folder);

        // Must be created in onCreate because loadData, which sign-in success calls later, and
        // both dialogs depend on it.
        backupData = new BackupDataFirebaseDAO(mActivity);
        buttonBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backup needs a Firebase user; without one the click starts sign-in instead of
                // opening the dialog.
                if (mAuth != null &&
                        mAuth.getCurrentUser() != null) {

                    try {
                        if (dialogBackRestore != null && dialogBackRestore.isShowing()) {
                            dialogBackRestore.dismiss();
                        }

                        dialogBackRestore = new Dialog(mContext);
                        dialogBackRestore.setContentView(R.layout.dialog_backup);

                        TextView modifiedTextView, sizeTextView;
                        Button buttonStart, buttonCancelar;
                        modifiedTextView = dialogBackRestore.findViewById(R.id.dialog_backup_restore_created);
                        sizeTextView = dialogBackRestore.findViewById(R.id.dialog_backup_restore_size);
                        buttonStart = dialogBackRestore.findViewById(R.id.dialog_backup_button);
                        buttonCancelar = dialogBackRestore.findViewById(R.id.dialog_backup_restore_button_cancel);

                        // The backup does not exist yet, so the dialog shows the current time as
                        // its creation time, and the size field holds a fixed version label.
                        modifiedTextView.setText(Util.timeStampToString(System.currentTimeMillis()));
                        sizeTextView.setText("App Version: 82");

                        buttonStart.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The dialog closes before the DAO call, so the only signs of
                                // progress are the callbacks below.
                                dialogBackRestore.dismiss();

                                backupData.startBackup(new BackupDataFirebaseDAO.OnResultListener() {
                                    @Override
                                    public void onStart() {
                                        // Unlike the restore callbacks, these touch views directly
                                        // without runOnUiThread, so they rely on the DAO calling
                                        // them on the main thread.
                                        Toast.makeText(mActivity, mContext.getText(R.string.title_activity_upload_database), Toast.LENGTH_LONG).show();
                                        if (mRelativeLayoutLoading != null) {
                                            mRelativeLayoutLoading.setVisibility(View.VISIBLE);
                                        }
                                        Log.d(TAG, "startBackup - onStart");
                                    }

                                    @Override
                                    public void onFinish(BDBackup backup) {
                                        Log.d(TAG, "startBackup - onFinish");
                                        // The toast uses the application context, so it still
                                        // shows after finish() closes the screen; the caller gets
                                        // the default RESULT_CANCELED because no result is set.
                                        showSuccessDialog();
                                        finish();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        Log.d(TAG, "startBackup - onError:" + message);
                                        // A failed backup also closes the screen, so the user goes
                                        // back to the previous screen in both outcomes.
                                        showErrorDialog();
                                        finish();
                                    }
                                });
                            }
                        });
                        buttonCancelar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBackRestore.dismiss();
                            }
                        });
                        dialogBackRestore.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    signIn();
                }
            }
        });

        // Runs now and again from firebaseAuthWithGoogle after sign-in succeeds, so the last
        // backup may be requested twice, the first time before a Firebase user exists.
        loadData();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The items are cached each time the menu is prepared; until that has happened,
        // updateOptionsMenu finds them null and does nothing.
        menuItemRefresh = menu.findItem(R.id.menu_refresh);
        menuItemLogout = menu.findItem(R.id.menu_logout);
        menuItemLogin = menu.findItem(R.id.menu_login);

        updateOptionsMenu();

        return super.onPrepareOptionsMenu(menu);
    }

    public void updateOptionsMenu() {
        try {
            // Calls from loadData can come before the menu exists, and this guard turns them into
            // no-ops.
            if (menuItemLogin != null && menuItemLogout != null && menuItemRefresh != null) {
                if (mAuth != null && mAuth.getCurrentUser() != null) {
                    menuItemLogin.setVisible(false);
                    menuItemLogout.setVisible(true);
                    // Refresh stays hidden whether or not a user is signed in, so its menu case
                    // runs only if the item becomes visible some other way.
                    menuItemRefresh.setVisible(false);
                } else {
                    // Clears the name that onCreate put in the subtitle once no Firebase user
                    // remains.
                    toolbar.setSubtitle("");
                    menuItemLogin.setVisible(true);
                    menuItemLogout.setVisible(false);
                    menuItemRefresh.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.backup, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch breaks and then falls through to super, so the return value is always the
        // superclass's.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_login:
                signIn();
                break;
            case R.id.menu_logout:
                signOut();
                break;
            case R.id.menu_refresh:
                loadData();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void signIn() {
        Log.d(TAG, "signIn");

        // requestIdToken is needed because firebaseAuthWithGoogle builds the Firebase credential
        // from acct.getIdToken(); without the request that token would be null.
        GoogleSignInOptions mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, mGoogleSignInOptions);

        // The chosen account comes back through onActivityResult under request code 0.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    private void signOut() {
        Log.d(TAG, "signOut");

        // The Google sign-out runs asynchronously and closes the screen whether it succeeds or
        // fails; the Firebase sign-out below runs at once, before this task completes.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "signOut: onComplete");
                            finish();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d(TAG, "signOut: onFailure");
                    finish();
                }
            });
        }

        // The analytics events read the current user's name and email, so they must be sent before
        // mAuth.signOut() clears that user.
        if (mAuth != null) {
            if (mAuth.getCurrentUser() != null) {
                // When a Google account is stored as well, two logout_drive events are sent, one
                // per account.
                if (mGoogleSignInAccount != null) {
                    Util.sendAnalytics(mActivity.getApplicationContext(),
                            "logout_drive",
                            mGoogleSignInAccount.getDisplayName() + " - " + mGoogleSignInAccount.getEmail(),
                            null);
                }

                Util.sendAnalytics(mActivity.getApplicationContext(),
                        "logout_drive",
                        mAuth.getCurrentUser().getDisplayName() + " - " + mAuth.getCurrentUser().getEmail(),
                        null);
            }

            // If mGoogleSignInClient was never set, nothing here finishes the activity, and the
            // screen stays open with no user signed in.
            mAuth.signOut();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                Log.d(TAG, "REQUEST_CODE_SIGN_IN  resultCode:" + resultCode);
                // Any result other than RESULT_OK, including a user cancelling the picker, shows
                // an error toast and closes the screen.
                if (resultCode == RESULT_OK) {
                    // The Task returned from this call is always completed, no need to attach
                    // a listener.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // getResult throws ApiException when sign-in failed; that failure is only
                        // logged, and the activity stays open.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        firebaseAuthWithGoogle(account);
                    } catch (ApiException exception) {
                        Log.w(TAG, "Google sign in failed", exception);
                    }


                } else {
                    Log.e(TAG, "Sign-in failed.");
                    Toast.makeText(mContext, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Only the ID token is passed and the access token is null, since Firebase verifies the
        // Google user from the ID token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");

                            mAuth.getCurrentUser();
                            // On success, loadData updates the menu for the new user and fetches
                            // the last backup; a failed credential sign-in is only logged.
                            loadData();

                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    /**
     * runOnUiThread runs the toast at once on the main thread or posts it from any other thread,
     * so the DAO callbacks can call this from either.
     */
    private void showSuccessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.activity_backup_drive_success, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.activity_backup_drive_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reportToFirebase(Exception e, String message) {
        Crash.log(message);
        Crash.report(e);
    }

    private void loadData() {
        // The menu is updated first so the login and logout items match the current auth state
        // before the fetch starts.
        updateOptionsMenu();

        backupData.loadLastData(new BackupDataFirebaseDAO.OnResultListener() {
            @Override
            public void onStart() {
                // The card is hidden while loading so no stale backup stays on screen during a
                // refresh.
                mRelativeLayoutLoading.setVisibility(View.VISIBLE);
                cardViewItem.setVisibility(View.GONE);

                Log.d(TAG, "loadLastData - onStart");
            }

            @Override
            public void onFinish(BDBackup bdBackup) {
                Log.d(TAG, "loadLastData - onFinish");
                mRelativeLayoutLoading.setVisibility(View.GONE);
                // loadLastBackup reads bdBackup's fields, so onFinish must deliver a non-null
                // backup.
                loadLastBackup(bdBackup);
            }

            @Override
            public void onError(String message) {
                // On error the overlay and card are both hidden, so the screen shows neither a
                // backup nor a spinner.
                cardViewItem.setVisibility(View.GONE);
                Log.d(TAG, "loadLastData - onError:" + message);
                mRelativeLayoutLoading.setVisibility(View.GONE);
            }
        });
    }

    private void loadLastBackup(final BDBackup bdBackup) {
        Log.d(TAG, "loadLastBackup");
        // Util.timeStampToString formats the backup's stored date; the type label is filled but
        // then hidden at once.
        modifiedTextView.setText(Util.timeStampToString(bdBackup.getDate()));
        typeTextView.setText("DB " + bdBackup.getDbVersion());
        typeTextView.setVisibility(View.GONE);
        typeNoteView.setText(mContext.getString(R.string.backup_touch_to_restore));
        cardViewItem.setVisibility(View.VISIBLE);
        // The restore button appears only after a backup has loaded, so restore can never open
        // without one.
        buttonRestore.setVisibility(View.VISIBLE);

        // Both the card and the restore button open the same dialog; the listeners are replaced on
        // each load, so they always use the latest loaded backup.
        cardViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore(bdBackup);
            }
        });

        buttonRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore(bdBackup);
            }
        });
    }

    /**
     * Like the backup dialog, this one shows the backup's date and app version; startRestore gets
     * no backup argument, so bdBackup here only feeds the dialog text.
     */
    private void restore(final BDBackup bdBackup) {
        try {
            if (dialogBackRestore != null && dialogBackRestore.isShowing()) {
                dialogBackRestore.dismiss();
            }

            dialogBackRestore = new Dialog(mContext);
            dialogBackRestore.setContentView(R.layout.dialog_backup_restore);

            TextView modifiedTextView, sizeTextView;
            Button buttonRestore, buttonCancelar;
            modifiedTextView = dialogBackRestore.findViewById(R.id.dialog_backup_restore_created);
            sizeTextView = dialogBackRestore.findViewById(R.id.dialog_backup_restore_size);
            buttonRestore = dialogBackRestore.findViewById(R.id.dialog_backup_restore_button_restore);
            buttonCancelar = dialogBackRestore.findViewById(R.id.dialog_backup_restore_button_cancel);

            modifiedTextView.setText(Util.timeStampToString(bdBackup.getDate()));
            sizeTextView.setText("App Version: " + bdBackup.getAppVersion());

            buttonRestore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogBackRestore.dismiss();

                    backupData.startRestore(new BackupDataFirebaseDAO.OnResultListener() {
                        @Override
                        public void onStart() {
                            // Each restore callback wraps its view changes in runOnUiThread, so
                            // they work on whichever thread the DAO uses.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), mContext.getText(R.string.title_activity_download_database), Toast.LENGTH_SHORT).show();

                                    mRelativeLayoutLoading.setVisibility(View.VISIBLE);

                                    Log.d(TAG, "startRestore - onStart");
                                }
                            });
                        }

                        @Override
                        public void onFinish(BDBackup bdBackup) {
                            Log.d(TAG, "startRestore - onFinish");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.activity_backup_drive_restore_success, Toast.LENGTH_SHORT).show();

                                    // RESULT_OK tells the calling activity that a restore
                                    // happened; the backup path finishes with no result set, so
                                    // that caller sees RESULT_CANCELED.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onError(final String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "startRestore - onError:" + message);
                                    // Unlike a failed backup, a failed restore leaves the screen
                                    // open with the overlay hidden, so the user can try the
                                    // restore again.
                                    mRelativeLayoutLoading.setVisibility(View.GONE);
                                    showErrorDialog();
                                }
                            });
                        }
                    });
                }
            });
            buttonCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBackRestore.dismiss();
                }
            });
            dialogBackRestore.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
