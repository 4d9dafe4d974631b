/*
 * Shows a titled dialog whose ListView is backed by the names list, which the ArrayAdapter reads
 * directly. initListViewData is the only place that fills that list, and until it is called the
 * loading panel stays up. Click, long click and cancel each call the optional listener first; the
 * click callbacks also pass the row position and its CityName.
 */
package com.mivotia.arthundred.customView.ListViewDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.SpinnerBean;
import com.mivotia.arthundred.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick-one list dialog. It opens on a loading panel; initListViewData fills the list with the
 * rows' CityName. A tap reports (position, CityName) and closes; cancel reports onCancel and closes.
 */
public class PickDialog extends Dialog {

	private PickDialogListener listener;
	private View loadingView;
	private ListView listView;
	/**
	 * Shared with the adapter, so it must be changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public PickDialog(Context context, String title, PickDialogListener listener) {
		super(context, R.style.blend_theme_dialog);
		this.listener = listener;
		setContentView(R.layout.blend_dialog_preview_layout);
		((TextView) findViewById(R.id.blend_dialog_title)).setText(title);
		loadingView = findViewById(R.id.blend_dialog_preview);
		listView = (ListView) findViewById(R.id.blend_dialog_nextview);
		adapter = new ArrayAdapter<String>(context, R.layout.blend_dialog_list_item,
				R.id.blend_dialog_list_item_textview, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (PickDialog.this.listener != null) {
					PickDialog.this.listener.onListItemClick(position, names.get(position));
				}
				dismiss();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (PickDialog.this.listener != null) {
					PickDialog.this.listener.onListItemLongClick(position, names.get(position));
				}
				// Returning true consumes the long press, so the tap handler does not also fire
				// and the dialog stays open.
				return true;
			}
		});
		findViewById(R.id.blend_dialog_cancle_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PickDialog.this.listener != null) {
					PickDialog.this.listener.onCancel();
				}
				dismiss();
			}
		});
	}

	public void initListViewData(List<SpinnerBean> list) {
		// Clearing first means a second call replaces the rows instead of appending to them. An
		// empty list still hides the loading panel and shows an empty list.
		names.clear();
		for (SpinnerBean bean : list) {
			names.add(bean.getCityName());
		}
		adapter.notifyDataSetChanged();
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
}
