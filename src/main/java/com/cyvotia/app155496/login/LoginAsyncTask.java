/*
 * Posts a username and password as a URL-encoded form to a login URL on a background thread. It
 * then reads a JSON body whose "authenticated" boolean decides the outcome. Each failure path sets
 * errorCode to one of the public codes. onPostExecute, on the UI thread, reports either success or
 * that code to the callback.
 */
package com.cyvotia.app155496.login;

import android.os.AsyncTask;

import com.cyvotia.app155496.IOperationCallback;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.ConnectionUtils;
import com.cyvotia.app155496.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {
	public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
	public static final int SERVER_ERROR_CODE = 2;
	public static final int SECURE_CONNECTION_ERROR_CODE = 3;
	public static final int NETWORK_ERROR_CODE = 4;
		
	private final String url;
	private final String username;
	private final String password;
	private final IOperationCallback callback;
	private HttpClient client;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work ends. It only has meaning when the result is false.
	 */
	private int errorCode;
	
	public LoginAsyncTask(String url, String username, String password, IOperationCallback callback) {
		// Whitespace-only values are rejected the same as empty ones. The callback may be null, in
		// which case the outcome is not reported.
		if(url == null || url.trim().length() == 0
				|| username == null || username.trim().length() == 0
				|| password == null || password.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		// Default client. Replace it through setClient before execute when another client is
		// needed.
		this.client = new DefaultHttpClient();
		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean didLoginSucceed;		
		
		try {			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);			
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));			
			HttpPost post = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);			
			post.setEntity(entity);
			
			LogSystem.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			
			// A success status alone is not a login: the body must still parse and report
			// "authenticated" as true.
			if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
				LogSystem.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));

				try {
					InputStream in = response.getEntity().getContent();
					boolean didAuthenticationSucceed = JSONUtils.read(in).getBoolean("authenticated");
					
					if (didAuthenticationSucceed) {
						didLoginSucceed = true;
						LogSystem.getLogger().debug("login succeeded");
					}
					else {
						didLoginSucceed = false;
						errorCode = INVALID_CREDENTIALS_ERROR_CODE;
						LogSystem.getLogger().debug("login failed due to invalid credentials");
					}					
				}
				catch (IOException e) {
					// Failing to read the body is blamed on the server, not the network.
					didLoginSucceed = false;
					errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response content could not be represented as a stream of data");					
				}
				catch (Exception e) {
					// Any other error here, such as a body that does not parse as the expected
					// JSON, is also reported as a server fault.
					didLoginSucceed = false;
					errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response is not in the correct JSON format");					
				}
			}
			else {
				didLoginSucceed = false;
				errorCode = SERVER_ERROR_CODE;				
				LogSystem.getLogger().debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		} 
		catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so its clause must stay ahead of the
			// general one. Both clauses report NETWORK_ERROR_CODE unless the IOException is an
			// SSLException.
			didLoginSucceed = false;
			errorCode = NETWORK_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		}
		catch (IOException e) {
			didLoginSucceed = false;			
			
			// SSLException is also an IOException, so it is singled out here to report
			// SECURE_CONNECTION_ERROR_CODE instead of a plain network error.
			if (e instanceof SSLException) {				
				errorCode = SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
			}
			else {
				errorCode = NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));				
			}
		}
		
		return didLoginSucceed;
	}
		
	@Override
	protected void onPostExecute(Boolean didLoginSucceed) {
		if (callback != null) {
			// The Boolean is assigned on every path that returns a value, so unboxing it here
			// never meets null.
			if (didLoginSucceed) {
				callback.onOperationSucceeded();
			}
			else {
				callback.onOperationFailed(errorCode);
			}
		}
	}
	
	/**
	 * Takes effect only if called before execute, since the request is sent with whatever client
	 * is set when doInBackground runs.
	 */
	public void setClient(HttpClient client) {
		this.client = client;
	}
}
