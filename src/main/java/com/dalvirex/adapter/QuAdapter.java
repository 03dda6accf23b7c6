/*
 * Shows each Qu in the platform's one-line row. The county name replaces the text that
 * ArrayAdapter puts into the row it creates or reuses.
 */
package com.dalvirex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvirex.paotuiseller.bean.Qu;

import java.util.List;

/**
 * AreaActivity's rows: one county name each.
 */
public class QuAdapter extends ArrayAdapter<Qu> {

	public QuAdapter(Context context, List<Qu> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	/**
	 * The cast holds because the root of simple_list_item_1 is a TextView. setText overwrites the
	 * toString() text that the superclass set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getCountyName());
		return view;
	}
}
