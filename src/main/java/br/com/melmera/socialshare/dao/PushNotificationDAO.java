/*
 * Keeps received push notifications in the SQLite "push_notification" table on the database handle
 * that the inherited open(Context) returns, with getValues as the write path for insert and update
 * and setValues as the read path for the queries. The read and alert flags are stored as integers
 * 1 or 0, which setRead and getCountUnread rely on. Most methods catch failures, print them, pass
 * them to Crash.logException and return -1, an empty list or null; the delete methods run without
 * this handling. Lists come back newest id first.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.entities.PushNotification;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationDAO extends Dao{
	
	private SQLiteDatabase db;
	/**
	 * Columns read by getAll and getById; setValues looks each one up by name, so every column it
	 * reads must be listed here.
	 */
	private String[] colunas = new String[] { 
			"id",
		 	"message_id",			
		 	"user_id",
			"title",			
			"body",			
			"type",			
			"url",			
			"read",			
			"date",	
			"date_local",	
			"alert"
	};
	
	public PushNotificationDAO(Context context) {
		db = open(context);
	}

	/**
	 * Omits id when it is 0 or less, so inserts of new notifications carry no explicit key.
	 * Booleans become 1 or 0 because read and alert are later compared as integers.
	 */
	private ContentValues getValues(PushNotification pushNotification) {
		
		ContentValues values = new ContentValues();
		if(pushNotification.getId() > 0){
			values.put("id", pushNotification.getId());
		}
		values.put("message_id", pushNotification.getMessageId());
		values.put("user_id", pushNotification.getUserId());
		values.put("title", pushNotification.getTitle());
		values.put("body", pushNotification.getBody());
		values.put("type", pushNotification.getType());
		values.put("url", pushNotification.getUrl());
		values.put("date", pushNotification.getDate());
		values.put("date_local", pushNotification.getDateLocal());
		values.put("read", pushNotification.isRead() ? 1 : 0);
		values.put("alert", pushNotification.isAlert() ? 1 : 0);

		return values;
	}
	
	/**
	 * Reads the cursor's current row; any non-zero integer in read or alert maps back to true, so
	 * a stored 1 gives true and 0 gives false.
	 */
	private PushNotification setValues(Cursor c){
		PushNotification notification = new PushNotification();

		notification.setId(c.getInt(c.getColumnIndex("id")));
        notification.setMessageId(c.getString(c.getColumnIndex("message_id")));
        notification.setUserId(c.getString(c.getColumnIndex("user_id")));
        notification.setTitle(c.getString(c.getColumnIndex("title")));
        notification.setBody(c.getString(c.getColumnIndex("body")));
        notification.setType(c.getString(c.getColumnIndex("type")));
        notification.setUrl(c.getString(c.getColumnIndex("url")));
        notification.setDate(c.getInt(c.getColumnIndex("date")));
        notification.setDateLocal(c.getInt(c.getColumnIndex("date_local")));
        notification.setRead(c.getInt(c.getColumnIndex("read")) > 0);
        notification.setAlert(c.getInt(c.getColumnIndex("alert")) > 0);

		return notification;
	}

	/**
	 * Copies the returned row id, or -1 when SQLiteDatabase.insert fails, into the notification so
	 * later updates target that row.
	 */
	public long insert(PushNotification pushNotification) {
		try{
			ContentValues values = getValues(pushNotification);
			long id = db.insert("push_notification", null, values);
			pushNotification.setId((int) id);
			return id;
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}

		return -1;
	}

	public int update(PushNotification pushNotification) {
		try{
			ContentValues values = getValues(pushNotification);
			return db.update("push_notification", values, "id = ?", new String[] {String.valueOf(pushNotification.getId())});
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}

		return -1;
	}

	/**
	 * An id of 0 matches no row and leads to an insert. The result is the new row id after an
	 * insert but the count of changed rows after an update.
	 */
	public long insertOrUpdate(PushNotification pushNotification) {
		Cursor c = null;
		try{
			c = db.query("push_notification", new String[] { "id" },
					"id = ?", new String[] { String.valueOf(pushNotification.getId()) }, null, null, null);
			
			if (c.getCount() > 0) {
				return update(pushNotification);
			} else {
				return insert(pushNotification);
			}			
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return -1;
	}

	public List<PushNotification> getAll() {
		List<PushNotification> list = new ArrayList<>();
		Cursor c = null;
		try{
			c = db.query("push_notification", colunas, null, null, null, null, "id DESC");
			// Skipping the loop on zero rows avoids reading from an empty cursor; the list then
			// stays empty.
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {					
					list.add(setValues(c));
				} while (c.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}

		return list;
	}

	/**
	 * Null means no row has this id or the query failed.
	 */
	public PushNotification getById(int pushNotificationId) {
		PushNotification pushNotification = null;
		Cursor c = null;
		try{
			c = db.query("push_notification", colunas, "id = ?", new String[] { String.valueOf(pushNotificationId) }, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				pushNotification = setValues(c);
			}
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}

		return pushNotification;
	}

	public int delete(PushNotification pushNotification) {
		return db.delete("push_notification", "id = ?", new String[] { String.valueOf(pushNotification.getId()) });
	}

	/**
	 * Deletes by key alone, for callers that hold only the id; returns the number of removed rows,
	 * 0 when the id is absent.
	 */
	public int delete(int pushNotificationId) {
		return db.delete("push_notification", "id = ?", new String[] { String.valueOf(pushNotificationId) });
	}

	public int deleteAll() {
		return db.delete("push_notification", "", null);
	}

	/**
	 * Changes only the read column to 1 and leaves the row's other fields as stored; an unknown id
	 * updates nothing and raises no error.
	 */
	public void setRead(int pushNotificationId) {
		try{
			ContentValues values = new ContentValues();
			values.put("read", 1);
			db.update("push_notification", values, "id = ?", new String[] {String.valueOf(pushNotificationId)});
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}
	}

	public int getCountUnread() {
		Cursor c = null;
		try {
			// Counts rows whose read flag is 0, the value getValues stores for an unread
			// notification; COUNT(*) yields one row even for an empty table, giving 0.
			c = db.rawQuery("SELECT COUNT(*) as total FROM push_notification WHERE read = 0", null);
			c.moveToFirst();
			return c.getInt(0);
		}catch (Exception e) {
			e.printStackTrace();
			Crash.logException(e);
		}finally {
			if(c != null){
				c.close();
			}
		}

		return -1;
	}

	public int getCount() {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) as total FROM push_notification", null);
			c.moveToFirst();
			return c.getInt(0);
		}catch (Exception e) {
			e.printStackTrace();
			Crash.logException(e);
		}finally {
			if(c != null){
				c.close();
			}
		}

		return -1;
	}
}
