/*
 * Binds CommentBean rows, each showing an avatar, nickname, text, time and a praise count with a
 * pressed or unpressed icon. Clicks on the praise, comment and avatar views all go to one onClick,
 * which reads the row position stored in the view's tag. It forwards that position to an optional
 * PraiseOrCommentOrIconClickListener. The list is kept by reference, so changes to it show only
 * after the adapter is notified.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.CommentBean;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AnimateDownloadImageDisplayListener;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

/**
 * 评论Listview的适配器
 */
public class CommentListviewAdapter extends BaseAdapter implements View.OnClickListener {

    List<CommentBean> list;
    Context context;
    /**
     * Scratch field for the praise icon of the row being bound; it holds nothing meaningful
     * between getView calls.
     */
    Drawable drawable;
    /**
     * Stays null until setOnPraiseOrCommentOrIconClickListener is called, and clicks are ignored
     * while it is null.
     */
    private PraiseOrCommentOrIconClickListener pciClickListener;

    public CommentListviewAdapter(List<CommentBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder kept in their tag instead of looking up their views
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_errororallproofread_listview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar URL is pictureBaseUrl plus the trimmed favicon path, cached in memory and on
        // disk.
        String iconUrl = AppConstant.pictureBaseUrl + list.get(position).getFavicon().trim();
        ArtApplication.imageLoader.displayImage(iconUrl, holder.userIcon, ArtApplication.optionsAllCacheInMemoryAndDisc, new AnimateDownloadImageDisplayListener());
        holder.userIcon.setOnClickListener(this);
        // The tag holds the row position as an Integer, which onClick casts back. It is rewritten
        // on every bind, so a recycled row reports its current position.
        holder.userIcon.setTag(position);
        holder.userName.setText(list.get(position).getNickname());
        holder.commentContext.setText(list.get(position).getContent());
        holder.timeText.setText(list.get(position).getCreationTime());
        holder.praise.setText(list.get(position).getPraise());
        // A PraiseStatus of "1" means praised and shows the pressed icon; any other value,
        // including null, shows the unpressed one.
        if ("1".equals(list.get(position).getPraiseStatus())) {
            drawable = context.getResources().getDrawable(R.drawable.praise_icon_press);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.praise.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.praise_icon_unpress);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.praise.setCompoundDrawables(drawable, null, null, null);
        }
        // Uses the same scheme as the avatar: this adapter handles the click, and the tag carries
        // the row position.
        holder.praise.setOnClickListener(this);
        holder.praise.setTag(position);
        holder.comment.setOnClickListener(this);
        holder.comment.setTag(position);
        holder.userIcon.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatch relies on the view ids looked up in ViewHolder, so the three branches match the
        // praise, comment and avatar views.
        if (R.id.fragment_errororallproofread_listview_item_praise == v.getId()) {
            // 赞的操作
            if (null != pciClickListener) {
                pciClickListener.praiseTextViewClick(v, (Integer) v.getTag());
            }
        } else if (R.id.fragment_errororallproofread_listview_item_comment == v.getId()) {
            // 评论
            if (null != pciClickListener) {
                pciClickListener.commentTextViewClick(v, (Integer) v.getTag());
            }
        } else if (R.id.fragment_errororallproofread_listview_item_userIcon == v.getId()) {
            // 个人头像
            if (null != pciClickListener) {
                pciClickListener.iconImageViewClick(v, (Integer) v.getTag());
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setOnPraiseOrCommentOrIconClickListener(PraiseOrCommentOrIconClickListener clickListener) {
        this.pciClickListener = clickListener;
    }

    /**
     * 为了优化viewHolder中的控件在显示的时候会产生冲突现象
     */
    public static class ViewHolder {
        private RoundImageView userIcon;
        private TextView userName, commentContext, timeText, praise, comment;

        /**
         * Looks up each row view once and makes the avatar round with a border radius of 90.
         */
        public ViewHolder(View convertView) {
            userIcon = (RoundImageView) convertView.findViewById(R.id.fragment_errororallproofread_listview_item_userIcon);
            userIcon.setType(RoundImageView.TYPE_ROUND);
            userIcon.setBorderRadius(90);
            userName = (TextView) convertView.findViewById(R.id.fragment_errororallproofread_listview_item_userName);
            commentContext = (TextView) convertView.findViewById(R.id.fragment_errororallproofread_listview_item_commentContext);
            timeText = (TextView) convertView.findViewById(R.id.fragment_errororallproofread_listview_item_time);
            praise = (TextView) convertView.findViewById(R.id.fragment_errororallproofread_listview_item_praise);
            comment = (TextView) convertView.findViewById(R.id.fragment_errororallproofread_listview_item_comment);
        }
    }

    /**
     * Each callback receives the clicked view and the position of its row in the list.
     */
    public interface PraiseOrCommentOrIconClickListener {
        public void praiseTextViewClick(View v, int position);

        public void commentTextViewClick(View v, int position);

        public void iconImageViewClick(View v, int position);
    }
}
