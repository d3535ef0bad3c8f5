/*
 * Defines, creates and migrates the app's local SQLite schema of sixteen tables, and gives small
 * helpers to locate, close and inspect that database. The constructor registers the file name and
 * version 36 with SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the
 * stored version is lower. onUpgrade drops every table when coming from version 26 or below and
 * then always calls onCreate. onCreate creates tables and indexes only where they are absent, then
 * adds any columns that existing tables lack, using existsColumnInTable to check each one first.
 * Failures in these steps are logged and sent to Crash.logException rather than thrown to the
 * caller.
 */
package br.com.melmera.socialshare.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.melmera.socialshare.utils.Crash;

import java.io.File;

/**
 * Holds no connection of its own; SQLiteOpenHelper opens the file lazily and reuses the same
 * SQLiteDatabase for later getReadableDatabase calls on this instance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * File name inside the app's database directory; changing it opens a different, empty file and
     * leaves the old data behind, and getDbPath resolves the same name.
     */
    private static final String DATABASE_NAME = "social_share";

    /**
     * Kept in the database file and compared on open: a stored value below 36 triggers onUpgrade.
     * Example: a device at 30 runs onUpgrade(30, 36), skips the drop block because 30 > 26, and
     * lets onCreate add missing tables and columns.
     */
    public static final int DATABASE_VERSION = 36;

    /**
     * The ALTER strings, existsColumnInTable checks and CREATE_TABLE_USER use these constants, but
     * the other CREATE, DROP and index strings spell the names literally, so a rename must be made
     * in both places.
     */
    public static final String TABLE_USER = "user";
    public static final String TABLE_PUSH_NOTIFICATION = "push_notification";
    public static final String TABLE_EXERCISES = "exercises";
    public static final String TABLE_EXERCISES_MUSCLE_GROUP = "exercises_muscle_group";
    public static final String TABLE_MUSCLE_GROUP = "muscle_group";
    public static final String TABLE_TYPE = "type";
    public static final String TABLE_ROUTINES = "routines";
    public static final String TABLE_ROUTINES_EXERCISES = "routines_exercises";
    public static final String TABLE_HISTORY_EXERCISES = "history_exercises";
    public static final String TABLE_BASIC_BODY_DATA = "basic_body_data";
    public static final String TABLE_BASIC_BODY_PULLOCK = "basic_body_pullock";
    public static final String TABLE_BASIC_BODY_MEASUREMENTS = "body_measurements";
    public static final String TABLE_PHOTOBOOK = "photobook";
    public static final String TABLE_WORKOUT = "workout";
    public static final String TABLE_WORKOUT_PLAN = "workout_plan";
    public static final String TABLE_WORKOUT_PLAN_ROUTINES = "workout_plan_routines";

    /**
     * IF EXISTS lets each drop succeed even when an old install never had that table; these run
     * only from onUpgrade for stored versions of 26 or lower.
     */
    private static final String DROP_TABLE_USER = "DROP TABLE IF EXISTS user";
    private static final String DROP_TABLE_PUSH_NOTIFICATION = "DROP TABLE IF EXISTS push_notification";
    private static final String DROP_TABLE_EXERCISES = "DROP TABLE IF EXISTS exercises";
    private static final String DROP_TABLE_EXERCISES_MUSCLE_GROUP = "DROP TABLE IF EXISTS exercises_muscle_group";
    private static final String DROP_TABLE_MUSCLE_GROUP = "DROP TABLE IF EXISTS muscle_group";
    private static final String DROP_TABLE_TYPE = "DROP TABLE IF EXISTS type";
    private static final String DROP_TABLE_ROUTINES = "DROP TABLE IF EXISTS routines";
    private static final String DROP_TABLE_ROUTINES_EXERCISES = "DROP TABLE IF EXISTS routines_exercises";
    private static final String DROP_TABLE_HISTORY_EXERCISES = "DROP TABLE IF EXISTS history_exercises";
    private static final String DROP_TABLE_BASIC_BODY_DATA = "DROP TABLE IF EXISTS basic_body_data";
    private static final String DROP_TABLE_BASIC_BODY_PULLOCK = "DROP TABLE IF EXISTS basic_body_pullock";
    private static final String DROP_TABLE_BASIC_BODY_MEASUREMENTS = "DROP TABLE IF EXISTS body_measurements";
    private static final String DROP_TABLE_PHOTOBOOK = "DROP TABLE IF EXISTS photobook";
    private static final String DROP_TABLE_WORKOUT = "DROP TABLE IF EXISTS workout";
    private static final String DROP_TABLE_WORKOUT_PLAN_ROUTINES = "DROP TABLE IF EXISTS workout_plan_routines";
    private static final String DROP_TABLE_WORKOUT_PLAN = "DROP TABLE IF EXISTS workout_plan";

    /**
     * Single-column indexes on history_exercises; IF NOT EXISTS lets onCreate run again during
     * every upgrade without failing on indexes that are already there.
     */
    public static final String CREATE_INDEX_HISTORY_EXERCISES_USER_IDX = "CREATE INDEX IF NOT EXISTS table_hist_exerc_user_idx ON history_exercises (user_id);";
    public static final String CREATE_INDEX_HISTORY_EXERCISES_ROUTINES_IDX = "CREATE INDEX IF NOT EXISTS table_hist_exerc_routines_idx ON history_exercises (routines_id);";
    public static final String CREATE_INDEX_HISTORY_EXERCISES_EXERCISES_IDX = "CREATE INDEX IF NOT EXISTS table_hist_exerc_exercises_idx ON history_exercises (exercises_id);";

    /**
     * Day, month and year get separate indexes, each of which helps a filter on that one column.
     */
    public static final String CREATE_INDEX_HISTORY_EXERCISES_DAY_IDX = "CREATE INDEX IF NOT EXISTS table_hist_exerc_day_idx ON history_exercises (day);";
    public static final String CREATE_INDEX_HISTORY_EXERCISES_MONTH_IDX = "CREATE INDEX IF NOT EXISTS table_hist_exerc_month_idx ON history_exercises (month);";
    public static final String CREATE_INDEX_HISTORY_EXERCISES_YEAR_IDX = "CREATE INDEX IF NOT EXISTS table_hist_exerc_year_idx ON history_exercises (year);";

    /**
     * IF NOT EXISTS keeps a user table already present from version 27 or later untouched, so
     * columns added to this definition reach such devices only through the matching ALTER step
     * below.
     */
    public static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS "+ TABLE_USER +"(" +
            "    id INTEGER PRIMARY KEY," +
            "    uid TEXT," +
            "    sequence INTEGER," +
            "    name TEXT," +
            "    email TEXT," +
            "    password TEXT," +
            "    birthday TEXT," +
            "    height INTEGER," +
            "    gender INTEGER," +
            "    weight_bone REAL," +
            "    wrist REAL," +
            "    femur REAL" +
            " ); ";

    /**
     * No ALTER step covers this table, so a column added here appears only where the table is
     * created fresh.
     */
    public static final String CREATE_TABLE_PUSH_NOTIFICATION = "CREATE TABLE IF NOT EXISTS push_notification(" +
            "    id INTEGER PRIMARY KEY," +
            "    message_id TEXT," +
            "    user_id TEXT," +
            "    title TEXT," +
            "    body TEXT," +
            "    type TEXT," +
            "    url TEXT," +
            "    read INTEGER," +
            "    date INTEGER," +
            "    date_local INTEGER," +
            "    alert INTEGER" +
            " ); ";

    /**
     * web_id, uid and user_uid also have ALTER steps, so older exercises tables gain them; rows
     * that predate those steps hold NULL there.
     */
    public static final String CREATE_TABLE_EXERCISES = "CREATE TABLE IF NOT EXISTS exercises("+
            "    id INTEGER PRIMARY KEY," +
            "    uid TEXT," +
            "    user_uid TEXT," +
            "    web_id INTEGER," +
            "    sequence INTEGER," +
            "    user_id INTEGER," +
            "    name TEXT," +
            "    type_id INTEGER," +
            "    image TEXT," +
            "    color INTEGER," +
            "    local INTEGER" +
            " ); ";

    /**
     * Link table pairing exercises_id with muscle_group_id; the schema declares no foreign keys or
     * unique constraint, so duplicate pairs and dangling ids are not rejected.
     */
    public static final String CREATE_TABLE_EXERCISES_MUSCLE_GROUP = "CREATE TABLE IF NOT EXISTS exercises_muscle_group(" +
            "    id INTEGER PRIMARY KEY," +
            "    exercises_id INTEGER," +
            "    muscle_group_id INTEGER" +
            " ); ";

    public static final String CREATE_TABLE_MUSCLE_GROUP = "CREATE TABLE IF NOT EXISTS muscle_group(" +
            "    id INTEGER PRIMARY KEY," +
            "    sequence INTEGER," +
            "    name TEXT," +
            "    color INTEGER," +
            "    image TEXT," +
            "    local INTEGER" +
            " ); ";

    /**
     * The weight, reps, duration, distance and speed columns are INTEGER here, while the same
     * names in routines_exercises and history_exercises are partly REAL.
     */
    public static final String CREATE_TABLE_TYPE = "CREATE TABLE IF NOT EXISTS type(" +
            "    id INTEGER PRIMARY KEY," +
            "    name TEXT," +
            "    weight INTEGER," +
            "    reps INTEGER," +
            "    duration INTEGER," +
            "    distance INTEGER," +
            "    speed INTEGER," +
            "    local INTEGER" +
            " ); ";

    public static final String CREATE_TABLE_ROUTINES = "CREATE TABLE IF NOT EXISTS routines(" +
            "    id INTEGER PRIMARY KEY," +
            "    sequence INTEGER," +
            "    user_id INTEGER," +
            "    name TEXT," +
            "    weekday INTEGER," +
            "    time INTEGER," +
            "    date INTEGER," +
            "    color INTEGER," +
            "    alert INTEGER" +
            " ); ";

    /**
     * The column spelling supersets_previus_id must match exactly in this string, its ALTER string
     * and the existsColumnInTable check, or the check misses it and the ALTER fails on a duplicate
     * column.
     */
    public static final String CREATE_TABLE_ROUTINES_EXERCISES = "CREATE TABLE IF NOT EXISTS routines_exercises(" +
            "    id INTEGER PRIMARY KEY," +
            "    sequence INTEGER," +
            "    weight REAL," +
            "    sets INTEGER," +
            "    reps INTEGER," +
            "    duration INTEGER," +
            "    distance REAL," +
            "    speed REAL," +
            "    pump INTEGER," +
            "    difficulty INTEGER," +
            "    injures INTEGER," +
            "    notes TEXT," +
            "    rest INTEGER," +
            "    routines_id INTEGER," +
            "    exercises_id INTEGER," +
            "    supersets_id INTEGER," +
            "    supersets_previus_id INTEGER" +
            " ); ";

    /**
     * Link table from workout_plan_id to routines_id; declaring it before the others has no
     * effect, since only the order of execSQL calls in onCreate matters.
     */
    public static final String CREATE_TABLE_WORKOUT_PLAN_ROUTINES = "CREATE TABLE IF NOT EXISTS workout_plan_routines(" +
            "    id INTEGER PRIMARY KEY," +
            "    workout_plan_id INTEGER," +
            "    routines_id INTEGER" +
            " ); ";

    /**
     * SQLite's ADD COLUMN has no IF NOT EXISTS form and throws on a duplicate column, so each of
     * these runs only behind an existsColumnInTable check; existing rows get NULL in the new
     * column.
     */
    public static final String ALTER_TABLE_USER_ADD_WEIGHT_BONE = " ALTER TABLE "+TABLE_USER+" ADD COLUMN weight_bone REAL;";
    public static final String ALTER_TABLE_USER_ADD_WRIST = " ALTER TABLE "+TABLE_USER+" ADD COLUMN wrist REAL;";
    public static final String ALTER_TABLE_USER_ADD_FEMUR = " ALTER TABLE "+TABLE_USER+" ADD COLUMN femur REAL;";
    public static final String ALTER_TABLE_USER_ADD_UID = " ALTER TABLE "+TABLE_USER+" ADD COLUMN uid TEXT;";

    /**
     * Bring older history_exercises tables up to the column set of CREATE_TABLE_HISTORY_EXERCISES.
     */
    public static final String ALTER_TABLE_HISTORY_EXERCISES_ADD_USER_NAME = " ALTER TABLE "+TABLE_HISTORY_EXERCISES+" ADD COLUMN user_name TEXT;";
    public static final String ALTER_TABLE_HISTORY_EXERCISES_ADD_ROUTINE_NAME = " ALTER TABLE "+TABLE_HISTORY_EXERCISES+" ADD COLUMN routine_name TEXT;";
    public static final String ALTER_TABLE_HISTORY_EXERCISES_ADD_JSON_DATA = " ALTER TABLE "+TABLE_HISTORY_EXERCISES+" ADD COLUMN json_data TEXT;";

    /**
     * Each constant adds one column that also appears in the current CREATE string for its table,
     * so a fresh database finds it present and skips the ALTER.
     */
    public static final String ALTER_TABLE_ROUTINES_EXERCISES_ADD_SUPERSETS_ID = " ALTER TABLE "+TABLE_ROUTINES_EXERCISES+" ADD COLUMN supersets_id INTEGER;";
    public static final String ALTER_TABLE_ROUTINES_EXERCISES_ADD_SUPERSETS_PREVIUS_ID = " ALTER TABLE "+TABLE_ROUTINES_EXERCISES+" ADD COLUMN supersets_previus_id INTEGER;";
    public static final String ALTER_TABLE_EXERCISES_ADD_WEB_ID = " ALTER TABLE "+TABLE_EXERCISES+" ADD COLUMN web_id INTEGER;";
    public static final String ALTER_TABLE_WORKOUT_PLAN_ADD_UID = " ALTER TABLE "+TABLE_WORKOUT_PLAN+" ADD COLUMN uid TEXT;";
    public static final String ALTER_TABLE_WORKOUT_PLAN_ADD_USER_UID = " ALTER TABLE "+TABLE_WORKOUT_PLAN+" ADD COLUMN user_uid TEXT;";
    public static final String ALTER_TABLE_EXERCISES_ADD_UID = " ALTER TABLE "+TABLE_EXERCISES+" ADD COLUMN uid TEXT;";
    public static final String ALTER_TABLE_EXERCISES_ADD_USER_UID = " ALTER TABLE "+TABLE_EXERCISES+" ADD COLUMN user_uid TEXT;";

    /**
     * Stores names such as user_name, routine_name, exercise_name and group_name beside their ids,
     * and splits the date into day, month and year columns, which the indexes above cover.
     */
    public static final String CREATE_TABLE_HISTORY_EXERCISES = "CREATE TABLE IF NOT EXISTS history_exercises(" +
            "    id INTEGER PRIMARY KEY," +
            "    user_id INTEGER," +
            "    user_name TEXT," +
            "    workout_id INTEGER," +
            "    routines_id INTEGER," +
            "    routine_name TEXT," +
            "    exercises_id INTEGER," +
            "    routine_exercise_id INTEGER," +
            "    exercise_name TEXT," +
            "    group_id INTEGER," +
            "    group_name TEXT," +
            "    notes TEXT," +
            "    weight REAL," +
            "    sets INTEGER," +
            "    reps INTEGER," +
            "    duration INTEGER," +
            "    distance REAL," +
            "    speed REAL," +
            "    pump INTEGER," +
            "    difficulty INTEGER," +
            "    injuries INTEGER," +
            "    date INTEGER," +
            "    day INTEGER," +
            "    month INTEGER," +
            "    year INTEGER," +
            "    json_data TEXT" +
            " ); ";

    public static final String CREATE_TABLE_BASIC_BODY_DATA = "CREATE TABLE IF NOT EXISTS basic_body_data(" +
            "    id INTEGER PRIMARY KEY," +
            "    user_id INTEGER," +
            "    weight REAL," +
            "    fat REAL," +
            "    water REAL," +
            "    muscle REAL," +
            "    notes TEXT," +
            "    date INTEGER" +
            " ); ";

    /**
     * Column names mix camelCase, such as bodyDensity, with snake_case, and queries must use them
     * exactly; each of the seven d-prefixed sites has three numbered readings plus an _m column.
     */
    public static final String CREATE_TABLE_BASIC_BODY_PULLOCK = "CREATE TABLE IF NOT EXISTS basic_body_pullock(" +
            "   id INTEGER PRIMARY KEY," +
            "   user_id INTEGER," +
            "   age INTEGER," +
            "   weight REAL," +
            "   height INTEGER," +
            "   notes TEXT," +
            "   date INTEGER," +
            "   bodyDensity REAL," +
            "   fatPercentage REAL," +
            "   fatPercentageGoals REAL," +
            "   muscle REAL," +
            "   fat REAL," +
            "   maximumWeight REAL," +
            "   weightLossGoals REAL," +
            "   d1_1_subescapular REAL," +
            "   d1_2_subescapular REAL," +
            "   d1_3_subescapular REAL," +
            "   d1_m_subescapular REAL," +
            "   d2_1_triceps REAL," +
            "   d2_2_triceps REAL," +
            "   d2_3_triceps REAL," +
            "   d2_m_triceps REAL," +
            "   d3_1_chest REAL," +
            "   d3_2_chest REAL," +
            "   d3_3_chest REAL," +
            "   d3_m_chest REAL," +
            "   d4_1_axillary REAL," +
            "   d4_2_axillary REAL," +
            "   d4_3_axillary REAL," +
            "   d4_m_axillary REAL," +
            "   d5_1_supra_iliac REAL," +
            "   d5_2_supra_iliac REAL," +
            "   d5_3_supra_iliac REAL," +
            "   d5_m_supra_iliac REAL," +
            "   d6_1_abdominal REAL," +
            "   d6_2_abdominal REAL," +
            "   d6_3_abdominal REAL," +
            "   d6_m_abdominal REAL," +
            "   d7_1_femoral REAL," +
            "   d7_2_femoral REAL," +
            "   d7_3_femoral REAL," +
            "   d7_m_femoral REAL" +
            " ); ";

    /**
     * Left and right limbs are stored as separate columns rather than separate rows.
     */
    public static final String CREATE_TABLE_BASIC_BODY_MEASUREMENTS = "CREATE TABLE IF NOT EXISTS body_measurements(" +
            "    id INTEGER PRIMARY KEY," +
            "    user_id INTEGER," +
            "    chest REAL," +
            "    biceps_left REAL," +
            "    biceps_right REAL," +
            "    forearms_left REAL," +
            "    forearms_right REAL," +
            "    thighs_left REAL," +
            "    thighs_right REAL," +
            "    calf_left REAL," +
            "    calf_right REAL," +
            "    waist REAL," +
            "    butt REAL," +
            "    notes TEXT," +
            "    date INTEGER" +
            " ); ";

    public static final String CREATE_TABLE_PHOTOBOOK = "CREATE TABLE IF NOT EXISTS photobook(" +
            "    id INTEGER PRIMARY KEY," +
            "    sequence INTEGER," +
            "    user_id INTEGER," +
            "    image TEXT," +
            "    position INTEGER," +
            "    notes TEXT," +
            "    date INTEGER" +
            " ); ";

    /**
     * Keeps date_start and date_end plus weekday, day, month and year columns; nothing in the
     * schema keeps them consistent with each other.
     */
    public static final String CREATE_TABLE_WORKOUT = "CREATE TABLE IF NOT EXISTS workout(" +
            "    id INTEGER PRIMARY KEY," +
            "    user_id INTEGER," +
            "    date_start INTEGER," +
            "    date_end INTEGER," +
            "    is_done INTEGER," +
            "    weekday INTEGER," +
            "    day INTEGER," +
            "    month INTEGER," +
            "    year INTEGER" +
            " ); ";

    /**
     * uid and user_uid have ALTER steps for workout_plan tables created before these columns
     * existed.
     */
    public static final String CREATE_TABLE_WORKOUT_PLAN = "CREATE TABLE IF NOT EXISTS workout_plan(" +
            "    id INTEGER PRIMARY KEY," +
            "    uid TEXT," +
            "    user_uid TEXT," +
            "    sequence INTEGER," +
            "    user_id INTEGER," +
            "    name TEXT," +
            "    info TEXT," +
            "    color INTEGER," +
            "    image TEXT," +
            "    local INTEGER" +
            " ); ";

    /**
     * Set only in onUpgrade, so both stay 0 on an instance that has only created a fresh database.
     */
    private int mNewVersion;
    private int mOldVersion;

    /**
     * Resolves the path from the name without opening anything; the file exists only after the
     * first open through a helper.
     */
    public static File getDbPath(Context context){
        return context.getDatabasePath(DATABASE_NAME);
    }

    /**
     * The null factory selects the default cursor type; no file is touched until the first
     * getReadableDatabase or getWritableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try{

            Log.i(TAG, "CREATE_TABLE START");
            // No table references another, so the order among these creates is free, but they must
            // all come before the index statements below.
            database.execSQL(CREATE_TABLE_USER);
            database.execSQL(CREATE_TABLE_PUSH_NOTIFICATION);
            database.execSQL(CREATE_TABLE_EXERCISES);
            database.execSQL(CREATE_TABLE_EXERCISES_MUSCLE_GROUP);
            database.execSQL(CREATE_TABLE_MUSCLE_GROUP);
            database.execSQL(CREATE_TABLE_TYPE);
            database.execSQL(CREATE_TABLE_ROUTINES);
            database.execSQL(CREATE_TABLE_BASIC_BODY_DATA);
            database.execSQL(CREATE_TABLE_BASIC_BODY_MEASUREMENTS);
            database.execSQL(CREATE_TABLE_BASIC_BODY_PULLOCK);
            database.execSQL(CREATE_TABLE_PHOTOBOOK);
            database.execSQL(CREATE_TABLE_ROUTINES_EXERCISES);
            database.execSQL(CREATE_TABLE_HISTORY_EXERCISES);
            database.execSQL(CREATE_TABLE_WORKOUT);
            database.execSQL(CREATE_TABLE_WORKOUT_PLAN);
            database.execSQL(CREATE_TABLE_WORKOUT_PLAN_ROUTINES);
            Log.i(TAG, "CREATE_TABLE DONE");

            Log.i(TAG, "CREATE_INDEX START");
            // Must follow the creation of history_exercises, because an index on a missing table
            // throws and the catch then skips every remaining step.
            database.execSQL(CREATE_INDEX_HISTORY_EXERCISES_USER_IDX);
            database.execSQL(CREATE_INDEX_HISTORY_EXERCISES_ROUTINES_IDX);
            database.execSQL(CREATE_INDEX_HISTORY_EXERCISES_EXERCISES_IDX);
            database.execSQL(CREATE_INDEX_HISTORY_EXERCISES_DAY_IDX);
            database.execSQL(CREATE_INDEX_HISTORY_EXERCISES_MONTH_IDX);
            database.execSQL(CREATE_INDEX_HISTORY_EXERCISES_YEAR_IDX);
            Log.i(TAG, "CREATE_INDEX DONE");

            // Add columns that tables created by older versions may lack
            Log.i(TAG, "ALTER_TABLE START");
            // On a fresh database every column below already exists from the CREATE strings, so
            // each check returns true and no ALTER runs; only tables kept through an upgrade reach
            // the ALTER calls.
            if(!existsColumnInTable(database, TABLE_HISTORY_EXERCISES, "user_name")) {
                database.execSQL(ALTER_TABLE_HISTORY_EXERCISES_ADD_USER_NAME);
                Log.d(TAG, "ALTER_TABLE_HISTORY_EXERCISES_ADD_USER_NAME");
            }

            if(!existsColumnInTable(database, TABLE_HISTORY_EXERCISES, "routine_name")) {
                database.execSQL(ALTER_TABLE_HISTORY_EXERCISES_ADD_ROUTINE_NAME);
                Log.d(TAG, "ALTER_TABLE_HISTORY_EXERCISES_ADD_ROUTINE_NAME");
            }

            if(!existsColumnInTable(database, TABLE_HISTORY_EXERCISES, "json_data")) {
                database.execSQL(ALTER_TABLE_HISTORY_EXERCISES_ADD_JSON_DATA);
                Log.d(TAG, "ALTER_TABLE_HISTORY_EXERCISES_ADD_JSON_DATA");
            }

            // Example: a routines_exercises table without supersets_id gives index -1, the check
            // returns false, and the ALTER adds the column with NULL in existing rows.
            if(!existsColumnInTable(database, TABLE_ROUTINES_EXERCISES, "supersets_id")) {
                database.execSQL(ALTER_TABLE_ROUTINES_EXERCISES_ADD_SUPERSETS_ID);
                Log.d(TAG, "ALTER_TABLE_ROUTINES_EXERCISES_ADD_SUPERSETS_ID");
            }

            if(!existsColumnInTable(database, TABLE_ROUTINES_EXERCISES, "supersets_previus_id")) {
                database.execSQL(ALTER_TABLE_ROUTINES_EXERCISES_ADD_SUPERSETS_PREVIUS_ID);
                Log.d(TAG, "ALTER_TABLE_ROUTINES_EXERCISES_ADD_SUPERSETS_PREVIUS_ID");
            }

            if(!existsColumnInTable(database, TABLE_EXERCISES, "web_id")) {
                database.execSQL(ALTER_TABLE_EXERCISES_ADD_WEB_ID);
                Log.d(TAG, "ALTER_TABLE_EXERCISES_ADD_WEB_ID");
            }

            // The user table needs four columns added in turn; each check is independent, so a
            // table missing only uid gets just that one ALTER.
            if(!existsColumnInTable(database, TABLE_USER, "weight_bone")) {
                database.execSQL(ALTER_TABLE_USER_ADD_WEIGHT_BONE);
                Log.d(TAG, "ALTER_TABLE_USER_ADD_WEIGHT_BONE");
            }

            if(!existsColumnInTable(database, TABLE_USER, "wrist")) {
                database.execSQL(ALTER_TABLE_USER_ADD_WRIST);
                Log.d(TAG, "ALTER_TABLE_USER_ADD_WRIST");
            }

            if(!existsColumnInTable(database, TABLE_USER, "femur")) {
                database.execSQL(ALTER_TABLE_USER_ADD_FEMUR);
                Log.d(TAG, "ALTER_TABLE_USER_ADD_FEMUR");
            }

            if(!existsColumnInTable(database, TABLE_USER, "uid")) {
                database.execSQL(ALTER_TABLE_USER_ADD_UID);
                Log.d(TAG, "ALTER_TABLE_USER_ADD_UID");
            }

            // workout_plan and exercises both receive uid and user_uid, each checked and added
            // separately for its table.
            if(!existsColumnInTable(database, TABLE_WORKOUT_PLAN, "uid")) {
                database.execSQL(ALTER_TABLE_WORKOUT_PLAN_ADD_UID);
                Log.d(TAG, "ALTER_TABLE_WORKOUT_PLAN_ADD_UID");
            }

            if(!existsColumnInTable(database, TABLE_WORKOUT_PLAN, "user_uid")) {
                database.execSQL(ALTER_TABLE_WORKOUT_PLAN_ADD_USER_UID);
                Log.d(TAG, "ALTER_TABLE_WORKOUT_PLAN_ADD_USER_UID");
            }

            if(!existsColumnInTable(database, TABLE_EXERCISES, "uid")) {
                database.execSQL(ALTER_TABLE_EXERCISES_ADD_UID);
                Log.d(TAG, "ALTER_TABLE_EXERCISES_ADD_UID");
            }

            if(!existsColumnInTable(database, TABLE_EXERCISES, "user_uid")) {
                database.execSQL(ALTER_TABLE_EXERCISES_ADD_USER_UID);
                Log.d(TAG, "ALTER_TABLE_EXERCISES_ADD_USER_UID");
            }
            Log.i(TAG, "ALTER_TABLE DONE");

        }catch (Exception e){
            // Swallows the failure after reporting it, so the caller of onCreate, whether the
            // framework or onUpgrade, always returns normally.
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try{
            mOldVersion = oldVersion;
            mNewVersion = newVersion;

            // The drop list names the same sixteen tables that onCreate creates; a new table has
            // to be added to both lists for a full reset to cover it.
            if(oldVersion <= 26) {
                Log.i(TAG, "DROP_TABLE START");
                database.execSQL(DROP_TABLE_USER);
                database.execSQL(DROP_TABLE_PUSH_NOTIFICATION);
                database.execSQL(DROP_TABLE_EXERCISES);
                database.execSQL(DROP_TABLE_EXERCISES_MUSCLE_GROUP);
                database.execSQL(DROP_TABLE_MUSCLE_GROUP);
                database.execSQL(DROP_TABLE_TYPE);
                database.execSQL(DROP_TABLE_ROUTINES);
                database.execSQL(DROP_TABLE_ROUTINES_EXERCISES);
                database.execSQL(DROP_TABLE_HISTORY_EXERCISES);
                database.execSQL(DROP_TABLE_BASIC_BODY_DATA);
                database.execSQL(DROP_TABLE_BASIC_BODY_PULLOCK);
                database.execSQL(DROP_TABLE_BASIC_BODY_MEASUREMENTS);
                database.execSQL(DROP_TABLE_PHOTOBOOK);
                database.execSQL(DROP_TABLE_WORKOUT);
                database.execSQL(DROP_TABLE_WORKOUT_PLAN);
                database.execSQL(DROP_TABLE_WORKOUT_PLAN_ROUTINES);
                Log.i(TAG, "DROP_TABLE DONE");
            }

            // Runs for every old version, after the drop block when it ran; onCreate catches its
            // own exceptions, so the catch below mainly handles failures of the drop statements.
            onCreate(database);

        }catch (Exception e){
            Crash.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * getReadableDatabase returns the already-open database if one exists, and otherwise opens it,
     * running onCreate or onUpgrade if needed, only for it to be closed; any code still holding
     * that SQLiteDatabase from this helper sees it closed.
     */
    public void closeDB() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * Returns true only when the column is found; both absence and a failed query, such as one on
     * a missing table, give false. The table name is concatenated into SQL and is only ever one of
     * the table-name constants here.
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        Cursor cursor = null;
        try {
            // An empty query is enough to read the table's column names
            cursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
            // getColumnIndex gives -1 when the result has no column of that name, which is the
            // only case that falls through to false without an exception.
            int index = cursor.getColumnIndex(columnToCheck);
            if(index != -1) {
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            // Runs on every path, including the early return of true, so the cursor is released
            // whether or not the column exists.
            if(cursor != null){
                cursor.close();
            }
        }

        // Reached both when the column is absent and after an exception, so callers cannot tell
        // the two apart.
        return false;
    }

}
