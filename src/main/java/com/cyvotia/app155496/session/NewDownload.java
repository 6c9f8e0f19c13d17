/*
 * Records a download session that is reported once: destroy stores a "sent" entry and saves rather
 * than deleting, so shouldSend then returns false.
 */
package com.cyvotia.app155496.session;

import android.content.Context;

public class NewDownload extends Session {

	public NewDownload() {
		super("download", SessionType.DOWNLOAD);
	}

	@Override
	public boolean destroy(Context context) throws Exception {
		data.put("sent", "true");
		save(context);
		return false;
	}

	@Override
	public boolean shouldSend() {
		return !data.containsKey("sent");
	}
	
	

}
