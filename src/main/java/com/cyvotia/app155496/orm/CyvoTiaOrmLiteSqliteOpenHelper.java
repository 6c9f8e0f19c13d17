package com.cyvotia.app155496.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app155496.error.DBException;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.sql.SqlLiteRunner;
import com.cyvotia.app155496.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * 
 * An open helper that initializes the content of the database via scripts
 *
 */
public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

/**
 * The file that has the INSERTS and CREATEs for the DB
 */
private static final String SCRIPT_CREATE_NAME = "db_create.xml";

/**
 * The file that holds the UPDATE scripts for the DB
 */
private static final String SCRIPT_UPDATE_NAME = "db_update.xml";

private Context context;
private String databaseName;


/**
 * Context and name are kept because the create and update scripts are run with this context and
 * the name is logged.
 */
public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName,
		SQLiteDatabase.CursorFactory factory, int databaseVersion) {
	super(context, databaseName, factory, databaseVersion);
	this.context = context;
	this.databaseName = databaseName;
}

/**
called when the database is created for the first time. This is where the
creation of tables and the initial population of the tables should happen.
*/
@Override
public void onCreate(final SQLiteDatabase database,
		final ConnectionSource connectionSource) {
	LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName );
	// A failing create script is only reported, so onCreate still goes on to the onUpgrade call
	// below.
	SqlLiteRunner updater = new SqlLiteRunner(database, SCRIPT_CREATE_NAME);
	try {
		updater.execute(context);
	} catch (DBException e) {
		ErrorHandler.handleException(e);
	}
	// the versions passed here leave the update scripts unrun
	onUpgrade(database, connectionSource, 1, 0);
}

/**
Called when the application is upgraded and it has a higher version number. This allows you to adjust
the various data to match the new version number.
*/
@Override
public void onUpgrade(final SQLiteDatabase database,final ConnectionSource connectionSource, final int oldVersion,final int newVersion) {
	
	LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
	// Any upgrade runs the whole db_update.xml, not steps chosen by oldVersion. A lower or equal
	// newVersion runs nothing.
	if (newVersion>oldVersion){	
		//run the updater
		SqlLiteRunner updater = new SqlLiteRunner(database, SCRIPT_UPDATE_NAME);
		try {
			updater.execute(context);
		} catch (DBException e) {
			// The failure is reported, not rethrown, so the database still opens at the new
			// version.
			ErrorHandler.handleException(e);
		}
	}
}
}
