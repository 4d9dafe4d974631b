/*
 * Fills the rows of the friend list used to pick someone to send a PK question. Each row shows the
 * friend's avatar, name, sex icon, last listed school, a grade icon and an integral progress bar.
 * getView recycles rows through a ViewHolder kept in the row tag, then reads every shown value
 * from the FriendPKBean at that position. The accept control is tagged with that bean. On click it
 * hands the view to the OnPKbtnListener registered through setOnPKbtnListener, which is looked up
 * at click time rather than when the row was built.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.FriendPKBean;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.utils.AnimateDownloadImageDisplayListener;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;

import java.util.List;

public class SelectFriendSendPKQuestionListViewAdapter extends BaseAdapter{

	private List<FriendPKBean> list;
	private LayoutInflater inflater;
	private Context context;
	
	public SelectFriendSendPKQuestionListViewAdapter(List<FriendPKBean> list,Context context){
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
		
		ViewHolder holder;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.selectfriendsendpkquestion_activity_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + list.get(position).getFavicon().trim(), holder.userIcon, ArtApplication.optionsAllCacheInMemoryAndDisc, new AnimateDownloadImageDisplayListener());
		holder.name.setText(list.get(position).getNickName().trim());
		holder.sexIcon.setImageResource(getSexIconId(list.get(position).getSex().trim()));
		// Shows the last comma-separated part of the trimmed school, so "A,B" gives "B". The
		// fallback text appears only when split returns no parts, as for "," or ",,", because
		// trailing empty strings are dropped. An empty school gives one empty part and shows a
		// blank.
		holder.school.setText(list.get(position).getSchool().trim().split(",").length > 0?list.get(position).getSchool().trim().split(",")[list.get(position).getSchool().trim().split(",").length -1] : "学校未知");
		
		// The max is set before the progress because ProgressBar clamps progress to its current
		// max, which on a recycled row still holds the previous row's value. Both integral fields
		// must be plain integers or parseInt throws. With integral "30" and endIntegral "100", the
		// bar fills 30 of 100 and the label reads "30 / 100".
		holder.progressBar.setMax(Integer.parseInt(list.get(position).getEndIntegral().trim()));
		holder.progressBar.setProgress(Integer.parseInt(list.get(position).getIntegral().trim()));
		
		holder.xzTypeIcon.setImageResource(getSelectGradeTypeIconId(list.get(position).getIntegralName().trim()));
		holder.integral.setText(list.get(position).getIntegral().trim() + " / " + list.get(position).getEndIntegral());
		holder.acceptBtn.setTag(list.get(position));
		
		// A fresh listener is made on every bind and checks onPKbtnListener only when tapped, so a
		// listener registered after the rows are drawn still takes effect.
		holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(onPKbtnListener != null){
					onPKbtnListener.onClickPKBtn(view);
				}
			}
		});
			
		return convertView;
	}

	private class ViewHolder{
		
		private RoundImageView userIcon;
		private ImageView sexIcon;
		private ImageView xzTypeIcon;
		private TextView name;
		private TextView school;
		private ProgressBar progressBar;
		private TextView integral;
		private TextView acceptBtn;
		
		public ViewHolder(View view){
			userIcon = (RoundImageView) view.findViewById(R.id.selectfriendpkquestion_listView_userIcon);
			userIcon.setType(RoundImageView.TYPE_ROUND);
			userIcon.setBorderRadius(90);
			sexIcon = (ImageView) view.findViewById(R.id.selectfriendpkquestion_listView_sexIcon);
			xzTypeIcon = (ImageView) view.findViewById(R.id.selectfriendpkquestion_listView_xzTypeIcon_);
			name = (TextView) view.findViewById(R.id.selectfriendpkquestion_listView_name);
			school = (TextView) view.findViewById(R.id.selectfriendpkquestion_listView_school);
			integral = (TextView) view.findViewById(R.id.selectfriendpkquestion_listView_Integral);
			acceptBtn = (TextView) view.findViewById(R.id.selectfriendpkquestion_listView_accetpBtn);
			progressBar = (ProgressBar) view.findViewById(R.id.selectfriendpkquestion_listView_progressBar);
		}
	}
	
	private int getSexIconId(String sexTag){
		int sexIconId;
		
		if("0".equals(sexTag)){
			sexIconId = R.drawable.personal_icon_woman;
		}else{
			sexIconId = R.drawable.personal_icon_man;
		}
		
		return sexIconId;
	}
	
	public int getSelectGradeTypeIconId(String gradeName){
		
		int iconId;
		
	    // Maps six grade names to their icons; any other name, including an empty one, gets the
	    // same icon as "学渣".
	    if("学渣".equals(gradeName)){
	    	iconId = R.drawable.study_type_xzha;
	    }else if("学童".equals(gradeName)){
	    	iconId = R.drawable.study_type_xtong;
	    }else if("学徒".equals(gradeName)){
	    	iconId = R.drawable.study_type_xtu;
	    }else if("学长".equals(gradeName)){
	    	iconId = R.drawable.study_type_xzhang;
	    }else if("学魔".equals(gradeName)){
	    	iconId = R.drawable.study_type_xm;
	    }else if("学霸".equals(gradeName)){
	    	iconId = R.drawable.study_type_xb;
	    }else{
	    	iconId = R.drawable.study_type_xzha;
	    }
	    
		return iconId;
	}

	public interface OnPKbtnListener{
		void onClickPKBtn(View view);
	}
	
	private OnPKbtnListener onPKbtnListener;
	
	public void setOnPKbtnListener(OnPKbtnListener onPKbtnListener){
		this.onPKbtnListener = onPKbtnListener;
	}
	
}
