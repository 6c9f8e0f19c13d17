/*
 * Trims the stored entries to a given count with two parameterised deletes on the shared writable
 * database, links first and then entities. Each delete turns platform SQL errors into
 * java.sql.SQLException.
 */
package com.cyvotia.app155496.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvotia.app155496.orm.SingletonOpenHelperManager;
import com.cyvotia.app155496.systems.LogSystem;

import java.sql.SQLException;

/**
 * Keeps the stored entries to a maximum: the newest by publication date stay, the others are
 * removed with their links to feeds.
 */
public class FeedEntryPurger {

	/**
	 * The entries after the newest ones; the url breaks ties so both deletes pick the same rows.
	 */
	private static final String OLD_ENTRIES = "SELECT url FROM Entity ORDER BY pubdate DESC, url LIMIT -1 OFFSET ?";

	private Context context;

	public FeedEntryPurger(Context context) {
		this.context = context;
	}

	public void purge(int maxEntries) throws SQLException {
		SQLiteDatabase database = SingletonOpenHelperManager.getInstance().getHelper(context).getWritableDatabase();
		// Links must go first. With 130 entries and maxEntries 100, OFFSET 100 picks the 30 oldest
		// urls for both statements. Deleting the entities first would leave only 100 rows, the
		// subquery would then pick none, and the 30 link rows would stay.
		delete(database, "DELETE FROM FeedEntity WHERE entity_id IN (" + OLD_ENTRIES + ")", maxEntries);
		int removed = delete(database, "DELETE FROM Entity WHERE url IN (" + OLD_ENTRIES + ")", maxEntries);
		LogSystem.getLogger().info("Purged " + removed + " entries, keeping at most " + maxEntries);
	}

	private int delete(SQLiteDatabase database, String sql, int maxEntries) throws SQLException {
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			statement.bindLong(1, maxEntries);
			return statement.executeUpdateDelete();
		} catch (android.database.SQLException e) {
			throw new SQLException("Purge failed", e);
		} finally {
			statement.close();
		}
	}
}
