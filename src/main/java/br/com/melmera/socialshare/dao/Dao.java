package br.com.melmera.socialshare.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.utils.Crash;

/**
 * Base for DAOs. open creates the helper, and close acts on whichever helper open created last.
 */
public class Dao {

    SQLiteDatabase db;
    private DatabaseHelper databaseHelper;

    /**
     * Método construtor
     */
    Dao() {}

    /**
     * Método para abrir a base de dados
     *
     * @param context - Contexto da aplicação
     * @return SQLiteDatabase
     */
    public SQLiteDatabase open(Context context) {
        // Each call replaces the previous helper reference. close only reaches the newest one.
        this.databaseHelper = new DatabaseHelper(context);
        return this.databaseHelper.getWritableDatabase();
    }

    /**
     * Método para fechar a base de dados
     */
    public void close() {
        // Does nothing if open never ran. Errors are logged, not thrown.
        try {
            if (this.databaseHelper != null) {
                this.databaseHelper.closeDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
    }
}
