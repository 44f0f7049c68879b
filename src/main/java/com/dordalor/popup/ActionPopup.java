/*
 * Builds a focusable drop-down PopupWindow that lists ActionItems as icon-and-title rows in the
 * order they were added. addItem only collects items, and show builds fresh row views from them
 * each time it is called, so an item added after show appears only on the next show. A click on a
 * row calls the selection listener with its position and actionId, then dismisses the window
 * unless the item is sticky. Every dismissal, including a touch outside the window, is forwarded
 * to the dismiss listener.
 */
package com.dordalor.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A PopupWindow shown by an anchor view, with one entry (icon and title) per item in the order
 * added.
 */
public class ActionPopup {

	public interface ItemSelectedListener {
		void onItemSelected(int pos, int actionId);
	}

	public interface DismissListener {
		void onDismiss();
	}

	private final Context context;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private final PopupWindow window;
	private ItemSelectedListener itemSelectedListener;
	private DismissListener dismissListener;

	public ActionPopup(Context context) {
		this.context = context;
		window = new PopupWindow(context);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// This is registered once and reads dismissListener only when a dismissal happens, so a
		// listener set later still takes effect; a null listener is skipped.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null)
					dismissListener.onDismiss();
			}
		});
	}

	public void addItem(ActionItem item) {
		items.add(item);
	}

	/**
	 * Returns the item at pos without calling any listener; a pos out of range throws
	 * IndexOutOfBoundsException.
	 */
	public ActionItem select(int pos) {
		return items.get(pos);
	}

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	public void setOnDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	public void show(View anchor) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		// 12dp converted to pixels, for example 24 px at density 2.0. The same value pads each row
		// on all sides and separates the icon from the title.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			// Each row's position and item are copied into finals so that every click listener
			// keeps its own row.
			final int pos = i;
			final ActionItem item = items.get(i);
			TextView entry = new TextView(context);
			entry.setText(item.title);
			entry.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
			entry.setCompoundDrawablePadding(padding);
			entry.setPadding(padding, padding, padding, padding);
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemSelectedListener != null)
						itemSelectedListener.onItemSelected(pos, item.actionId);
					// A sticky item leaves the window open, so several entries can be chosen while
					// it is showing once.
					if (!item.sticky)
						window.dismiss();
				}
			});
			list.addView(entry);
		}
		window.setContentView(list);
		window.showAsDropDown(anchor);
	}
}
