/*
 * Binds a list of ExamExerciseBean to rows and reuses inflated rows through a ViewHolder stored as
 * the view's tag. The position passed to the listener indexes the same list the caller gave the
 * constructor, so the caller looks up the bean there. The listener field is read when a tap
 * happens, not when the row is bound, so setting or replacing it later still takes effect.
 */
package com.mivotia.arthundred.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.ExamExerciseBean;
import com.mivotia.arthundred.R;

import java.util.List;

/**
 * Past exam paper rows: title, difficulty and a "hot" tag. A tap on the row or its pen icon calls
 * OnExamClickListener.onItemClick(position).
 */
public class ExamExerciseAdapter extends BaseAdapter {

	public interface OnExamClickListener {
		void onItemClick(int position);
	}

	private List<ExamExerciseBean> list;
	private LayoutInflater inflater;
	private OnExamClickListener listener;

	public ExamExerciseAdapter(List<ExamExerciseBean> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnExamClickListener(OnExamClickListener listener) {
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.examexercise_fragment_listview_item, parent, false);
			holder = new ViewHolder();
			holder.headline = (TextView) convertView.findViewById(R.id.examExercise_fragment_listView_item_headline);
			holder.difficulty = (TextView) convertView.findViewById(R.id.examExercise_fragment_listView_item_difficulty);
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.examExercise_fragment_listView_item_hotIcon);
			holder.bi = convertView.findViewById(R.id.examExercise_fragment_listView_item_bi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExamExerciseBean bean = list.get(position);
		holder.headline.setText(bean.getTitle());
		// A null difficulty shows just the label rather than the text "null".
		holder.difficulty.setText("难度：" + (bean.getDifficulty() == null ? "" : bean.getDifficulty()));
		// Only the exact string "1" shows the hot icon. Null or any other value hides it.
		holder.hotIcon.setVisibility("1".equals(bean.getISHot()) ? View.VISIBLE : View.GONE);
		// A new click listener is made on every bind, so a recycled row reports its current
		// position and not the one it was first built for.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		};
		holder.bi.setOnClickListener(click);
		convertView.setOnClickListener(click);
		return convertView;
	}

	private static class ViewHolder {
		TextView headline;
		TextView difficulty;
		ImageView hotIcon;
		View bi;
	}
}
