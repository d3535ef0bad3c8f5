/*
 * Copies the app's local SQLite data to a Firestore document and reads it back. UploadBackupData
 * reads thirteen tables through their DAOs into one BDBackup, wraps it in a User built from the
 * Google sign-in account and writes it to users/{Firebase uid}. startRestore fetches that
 * document, keeps its BDBackup in bdBackupDownload and then runs LoadBackupData, which checks the
 * backup's version fields and replaces each of the same thirteen local tables with the backup
 * rows. loadLastData fetches the same document but only hands the backup to its listener. Callers
 * learn progress and outcome only through OnResultListener callbacks: one listener field serves
 * backup, and another is shared by restore and loadLastData.
 */
package br.com.melmera.socialshare.dao.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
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
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Photobook;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.entities.WorkoutPlan;
import br.com.melmera.socialshare.entities.WorkoutPlanRoutine;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.SQLHelperSync;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

/****************************************
 * Manages the flow of backup and restore
 * activities on the Firebase database
 ***************************************/
public class BackupDataFirebaseDAO {
    private static final String TAG = "BackupDataFirebaseDAO";
    /**
     * Application context taken from the activity in the constructor; every DAO, string resource
     * lookup and GoogleSignIn call below goes through it.
     */
    private Context mContext;
    /**
     * Kept from the constructor; no method here reads it after the context has been taken from it.
     */
    private Activity mActivity;
    /**
     * Reassigned from FirebaseAuth.getInstance() at the start of each operation; its uid is the id
     * of the Firestore document that is read or written.
     */
    private FirebaseAuth mAuth;
    /**
     * Backup fetched by loadLastData or startRestore. LoadBackupData reads it from this field, so
     * startRestore's fetch must finish before that task runs; the code ensures this by starting
     * the task inside the fetch callback.
     */
    private BDBackup bdBackupDownload;

    /**
     * Listener shared by loadLastData and startRestore. Each call replaces it, so if a second call
     * is made while a first is pending, the first call's later callbacks go to the new listener.
     */
    public OnResultListener mOnResultListenerRestore;
    /**
     * Listener for startBackup, replaced on each call and read by UploadBackupData from both its
     * own methods and the Firestore write callbacks.
     */
    public OnResultListener mOnResultListenerBackup;

    //constructor
    public BackupDataFirebaseDAO(Activity activity) {
        // Only the application context is derived here; the Firebase instances are fetched later,
        // once per operation.
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
    }

    /*
     * backup execution
     */
    public void startBackup( OnResultListener listener ){
        // The listener must be set before execute, because onPreExecute calls onStart on it as
        // soon as the task is executed.
        mOnResultListenerBackup = listener;

        /*
         * backup
         */
        new UploadBackupData().execute();
    }

