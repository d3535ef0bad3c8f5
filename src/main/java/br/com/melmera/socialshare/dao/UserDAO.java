package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class UserDAO extends Dao {

	private SQLiteDatabase db;

	public UserDAO(Context context) {
		db = super.open(context);
	}

	private String[] colunas = new String[] { "id", "uid", "name",
			"email", "password", "birthday", "height",
			"weight_bone", "wrist", "femur", "gender" };

	private ContentValues getValues(User param) {
		ContentValues values = new ContentValues();

		if (param.getId() > 0)
			values.put("id", param.getId());

        values.put("uid", param.getUid());
        values.put("name", param.getName());
		values.put("email", param.getEmail());
		values.put("password", param.getPassword());
		values.put("birthday", param.getBirthday());
		values.put("height", param.getHeight());
		values.put("weight_bone", param.getWeightBone());
		values.put("wrist", param.getWrist());
        values.put("femur", param.getFemur());
		values.put("gender", param.getGender());

		return values;
	}

	private User setValues(Cursor cursor) {
		User param = new User();

		param.setId(cursor.getInt(cursor.getColumnIndex("id")));
        param.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        param.setName(cursor.getString(cursor.getColumnIndex("name")));
        param.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        param.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        param.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        param.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
		param.setWeightBone(cursor.getFloat(cursor.getColumnIndex("weight_bone")));
		param.setWrist(cursor.getFloat(cursor.getColumnIndex("wrist")));
        param.setFemur(cursor.getFloat(cursor.getColumnIndex("femur")));
		param.setGender(cursor.getInt(cursor.getColumnIndex("gender")));

		return param;
	}

	public long insert(User param) {

		/**
		 * Instanciando ContentValue
		 */
		ContentValues values;

		try {

			/**
			 * Recuperando o id que foi inserido.
			 */
			long id = 0;

			/**
			 * Instanciando objeto valores
			 */
			values = getValues(param);

			/**
             * Retornando id
             */
            id = db.insert("user", null, values);

            /**
             * Setando id no objeto param
             */
            param.setId((int)id);

			return id;

		} catch (Exception e) {
			e.printStackTrace();
            Crash.logException(e);

			/**
			 * Retorno caso gere algum erro.
			 */
			return -1;
		}
	}

	public int update(User param) {

		/**
		 * Instanciando ContentValue
		 */
		ContentValues values;

		try {
			/**
			 * Instanciando objeto valores
			 */
			values = getValues(param);

			/**
			 * Variável que recuperará o retorno do update
			 */
			int retorno = 0;

			/**
			 * Atualizando.
			 */
            retorno = db.update("user", values, "id = ?",
					new String[] { "" + param.getId() });

			return retorno;

		} catch (Exception e) {
			e.printStackTrace();
            Crash.logException(e);

			/**
			 * Retorno caso gere algum erro.
			 */
			return -1;
		}
	}

	public long insertOrUpdate(User param) {

		Cursor cursor = null;

		try {

			/**
			 * Verifica se o registro já existe na base; se existir atualiza,
			 * senão insere.
			 */
            cursor = db.query("user", new String[] { "id" },
					"id = ?", new String[] { param.getId() + "" }, null, null,
					null);

			if (cursor.getCount() > 0) {
				return update(param);
			} else {
				return insert(param);
			}
		} catch (Exception e) {
			e.printStackTrace();
            Crash.logException(e);
			return -1;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public List<User> getAll() {

		/**
		 * Instanciando a lista
		 */
		List<User> params = new ArrayList<User>();

		/**
		 * Instanciando Cursor
		 */
		Cursor cursor = null;

		try {

			/**
			 * Realizando a consulta
			 */
            cursor = db.query("user", colunas, null, null, null, null,
					"id DESC");

			/**
			 * Checando se o número de linhas é maior que zero, para retornar
			 * dados para o objeto. Disponibilizando dados do objeto no objeto de
			 * retorno que está sendo criado.
			 */
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
                    Log.i("SplashActivity", "Item:"+ setValues(cursor).getName());
					params.add(setValues(cursor));
				} while (cursor.moveToNext());
			}

			/**
			 * Retornando dados do objeto.
			 */
			return params;

		} catch (Exception e) {
			e.printStackTrace();
            Crash.logException(e);

			/**
			 * Retorno criado para não gerar erros, apenas dar uma resposta ao
			 * executar a chamada.
			 */
			return params;
		} finally {
			/**
			 * Fechar cursor que contém os dados.
			 */
			if (cursor != null)
				cursor.close();
		}
	}

	public User getById(long id) {

		/**
		 * Instanciando um objeto
		 */
		User param = null;

		/**
		 * Instanciando Cursor
		 */
		Cursor cursor = null;

		try {

			/**
			 * Executando a consulta
			 */
            cursor = db.query("user", colunas, "id = ?",
					new String[] { "" + id }, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				param = setValues(cursor);
			}

			/**
			 * Retorna o objeto vindo da consulta.
			 */
			return param;
		} catch (Exception e) {
			e.printStackTrace();
            Crash.logException(e);

			/**
			 * Retornando o objeto (null caso não encontrado)
			 */
			return param;

		} finally {
			/**
			 * Fechando o cursor que contém os dados.
			 */
			if (cursor != null)
				cursor.close();
		}

	}

	public int delete(User param) {

		/**
		 * Número de registros removidos
		 */
		int delete;

		/**
		 * Deletando o registro
		 */
        delete = db.delete("user", "id = ?",
				new String[] { "" + param.getId() });

		/**
		 * Retornando o número de registros removidos
		 */
		return delete;
	}

	public int deleteAll() {
		/**
		 * Número de registros removidos
		 */
		int delete;

		/**
		 * Deletando todos os registros
		 */
        delete = db.delete("user", "", null);

		/**
		 * Retornando o número de registros removidos
		 */
		return delete;
	}

	public int getCount() {
        Cursor cursor = null;
		try {
			/**
			 * Consulta que conta os registros
			 */
			String sql = "SELECT COUNT(*) as total FROM user";
            cursor = db.rawQuery(sql, null);

			/**
			 * Retorno total
			 */
			int retorno;

			/**
			 * Posicionar o cursor para recuperar os dados
			 */
			cursor.moveToFirst();

			/**
			 * Recuperar a coluna que contém os dados.
			 */
			retorno = cursor.getInt(0);

			/**
			 * Retorna o número de linhas.
			 */
			return retorno;

		} catch (Exception e) {
			e.printStackTrace();
            Crash.logException(e);
			return -1;

		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public int insertInBlocks(String sql){
        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }

        return 1;
    }

    public int updateInBlocks(List<String> listSQL){
        try {
            db.beginTransaction();
            for (String sql: listSQL){
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }

        return 1;
    }

}
