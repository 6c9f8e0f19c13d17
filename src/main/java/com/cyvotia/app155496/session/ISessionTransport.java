package com.cyvotia.app155496.session;

import android.content.Context;

/**
 * Contract for delivering a session; a false result tells the caller to keep the session and retry
 * later.
 */
public interface ISessionTransport {

	/**
	 * 
	 * @param context
	 * @param session
	 * @return false if the session should be queued up to be transmitted later
	 * @throws Exception
	 */
	boolean send(Context context, Session session) throws Exception;

}
