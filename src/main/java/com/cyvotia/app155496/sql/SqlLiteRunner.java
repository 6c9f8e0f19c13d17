/*
 * Pairs a database with an asset script name. execute opens the asset, parses it with the platform
 * DOM parser and runs the trimmed text of every statement element through execSQL.
 */
package com.cyvotia.app155496.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app155496.error.DBException;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.systems.LogSystem;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Runs an XML script from the assets on a database: each &lt;statement&gt; element holds one SQL
 * statement. The statements run in order in one transaction, so a failing script changes nothing.
 */
public class SqlLiteRunner {

	private SQLiteDatabase database;
	private String scriptName;

	public SqlLiteRunner(SQLiteDatabase database, String scriptName) {
		this.database = database;
		this.scriptName = scriptName;
	}

	public void execute(Context context) throws DBException {
		InputStream is = null;
		// The transaction begins before the asset is opened, so a missing or unparseable file also
		// ends in a rolled-back transaction and a DBException.
		database.beginTransaction();
		try {
			is = context.getAssets().open(scriptName);
			NodeList statements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
					.getElementsByTagName("statement");
			for (int i = 0; i < statements.getLength(); i++) {
				// getTextContent also joins the text of nested nodes, and trim drops the
				// whitespace that the XML layout puts around each statement.
				String sql = statements.item(i).getTextContent().trim();
				LogSystem.getLogger().debug("Executing [" + sql + "]");
				database.execSQL(sql);
			}
			// Reached only when every statement ran; without this call, endTransaction rolls
			// everything back.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DBException("Script [" + scriptName + "] failed", e);
		} finally {
			database.endTransaction();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
}