    /*
     * loads the last backup stored on Firestore
     */
    public void loadLastData( OnResultListener listener ){
        // Reads the stored backup without touching local data. onStart is called synchronously;
        // later, onFinish receives the downloaded BDBackup, or onError receives a string resource
        // message if the user is not signed in to Firebase, the fetch fails or the document holds
        // no backup.
        mOnResultListenerRestore = listener;

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        mAuth = FirebaseAuth.getInstance();

        try {
            mOnResultListenerRestore.onStart();

            // Requires a current Firebase user, because its uid is the document id below. Without
            // one no request is made and onError reports the not-authenticated message.
            if (mAuth!=null && mAuth.getCurrentUser()!=null) {
                Log.d(TAG, "===========> FIRESTORE");
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                FirebaseFirestoreSettings firebaseFirestoreSettings
                        = new FirebaseFirestoreSettings.Builder().setTimestampsInSnapshotsEnabled(true).build();
                db.setFirestoreSettings(firebaseFirestoreSettings);

                // Each user has one document in the users collection, keyed by Firebase uid; the
                // backup is a field of it, read back through User.getBdBackup.
                DocumentReference doc = db.collection("users").document(mAuth.getUid());

                Log.d(TAG, "===========> mAuth.getUid(): "+mAuth.getUid());

                // The listener runs after the fetch completes, so loadLastData returns before any
                // onFinish or onError from this branch.
                doc.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        try {
                            if (task != null && task.isSuccessful()) {
                                // toObject returns null when the document does not exist, so
                                // user.getBdBackup then throws and the catch below reports the
                                // same load error as a failed task.
                                User user = task.getResult().toObject(User.class);
                                bdBackupDownload = user.getBdBackup();

                                // A user document with no backup field yields null here, which is
                                // treated the same as a failed fetch.
                                if(bdBackupDownload!=null){
                                    Log.d(TAG, "======> User:" + bdBackupDownload.getDate());
                                    mOnResultListenerRestore.onFinish(bdBackupDownload);
                                }else{
                                    mOnResultListenerRestore.onError(mContext.getString(R.string.msg_error_load_backup));
                                }
                            }else{
                                mOnResultListenerRestore.onError(mContext.getString(R.string.msg_error_load_backup));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mOnResultListenerRestore.onError(mContext.getString(R.string.msg_error_load_backup));
                        }
                    }
                });
            }else{
                mOnResultListenerRestore.onError(mContext.getString(R.string.msg_error_user_is_not_authenticated));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Catches exceptions thrown before the fetch is sent, including any from the
            // listener's own onStart; unlike the other branches it reports a fixed text instead of
            // a string resource.
            mOnResultListenerRestore.onError("erro ao restaurar backup");
        }
    }

    /*
     * restoration start
     */
    public void startRestore( OnResultListener listener ){
        // Restores in two stages: fetch the user document, then, from the fetch callback, start
        // LoadBackupData to write the backup into the local database. Unlike loadLastData, the
        // precondition checked here is a Google sign-in account, while the document id still comes
        // from the Firebase user.
        mOnResultListenerRestore = listener;

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        mAuth = FirebaseAuth.getInstance();

        try {
            mOnResultListenerRestore.onStart();

            if (account!=null) {
                Log.d(TAG, "===========> FIRESTORE");
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                FirebaseFirestoreSettings firebaseFirestoreSettings
                        = new FirebaseFirestoreSettings.Builder().setTimestampsInSnapshotsEnabled(true).build();
                db.setFirestoreSettings(firebaseFirestoreSettings);

                DocumentReference doc = db.collection("users").document(mAuth.getUid());

                doc.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        try {
                            if (task != null && task.isSuccessful()) {
                                User user = task.getResult().toObject(User.class);
                                // Stored in the field rather than passed along, because
                                // LoadBackupData takes no arguments and reads this field.
                                bdBackupDownload = user.getBdBackup();

                                if(bdBackupDownload!=null){
                                    Log.d(TAG, "======> User:" + bdBackupDownload.getDate());
                                    // The local write runs in an AsyncTask; its onPreExecute calls
                                    // onStart on the same restore listener a second time.
                                    new LoadBackupData().execute();
                                }else{
                                    mOnResultListenerRestore.onError("erro ao restaurar backup");
                                }
                            }else{
                                mOnResultListenerRestore.onError("erro ao restaurar backup");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mOnResultListenerRestore.onError("erro ao restaurar backup");
                        }

                    }
                });
            }else{
                mOnResultListenerRestore.onError("usuário não esta logado");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOnResultListenerRestore.onError("erro ao restaurar backup");
        }
    }

    /*
     * Restores the downloaded backup into the local database.
     */
    public class LoadBackupData extends AsyncTask<Void, Void, Void> {
        /**
         * Runs when startRestore's fetch callback calls execute, before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            mOnResultListenerRestore.onStart();
        }

        /**
         * Validates the downloaded backup, then replaces thirteen local tables with its rows and,
         * on success, makes the first backup user the app's current user. Every outcome is
         * reported from this background thread through mOnResultListenerRestore, so the listener
         * is called off the main thread; nothing is returned for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // The DAOs are declared before the try so the finally block can close each one that
            // was opened, even after a failure partway through.
            UserDAO userDAO = null;
            ExercisesDAO exerciseDAO = null;
            MuscleGroupDAO muscleGroupDAO = null;
            MuscleGroupExercisesDAO muscleGroupExerciseDAO = null;
            RoutinesDAO routineDAO = null;
            RoutinesExercisesDAO routineExerciseDAO = null;
            WorkoutPlanDAO workoutPlanDAO = null;
            WorkoutDAO workoutDAO = null;
            WorkoutPlanRoutineDAO workoutPlanRoutineDAO = null;
            BasicBodyDataDAO basicBodyDataDAO = null;
            BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
            PhotobookDAO photobookDAO = null;
            HistoryExercisesDAO historyExerciseDAO = null;

            try {
                // This local copy shadows the field, so if another startRestore or loadLastData
                // call replaces the field, the backup this task writes does not change.
                BDBackup bdBackupDownload = BackupDataFirebaseDAO.this.bdBackupDownload;

                // Only backups with dbVersion at least 32, appOS exactly "android" and appVersion
                // at most 82 are restored. UploadBackupData stamps appVersion 82, so its backups
                // meet the upper bound; a backup with appVersion 83 stops here with "Error version
                // DB". Calling equals on the literal means a null appOS fails the check instead of
                // throwing.
                if( bdBackupDownload!=null && bdBackupDownload.getDbVersion() >= 32 &&
                        "android".equals(bdBackupDownload.getAppOS()) &&
                        (bdBackupDownload.getAppVersion()<=82)
                ){
                    // Three lists must be non-empty before anything is deleted, each with its own
                    // error message naming the list that was empty. The remaining lists may be
                    // empty, which leaves their tables empty after deleteAll. A null list throws
                    // here and ends in the outer catch.
                    if( bdBackupDownload.getMuscleGroupList().size() > 0 ){
                        Log.d(TAG, "getMuscleGroupList().size():"+bdBackupDownload.getMuscleGroupList().size());

                        if( bdBackupDownload.getExerciseList().size() > 0 ){
                            Log.d(TAG, "getExerciseList().size():"+bdBackupDownload.getExerciseList().size());

                            if( bdBackupDownload.getMuscleGroupExerciseList().size()>0 ){
                                Log.d(TAG, "getMuscleGroupExerciseList().size():"
                                        +bdBackupDownload.getMuscleGroupExerciseList().size());

                                // Each table is emptied with deleteAll before the backup rows are
                                // written, so a restore replaces local data rather than merging
                                // with it. Tables are handled one after another in this order. If
                                // an insert throws, only the error is reported: the tables already
                                // processed hold backup data and the later ones are untouched.
                                try {
                                    //Users
                                    userDAO = new UserDAO(mContext);
                                    // Users are inserted one object at a time; the same pattern is
                                    // used for muscle groups, workout plans, workout-plan routines
                                    // and photobook entries.
                                    userDAO.deleteAll();
                                    for( User item : bdBackupDownload.getUserList() ){
                                        userDAO.insert(item);
                                    }

                                    //Exercise
                                    exerciseDAO = new ExercisesDAO(mContext);
                                    exerciseDAO.deleteAll();
                                    // The other tables go through SQLHelperSync, which turns the
                                    // backup list into a list of strings, each passed to
                                    // insertInBlocks.
                                    for( String item : SQLHelperSync.formatSQLInsertsExercise(bdBackupDownload.getExerciseList()) ){
                                        exerciseDAO.insertInBlocks(item);
                                    }

                                    //MuscleGroup
                                    muscleGroupDAO = new MuscleGroupDAO(mContext);
                                    muscleGroupDAO.deleteAll();
                                    for( MuscleGroup item : bdBackupDownload.getMuscleGroupList() ){
                                        muscleGroupDAO.insert(item);
                                    }

                                    //MuscleGroupExercise
                                    muscleGroupExerciseDAO = new MuscleGroupExercisesDAO(mContext);
                                    muscleGroupExerciseDAO.deleteAll();
                                    for( String item : SQLHelperSync.formatSQLInsertsMuscleGroupExercise(bdBackupDownload.getMuscleGroupExerciseList()) ){
                                        muscleGroupExerciseDAO.insertInBlocks(item);
                                    }

                                    //Routines
                                    routineDAO = new RoutinesDAO(mContext);
                                    routineDAO.deleteAll();
                                    for( String item : SQLHelperSync.formatSQLInsertsRoutine(bdBackupDownload.getRoutineList()) ){
                                        routineDAO.insertInBlocks(item);
                                    }

                                    //RoutineExercises
                                    routineExerciseDAO = new RoutinesExercisesDAO(mContext);
                                    routineExerciseDAO.deleteAll();
                                    for( String item : SQLHelperSync.formatSQLInsertsRoutineExercise(bdBackupDownload.getRoutineExerciseList()) ){
                                        routineExerciseDAO.insertInBlocks(item);
                                    }

                                    //WorkoutPlan
                                    workoutPlanDAO = new WorkoutPlanDAO(mContext);
                                    workoutPlanDAO.deleteAll();
                                    for( WorkoutPlan item : bdBackupDownload.getWorkoutPlanList() ){
                                        workoutPlanDAO.insert(item);
                                    }

                                    //Workout
                                    workoutDAO = new WorkoutDAO(mContext);
                                    workoutDAO.deleteAll();
                                    for( String item : SQLHelperSync.formatSQLInsertsWorkout(bdBackupDownload.getWorkoutList()) ){
                                        workoutDAO.insertInBlocks(item);
                                    }

                                    //WorkoutPlanRoutine
                                    workoutPlanRoutineDAO = new WorkoutPlanRoutineDAO(mContext);
                                    workoutPlanRoutineDAO.deleteAll();
                                    for( WorkoutPlanRoutine item : bdBackupDownload.getWorkoutPlanRoutineList() ){
                                        workoutPlanRoutineDAO.insert(item);
                                    }

                                    //BasicBodyData
                                    basicBodyDataDAO = new BasicBodyDataDAO(mContext);
                                    basicBodyDataDAO.deleteAll();
                                    for( String item : SQLHelperSync.formatSQLInsertsBasicBodyData(bdBackupDownload.getBasicBodyDataList()) ){
                                        basicBodyDataDAO.insertInBlocks(item);
                                    }

                                    //BasicBodyMeasurements
                                    basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(mContext);
                                    basicBodyMeasurementsDAO.deleteAll();
                                    for( String item : SQLHelperSync.formatSQLInsertsBasicBodyMeasurements(bdBackupDownload.getBasicBodyMeasurementsList()) ){
                                        basicBodyMeasurementsDAO.insertInBlocks(item);
                                    }

                                    //Photobook
                                    photobookDAO = new PhotobookDAO(mContext);
                                    photobookDAO.deleteAll();
                                    for( Photobook item : bdBackupDownload.getPhotobookList() ){
                                        photobookDAO.insert( item );
                                    }

                                    //HistoryExercise
                                    historyExerciseDAO = new HistoryExercisesDAO(mContext);
                                    historyExerciseDAO.deleteAll();
                                    for( String item : SQLHelperSync.formatSQLInsertsHistoryExercise(bdBackupDownload.getHistoryExerciseList()) ){
                                        historyExerciseDAO.insertInBlocks(item);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // After onError, the return still runs the finally below, so
                                    // the DAOs are closed, but setUsuario and onFinish are
                                    // skipped.
                                    mOnResultListenerRestore.onError("Error on insert data");
                                    return null;
                                } finally {
                                    // Closes each DAO that was created; any not yet reached is
                                    // still null and is skipped.
                                    if( userDAO!=null ){
                                        userDAO.close();
                                    }

                                    if( exerciseDAO!=null ){
                                        exerciseDAO.close();
                                    }

                                    if( muscleGroupDAO!=null ){
                                        muscleGroupDAO.close();
                                    }

                                    if( muscleGroupExerciseDAO!=null ){
                                        muscleGroupExerciseDAO.close();
                                    }

                                    if( routineDAO!=null ){
                                        routineDAO.close();
                                    }

                                    if( routineExerciseDAO!=null ){
                                        routineExerciseDAO.close();
                                    }

                                    if( workoutDAO!=null ){
                                        workoutDAO.close();
                                    }

                                    if( workoutPlanDAO!=null ){
                                        workoutPlanDAO.close();
                                    }

                                    if( workoutPlanRoutineDAO!=null ){
                                        workoutPlanRoutineDAO.close();
                                    }

                                    if( basicBodyDataDAO!=null ){
                                        basicBodyDataDAO.close();
                                    }

                                    if( basicBodyMeasurementsDAO!=null ){
                                        basicBodyMeasurementsDAO.close();
                                    }

                                    if( photobookDAO!=null ){
                                        photobookDAO.close();
                                    }

                                    if( historyExerciseDAO!=null ){
                                        historyExerciseDAO.close();
                                    }
                                }

                                // The first user in the backup becomes the app's current user;
                                // with an empty user list this step is skipped.
                                if( bdBackupDownload.getUserList().size() > 0 ){
                                    App.setUsuario(mContext, bdBackupDownload.getUserList().get(0));
                                }

                                // Passes the downloaded backup to the listener only after all
                                // thirteen tables have been written.
                                mOnResultListenerRestore.onFinish(bdBackupDownload);
                            }else{
                                mOnResultListenerRestore.onError("Error getMuscleGroupExerciseList");
                            }
                        }else{
                            mOnResultListenerRestore.onError("Error getExerciseList");
                        }
                    }else{
                        mOnResultListenerRestore.onError("Error getMuscleGroupList");
                    }
                }else{
                    mOnResultListenerRestore.onError("Error version DB");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions outside the insert block, such as a null list, are also sent to
                // Crash.logException, while the insert block's own catch only prints the trace.
                Crash.logException(e);
                mOnResultListenerRestore.onError("erro ao restaurar backup");
            }

            return null;
        }

        /**
         * Left empty, because every result is delivered from doInBackground.
         */
        @Override
        protected void onPostExecute(Void result) {

        }
    }

    public class UploadBackupData extends AsyncTask<Void, Void, Void> {
        String jsonString;

        /**
         * Runs as soon as startBackup executes the task, so onStart fires before any table is
         * read.
         */
        @Override
        protected void onPreExecute() {
            mOnResultListenerBackup.onStart();
        }

        /**
         * Builds a BDBackup from the local tables and writes it to Firestore. The write is
         * asynchronous, so doInBackground returns before onFinish or onError for it; those arrive
         * through Firestore's success and failure listeners.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            UserDAO userDAO = null;
            ExercisesDAO exerciseDAO = null;
            MuscleGroupDAO muscleGroupDAO = null;
            MuscleGroupExercisesDAO muscleGroupExerciseDAO = null;
            RoutinesDAO routineDAO = null;
            RoutinesExercisesDAO routineExerciseDAO = null;
            WorkoutPlanDAO workoutPlanDAO = null;
            WorkoutDAO workoutDAO = null;
            WorkoutPlanRoutineDAO workoutPlanRoutineDAO = null;
            BasicBodyDataDAO basicBodyDataDAO = null;
            BasicBodyMeasurementsDAO basicBodyMeasurementsDAO = null;
            PhotobookDAO photobookDAO = null;
            HistoryExercisesDAO historyExerciseDAO = null;

            try {
                // Declared final because the Firestore success callback passes this same object to
                // onFinish.
                final BDBackup bdBackupUpload = new BDBackup();
                // Creation time in epoch milliseconds; loadLastData and startRestore log it when a
                // backup is fetched.
                bdBackupUpload.setDate( System.currentTimeMillis() );

                try {
                    // This version is compared against LoadBackupData's upper bound of 82. The
                    // upload does not set the dbVersion or appOS values that the restore check
                    // also reads.
                    bdBackupUpload.setAppVersion( 82 );

                    userDAO = new UserDAO(mContext);
                    // Tables are read in the same order LoadBackupData restores them, and each
                    // DAO's getAll result becomes one list on the backup.
                    bdBackupUpload.setUserList(userDAO.getAll());

                    exerciseDAO = new ExercisesDAO(mContext);
                    bdBackupUpload.setExerciseList(exerciseDAO.getAll());

                    muscleGroupDAO = new MuscleGroupDAO(mContext);
                    bdBackupUpload.setMuscleGroupList(muscleGroupDAO.getAll());

                    muscleGroupExerciseDAO = new MuscleGroupExercisesDAO(mContext);
                    bdBackupUpload.setMuscleGroupExerciseList(muscleGroupExerciseDAO.getAll());

                    routineDAO = new RoutinesDAO(mContext);
                    bdBackupUpload.setRoutineList(routineDAO.getAll());

                    routineExerciseDAO = new RoutinesExercisesDAO(mContext);
                    bdBackupUpload.setRoutineExerciseList(routineExerciseDAO.getAll());

                    workoutPlanDAO = new WorkoutPlanDAO(mContext);
                    bdBackupUpload.setWorkoutPlanList(workoutPlanDAO.getAll());

                    workoutDAO = new WorkoutDAO(mContext);
                    bdBackupUpload.setWorkoutList(workoutDAO.getAll());

                    workoutPlanRoutineDAO = new WorkoutPlanRoutineDAO(mContext);
                    bdBackupUpload.setWorkoutPlanRoutineList(workoutPlanRoutineDAO.getAll());

                    basicBodyDataDAO = new BasicBodyDataDAO(mContext);
                    bdBackupUpload.setBasicBodyDataList(basicBodyDataDAO.getAll());

                    basicBodyMeasurementsDAO = new BasicBodyMeasurementsDAO(mContext);
                    bdBackupUpload.setBasicBodyMeasurementsList(basicBodyMeasurementsDAO.getAll());

                    photobookDAO = new PhotobookDAO(mContext);
                    bdBackupUpload.setPhotobookList(photobookDAO.getAll());

                    historyExerciseDAO = new HistoryExercisesDAO(mContext);
                    bdBackupUpload.setHistoryExerciseList(historyExerciseDAO.getAll());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crash.logException(e);
                    mOnResultListenerBackup.onError(mContext.getString(R.string.msg_error_backup));
                    // Returning here skips the upload entirely; the finally below still closes the
                    // opened DAOs.
                    return null;
                } finally {
                    // Closes each DAO that was created, whether the reads finished or stopped at
                    // an exception.
                    if( userDAO!=null ){
                        userDAO.close();
                    }

                    if( exerciseDAO!=null ){
                        exerciseDAO.close();
                    }

                    if( muscleGroupDAO!=null ){
                        muscleGroupDAO.close();
                    }

                    if( muscleGroupExerciseDAO!=null ){
                        muscleGroupExerciseDAO.close();
                    }

                    if( routineDAO!=null ){
                        routineDAO.close();
                    }

                    if( routineExerciseDAO!=null ){
                        routineExerciseDAO.close();
                    }

                    if( workoutDAO!=null ){
                        workoutDAO.close();
                    }

                    if( workoutPlanDAO!=null ){
                        workoutPlanDAO.close();
                    }

                    if( workoutPlanRoutineDAO!=null ){
                        workoutPlanRoutineDAO.close();
                    }

                    if( basicBodyDataDAO!=null ){
                        basicBodyDataDAO.close();
                    }

                    if( basicBodyMeasurementsDAO!=null ){
                        basicBodyMeasurementsDAO.close();
                    }

                    if( photobookDAO!=null ){
                        photobookDAO.close();
                    }

                    if( historyExerciseDAO!=null ){
                        historyExerciseDAO.close();
                    }
                }

                // The Google account supplies email, name and photo for the user document. A null
                // account throws inside the next try and is reported as a backup error.
                final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
                mAuth = FirebaseAuth.getInstance();

                try {
                    User user = new User();
                    user.setEmail(account.getEmail());
                    user.setName(account.getDisplayName());
                    if (account.getPhotoUrl() != null) {
                        user.setPhoto(account.getPhotoUrl().toString());
                    }
                    // The whole local dataset travels as the bdBackup field of the user document.
                    user.setBdBackup(bdBackupUpload);

                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    DocumentReference doc = db.collection("users").document(mAuth.getUid());
                    // set replaces the document at users/{uid}, so each backup overwrites the
                    // previous one along with the name, email and photo fields.
                    doc.set(user)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d(TAG, "DocumentSnapshot written");
                                    // Called from the Firestore success callback with the backup
                                    // that was just uploaded.
                                    mOnResultListenerBackup.onFinish(bdBackupUpload);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.w(TAG, "Error adding document", e);
                                    // Called from the Firestore failure callback; the exception is
                                    // logged, and the listener receives only the string resource
                                    // message.
                                    mOnResultListenerBackup.onError(mContext.getString(R.string.msg_error_backup));
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    mOnResultListenerBackup.onError(mContext.getString(R.string.msg_error_backup));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
                // Reached when building the backup fails outside the table reads, which have their
                // own catch above that reports the error and uploads nothing.
                mOnResultListenerBackup.onError(mContext.getString(R.string.msg_error_backup));
            }

            return null;
        }
        /**
         * Empty, because the upload result arrives later through the Firestore listeners.
         */
        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /***
     * Handling events
     ***/
    public interface OnResultListener {
        /**
         * Called when an operation begins. A restore through startRestore calls it twice: once in
         * startRestore and once when LoadBackupData starts.
         */
        public void onStart();
        /**
         * Receives the uploaded backup for startBackup, and the downloaded one for loadLastData
         * and startRestore.
         */
        public void onFinish( BDBackup bdBackup );
        /**
         * Receives either a localized string resource or a fixed text, depending on which step
         * failed.
         */
        public void onError( String errorMessage );
    }

}
