/*
 * Binds a list of CommentBean replies to ListView rows, one row per comment with avatar, nickname,
 * text, time and a floor label. Rows are recycled through a ViewHolder stored as the view's tag,
 * so findViewById runs only when a row is first inflated. The floor label comes from the parallel
 * locationPositions list, read at the same index as list. Tapping a row's avatar starts
 * UserPersonageActivity for that comment's author.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.CommentBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.UserPersonageActivity;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AnimateDownloadImageDisplayListener;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

public class OtherCommentListViewAdapter extends BaseAdapter {
    /**
     * Comments to show; getCount returns its size, so the ListView asks for exactly this many
     * rows.
     */
    List<CommentBean> list;
    /**
     * Zero-based floor index for each comment, read at the same index as list, so it must hold at
     * least as many entries as list or getView throws IndexOutOfBoundsException.
     */
    List<Integer> locationPositions;
    Context context;

    public OtherCommentListViewAdapter(List<CommentBean> list, List<Integer> locationPositions, Context context) {
        this.list = list;
        this.context = context;
        this.locationPositions = locationPositions;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * No item object or id is exposed; getView reads each bean straight from list by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are cached in a ViewHolder tag; otherwise the tag set here earlier is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_showanswerothercomment_listview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar path is appended to the shared picture base URL and loaded with the
        // memory-and-disk cache options, passing an AnimateDownloadImageDisplayListener for the
        // load callbacks.
        ArtApplication.imageLoader.displayImage(
                AppConstant.pictureBaseUrl + list.get(position).getFavicon(),
                viewHolder.icon,
                ArtApplication.optionsAllCacheInMemoryAndDisc,
                new AnimateDownloadImageDisplayListener());
        viewHolder.nikeName.setText(list.get(position).getNickname());
        viewHolder.context.setText(list.get(position).getContent());
        viewHolder.time.setText(list.get(position).getCreationTime());
        // Floor label is the stored index plus one followed by 楼, so an index of 0 shows 1楼 and an
        // index of 4 shows 5楼.
        viewHolder.count.setText((locationPositions.get(position) + 1) + "楼");
        // The listener is set anew on every bind so a recycled row opens the profile of the
        // comment now at this position; the title is the trimmed nickname plus 的成就, the achieve
        // flag is false and the trimmed user ID names whose profile to load.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserPersonageActivity.class);
                intent.putExtra(YMFUserHelper.TITLE_NAME, list.get(position).getNickname().trim() + " 的成就");
                intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
                intent.putExtra(YMFUserHelper.LOOK_USER_ID, list.get(position).getUserID().trim());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated; the avatar is set to round
     * mode with a border radius of 90.
     */
    public static class ViewHolder {
        private RoundImageView icon;
        private TextView nikeName;
        private TextView context;
        private TextView time;
        private TextView count;

        ViewHolder(View view) {
            icon = (RoundImageView) view.findViewById(R.id.activity_showanswerothercomment_listview_item_userIcon);
            icon.setType(RoundImageView.TYPE_ROUND);
            icon.setBorderRadius(90);
            nikeName = (TextView) view.findViewById(R.id.activity_showanswerothercomment_listview_item_nikeName);
            context = (TextView) view.findViewById(R.id.activity_showanswerothercomment_listview_item_context);
            time = (TextView) view.findViewById(R.id.activity_showanswerothercomment_listview_item_time);
            count = (TextView) view.findViewById(R.id.activity_showanswerothercomment_listview_item_Count);
        }
    }
}
