/*
 * Shows the current user's system messages, read from the local database, in a pull-to-refresh
 * list, and opens a detail screen chosen by message type when an entry is tapped. onCreateView
 * wires the list, registers with the default EventBus and loads the messages through
 * getLocalitySearchData. That method replaces dbMessageEntities in place and notifies the adapter.
 * A pull refresh and a true Boolean event reload the messages the same way.
 */
package com.mivotia.arthundred.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.FriendRequestPKActivity;
import com.mivotia.arthundred.activitys.NewFriendAddRequestActivity;
import com.mivotia.arthundred.activitys.ShowSystemSendPKResultActivity;
import com.mivotia.arthundred.adapters.NewMessageListViewAdapter;
import com.mivotia.arthundred.customView.XListView.XListView;
import com.mivotia.arthundred.utils.db.DbHelper;
import com.zhoubing.activity.BaseFragment;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemMessageFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView xListView;
    private static String ARG = "tag";
    private DbHelper msgDbHelper;

    private List<DbMessageEntity> dbMessageEntities;
    private NewMessageListViewAdapter msgAdapter;
    private EventBus eventBus;
    /**
     * Formats the time shown as the last refresh.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_goodfriend_fragment_message, container, false);
        xListView = (XListView) view.findViewById(R.id.goodfriend_activity_fragment_message_listview);
        // Pull-down refresh is on and load-more is off, so only onRefresh reloads data from the
        // list.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);

        eventBus = EventBus.getDefault();
        // Registered here and unregistered in onDestroyView, so a view made again registers again.
        eventBus.register(this);

        msgDbHelper = DbHelper.getInstance(getActivity());
        dbMessageEntities = new ArrayList<>();
        // Later loads change dbMessageEntities in place and then notify this adapter.
        msgAdapter = new NewMessageListViewAdapter(getActivity(), dbMessageEntities);
        xListView.setAdapter(msgAdapter);
        getLocalitySearchData(msgAdapter);
        return view;
    }

    public static SystemMessageFragment getInstance(String tag) {
        SystemMessageFragment detailsFragment = new SystemMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG, tag);
        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    private void getLocalitySearchData(NewMessageListViewAdapter adapter) {
        List<DbMessageEntity> searchList = msgDbHelper.getSystemMessage(getActivity(), YMFUserHelper.getYmfUser().getID());

        // A null or empty result keeps the entries already shown rather than clearing them.
        if (searchList != null && searchList.size() > 0) {
            dbMessageEntities.clear();
            dbMessageEntities.addAll(searchList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        getLocalitySearchData(msgAdapter);
        xListView.stopRefresh();
        xListView.setRefreshTime(sf.format(new Date()));
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is shifted down by one before indexing, so position 1 reads entry 0.
        // Status "0" with friend ID "0" opens the system PK result screen, "1" opens the
        // friend-request screen and "2" opens the PK-result screen. Any other case, including
        // status "0" with a different friend ID, does nothing. Only the status is trimmed before
        // comparing.
        if (dbMessageEntities.get(position - 1).getStatus().trim().equals("0") && dbMessageEntities.get(position - 1).getFriendUserID().equals("0")) {
            Intent intent = new Intent(getActivity(), ShowSystemSendPKResultActivity.class);
            intent.putExtra(YMFUserHelper.TITLE_NAME, "系统消息");
            startActivity(intent);
        } else if (dbMessageEntities.get(position - 1).getStatus().trim().equals("1")) {
            Intent intent = new Intent(getActivity(), NewFriendAddRequestActivity.class);
            intent.putExtra(YMFUserHelper.TITLE_NAME, "交友消息");
            startActivity(intent);
        } else if (dbMessageEntities.get(position - 1).getStatus().trim().equals("2")) {
            Intent intent = new Intent(getActivity(), FriendRequestPKActivity.class);
            intent.putExtra(YMFUserHelper.TITLE_NAME, "PK赛果");
            startActivity(intent);
        }
    }

    /**
     * EventBus calls this for every posted Boolean while the view is registered. Only true reloads
     * the list.
     */
    public void onEvent(Boolean isNewMessage) {
        if (isNewMessage)
            getLocalitySearchData(msgAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current entries without reading the database again.
        msgAdapter.notifyDataSetChanged();
    }
}
