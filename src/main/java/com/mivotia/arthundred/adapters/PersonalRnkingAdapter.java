/*
 * Builds a ranking list of at most 50 PersonalRankingBean entries using two row layouts: positions
 * 0 to 2 get a layout with a medal image, and each later position a layout that shows its rank as
 * text. getViewTypeCount and getItemViewType tell the ListView about the two types, so a recycled
 * convertView handed back has the layout and ViewHolder class of the position being bound. Each
 * getView call first creates or fetches the matching holder, then fills it from the bean in a
 * second switch on the same type. Medal, grade and sex icons come from three lookup helpers, and
 * tapping a row's select text opens UserPersonageActivity for that user.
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

import com.mivotia.arthundred.JavaBean.PersonalRankingBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.UserPersonageActivity;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

public class PersonalRnkingAdapter extends BaseAdapter {
    private List<PersonalRankingBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The two view type ids; the array length is the type count, and the ids are the 0 and 1 that
     * the switches in getView test.
     */
    private int[] viewType = new int[]{0, 1};

    public PersonalRnkingAdapter(List<PersonalRankingBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return viewType.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 use the medal layout and all later ones the text layout; e.g.
        // position 3 is type 1 and shows the rank 4 as text.
        if (position < 3) {
            return viewType[0];
        } else {
            return viewType[1];
        }
    }

    @Override
    public int getCount() {
        // Caps the rows at 50: a list of 80 beans shows 50, one of 12 shows 12, and an empty list
        // shows none.
        return list.size() <= 50 ? list.size() : 50;
    }

    /**
     * No item object or id is exposed; rows read their bean from list by position.
     */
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
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        // On inflation the layout and holder class follow the position's type, and the holder is
        // stored as the view's tag for later reuse.
        if (convertView == null) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.personalranking_activity_listview_item, null);
                    viewHolder1 = new ViewHolder1(convertView);
                    convertView.setTag(viewHolder1);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.personalranking_activity_listview_item_too, null);
                    viewHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                    break;
            }
        } else {
            // A recycled view comes from a row of the same type, so the tag cast matches; only the
            // holder for this type is set and the other stays null.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 1:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        //加载上值 ----------------------------------------------------------------------------------
        int type = getItemViewType(position);
        // This switch fills whichever holder the first switch set, so both switches must keep the
        // same cases or the unset holder would be used.
        switch (type) {
            case 0:
                // Medal drawable for positions 0 to 2, the only positions that reach this case.
                viewHolder1.rankingImage.setImageResource(getRankingIcon(position));
                //获得等级Icon
                viewHolder1.xzTypeIcon.setImageResource(getSelectGradeTypeIconId(list.get(position).getIntegralName().trim()));
                viewHolder1.sexIcon.setImageResource(getSexIconId(list.get(position).getSex().trim()));
                viewHolder1.name.setText(list.get(position).getNickName().trim());
                // Shows the last comma-separated part of the school, e.g. "A,B,C" shows "C"; an
                // empty string still yields one empty part and shows blank, and only a string of
                // commas such as ",," yields no parts and the fallback text.
                viewHolder1.school.setText(list.get(position).getSchool().trim().split(",").length > 0
                        ? list.get(position).getSchool().trim().split(",")[list.get(position).getSchool().trim().split(",").length - 1]
                        : "学校未知");
                // Max is set before progress so a recycled bar with a smaller old max does not
                // clamp the new value; Integer.valueOf throws NumberFormatException on non-numeric
                // text, and e.g. "40" of "100" fills 40 percent of the bar and the text reads "40
                // / 100".
                viewHolder1.progressBar.setMax(Integer.valueOf(list.get(position).getEndIntegral().trim()));
                viewHolder1.progressBar.setProgress(Integer.valueOf(list.get(position).getIntegral().trim()));
                viewHolder1.Integral.setText(list.get(position).getIntegral().trim() + " / " + list.get(position).getEndIntegral().trim());
                viewHolder1.number.setText(list.get(position).getNumber().trim());
                //加载网络图片
                ArtApplication.imageLoader.displayImage(
                        AppConstant.pictureBaseUrl + list.get(position).getFavicon().trim(),
                        viewHolder1.userIcon,
                        ArtApplication.optionsAllCacheInMemoryAndDisc);
                // The select text, not the avatar, opens the user's profile; it is rebound on each
                // call so a recycled row points at the bean now at this position.
                viewHolder1.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserPersonageActivity.class);
                        intent.putExtra(YMFUserHelper.TITLE_NAME, list.get(position).getNickName().trim() + " 的成就");
                        intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
                        intent.putExtra(YMFUserHelper.LOOK_USER_ID, list.get(position).getUserID().trim());
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                // Rank text is the one-based position, so position 3 shows 4 and position 49, the
                // last row the cap allows, shows 50.
                viewHolder2.rankingText.setText(String.valueOf(position + 1));
                viewHolder2.xzTypeIcon.setImageResource(getSelectGradeTypeIconId(list.get(position).getIntegralName().trim()));
                viewHolder2.sexIcon.setImageResource(getSexIconId(list.get(position).getSex().trim()));
                viewHolder2.name.setText(list.get(position).getNickName().trim());
                // Same school rule as the medal rows: the last comma-separated part, or the
                // fallback text when the split yields no parts.
                viewHolder2.school.setText(list.get(position).getSchool().trim().split(",").length > 0
                        ? list.get(position).getSchool().trim().split(",")[list.get(position).getSchool().trim().split(",").length - 1]
                        : "学校未知");
                viewHolder2.progressBar.setMax(Integer.valueOf(list.get(position).getEndIntegral().trim()));
                viewHolder2.progressBar.setProgress(Integer.valueOf(list.get(position).getIntegral().trim()));
                viewHolder2.Integral.setText(list.get(position).getIntegral().trim() + " / " + list.get(position).getEndIntegral().trim());
                viewHolder2.number.setText(list.get(position).getNumber().trim());
                //加载网络图片
                ArtApplication.imageLoader.displayImage(
                        AppConstant.pictureBaseUrl + list.get(position).getFavicon().trim(),
                        viewHolder2.userIcon,
                        ArtApplication.optionsAllCacheInMemoryAndDisc);
                // Rebound on each call for the same reason as in the medal rows, with the same
                // title, flag and trimmed user ID extras.
                viewHolder2.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserPersonageActivity.class);
                        intent.putExtra(YMFUserHelper.TITLE_NAME, list.get(position).getNickName().trim() + " 的成就");
                        intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
                        intent.putExtra(YMFUserHelper.LOOK_USER_ID, list.get(position).getUserID().trim());
                        context.startActivity(intent);
                    }
                });
                break;
        }
        //结束值得加载 ---------------------------------------------------------------------------------
        return convertView;
    }

    /**
     * Views of a medal row, found once per inflation; only this holder has the medal image, and
     * its avatar is made round with a border radius of 90.
     */
    private static class ViewHolder1 {
        private ImageView rankingImage, sexIcon, xzTypeIcon;
        private TextView name, school, Integral, number, select;
        private ProgressBar progressBar;
        private RoundImageView userIcon;

        public ViewHolder1(View convertView) {
            rankingImage = (ImageView) convertView.findViewById(R.id.personalranking_activity_rankingImage);
            sexIcon = (ImageView) convertView.findViewById(R.id.personalranking_activity_sexIcon);
            xzTypeIcon = (ImageView) convertView.findViewById(R.id.personalranking_activity_xzTypeIcon_);
            name = (TextView) convertView.findViewById(R.id.personalranking_activity_name);
            school = (TextView) convertView.findViewById(R.id.personalranking_activity_school);
            Integral = (TextView) convertView.findViewById(R.id.personalranking_activity_Integral);
            number = (TextView) convertView.findViewById(R.id.personalranking_activity_number);
            select = (TextView) convertView.findViewById(R.id.personalranking_activity_select);
            progressBar = (ProgressBar) convertView.findViewById(R.id.personalranking_activity_progressBar);
            userIcon = (RoundImageView) convertView.findViewById(R.id.personalranking_activity_rankingUserIcon);
            userIcon.setType(RoundImageView.TYPE_ROUND);
            userIcon.setBorderRadius(90);
        }
    }

    /**
     * Views of a text-rank row, with the rank TextView in place of the medal image and its own set
     * of view ids; the avatar is made round the same way.
     */
    private static class ViewHolder2 {
        private ImageView sexIcon, xzTypeIcon;
        private TextView name, school, Integral, number, select, rankingText;
        private ProgressBar progressBar;
        private RoundImageView userIcon;

        public ViewHolder2(View convertView) {
            rankingText = (TextView) convertView.findViewById(R.id.personalranking_activity_rankingText_too);
            sexIcon = (ImageView) convertView.findViewById(R.id.personalranking_activity_sexIcon_too);
            xzTypeIcon = (ImageView) convertView.findViewById(R.id.personalranking_activity_xzTypeIcon_too);
            name = (TextView) convertView.findViewById(R.id.personalranking_activity_name_too);
            school = (TextView) convertView.findViewById(R.id.personalranking_activity_school_too);
            Integral = (TextView) convertView.findViewById(R.id.personalranking_activity_Integral_too);
            number = (TextView) convertView.findViewById(R.id.personalranking_activity_number_too);
            select = (TextView) convertView.findViewById(R.id.personalranking_activity_select_too);
            progressBar = (ProgressBar) convertView.findViewById(R.id.personalranking_activity_progressBar_too);
            userIcon = (RoundImageView) convertView.findViewById(R.id.personalranking_activity_rankingUserIcon_too);
            userIcon.setType(RoundImageView.TYPE_ROUND);
            userIcon.setBorderRadius(90);
        }
    }

    /**
     * 显示奖牌图片
     */
    public int getRankingIcon(int position) {
        // Positions 0, 1 and 2 map to the three medal drawables; any other position returns the
        // launcher icon, which getView never requests since only the first three positions use the
        // medal layout.
        int rankingId;
        //显示奖牌图片
        switch (position) {
            case 0:
                rankingId = R.drawable.ranking_one;
                break;
            case 1:
                rankingId = R.drawable.ranking_two;
                break;
            case 2:
                rankingId = R.drawable.ranking_three;
                break;
            default:
                rankingId = R.drawable.ic_launcher;
                break;
        }
        return rankingId;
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
}
