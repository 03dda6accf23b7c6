/*
 * Shows each Sheng in the platform's one-line row. The province name replaces the text that
 * ArrayAdapter puts into the row it creates or reuses.
 */
package com.dalvirex.paotuiseller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvirex.paotuiseller.bean.Sheng;

import java.util.List;

/**
 * AreaActivity's rows: one province name each.
 */
public class AreaAdapter extends ArrayAdapter<Sheng> {

	public AreaAdapter(Context context, List<Sheng> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	/**
	 * The cast holds because the root of simple_list_item_1 is a TextView. setText overwrites the
	 * toString() text that the superclass set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getProvice());
		return view;
	}
}
