/*
 * Runs the message form. The send button is enabled only while the text has non-blank content, and
 * a press hands the text and a result callback to send. send posts the message on an AsyncTask
 * while a progress dialog that cannot be cancelled is shown. Both outcomes end in one managed
 * alert dialog whose text is kept in the outcome field, so the dialog built later can read it.
 */
package com.cyvotia.app155496.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.ConnectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * A message section's screen: the user writes a message and Send POSTs it (form field "message")
 * to the url in the extra com.cyvotia.app155496.UiExtra.URL; the outcome is told in a dialog.
 */
public class MessagePostageActivity extends BaseActivity {
	
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int OUTCOME_DIALOG_ID = 1;
	
	private String url;
	private EditText messageField;
	private Button sendButton;
	/**
	 * Set by showOutcome just before the outcome dialog is created, because onCreateDialog
	 * receives no message argument.
	 */
	private String outcome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("com.cyvotia.app155496.UiExtra.URL");
		
		setContentView(R.layout.message_postage_activity);
		messageField	= (EditText) findViewById(R.id.message_postage_activity_message_field);
		sendButton		= (Button) findViewById(R.id.message_postage_activity_send_button);
		
		messageField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The check trims, but the text sent is taken from the field untrimmed, with its
				// surrounding spaces.
				sendButton.setEnabled(s.toString().trim().length() > 0);
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(messageField.getText().toString(), new IOperationCallback() {
					@Override
					public void onOperationSucceeded() {
						// Clearing the field also disables the send button through the watcher
						// above.
						messageField.setText("");
						showOutcome(getString(R.string.message_postage_activity_success_notification));
					}
					
					@Override
					public void onOperationFailed(int errorCode) {
						showOutcome(getString(R.string.message_postage_activity_failure_notification,
								Result.getResultDescription(MessagePostageActivity.this, errorCode)));
					}
				});
			}
		});
	}
	
	/**
	 * POSTs the message off the UI thread and tells the callback on the UI thread.
	 */
	private void send(final String message, final IOperationCallback callback) {
		// With no network the callback fails at once with RESULT_FAIL_NO_CONNECTION, before any
		// dialog is shown.
		if (!ConnectionUtils.isNetworkAvailable(this)) {
			callback.onOperationFailed(Result.RESULT_FAIL_NO_CONNECTION);
			return;
		}
		
		// The client is chosen on the UI thread from the app config: either DefaultHttpClient or
		// the client ConnectionUtils builds to accept any SSL certificate.
		final HttpClient client = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates()
				? ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate() : new DefaultHttpClient();
		showDialog(PROGRESS_DIALOG_ID);
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("message", message));
					HttpPost post = new HttpPost(url);
					// The message goes as a single UTF-8 URL-encoded form field, so "hi there" is
					// sent as message=hi+there.
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					
					LogSystem.getLogger().debug(String.format("started posting a message through HTTP POST (URL=%s)", url));
					int statusCode = client.execute(post).getStatusLine().getStatusCode();
					LogSystem.getLogger().debug(String.format("message posted (StatusCode=%s)", statusCode));
					// A response counts as success only when ConnectionUtils accepts its status
					// code. Other codes map to RESULT_FAIL_UNKNOWN, and I/O failures map to
					// RESULT_FAIL_IO_ERROR.
					return ConnectionUtils.verifyRawResponseSuccess(statusCode) ? Result.RESULT_SUCCESS : Result.RESULT_FAIL_UNKNOWN;
				}
				catch (IOException e) {
					LogSystem.getLogger().debug(String.format("an IOException occurred while posting a message: %s", e.getMessage()));
					return Result.RESULT_FAIL_IO_ERROR;
				}
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				// onPostExecute runs on the UI thread, so the dialog is removed and the callback
				// told there.
				removeDialog(PROGRESS_DIALOG_ID);
				if (result == Result.RESULT_SUCCESS) {
					callback.onOperationSucceeded();
				}
				else {
					callback.onOperationFailed(result);
				}
			}
		}.execute();
	}
	
	private void showOutcome(String outcome) {
		this.outcome = outcome;
		// Removing the dialog first forces onCreateDialog to build a fresh one with the new text;
		// otherwise a managed dialog shown before would be reused with its old message.
		removeDialog(OUTCOME_DIALOG_ID);
		showDialog(OUTCOME_DIALOG_ID);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == PROGRESS_DIALOG_ID) {
			ProgressDialog progressDlg = new ProgressDialog(this);
			progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
			progressDlg.setCancelable(false);
			progressDlg.setIndeterminate(true);
			return progressDlg;
		}
		
		// Any id other than the progress one gets the outcome alert, built from the current
		// outcome text and closed only by its single button.
		return new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(outcome)
			.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			})
			.create();
	}
}
