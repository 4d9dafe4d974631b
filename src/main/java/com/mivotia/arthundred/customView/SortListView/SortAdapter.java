/*
 * Binds a list of SortModel friends, sorted by letter, to rows with an optional letter header, a
 * round avatar, nickname, school and sex icon. The SectionIndexer methods use the first char of
 * each sort letter as the section. getView calls them to decide whether a row starts a group, and
 * getPositionForSection gives the row to jump to for a letter.
 */
package com.mivotia.arthundred.customView.SortListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

/**
 * Friend rows sorted by letter; the first row of each letter shows the letter header.
 * Sections are the letters' chars.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	private LayoutInflater inflater;

	public SortAdapter(Context context, List<SortModel> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The list reference is replaced, so later changes to the passed list show up at the next
	 * bind.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sortlistview_item_type, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.icon = (RoundImageView) convertView.findViewById(R.id.fragment_goodfriend_listview_item_image);
			holder.icon.setType(RoundImageView.TYPE_ROUND);
			// RoundImageView.onDraw caps this 90 dp radius at half the avatar's shorter side,
			// which turns it into a circle.
			holder.icon.setBorderRadius(90);
			holder.nickName = (TextView) convertView.findViewById(R.id.fragment_goodfriend_listview_item_nikeName);
			holder.school = (TextView) convertView.findViewById(R.id.fragment_goodfriend_listview_item_School);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.fragment_goodfriend_listview_item_sexIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// A header shows only on the first row of its letter. With letters B, B, C, rows 0 and 2
		// get headers, so the list must be sorted for each letter to appear once.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		// Clearing stops a recycled row from showing its previous avatar while the new one loads.
		holder.icon.setImageDrawable(null);
		ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + model.getFavicon(), holder.icon,
				ArtApplication.optionsAllCacheInMemoryAndDisc);
		holder.nickName.setText(model.getNickName());
		// School is "province,city,...,school": the last part is shown
		String school = model.getSchool() == null ? "" : model.getSchool();
		// With no comma, lastIndexOf gives -1 and the whole string is shown; a null School shows
		// empty text.
		holder.school.setText(school.substring(school.lastIndexOf(',') + 1));
		// Only "0" picks the woman icon; any other value, including null, shows the man icon.
		holder.sexIcon.setImageResource("0".equals(model.getSex()) ? R.drawable.sex_icon_woman : R.drawable.sex_icon_man);
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the first letter, for example 66 for B.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** first position whose letter is section, or -1 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each header check in getView walks the list up to that
		// letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private static class ViewHolder {
		TextView catalog;
		RoundImageView icon;
		TextView nickName;
		TextView school;
		ImageView sexIcon;
	}
}
