/*
 * Lists the current user's system broadcast messages, read from the local database, reusing the
 * friend-request row adapter, whose agree and refuse callbacks do nothing here. Tapping a PK
 * result opens NewsDetailsActivity for that message's PId, marking the message in the database
 * first, and onRestart reloads the list so the change shows on return.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.NewFriendAddRequestListViewAdapter;
import com.mivotia.arthundred.utils.db.DbHelper;
import com.zhoubing.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowSystemSendPKResultActivity extends BaseFragmentActivity implements
		View.OnClickListener, NewFriendAddRequestListViewAdapter.OnIsAgreeAddFriend {

	private ListView listView;
	private TextView titleName;
	private Button backBtn;
	private List<DbMessageEntity>list;
	private NewFriendAddRequestListViewAdapter adapter;
	private DbHelper dbHelper;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.showsystemsendresult);
		initView();
		showData();
	}
	
	private void initView(){
		dbHelper=DbHelper.getInstance(this);
		backBtn=(Button)findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName=(TextView)findViewById(R.id.art_base_title_nameText);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
		listView=(ListView)findViewById(R.id.showSystemSendResult_activity_listview);
		list=new ArrayList<DbMessageEntity>();
		adapter=new NewFriendAddRequestListViewAdapter(this,list);
		adapter.setOnIsAgreeAddFriend(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Refills the same list instance the adapter was built with; the adapter is only notified, so
	 * this list must be changed in place, never replaced.
	 */
	private void showData(){
		list.clear();
		list.addAll(dbHelper.getSysteyBroadcastList(YMFUserHelper.getYmfUser().getID()));
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		if(v==backBtn){
			finish();
		}

	}

	@Override
	public void agree(View view) {
		
	}

	@Override
	public void unAgree(View view) {
		
	}
	@Override
	public void pkResult(View view) {
		// The row view carries its DbMessageEntity as tag. Only status "0" with a PId other than
		// "0" opens details, and a friendUserStatus of "0" is changed to "3" and saved before the
		// new screen starts.
		DbMessageEntity dbEntity=(DbMessageEntity)view.getTag();
		if("0".equals(dbEntity.getStatus()) && !"0".equals(dbEntity.getPId().trim())){
			final Intent intent=new Intent(ShowSystemSendPKResultActivity.this,NewsDetailsActivity.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, "系统消息");
			intent.putExtra(YMFUserHelper.HEAD_LINES_ID, dbEntity.getPId().trim());
			intent.putExtra(YMFUserHelper.STATUS, "");
			if(dbEntity.getFriendUserStatus().trim().equals("0")){
				dbEntity.setFriendUserStatus("3");
				dbHelper.update(dbEntity);
			}
			startActivity(intent);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		showData();
	}

}
