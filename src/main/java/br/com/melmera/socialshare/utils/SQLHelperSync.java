/*
 * Turns lists of workout, routine, exercise, body and history entities into multi-row SQL INSERT
 * statements for seven tables; nothing here runs them. Each public method renders every item as a
 * parenthesized value tuple and collects up to MAX_COUNT tuples per batch. It then hands each
 * batch to addSqlToList, which adds the table's column header and joins the tuples with commas.
 * Text columns pass through sqlText for quote escaping, booleans become 1 or 0, and other values
 * are concatenated as they are. The methods share no state, and each returns a fresh list of
 * statements in input order, or an empty list on empty input or any exception.
 */
package br.com.melmera.socialshare.utils;

import android.text.TextUtils;

import br.com.melmera.socialshare.entities.BasicBodyData;
import br.com.melmera.socialshare.entities.BasicBodyMeasurements;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.MuscleGroupExercise;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.entities.Workout;

import java.util.ArrayList;
import java.util.List;

public class SQLHelperSync {

    /**
     * Largest number of value tuples packed into one INSERT, so a list of n items yields ceil(n /
     * 500) statements: 1201 items give batches of 500, 500 and 201 rows.
     */
    private static final int MAX_COUNT = 500;

    /**
     * Workout rows carry nine unquoted values, with done written as 1 or 0; the returned
     * statements follow the input order.
     */
    public static List<String> formatSQLInsertsWorkout(List<Workout> list) {
        List<String> query = new ArrayList<>();
        // The whole body, including list.size(), sits inside the try, so a null list or a null
        // element ends in the catch and the method returns an empty list instead of throwing.
        try {
            // An empty list skips all work and returns the empty query list unchanged.
            if (list.size() > 0) {
                // count is the position of the tuple just added within the current batch; it
                // starts at 1 because the limit check runs after the add.
                int count = 1;
                List<String> queries = new ArrayList<>();
                for (Workout item : list) {
                    // Values are appended through Java string conversion with no quoting, so each
                    // getter's text form lands in the SQL as written; the tuple order must match
                    // the column header position by position.
                    queries.add("(" +
                            item.getId() + "," +
                    item.getUserId() + "," +
                    item.getWeekday() + "," +
                    item.getDateStart() + "," +
                    item.getDateEnd() + "," +
                    (item.isDone() ? 1 : 0) + "," +
                    item.getDay() + "," +
                    item.getMonth() + "," +
                    item.getYear() + "" +
                            ")");
                    // Trace: the 500th item reaches count 500, the batch is flushed, count is set
                    // to 0 and then incremented to 1, so the 501st item starts the next batch at
                    // count 1.
                    if (count >= MAX_COUNT) {
                        addSqlToList(query, queries, "INSERT INTO workout " +
                                "(" +
                                "   id, " +
                                "   user_id, " +
                                "   weekday, " +
                                "   date_start, " +
                                "   date_end, " +
                                "   is_done, " +
                                "   day, " +
                                "   month, " +
                                "   year" +
                                ") VALUES ");
                        // Starts an empty batch; the flushed tuples already live in the joined
                        // statement string.
                        queries = new ArrayList<>();
                        // Set to 0 rather than 1 because the increment below runs in the same
                        // pass.
                        count = 0;
                    }
                    count ++;
                }
                // After the loop, queries holds only the tuples since the last flush, which is
                // fewer than 500; it is empty when the size is an exact multiple of 500, so 1000
                // items give two statements and no third.
                if (queries.size() > 0 && queries.size() < MAX_COUNT) {
                    // This header must stay identical to the one inside the loop, or batches from
                    // one list would target different columns.
                    addSqlToList(query, queries, "INSERT INTO workout " +
                            "(" +
                            "   id, " +
                            "   user_id, " +
                            "   weekday, " +
                            "   date_start, " +
                            "   date_end, " +
                            "   is_done, " +
                            "   day, " +
                            "   month, " +
                            "   year" +
                            ") VALUES ");
                }
            }
        } catch (Exception e) {
            // Drops any statements already built, so the caller gets either every batch or none.
            query = new ArrayList<>();
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Each row links a muscle group to an exercise through three unquoted ids; getExerciseId fills
     * the exercises_id column.
     */
    public static List<String> formatSQLInsertsMuscleGroupExercise(List<MuscleGroupExercise> list) {
        List<String> query = new ArrayList<>();
        try {
            if (list.size() > 0) {
                int count = 1;
                List<String> queries = new ArrayList<>();
                for (MuscleGroupExercise item : list) {
                    // An item with id 7, group 2 and exercise 15 renders as (7,2,15).
                    queries.add("(" +
                            item.getId() + "," +
                            item.getMuscleGroupId() + "," +
                            item.getExerciseId() + "" +
                            ")");
                    // Same 500-tuple cutoff and counter reset as the workout method.
                    if (count >= MAX_COUNT) {
                        addSqlToList(query, queries, "INSERT INTO exercises_muscle_group " +
                                "(" +
                                "   id, " +
                                "   muscle_group_id, " +
                                "   exercises_id" +
                                ") VALUES ");
                        queries = new ArrayList<>();
                        count = 0;
                    }
                    count ++;
                }
                // Flushes the trailing partial batch, if any, after the last full one.
                if (queries.size() > 0 && queries.size() < MAX_COUNT) {
                    addSqlToList(query, queries, "INSERT INTO exercises_muscle_group " +
                            "(" +
                            "   id, " +
                            "   muscle_group_id, " +
                            "   exercises_id" +
                            ") VALUES ");
                }
            }
        } catch (Exception e) {
            // Any failure discards earlier batches and yields an empty list.
            query = new ArrayList<>();
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Same batching as the workout method. Name is the only quoted column and goes through
     * sqlText, so a null name is stored as SQL NULL. Alert is stored as 1 or 0.
     */
    public static List<String> formatSQLInsertsRoutine(List<Routine> list) {
        List<String> query = new ArrayList<>();
        try {
            if (list.size() > 0) {
                int count = 1;
                List<String> queries = new ArrayList<>();
                for (Routine item : list) {
                    // Name is wrapped in single quotes after escaping, so a name such as Push'n
                    // pull becomes 'Push''n pull' inside the tuple.
                    queries.add("(" +
                            item.getId() + "," +
                            item.getSequence() + "," +
                            item.getUserId() + "," +
                            "'" + sqlText(item.getName()) + "'," +
                            item.getWeekday() + "," +
                            item.getTime() + "," +
                            item.getDate() + "," +
                            item.getColor() + "," +
                            (item.isAlert() ? 1 : 0) +
                            ")");
                    // A full batch of 500 routines becomes one statement, and counting restarts
                    // for the next tuple.
                    if (count >= MAX_COUNT) {
                        addSqlToList(query, queries, "INSERT INTO routines " +
                                "(" +
                                "   id, " +
                                "   sequence, " +
                                "   user_id, " +
                                "   name, " +
                                "   weekday, " +
                                "   time, " +
                                "   date, " +
                                "   color, " +
                                "   alert" +
                                ") VALUES ");
                        queries = new ArrayList<>();
                        count = 0;
                    }
                    count ++;
                }
                // Emits the remaining routines, if any, as the last statement.
                if (queries.size() > 0 && queries.size() < MAX_COUNT) {
                    addSqlToList(query, queries, "INSERT INTO routines " +
                            "(" +
                            "   id, " +
                            "   sequence, " +
                            "   user_id, " +
                            "   name, " +
                            "   weekday, " +
                            "   time, " +
                            "   date, " +
                            "   color, " +
                            "   alert" +
                            ") VALUES ");
                }
            }
        } catch (Exception e) {
            // A failure on any routine empties the whole result.
            query = new ArrayList<>();
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Same batching as the workout method, with 17 values per tuple. getInjures fills injures and
     * getSuperSetsNextId fills supersets_id, so renaming either side means checking the position
     * in both the tuple and the column list. Notes is the only quoted column.
     */
    public static List<String> formatSQLInsertsRoutineExercise(List<RoutineExercise> list) {
        List<String> query = new ArrayList<>();
        try {
            if (list.size() > 0) {
                int count = 1;
                List<String> queries = new ArrayList<>();
                for (RoutineExercise item : list) {
                    // Seventeen values per tuple; notes is the only one quoted, and all others go
                    // in as their string form.
                    queries.add("(" +
                            item.getId() + "," +
                            item.getSequence() + "," +
                            item.getWeight() + "," +
                            item.getSets() + "," +
                            item.getReps() + "," +
                            item.getDuration() + "," +
                            item.getDistance() + "," +
                            item.getSpeed() + "," +
                            item.getPump() + "," +
                            item.getDifficulty() + "," +
                            item.getInjures() + "," +
                            "'" + sqlText(item.getNotes()) + "'," +
                            item.getRest() + "," +
                            item.getRoutinesId() + "," +
                            item.getExercisesId() + "," +
                            item.getSuperSetsNextId() + "," +
                            item.getSuperSetsPreviusId() +
                            ")");
                    // At 500 tuples the batch becomes one statement, and the counter restarts.
                    if (count >= MAX_COUNT) {
                        addSqlToList(query, queries, "INSERT INTO routines_exercises " +
                                "(" +
                                "   id, " +
                                "   sequence, " +
                                "   weight, " +
                                "   sets, " +
                                "   reps, " +
                                "   duration, " +
                                "   distance, " +
                                "   speed, " +
                                "   pump, " +
                                "   difficulty, " +
                                "   injures, " +
                                "   notes, " +
                                "   rest, " +
                                "   routines_id, " +
                                "   exercises_id, " +
                                "   supersets_id, " +
                                "   supersets_previus_id" +
                                " ) VALUES ");
                        queries = new ArrayList<>();
                        count = 0;
                    }
                    count ++;
                }
                // The leftover routine exercises, if any, form the last statement.
                if (queries.size() > 0 && queries.size() < MAX_COUNT) {
                    addSqlToList(query, queries, "INSERT INTO routines_exercises " +
                            "(" +
                            "   id, " +
                            "   sequence, " +
                            "   weight, " +
                            "   sets, " +
                            "   reps, " +
                            "   duration, " +
                            "   distance, " +
                            "   speed, " +
                            "   pump, " +
                            "   difficulty, " +
                            "   injures, " +
                            "   notes, " +
                            "   rest, " +
                            "   routines_id, " +
                            "   exercises_id, " +
                            "   supersets_id, " +
                            "   supersets_previus_id" +
                            " ) VALUES ");
                }
            }
        } catch (Exception e) {
            // The result is all or nothing: a failure empties it.
            query = new ArrayList<>();
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Exercise rows mix four quoted text columns (name, image, uid, user_uid) with unquoted
     * numbers, and local is written as 1 or 0.
     */
    public static List<String> formatSQLInsertsExercise(List<Exercise> list) {
        List<String> query = new ArrayList<>();
        try {
            if (list.size() > 0) {
                int count = 1;
                List<String> queries = new ArrayList<>();
                for (Exercise item : list) {
                    // The final value, user_uid, ends with a closing quote and no comma because
                    // the closing parenthesis follows; adding a column means moving that comma.
                    queries.add("(" +
                            item.getId() + "," +
                            item.getWebId() + "," +
                            item.getSequence() + "," +
                            item.getUserId() + "," +
                            "'" + sqlText(item.getName()) + "'," +
                            item.getColor() + "," +
                            "'" + sqlText(item.getImage()) + "'," +
                            item.getTypeId() + "," +
                            (item.isLocal() ? 1 : 0) + "," +
                            "'" + sqlText(item.getUid()) + "'," +
                            "'" + sqlText(item.getUserUid()) + "'" +
                            ")");
                    // Flushes every 500 exercises into one statement.
                    if (count >= MAX_COUNT) {
                        addSqlToList(query, queries, "INSERT INTO exercises " +
                                "(" +
                                "   id, " +
                                "   web_id, " +
                                "   sequence, " +
                                "   user_id, " +
                                "   name, " +
                                "   color, " +
                                "   image, " +
                                "   type_id, " +
                                "   local, " +
                                "   uid, " +
                                "   user_uid" +
                                " ) VALUES ");
                        queries = new ArrayList<>();
                        count = 0;
                    }
                    count ++;
                }
                // Emits the remaining exercises, if any, as the last statement.
                if (queries.size() > 0 && queries.size() < MAX_COUNT) {
                    addSqlToList(query, queries, "INSERT INTO exercises " +
                            "(" +
                            "   id, " +
                            "   web_id, " +
                            "   sequence, " +
                            "   user_id, " +
                            "   name, " +
                            "   color, " +
                            "   image, " +
                            "   type_id, " +
                            "   local, " +
                            "   uid, " +
                            "   user_uid" +
                            " ) VALUES ");
                }
            }
        } catch (Exception e) {
            // A failure on any exercise discards everything built so far.
            query = new ArrayList<>();
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Fifteen values per row, with only notes quoted; the date is the last value.
     */
    public static List<String> formatSQLInsertsBasicBodyMeasurements(List<BasicBodyMeasurements> list) {
        List<String> query = new ArrayList<>();
        try {
            if (list.size() > 0) {
                int count = 1;
                List<String> queries = new ArrayList<>();
                for (BasicBodyMeasurements item : list) {
                    // The ten limb measurements come in left-then-right pairs in the same order as
                    // the column pairs in the header.
                    queries.add("(" +
                            item.getId() + "," +
                            item.getUserId() + "," +
                            item.getChest() + "," +
                            item.getBicepsLeft() + "," +
                            item.getBicepsRight() + "," +
                            item.getForearmsLeft() + "," +
                            item.getForearmsRight() + "," +
                            item.getThighsLeft() + "," +
                            item.getThighsRight() + "," +
                            item.getCalfLeft() + "," +
                            item.getCalfRight() + "," +
                            item.getWaist() + "," +
                            item.getButt() + "," +
                            "'" + sqlText(item.getNotes()) + "'," +
                            item.getDate() +
                            ")");
                    // Each run of 500 measurement rows becomes one statement.
                    if (count >= MAX_COUNT) {
                        addSqlToList(query, queries, "INSERT INTO body_measurements " +
                                "(" +
                                "   id, " +
                                "   user_id, " +
                                "   chest, " +
                                "   biceps_left, " +
                                "   biceps_right, " +
                                "   forearms_left, " +
                                "   forearms_right, " +
                                "   thighs_left, " +
                                "   thighs_right, " +
                                "   calf_left, " +
                                "   calf_right, " +
                                "   waist, " +
                                "   butt, " +
                                "   notes, " +
                                "   date" +
                                " ) VALUES ");
                        queries = new ArrayList<>();
                        count = 0;
                    }
                    count ++;
                }
                // Flushes the remaining measurement rows, if any.
                if (queries.size() > 0 && queries.size() < MAX_COUNT) {
                    addSqlToList(query, queries, "INSERT INTO body_measurements " +
                            "(" +
                            "   id, " +
                            "   user_id, " +
                            "   chest, " +
                            "   biceps_left, " +
                            "   biceps_right, " +
                            "   forearms_left, " +
                            "   forearms_right, " +
                            "   thighs_left, " +
                            "   thighs_right, " +
                            "   calf_left, " +
                            "   calf_right, " +
                            "   waist, " +
                            "   butt, " +
                            "   notes, " +
                            "   date" +
                            " ) VALUES ");
                }
            }
        } catch (Exception e) {
            // A failure discards all measurement statements.
            query = new ArrayList<>();
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Eight values per row, with notes the only text column.
     */
    public static List<String> formatSQLInsertsBasicBodyData(List<BasicBodyData> list) {
        List<String> query = new ArrayList<>();
        try {
            if (list.size() > 0) {
                int count = 1;
                List<String> queries = new ArrayList<>();
                for (BasicBodyData item : list) {
                    // A null notes value fills its slot with '' || NULL || '' between the
                    // surrounding commas, while the numeric slots keep their plain text form.
                    queries.add("(" +
                            item.getId() + "," +
                            item.getUserId() + "," +
                            item.getWeight() + "," +
                            item.getFat() + "," +
                            item.getWater() + "," +
                            item.getMuscle() + "," +
                            "'" + sqlText(item.getNotes()) + "'," +
                            item.getDate() +
                            ")");
                    // Flushes at 500 rows and restarts the batch count.
                    if (count >= MAX_COUNT) {
                        addSqlToList(query, queries, "INSERT INTO basic_body_data " +
                                "(" +
                                "   id, " +
                                "   user_id, " +
                                "   weight, " +
                                "   fat, " +
                                "   water, " +
                                "   muscle, " +
                                "   notes, " +
                                "   date" +
                                " ) VALUES ");
                        queries = new ArrayList<>();
                        count = 0;
                    }
                    count ++;
                }
                // The rows after the last full batch, if any, go out as the final statement.
                if (queries.size() > 0 && queries.size() < MAX_COUNT) {
                    addSqlToList(query, queries, "INSERT INTO basic_body_data " +
                            "(" +
                            "   id, " +
                            "   user_id, " +
                            "   weight, " +
                            "   fat, " +
                            "   water, " +
                            "   muscle, " +
                            "   notes, " +
                            "   date" +
                            " ) VALUES ");
                }
            }
        } catch (Exception e) {
            // A failure empties the list of body data statements.
            query = new ArrayList<>();
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Widest table: 26 values per tuple, six of them quoted text columns.
     */
    public static List<String> formatSQLInsertsHistoryExercise(List<HistoryExercise> list) {
        List<String> query = new ArrayList<>();
        try {
            if (list.size() > 0) {
                int count = 1;
                List<String> queries = new ArrayList<>();
                for (HistoryExercise item : list) {
                    // Getter and column names differ in places: getRoutineId fills routines_id,
                    // getExerciseId fills exercises_id and getSet fills sets, so the position in
                    // the tuple decides the column.
                    queries.add("(" +
                            item.getId() + "," +
                            item.getUserId() + "," +
                            "'" + sqlText(item.getUserName()) + "'," +
                            item.getWorkoutId() + "," +
                            item.getRoutineId() + "," +
                            "'" + sqlText(item.getRoutineName()) + "'," +
                            item.getExerciseId() + "," +
                            item.getRoutineExerciseId() + "," +
                            "'" + sqlText(item.getExerciseName()) + "'," +
                            item.getGroupId() + "," +
                            "'" + sqlText(item.getGroupName()) + "'," +
                            "'" + sqlText(item.getNotes()) + "'," +
                            item.getWeight() + "," +
                            item.getSet() + "," +
                            item.getReps() + "," +
                            item.getDuration() + "," +
                            item.getDistance() + "," +
                            item.getSpeed() + "," +
                            item.getPump() + "," +
                            item.getDifficulty() + "," +
                            item.getInjuries() + "," +
                            item.getDate() + "," +
                            item.getDay() + "," +
                            item.getMonth() + "," +
                            item.getYear() + "," +
                            "'" + sqlText(item.getJsonData()) + "'" +
                            ")");
                    // Each batch of 500 history rows becomes one statement.
                    if (count >= MAX_COUNT) {
                        addSqlToList(query, queries, "INSERT INTO history_exercises " +
                                "(" +
                                "   id, " +
                                "   user_id, " +
                                "   user_name, " +
                                "   workout_id, " +
                                "   routines_id, " +
                                "   routine_name, " +
                                "   exercises_id, " +
                                "   routine_exercise_id, " +
                                "   exercise_name, " +
                                "   group_id, " +
                                "   group_name, " +
                                "   notes, " +
                                "   weight, " +
                                "   sets, " +
                                "   reps, " +
                                "   duration, " +
                                "   distance, " +
                                "   speed, " +
                                "   pump, " +
                                "   difficulty, " +
                                "   injuries, " +
                                "   date, " +
                                "   day, " +
                                "   month, " +
                                "   year, " +
                                "   json_data" +
                                " ) VALUES ");
                        queries = new ArrayList<>();
                        count = 0;
                    }
                    count ++;
                }
                // Emits the final partial batch of history rows, if any.
                if (queries.size() > 0 && queries.size() < MAX_COUNT) {
                    addSqlToList(query, queries, "INSERT INTO history_exercises " +
                            "(" +
                            "   id, " +
                            "   user_id, " +
                            "   user_name, " +
                            "   workout_id, " +
                            "   routines_id, " +
                            "   routine_name, " +
                            "   exercises_id, " +
                            "   routine_exercise_id, " +
                            "   exercise_name, " +
                            "   group_id, " +
                            "   group_name, " +
                            "   notes, " +
                            "   weight, " +
                            "   sets, " +
                            "   reps, " +
                            "   duration, " +
                            "   distance, " +
                            "   speed, " +
                            "   pump, " +
                            "   difficulty, " +
                            "   injuries, " +
                            "   date, " +
                            "   day, " +
                            "   month, " +
                            "   year, " +
                            "   json_data" +
                            " ) VALUES ");
                }
            }
        } catch (Exception e) {
            // A failure discards every history statement.
            query = new ArrayList<>();
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Builds one statement by appending the comma-joined tuples to the header, then adds it to
     * query, which grows by one entry per call. For example, header "INSERT INTO t (a, b) VALUES "
     * with tuples (1,2) and (3,4) gives "INSERT INTO t (a, b) VALUES (1,2),(3,4)"; the header's
     * trailing space separates VALUES from the first tuple.
     */
    private static void addSqlToList(List<String> query, List<String> queries, String sql) {
        query.add(sql.concat(TextUtils.join(",", queries)));
    }

    // Escapes single quotes so the value stays inside its SQL string literal.
    private static String sqlText(Object value) {
        // A null closes the caller's quotes around NULL: '' || NULL || '' is SQL NULL.
        return value == null ? "' || NULL || '" : String.valueOf(value).replace("'", "''");
    }
}
