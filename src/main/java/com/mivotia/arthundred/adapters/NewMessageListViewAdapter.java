/*
 * Binds DbMessageEntity rows to the message list. getView inflates a row only when none is
 * recycled, keeps its views in a ViewHolder stored as the view tag, and on each bind shows either
 * a fixed icon and title or a remotely loaded avatar and nickname. The list passed to the
 * constructor is read directly, so a caller that changes it must call notifyDataSetChanged. The
 * icon paths and the avatar path share one ImageView, which is why any pending image load is
 * cancelled before every bind.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

/**
 * Conversation and notification rows. A chat row (Status "0" from a user) shows the friend's
 * avatar and nickname; a notification shows its kind: system (Status "0", FriendUserID "0"),
 * friend request ("1") or PK ("2"). Both show the message text and its time.
 */
public class NewMessageListViewAdapter extends BaseAdapter {

	private List<DbMessageEntity> list;
	private LayoutInflater inflater;

	public NewMessageListViewAdapter(Context context, List<DbMessageEntity> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_newmessage_listview_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.fragment_newmessage_listview_item_image);
			// The layout may declare a plain ImageView, so only a RoundImageView gets the rounded
			// style. The 90 dp radius is capped at half the view's shorter side when drawn, so a
			// small avatar comes out as a circle.
			if (holder.image instanceof RoundImageView) {
				((RoundImageView) holder.image).setType(RoundImageView.TYPE_ROUND);
				((RoundImageView) holder.image).setBorderRadius(90);
			}
			holder.name = (TextView) convertView.findViewById(R.id.fragment_newmessage_listview_item_nikeName);
			holder.content = (TextView) convertView.findViewById(R.id.fragment_newmessage_listview_item_lastMsgContext);
			holder.time = (TextView) convertView.findViewById(R.id.fragment_newmessage_listview_item_dataTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DbMessageEntity entity = list.get(position);
		// Null fields become empty strings so the equals checks below never see null. A missing
		// Status therefore falls through to the FriendUserID test.
		String status = entity.getStatus() == null ? "" : entity.getStatus().trim();
		String friendId = entity.getFriendUserID() == null ? "" : entity.getFriendUserID().trim();
		// A recycled row may still have an avatar load pending from its previous position.
		// Cancelling it stops that load from later replacing the icon set below.
		ArtApplication.imageLoader.cancelDisplayTask(holder.image);
		// Status is tested before FriendUserID, so a row with Status "1" or "2" is shown by its
		// kind even when FriendUserID is "0". Any other status with a FriendUserID other than "0"
		// is shown as a chat row.
		if ("1".equals(status)) {
			holder.image.setImageResource(R.drawable.add_friend_msg_icon);
			holder.name.setText("交友消息");
		} else if ("2".equals(status)) {
			holder.image.setImageResource(R.drawable.pk_msg_icon);
			holder.name.setText("PK赛果");
		} else if ("0".equals(friendId)) {
			holder.image.setImageResource(R.drawable.system_msg_icon);
			holder.name.setText("系统消息");
		} else {
			// Clearing first stops the picture from the row's previous use from showing until the
			// new avatar arrives.
			holder.image.setImageDrawable(null);
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + entity.getFavicon(), holder.image,
					ArtApplication.optionsAllCacheInMemoryAndDisc);
			holder.name.setText(entity.getNickName());
		}
		holder.content.setText(entity.getMessage());
		holder.time.setText(entity.getCreationTime());
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView content;
		TextView time;
	}
}
