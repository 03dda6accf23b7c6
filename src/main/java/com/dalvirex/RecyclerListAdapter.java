/*
 * Binds a list of food types to RecyclerView rows and turns row gestures into calls on an
 * OnStartDragListener. Rows read mItems, which onItemMove reorders in place while a row is
 * dragged, and onItemDrop reports the finished order through onClickpaixu. The isBianji flag is
 * read only while binding, so after setIsBianji the rows already on screen keep their old controls
 * until they are bound again.
 */
package com.dalvirex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.CaipinListBean;
import com.dalvirex.ui.helper.OnStartDragListener;

import java.util.Collections;
import java.util.List;

/**
 * Fragment3's food-type rows. In edit mode each row shows a delete control and a drag handle.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> {
	private final LayoutInflater mInflater;
	/**
	 * The caller's list itself, not a copy, so the swaps made by onItemMove change the caller's
	 * list as well.
	 */
	private final List<CaipinListBean.CpinResult> mItems;
	private final OnStartDragListener mDragStartListener;
	private boolean isBianji = false;

	public RecyclerListAdapter(Context context, List<CaipinListBean.CpinResult> list, OnStartDragListener dragStartListener) {
		mInflater = LayoutInflater.from(context);
		mItems = list;
		mDragStartListener = dragStartListener;
	}

	public boolean isBianji() {
		return isBianji;
	}

	public void setIsBianji(boolean isBianji) {
		this.isBianji = isBianji;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(mInflater.inflate(R.layout.item_foodtype, parent, false));
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, int position) {
		holder.tv_name.setText(mItems.get(position).getName());
		holder.iv_del.setVisibility(isBianji ? View.VISIBLE : View.GONE);
		holder.iv_drag.setVisibility(isBianji ? View.VISIBLE : View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAdapterPosition is read when the click happens, not when the row is bound, so
				// a row moved by dragging reports where it is now. It can be
				// RecyclerView.NO_POSITION (-1) while a layout is pending.
				mDragStartListener.onClickDrag(holder.getAdapterPosition());
			}
		});
		holder.iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDragStartListener.onClickDel(holder.getAdapterPosition());
			}
		});
		holder.iv_drag.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press starts the drag. Returning false leaves the touch unconsumed.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					mDragStartListener.onStartDrag(holder);
				}
				return false;
			}
		});
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * A dragged row passes over another: the two swap places in the list.
	 */
	public void onItemMove(int fromPosition, int toPosition) {
		// For neighbouring positions a swap is the same as a move: from 2 to 3 exchanges rows 2
		// and 3. For positions further apart, the rows in between keep their places in the list.
		Collections.swap(mItems, fromPosition, toPosition);
		// The list changes first and the notification follows, so the RecyclerView reads the new
		// order when it lays out again.
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * The dragged row was dropped, so the new order is saved.
	 */
	public void onItemDrop() {
		mDragStartListener.onClickpaixu();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		final TextView tv_name;
		final ImageView iv_del;
		final ImageView iv_drag;

		public ItemViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
			iv_drag = (ImageView) itemView.findViewById(R.id.iv_drag);
		}
	}
}
