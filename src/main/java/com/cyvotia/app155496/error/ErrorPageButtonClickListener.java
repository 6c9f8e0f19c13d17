package com.cyvotia.app155496.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.history.HistoryLocation;

public class ErrorPageButtonClickListener implements View.OnClickListener {
	private BaseActivity context;

	public ErrorPageButtonClickListener (BaseActivity context) {
		this.context = context;
	}

	public void onClick(View v) {

		View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
		// the error page tag holds the view to return to and optionally a slider title, the failed
		// section's name. It must be an Object[] with an Integer first. A second element must be a
		// String.
		Object[] data = errorPage == null ? null : (Object[]) errorPage.getTag();
		HistoryLocation last = SystemManager.getInstance().getHistorySystem().getLast();

		// A failed load that records history has already stepped back, so a current location other
		// than the failed section is the one before it: it is shown again, with no new history
		// entry. Otherwise history goes back one place, and only when it cannot does it leave the
		// error page for the tag's view. The target defaults to feedview.
		if (last != null && data != null && data.length > 1 && !last.section.equals(data[1])) {
			SystemManager.getInstance().getHistorySystem().reload(context, last.url, last.section, last.view);
		} else if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
			int targetView = R.id.feedview;

			if (data != null) {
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
