/*
 * Binds DbMessageEntity rows to four layouts, chosen per row by getItemViewType. ListView uses
 * that type to hand back only a convertView of the same kind. Each layout's views and button
 * listeners are set up once, when the row is first inflated. Each bind then writes the entity into
 * the button tags and the texts. Button callbacks receive only the clicked view, so the listener
 * reads the entity from that view's tag. isSystem and isAddFriend are fixed at construction and
 * decide the button labels and the state wording.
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
 * Rows of friend requests (isAddFriend true), PK messages (false) or system notices (2-argument
 * constructor). Row kind, redrawn from the entity on every bind:
 * - PId other than "0": a result/notice with a "view" button (pkResult);
 * - system notice without PId: text only;
 * - otherwise FriendUserStatus "0": agree / refuse buttons; any other status: its state text.
 * Every button carries the row's DbMessageEntity as its tag.
 */
public class NewFriendAddRequestListViewAdapter extends BaseAdapter {

	public interface OnIsAgreeAddFriend {
		void agree(View view);

		void unAgree(View view);

		void pkResult(View view);
	}

	/**
	 * These values must stay within 0 to getViewTypeCount() minus 1, as ListView requires.
	 */
	private static final int TYPE_PENDING = 0;
	private static final int TYPE_DONE = 1;
	private static final int TYPE_VIEW = 2;
	private static final int TYPE_PLAIN = 3;

	private List<DbMessageEntity> list;
	private LayoutInflater inflater;
	/**
	 * Set only by the two-argument constructor after it delegates, so system lists also have
	 * isAddFriend false.
	 */
	private boolean isSystem;
	private boolean isAddFriend;
	private OnIsAgreeAddFriend listener;

	public NewFriendAddRequestListViewAdapter(Context context, List<DbMessageEntity> list, boolean isAddFriend) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.isAddFriend = isAddFriend;
	}

	public NewFriendAddRequestListViewAdapter(Context context, List<DbMessageEntity> list) {
		this(context, list, false);
		this.isSystem = true;
	}

	public void setOnIsAgreeAddFriend(OnIsAgreeAddFriend listener) {
		this.listener = listener;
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
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants above.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		DbMessageEntity entity = list.get(position);
		// A null PId is treated as empty, and trimming makes " 0 " count as "0".
		String pId = entity.getPId() == null ? "" : entity.getPId().trim();
		// Example: PId "15" gives TYPE_VIEW in any list. PId "0" or an empty PId goes on to the
		// system and status checks.
		if (pId.length() > 0 && !"0".equals(pId)) {
			return TYPE_VIEW;
		}
		if (isSystem) {
			return TYPE_PLAIN;
		}
		String status = entity.getFriendUserStatus() == null ? "" : entity.getFriendUserStatus().trim();
		// A null or empty status counts as done, not pending.
		return "0".equals(status) ? TYPE_PENDING : TYPE_DONE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// Listeners are attached only here. They capture no position and read the row through the
		// tag, so they stay correct when the row is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TYPE_PENDING) {
				convertView = inflater.inflate(R.layout.activity_newfriendaddrequest_listview_item_disagree, parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_image);
				holder.name = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_nikeName);
				holder.text = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_isAggreeText);
				holder.date = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_dateTime);
				holder.btnOne = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_addBtn);
				holder.btnTwo = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_disAddBtn);
				// The label is fixed at inflate time. That holds because isAddFriend never changes
				// for an adapter instance.
				holder.btnOne.setText(isAddFriend ? "同意" : "应战");
				holder.btnOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.agree(v);
						}
					}
				});
				holder.btnTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.unAgree(v);
						}
					}
				});
			} else if (type == TYPE_DONE) {
				convertView = inflater.inflate(R.layout.activity_newfriendaddrequest_listview_item_agree, parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_agree_image);
				holder.name = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_agree_nikeName);
				holder.text = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_agree_isAggreeText);
				holder.date = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_agree_dateTime);
				holder.state = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_agree_showState);
			} else if (type == TYPE_VIEW) {
				convertView = inflater.inflate(R.layout.activity_newfriendaddrequest_listview_item_system, parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_image);
				holder.name = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_nikeName);
				holder.text = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_isAggreeText);
				holder.date = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_dateTime);
				holder.btnOne = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_pkResult);
				// "查看" appears in system and friend-request lists, and "查看结果" in PK lists.
				holder.btnOne.setText(isSystem || isAddFriend ? "查看" : "查看结果");
				holder.btnOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.pkResult(v);
						}
					}
				});
			} else {
				convertView = inflater.inflate(R.layout.activity_newfriendaddrequest_listview_item_system_notbtn, parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_notbtn_image);
				holder.name = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_notbtn_nikeName);
				holder.text = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_notbtn_isAggreeText);
				holder.date = (TextView) convertView.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_notbtn_dateTime);
			}
			// This applies only when the layout declares a RoundImageView. A plain ImageView is
			// left as it is.
			if (holder.image instanceof RoundImageView) {
				((RoundImageView) holder.image).setType(RoundImageView.TYPE_ROUND);
				((RoundImageView) holder.image).setBorderRadius(90);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DbMessageEntity entity = list.get(position);
		// TYPE_DONE and TYPE_PLAIN rows have no buttons, so these holder fields stay null for
		// them.
		if (holder.btnOne != null) {
			holder.btnOne.setTag(entity);
		}
		if (holder.btnTwo != null) {
			holder.btnTwo.setTag(entity);
		}
		// Any pending load on a reused view is cancelled first. Otherwise an earlier row's avatar
		// could arrive late and overwrite this row's image.
		ArtApplication.imageLoader.cancelDisplayTask(holder.image);
		// Any row in a system list, or one with FriendUserID "0", shows the bundled system icon
		// instead of a network avatar.
		if (isSystem || "0".equals(entity.getFriendUserID())) {
			holder.image.setImageResource(R.drawable.system_msg_icon);
		} else {
			// Clears the recycled image so the previous avatar does not show while the new one
			// loads.
			holder.image.setImageDrawable(null);
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + entity.getFavicon(), holder.image,
					ArtApplication.optionsAllCacheInMemoryAndDisc);
		}
		String nickName = entity.getNickName() == null ? "" : entity.getNickName().trim();
		// Only system lists fall back to the fixed system title when the nickname is blank.
		holder.name.setText(isSystem && nickName.length() == 0 ? "系统消息" : nickName);
		holder.text.setText(entity.getMessage());
		holder.date.setText(entity.getCreationTime());
		// Only TYPE_DONE rows have a state view. Status "1" reads as agreed or as challenge
		// accepted, depending on isAddFriend. "2" reads as refused, and anything else, null
		// included, reads as viewed.
		if (holder.state != null) {
			String status = entity.getFriendUserStatus() == null ? "" : entity.getFriendUserStatus().trim();
			if ("1".equals(status)) {
				holder.state.setText(isAddFriend ? "已同意" : "已应战");
			} else if ("2".equals(status)) {
				holder.state.setText("已拒绝");
			} else {
				holder.state.setText("已查看");
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView text;
		TextView date;
		TextView state;
		TextView btnOne;
		TextView btnTwo;
	}
}
