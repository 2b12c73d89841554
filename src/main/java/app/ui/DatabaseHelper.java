/*
 * Opens a SQLite database by name at schema version 1. onCreate only logs, and onUpgrade drops the
 * "level" table before calling onCreate again, which creates no tables.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	

	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.err.println("Dentro create tables");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.err.println("Dentro update tables");
		db.execSQL("DROP TABLE IF EXISTS " + "level");
		// Create tables again
		onCreate(db);
	}


}
