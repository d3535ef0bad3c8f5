/*
 * Holds the app's shared constants and static helpers that the screens call with a Context. Small
 * objects such as the current plan, user, video filter, workout-session snapshot and system
 * settings are stored as Gson JSON in preferences through PreferencesStorageUtil, one key per
 * object. The workout methods (start, resume, rest, finish) read, change and rewrite the
 * RoutineExercises snapshot and, where needed, the latest Workout row through WorkoutDAO. Other
 * helpers build plain-text summaries of a routine or a skinfold assessment for sharing, and seed a
 * starter plan. Each method opens its own DAOs and closes them in a finally block, so no database
 * handle outlives a call.
 */
package br.com.melmera.socialshare;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import br.com.melmera.socialshare.backup.Backup;
import br.com.melmera.socialshare.backup.GoogleDriveBackup;
import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.RoutinesDAO;
import br.com.melmera.socialshare.dao.RoutinesExercisesDAO;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.dao.WorkoutDAO;
import br.com.melmera.socialshare.dao.WorkoutPlanDAO;
import br.com.melmera.socialshare.dao.WorkoutPlanRoutineDAO;
import br.com.melmera.socialshare.entities.BasicBodyPollock;
import br.com.melmera.socialshare.entities.ConfiguracaoSistema;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.FilterVideo;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.entities.RoutineExercises;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.entities.Workout;
import br.com.melmera.socialshare.entities.WorkoutPlan;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.PreferencesStorageUtil;
import br.com.melmera.socialshare.utils.Util;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Apart from onCreate and setLocalePtBR, every method here is static and is called as
 * App.method(context, ...) without an instance; setLocalePtBR is an instance method but writes the
 * static locale, so it changes the value every caller sees.
 */
public class App extends Application {
    /**
     * Used as the log tag for most Log calls in this class, so filtering on this tag shows the
     * plan, workout and sharing traces.
     */
    public static final String TAG = "SOCIALMEDIA";
    /**
     * Exercise type ids that shareRoutine compares with Exercise.getTypeId(): 1 prints sets and
     * reps, 2 prints duration, 3 prints distance and speed; any other id prints only the rest line
     * and notes.
     */
    public static final int GROUP_WEIGHT = 1;
    public static final int GROUP_CARDIO_DURATION = 2;
    public static final int GROUP_CARDIO_DISTANCE_SPEED = 3;
    public static final int REST_TIME_DEFAULT = 45;

    /**
     * Request codes with the distinct values 1 to 5; a new code should take an unused value so
     * that results can still be told apart.
     */
    public static final int CREATE_EXERCICE_REQUEST = 1;
    public static final int PICK_EXERCICE_REQUEST = 2;
    public static final int START_EXERCICE_REQUEST = 3;
    public static final int EDIT_LOGGING_EXERCICE_REQUEST = 4;

    public static final int EDIT_EXERCICE_REQUEST = 5;

    //CHAVES INTENT EXTRA
    public static final String EXTRA_NOTIFICATION_PUSH_OBJ = "extraNotificationPushObj";
    public static final String EXTRA_EXERCISE_OBJ = "extraExerciseObj";
    public static final String EXTRA_MUSCLEGROUP_OBJ = "extraMuscleGroupObj";
    public static final String EXTRA_ROUTINE_OBJ = "extraRoutineObj";
    public static final String EXTRA_IS_SEARCH = "extraIsSearch";

    public static final String PARAM_FCM_DATA_TITLE = "title";
    public static final String PARAM_FCM_DATA_URL = "url";
    public static final String PARAM_FCM_DATA_MESSAGE = "text";


    //CHAVES SHARED
    public static final String KEY_WORKOUT_PLAN_OBJ = "keyWorkoutPlanObj";

    /**
     * Each KEY_ value is the preferences key under which one setter/getter pair below stores its
     * JSON; changing a value makes earlier saved data unreachable, because reads look only under
     * the new key.
     */
    public static final String KEY_USER_OBJ = "keyUserObj";
    public static final String KEY_FILTER_VIDEO_OBJ = "keyFilterVideoObj";
    public static final String KEY_ROUTINE_EXERCISES_OBJ = "keyFilterRoutineExercisesObj";

    /**
     * Read and written only by getConfiguracaoSistema and setConfiguracaoSistema, which unlike the
     * other pairs pass the given context straight to PreferencesStorageUtil instead of its
     * application context.
     */
    public static final String KEY_CONFIGURACAO_JSON = "keyNotificacaoConfiguracaoJson";



    public static final int USER_ID_DEFAULT = 1;

    /**
     * Does no setup beyond the superclass call and a log line; the static helpers open their own
     * preferences and DAOs on each call, so none of them rely on state prepared here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ChattApp", "setPersistenceEnabled");

    }

    /**
     * Builds a new GoogleDriveBackup on each call and hands it back as the Backup type, so callers
     * depend only on that interface and do not share one backup object.
     */
    @NonNull
    public static Backup getBackup() {
        return new GoogleDriveBackup();
    }

