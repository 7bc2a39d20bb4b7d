/*
 * Single shared wrapper over the SQLite file "local.db". Each of query, insert, update and delete
 * calls db(), which opens the database through a SQLiteOpenHelper, then passes its arguments
 * unchanged to the matching SQLiteDatabase method. The four tables in TABLES are created by the
 * helper's onCreate the first time the file is opened.
 */
package com.sybero.client.user.bussiness.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sybero.client.user.Application;

/**
 * The app's local database. Times are stored as epoch milliseconds.
 */
public class LocalStore {

	private static LocalStore ins = new LocalStore();

	public static LocalStore instance() {
		return ins;
	}

	/**
	 * These statements run only when the file has no database yet. With version 1 and an empty
	 * onUpgrade, editing them leaves an existing database unchanged.
	 */
	private static final String[] TABLES = new String[] {
			"CREATE TABLE tb_app_user (apus_uid INTEGER, apus_phone_number TEXT, apus_password TEXT, apus_role INTEGER, "
					+ "apus_activation_token TEXT, apus_create_time INTEGER, apus_update_time INTEGER, apus_status INTEGER)",
			"CREATE TABLE tb_app_user_detail (apus_uid INTEGER, apud_realname TEXT, apud_identity_no TEXT, apud_identity_pic TEXT, "
					+ "apud_photo TEXT, apud_vehicle_type INTEGER, apud_nickname TEXT, apud_district TEXT, apud_emplyee_number TEXT, "
					+ "apud_completed_order_count INTEGER, apud_praised_count INTEGER, apud_belong_company TEXT, "
					+ "apud_create_time INTEGER, apud_update_time INTEGER, apud_identity_pic_front TEXT)",
			"CREATE TABLE tb_app_order (apor_order_no INTEGER, apor_user_uid INTEGER, apor_sender_address TEXT, "
					+ "apor_grabed_master_uid INTEGER, apor_send_type INTEGER, apor_booking_time INTEGER, apor_goods_pic TEXT, "
					+ "apor_is_multi INTEGER, apor_goods_desc TEXT, apor_prefer_company TEXT, apor_express_number TEXT, "
					+ "apor_waiting_time INTEGER, apor_distance REAL, apor_status INTEGER, apor_create_time INTEGER, "
					+ "apor_update_time INTEGER, apor_grab_type INTEGER, apor_receiver_address TEXT, apor_local_create_time INTEGER)",
			"CREATE TABLE tb_app_order_location (aolo_order_no INTEGER, aolo_longitude REAL, aolo_latitude REAL, aolo_update_time INTEGER)" };

	private Application app = null;
	private SQLiteOpenHelper helper = null;

	/**
	 * The helper belongs to the Application it was made with; a new Application gets a new one.
	 */
	private SQLiteDatabase db() {
		// Before Application.onCreate both values are null and compare equal, so the helper is not
		// built; db() must not be called that early.
		if (app != Application.getInstance()) {
			app = Application.getInstance();
			helper = new SQLiteOpenHelper(app, "local.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (String sql : TABLES) {
						db.execSQL(sql);
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// Once the database is open, getWritableDatabase returns the helper's cached instance, so
		// repeated calls do not reopen the file.
		return helper.getWritableDatabase();
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// The returned Cursor belongs to the caller, who must close it.
		return db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		// Returns the new row id, or -1 on failure, as SQLiteDatabase.insert does.
		return db().insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db().delete(table, whereClause, whereArgs);
	}
}
