/*
 * Reads one row of the level table by _id, with its xml and score.
 */
package it.evnerel.crazybullets;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LevelRepository {
	
	public static final String[] columns={"_id","xml","score"};

	public static Cursor queryLevel(SQLiteDatabase db, long id) {
		Cursor cursor = db.query(true, "level", columns, "_id="+id, null, null, 
                null, null, null);
		// moveToFirst positions the cursor on the matched row. It returns false and leaves the
		// cursor empty when no level has that id.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

}
