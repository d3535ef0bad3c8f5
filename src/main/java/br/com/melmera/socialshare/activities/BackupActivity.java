/*
 * Lets the user back up the app's local tables to Google Drive and restore them from a Drive file.
 * Creating the screen starts Google sign-in, and the sign-in result builds the Drive clients,
 * syncs Drive, and then either finds the newest non-trashed "willsocialshare" folder or creates
 * one. An existing folder's id goes into mBackupFolder, and its "socialshare.backup" files are
 * listed newest first: the two newest are shown and the rest are deleted. UploadBackupData reads
 * every table, serializes it with Gson and writes the JSON as a new file into the folder that
 * mBackupFolder names. A restore downloads a chosen file into jsonStringDownload, and
 * LoadBackupData then replaces the tables with its contents. Every Drive call goes through the two
 * client fields, which stay null until sign-in succeeds.
 */
package br.com.melmera.socialshare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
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

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterBackup;
import br.com.melmera.socialshare.dao.BasicBodyDataDAO;
import br.com.melmera.socialshare.dao.BasicBodyMeasurementsDAO;
import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.HistoryExercisesDAO;
import br.com.melmera.socialshare.dao.MuscleGroupDAO;
import br.com.melmera.socialshare.dao.MuscleGroupExercisesDAO;
import br.com.melmera.socialshare.dao.PhotobookDAO;
import br.com.melmera.socialshare.dao.RoutinesDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.dao.WorkoutDAO;
import br.com.melmera.socialshare.dao.WorkoutPlanDAO;
import br.com.melmera.socialshare.dao.WorkoutPlanRoutineDAO;
import br.com.melmera.socialshare.entities.BDBackup;
import br.com.melmera.socialshare.entities.BasicBodyData;
import br.com.melmera.socialshare.entities.BasicBodyMeasurements;
import br.com.melmera.socialshare.entities.DriveBackup;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.MuscleGroupExercise;
import br.com.melmera.socialshare.entities.Photobook;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.entities.Workout;
import br.com.melmera.socialshare.entities.WorkoutPlan;
import br.com.melmera.socialshare.entities.WorkoutPlanRoutine;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.Util;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implementing OnRefreshListener lets the swipe gesture and the refresh menu item share onRefresh.
 */