    /**
     * Serializes the plan with Gson and stores it under KEY_WORKOUT_PLAN_OBJ, then calls save() so
     * the change is written; returns true on success and false when any step throws, after
     * printing and logging the exception through Crash.
     */
    public static boolean setWorkoutPlan(Context context, WorkoutPlan obj) {
        boolean isErro;
        try {
            Gson gson = new Gson();
            String plan = gson.toJson(obj);
            PreferencesStorageUtil sharedPreferences = new PreferencesStorageUtil(context.getApplicationContext());
            sharedPreferences.setString(KEY_WORKOUT_PLAN_OBJ, plan);
            sharedPreferences.save();
            isErro = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
            isErro = true;
        }
        // isErro is set on both paths, so the result is true exactly when the try block completed.
        return !isErro;
    }

    /**
     * Returns the plan stored by setWorkoutPlan, or null. Gson.fromJson returns null for a null
     * string, so an absent value gives null, and malformed JSON throws JsonSyntaxException, which
     * the catch also turns into null; callers must check for null either way.
     */
    public static WorkoutPlan getWorkoutPlan(Context context) {
        WorkoutPlan out = null;
        try {
            PreferencesStorageUtil sharedPreferences = new PreferencesStorageUtil(context.getApplicationContext());
            String jsonStr = sharedPreferences.getString(KEY_WORKOUT_PLAN_OBJ);
            Gson gson = new Gson();
            out = gson.fromJson(jsonStr, WorkoutPlan.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
            out = null;
        }
        return out;
    }

    /**
     * Same pattern as setWorkoutPlan under KEY_USER_OBJ. A null user is serialized by Gson as the
     * text "null", which getUsuario later parses back to null; logout relies on this.
     */
    public static boolean setUsuario(Context context, User userLogged) {
        boolean isErro;
        try {
            Gson gson = new Gson();
            String usuarioLoggedStr = gson.toJson(userLogged);
            PreferencesStorageUtil sharedPreferences = new PreferencesStorageUtil(context.getApplicationContext());
            sharedPreferences.setString(KEY_USER_OBJ, usuarioLoggedStr);
            sharedPreferences.save();
            isErro = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
            isErro = true;
        }
        return !isErro;
    }

    /**
     * Returns the stored user or null when nothing is stored, the JSON is "null", or parsing
     * fails. Many methods below call getId() on this result, so with no user they end in their
     * catch blocks.
     */
    public static User getUsuario(Context context) {
        User user = null;
        try {
            PreferencesStorageUtil sharedPreferences = new PreferencesStorageUtil(context.getApplicationContext());
            String usuarioLoggedStr = sharedPreferences.getString(KEY_USER_OBJ);

            Gson gson = new Gson();
            user = gson.fromJson(usuarioLoggedStr, User.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
            user = null;
        }
        return user;
    }

    /**
     * Logs out by storing a null user; afterwards getUsuario returns null, so getWorkout, for
     * example, ends in its catch block and returns null.
     */
    public static void logout(Context context) {
        setUsuario(context, null);
        Log.i(TAG, "Logout");
    }

    /**
     * Only acts when the context is an Activity: finish() ends that screen and
     * ActivityCompat.finishAffinity also finishes the activities below it in the task that share
     * its affinity. For any other context, such as a service or the application, nothing happens.
     */
    public static void fecharApp(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
            ActivityCompat.finishAffinity(activity);
        }
    }

    /**
     * Static, so one Locale value is shared by every caller; it starts as Portuguese (Brazil)
     * until setLocalePtBR replaces it.
     */
    private static Locale localePtBR = new Locale("pt", "BR");

    public static Locale getLocalePtBR() {
        return localePtBR;
    }

    /**
     * Although it is an instance method, it assigns the static field, so the new locale applies to
     * every later getLocalePtBR call, not just this App instance.
     */
    public void setLocalePtBR(Locale localePtBR) {
        App.localePtBR = localePtBR;
    }

    /**
     * Same save pattern as setWorkoutPlan under KEY_FILTER_VIDEO_OBJ, with the JSON also written
     * to the debug log before it is stored.
     */
    public static boolean setFilterVideo(Context context, FilterVideo filterVideo) {
        boolean isErro;
        try {
            Gson gson = new Gson();
            String filtroVideoLoggedStr = gson.toJson(filterVideo);
            Log.d(App.TAG, filtroVideoLoggedStr);
            PreferencesStorageUtil sharedPreferences = new PreferencesStorageUtil(context.getApplicationContext());
            sharedPreferences.setString(KEY_FILTER_VIDEO_OBJ, filtroVideoLoggedStr);
            sharedPreferences.save();
            isErro = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
            isErro = true;
        }
        return !isErro;
    }

    /**
     * Reads back the filter saved by setFilterVideo and logs the raw JSON first; any exception,
     * including a parse failure, yields null.
     */
    public static FilterVideo getFilterVideo(Context context) {
        FilterVideo filtroVideo = null;
        try {
            PreferencesStorageUtil sharedPreferences = new PreferencesStorageUtil(context.getApplicationContext());
            String filtroVideoLoggedStr = sharedPreferences.getString(KEY_FILTER_VIDEO_OBJ);
            Log.d(App.TAG, filtroVideoLoggedStr);
            Gson gson = new Gson();
            filtroVideo = gson.fromJson(filtroVideoLoggedStr, FilterVideo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
            filtroVideo = null;
        }
        return filtroVideo;
    }

    /**
     * Stores the workout-session snapshot (routine, start flag, rest state). startWorkout,
     * resumeWorkout, finishWorkout, updateRest and finishRest all change it by reading it, editing
     * it and writing it back through this method, so the last writer wins.
     */
    public static boolean setRoutineExercises(Context context, RoutineExercises routineExercises) {
        boolean isErro;
        try {
            Gson gson = new Gson();
            String out = gson.toJson(routineExercises);
            Log.d(App.TAG, out);
            PreferencesStorageUtil sharedPreferences = new PreferencesStorageUtil(context.getApplicationContext());
            sharedPreferences.setString(KEY_ROUTINE_EXERCISES_OBJ, out);
            sharedPreferences.save();
            isErro = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
            isErro = true;
        }
        return !isErro;
    }

    /**
     * Counterpart of setRoutineExercises; returns null on any failure, and every workout helper
     * below treats a null snapshot as "no session" and does nothing.
     */
    public static RoutineExercises getRoutineExercises(Context context) {
        RoutineExercises out = null;
        try {
            PreferencesStorageUtil sharedPreferences = new PreferencesStorageUtil(context.getApplicationContext());
            String json = sharedPreferences.getString(KEY_ROUTINE_EXERCISES_OBJ);
            Log.d(App.TAG, json);
            Gson gson = new Gson();
            out = gson.fromJson(json, RoutineExercises.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
            out = null;
        }
        return out;
    }

    /**
     * Ends the current session in two steps: first the preferences snapshot is marked not started
     * and saved, then the latest Workout row for the logged-in user is marked done with an end
     * timestamp.
     */
    public static void finishWorkout(Context context) {
        RoutineExercises out = getRoutineExercises(context);
        // A snapshot created by resumeWorkout has a null routine, so in that case the whole
        // method, including the database update, is skipped.
        if (out != null && out.getRoutine() != null) {
            String label = out.getRoutine().getName();
            // The routine name becomes the analytics label for the workout_finish event.
            Util.sendAnalytics(context, "workout_finish", label, null);
            out.setStart(false);
            // The snapshot is saved before the database work, so even if the Workout update fails
            // below, the stored session already shows not started.
            App.setRoutineExercises(context, out);

            User user = App.getUsuario(context);
            WorkoutDAO dao = null;
            try {
                dao = new WorkoutDAO(context);
                // Only the most recent Workout returned by getLast for this user is closed; if it
                // returns null, no row is changed and the snapshot change above still stands.
                Workout workout = dao.getLast(user.getId());
                if (workout != null) {
                    Log.d(App.TAG, "finishWorkout");
                    workout.setDone(true);
                    workout.setDateEnd(Util.getTimeStamp());
                    dao.update(workout);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                // Closed in finally so the DAO is released whether the update succeeded, found no
                // workout or threw.
                if (dao != null) dao.close();
            }
        }
    }

    /**
     * Stores the rest start value exactly as given, with no unit conversion, and only when the
     * snapshot has a routine; after resumeWorkout, which clears the routine, the call does
     * nothing.
     */
    public static void updateRest(Context context, long restStart) {
        RoutineExercises out = getRoutineExercises(context);
        if (out != null && out.getRoutine() != null) {
            out.setRestStart(restStart);
            App.setRoutineExercises(context, out);
        }
    }

    /**
     * Clears only the rest flag; restStart keeps its last value. Like updateRest, it needs a
     * snapshot with a non-null routine.
     */
    public static void finishRest(Context context) {
        RoutineExercises out = getRoutineExercises(context);
        if (out != null && out.getRoutine() != null) {
            out.setRest(false);
            App.setRoutineExercises(context, out);
        }
    }

    /**
     * Returns the latest Workout for the logged-in user from WorkoutDAO, or null if there is none
     * or if any step throws, such as when no user is stored.
     */
    public static Workout getWorkout(Context context) {
        User user = App.getUsuario(context);
        WorkoutDAO dao = null;
        Workout out = null;
        try {
            dao = new WorkoutDAO(context);
            out = dao.getLast(user.getId());
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            if (dao != null) dao.close();
        }
        return out;
    }

    /**
     * Replaces the snapshot with a fresh one that is started but has no routine. Because
     * finishWorkout, updateRest and finishRest all require a routine, none of them change this
     * snapshot until startWorkout stores one.
     */
    public static void resumeWorkout(Context context, Workout workout) {
        RoutineExercises out = new RoutineExercises();
        out.setRoutine(null);
        out.setStart(true);
        App.setRoutineExercises(context, out);
        // The workout id becomes the analytics label through string concatenation, so an id of 42
        // is sent as "42".
        Util.sendAnalytics(context, "workout_resume", workout.getId() + "", null);
    }

    /**
     * Starts a session: it first saves a started snapshot for the routine and sends workout_start,
     * then reuses the user's latest Workout or inserts a new one, and stamps the routine with the
     * current time. Returns that Workout, or null if the database step failed before one was found
     * or built.
     */
    public static Workout startWorkout(Context context, Routine routine) {
        RoutineExercises out = new RoutineExercises();
        out.setRoutine(routine);
        out.setStart(true);
        // Saved before any database access, so the snapshot shows a started session even if the
        // steps below throw.
        App.setRoutineExercises(context, out);
        Util.sendAnalytics(context, "workout_start", routine.getName(), null);

        User user = App.getUsuario(context);
        RoutinesDAO routinesDAO = null;
        WorkoutDAO dao = null;
        Workout workout = null;
        try {
            routinesDAO = new RoutinesDAO(context);
            dao = new WorkoutDAO(context);
            workout = dao.getLast(user.getId());
            // A new row is created only when getLast returns null; otherwise the existing latest
            // workout is returned unchanged, whatever its done flag.
            if (workout == null) {
                Log.d(App.TAG, "startWorkout");
                Calendar calendar = Calendar.getInstance();
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from zero, so a workout started in March stores 2;
                // DAY_OF_WEEK counts from Sunday = 1 to Saturday = 7.
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                workout = new Workout();
                // The owner is taken from the routine, not from the logged-in user read above, so
                // the routine's userId decides which user the new row belongs to.
                workout.setUserId(routine.getUserId());
                workout.setDay(day);
                workout.setWeekday(weekDay);
                workout.setMonth(month);
                workout.setYear(year);
                workout.setDateStart(Util.getTimeStamp());
                workout.setDone(false);
                dao.insert(workout);
            }
            // The routine's date is updated on every start, including when an existing workout was
            // reused, and saved with routinesDAO.update.
            routine.setDate(Util.getTimeStamp());
            routinesDAO.update(routine);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            // Both DAOs are closed in finally; each is null-checked because the second constructor
            // may never have run if the first one threw.
            if (routinesDAO != null) routinesDAO.close();
            if (dao != null) dao.close();
        }
        return workout;
    }

    /**
     * Never returns null: it starts from a default ConfiguracaoSistema and replaces it only when
     * non-empty JSON parses, so an empty key, a cleared value or a parse failure all give the
     * default object.
     */
    public static ConfiguracaoSistema getConfiguracaoSistema(Context context) {
        ConfiguracaoSistema out = new ConfiguracaoSistema();
        try {
            PreferencesStorageUtil prefs = new PreferencesStorageUtil(context);
            Gson gson = new Gson();
            String configuracaoJson = prefs.getString(KEY_CONFIGURACAO_JSON);
            // Skips Gson when the stored string is null or empty, so a value cleared by
            // setConfiguracaoSistema(null) reads back as defaults and not as null.
            if (!Util.isNullOrEmpty(configuracaoJson))
                out = gson.fromJson(configuracaoJson, ConfiguracaoSistema.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }
        return out;
    }

    /**
     * A null argument stores a null string under the key, which getConfiguracaoSistema then treats
     * as "use defaults"; otherwise the object is stored as JSON. Failures are logged and not
     * reported to the caller.
     */
    public static void setConfiguracaoSistema(Context context, ConfiguracaoSistema configuracaoSistema) {
        try {
            PreferencesStorageUtil prefs = new PreferencesStorageUtil(context);
            if (configuracaoSistema == null) prefs.setString(KEY_CONFIGURACAO_JSON, null);
            else {
                Gson gson = new Gson();
                String configuracaoJson = gson.toJson(configuracaoSistema);
                prefs.setString(KEY_CONFIGURACAO_JSON, configuracaoJson);
            }
            prefs.save();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    /**
     * Builds a plain-text listing of the routine's exercises and passes it with a titled header to
     * Util.share. Each exercise gets its first muscle group, name and, when a RoutineExercise link
     * is found, fields chosen by its type id plus rest and notes; a fixed footer is always
     * appended.
     */
    public static void shareRoutine(Context context, Routine obj) {
        String out = "";
        ExercisesDAO dao = null;
        RoutinesExercisesDAO routinesExercisesDAO = null;
        try {
            dao = new ExercisesDAO(context);
            routinesExercisesDAO = new RoutinesExercisesDAO(context);
            List<Exercise> exercises = dao.getExercicesByRoutine(obj.getId());
            int countExercises = exercises.size();
            // With no exercises the loop is skipped and the shared text is just the footer.
            if (countExercises > 0) {
                for (int i = 0; i < exercises.size(); i++) {
                    Exercise item = exercises.get(i);
                    // A blank line parts each exercise from the rest line of the one before.
                    if (i > 0) out += "\n\n";
                    List<MuscleGroup> muscleGroups = dao.getMuscleGroupsByExercise(item.getId());
                    // Only the first muscle group returned is printed, and the line is left out
                    // entirely when the list is null or empty.
                    if (muscleGroups != null && muscleGroups.size() > 0)
                        out += context.getString(R.string.str_musclegroup) + ": " + muscleGroups.get(0).getName() + "\n";
                    out += context.getString(R.string.str_name) + ": " + item.getName() + "\n";
                    // A routineExerciseId of 0 or less means there is no link to load, so the
                    // type-specific lines, rest and notes are left out for that exercise.
                    if (item.getRoutineExerciseId() > 0) {
                        RoutineExercise routineExercise = routinesExercisesDAO.getById(item.getRoutineExerciseId());
                        // exercises.get(i) is the same object as item, so setting the
                        // RoutineExercise here is what makes item.getRoutineExercise() non-null in
                        // the check just below.
                        if (routineExercise != null) exercises.get(i).setRoutineExercise(routineExercise);
                    }

                    if (item.getRoutineExercise() != null) {
                        if (exercises.get(i).getTypeId() == GROUP_WEIGHT) {
                            // A reps value of 0 prints the str_no_stamina text in place of a
                            // number; for example reps 12 prints "12", reps 0 prints that text.
                            String reps = exercises.get(i).getRoutineExercise().getReps() == 0 ? context.getString(R.string.str_no_stamina) :
                                    String.valueOf(item.getRoutineExercise().getReps());
                            out += context.getString(R.string.str_set) + ": " + item.getRoutineExercise().getSets() + "\n";
                            out += context.getString(R.string.str_reps) + ": " + reps + "\n";
                        } else if (exercises.get(i).getTypeId() == GROUP_CARDIO_DISTANCE_SPEED) {
                            // Distance and speed are passed as format arguments to the unit
                            // strings, so the unit text and number format come from those
                            // resources.
                            out += context.getString(R.string.str_distance) + ": " + context.getString(R.string.str_length_unit, item.getRoutineExercise().getDistance()) + "\n";
                            out += context.getString(R.string.str_speed) + ": " + context.getString(R.string.str_length_unit_hour, item.getRoutineExercise().getSpeed()) + "\n";
                        } else if (exercises.get(i).getTypeId() == GROUP_CARDIO_DURATION) {
                            out += context.getString(R.string.str_duration) + ": " + context.getString(R.string.str_time_unit, item.getRoutineExercise().getDuration()) + "\n";
                        }
                        // A rest of 0 prints str_no_rest; otherwise the seconds text gets a
                        // leading space, so rest 45 yields ": " followed by a space and the
                        // str_seconds text formatted with 45.
                        String rest = item.getRoutineExercise().getRest() == 0 ? context.getString(R.string.str_no_rest)
                                : " " + context.getString(R.string.str_seconds, item.getRoutineExercise().getRest());
                        // The rest line has no trailing newline; the next exercise adds "\n\n"
                        // before its own lines, and the footer adds a newline of its own.
                        out += context.getString(R.string.str_rest) + ": " + rest;
                        // Notes go on a separate line only when non-null and non-empty, formatted
                        // through str_obs_inf.
                        if (!Util.isNullOrEmpty(item.getRoutineExercise().getNotes())) {
                            out += "\n" + context.getString(R.string.str_obs_inf, item.getRoutineExercise().getNotes());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // On a failure partway through the loop, the text built so far is kept and still
            // shared below, with the footer added.
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            if (dao != null) dao.close();
            if (routinesExercisesDAO != null) routinesExercisesDAO.close();
        }

        // The footer is appended outside the try block, so it is included even when nothing above
        // could be read.
        out += "\n";
        out += "\n" + "Criado com Treino Forte App";
        out += " baixe para Android" + " \n";
        out += "https://download.example/app";
        // The share title is the str_routine resource formatted with the routine name.
        String title = context.getString(R.string.str_routine, obj.getName());
        Util.share(context, title, out);
    }

    /**
     * Formats a skinfold assessment as text for Util.share: the user's name and basic data, three
     * readings and the average for each of seven sites, then the computed results, the optional
     * bone weight and the weight goal. Nothing is shared when the object is null, its userId is
     * below 1, or any step throws.
     */
    public static void sharePollock(Context context, BasicBodyPollock obj) {
        if (obj == null) return;
        UserDAO userDAO = null;
        try {
            // This return sits inside the try, so the finally block still runs, but userDAO is
            // still null and nothing gets closed.
            if (obj.getUserId() < 1) return;
            userDAO = new UserDAO(context);
            // The owner's name comes from UserDAO, not from getUsuario, so an assessment can be
            // shared for a user other than the one logged in.
            User user = userDAO.getById(obj.getUserId());
            String out = "Nome: " + user.getName() + "\n";
            out += "Idade: " + obj.getAge() + "\n";
            out += "Altura: " + obj.getHeight() + "cm\n";
            out += "Peso: " + obj.getWeight() + "kg\n";
            out += "Meta (% Gordura): " + obj.getFatPercentageGoals() + "%\n\n";
            out += context.getString(R.string.str_d1_subescapular) + "\n";
            // The three readings are cast to int, which drops the fraction (12.8 prints as 12),
            // while most averages are printed with String.valueOf and keep it (12.6 prints as
            // 12.6).
            out += context.getString(R.string.str_primeira_medida) + ": " + String.valueOf((int) obj.getD1_1_subescapular()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_segunda_medida) + ": " + String.valueOf((int) obj.getD1_2_subescapular()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_terceira_medida) + ": " + String.valueOf((int) obj.getD1_3_subescapular()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_media) + ": " + String.valueOf(obj.getD1_m_subescapular()) + context.getString(R.string.str_measurement_unit_mm) + "\n\n";
            out += context.getString(R.string.str_d2_triceps) + "\n";
            out += context.getString(R.string.str_primeira_medida) + ": " + String.valueOf((int) obj.getD2_1_triceps()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_segunda_medida) + ": " + String.valueOf((int) obj.getD2_2_triceps()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_terceira_medida) + ": " + String.valueOf((int) obj.getD2_3_triceps()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_media) + ": " + String.valueOf(obj.getD2_m_triceps()) + context.getString(R.string.str_measurement_unit_mm) + "\n\n";
            out += context.getString(R.string.str_d3_peitoral) + "\n";
            out += context.getString(R.string.str_primeira_medida) + ": " + String.valueOf((int) obj.getD3_1_chest())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_segunda_medida) + ": " + String.valueOf((int) obj.getD3_2_chest())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_terceira_medida) + ": " + String.valueOf((int) obj.getD3_3_chest())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            // This chest average is cast to int like the readings, so 11.7 prints as 11, unlike
            // the other sites' averages.
            out += context.getString(R.string.str_media) + ": " + String.valueOf((int) obj.getD3_m_chest()) + context.getString(R.string.str_measurement_unit_mm) + "\n\n";

            out += context.getString(R.string.str_d4_axilar_media) + "\n";
            out += context.getString(R.string.str_primeira_medida) + ": " + String.valueOf((int) obj.getD4_1_axillary())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_segunda_medida) + ": " + String.valueOf((int) obj.getD4_2_axillary())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_terceira_medida) + ": " + String.valueOf((int) obj.getD4_3_axillary())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_media) + ": " + String.valueOf(obj.getD4_m_axillary())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n\n";
            out += context.getString(R.string.str_d5_supra_iliaca) + "\n";
            out += context.getString(R.string.str_primeira_medida) + ": " + String.valueOf((int) obj.getD5_1_supra_iliac())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_segunda_medida) + ": " + String.valueOf((int) obj.getD5_2_supra_iliac())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_terceira_medida) + ": " + String.valueOf((int) obj.getD5_3_supra_iliac())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_media) + ": " + String.valueOf(obj.getD5_m_supra_iliac())
                    + context.getString(R.string.str_measurement_unit_mm) + "\n\n";
            out += context.getString(R.string.str_d6_abdominal) + "\n";
            out += context.getString(R.string.str_primeira_medida) + ": " + String.valueOf((int) obj.getD6_1_abdominal()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_segunda_medida) + ": " + String.valueOf((int) obj.getD6_2_abdominal()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_terceira_medida) + ": " + String.valueOf((int) obj.getD6_3_abdominal()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_media) + ": " + String.valueOf(obj.getD6_m_abdominal()) + context.getString(R.string.str_measurement_unit_mm) + "\n\n";
            out += context.getString(R.string.str_d7_femoral_medio) + "\n";
            out += context.getString(R.string.str_primeira_medida) + ": " + String.valueOf((int) obj.getD7_1_femoral()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_segunda_medida) + ": " + String.valueOf((int) obj.getD7_2_femoral()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_terceira_medida) + ": " + String.valueOf((int) obj.getD7_3_femoral()) + context.getString(R.string.str_measurement_unit_mm) + "\n";
            out += context.getString(R.string.str_media) + ": " + String.valueOf(obj.getD7_m_femoral()) + context.getString(R.string.str_measurement_unit_mm) + "\n\n";

            // The results block starts with the assessment date and time taken from obj.getDate()
            // as a timestamp and converted by Util.
            out += context.getString(R.string.str_user_result) + " em \n";
            out += Util.dateAsStringHHmmss(Util.timeStampToDate(obj.getDate())) + "\n";
            // Each result string is a format resource filled with the value and passed through
            // Util.fromHtml, so any markup in those resources is converted before it goes into
            // plain text.
            out += Util.fromHtml(context.getString(R.string.str_d, obj.getBodyDensity())) + "\n";
            out += Util.fromHtml(context.getString(R.string.str_g, obj.getFatPercentage())) + " (%)\n";
            out += Util.fromHtml(context.getString(R.string.str_mm, obj.getMuscle())) + "\n";
            out += Util.fromHtml(context.getString(R.string.str_mg, obj.getFat())) + "\n";
            out += Util.fromHtml(context.getString(R.string.str_pi, obj.getMaximumWeight())) + "\n";
            // Bone weight comes from the User record and is printed only when positive;
            // String.format uses the device's default locale, so 1.5 prints as "1.500" or "1,500"
            // depending on that locale.
            if (user.getWeightBone() > 0) {
                out += context.getString(R.string.str_weight_bone) + ": " + String.format("%.3f", user.getWeightBone()) + " kg\n";
            }
            // A goal of zero or more uses the loss text; a negative goal uses the gain text with
            // the sign flipped, so -4.0 is shown as a gain of 4.0.
            if (obj.getWeightLossGoals() >= 0) {
                out += Util.fromHtml(context.getString(R.string.str_obj_loss, obj.getWeightLossGoals())) + "\n";
            } else if (obj.getWeightLossGoals() < 0) {
                out += Util.fromHtml(context.getString(R.string.str_obj_gain, obj.getWeightLossGoals() * -1)) + "\n";
            }
            out += "\n" + "Criado com Treino Forte App";
            out += " baixe para Android" + " \n";
            out += "https://download.example/app";
            // The title joins the str_pollock text for the user's name with the assessment date
            // formatted by Util.dateAsString.
            String title = context.getString(R.string.str_pollock, user.getName()) + " em " + Util.dateAsString(Util.timeStampToDate(obj.getDate()));
            Util.share(context, title, out);

        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            // Closes the DAO if it was opened; the early returns above happen before it is
            // created.
            if (userDAO != null) userDAO.close();
        }
    }

    // Puts existing routines into an imported plan when no plan exists yet,
    // and seeds a basic demo plan for users without any routine.
    public static void createWorkoutPlanDemo(Context context, User user) {

        // Both arguments are required; with either one null the method returns before opening any
        // DAO.
        if (context == null || user == null) return;
        WorkoutPlanDAO workoutPlanDao = null;

        WorkoutPlanRoutineDAO workoutPlanRoutineDao = null;
        RoutinesDAO routinesDao = null;
        RoutinesExercisesDAO routinesExercisesDao = null;
        try {
            workoutPlanDao = new WorkoutPlanDAO(context);
            workoutPlanRoutineDao = new WorkoutPlanRoutineDAO(context);
            routinesDao = new RoutinesDAO(context);
            routinesExercisesDao = new RoutinesExercisesDAO(context);

            // The user's routines are read once, and this list decides both branches below: a
            // non-empty list can become an imported plan, an empty list gets the demo plan.
            List<Routine> routines = routinesDao.getAllByUserId(user.getId());



            // getAll() is not filtered by user, so any existing plan in the table, for any user,
            // skips the import branch.
            int countWorkoutPlan = workoutPlanDao.getAll().size();
            if (countWorkoutPlan == 0) {
                Log.i(App.TAG, "CREATE WorkoutPlanFireStoreDao");

                if (routines.size() > 0) {
                    Log.i(App.TAG, "CREATE WorkoutPlanFireStoreDao Importado");
                    // Built with id 0; the id the DAO assigns comes back from insert as
                    // workoutPlanId and is used for the links, while the object itself is what
                    // setWorkoutPlan stores.
                    WorkoutPlan workoutPlan = new WorkoutPlan(0,
                            user.getId(), "Treino importado",
                            "Treino importado", 1, "", true,
                            System.currentTimeMillis());

                    long workoutPlanId = workoutPlanDao.insert(workoutPlan);
                    for (Routine routine : routines) {
                        // Every existing routine of the user is linked to the new plan, one link
                        // row per routine.
                        workoutPlanRoutineDao.insert(workoutPlanId, routine.getId());
                    }

                    // Makes the imported plan the current plan in preferences.
                    App.setWorkoutPlan(context, workoutPlan);
                }
            }



            // Checked separately from the import branch, so it runs whenever the user has no
            // routines, even if plans already exist; in that case another plan is added next to
            // them.
            if (routines.size() == 0) {
                Log.i(App.TAG, "CREATE WorkoutPlanFireStoreDao");

                WorkoutPlan workoutPlan = new WorkoutPlan(0,
                        user.getId(), "Treino básico",
                        "Treino básico do Forma Perfeita", 1, "", true,
                        System.currentTimeMillis());

                long workoutPlanId = workoutPlanDao.insert(workoutPlan);

                // The demo plan becomes the current plan before its routines exist, so if a later
                // insert fails, the stored plan can point to a partly built set.
                App.setWorkoutPlan(context, workoutPlan);

                //Costas
                Routine routine1 = new Routine(0,
                        user.getId(), "Costas - Abdômen",
                        2,
                        1, 725L, Util.getTimeStamp(), true);

                // insert returns the new row id as a long; it is cast to int for the plan link and
                // for each RoutineExercise, which limits ids to the int range.
                long costasId = routinesDao.insert(routine1);
                workoutPlanRoutineDao.insert(workoutPlanId, (int) costasId);
                // Each seeded RoutineExercise belongs to the routine just inserted; the fourth
                // argument runs 1, 2, 3 and so on within each routine, and the later blocks repeat
                // this pattern for their own routines.
                routinesExercisesDao.insert(new RoutineExercise(0, (int) costasId,
                        25, 1, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) costasId,
                        26, 2, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) costasId,
                        28, 3, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) costasId,
                        29, 4, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) costasId,
                        27, 5, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) costasId,
                        58, 6, 0.0f, 2, 20, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) costasId,
                        54, 7, 0.0f, 2, 20, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) costasId,
                        55, 8, 0.0f, 2, 20, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));

                //Membros inferiores
                Routine routine2 = new Routine(0,
                        user.getId(), "Membros inferiores",
                        3,
                        2, 1116L, Util.getTimeStamp(), true);

                // Second seeded routine; like the first, it is inserted, linked to the plan and
                // given its exercises before the next routine starts.
                long routineId = routinesDao.insert(routine2);
                workoutPlanRoutineDao.insert(workoutPlanId, (int) routineId);

                routinesExercisesDao.insert(new RoutineExercise(0, (int) routineId,
                        40, 1, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routineId,
                        42, 2, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routineId,
                        41, 3, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routineId,
                        50, 4, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routineId,
                        49, 5, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routineId,
                        46, 6, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));

                routinesExercisesDao.insert(new RoutineExercise(0, (int) routineId,
                        62, 7, 0.0f, 3, 15, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routineId,
                        60, 8, 0.0f, 3, 15, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));

                //Treino peito
                Routine routine3 = new Routine(0,
                        user.getId(), "Peito - Abdômen",
                        5, 3, 728L,
                        Util.getTimeStamp(), true);

                // Third seeded routine, following the same insert, link and fill order.
                long peitoId = routinesDao.insert(routine3);
                workoutPlanRoutineDao.insert(workoutPlanId, (int) peitoId);

                routinesExercisesDao.insert(new RoutineExercise(0, (int) peitoId,
                        7, 1, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) peitoId,
                        6, 2, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) peitoId,
                        4, 3, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) peitoId,
                        3, 4, 0.0f, 3, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) peitoId,
                        5, 5, 0.0f, 3, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) peitoId,
                        58, 6, 0.0f, 2, 20, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) peitoId,
                        54, 7, 0.0f, 2, 20, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) peitoId,
                        55, 8, 0.0f, 2, 20, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));

                //Braços
                Routine routine4 = new Routine(0,
                        user.getId(), "Braço",
                        4, 4, 1119L,
                        Util.getTimeStamp(), true);

                // Fourth seeded routine, following the same insert, link and fill order.
                long bracoId = routinesDao.insert(routine4);
                workoutPlanRoutineDao.insert(workoutPlanId, (int) bracoId);
                routinesExercisesDao.insert(new RoutineExercise(0, (int) bracoId,
                        10, 1, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) bracoId,
                        12, 2, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) bracoId,
                        9, 3, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) bracoId,
                        11, 4, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) bracoId,
                        18, 5, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) bracoId,
                        19, 6, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) bracoId,
                        14, 7, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) bracoId,
                        17, 8, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));

                //Ombros - Panturrilhas
                Routine routine5 = new Routine(0,
                        user.getId(), "Ombros - Panturrilhas",
                        6, 5, 722L,
                        Util.getTimeStamp(), true);

                // Fifth seeded routine; it gets nine exercise rows, so its fourth argument runs up
                // to 9.
                long routine5Id = routinesDao.insert(routine5);
                workoutPlanRoutineDao.insert(workoutPlanId, (int) routine5Id);
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        31, 1, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        36, 2, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        33, 3, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        32, 4, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));

                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        38, 5, 0.0f, 3, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        30, 6, 0.0f, 3, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        37, 7, 0.0f, 3, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));

                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        62, 8, 0.0f, 3, 20, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine5Id,
                        60, 9, 0.0f, 3, 20, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));

                //Treino abdômen - Antebraço
                Routine routine6 = new Routine(0,
                        user.getId(), "Abdômen - Antebraço",
                        7, 6, 1110L,
                        Util.getTimeStamp(), true);

                // Sixth and last seeded routine, following the same insert, link and fill order.
                long routine6Id = routinesDao.insert(routine6);
                workoutPlanRoutineDao.insert(workoutPlanId, (int) routine6Id);

                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine6Id,
                        58, 1, 0.0f, 3, 15, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine6Id,
                        54, 2, 0.0f, 3, 15, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine6Id,
                        55, 3, 0.0f, 3, 15, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine6Id,
                        57, 4, 0.0f, 3, 0, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine6Id,
                        21, 5, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine6Id,
                        22, 6, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine6Id,
                        20, 7, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));
                routinesExercisesDao.insert(new RoutineExercise(0, (int) routine6Id,
                        20, 8, 0.0f, 4, 12, 45,
                        0, 0f, 0f, 0, 0, 0, "", 0, 0));


                // Logged only after all six routines and their exercise rows are inserted; an
                // exception earlier skips this line.
                Log.i(App.TAG, "CREATE Routines");

            }


        } catch (Exception ex) {
            // Failures are only printed here, not passed to Crash.logException, and rows inserted
            // before the failure stay in place because nothing here undoes them.
            ex.printStackTrace();
        } finally {
            // All four DAOs are closed in finally, each null-checked because a constructor that
            // threw leaves the later ones unset.
            if (routinesDao != null) routinesDao.close();
            if (routinesExercisesDao != null) routinesExercisesDao.close();
            if (workoutPlanDao != null) workoutPlanDao.close();
            if (workoutPlanRoutineDao != null) workoutPlanRoutineDao.close();
        }
    }
}
