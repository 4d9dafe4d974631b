/*
 * Feeds a list of menu maps to the popup's ListView. A row is inflated only when none is recycled,
 * then its icon and label are filled from the map at that position.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotia.arthundred.R;

import java.util.List;
import java.util.Map;

/**
 * Menu rows of the "more" popup: map keys "menuName" (text) and "menuIconId" (drawable id as a
 * decimal string).
 */
public class PopupWindowsListviewAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private LayoutInflater inflater;

	public PopupWindowsListviewAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No ViewHolder is kept, so both views are looked up again on every bind.
			convertView = inflater.inflate(R.layout.activity_insaneanswer_popupwindows_listview_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.popupWindows_listview_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.popupWindows_listview_item_name);
		// menuIconId must be the decimal form of a drawable resource id. A missing or non-numeric
		// value makes parseInt throw NumberFormatException.
		icon.setImageResource(Integer.parseInt(list.get(position).get("menuIconId")));
		name.setText(list.get(position).get("menuName"));
		return convertView;
	}
}
