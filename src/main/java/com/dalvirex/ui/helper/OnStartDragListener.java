package com.dalvirex.ui.helper;

import android.support.v7.widget.RecyclerView;

/**
 * What RecyclerListAdapter's rows ask of the screen that shows them.
 */
public interface OnStartDragListener {

	/**
	 * The row's drag handle was touched.
	 */
	void onStartDrag(RecyclerView.ViewHolder viewHolder);

	void onClickDrag(int pos);

	void onClickEdit(int pos);

	void onClickDel(int pos);

	/**
	 * A dragged row was dropped: the list now holds the new order.
	 */
	void onClickpaixu();
}
