/*
 * Shows the signed-in user's friend list, fetched by a POST request and sorted by the letter each
 * nickname converts to, with a side letter bar for jumping and a text box for filtering.
 * onCreateView runs initViews before getFriend, because getFriend uses the loading dialog,
 * comparator and adapter that initViews creates. A successful response is turned into SortModel
 * rows by filledData, stored in sourceDateList, sorted and handed to the adapter. filterData then
 * reads that same list on each keystroke. Tapping a row opens FriendChatActivity with that
 * friend's nickname and ID.
 */
package com.mivotia.arthundred.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.FriendBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.FriendChatActivity;
import com.mivotia.arthundred.customView.SortListView.CharacterParser;
import com.mivotia.arthundred.customView.SortListView.ClearEditText;
import com.mivotia.arthundred.customView.SortListView.PinyinComparator;
import com.mivotia.arthundred.customView.SortListView.SideBar;
import com.mivotia.arthundred.customView.SortListView.SortAdapter;
import com.mivotia.arthundred.customView.SortListView.SortModel;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragment;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Bundle key under which getInstance stores the tag; nothing in this class reads it back.
     */
    private static String ARG = "tag";
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private HttpUtils httpUtils;
    private ListView sortListView;
    private CustomDialog loadingDialog;

    /** 汉字转换成拼音的类 */
    private CharacterParser characterParser;
    /**
     * Full, unfiltered friend rows; replaced on each successful load and used as the base for
     * every filter pass.
     */
    private List<SortModel> sourceDateList;

    /**  根据拼音来排列ListView里面的数据类 */
    private PinyinComparator pinyinComparator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sortlistview_goodfriend, container, false);
        initViews(view);
        // Must come after initViews, which creates the loading dialog, comparator and adapter this
        // request relies on.
        getFriend(AppConstant.showMyFriendUrl, AppConstant.requestParams(getMyFriendFieldMap()));
        return view;
    }
    public static FriendFragment getInstance(String tag) {
        FriendFragment fragment = new FriendFragment();
        Bundle args = new Bundle();
        args.putString(ARG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the loading dialog and sends the POST. On success the dialog closes and one of five
     * outcomes follows. A success code with rows updates the list. A success code with no rows
     * shows the no-friends toast. Any other code shows the server's trimmed message. A null parse
     * shows the server-data toast. Any exception shows the load-failed toast. On a transport
     * failure only the network toast is shown, and the list is left as it was.
     */
    public  void getFriend( String friendUrl,  RequestParams params){
        loadingDialog.showDialog(getActivity(), "加载好友");
        httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, friendUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismissDialog();
                ArtBaseBean<List<FriendBean>> bean = null;
                try {
                    // The TypeToken lets Gson keep the List<FriendBean> element type; malformed
                    // JSON throws here and lands in the catch below.
                    bean = new Gson().fromJson(responseInfo.result,new TypeToken<ArtBaseBean<List<FriendBean>>>(){}.getType());
                    if(bean != null){
                        if (bean.getCode().equals(YMFUserHelper.SUCCESS_TAG)) {
                            // A null or empty result keeps whatever list is already on screen and
                            // only shows the no-friends toast.
                            if (bean.getResult() != null && bean.getResult().size()>0){
                                sourceDateList = filledData(bean.getResult());
                                Collections.sort(sourceDateList,pinyinComparator);
                                adapter.updateListView(sourceDateList);

                            }else{
                                ToastUtils.show(getActivity(),"你目前还没有好友...");
                            }
                        }else{
                            ToastUtils.show(getActivity(),bean.getMessage().trim());
                        }
                    }else{
                        ToastUtils.show(getActivity(),"服务端数据异常");
                    }
                }catch (Exception e){
                    ToastUtils.show(getActivity(),"好友加载失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismissDialog();
                ToastUtils.show(getActivity(),"网络/服务器异常");
            }
        });
    }
    /**
     * The request body holds a single field: the current user's ID under YMFUserHelper.USER_ID.
     */
    private Map<String,String> getMyFriendFieldMap(){
        Map<String,String> infoMap = new HashMap<String,String>();
        infoMap.put(YMFUserHelper.USER_ID,YMFUserHelper.getYmfUser().getID());
        return  infoMap;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),FriendChatActivity.class);
        // Both extras are read through the adapter at the tapped position and trimmed before being
        // passed on.
        intent.putExtra(YMFUserHelper.TITLE_NAME,((SortModel) adapter.getItem(position)).getNickName().trim());
        intent.putExtra(YMFUserHelper.FRIEND_ID,((SortModel) adapter.getItem(position)).getFriendUserID().trim());
        startActivity(intent);

    }


    private void initViews(View view) {
        sortListView =(ListView) view.findViewById(R.id.goodfriend_fragment_country_lvcountry);
        sideBar = (SideBar) view.findViewById(R.id.goodfriend_fragment_sidrbar);
        dialog = (TextView) view.findViewById(R.id.goodfriend_fragment_dialog);
        // The side bar shows the currently touched letter in this TextView.
        sideBar.setTextView(dialog);
        mClearEditText = (ClearEditText) view.findViewById(R.id.goodfriend_fragment_filter_edit);
        loadingDialog = CustomDialog.getCustomInstance();
        sourceDateList =new ArrayList<SortModel>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        Collections.sort(sourceDateList,pinyinComparator);
        adapter = new SortAdapter(getActivity(), sourceDateList);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(this);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A value of -1 means no row has that letter, so the list is not scrolled.
                if(position != -1){
                    sortListView.setSelection(position);
                }

            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including deleting back to empty, which restores the
                // full list.
                filterData(s.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }
    /**
     * Copies each FriendBean into a SortModel (trimming every field except the nickname) and
     * assigns its index letter. The first character of the string CharacterParser returns for the
     * nickname is upper-cased. If it is A–Z it becomes the letter, otherwise "#". For example, a
     * converted string starting with "m" gets "M", and one starting with "3" gets "#".
     */
    private List<SortModel> filledData(List<FriendBean> date){
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for(int i=0; i<date.size(); i++){
            SortModel sortModel = new SortModel();
            sortModel.setNickName(date.get(i).getNickName());
            sortModel.setFavicon(date.get(i).getFavicon().trim());
            sortModel.setFriendUserID(date.get(i).getFriendUserID().trim());
            sortModel.setSchool(date.get(i).getSchool().trim());
            sortModel.setSex(date.get(i).getSex().trim());
            sortModel.setUserId(date.get(i).getUserId().trim());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getNickName());
            // An empty converted string makes substring throw here, which getFriend's catch turns
            // into the load-failed toast.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            //正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        //---判断用户输入的信息是否为空
        if(TextUtils.isEmpty(filterStr)){
            // This shares the sourceDateList object rather than copying it, so the sort below
            // reorders sourceDateList itself.
            filterDateList = sourceDateList;
        }else{
            filterDateList.clear();
            for(SortModel sortModel : sourceDateList){
                String name = sortModel.getNickName();
                // A row is kept if its nickname contains the input or its converted string starts
                // with it. Both checks are case-sensitive, so "Li" does not match a converted
                // string starting with "li".
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).
                        startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList,pinyinComparator);
        adapter.updateListView(filterDateList);
    }

}
