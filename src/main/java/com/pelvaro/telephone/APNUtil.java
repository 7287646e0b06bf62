/*
 * Reads the SIM operator code and adds, updates or deletes access points in the system carriers
 * table through a ContentResolver. addAPN copies APN's fields into column values by reflection,
 * then either updates rows with the same apn value or inserts a new row. A new row is then made
 * the preferred access point through setDefaultApn. Database errors are logged and turn into a
 * false result.
 */
package com.pelvaro.telephone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;

public class APNUtil {

    private static final String LOG_TAG = "APNUtil";
	private static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");

	public final static int ERROR_MODIFIED = -1;

	private static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/* 获得：SIM NUMERIC */
	public static String getSIMNumeric(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the operator numeric code reported for the SIM, as given by TelephonyManager.
		return telephonyManager.getSimOperator();
	}


	// 添加APN接入点并设置成默认

	public static boolean addAPN(Context context, APN apn) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Reflection reads every declared field, so a new field on APN becomes a new column name
		// sent to the table.
		Field[] fields = APN.class.getDeclaredFields();
		try {
			for (Field field : fields) {
				// Unset fields are left out, so the table's defaults apply to them.
				Object value = field.get(apn);
				if (value != null) {
					values.put(field.getName(),String.valueOf(value));
				}
			}
		}catch (Exception e){
			// A reflection failure returns false before the table is touched.
			return false;
		}

		// 存在，则更新；不存在，则添加
		boolean success = false;
		Cursor cursor = null;
		try {
			// Rows are matched on the apn column alone.
			if (apnExists(context, apn.apn)) {
				// 更新APN
				int count = resolver.update(APN_LIST_URI, values, "apn=?",
						new String[] { String.valueOf(apn.apn) });
				// Success here means at least one row changed; an updated row is not made
				// preferred.
				if (count > 0){
					success = true;
				}

			} else {
				// 插入APN
				Uri newRow = resolver.insert(APN_LIST_URI, values);
				if (newRow != null) {
					// 设置默认APN
					cursor = resolver.query(newRow, new String[] { "_id" },
							null, null, null);
					// The inserted row's _id is read back because setDefaultApn needs the numeric
					// id, not the row Uri.
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						success = setDefaultApn(context, id);
					}
				}
			}
		} catch (SQLException e) {
			// A SQLException is logged, and the method returns false unless success was already
			// set.
			Log.e(LOG_TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return success;
	}

	// 是否存在名字是<apnName>的接入点
	private static boolean apnExists(Context context, String apnName) {
		boolean exists = false;
		Cursor cursor = context.getContentResolver().query(APN_LIST_URI,
				new String[] { "_id" }, "apn=?", new String[] { String.valueOf(apnName) }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			// Only a positive _id in the first matching row counts as existing.
			if (id > 0) {
				exists = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}


	// 删除名字是<apnName>的接入点
	public static boolean apnDelete(Context context, String apnName) {
		// Removes every row whose apn column equals the name and reports true if any were deleted.
		int count = context.getContentResolver().delete(APN_LIST_URI,
				"apn=?", new String[] { String.valueOf(apnName) });
		return count > 0;
	}


	// 设置默认APN
	private static boolean setDefaultApn(Context context, int id) {
		boolean success = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("apn_id", id);

		try {
			// Points the preferred-APN entry at the given row id; the update's row count is not
			// checked.
			resolver.update(PREFERRED_APN_URI, values, null, null);
			Cursor c = resolver.query(PREFERRED_APN_URI, new String[] {
					"name", "apn" }, "_id=" + id, null, null);
			// Success only means the query returned a cursor; its rows are not read.
			if (c != null) {
				success = true;
				c.close();
			}
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		return success;
	}

}
