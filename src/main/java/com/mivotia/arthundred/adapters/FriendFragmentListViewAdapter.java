/*
 * Lists friends with a round avatar, nickname, school and a sex icon, reusing row views through a
 * ViewHolder kept in each row's tag. getItem returns the FriendBean at a position, and getItemId
 * is the position itself.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.FriendBean;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

public class FriendFragmentListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FriendBean> friendBeans;

    public FriendFragmentListViewAdapter(Context context, List<FriendBean> friendBeans) {
        this.context = context;
        this.friendBeans = friendBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return friendBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return friendBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_friend_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clearing first keeps a recycled row from showing another friend's avatar until the new
        // one loads; the URL is pictureBaseUrl followed by the favicon path.
        holder.userIcon.setImageDrawable(null);
        ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + friendBeans.get(i).getFavicon(), holder.userIcon);
        // The nickname, school and sex values are trimmed before use.
        holder.userNikeName.setText(friendBeans.get(i).getNickName().trim());
        holder.schoolName.setText(friendBeans.get(i).getSchool().trim());
        holder.sexIcon.setImageResource(judgeSex(friendBeans.get(i).getSex().trim()));
        return convertView;
    }

    /**
     * Maps a sex code to its icon: "0" gives the woman icon, and any other value, such as "1" or
     * an empty string, gives the man icon.
     */
    private int judgeSex(String sexTag) {
        return "0".equals(sexTag) ? R.drawable.sex_icon_woman : R.drawable.sex_icon_man;
    }

    /**
     * 为了优化viewHolder中的控件在显示的时候会产生冲突现象
     */
    private class ViewHolder {
        private RoundImageView userIcon;
        private ImageView sexIcon;
        private TextView userNikeName, schoolName;

        /**
         * Looks up the row views once and makes the avatar round with radius 90.
         */
        public ViewHolder(View convertView) {
            userIcon = (RoundImageView) convertView.findViewById(R.id.fragment_friend_listview_item_image);
            userIcon.setType(RoundImageView.TYPE_ROUND);
            userIcon.setBorderRadius(90);
            sexIcon = (ImageView) convertView.findViewById(R.id.fragment_friend_listview_item_sexIcon);
            userNikeName = (TextView) convertView.findViewById(R.id.fragment_friend_listview_item_nikeName);
            schoolName = (TextView) convertView.findViewById(R.id.fragment_friend_listview_item_School);
        }
    }
}
