// Stand-in for the Socialize SDK (com.socialize); not the real library.
package com.socialize.ui.actionbar;

/**
 * How ActionBarUtils wraps the content.
 */
public class ActionBarOptions {

	private boolean addScrollView = true;

	public boolean isAddScrollView() {
		return addScrollView;
	}

	/**
	 * Whether the content is put in a ScrollView above the bar.
	 */
	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
