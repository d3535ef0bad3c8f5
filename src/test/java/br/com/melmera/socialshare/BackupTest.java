/*
 * Runs the Drive backup screen and the cloud backup screen end to end under Robolectric with
 * native graphics, and also tests the SQL block writer that restores use. start seeds the database
 * through SplashActivity and opens MainActivity. open clicks a menu item, builds the screen that
 * starts, and signs it in through signIn. tables snapshots every DAO's rows as JSON, and
 * changeTables alters the data between a backup and a restore, so a correct restore brings the
 * snapshot back exactly. Drive files and server data are read back through the same client APIs,
 * and the Play services checks are shadowed so that they report success.
 */
package br.com.melmera.socialshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import br.com.melmera.socialshare.activities.BackupActivity;
import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.activities.SplashActivity;
import br.com.melmera.socialshare.dao.*;
import br.com.melmera.socialshare.entities.*;
import br.com.melmera.socialshare.utils.SQLHelperSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drive backup and cloud backup, reached from MainActivity's menu, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {BackupTest.PlayServicesUtil.class, BackupTest.PlayServicesAvailability.class})
public class BackupTest {

    /** The device's part: Play services is installed and up to date. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesUtil {
        /**
         * Reporting SUCCESS keeps the app on its sign-in path rather than asking for a Play
         * services install or update.
         */
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesAvailability {
        /**
         * Gives the same answer for the check that takes a minimum version.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    // These are the tables the backups carry, in the order tables() prints them. Each DAO is used
    // reflectively, so it needs a Context constructor plus getAll and close; a table left out here
    // is not compared after a restore.
    private static final Class<?>[] DAOS = {UserDAO.class, ExercisesDAO.class, MuscleGroupDAO.class, MuscleGroupExercisesDAO.class,
            RoutinesDAO.class, RoutinesExercisesDAO.class, WorkoutPlanDAO.class, WorkoutDAO.class, WorkoutPlanRoutineDAO.class,
            BasicBodyDataDAO.class, BasicBodyMeasurementsDAO.class, PhotobookDAO.class, HistoryExercisesDAO.class};

    @Test
    public void driveBackupKeepsTwoNewestAndRestoresTheListedOne() throws Exception {
        String email = "ana.drive@mail.example";
        // Clears this account's Drive folder so that files from earlier runs don't change the
        // counts below.
        deleteTree(new File(System.getProperty("drive.stub.dir"), email));
        Activity main = start();
        List<String> backedUp = new ArrayList<>();
        List<String> uploaded = new ArrayList<>();
        // Each round adds a distinct body-data row, so every snapshot differs: i=0 gives weight
        // 80.5 and date 1700000000000, and i=2 gives 82.5 and 1700000000002.
        for (int i = 0; i < 3; i++) {
            insert(BasicBodyDataDAO.class, BasicBodyData.class, "{userId:1,weight:8" + i + ".5,date:170000000000" + i + "}");
            // These rounds sign in with a photo URL; the later open passes null, which covers an
            // account that has no photo.
            Activity backup = open(main, R.id.action_backup, email, "https://photos.example/ana.png");
            backup.findViewById(R.id.buttonBackup).performClick();
            // A successful backup finishes the screen, so settle waits for that.
            assertTrue(TestSupport.settle(backup::isFinishing));
            backedUp.add(tables());
            List<String> onDrive = driveBackups();
            // After round i, Drive holds i+1 files, newest first. Inserting at 0 keeps uploaded
            // newest first, so after three rounds uploaded[0] is the third upload.
            assertEquals(i + 1, onDrive.size());
            uploaded.add(0, onDrive.get(0));
        }
        // This open only lists the backups; backup is not pressed again.
        Activity backup = open(main, R.id.action_backup, email, null);
        // signing in again keeps the copy the last backup stored in the realtime database
        JsonObject database = JsonParser.parseString(new String(Files.readAllBytes(new File(System.getProperty("firebase.stub.dir"), "database.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The realtime database keys users by the same masked email hash that signIn uses as the
        // account id.
        assertTrue(database.getAsJsonObject("users").getAsJsonObject(String.valueOf(email.hashCode() & 0xffffff)).has("bdBackup"));
        // Saves a screenshot and prints the screen text for inspection; nothing is asserted on
        // them.
        TestSupport.savePng(backup, "BackupActivity");
        System.out.print(TestSupport.screenText(backup));
        // The list is the first child of the recycler_view container, not the container itself.
        RecyclerView list = (RecyclerView) ((ViewGroup) backup.findViewById(R.id.recycler_view)).getChildAt(0);
        // Three uploads were made, but the list shows two items and Drive holds exactly the two
        // newest.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(uploaded.subList(0, 2), driveBackups());

        // Changes the data, so the restore has something to overwrite.
        changeTables();
        // Position 0 is the newest backup, so restoring it must bring back the third round's
        // snapshot.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_backup_restore_button_restore).performClick();
        assertTrue(TestSupport.settle(backup::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode());
        assertEquals(backedUp.get(2), tables());
        // the downloaded file was in no folder other apps read, and is gone once restored
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), TestSupport.context().getCacheDir()}) {
            String[] left = new File(dir, "br.com.melmera.socialshare").list();
            assertTrue(left == null || left.length == 0);
        }
    }

    @Test
    public void cloudBackupRestoresEveryTableAndRefusesForeignOrOldBackups() throws Exception {
        String email = "bia.cloud@mail.example";
        Activity main = start();
        String backedUp = tables();
        Activity cloud = open(main, R.id.action_backup_cloud, email, null);
        cloud.findViewById(R.id.buttonBackup).performClick();
        // A confirmation dialog comes between the button and the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_backup_button).performClick();
        assertTrue(TestSupport.settle(cloud::isFinishing));
        assertEquals(TestSupport.context().getString(R.string.activity_backup_drive_success), ShadowToast.getTextOfLatestToast());

        changeTables();
        // The restore must close the screen with RESULT_OK and bring the tables back to the
        // snapshot taken before the upload.
        cloud = restoreFromCloud(main, email);
        assertTrue(TestSupport.settle(cloud::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cloud).getResultCode());
        assertEquals(backedUp, tables());

        // a server copy without the photobook list fails partway: shown as an error, not as restored
        DocumentReference doc = FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid());
        // getResult is read right away, so the task is taken to be already complete.
        JsonObject noPhotos = doc.get().getResult().toObject(JsonObject.class);
        noPhotos.getAsJsonObject("bdBackup").remove("photobookList");
        doc.set(noPhotos);
        final Activity partial = restoreFromCloud(main, email);
        // The wait ends when loading hides; the extra settle lets the failure toast post before it
        // is read.
        TestSupport.settle(() -> partial.findViewById(R.id.relativeLayoutLoading).getVisibility() == View.GONE);
        TestSupport.settle();
        assertEquals(TestSupport.context().getString(R.string.activity_backup_drive_failed), ShadowToast.getTextOfLatestToast());
        // The screen stays open, which shows it did not report success.
        assertFalse(partial.isFinishing());

        // the server's copy, as written by another OS and then by an old database version
        for (String[] field : Arrays.asList(new String[]{"appOS", "\"ios\""}, new String[]{"dbVersion", "31"})) {
            JsonObject user = doc.get().getResult().toObject(JsonObject.class);
            user.getAsJsonObject("bdBackup").add(field[0], JsonParser.parseString(field[1]));
            doc.set(user);
            changeTables();
            // The snapshot is taken after changing the data; a refused restore must leave exactly
            // these rows, with nothing partly written.
            String kept = tables();
            final Activity refused = restoreFromCloud(main, email);
            TestSupport.settle(() -> refused.findViewById(R.id.relativeLayoutLoading).getVisibility() == View.GONE);
            assertEquals(TestSupport.context().getString(R.string.activity_backup_drive_failed), ShadowToast.getTextOfLatestToast());
            assertEquals(kept, tables());
            assertFalse(refused.isFinishing());
        }
    }

    @Test
    public void pickedDriveBackupIsRestoredOnlyWithinTheVersionLimits() throws Exception {
        String email = "caio.drive@mail.example";
        deleteTree(new File(System.getProperty("drive.stub.dir"), email));
        Activity main = start();
        Activity backup = open(main, R.id.action_backup, email, null);
        backup.findViewById(R.id.buttonBackup).performClick();
        assertTrue(TestSupport.settle(backup::isFinishing));
        String backedUp = tables();
        changeTables();
        String changed = tables();

        // the host's part: the Drive picker (request code 3) answers with a backup written by app version 83
        DriveResourceClient server = Drive.getDriveResourceClient(TestSupport.context(), GoogleSignIn.getLastSignedInAccount(TestSupport.context()));
        DriveFile written = DriveId.decodeFromString(driveBackups().get(0)).asDriveFile();
        // Reads the newest backup's JSON text, which is then altered to build the picked files.
        String json = BackupActivity.convertStreamToString(server.openFile(written, DriveFile.MODE_READ_ONLY).getResult().getInputStream());
        Activity newer = open(main, R.id.action_backup, email, null);
        // replace only has an effect if the text holds exactly "\"appVersion\":82,"; otherwise the
        // file is the same as the original backup.
        shadowOf(newer).callOnActivityResult(3, Activity.RESULT_OK, picked(server, json.replace("\"appVersion\":82,", "\"appVersion\":83,")));
        assertTrue(TestSupport.settle(newer::isFinishing));
        // A refused file closes the screen with RESULT_CANCELED and leaves the changed tables
        // untouched.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(newer).getResultCode());
        assertEquals(changed, tables());

        // a backup without the photobook list fails partway and is not reported as restored
        JsonObject noPhotos = JsonParser.parseString(json).getAsJsonObject();
        noPhotos.remove("photobookList");
        Activity partial = open(main, R.id.action_backup, email, null);
        shadowOf(partial).callOnActivityResult(3, Activity.RESULT_OK, picked(server, noPhotos.toString()));
        assertTrue(TestSupport.settle(partial::isFinishing));
        // Only the result code is checked here; the tables may hold a partial restore, and the
        // next case restores over them.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(partial).getResultCode());

        // at the limits (database version 32, app version 82) it is restored, and the screen stays until that is done
        Activity limits = open(main, R.id.action_backup, email, null);
        // Changing dbVersion from 36 to 32 tests the lower limit. The screen is still open right
        // after the result, so the restore runs asynchronously before it finishes.
        shadowOf(limits).callOnActivityResult(3, Activity.RESULT_OK, picked(server, json.replace("\"dbVersion\":36,", "\"dbVersion\":32,")));
        assertFalse(limits.isFinishing());
        assertTrue(TestSupport.settle(limits::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(limits).getResultCode());
        assertEquals(backedUp, tables());
    }

    @Test
    public void sqlHelperSyncWritesBlocksOf500KeepingQuotesAndNulls() throws Exception {
        List<HistoryExercise> rows = new ArrayList<>();
        // 1001 rows with apostrophes and accented letters in the names. Even ids have a single
        // quote as their note and odd ids have null, so both quoting and NULL handling are
        // written.
        for (int i = 1; i <= 1001; i++) {
            rows.add(new Gson().fromJson("{id:" + i + ",userId:1,exerciseName:\"Rosca d'Ávila " + i + "\",notes:" + (i % 2 == 0 ? "\"'\"" : "null")
                    + ",weight:12.5,date:1700000000000}", HistoryExercise.class));
        }
        // 500 rows fit one block, so 1001 rows give 500 + 500 + 1, which is three blocks.
        assertEquals(1, SQLHelperSync.formatSQLInsertsHistoryExercise(rows.subList(0, 500)).size());
        List<String> blocks = SQLHelperSync.formatSQLInsertsHistoryExercise(rows);
        assertEquals(3, blocks.size());
        HistoryExercisesDAO dao = new HistoryExercisesDAO(TestSupport.context());
        for (String block : blocks) {
            dao.insertInBlocks(block);
        }
        List<HistoryExercise> back = dao.getAll();
        dao.close();
        // Sorted by id because getAll's order is not assumed; subtraction is safe for ids this
        // small.
        back.sort((a, b) -> a.getId() - b.getId());
        // Comparing Gson output checks every field, including null notes, after the round trip.
        assertEquals(new Gson().toJson(rows), new Gson().toJson(back));
    }

    // ---- helpers ----

    /** Seeds the database through SplashActivity (with the demo plan of a stored user), then opens the MainActivity it starts. */
    private static Activity start() throws Exception {
        // TestSupport.device() comes first, before any activity is built.
        TestSupport.device();
        // A user stored under USER_ID_DEFAULT before the splash makes the splash seed the demo
        // plan for that user.
        App.setUsuario(TestSupport.context(), new User(App.USER_ID_DEFAULT, "Ana", "ana@mail.example", "x", "10/04/1982", 170, 0, 0, 0, 1));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has started its next screen, then builds MainActivity from that
        // same intent.
        assertTrue(TestSupport.settle(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        // Fills tables that the demo plan leaves empty; the apostrophes in the text test SQL
        // quoting in backups.
        insert(WorkoutDAO.class, Workout.class, "{userId:1,weekday:2,dateStart:1700000000,dateEnd:1700003600,done:true,day:14,month:11,year:2023}");
        insert(HistoryExercisesDAO.class, HistoryExercise.class, "{userId:1,userName:\"Ana d'Ávila\",workoutId:1,routineId:1,routineName:\"Treino A\","
                + "exerciseId:1,exerciseName:\"Supino\",groupId:1,weight:60.5,reps:10,set:1,date:1700000000000,day:14,month:11,year:2023}");
        insert(BasicBodyMeasurementsDAO.class, BasicBodyMeasurements.class, "{userId:1,chest:100,waist:80,notes:\"it's fine\",date:1700000000000}");
        insert(PhotobookDAO.class, Photobook.class, "{userId:1,sequence:1,image:\"a.png\",date:1700000000000}");
        // Links the first two routine-exercise rows as a superset pair in both directions, so the
        // backups carry references between rows. This needs at least two rows, which the demo plan
        // provides.
        RoutinesExercisesDAO links = new RoutinesExercisesDAO(TestSupport.context());
        List<RoutineExercise> rows = links.getAll();
        rows.get(0).setSuperSetsNextId(rows.get(1).getId());
        rows.get(1).setSuperSetsPreviusId(rows.get(0).getId());
        links.update(rows.get(0));
        links.update(rows.get(1));
        links.close();
        return main;
    }

    /** Picks the menu item on MainActivity and signs in on the screen it opens. */
    private static Activity open(Activity main, int menuItem, String email, String photo) throws Exception {
        shadowOf(main).clickMenuItem(menuItem);
        // The menu starts its screen for a result; the class to build is resolved from the
        // intent's component name.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        signIn(screen, email, photo);
        // The screen is returned once its loading view hides, whether or not it has more work to
        // do.
        TestSupport.settle(() -> screen.findViewById(R.id.relativeLayoutLoading).getVisibility() == View.GONE);
        return screen;
    }

    /** The host's part: the library's sign-in screen asks Play services, which answers with the account (id token a JWT). */
    private static void signIn(Activity screen, String email, String photo) throws Exception {
        // The screen asks for sign-in for a result; the hub built from that request in turn starts
        // its own request to Play services.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        ShadowActivity.IntentForResult playServices = shadowOf(hub).getNextStartedActivityForResult();
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Masking the hash to its low 24 bits gives a non-negative id of at most 16777215. It
        // serves as the account id, the token's sub, and the realtime database key.
        String id = String.valueOf(email.hashCode() & 0xffffff);
        // The token has the header.payload.signature shape, base64url without padding; the
        // signature part is literal text.
        String idToken = b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString(("{\"sub\":\""
                + id + "\",\"email\":\"" + email + "\",\"name\":\"Ana\"}").getBytes(StandardCharsets.UTF_8)) + ".signature";
        // photoUrl is added only when a photo is given, so null yields an account without one.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{id:\"" + id + "\",tokenId:\"" + idToken + "\",email:\"" + email
                + "\",displayName:\"Ana\"," + (photo == null ? "" : "photoUrl:\"" + photo + "\",")
                + "expirationTime:\"4102444800\",obfuscatedIdentifier:\"" + id + "\",grantedScopes:[]}");
        // The constructor is not public, so it is opened through reflection.
        Constructor<SignInAccount> answer = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        answer.setAccessible(true);
        // Answers the hub's Play services request with the account under the "signInAccount"
        // extra.
        shadowOf(hub).receiveResult(playServices.intent, Activity.RESULT_OK, new Intent().putExtra("signInAccount", answer.newInstance(email, account, id)));
        assertTrue(TestSupport.settle(hub::isFinishing));
        // Passes the hub's result code and intent on to the screen as the answer to its own
        // request.
        shadowOf(screen).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    /** Opens the cloud backup screen, which shows the last backup, and restores it. */
    private static Activity restoreFromCloud(Activity main, String email) throws Exception {
        Activity cloud = open(main, R.id.action_backup_cloud, email, null);
        TestSupport.savePng(cloud, "BackupFireBaseActivity");
        // The card is visible only when a server backup exists; restore is then pressed and
        // confirmed in a dialog.
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.cardViewItem).getVisibility());
        cloud.findViewById(R.id.buttonRestore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_backup_restore_button_restore).performClick();
        return cloud;
    }

    private static void changeTables() throws Exception {
        // Adds a row with a later date than any seeded row and deletes every routine, so the
        // result differs from any snapshot.
        insert(BasicBodyDataDAO.class, BasicBodyData.class, "{userId:1,weight:99.5,date:1800000000000}");
        RoutinesDAO routines = new RoutinesDAO(TestSupport.context());
        routines.deleteAll();
        routines.close();
    }

    // Builds the row from JSON and calls the DAO's insert(type) and close reflectively, so any DAO
    // with these members works.
    private static void insert(Class<?> daoType, Class<?> type, String json) throws Exception {
        Object dao = daoType.getConstructor(Context.class).newInstance(TestSupport.context());
        daoType.getMethod("insert", type).invoke(dao, new Gson().fromJson(json, type));
        daoType.getMethod("close").invoke(dao);
    }

    /** Every table the backups carry, as JSON. */
    private static String tables() throws Exception {
        StringBuilder out = new StringBuilder();
        for (Class<?> type : DAOS) {
            Object dao = type.getConstructor(Context.class).newInstance(TestSupport.context());
            // Writes one line per DAO: its simple name followed by the JSON of getAll.
            out.append(type.getSimpleName()).append(new Gson().toJson(type.getMethod("getAll").invoke(dao))).append('\n');
            type.getMethod("close").invoke(dao);
        }
        return out.toString();
    }

    /** The signed-in account's backups on Drive, newest first. */
    private static List<String> driveBackups() {
        // Finds files titled "socialshare.backup" in the signed-in account's Drive, sorted by
        // modified date descending.
        MetadataBuffer found = Drive.getDriveResourceClient(TestSupport.context(), GoogleSignIn.getLastSignedInAccount(TestSupport.context()))
                .query(new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "socialshare.backup"))
                        .setSortOrder(new SortOrder.Builder().addSortDescending(SortableField.MODIFIED_DATE).build()).build()).getResult();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < found.getCount(); i++) {
            ids.add(found.get(i).getDriveId().encodeToString());
        }
        return ids;
    }

    /** Puts a file with this text on Drive and answers as the picker does when it is chosen. */
    private static Intent picked(DriveResourceClient server, String json) throws Exception {
        // Writes the text into new contents and creates "picked.json" in the root folder. It
        // returns the Drive id under the picker's response extra, as the screen's onActivityResult
        // expects.
        DriveContents contents = server.createContents().getResult();
        contents.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        DriveFile file = server.createFile(server.getRootFolder().getResult(), new MetadataChangeSet.Builder().setTitle("picked.json").build(), contents).getResult();
        return new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, file.getDriveId());
    }

    // Deletes children first because File.delete fails on a directory that is not empty. For a
    // missing path, listFiles returns null and the false from delete is ignored.
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
