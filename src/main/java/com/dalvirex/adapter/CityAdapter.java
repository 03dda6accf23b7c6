/*
 * Shows each City in the platform's one-line row. The city name replaces the text that
 * ArrayAdapter puts into the row it creates or reuses.
 */
package com.dalvirex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvirex.paotuiseller.bean.City;

import java.util.List;

/**
 * AreaActivity's rows: one city name each.
 */
public class CityAdapter extends ArrayAdapter<City> {

	public CityAdapter(Context context, List<City> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	/**
	 * The cast holds because the root of simple_list_item_1 is a TextView. setText overwrites the
	 * toString() text that the superclass set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getCity());
		return view;
	}
}