public class BackupActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = BackupActivity.class.getSimpleName();

	public static final int REQUEST_CODE_BACKUP = 10;

	/**
	 * The folder is looked up by this exact title among non-trashed items anywhere in the user's
	 * Drive, and createFolder uses the same title, so both paths agree on which folder counts as
	 * the backup folder.
	 */
	private static final String BACKUP_FOLDER = "willsocialshare";
	private static final String BACKUP_FOLDER_KEY = "backup_folder";
	/**
	 * Every upload creates a new file with this same title rather than overwriting one, and the
	 * listing query matches on it. That is how older uploads pile up and then get pruned down to
	 * two.
	 */
	private static final String BACKUP_TITLE = "socialshare.backup";
	/**
	 * Request codes that onActivityResult switches on; a sign-in result builds the Drive clients,
	 * and the picker codes upload into a picked folder or restart the screen.
	 */
	protected static final int REQUEST_CODE_SIGN_IN = 0;
	protected static final int REQUEST_CODE_OPEN_ITEM = 1;
	private static final int REQUEST_CODE_PICKER = 2;
	private static final int REQUEST_CODE_PICKER_FOLDER = 4;
	/**
	 * Built by signIn, which onCreate calls whenever Play Services are available; signOut depends
	 * on it being set.
	 */
	GoogleSignInClient mGoogleSignInClient;
	/**
	 * Null until a sign-in result reaches initializeDriveClient. Menu visibility and the analytics
	 * labels depend on it.
	 */
	GoogleSignInAccount mGoogleSignInAccount;
	private Context mContext = this;
	/**
	 * Encoded DriveId of the backup folder, set by the folder lookup, folder creation or a folder
	 * pick. While it is null or empty, the backup button starts sign-in again instead of
	 * uploading.
	 */
	private String mBackupFolder;
	private Activity mActivity = this;
	/**
	 * Both Drive clients are assigned together in initializeDriveClient and read only through the
	 * two getters near the end of the class.
	 */
	private DriveClient mDriveClient;
	private DriveResourceClient mDriveResourceClient;
	private TaskCompletionSource<DriveId> mOpenItemTaskSource;
	/**
	 * Written by downloadFromDrive just before it starts LoadBackupData, which parses it on its
	 * background thread.
	 */
	private String jsonStringDownload;
	private BDBackup bdBackupDownload;
	private BDBackup bdBackupUpload;
	private IntentSender intentPicker;

	private ActionBar actionBar;
	private Toolbar toolbar;
	private UltimateRecyclerView mUltimateRecyclerView;
	private AdapterBackup mAdapterBackup;
	private TextView mLblNoResult;
	private LinearLayout mLytRetry;
	private RelativeLayout mRelativeLayoutLoading;
	private CircleProgressBar mPrgLoading;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Rebuilt from scratch on each successful listing and holds at most the two newest backups. It
	 * stays null until the first listing succeeds.
	 */
	private ArrayList<DriveBackup> mDriveBackupsList;

	/**
	 * These stay null until the menu is first prepared, and updateOptionsMenu does nothing while
	 * any of them is null.
	 */
	private MenuItem menuItemLogin;
	private MenuItem menuItemLogout;
	private MenuItem menuItemRefresh;

	private TextView folderTextView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_drive_activity);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);

		mLblNoResult = (TextView) findViewById(R.id.lblNoResult);
		mLytRetry = (LinearLayout) findViewById(R.id.lytRetry);

		mRelativeLayoutLoading = (RelativeLayout) findViewById(R.id.relativeLayoutLoading);
		mPrgLoading = (CircleProgressBar) findViewById(R.id.prgLoading);

		AppCompatButton raisedRetry = (AppCompatButton) findViewById(R.id.raisedRetry);
		raisedRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mPrgLoading.setColorSchemeResources(R.color.accent_color);
		// The overlay stays up until the backup list loads, the listing fails, or a new folder has
		// been created.
		mRelativeLayoutLoading.setVisibility(View.VISIBLE);

		setupSwipeRefresh();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_activity_backup));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// The sign-in result comes back through onActivityResult only after onCreate returns, so
		// the views found below are already assigned when the Drive callbacks touch them.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			signIn();
		} else {
			Log.d(TAG, "GooglePlayServicesAvailable is not avaliable");
			finish();
		}

		Button buttonBackup = (Button) findViewById(R.id.buttonBackup);
		TextView textViewManageDrive = (TextView) findViewById(R.id.activity_backup_drive_button_manage_drive);
		folderTextView = (TextView) findViewById(R.id.activity_backup_drive_textview_folder);
		LinearLayout linearLayoutFolder = (LinearLayout) findViewById(R.id.activity_backup_drive_button_folder);

		buttonBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A folder id is present only after sign-in and the folder lookup or creation have
				// finished. Pressing the button earlier, or after a failed lookup, restarts
				// sign-in instead of uploading.
				if (!Util.isNullOrEmpty(mBackupFolder)) {
					if (mGoogleSignInAccount != null) {
						Util.sendAnalytics(mActivity.getApplicationContext(), "backup_drive",
								mGoogleSignInAccount.getDisplayName() + " - " + mGoogleSignInAccount.getEmail(), null);
					}

					new UploadBackupData().execute();
				} else {
					signIn();
				}
			}
		});

		setupSwipeRefresh();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is about to be shown. It captures the items so updateOptionsMenu
		// can act on them later, after sign-in completes.
		menuItemRefresh = menu.findItem(R.id.menu_refresh);
		menuItemLogout = menu.findItem(R.id.menu_logout);
		menuItemLogin = menu.findItem(R.id.menu_login);

		updateOptionsMenu();

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Signed in: logout and refresh are shown and login is hidden. Signed out: the reverse. When
	 * initializeDriveClient calls this before the menu has been prepared, nothing happens, and the
	 * next preparation applies the state.
	 */
	public void updateOptionsMenu() {
		try {
			if ((menuItemLogin != null) && (menuItemLogout != null) && (menuItemRefresh != null)) {
				if (mGoogleSignInAccount != null) {
					menuItemLogin.setVisible(false);
					menuItemLogout.setVisible(true);
					menuItemRefresh.setVisible(true);
				} else {
					menuItemLogin.setVisible(true);
					menuItemLogout.setVisible(false);
					menuItemRefresh.setVisible(false);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.backup, menu);

		return true;
	}

	/**
	 * Each handled item is still passed on to the superclass, and its return value is what this
	 * method returns.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.menu_login:
				signIn();
				break;
			case R.id.menu_logout:
				signOut();
				break;
			case R.id.menu_refresh:
				onRefresh();
				break;
			case android.R.id.home:
				onBackPressed();
				break;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Only configures the layout when onCreate has already found it, so a layout without the swipe
	 * view leaves refresh to the menu item.
	 */
	public void setupSwipeRefresh() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
			swipeRefreshLayout.setColorSchemeResources(R.color.md_red_900, R.color.primary_dark);
			swipeRefreshLayout.setOnRefreshListener(this);
		}
	}

	/**
	 * Asks for email, profile and the Drive file and app-folder scopes. Each call replaces
	 * mGoogleSignInClient with a new client and opens the account chooser under
	 * REQUEST_CODE_SIGN_IN.
	 */
	private void signIn() {
		Log.d(TAG, "signIn");

		GoogleSignInOptions signInOptions =
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						.requestEmail()
						.requestProfile()
						.requestScopes(Drive.SCOPE_FILE)
						.requestScopes(Drive.SCOPE_APPFOLDER)
						.build();
		mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);
		startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
	}

	/**
	 * The screen closes whether sign-out succeeds or fails, so the next visit starts with a fresh
	 * sign-in.
	 */
	private void signOut() {
		Log.d(TAG, "signOut");
		if (mGoogleSignInAccount != null) {
			Util.sendAnalytics(mActivity.getApplicationContext(), "logout_drive",
					mGoogleSignInAccount.getDisplayName() + " - " + mGoogleSignInAccount.getEmail(), null);
		}

		mGoogleSignInClient.signOut()
				.addOnCompleteListener(this, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						Log.d(TAG, "signOut: onComplete");
						finish();
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.d(TAG, "signOut: onFailure");
						finish();
					}
				});
	}

	/**
	 * Called only after a successful sign-in result. It creates both Drive clients from the same
	 * account before anything else uses them.
	 */
	private void initializeDriveClient(GoogleSignInAccount signInAccount) {
		Log.d(TAG, "initializeDriveClient");
		mDriveClient = Drive.getDriveClient(getApplicationContext(), signInAccount);
		mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), signInAccount);

		mGoogleSignInAccount = signInAccount;

		if (mGoogleSignInAccount != null) {
			String personName = mGoogleSignInAccount.getDisplayName();
			String personGivenName = mGoogleSignInAccount.getGivenName();
			String personFamilyName = mGoogleSignInAccount.getFamilyName();
			String personEmail = mGoogleSignInAccount.getEmail();
			String personId = mGoogleSignInAccount.getId();
			Uri personPhoto = mGoogleSignInAccount.getPhotoUrl();

			Log.d(TAG, "personId: " + personId);
			Log.d(TAG, "personName: " + personName);
			Log.d(TAG, "personGivenName: " + personGivenName);
			Log.d(TAG, "personFamilyName: " + personFamilyName);

			if (personPhoto != null) {
				Log.d(TAG, "personPhoto: " + personPhoto.toString());
			}

			Log.d(TAG, "personEmail: " + personEmail);

			toolbar.setSubtitle(personName);
			updateOptionsMenu();

			try {

				Util.sendAnalytics(mActivity.getApplicationContext(), "login_drive",
						mGoogleSignInAccount.getDisplayName() + " - " + mGoogleSignInAccount.getEmail(), null);


				// Any exception from the profile write is printed and swallowed, so the Drive sync
				// below runs either way.
				DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();

				// Only the profile's fields are set, each on its own child, so a backup an earlier
				// upload stored under the same id stays in the node.
				DatabaseReference userRef = databaseRef.child("users").child(personId);
				userRef.child("email").setValue(personEmail);
				userRef.child("name").setValue(personName);
				if (personPhoto != null) {
					userRef.child("photo").setValue(personPhoto.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Drive is synced before the folder query so the lookup sees server state. A failed sync,
		// such as one refused by its rate limit, still runs the query once, on whatever Drive has
		// cached locally.
		getDriveClient()
				.requestSync()
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						Log.e(TAG, "initializeDriveClient requestSync onComplete");
						if (task.isSuccessful()) {
							getFolderFromDrive();
						}
					}
				}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				Log.e(TAG, "initializeDriveClient requestSync onFailure");
				getFolderFromDrive();

			}
		});
	}


	/**
	 * The folder's title arrives later through the metadata callback and replaces the label text
	 * there.
	 */
	private void setBackupFolderTitle(final DriveId driveId) {
		retrieveMetadata(driveId);
	}

	/**
	 * Metadata is read from Drive. On failure the error is only logged and the label keeps its
	 * previous text.
	 */
	private void retrieveMetadata(DriveId driveId) {
		DriveResource resource = driveId.asDriveResource();
		getDriveResourceClient().getMetadata(resource)
				.addOnSuccessListener(this,
						new OnSuccessListener<Metadata>() {
							@Override
							public void onSuccess(Metadata metadata) {
								folderTextView.setText(metadata.getTitle());
							}
						})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.e(TAG, "Unable to retrieve metadata", e);
					}
				});
	}

	/**
	 * Finds the backup folder by title among non-trashed items, sorted by modification date,
	 * newest first. If several folders share the title, the most recently modified one becomes the
	 * backup folder. An empty result creates a new folder, and a failed query closes the screen.
	 */
	private void getFolderFromDrive() {
		Log.d(TAG, "getFolderFromDrive START");

		SortOrder sortOrder = new SortOrder.Builder()
				.addSortDescending(SortableField.MODIFIED_DATE).build();

		Query query = new Query.Builder()
				.addFilter(Filters.eq(SearchableField.TITLE, BACKUP_FOLDER))
				.addFilter(Filters.eq(SearchableField.TRASHED, false))
				.setSortOrder(sortOrder)
				.build();


		Task<MetadataBuffer> queryTask = getDriveResourceClient().query(query);
		queryTask
				.addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
					// A new listener, and so an empty list, is created on every call, so results
					// from earlier lookups never mix in.
					private ArrayList<DriveBackup> backupsArray = new ArrayList<>();

					@Override
					public void onSuccess(MetadataBuffer metadataBuffer) {

						int length = metadataBuffer.getCount();

						for (int i = 0; i < length; i++) {
							Metadata metadata = metadataBuffer.get(i);

							DriveId driveId = metadata.getDriveId();
							Date date = metadata.getModifiedDate();
							long metadataLenght = metadata.getFileSize();
							String description = metadata.getDescription();

							backupsArray.add(new DriveBackup(driveId, date, metadataLenght, description));

							Log.d(TAG, "LOOP driveId: " + driveId.encodeToString());
						}

						if (backupsArray.size() > 0) {

							// Index 0 is the newest match because of the descending sort, and its
							// encoded id becomes the upload target.
							mBackupFolder = backupsArray.get(0).getDriveId().encodeToString();

							Log.d(TAG, "FIRST getFolderFromDrive: " + mBackupFolder);
							getBackupsFromDrive(DriveId.decodeFromString(mBackupFolder).asDriveFolder());

							setBackupFolderTitle(backupsArray.get(0).getDriveId());
						} else {
							createFolder();
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.e(TAG, "Error retrieving files", e);
						finish();
					}
				});
	}

	/**
	 * queryChildren searches only the folder's direct children, keeping non-trashed files titled
	 * BACKUP_TITLE, newest first. The result both feeds the list on screen and decides which files
	 * get deleted.
	 */
	private void getBackupsFromDrive(DriveFolder driveFolder) {

		SortOrder sortOrder = new SortOrder.Builder()
				.addSortDescending(SortableField.MODIFIED_DATE).build();


		Query query = new Query.Builder()
				.addFilter(Filters.eq(SearchableField.TITLE, BACKUP_TITLE))
				.addFilter(Filters.eq(SearchableField.TRASHED, false))
				.setSortOrder(sortOrder)
				.build();

		Task<MetadataBuffer> queryTask = getDriveResourceClient().queryChildren(driveFolder, query);
		queryTask
				.addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
					private ArrayList<DriveBackup> backupsArrayDelete = new ArrayList<>();

					@Override
					public void onSuccess(MetadataBuffer metadataBuffer) {

						// The list is replaced rather than appended to, so a refresh never shows
						// duplicates.
						mDriveBackupsList = new ArrayList<>();

						int length = metadataBuffer.getCount();

						// For example, with five matching files sorted newest first, indices 0 and
						// 1 go into mDriveBackupsList and indices 2, 3 and 4 are deleted.
						for (int i = 0; i < length; i++) {
							Metadata metadata = metadataBuffer.get(i);

							DriveId driveId = metadata.getDriveId();
							Date modifiedDate = metadata.getModifiedDate();
							long metadataLenght = metadata.getFileSize();
							String description = metadata.getDescription();

							Log.d(TAG, "LIST modifiedDate: " + modifiedDate);

							// Keep the two newest backups, older ones are deleted
							if (i <= 1) {
								Log.d(TAG, "ADD modifiedDate: " + modifiedDate);
								mDriveBackupsList.add(new DriveBackup(driveId, modifiedDate, metadataLenght, description));
							}

							if (i > 1) {
								Log.d(TAG, "DELETE modifiedDate: " + modifiedDate);
								backupsArrayDelete.add(new DriveBackup(driveId, modifiedDate, metadataLenght, description));
							}

						}

						// Deletions start only after the buffer has been read, and each runs on
						// its own. A single failed delete closes the screen even though the list
						// was built.
						for (DriveBackup driveBackup: backupsArrayDelete) {
							DriveFile file = driveBackup.getDriveId().asDriveFile();
							deleteFile(file);
						}

						// The adapter is rebuilt from mDriveBackupsList, and the loading
						// indicators are cleared on both the success and failure paths.
						configRecyclerView();

						if (mRelativeLayoutLoading != null) {
							mRelativeLayoutLoading.setVisibility(View.GONE);
						}
						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}

					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						if (mRelativeLayoutLoading != null) {
							mRelativeLayoutLoading.setVisibility(View.GONE);
						}
						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
						configRecyclerView();
					}
				});
	}

	/**
	 * Listeners are bound to this activity, so they are not delivered once the activity has
	 * stopped.
	 */
	private void deleteFile(DriveFile file) {

		getDriveResourceClient().delete(file)
				.addOnSuccessListener(this,
						new OnSuccessListener<Void>() {
							@Override
							public void onSuccess(Void aVoid) {

								Log.d(TAG, "file deleted successfully");

							}
						})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.e(TAG, "Unable to delete file", e);
						finish();
					}
				});
	}

	private File createBackupFile() throws IOException {
		// createTempFile adds a unique part to "backup….json", so repeated downloads never
		// overwrite each other. mkdirs is a no-op when the folder already exists. The folder is in
		// the app's own cache, which other apps cannot read, and the file is deleted once read.
		File baseDir = new File(getCacheDir(), "br.com.melmera.socialshare");
		baseDir.mkdirs();
		return File.createTempFile("backup",
				".json",
				baseDir);
	}

	/**
	 * Reads the stream line by line and appends "\n" after each line. For example, "a\r\nb"
	 * becomes "a\nb\n". An empty stream gives "". Closing the reader also closes the given stream.
	 * Bytes are decoded with the platform default charset.
	 */
	public static String convertStreamToString(InputStream is) throws
			Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Reads the whole file into one string through convertStreamToString.
	 */
	public static String getStringFromFile(File fl) throws Exception {
		FileInputStream fis = new FileInputStream(fl);
		String ret = convertStreamToString(fis);
		//Make sure you close all streams.
		fis.close();
		return ret;
	}

	/**
	 * Opens the file read-only and copies it into a temporary cache file. The copy is read back,
	 * the temp file is deleted, and LoadBackupData is started. A failure to open the file reaches
	 * the failure listener and closes the screen. Copy or read errors are only printed, so no
	 * restore starts and the screen stays open.
	 */
	public void downloadFromDrive(DriveFile driveFile) {
		getDriveResourceClient()
				.openFile(driveFile, DriveFile.MODE_READ_ONLY)
				.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
					@Override
					public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
						// getResult throws when the open failed, which fails the chained task and
						// triggers the failure listener below.
						DriveContents contents = task.getResult();
						InputStream is = contents.getInputStream();
						OutputStream output = null;

						try {
							File file = createBackupFile();
							output = new FileOutputStream(file);

							try {
								try {
									// The copy moves 4096 bytes at a time; read returns -1 at end
									// of stream and ends the loop.
									byte[] buffer = new byte[4 * 1024];
									int read;

									while ((read = is.read(buffer)) != -1) {
										output.write(buffer, 0, read);
									}


									output.flush();
								} finally {
									// Both streams are closed before the file is read back, so
									// every byte has been written out by then.
									safeCloseClosable(is);
									safeCloseClosable(output);
								}

								Log.d(TAG, "downloadFromDrive: " + getStringFromFile(file));

								jsonStringDownload = getStringFromFile(file);
								file.delete();

								// A Tasks continuation without an executor runs on the main
								// thread, which is where AsyncTask.execute has to be called.
								new LoadBackupData().execute();


							} catch (Exception e) {
								reportToFirebase(e, "Error downloading backup from drive");

								e.printStackTrace();
							}

						} catch (FileNotFoundException e) {
							reportToFirebase(e, "Error downloading backup from drive, file not found");

							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							safeCloseClosable(is);
						}

						// The contents were opened only for reading, so they are discarded rather
						// than committed, and the returned task completes the chain.
						return getDriveResourceClient().discardContents(contents);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.e(TAG, "Unable to read contents", e);
						finish();
					}
				});
	}

	/**
	 * An IOException on close is reported and swallowed, so the is stream closed in two finally
	 * blocks never throws out of either.
	 */
	private void safeCloseClosable(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			reportToFirebase(e, "Error downloading backup from drive, IO Exception");

			e.printStackTrace();
		}
	}

	/**
	 * A null folder or a null or empty JSON string returns with no toast and the screen stays
	 * open. Otherwise new contents receive the JSON through a default-charset writer, and a file
	 * is created in the folder. Both success and failure show a toast and close the screen.
	 */
	private void uploadToDrive(DriveId driveId, String jsonString) {
		if (driveId == null || Util.isNullOrEmpty(jsonString)) {
			return;
		}

		final DriveFolder folder = driveId.asDriveFolder();

		getDriveResourceClient()
				.createContents()
				.continueWithTask(
						new Continuation<DriveContents, Task<DriveFile>>() {
							@Override
							public Task<DriveFile> then(@NonNull Task<DriveContents> task)
									throws Exception {
								DriveContents contents = task.getResult();

								OutputStream outputStream = contents.getOutputStream();
								Writer writer = new OutputStreamWriter(outputStream);
								try {
									writer.write(jsonString);
									writer.close();
								} catch (IOException e) {
									Log.e(TAG, e.getMessage());
								}

								// The description records the device brand, model and Android
								// release plus fixed version text. getBackupsFromDrive reads it
								// back as each listed backup's description.
								String deviceManufacturer = Build.BRAND;
								String model = Build.MODEL;
								String osVersion = Build.VERSION.RELEASE;

								MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
										.setTitle(BACKUP_TITLE)
										.setDescription(
												"Model: " + deviceManufacturer + " - " + model + " - " + osVersion + "\n" +
														"App Version : 82 - " +
														"BD Version : 36")
										.setMimeType("text/plain")
										.build();

								return getDriveResourceClient().createFile(folder, changeSet, contents);
							}
						})
				.addOnSuccessListener(
						new OnSuccessListener<DriveFile>() {
							@Override
							public void onSuccess(DriveFile driveFile) {
								Log.d(TAG, "Success Create file " + driveFile.toString());

								showSuccessDialog();
								finish();
							}
						})
				.addOnFailureListener(
						this, new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								Log.e(TAG, "Unable to create file", e);
								Log.d(TAG, "Error while trying to create the file");
								showErrorDialog();
								finish();
							}
						});
	}

	/**
	 * Creates a starred folder titled BACKUP_FOLDER in the Drive root. On success it shows the
	 * folder's title and stores its encoded id so the backup button can upload. No listing is run
	 * because a new folder holds no backups. Failure closes the screen.
	 */
	private void createFolder() {
		Log.d(TAG, "createFolder");
		final Task<DriveFolder> rootFolderTask =
				getDriveResourceClient().getRootFolder();
		rootFolderTask.continueWithTask(
				new Continuation<DriveFolder, Task<DriveFolder>>() {
					@Override
					public Task<DriveFolder> then(@NonNull Task<DriveFolder> task)
							throws Exception {
						DriveFolder parentFolder = task.getResult();
						MetadataChangeSet metadataChangeSet =
								new MetadataChangeSet.Builder()
										.setTitle(BACKUP_FOLDER)
										.setMimeType(DriveFolder.MIME_TYPE)
										.setStarred(true)
										.build();

						return getDriveResourceClient().createFolder(parentFolder, metadataChangeSet);
					}
				})
				.addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
					@Override
					public void onSuccess(DriveFolder driveFolder) {
						Log.d(TAG, "Success to create file: " + BACKUP_FOLDER + " getDriveId: " + driveFolder.getDriveId());

						setBackupFolderTitle(driveFolder.getDriveId());

						mBackupFolder = driveFolder.getDriveId().encodeToString();
						if (mRelativeLayoutLoading != null) {
							mRelativeLayoutLoading.setVisibility(View.GONE);
						}
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.e(TAG, "Unable to create file", e);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

		switch (requestCode) {
			case REQUEST_CODE_SIGN_IN:
				Log.d(TAG, "REQUEST_CODE_SIGN_IN  resultCode:" + resultCode);
				if (resultCode != RESULT_OK) {
					// Sign-in may fail or be cancelled by the user; either way the activity closes.
					Log.e(TAG, "Sign-in failed.");
					finish();
					return;
				}

				Task<GoogleSignInAccount> getAccountTask =
						GoogleSignIn.getSignedInAccountFromIntent(data);
				// The result task is read directly instead of through a listener. A failed account
				// lookup closes the screen the same way a cancelled sign-in does.
				if (getAccountTask.isSuccessful()) {
					initializeDriveClient(getAccountTask.getResult());
				} else {
					Log.e(TAG, "Sign-in failed.");
					finish();
				}
				break;

			// The pending picker intent is cleared whatever the result. On OK the picked folder
			// becomes the upload target and an upload starts at once; a cancelled pick does
			// nothing.
			case REQUEST_CODE_PICKER:
				intentPicker = null;
				if (resultCode == RESULT_OK) {
					DriveId driveId = data.getParcelableExtra(
							OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
					mBackupFolder = driveId.encodeToString();

					new UploadBackupData().execute();

				}
				break;

			// Request code 3 has no named constant. A picked file is downloaded and restored, and
			// a cancelled pick shows the failure toast. The restore closes the screen when done.
			case 3:
				if (resultCode == RESULT_OK) {
					DriveId driveId = data.getParcelableExtra(
							OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
					downloadFromDrive(driveId.asDriveFile());
				} else {
					showErrorDialog();
					finish();
				}
				break;

			// Finishing and then starting the same intent reruns sign-in and the folder lookup in
			// a new instance of this screen.
			case REQUEST_CODE_PICKER_FOLDER:
				if (resultCode == RESULT_OK) {
					DriveId driveId = data.getParcelableExtra(
							OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
					mBackupFolder = driveId.encodeToString();

					Intent intent = getIntent();
					finish();
					startActivity(intent);


				}
				break;
		}
	}

	/**
	 * The application context keeps the toast visible after finish(), which follows both toasts
	 * immediately.
	 */
	private void showSuccessDialog() {
		Toast.makeText(getApplicationContext(), R.string.activity_backup_drive_success, Toast.LENGTH_LONG).show();
	}

	private void showErrorDialog() {
		Toast.makeText(getApplicationContext(), R.string.activity_backup_drive_failed, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRefresh() {

		try {
			Log.d(TAG, "onRefresh");

			// A swipe already shows its own spinner, so the full overlay appears only when refresh
			// comes from the menu item.
			if (!swipeRefreshLayout.isRefreshing()) {
				mPrgLoading.setColorSchemeResources(R.color.accent_color);
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
			}

			// Before sign-in finishes the Drive client is null, and the resulting exception is
			// caught below and printed.
			getDriveClient()
					.requestSync()
					.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							Log.e(TAG, "initializeDriveClient requestSync onComplete");
							if (task.isSuccessful()) {
								getFolderFromDrive();
							}
						}
					}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					Log.e(TAG, "initializeDriveClient requestSync onFailure");
					getFolderFromDrive();

				}
			});

		} catch (Exception err) {
			err.printStackTrace();
		}

	}


	/**
	 * Each call builds a new adapter and layout manager around the current mDriveBackupsList,
	 * which may still be null if no listing has succeeded yet.
	 */
	private void configRecyclerView() {
		mAdapterBackup = new AdapterBackup(mActivity, mDriveBackupsList);
		mUltimateRecyclerView.setAdapter(mAdapterBackup);

		mUltimateRecyclerView.setHasFixedSize(false);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		mUltimateRecyclerView.setLayoutManager(layoutManager);

	}


	/**
	 * Getter for the {@code DriveClient}.
	 */
	protected DriveClient getDriveClient() {
		return mDriveClient;
	}

	/**
	 * Returns null until initializeDriveClient has run, like getDriveClient.
	 */
	protected DriveResourceClient getDriveResourceClient() {
		return mDriveResourceClient;
	}

	/**
	 * Snapshots every local table on a background thread into one BDBackup. The snapshot is stored
	 * under the user's Firebase node and turned into JSON for onPostExecute to upload. jsonString
	 * stays null when reading or serializing throws.
	 */
	private class UploadBackupData extends AsyncTask<Void, Void, Void> {
		String jsonString;

		@Override
		protected void onPreExecute() {
			Toast.makeText(getApplicationContext(), mContext.getText(R.string.title_activity_upload_database), Toast.LENGTH_LONG).show();
			if (mRelativeLayoutLoading != null) {
				mRelativeLayoutLoading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				BDBackup bdBackup = new BDBackup();
				UserDAO userDAO = null;
				ExercisesDAO exercisesDAO = null;
				MuscleGroupDAO muscleGroupDAO = null;
				MuscleGroupExercisesDAO muscleGroupExercisesDAO = null;
				RoutinesDAO routinesDAO = null;
				RoutinesExercisesDAO routinesExercisesDAO = null;
				WorkoutPlanDAO workoutPlanDAO = null;
				WorkoutDAO workoutDAO = null;
				WorkoutPlanRoutineDAO workoutPlanRoutineDAO = null;
				BasicBodyDataDAO basicBodyDataDAO = null;
				BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
				PhotobookDAO photobookDAO = null;
				HistoryExercisesDAO historyExercisesDAO = null;
				try {
					// LoadBackupData rejects backups whose app version is above 82, so this stamp
					// and that check must change together.
					bdBackup.setAppVersion(82);
					userDAO = new UserDAO(mContext);
					bdBackup.setUserList(userDAO.getAll());
					exercisesDAO = new ExercisesDAO(mContext);
					bdBackup.setExerciseList(exercisesDAO.getAll());
					muscleGroupDAO = new MuscleGroupDAO(mContext);
					bdBackup.setMuscleGroupList(muscleGroupDAO.getAll());
					muscleGroupExercisesDAO = new MuscleGroupExercisesDAO(mContext);
					bdBackup.setMuscleGroupExerciseList(muscleGroupExercisesDAO.getAll());
					routinesDAO = new RoutinesDAO(mContext);
					bdBackup.setRoutineList(routinesDAO.getAll());
					routinesExercisesDAO = new RoutinesExercisesDAO(mContext);
					bdBackup.setRoutineExerciseList(routinesExercisesDAO.getAll());
					workoutPlanDAO = new WorkoutPlanDAO(mContext);
					bdBackup.setWorkoutPlanList(workoutPlanDAO.getAll());
					workoutDAO = new WorkoutDAO(mContext);
					bdBackup.setWorkoutList(workoutDAO.getAll());
					workoutPlanRoutineDAO = new WorkoutPlanRoutineDAO(mContext);
					bdBackup.setWorkoutPlanRoutineList(workoutPlanRoutineDAO.getAll());
					basicBodyDataDAO = new BasicBodyDataDAO(mContext);
					bdBackup.setBasicBodyDataList(basicBodyDataDAO.getAll());
					basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(mContext);
					bdBackup.setBasicBodyMeasurementsList(basicBodyMeasurementsDAO.getAll());
					photobookDAO = new PhotobookDAO(mContext);
					bdBackup.setPhotobookList(photobookDAO.getAll());
					historyExercisesDAO = new HistoryExercisesDAO(mContext);
					bdBackup.setHistoryExerciseList(historyExercisesDAO.getAll());
				} catch (Exception err) {
					err.printStackTrace();
					Crash.logException(err);
					return null;
				} finally {
					if (userDAO != null) {
						userDAO.close();
					}
					if (exercisesDAO != null) {
						exercisesDAO.close();
					}
					if (muscleGroupDAO != null) {
						muscleGroupDAO.close();
					}
					if (muscleGroupExercisesDAO != null) {
						muscleGroupExercisesDAO.close();
					}
					if (routinesDAO != null) {
						routinesDAO.close();
					}
					if (routinesExercisesDAO != null) {
						routinesExercisesDAO.close();
					}
					if (workoutDAO != null) {
						workoutDAO.close();
					}
					if (workoutPlanDAO != null) {
						workoutPlanDAO.close();
					}
					if (workoutPlanRoutineDAO != null) {
						workoutPlanRoutineDAO.close();
					}
					if (basicBodyDataDAO != null) {
						basicBodyDataDAO.close();
					}
					if (basicBodyMeasurementsDAO != null) {
						basicBodyMeasurementsDAO.close();
					}
					if (photobookDAO != null) {
						photobookDAO.close();
					}
					if (historyExercisesDAO != null) {
						historyExercisesDAO.close();
					}
				}

				// getLastSignedInAccount returns null when no account is signed in. The
				// NullPointerException that follows is caught by the inner handler, which skips
				// the Firebase write, and the JSON is still built.
				GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);

				try {
					DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();

					User usuario = new User();
					usuario.setEmail(account.getEmail());
					usuario.setName(account.getDisplayName());
					if (account.getPhotoUrl() != null) {
						usuario.setPhoto(account.getPhotoUrl().toString());
					}
					usuario.setBdBackup(bdBackup);

					// setValue replaces the whole users/<id> node, including the profile fields
					// initializeDriveClient wrote one by one, with the User object that now
					// carries the backup.
					databaseRef.child("users").child(account.getId()).setValue(usuario);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Gson g = new Gson();
				// The same BDBackup that went to Firebase is serialized, so the Drive file and the
				// Firebase copy hold the same data.
				jsonString = g.toJson(bdBackup);

			} catch (Exception err) {
				err.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(final Void unused) {
			// mBackupFolder is set before every path that starts this task. uploadToDrive returns
			// without a toast when jsonString is null or empty, for example when reading a table or
			// serialization threw.
			uploadToDrive(DriveId.decodeFromString(mBackupFolder), jsonString);
		}


	}

	/**
	 * Parses the downloaded JSON and checks it. It then replaces every table, sets the first user
	 * in the backup as the current user, and sets RESULT_OK. onPostExecute closes the screen after
	 * doInBackground returns, whether or not the restore happened.
	 */
	private class LoadBackupData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			Toast.makeText(getApplicationContext(), mContext.getText(R.string.title_activity_download_database), Toast.LENGTH_LONG).show();
			mRelativeLayoutLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Gson gson = new Gson();
				// Gson gives null for null or empty input, and the restore is then skipped without
				// touching any table.
				final BDBackup backup = gson.fromJson(jsonStringDownload, BDBackup.class);

				if (backup != null) {
					// For example, a backup with dbVersion 31, or appVersion 83, or an appOS other
					// than "android" (null included, since equals is called on the literal) is
					// rejected before any table is cleared.
					if (backup.getDbVersion() < 32
							|| !"android".equals(backup.getAppOS())
							|| backup.getAppVersion() > 82) {
						return null;
					}

					// The user, muscle group, exercise and muscle-group-exercise lists must each
					// be non-empty. A missing list throws a NullPointerException on size(), which
					// the outer catch handles with the same effect: no change and no result.
					if (backup.getUserList().size() > 0) {
						Log.d(TAG, "getUserList().size():" + backup.getUserList().size());
					} else {
						return null;
					}
					if (backup.getMuscleGroupList().size() > 0) {
						Log.d(TAG, "getMuscleGroupList().size():" + backup.getMuscleGroupList().size());
					} else {
						return null;
					}
					if (backup.getExerciseList().size() > 0) {
						Log.d(TAG, "getExerciseList().size():" + backup.getExerciseList().size());
					} else {
						return null;
					}
					if (backup.getMuscleGroupExerciseList().size() > 0) {
						Log.d(TAG, "getMuscleGroupExerciseList().size():" + backup.getMuscleGroupExerciseList().size());
					} else {
						return null;
					}

					UserDAO userDAO = null;
					ExercisesDAO exercisesDAO = null;
					MuscleGroupDAO muscleGroupDAO = null;
					MuscleGroupExercisesDAO muscleGroupExercisesDAO = null;
					RoutinesDAO routinesDAO = null;
					RoutinesExercisesDAO routinesExercisesDAO = null;
					WorkoutPlanDAO workoutPlanDAO = null;
					WorkoutDAO workoutDAO = null;
					WorkoutPlanRoutineDAO workoutPlanRoutineDAO = null;
					BasicBodyDataDAO basicBodyDataDAO = null;
					BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
					PhotobookDAO photobookDAO = null;
					HistoryExercisesDAO historyExercisesDAO = null;

					// Each table is cleared and then refilled, in this fixed order. If an insert
					// throws, the catch below ends the restore with the result unset. Tables already
					// handled hold the backup's rows, and the later tables keep their old rows.
					try {
						userDAO = new UserDAO(mContext);
						userDAO.deleteAll();
						for (User usuario : backup.getUserList()) {
							userDAO.insert(usuario);
						}

						exercisesDAO = new ExercisesDAO(mContext);
						exercisesDAO.deleteAll();
						for (Exercise exercise : backup.getExerciseList()) {
							exercisesDAO.insert(exercise);
						}

						muscleGroupDAO = new MuscleGroupDAO(mContext);
						muscleGroupDAO.deleteAll();
						for (MuscleGroup muscleGroup : backup.getMuscleGroupList()) {
							muscleGroupDAO.insert(muscleGroup);
						}

						muscleGroupExercisesDAO = new MuscleGroupExercisesDAO(mContext);
						muscleGroupExercisesDAO.deleteAll();
						for (MuscleGroupExercise muscleGroupExercise : backup.getMuscleGroupExerciseList()) {
							muscleGroupExercisesDAO.insert(muscleGroupExercise);
						}

						routinesDAO = new RoutinesDAO(mContext);
						routinesDAO.deleteAll();
						for (Routine routine : backup.getRoutineList()) {
							routinesDAO.insert(routine);
						}

						routinesExercisesDAO = new RoutinesExercisesDAO(mContext);
						routinesExercisesDAO.deleteAll();
						for (RoutineExercise routineExercise : backup.getRoutineExerciseList()) {
							routinesExercisesDAO.insert(routineExercise);
						}

						workoutPlanDAO = new WorkoutPlanDAO(mContext);
						workoutPlanDAO.deleteAll();
						for (WorkoutPlan workoutPlan : backup.getWorkoutPlanList()) {
							workoutPlanDAO.insert(workoutPlan);
						}

						workoutDAO = new WorkoutDAO(mContext);
						workoutDAO.deleteAll();
						for (Workout workout : backup.getWorkoutList()) {
							workoutDAO.insert(workout);
						}

						workoutPlanRoutineDAO = new WorkoutPlanRoutineDAO(mContext);
						workoutPlanRoutineDAO.deleteAll();
						for (WorkoutPlanRoutine workoutPlanRoutine : backup.getWorkoutPlanRoutineList()) {
							workoutPlanRoutineDAO.insert(workoutPlanRoutine);
						}

						basicBodyDataDAO = new BasicBodyDataDAO(mContext);
						basicBodyDataDAO.deleteAll();
						for (BasicBodyData basicBodyData : backup.getBasicBodyDataList()) {
							basicBodyDataDAO.insert(basicBodyData);
						}

						basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(mContext);
						basicBodyMeasurementsDAO.deleteAll();
						for (BasicBodyMeasurements basicBodyMeasurements : backup.getBasicBodyMeasurementsList()) {
							basicBodyMeasurementsDAO.insert(basicBodyMeasurements);
						}

						photobookDAO = new PhotobookDAO(mContext);
						photobookDAO.deleteAll();
						for (Photobook photobook : backup.getPhotobookList()) {
							photobookDAO.insert(photobook);
						}

						historyExercisesDAO = new HistoryExercisesDAO(mContext);
						historyExercisesDAO.deleteAll();
						for (HistoryExercise historyExercise : backup.getHistoryExerciseList()) {
							historyExercisesDAO.insert(historyExercise);
						}
					} catch (Exception err) {
						err.printStackTrace();
						return null;
					} finally {
						// Every DAO that was opened is closed here, whether the restore finished
						// or an insert threw.
						if (userDAO != null) {
							userDAO.close();
						}
						if (exercisesDAO != null) {
							exercisesDAO.close();
						}
						if (muscleGroupDAO != null) {
							muscleGroupDAO.close();
						}
						if (muscleGroupExercisesDAO != null) {
							muscleGroupExercisesDAO.close();
						}
						if (routinesDAO != null) {
							routinesDAO.close();
						}
						if (routinesExercisesDAO != null) {
							routinesExercisesDAO.close();
						}
						if (workoutDAO != null) {
							workoutDAO.close();
						}
						if (workoutPlanDAO != null) {
							workoutPlanDAO.close();
						}
						if (workoutPlanRoutineDAO != null) {
							workoutPlanRoutineDAO.close();
						}
						if (basicBodyDataDAO != null) {
							basicBodyDataDAO.close();
						}
						if (basicBodyMeasurementsDAO != null) {
							basicBodyMeasurementsDAO.close();
						}
						if (photobookDAO != null) {
							photobookDAO.close();
						}
						if (historyExercisesDAO != null) {
							historyExercisesDAO.close();
						}
					}

					if (backup.getUserList().size() > 0) {
						// The result is set only after all tables have been refilled, so a caller
						// sees RESULT_OK only for a complete restore.
						App.setUsuario(mContext, backup.getUserList().get(0));
						setResult(RESULT_OK);
					} else {
						return null;
					}
				}

			} catch (Exception err) {
				// JSON that does not match BDBackup throws while parsing and lands here, leaving
				// the tables unchanged and the result unset.
				err.printStackTrace();
			}

			return null;

		}


		@Override
		protected void onPostExecute(final Void unused) {
			finish();
		}


	}

	private void reportToFirebase(Exception exception, String title) {
	}
}
