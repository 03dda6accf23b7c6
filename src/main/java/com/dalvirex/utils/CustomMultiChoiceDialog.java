/*
 * Builds an AlertDialog whose content is a ListView of checkable rows. The Builder collects a
 * title, labels, starting states and two optional buttons, and create() lays them into a new
 * dialog. The Builder's own copy of the states is updated on every row tap and passed to the
 * listener, so getCheckedItems read after taps shows the current boxes.
 */
package com.dalvirex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog of check boxes with a positive and a negative button, both of which close it.
 */
public class CustomMultiChoiceDialog extends AlertDialog {

	protected CustomMultiChoiceDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String[] items;
		private boolean[] checkedItems;
		private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The boxes start as checkedItems says; the caller's array is not changed. The last
		 * argument is unused.
		 */
		public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems,
				DialogInterface.OnMultiChoiceClickListener listener, boolean flag) {
			this.items = items;
			// Throws NullPointerException if checkedItems is null; the copy is the array that row
			// taps later overwrite.
			this.checkedItems = checkedItems.clone();
			this.multiChoiceListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * The state of the boxes, as they were when a button was pressed.
		 */
		public boolean[] getCheckedItems() {
			// Returned as is, not copied, so a caller writing into it changes what the builder
			// holds.
			return checkedItems;
		}

		public CustomMultiChoiceDialog create() {
			final CustomMultiChoiceDialog dialog = new CustomMultiChoiceDialog(context);
			dialog.setTitle(title);
			final ListView listView = new ListView(context);
			listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, items));
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// Needs items and checkedItems set first, with checkedItems at least as long as items,
			// or this loop throws.
			for (int i = 0; i < items.length; i++) {
				listView.setItemChecked(i, checkedItems[i]);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// By the time this listener runs, CHOICE_MODE_MULTIPLE has already toggled the
					// row, so its new state is read back from the list.
					checkedItems[position] = listView.isItemChecked(position);
					if (multiChoiceListener != null) {
						multiChoiceListener.onClick(dialog, position, checkedItems[position]);
					}
				}
			});
			dialog.setView(listView);
			// A button is added only when its text was set; with a null listener the button still
			// closes the dialog.
			if (positiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}
	}
}
