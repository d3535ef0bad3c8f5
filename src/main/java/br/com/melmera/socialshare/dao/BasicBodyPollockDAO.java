/*
 * Stores and reads BasicBodyPollock records in the basic_body_pullock SQLite table through a
 * writable database that the constructor opens once via the inherited open. Writes go through
 * getValues, which turns an entity into ContentValues. Reads go through setValues, which rebuilds
 * an entity from the cursor's current row using the names in colunas. insertOrUpdate first probes
 * for the id and then picks update or insert, and the list queries return the largest date first.
 * Each public read or write method except delete and deleteAll catches exceptions, prints them,
 * reports them to Crash and returns a fallback: -1, an empty or partial list, or null.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.entities.BasicBodyPollock;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the basic_body_pullock table, where each instance holds its own opened database
 * handle.
 */
public class BasicBodyPollockDAO extends Dao {

    /**
     * Set once in the constructor and used by every query; it hides the package-level db field
     * declared in Dao, which this class never assigns.
     */
    private SQLiteDatabase db;

    /**
     * Projection for the full-row reads in getAll, getAllByUserId and getById. setValues looks
     * columns up by name, so every name it reads must appear here; a column absent from the
     * projection has no index to read from, and the resulting exception is caught by those
     * callers.
     */
    private String[] colunas = new String[]{
            "id",
            "user_id",
            "age",
            "weight",
            "height",
            "notes",
            "date",
            "bodyDensity",
            "fatPercentage",
            "fatPercentageGoals",
            "muscle",
            "fat",
            "maximumWeight",
            "weightLossGoals",
            "d1_1_subescapular",
            "d1_2_subescapular",
            "d1_3_subescapular",
            "d1_m_subescapular",
            "d2_1_triceps",
            "d2_2_triceps",
            "d2_3_triceps",
            "d2_m_triceps",
            "d3_1_chest",
            "d3_2_chest",
            "d3_3_chest",
            "d3_m_chest",
            "d4_1_axillary",
            "d4_2_axillary",
            "d4_3_axillary",
            "d4_m_axillary",
            "d5_1_supra_iliac",
            "d5_2_supra_iliac",
            "d5_3_supra_iliac",
            "d5_m_supra_iliac",
            "d6_1_abdominal",
            "d6_2_abdominal",
            "d6_3_abdominal",
            "d6_m_abdominal",
            "d7_1_femoral",
            "d7_2_femoral",
            "d7_3_femoral",
            "d7_m_femoral"
    };

    /**
     * Construtor da classe
     * @param context - Contexto da aplicação
     */
    public BasicBodyPollockDAO(Context context) {
        // Dao.open also keeps the helper that Dao.close uses, so a caller finished with this DAO
        // closes it through the inherited close().
        db = super.open(context);
    }

