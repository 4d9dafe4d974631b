/*
 * Binds PKMessageBean entries to ListView rows showing a user's avatar, nickname, sex icon,
 * school, points progress, grade icon and two project types, plus an accept button per row. Rows
 * are recycled through a private ViewHolder kept in each view's tag. The accept button carries its
 * row's bean as its tag and forwards taps to an OnCommentListener that the host registers with
 * setOnCommentListener, while tapping the avatar opens UserPersonageActivity for that user. Grade
 * and sex strings from the bean are turned into drawable resources by two lookup helpers.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.PKMessageBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.UserPersonageActivity;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

public class PKBattlegroundListViewAdapter extends BaseAdapter {
    /**
     * Source rows; getView trims each bean field it reads, so those fields must be non-null or
     * binding throws NullPointerException.
     */
    private List<PKMessageBean> list;
    private Context context;
    /**
     * Optional receiver of accept-button taps; while it is null, taps do nothing.
     */
    private OnCommentListener onCommentListener;
    /**
     * Created once from the context and reused for every newly inflated row.
     */
    private LayoutInflater inflater;

    public PKBattlegroundListViewAdapter(List<PKMessageBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder = null;
        // A new row is inflated and tagged only when the ListView has none to recycle; otherwise
        // the ViewHolder stored on the recycled view is taken back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_pkbattleground_listview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //加载网络图片
        ArtApplication.imageLoader.displayImage(
                AppConstant.pictureBaseUrl + list.get(position).getFavicon().trim(),
                viewHolder.userIcon,
                ArtApplication.optionsAllCacheInMemoryAndDisc);
        viewHolder.name.setText(list.get(position).getNickName().trim());
        viewHolder.sexIcon.setImageResource(getSexIconId(list.get(position).getSex().trim()));
        // Shows the last comma-separated part of the school, e.g. "A,B,C" shows "C"; an empty
        // string still splits into one empty part and shows blank, and only a string made of
        // commas, such as ",,", splits into no parts and shows the fallback text.
        viewHolder.school.setText(list.get(position).getSchool().trim().split(",").length > 0
                ? list.get(position).getSchool().trim().split(",")[list.get(position).getSchool().trim().split(",").length - 1]
                : "学校未知");
        // The bar's maximum is the end points and its progress the current points, both parsed as
        // int, so a non-numeric value throws NumberFormatException. Max is set first so a recycled
        // bar with a smaller old max does not clamp the new progress; e.g. "40" and "100" give a
        // bar 40 percent full and the text "40 / 100".
        viewHolder.progressBar.setMax(Integer.parseInt(list.get(position).getEndIntegral().trim()));
        viewHolder.progressBar.setProgress(Integer.parseInt(list.get(position).getIntegral().trim()));
        //获取等级Icon
        viewHolder.xzTypeIcon.setImageResource(getSelectGradeTypeIconId(list.get(position).getIntegralName().trim()));
        viewHolder.projectA.setText(list.get(position).getProjectTypeA().trim());
        viewHolder.projectB.setText(list.get(position).getProjectTypeB().trim());
        //积分进度
        viewHolder.integral.setText(list.get(position).getIntegral().trim() + " / " + list.get(position).getEndIntegral());
        // The bean is stored on the button because the listener receives only the clicked view and
        // can get the row's data back with view.getTag().
        viewHolder.acceptBtn.setTag(list.get(position));
        viewHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCommentListener != null) {
                    onCommentListener.onClickAcceptBtn(view);
                }
            }
        });
        // Rebound on each call so a recycled row opens the profile of its current user, titled
        // with the trimmed nickname plus 的成就, with the achieve flag false and the trimmed user ID.
        viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserPersonageActivity.class);
                intent.putExtra(YMFUserHelper.TITLE_NAME, list.get(position).getNickName().trim() + " 的成就");
                intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
                intent.putExtra(YMFUserHelper.LOOK_USER_ID, list.get(position).getUserID().trim());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, found once per inflated row; the avatar is made round with a border
     * radius of 90.
     */
    private class ViewHolder {
        private RoundImageView userIcon;
        private ImageView sexIcon, xzTypeIcon;
        private TextView name, school, projectA, projectB, integral, acceptBtn;
        private ProgressBar progressBar;

        public ViewHolder(View view) {
            userIcon = (RoundImageView) view.findViewById(R.id.pk_activity_listView_userIcon);
            userIcon.setType(RoundImageView.TYPE_ROUND);
            userIcon.setBorderRadius(90);
            sexIcon = (ImageView) view.findViewById(R.id.pk_activity_listView_sexIcon);
            xzTypeIcon = (ImageView) view.findViewById(R.id.pk_activity_listView_xzTypeIcon_);
            name = (TextView) view.findViewById(R.id.pk_activity_listView_name);
            school = (TextView) view.findViewById(R.id.pk_activity_listView_school);
            projectA = (TextView) view.findViewById(R.id.pk_activity_listView_projectTypeA);
            projectB = (TextView) view.findViewById(R.id.pk_activity_listView_projectTypeB);
            integral = (TextView) view.findViewById(R.id.pk_activity_listView_Integral);
            acceptBtn = (TextView) view.findViewById(R.id.pk_activity_listView_accetpBtn);
            progressBar = (ProgressBar) view.findViewById(R.id.pk_activity_listView_progressBar);
        }
    }

    /**
     * 获得学习等级图标
     */
    public int getSelectGradeTypeIconId(String gradeName) {
        // Compares the name against six fixed grade names, each with its own drawable; any other
        // value, null included since equals is called on the literal, falls back to the same
        // drawable as 学渣.
        int gradeTypeId;
        if ("学渣".equals(gradeName)) {
            gradeTypeId = R.drawable.study_type_xzha;
        } else if ("学童".equals(gradeName)) {
            gradeTypeId = R.drawable.study_type_xtong;
        } else if ("学徒".equals(gradeName)) {
            gradeTypeId = R.drawable.study_type_xtu;
        } else if ("学长".equals(gradeName)) {
            gradeTypeId = R.drawable.study_type_xzhang;
        } else if ("学魔".equals(gradeName)) {
            gradeTypeId = R.drawable.study_type_xm;
        } else if ("学霸".equals(gradeName)) {
            gradeTypeId = R.drawable.study_type_xb;
        } else {
            gradeTypeId = R.drawable.study_type_xzha;
        }
        return gradeTypeId;
    }

    /**
     * 获得性别默认图标
     */
    private int getSexIconId(String sexTag) {
        // Only the tag "0" picks the woman icon; any other tag, null included, gives the man icon.
        return "0".equals(sexTag) ? R.drawable.personal_icon_woman : R.drawable.personal_icon_man;
    }

    /**
     * 设置OnCommentListener接口对象
     */
    public void setOnCommentListener(OnCommentListener onCommentListener) {
        // Replaces any earlier listener; passing null turns accept taps off again.
        this.onCommentListener = onCommentListener;
    }

    /**
     * Implemented by the host to handle accept taps; the view passed is the accept button, whose
     * tag holds that row's PKMessageBean.
     */
    public interface OnCommentListener {
        void onClickAcceptBtn(View view);
    }
}
