/*
 * Collects a username and password, submits them to a login URL through LoginAsyncTask, and opens
 * the main screen on success. The URL comes from the launching intent on first start and from the
 * saved state after re-creation. While a request runs, a non-cancelable progress dialog covers the
 * screen. The task's callback then either replaces this activity with MainActivity, or stores the
 * error code and shows a failure dialog whose text is built from that code.
 */
package com.cyvotia.app155496.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app155496.IOperationCallback;
import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.activity.MainActivity;
import com.cyvotia.app155496.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
	
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	private String url;
	private EditText usernameField;
	private EditText passwordField;
	private Button submissionButton;
	private boolean allowUntrustedSslCertificates;
	/**
	 * Last failure code from the task. onCreateDialog reads it when it builds the failure message.
	 */
	private int errorCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A null bundle means a fresh start, so the intent must carry the URL. Otherwise the value
		// saved in onSaveInstanceState is used.
		if (savedInstanceState == null) {
			Intent receivedIntent = getIntent();
			if (!receivedIntent.hasExtra("com.cyvotia.app155496.UiExtra.URL")) {
				throw new InvalidParameterException();
			}
			url = receivedIntent.getStringExtra("com.cyvotia.app155496.UiExtra.URL");
		}
		else {
			url = savedInstanceState.getString("com.cyvotia.app155496.UiExtra.URL");
		}
		
		// Blank or whitespace-only URLs are rejected here as well, since either source may yield
		// one.
		if (url == null || url.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		// Read once at creation and used on every submit to decide which HTTP client the task
		// gets.
		allowUntrustedSslCertificates = SystemManager
				.getInstance()
				.getConfigSystem()
				.getAppConfig()
				.getAllowUntrustedSslCertificates();
		
		setContentView(R.layout.login_activity);
		usernameField 		= (EditText) findViewById(R.id.login_activity_username_field);
		passwordField 		= (EditText) findViewById(R.id.login_activity_password_field);
		submissionButton	= (Button) findViewById(R.id.login_activity_submission_button);
		
		TextWatcher watcher = new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				
				// Whitespace-only input counts as empty, so "  " in either field keeps the button
				// disabled. The same watcher is on both fields, so the check reruns after every
				// edit to either one.
				if (username == null || username.trim().length() == 0
						|| password == null || password.trim().length() == 0) {
					submissionButton.setEnabled(false);
				}
				else {
					submissionButton.setEnabled(true);
				}
			}
		};
		
		usernameField.addTextChangedListener(watcher);
		passwordField.addTextChangedListener(watcher);
		submissionButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				IOperationCallback callback = new IOperationCallback() {					
					@Override
					public void onOperationSucceeded() {
						Intent i = new Intent(LoginActivity.this, MainActivity.class);
						// The no-animation flag on start, together with
						// overridePendingTransition(0, 0) after finish, suppresses both the
						// opening and the closing transition.
						i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(i);
						finish();
						overridePendingTransition(0, 0);
					}
					
					@Override
					public void onOperationFailed(int errorCode) {
						if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE) {
							// Only a credentials failure clears the password; the username is kept
							// for a retry.
							passwordField.setText("");
						}
						
						LoginActivity.this.errorCode = errorCode;
						// Managed dialogs are created once per id and then reused. The failure
						// dialog is therefore removed before it is shown, which forces
						// onCreateDialog to rebuild it with the message for the new errorCode.
						removeDialog(PROGRESS_DIALOG_ID);
						removeDialog(FAILURE_OUTCOME_DIALOG_ID);
						showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
				};
				
				showDialog(PROGRESS_DIALOG_ID);
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				LoginAsyncTask task = new LoginAsyncTask(url, username, password, callback);
				
				// The client must be replaced before execute, because doInBackground uses
				// whichever client is set when it runs.
				if (allowUntrustedSslCertificates) {
					task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				}
				
				task.execute();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key as the intent extra, so onCreate can restore it after
		// re-creation.
		outState.putString("com.cyvotia.app155496.UiExtra.URL", url);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than the two dialog constants yields null.
		Dialog dlg = null;
		
		switch (id) {
		case PROGRESS_DIALOG_ID:
			ProgressDialog progressDlg = new ProgressDialog(this);			
			progressDlg.setMessage(getString(R.string.login_activity_progress_dialog_notification));
			progressDlg.setCancelable(false);
			progressDlg.setIndeterminate(true);
			dlg = progressDlg;
			break;
			
		case FAILURE_OUTCOME_DIALOG_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
				.setCancelable(false)
				.setMessage(convertToNotification(errorCode))
				.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {										
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});					
			dlg = builder.create();
			break;
		}
		
		return dlg;
	}
	
	private String convertToNotification(int errorCode) {
		String notification;
		
		switch (errorCode) {
		case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
			notification = getString(R.string.login_activity_invalid_credentials_error_notification);
			break;
		case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
			notification = getString(R.string.login_activity_secure_connection_error_notification);
			break;
		case LoginAsyncTask.NETWORK_ERROR_CODE:
			notification = getString(R.string.login_activity_network_error_notification);
			break;
		case LoginAsyncTask.SERVER_ERROR_CODE:
			notification = getString(R.string.login_activity_server_error_notification);
			break;
		// Any other code gets the general message, for example 0, the field's value before any
		// failure.
		default:
			notification = getString(R.string.login_activity_general_error_notification);
		}
		
		return notification;
	}
}