    /**
     * Transforma um objeto BasicBodyPollock nos valores da tabela
     * @param bbp objeto BasicBodyPollock
     * @return values - Objeto ContentValues
     */
    private ContentValues getValues(BasicBodyPollock bbp) {
        ContentValues values = new ContentValues();
        // An id of zero or less is left out of the values, so a new entity is inserted without an
        // explicit id. A positive id is also written during update, where it equals the id in the
        // where clause and so stays unchanged.
        if(bbp.getId() > 0){
            values.put("id", bbp.getId());
        }

        values.put("user_id", bbp.getUserId());
        values.put("age", bbp.getAge());
        values.put("fatPercentageGoals", bbp.getFatPercentageGoals());
        values.put("weight", bbp.getWeight());
        values.put("height", bbp.getHeight());
        values.put("notes", bbp.getNotes());
        values.put("date", bbp.getDate());
        values.put("bodyDensity", bbp.getBodyDensity());
        values.put("fatPercentage", bbp.getFatPercentage());
        values.put("muscle", bbp.getMuscle());
        values.put("fat", bbp.getFat());
        values.put("maximumWeight", bbp.getMaximumWeight());
        values.put("weightLossGoals", bbp.getWeightLossGoals());
        values.put("d1_1_subescapular", bbp.getD1_1_subescapular());
        values.put("d1_2_subescapular", bbp.getD1_2_subescapular());
        values.put("d1_3_subescapular", bbp.getD1_3_subescapular());
        values.put("d1_m_subescapular", bbp.getD1_m_subescapular());
        values.put("d2_1_triceps", bbp.getD2_1_triceps());
        values.put("d2_2_triceps", bbp.getD2_2_triceps());
        values.put("d2_3_triceps", bbp.getD2_3_triceps());
        values.put("d2_m_triceps", bbp.getD2_m_triceps());
        values.put("d3_1_chest", bbp.getD3_1_chest());
        values.put("d3_2_chest", bbp.getD3_2_chest());
        values.put("d3_3_chest", bbp.getD3_3_chest());
        values.put("d3_m_chest", bbp.getD3_m_chest());
        values.put("d4_1_axillary", bbp.getD4_1_axillary());
        values.put("d4_2_axillary", bbp.getD4_2_axillary());
        values.put("d4_3_axillary", bbp.getD4_3_axillary());
        values.put("d4_m_axillary", bbp.getD4_m_axillary());
        values.put("d5_1_supra_iliac", bbp.getD5_1_supra_iliac());
        values.put("d5_2_supra_iliac", bbp.getD5_2_supra_iliac());
        values.put("d5_3_supra_iliac", bbp.getD5_3_supra_iliac());
        values.put("d5_m_supra_iliac", bbp.getD5_m_supra_iliac());
        values.put("d6_1_abdominal", bbp.getD6_1_abdominal());
        values.put("d6_2_abdominal", bbp.getD6_2_abdominal());
        values.put("d6_3_abdominal", bbp.getD6_3_abdominal());
        values.put("d6_m_abdominal", bbp.getD6_m_abdominal());
        values.put("d7_1_femoral", bbp.getD7_1_femoral());
        values.put("d7_2_femoral", bbp.getD7_2_femoral());
        values.put("d7_3_femoral", bbp.getD7_3_femoral());
        values.put("d7_m_femoral", bbp.getD7_m_femoral());
        return values;
    }

