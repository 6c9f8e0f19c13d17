package com.cyvotia.app155496.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {
	private BaseActivity context;

	public ErrorPageButtonClickListener (BaseActivity context) {
		this.context = context;
	}

	public void onClick(View v) {

		// Only when history cannot go back does it leave the error page. The target defaults to
		// feedview.
		if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
			int targetView = R.id.feedview;
				
			View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
			
			// the error page tag holds the view to return to and optionally a slider title
			if (errorPage != null && errorPage.getTag() != null) {
				// The tag must be an Object[] with an Integer first. A second element must be a
				// String.
				Object[] data = (Object[]) errorPage.getTag();
				targetView = (Integer) data[0];
				if (data.length > 1) {
					String text = (String) data[1];
					TextView titleTextView = (TextView) context.findViewById(R.id.slider_text);
					titleTextView.setText(text);
				}
			}	

			SystemManager.getInstance().getViewSystem().showView(targetView);
			
		}
	}

}
