package net.dx.utils.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps records in an SQLite database named by the subclass, one table per table name, one row
 * (key TEXT PRIMARY KEY, value BLOB) per record. Subclasses turn records into bytes and back and
 * name each record's key. Table names come from code constants; values go in as parameters.
 * Every operation is synchronized, so one store can be used from several threads.
 */
public abstract class SerializedStore {
	private final SQLiteOpenHelper helper;

	public SerializedStore(Context context, String name) {
		helper = new SQLiteOpenHelper(context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are made by createTable.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Returns null when the record cannot be encoded; it is then not saved. */
	public abstract byte[] serialize(Object item);

	/** Returns null when the bytes cannot be read back; such records are skipped. */
	public abstract Object deserialize(byte[] buffer);

	public abstract String getKey(Object item);

	public abstract void setKey(Object item, String key);

	public synchronized void createTable(String table) {
		helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " (key TEXT PRIMARY KEY, value BLOB)");
	}

	/**
	 * Updates the row in place (so rows keep their insertion order) or inserts it.
	 */
	private boolean write(SQLiteDatabase db, String table, Object item) {
		String key = getKey(item);
		byte[] value = serialize(item);
		if (key == null || value == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("value", value);
		if (db.update(table, values, "key = ?", new String[] { key }) > 0) {
			return true;
		}
		values.put("key", key);
		return db.insert(table, null, values) != -1;
	}

	public synchronized boolean save(String table, Object item) {
		return write(helper.getWritableDatabase(), table, item);
	}

	public synchronized void saveAll(String table, List<?> items) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object item : items) {
				write(db, table, item);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void delete(String table, String key) {
		helper.getWritableDatabase().delete(table, "key = ?", new String[] { key });
	}

	public synchronized void deleteAll(String table, List<?> items) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object item : items) {
				db.delete(table, "key = ?", new String[] { getKey(item) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void clearTable(String table) {
		helper.getWritableDatabase().delete(table, null, null);
	}

	/** Returns null when there is no such row or it cannot be read back. */
	public synchronized Object get(String table, String key) {
		byte[] value = null;
		Cursor cursor = helper.getWritableDatabase().query(table, new String[] { "value" },
				"key = ?", new String[] { key }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				value = cursor.getBlob(0);
			}
		} finally {
			cursor.close();
		}
		return decode(value, key);
	}

	/**
	 * All readable records of the table by key, in the order they were first saved.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> Map<String, T> loadAll(String table) {
		List<String> keys = new ArrayList<String>();
		List<byte[]> values = new ArrayList<byte[]>();
		Cursor cursor = helper.getWritableDatabase().query(table, new String[] { "key", "value" },
				null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				keys.add(cursor.getString(0));
				values.add(cursor.getBlob(1));
			}
		} finally {
			cursor.close();
		}
		// Decoded after the cursor is closed: a subclass may change the table while decoding.
		Map<String, T> items = new LinkedHashMap<String, T>();
		for (int i = 0; i < keys.size(); i++) {
			Object item = decode(values.get(i), keys.get(i));
			if (item != null) {
				items.put(keys.get(i), (T) item);
			}
		}
		return items;
	}

	private Object decode(byte[] value, String key) {
		if (value == null) {
			return null;
		}
		Object item = deserialize(value);
		if (item != null) {
			setKey(item, key);
		}
		return item;
	}

	public synchronized void close() {
		helper.close();
	}
}
