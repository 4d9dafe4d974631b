/*
 * Shows a chat history with two row layouts. Messages flagged as from the friend use the left
 * layout (type 0), and the rest use the right layout (type 1). getViewTypeCount reports two types,
 * so the ListView hands back a recycled convertView only of the same type, and its tag holds the
 * matching holder class. Each bind reformats the creation time, clears and reloads the avatar, and
 * sets the trimmed message. refreshListData swaps in a new list and redraws.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FriendChatListviewAdapter extends BaseAdapter {

    /**
     * Values returned by getItemViewType; the switch statements in getView hard-code 0 and 1, so
     * these must stay in step with them.
     */
    int[] viewType = {0, 1};
    List<DbMessageEntity> listEntities;
    LayoutInflater inflater;
    /**
     * Scratch value for the parsed creation time of the row being bound.
     */
    Date date;
    /**
     * One formatter shared by every row; getView uses it both to parse and to format.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 格式化时间

    public FriendChatListviewAdapter(List<DbMessageEntity> listEntities, Context context) {
        this.listEntities = listEntities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listEntities.size();
    }


    @Override
    public int getViewTypeCount() {
        return viewType.length;
    }


    @Override
    public int getItemViewType(int position) {
        // 决定显示到左边还是右边
        return listEntities.get(position).isFriendMsg() ? viewType[0] : viewType[1];
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets set; the other stays null and is not touched
        // below.
        ViewHolderLeft holderLeft = null;
        ViewHolderRight holderRight = null;
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0: // 左
                    // Inflating with a null root means layout params on the row layout's root
                    // element are ignored.
                    convertView = inflater.inflate(R.layout.chat_item_left, null);
                    holderLeft = new ViewHolderLeft(convertView);
                    convertView.setTag(holderLeft);
                    break;
                case 1: // 右
                    convertView = inflater.inflate(R.layout.chat_item_right, null);
                    holderRight = new ViewHolderRight(convertView);
                    convertView.setTag(holderRight);
                    break;
            }
        } else {
            // The tag cast relies on this convertView having been created for the same view type.
            switch (getItemViewType(position)) {
                case 0: // 取出
                    holderLeft = (ViewHolderLeft) convertView.getTag();
                    break;
                case 1:
                    holderRight = (ViewHolderRight) convertView.getTag();
                    break;
            }
        }
        // set data
        switch (getItemViewType(position)) {
            case 0:
                try {
                    // Parsing and re-formatting with the same pattern rejects malformed times. On
                    // ParseException the error is logged and the time text is cleared.
                    date = sdf.parse(listEntities.get(position).getCreationTime());
                    holderLeft.timeTv.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holderLeft.timeTv.setText("");
                }
                // Clearing first keeps a recycled row from showing the previous sender's avatar
                // while the new one loads.
                holderLeft.headIcon.setImageDrawable(null);
                holderLeft.contextTv.setText(listEntities.get(position).getMessage().trim());
                // The avatar URL is pictureBaseUrl plus the trimmed favicon path, cached in memory
                // and on disk.
                ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + listEntities.get(position).getFavicon().trim(), holderLeft.headIcon,
                        ArtApplication.optionsAllCacheInMemoryAndDisc);
                break;
            case 1:
                try {
                    // Same time handling as the left case: a parse failure leaves the time empty.
                    date = sdf.parse(listEntities.get(position).getCreationTime());
                    holderRight.timeTv.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holderRight.timeTv.setText("");
                }
                holderRight.headIcon.setImageDrawable(null);
                holderRight.contextTv.setText(listEntities.get(position).getMessage().trim());
                ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + listEntities.get(position).getFavicon().trim(), holderRight.headIcon,
                        ArtApplication.optionsAllCacheInMemoryAndDisc);
                break;
        }
        return convertView;
    }

    // 刷新数据适配
    public void refreshListData(List<DbMessageEntity> listEntities) {
        // The new list replaces the old reference, and notifyDataSetChanged makes the ListView
        // re-read getCount and rebind the visible rows.
        this.listEntities = listEntities;
        this.notifyDataSetChanged();
    }

    public static class ViewHolderLeft {
        private TextView timeTv;
        private RoundImageView headIcon;
        private TextView contextTv;

        /**
         * Looks up the left layout's views once and makes the avatar round with radius 90.
         */
        public ViewHolderLeft(View view) {
            headIcon = (RoundImageView) view.findViewById(R.id.chat_icon_left);
            headIcon.setType(RoundImageView.TYPE_ROUND);
            headIcon.setBorderRadius(90);
            contextTv = (TextView) view.findViewById(R.id.chat_textView2_left);
            timeTv = (TextView) view.findViewById(R.id.chat_datetime_left);
        }
    }

    public static class ViewHolderRight {
        private TextView timeTv;
        private RoundImageView headIcon;
        private TextView contextTv;

        /**
         * Same as the left holder, using the right layout's view ids.
         */
        public ViewHolderRight(View view) {
            headIcon = (RoundImageView) view.findViewById(R.id.chat_icon_right);
            headIcon.setType(RoundImageView.TYPE_ROUND);
            headIcon.setBorderRadius(90);
            contextTv = (TextView) view.findViewById(R.id.chat_textView2_right);
            timeTv = (TextView) view.findViewById(R.id.chat_datetime_right);
        }
    }
}
