/*
 * Binds a list of YMFUser search results to list rows, each showing an avatar loaded by URL, a
 * nickname, a phone number, a sex icon and an add button. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag, so the findViewById lookups run only when a row is first
 * inflated. Each add button carries its row's YMFUser as tag and uses the adapter itself as click
 * listener, which hands the button to whatever OnSearchClickListener was registered.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.YMFUser;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AnimateDownloadImageDisplayListener;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

/**
 * 搜索好友页面的listview适配器
 */
public class SearchFriendListViewAdapter extends BaseAdapter implements View.OnClickListener {

	private List<YMFUser> list;
	private LayoutInflater inflater;
	
	public SearchFriendListViewAdapter(List<YMFUser> list,Context context){
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The count reads the caller's list reference directly, so items the caller adds or
		// removes appear once the list view is refreshed.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.activity_searchfriend_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field read here is trimmed, so favicon, nickname, phone and sex must be non-null
		// for each user; the avatar URL is the shared picture base plus the trimmed favicon path.
		ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + list.get(position).getFavicon().trim(), holder.userIcon,new AnimateDownloadImageDisplayListener());
		holder.nikeName.setText(list.get(position).getNickName().trim());
		holder.phone.setText(list.get(position).getPhone().trim());
		holder.sexIcon.setImageResource(judgeSex(list.get(position).getSex().trim()));
		
		// One listener object serves every row, so the tag is how the listener learns which user
		// was tapped from the button view alone.
		holder.addBtn.setTag(list.get(position));
		holder.addBtn.setOnClickListener(this);
		
		return convertView;
	}

	private class ViewHolder{
		
		private RoundImageView userIcon;
		private ImageView sexIcon;
		private TextView nikeName;
		private TextView phone;
		private Button addBtn;
		
		public ViewHolder(View contentview){
			userIcon = (RoundImageView) contentview.findViewById(R.id.searchfriend_activity_listview_item_image);
			userIcon.setType(RoundImageView.TYPE_ROUND);
			userIcon.setBorderRadius(90);
			sexIcon = (ImageView) contentview.findViewById(R.id.searchfriend_activity_listview_item_sexIcon);
			nikeName = (TextView) contentview.findViewById(R.id.searchfriend_activity_listview_item_nikeName);
			phone = (TextView) contentview.findViewById(R.id.searchfriend_activity_listview_item_phoneNum);
			addBtn = (Button) contentview.findViewById(R.id.searchfriend_activity_listview_item_addBtn);
		}
		
	}
	
	private int judgeSex(String sexTag){
		int sexIconId;
		
		// Only the exact tag "0" selects the woman icon; "1", an empty string or any other value
		// falls through to the man icon.
		if("0".equals(sexTag)){
			sexIconId = R.drawable.sex_icon_woman;
		}else{
			sexIconId = R.drawable.sex_icon_man;
		}
		
		return sexIconId;
	}
	
	public interface OnSearchClickListener{
		void listViewAddBtnClick(View view);
	}
	
	private OnSearchClickListener onSearchClickListener;
	
	@Override
	public void onClick(View v) {
		
		// Clicks that arrive before setOnSearchClickListner has been called are dropped silently.
		if(onSearchClickListener != null){
			onSearchClickListener.listViewAddBtnClick(v);
		}
	}
	
	public void setOnSearchClickListner(OnSearchClickListener onSearchClickListener){
		this.onSearchClickListener = onSearchClickListener;
	}

	
	
}