    /**
     * Builds one entity from the row the cursor points at, so callers must position the cursor
     * first. fatPercentageGoals and height are read with getInt, which drops any stored fraction.
     */
    private BasicBodyPollock setValues(Cursor cursor) {
        BasicBodyPollock bbp = new BasicBodyPollock();
        // Each getter finds its column by name, so the order of names in colunas does not matter
        // here.
        bbp.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bbp.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        bbp.setAge(cursor.getInt(cursor.getColumnIndex("age")));
        bbp.setFatPercentageGoals(cursor.getInt(cursor.getColumnIndex("fatPercentageGoals")));
        bbp.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        bbp.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        bbp.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
        // date is read as a long, the same column the list queries sort on.
        bbp.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        bbp.setBodyDensity(cursor.getDouble(cursor.getColumnIndex("bodyDensity")));
        bbp.setFatPercentage(cursor.getDouble(cursor.getColumnIndex("fatPercentage")));
        bbp.setMuscle(cursor.getDouble(cursor.getColumnIndex("muscle")));
        bbp.setFat(cursor.getDouble(cursor.getColumnIndex("fat")));
        bbp.setMaximumWeight(cursor.getDouble(cursor.getColumnIndex("maximumWeight")));
        bbp.setWeightLossGoals(cursor.getDouble(cursor.getColumnIndex("weightLossGoals")));
        bbp.setD1_1_subescapular(cursor.getDouble(cursor.getColumnIndex("d1_1_subescapular")));
        bbp.setD1_2_subescapular(cursor.getDouble(cursor.getColumnIndex("d1_2_subescapular")));
        bbp.setD1_3_subescapular(cursor.getDouble(cursor.getColumnIndex("d1_3_subescapular")));
        bbp.setD1_m_subescapular(cursor.getDouble(cursor.getColumnIndex("d1_m_subescapular")));
        bbp.setD2_1_triceps(cursor.getDouble(cursor.getColumnIndex("d2_1_triceps")));
        bbp.setD2_2_triceps(cursor.getDouble(cursor.getColumnIndex("d2_2_triceps")));
        bbp.setD2_3_triceps(cursor.getDouble(cursor.getColumnIndex("d2_3_triceps")));
        bbp.setD2_m_triceps(cursor.getDouble(cursor.getColumnIndex("d2_m_triceps")));
        bbp.setD3_1_chest(cursor.getDouble(cursor.getColumnIndex("d3_1_chest")));
        bbp.setD3_2_chest(cursor.getDouble(cursor.getColumnIndex("d3_2_chest")));
        bbp.setD3_3_chest(cursor.getDouble(cursor.getColumnIndex("d3_3_chest")));
        bbp.setD3_m_chest(cursor.getDouble(cursor.getColumnIndex("d3_m_chest")));
        bbp.setD4_1_axillary(cursor.getDouble(cursor.getColumnIndex("d4_1_axillary")));
        bbp.setD4_2_axillary(cursor.getDouble(cursor.getColumnIndex("d4_2_axillary")));
        bbp.setD4_3_axillary(cursor.getDouble(cursor.getColumnIndex("d4_3_axillary")));
        bbp.setD4_m_axillary(cursor.getDouble(cursor.getColumnIndex("d4_m_axillary")));
        bbp.setD5_1_supra_iliac(cursor.getDouble(cursor.getColumnIndex("d5_1_supra_iliac")));
        bbp.setD5_2_supra_iliac(cursor.getDouble(cursor.getColumnIndex("d5_2_supra_iliac")));
        bbp.setD5_3_supra_iliac(cursor.getDouble(cursor.getColumnIndex("d5_3_supra_iliac")));
        bbp.setD5_m_supra_iliac(cursor.getDouble(cursor.getColumnIndex("d5_m_supra_iliac")));
        bbp.setD6_1_abdominal(cursor.getDouble(cursor.getColumnIndex("d6_1_abdominal")));
        bbp.setD6_2_abdominal(cursor.getDouble(cursor.getColumnIndex("d6_2_abdominal")));
        bbp.setD6_3_abdominal(cursor.getDouble(cursor.getColumnIndex("d6_3_abdominal")));
        bbp.setD6_m_abdominal(cursor.getDouble(cursor.getColumnIndex("d6_m_abdominal")));
        bbp.setD7_1_femoral(cursor.getDouble(cursor.getColumnIndex("d7_1_femoral")));
        bbp.setD7_2_femoral(cursor.getDouble(cursor.getColumnIndex("d7_2_femoral")));
        bbp.setD7_3_femoral(cursor.getDouble(cursor.getColumnIndex("d7_3_femoral")));
        bbp.setD7_m_femoral(cursor.getDouble(cursor.getColumnIndex("d7_m_femoral")));
        return bbp;
    }

