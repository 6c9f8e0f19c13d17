package com.cyvotia.app155496.session;

import android.content.Context;

import com.cyvotia.app155496.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds timing and type for one session; -1 in either time field means not set.
 */
public class Session extends InternalStoragePersistable {

	private long startTimeMS = -1;
	private long endTimeMS = -1;
	private boolean running = false;
	private SessionType sessionType = SessionType.OPEN;
	
	/**
	 * Shared with serialize, so entries a subclass adds here (such as "sent") are persisted with
	 * the fields.
	 */
	protected final Map<String, String> data = new HashMap<String, String>();

	/**
	 * Used when restoring from a file, where the id is the existing file name and no prefix is
	 * added.
	 */
	protected Session(String id) {
		super(id);
	}
	
	public Session(String id, SessionType sessionType){
		super(id, "session_");
		this.sessionType = sessionType;
	}
	
	public Session(SessionType sessionType){
		// Id is the lower-case type name plus the current millis, e.g. "open12345" for OPEN at
		// millis 12345.
		this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
	}

	/**
	 * Persists the entire contents of the Session to the map
	 */
	@Override
	public Map<String, String> serialize(Context context) {
		// Writes into and returns the live data map rather than a copy.
		data.put("startTimeMS", String.valueOf(startTimeMS));
		data.put("endTimeMS", String.valueOf(endTimeMS));
		data.put("sessionType", sessionType.name());
		return data;
	}

	/**
	 * Restores the entire contents of the Session from the map
	 */
	@Override
	public void deserialize(Context context, Map<String, String> data) {
		// Stored entries a subclass added (such as "sent") come back too.
		this.data.putAll(data);
		// A missing time reads back as -1. A stored value that is not a number throws
		// NumberFormatException.
		startTimeMS = data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS")); 
		endTimeMS = data.get("endTimeMS") != null ? Long.parseLong(data.get("endTimeMS")) : -1;
		String type = data.get("sessionType");
		// A missing type keeps the current value; an unknown name falls back to OPEN.
		if(type != null){
			try{
				sessionType = SessionType.valueOf(type);
			}catch(Exception e){
				e.printStackTrace();
				sessionType = SessionType.OPEN;
			}
		}
	}

	public final long getStartTimeMS() {
		return startTimeMS;
	}

	public final long getEndTimeMS() {
		return endTimeMS;
	}

	/**
	 * Starts the session with the current time
	 */
	public void start() {
		this.startTimeMS = System.currentTimeMillis();
		// Clears any earlier end time so a restarted session reads as open.
		this.endTimeMS = -1;
		this.running = true;
	}

	/**
	 * Stops the session with the currentTime
	 */
	public void stop() {
		this.endTimeMS = System.currentTimeMillis();
		this.running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Hook for whether a session should actually be sent to the server.
	 * 
	 * @return true if the session should be sent to the server
	 */
	public boolean shouldSend() {
		return true;
	}
	
	public SessionType getSessionType(){
		return this.sessionType;
	}

}
