/*
 * Reports sessions to an analytics host with an HTTP GET. init must run before send: it builds one
 * URL for download sessions and one for open sessions from the config. Each URL carries the
 * device, app and build ids plus an upper-case MD5 checksum. If sessions are turned off or there
 * is no host, init disables sending instead. send picks the URL by session type and returns false
 * on any non-200 status, which tells the caller to queue the session.
 */
package com.cyvotia.app155496.session.transport;

import android.content.Context;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.config.AppConfig;
import com.cyvotia.app155496.session.ISessionTransport;
import com.cyvotia.app155496.session.Session;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.HashUtils;
import com.cyvotia.app155496.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {

	private String openUrl;
	private String downloadUrl;
	private boolean sendOk = true;

	public void init(Context context) {
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		// session.enabled defaults to true, so sending stops only on an explicit false or a host
		// that StringUtils.isNull rejects.
		if (SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true)
				&& !StringUtils.isNull(appConfig.getCyvotiaHost())) {
			// get a few variables for checksum
			String secret = "YOUR_MD5_SECRET";
			String udid = appConfig.getDeviceID();
			int app = appConfig.getAppID();
			String build = appConfig.getBuildID();
			
			// The checksum covers the secret, the device id and the app id, but not the build id.
			String checksumInput = secret + udid + app;
			String md5 = HashUtils.getMd5Hash(checksumInput).toUpperCase();
			downloadUrl = appConfig.getCyvotiaHost()
			+ SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user")
			+ "?udid=" + udid
			+ "&app=" + app
			+ "&build=" + build
			+ "&k=" + md5;

			openUrl = appConfig.getCyvotiaHost()
			+ SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session")
			+ "?udid=" + udid
			+ "&app=" + app
			+ "&build=" + build
			+ "&k=" + md5;
			
		} else {
			sendOk = false;
		}

	}

	@Override
	public boolean send(Context context, Session session) throws Exception {
		// check for 200 response, error otherwise
		boolean ok = true;

		// When sending is disabled, ok stays true, so the session counts as handled and is not
		// queued for later.
		if (sendOk) {
			DefaultHttpClient httpclient = null;
			try {
				httpclient = new DefaultHttpClient();
				
				String url = openUrl;
				switch(session.getSessionType()){
				case DOWNLOAD:
					url = downloadUrl;
					break;
				case OPEN:
				default:
					url = openUrl;
				}
				LogSystem.getLogger().info("Calling session api [" + url + "]");
				HttpGet httpget = new HttpGet(url);
				// Execute the GET call and obtain the response
				HttpResponse getResponse = httpclient.execute(httpget);

				// Any status other than 200, redirects included, marks the send as failed.
				Integer status = getResponse.getStatusLine().getStatusCode();
				if (status != 200) {
					ok = false;
					LogSystem.getLogger().warn("Session api responded with [" + status + "].  Session will be queued");
				}
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return ok;
	}

}
