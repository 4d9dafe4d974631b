/*
 * Lists the signed-in user's chat messages read from the local database, and reloads them on
 * pull-to-refresh or whenever a true Boolean is posted on the default EventBus. onCreateView sets
 * up the list, registers for events and fills dbMessageEntities, the list object given to the
 * adapter. getLocalitySearchData refills that list in place and notifies the adapter. Tapping a
 * row rewrites stored status values for that friend and may open FriendChatActivity.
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
import com.mivotia.arthundred.activitys.FriendChatActivity;
import com.mivotia.arthundred.adapters.NewMessageListViewAdapter;
import com.mivotia.arthundred.customView.XListView.XListView;
import com.mivotia.arthundred.utils.db.DbHelper;
import com.zhoubing.activity.BaseFragment;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageFragment extends BaseFragment implements XListView.IXListViewListener ,AdapterView.OnItemClickListener{
    private static  String ARG = "tag";
    private XListView xListView;
    private DbHelper msgDbHelper;
    private List<DbMessageEntity> dbMessageEntities;
    private NewMessageListViewAdapter msgAdapter;
    /**
     * Pattern for the last-refresh label set after each pull-to-refresh.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private EventBus eventBus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_goodfriend_fragment_message, container, false);
        xListView = (XListView) view.findViewById(R.id.goodfriend_activity_fragment_message_listview);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is used; load-more stays off, and onLoadMore is empty to match.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        eventBus = EventBus.getDefault();
        // Paired with unregister in onDestroyView, so a view made again registers again. Without
        // it, events would keep reaching a destroyed fragment.
        eventBus.register(this);
        msgDbHelper = DbHelper.getInstance(getActivity());
        dbMessageEntities = new ArrayList<DbMessageEntity>();
        msgAdapter = new NewMessageListViewAdapter(getActivity(), dbMessageEntities);
        xListView.setAdapter(msgAdapter);
        getLocalitySearchData(msgAdapter);
        return view;
    }

    public static MessageFragment getInstance(String tag) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG, tag);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Refills with clear then addAll, so the list object passed to the adapter's constructor stays
     * the same one.
     */
    private void getLocalitySearchData(NewMessageListViewAdapter adapter){
       List<DbMessageEntity> searchList = msgDbHelper.getFriendChatMessage(getActivity(), YMFUserHelper.getYmfUser().getID());
        // Only a non-empty result replaces the rows; a null or empty result leaves the previous
        // rows on screen.
        if(searchList!=null && searchList.size()>0){
            dbMessageEntities.clear();
            dbMessageEntities.addAll(searchList);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onRefresh() {
        getLocalitySearchData(msgAdapter);
        // The reload runs synchronously, so the refresh header is stopped right after it.
        xListView.stopRefresh();
        xListView.setRefreshTime(sf.format(new Date()));
    }
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted down by one before indexing dbMessageEntities, so position
        // 0 never maps to an entity.
        DbMessageEntity entity= dbMessageEntities.get(position-1);
        String friendUserId =entity.getFriendUserID();
        String status =entity.getStatus();
        // Every stored message for this friend and status whose friendUserStatus is "0" is set to
        // "3" and written back, and this happens before any navigation.
        List<DbMessageEntity> dbTemp = msgDbHelper.findAllFriend(friendUserId,status);
        for(int i =0;i<dbTemp.size();i++){
            if(dbTemp.get(i).getFriendUserStatus().equals("0")){
                DbMessageEntity  entity1 =dbTemp.get(i);
                entity1.setFriendUserStatus("3");
                msgDbHelper.update(entity1);
            }
        }
        // The chat screen opens only when the tapped row's trimmed status is "0". Other rows still
        // get the update above but do not open a chat.
        if(dbMessageEntities.get(position-1).getStatus().trim().equals("0")){
            Intent intent = new Intent(getActivity(),FriendChatActivity.class);
            intent.putExtra(YMFUserHelper.TITLE_NAME,dbMessageEntities.get(position-1).getNickName().trim());
            intent.putExtra(YMFUserHelper.FRIEND_ID,dbMessageEntities.get(position-1).getFriendUserID().trim());
            startActivity(intent);
        }
    }
    /**
     * EventBus delivers posted Boolean events to this method by its onEvent name; true triggers a
     * reload and false is ignored.
     */
    public void onEvent(Boolean isNewMessage){
        if(isNewMessage){
            getLocalitySearchData(msgAdapter);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return to the screen without re-reading the database.
        msgAdapter.notifyDataSetChanged();
    }
}
