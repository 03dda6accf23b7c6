/*
 * Connects an ItemTouchHelper to RecyclerListAdapter. Each step a dragged row takes past another
 * row goes to onItemMove, and the release goes to onItemDrop. Swipes are switched off by the zero
 * swipe flags.
 */
package com.dalvirex.ui.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dalvirex.RecyclerListAdapter;

/**
 * Vertical drag moves rows through the adapter; no swipe. Drags start from the rows' handles.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
	private final RecyclerListAdapter mAdapter;

	public SimpleItemTouchHelperCallback(RecyclerListAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Called once for each row passed, so the adapter moves one step at a time; returning true
		// tells the helper the move was made.
		mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Runs whenever a drag ends, so onItemDrop fires once per drag, even when the row is
		// dropped where it started.
		mAdapter.onItemDrop();
	}
}