    /**
     * Método para inserir objetos da classe BasicBodyPollock.
     * @param bbp - Objeto da classe BasicBodyPollock
     * @return Long - id do objeto inserido.
     */
    public long insert(BasicBodyPollock bbp) {
        // Stays -1 if getValues or the insert throws; SQLiteDatabase.insert itself also returns -1
        // when the row cannot be inserted.
        long id = -1L;

        try {
            ContentValues values = getValues(bbp);
            id = db.insert("basic_body_pullock", null, values);
            // The new row id is copied back into the entity, narrowed to int; when insert reports
            // -1 the entity's id becomes -1.
            bbp.setId((int) id);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
        return id;
    }

    /**
     * Método para atualizar objetos da classe BasicBodyPollock.
     * @param bbp - Objeto da classe BasicBodyPollock
     * @return int - Número de linhas afetadas
     */
    public int update(BasicBodyPollock bbp) {
        // Stays -1 only when an exception is caught; an update that matches no id returns 0
        // instead.
        int rows = -1;

        try {
            ContentValues values = getValues(bbp);
            String clause = "id = ?";
            // The id is passed as a bound argument, so an entity with id 0 updates a row only if
            // some row has id 0.
            String[] args = new String[]{String.valueOf(bbp.getId())};
            rows = db.update("basic_body_pullock", values, clause, args);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }

        return rows;
    }

    /**
     * Método para inserir ou atualizar objetos da classe BasicBodyPollock.
     * @param bbp - Objeto da classe BasicBodyPollock
     * @return Long - linhas afetadas na atualização ou id do objeto inserido.
     */
    public long insertOrUpdate(BasicBodyPollock bbp) {
        Cursor cursor = null;

        try {
            String[] columns = new String[]{
                    "id"
            };

            String clause = "id = ?";
            String[] args = new String[]{String.valueOf(bbp.getId())};
            // Only the id column is fetched, because the probe just needs to know whether a
            // matching row exists.
            cursor = db.query("basic_body_pullock", columns, clause, args, null, null, null);

            // Example: a stored entity with id 7 takes the update path and returns the affected
            // row count, while an unsaved entity with id 0 that matches no row takes the insert
            // path and returns the new row id; both come back as a long, so the caller cannot tell
            // which path ran from the type alone.
            if(cursor.getCount() > 0){
                // The return expression runs before the finally block, so the probe cursor stays
                // open until the chosen write has finished.
                return this.update(bbp);
            }else{
                return this.insert(bbp);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        // Reached only after an exception is caught here, since both branches above return.
        return -1L;
    }

    /**
     * Método para trazer todos os BasicBodyPollock cadastrados.
     * @return List - Lista de objetos da classe BasicBodyPollock.
     */
    public List<BasicBodyPollock> getAll() {
        // date holds a long, so DESC puts the largest date value first.
        String order = "date DESC";
        List<BasicBodyPollock> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Null selection and arguments fetch every row in the table, across all users.
            cursor = db.query("basic_body_pullock", this.colunas, null, null, null, null, order);

            // The count check guards the do-while, which reads a row before testing moveToNext;
            // without it, an empty result would call setValues with no current row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    list.add(this.setValues(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Same read as getAll, but limited to rows whose user_id equals userId and still ordered by
     * largest date first. It returns an empty list when the user has no rows or the query fails,
     * and a partial list if a later row fails to convert.
     */
    public List<BasicBodyPollock> getAllByUserId(long userId) {
        String clause = "user_id = ?";
        String args[] = new String[]{String.valueOf(userId)};
        String order = "date DESC";
        List<BasicBodyPollock> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.query("basic_body_pullock", this.colunas, clause, args, null, null, order);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {
                    list.add(this.setValues(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Método para trazer determinada BasicBodyPollock através do Id
     * @param id - Id da BasicBodyPollock
     * @return BasicBodyPollock
     */
    public BasicBodyPollock getById(int id) {
        String clause = "id = ?";
        String[] args = new String[]{String.valueOf(id)};
        BasicBodyPollock bbp = null;
        Cursor cursor = null;
        try {
            cursor = db.query("basic_body_pullock", this.colunas, clause, args, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Only the first matching row is converted, even if the cursor held more.
                bbp = this.setValues(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        // Null means either that no row has this id or that the query threw, so callers must check
        // for null before use.
        return bbp;
    }

    /**
     * Método para excluir determinado BasicBodyPollock
     * @param bbp - Objeto BasicBodyPollock
     * @return int - Número de linhas afetadas
     */
    public int delete(BasicBodyPollock bbp) {
        // Unlike the other public methods, this has no try/catch, so a database error reaches the
        // caller; the result is the number of rows removed, 0 when the id is not stored.
        return db.delete("basic_body_pullock", "id = ?", new String[]{String.valueOf(bbp.getId())});
    }

    /**
     * Método para excluir todos os BasicBodyPollock da base
     * @return int
     */
    public int deleteAll() {
        // An empty where clause adds no WHERE condition, so every row in the table is removed;
        // exceptions reach the caller here too.
        return db.delete("basic_body_pullock", "", null);
    }

    /**
     * Pegar a quantidade total de BasicBodyPollock cadastrada no banco de dados.
     * @return int - Total de BasicBodyPollock
     */
    public int getCount() {
        String sql = "SELECT COUNT(*) as total FROM basic_body_pullock";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // COUNT(*) always yields exactly one row, holding 0 for an empty table, so moving to
            // the first row and reading column 0 needs no count check.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            // Runs after the count is read, on success and failure, so every getCount call ends by
            // closing its cursor.
            if(cursor != null){
                cursor.close();
            }
        }
        // Returned only if the query or the read throws, so -1 marks a failure and 0 an empty
        // table.
        return -1;
    }
}
