package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.entities.Type;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class TypeDAO extends Dao {

	private SQLiteDatabase db;

	public TypeDAO(Context context) {
		db = super.open(context);
	}

	private String[] colunas = new String[] { "id", "name", "weight", "reps", "duration",
            "distance", "speed", "local" };

	private ContentValues getValues(Type param) {
		ContentValues values = new ContentValues();

        if(param.getId() > 0)
            values.put("id", param.getId());

		values.put("name", param.getName());
		values.put("weight", param.isWeight() ? 1 : 0);
		values.put("reps", param.isReps() ? 1 : 0);
		values.put("duration", param.isDuration() ? 1 : 0);
		values.put("distance", param.isDistance() ? 1 : 0);
        values.put("speed", param.isSpeed() ? 1 : 0);
        values.put("local", param.isLocal() ? 1 : 0);

		return values;
	}

	private Type setValues(Cursor cursor) {
		Type param = new Type();

		param.setId(cursor.getInt(cursor.getColumnIndex("id")));
		param.setName(cursor.getString(cursor.getColumnIndex("name")));
		param.setWeight(cursor.getInt(cursor.getColumnIndex("weight")) > 0);
		param.setReps(cursor.getInt(cursor.getColumnIndex("reps")) > 0);
		param.setDuration(cursor.getInt(cursor.getColumnIndex("duration")) > 0);
        param.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")) > 0);
        param.setDistance(cursor.getInt(cursor.getColumnIndex("distance")) > 0);
        param.setLocal(cursor.getInt(cursor.getColumnIndex("local")) > 0);

		return param;
	}

	public long insert(Type param) {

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
            id = db.insert("type", null, values);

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

	public int update(Type param) {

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
            retorno = db.update("type", values, "id = ?",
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

	public long insertOrUpdate(Type param) {

		Cursor cursor = null;

		try {

			/**
			 * Verifica se o registro já existe na base; se existir atualiza,
			 * senão insere.
			 */
            cursor = db.query("type", new String[] { "id" },
                    "id = ?", new String[] { param.getId() + "" }, null, null, null);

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

	public List<Type> getAll() {

		/**
		 * Instanciando a lista
		 */
		List<Type> params = new ArrayList<Type>();

		/**
		 * Instanciando Cursor
		 */
		Cursor cursor = null;

		try {

			/**
			 * Realizando a consulta
			 */
            cursor = db.query("type", colunas, null, null, null, null,
					"id ASC");

			/**
			 * Checando se o número de linhas é maior que zero, para retornar
			 * dados para o objeto. Disponibilizando dados do objeto no objeto de
			 * retorno que está sendo criado.
			 */
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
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

	public Type getById(int id) {

		/**
		 * Instanciando um objeto
		 */
		Type param = null;

		/**
		 * Instanciando Cursor
		 */
		Cursor cursor = null;

		try {

			/**
			 * Executando a consulta
			 */
            cursor = db.query("type", colunas, "id = ?",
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

	public int delete(Type param) {

		/**
		 * Número de registros removidos
		 */
		int delete;

		/**
		 * Deletando o registro
		 */
        delete = db.delete("type", "id = ?",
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
        delete = db.delete("type", "", null);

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
			String sql = "SELECT COUNT(*) as total FROM type";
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
			close();
		}
	}

}
