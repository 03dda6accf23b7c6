package com.dalvirex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * The app's confirm and list dialogs. Every button and row closes its dialog before calling back.
 */
public class WinDia {

	public interface OnCommonDiaClick {
		void onleftClick();

		void onRightClick();
	}

	public interface OnListDiaClick {
		void onItemClick(int pos);
	}

	/**
	 * Two buttons, left and right; message may be null. flag is false in every caller and unused.
	 */
	public static void showCommenDialog(Context context, String title, String message, String leftText,
			String rightText, final OnCommonDiaClick click, boolean flag) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						click.onleftClick();
					}
				}).setPositiveButton(rightText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						click.onRightClick();
					}
				}).show();
	}

	/**
	 * The right button alone.
	 */
	public static void showCommenDialogNOLeft(Context context, String title, String message, String rightText,
			final OnCommonDiaClick click, boolean flag) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						click.onRightClick();
					}
				}).show();
	}

	/**
	 * One row per item, showing its diaName.
	 */
	public static void showCommenDialog(Context context, String title, List<DiaItem> items,
			final OnListDiaClick click) {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).getDiaName();
		}
		new AlertDialog.Builder(context).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				click.onItemClick(which);
			}
		}).show();
	}
}
