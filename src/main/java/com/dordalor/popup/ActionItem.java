/*
 * Holds an entry's id, title and icon; ActionPopup hands actionId to its listener on a click and
 * closes after it unless sticky was set.
 */
package com.dordalor.popup;

import android.graphics.drawable.Drawable;

/**
 * One entry of an ActionPopup. Choosing a sticky entry leaves the popup open.
 */
public class ActionItem {
	final int actionId;
	final String title;
	final Drawable icon;
	boolean sticky;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public void setSticky() {
		sticky = true;
	}
}
