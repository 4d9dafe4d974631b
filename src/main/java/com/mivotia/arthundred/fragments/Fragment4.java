/*
 * Shows a paged list of posts fetched by POST from the server, lets the user like or unlike a
 * post, open its detail or the poster's profile, and write a new post from a bottom dialog.
 * HttpUtils callbacks hand their results to the Handler `hand` as message codes: 1 redraws the
 * list, 2 and 3 restyle one row's praise icon and count, and 4 reloads the list. pageNumber and
 * dialogFlag are shared by every page request. pageNumber is moved before a request and stepped
 * back when that request fails, and dialogFlag decides whether the loading dialog appears. The
 * adapter holds the same list object as rlvList, so anything done to rlvList is what the list
 * shows after notifyDataSetChanged.
 */
package com.mivotia.arthundred.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.PraiseBean;
import com.mivotia.arthundred.JavaBean.WateringBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.UserPersonageActivity;
import com.mivotia.arthundred.activitys.WateringActivity;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.customView.TipsDialog.TipsDialog;
import com.mivotia.arthundred.customView.XListView.XListView;
import com.mivotia.arthundred.customView.XListView.XListView.IXListViewListener;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AnimateDownloadImageDisplayListener;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class Fragment4 extends Fragment implements IXListViewListener {

    /**
     * Made not touch-focusable in onCreateView, so a tap runs its click listener and opens the
     * post dialog instead of typing into this field.
     */
    private EditText edtOperator;
    private Context sContext;
    private NewsAdapter sNewsAdapter;
    private XListView sListView;

    /**
     * NewsAdapter stores this very object, so clearing or appending here changes the rows once the
     * adapter is notified.
     */
    private List<WateringBean> rlvList = new ArrayList<WateringBean>();

    private TipsDialog tipsDialog;

    /**
     * Screen width in pixels, filled in onCreateView and passed to TipsDialog as the post dialog's
     * width.
     */
    private int width;

    private HttpUtils httpUtils;

    private PraiseBean praiseBean;
    /**
     * Holds the most recently parsed page response; each sendMessage callback overwrites it.
     */
    private ArtBaseBean<List<WateringBean>> messageBean ;
    private ArtBaseBean<PraiseBean> praiseReply ;

    private CustomDialog dialog;
    /**
     * 1-based page sent to the server. onLoadMore raises it; refresh, the reload in onResume and a
     * new post reset it to 1.
     */
    private int pageNumber = 1;
    /**
     * 1 shows the CustomDialog during a page request and any other value skips it. Refresh,
     * load-more and the reload in onResume set it to 2, where XListView's own header or footer
     * shows progress.
     */
    private int dialogFlag;
    private Handler hand ;
    /**
     * Set when the detail screen is opened; onResume reads it to decide on a reload and then
     * clears it.
     */
    private boolean selectTag;
    private Session session;

    /**
     * Pattern for the "last refreshed" time XListView shows, as year-month-day then
     * hours:minutes:seconds.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Server code for success, compared as a string with the response's code.
     */
    private static final String SUCCESS_TAG = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first load shows the loading dialog; later loads use the list's own indicators.
        dialogFlag = 1;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View decorView = getActivity().getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        width = dm.widthPixels;

        // httpUtils must exist before listNotify sends its request. That request goes out before
        // sListView, the adapter and hand are set, and its callback uses all three.
        httpUtils = new HttpUtils();
        sContext = getActivity();

        listNotify();

        View view = inflater.inflate(R.layout.fragment4, container, false);

        sListView = (XListView) view.findViewById(R.id.x4_list_view);
        // Enables the pull-up footer, so reaching the end calls onLoadMore.
        sListView.setPullLoadEnable(true);
        sListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 设置监听器
        sListView.setXListViewListener(this);
        // The adapter gets the rlvList object itself, not a copy.
        sNewsAdapter = new NewsAdapter(rlvList);
        sListView.setAdapter(sNewsAdapter);
        edtOperator = (EditText) view.findViewById(R.id.edt_operator_name);
        edtOperator.setFocusableInTouchMode(false);
        edtOperator.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the post dialog at the bottom, full screen width, with layout
                // dialog_tips_mid and its tvId text view showing the heading. Both Button
                // arguments are null and the animation is 0.
                setDialog("发帖灌水", Gravity.BOTTOM, null, null, width,R.layout.dialog_tips_mid, R.id.tvId,0);
            }
        });
        // Created here on the main thread, so handleMessage runs there and may update views posted
        // from network callbacks.
        hand = new Handler(){
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        sNewsAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // 点赞后刷新该条目 (列表头占一位)
                        View praisedItem = getViewByPosition(message.arg1+1, sListView);
                        ImageView praisedIcon= (ImageView) praisedItem.findViewById(R.id.i_zan_);
                        TextView praisedCount = (TextView) praisedItem.findViewById(R.id.i_zan2);
                        // The count comes from the PraiseBean in message.obj. sendPraise has
                        // already written the same value into the list item, so a later getView
                        // shows the same count.
                        praisedCount.setText(((PraiseBean) message.obj).getPraise());
                        praisedCount.setTextColor(getActivity().getResources().getColor(R.color.zan_1));
                        praisedIcon.setBackgroundResource(R.drawable.zan12x);
                        break;
                    case 3:
                        // 取消点赞后刷新该条目
                        View unpraisedItem = getViewByPosition(message.arg1+1, sListView);
                        ImageView unpraisedIcon = (ImageView) unpraisedItem.findViewById(R.id.i_zan_);
                        TextView unpraisedCount = (TextView) unpraisedItem.findViewById(R.id.i_zan2);
                        unpraisedCount.setText(((PraiseBean) message.obj).getPraise());
                        unpraisedCount.setTextColor(getActivity().getResources().getColor(R.color.zan_2));
                        unpraisedIcon.setBackgroundResource(R.drawable.zan22x);
                        break;
                    // Reloads using the current pageNumber, which sendNewPost set to 1. The notify
                    // here runs before the new data arrives, and message 1 redraws again once it
                    // is in.
                    case 4:
                        listNotify();
                        sNewsAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                super.handleMessage(message);
            };
        };

        return view;
    }


    /**
     * Gets the loading dialog from CustomDialog.getCustomInstance() and requests the page held in
     * pageNumber. Page requests and sendNewPost both show and dismiss this dialog.
     */
    private void listNotify() {
        dialog = CustomDialog.getCustomInstance();

        sendMessage(AppConstant.WateringUrl,
                AppConstant.requestParams(getPostPageFieldMap(pageNumber + "")));
    }


    /**
     * Builds the post dialog, focuses its title field, forces the keyboard up and wires the send
     * button to check the fields and post. Only the message, gravity, width, layout, text id and
     * animation arguments are used.
     */
    @SuppressWarnings("deprecation")
    private void setDialog(String message, int grivate, Button btnConfirm, Button btnCancle,
                           int width, int layout, int txtId, int anim) {
        // Closes any earlier dialog, so only one post dialog is open at a time.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }

        tipsDialog = TipsDialog.creatTipsDialog(getActivity(), width, layout, grivate, anim);

        TextView tvId = (TextView) tipsDialog.findViewById(txtId);
        tvId.setText(message);

        TextView d_send = (TextView)tipsDialog.findViewById(R.id.d_send);

        final EditText edit_titile = (EditText)tipsDialog.findViewById(R.id.d_titile);
        final EditText d_count = (EditText)tipsDialog.findViewById(R.id.d_count);


        // The title field takes focus so the forced keyboard types into it.
        edit_titile.setFocusable(true);
        edit_titile.setFocusableInTouchMode(true);
        edit_titile.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit_titile, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        d_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked before the content; if both are empty, only the title toast
                // shows. No request goes out until both have text.
                if(TextUtils.isEmpty(edit_titile.getText().toString())){
                    ToastUtils.show(getActivity(),"标题不能为空!!!");
                }else if(TextUtils.isEmpty(d_count.getText().toString())){
                    ToastUtils.show(getActivity(),"内容不能为空!!!");
                }else{
                    sendNewPost(AppConstant.AddArtsExamUrl, AppConstant.requestParams(getNewPostFieldMap(edit_titile.getText().toString(),d_count.getText().toString())));
                }
            }

            // POST fields: the current user's id from YMFUserHelper.getYmfUser(), plus the title
            // and the content.
            private Map<String, String> getNewPostFieldMap(String title,String content) {
                Map<String,String> infoMap = new HashMap<String, String>();

                infoMap.put(YMFUserHelper.USER_ID,YMFUserHelper.getYmfUser().getID());
                infoMap.put(YMFUserHelper.TITLE,title);
                infoMap.put(YMFUserHelper.CONTENT,content);

                return infoMap;
            }

            private void sendNewPost(String url, RequestParams requestParams) {
                // Uses the dialog that listNotify obtained in onCreateView, so it is set before
                // any send click.
                dialog.showDialog(getActivity(), "请稍候...");
                httpUtils.send(HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismissDialog();
                        try {
                            Gson gson = new Gson();
                            // The code is parsed with Integer.parseInt. A non-numeric code lands
                            // in the catch, which shows a toast and sends no reload message,
                            // though pageNumber is already 1.
                            ArtBaseBean<String> abb = gson.fromJson(responseInfo.result,
                                    new TypeToken<ArtBaseBean<String>>(){}.getType());
                            // Paging restarts at 1, so message 4 reloads the list from its first
                            // page whatever the code was. On code 1 the window also stops taking
                            // input-method focus so the forced keyboard does not stay up, and the
                            // dialog closes.
                            pageNumber = 1;
                            if(Integer.parseInt(abb.getCode()) == 1){
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                tipsDialog.dismiss();
                            }
                            Message m = new Message();
                            m.what = 4;
                            hand.sendMessage(m);
                        } catch (Exception e) {
                            ToastUtils.show(getActivity(), "数据记录异常...");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismissDialog();
                        ToastUtils.show(getActivity(), "网络/服务器异常...");
                    }
                });
            }
        });

        tipsDialog.show();

        // Every dismissal, by send or otherwise, adds FLAG_ALT_FOCUSABLE_IM to the activity
        // window.
        tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the live row when pos is on screen, or else a new view built by the adapter that is
     * not part of the list. For example, with first visible 3 and 5 children, positions 3 to 7 are
     * visible, so pos 5 gives child 2 and pos 9 gives adapter.getView(9, null, listView).
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @SuppressWarnings("rawtypes")
    private void sendMessage(String url, RequestParams requestParams) {
        // The dialog appears only when dialogFlag is 1.
        if(dialogFlag == 1)
            dialog.showDialog(getActivity(), "请稍候...");
        httpUtils.send(HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    messageBean = gson.fromJson(responseInfo.result,
                            new TypeToken<ArtBaseBean<List<WateringBean>>>() {}.getType());
                    // Rows are added only when the code is "1" and a result list is present.
                    if (messageBean.getCode().equals(SUCCESS_TAG) && messageBean != null
                            && messageBean.getResult() != null) {
                        // Page 1 replaces the list and later pages append. For example, page 3
                        // adds its items after those of pages 1 and 2.
                        if(pageNumber==1)
                            rlvList.clear();
                        rlvList.addAll(messageBean.getResult());
                        // The redraw goes through message 1 on hand.
                        Message m = new Message();
                        m.what = 1;
                        hand.sendMessage(m);
                    }else if("3".equals(messageBean.getCode().trim())){
                        if(pageNumber>1)
                            pageNumber = pageNumber-1;
                        ToastUtils.show(getActivity(), messageBean.getMessage());
                    }else{
                        if(pageNumber>1)
                            pageNumber = pageNumber-1;
                    }
                } catch (Exception e) {
                    // A parse error also steps the page back when it is above 1.
                    if(pageNumber>1)
                        pageNumber = pageNumber-1;
                    ToastUtils.show(getActivity(), "数据记录异常...");
                }finally{
                    if(dialogFlag == 1)
                        dialog.dismissDialog();
                    stopLoadingAnimation();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if(dialogFlag == 1)
                    dialog.dismissDialog();
                // Decrements pageNumber, so after a failed load-more the next one asks for the
                // same page again.
                pageNumber = pageNumber-1;
                ToastUtils.show(getActivity(), "网络/服务器异常...");
                stopLoadingAnimation();
            }
        });
    }

    /**
     * Binds each WateringBean to an irrigation_item row. Rows themselves do not react to taps;
     * only the avatar, praise and comment icons respond, through lvButtonListener.
     */
    private class NewsAdapter extends BaseAdapter {

        /**
         * The same list object as the fragment's rlvList.
         */
        private List<WateringBean> rlvListTemp;
        private LayoutInflater mInflater = LayoutInflater.from(sContext);

        public NewsAdapter(List<WateringBean> rlvList) {
            this.rlvListTemp = rlvList;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled, this turns off whole-row clicks and selection, so only the
            // child views handle taps.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return rlvListTemp.size();
        }

        @Override
        public Object getItem(int position) {
            return rlvListTemp.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        /**
         * Caches a row's child views in its tag, so a recycled row skips findViewById.
         */
        private class Holder {
            public RoundImageView iv;
            public ImageView iPinglun;
            public ImageView iZan;
            public TextView iName;
            public TextView iDate;
            public TextView iPinglun2;
            public TextView iZan2;
            public TextView iTitle;
            public Holder(View convertView) {
                iv = (RoundImageView) convertView.findViewById(R.id.irrigation_imge);
                iv.setType(RoundImageView.TYPE_ROUND);
                // Shows the avatar as a rounded image with border radius 90.
                iv.setBorderRadius(90);
                iPinglun = (ImageView) convertView.findViewById(R.id.i_pinglun_);
                iZan = (ImageView) convertView.findViewById(R.id.i_zan_);
                iName = (TextView) convertView.findViewById(R.id.i_name);
                iDate = (TextView) convertView.findViewById(R.id.i_date);
                iPinglun2 = (TextView) convertView.findViewById(R.id.i_pinglun2);
                iZan2 = (TextView) convertView.findViewById(R.id.i_zan2);
                iTitle = (TextView) convertView.findViewById(R.id.i_title);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated and given a Holder; a recycled row reuses the Holder stored in
            // its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.irrigation_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The avatar URL is pictureBaseUrl plus the trimmed favicon, loaded with the
            // memory-and-disc cache options.
            ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl
                    + rlvListTemp.get(position).getFavicon().trim(), holder.iv,
                    ArtApplication.optionsAllCacheInMemoryAndDisc,
                    new AnimateDownloadImageDisplayListener());
            // New listeners are attached on every bind, so a recycled row's icons act on the
            // position it now shows.
            holder.iZan.setOnClickListener(new lvButtonListener(position));
            holder.iPinglun.setOnClickListener(new lvButtonListener(position));
            holder.iv.setOnClickListener(new lvButtonListener(position));
            // A praiseStatus of 1 gives the liked icon zan12x and colour zan_1; any other number
            // gives zan22x and zan_2.
            if(Integer.parseInt(rlvListTemp.get(position).getPraiseStatus())==1){
                holder.iZan.setBackgroundResource(R.drawable.zan12x);
                holder.iZan2.setTextColor(sContext.getResources().getColor(R.color.zan_1));
            }else{
                holder.iZan.setBackgroundResource(R.drawable.zan22x);
                holder.iZan2.setTextColor(sContext.getResources().getColor(R.color.zan_2));
            }
            holder.iName.setText(rlvListTemp.get(position).getNickName());
            holder.iDate.setText(rlvListTemp.get(position).getCreationTime());
            holder.iPinglun2.setText(rlvListTemp.get(position).getCommentCount());
            holder.iZan2.setText(rlvListTemp.get(position).getPraise());
            holder.iTitle.setText(rlvListTemp.get(position).getTitle());
            return convertView;
        }

        /**
         * Praise request fields: the post's ArtsExamID and the current user's id.
         */
        private Map<String, String> getPraiseFieldMap(String articleID) {
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put(YMFUserHelper.ARTS_EXAM_ID, articleID);
            infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
            return infoMap;
        }

        /**
         * Posts a praise toggle for the post at position. The reply carries the new count and
         * status, which are written into the list item, and message 2 (status 1) or 3 restyles
         * that row.
         */
        private void sendPraise(String url, RequestParams requestParams, final int position) {
            httpUtils.send(HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        Gson gson = new Gson();
                        praiseReply = gson.fromJson(responseInfo.result,
                                new TypeToken<ArtBaseBean<PraiseBean>>(){}.getType());
                        if (praiseReply.getCode().equals(SUCCESS_TAG)) {
                            praiseBean = praiseReply.getResult();
                            Message m = new Message();

                            // Updating the model keeps the row's state correct when it is redrawn
                            // or recycled later.
                            rlvListTemp.get(position).setPraise(praiseBean.getPraise().trim());
                            rlvListTemp.get(position).setPraiseStatus(praiseBean.getPraiseStatus().trim());

                            if(Integer.parseInt(praiseBean.getPraiseStatus())==1)
                                m.what = 2;
                            else
                                m.what = 3;
                            // The message carries this request's position and praise, so the
                            // handler restyles this row even if another answer came in first.
                            m.arg1 = position;
                            m.obj = praiseBean;
                            hand.sendMessage(m);
                        } else {
                            ToastUtils.show(getActivity(), "请求数据失败");
                        }
                    } catch (Exception e) {
                        ToastUtils.show(getActivity(), "数据记录异常...");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show(getActivity(), "网络/服务器异常...");
                }
            });
        }

        /**
         * Remembers the row position it was made for and acts on the id of the clicked view.
         */
        class lvButtonListener implements OnClickListener {
            private int position;

            lvButtonListener(int pos) {
                position = pos;
            }

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                int vid = v.getId();
                if (vid == R.id.i_zan_) {
                    // The praise icon sends a request, and the server's reply decides whether the
                    // row becomes liked or unliked.
                    sendPraise(AppConstant.ArtsExamPraiseUrl, AppConstant.requestParams(getPraiseFieldMap(rlvListTemp.get(position).getArtsExamID())),position);
                } else if (vid == R.id.i_pinglun_){
                    // Marks that the detail screen was opened, so onResume checks
                    // IS_CHANGE_PRAISE. Passing the bean through putExtra needs WateringBean to be
                    // Serializable or Parcelable.
                    selectTag = true;
                    Intent intent = new Intent(getActivity(), WateringActivity.class);
                    intent.putExtra("wateringBean", rlvListTemp.get(position));
                    startActivity(intent);
                }else if(vid == R.id.irrigation_imge){
                    Intent intent = new Intent(getActivity(), UserPersonageActivity.class);
                    // The profile screen gets the trimmed nickname plus " 的成就" as its title,
                    // IS_MY_ACHIEVE set to false, and the poster's trimmed user id.
                    intent.putExtra(YMFUserHelper.TITLE_NAME,rlvListTemp.get(position).getNickName().trim()
                            + " 的成就");
                    intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
                    intent.putExtra(YMFUserHelper.LOOK_USER_ID, rlvListTemp.get(position).getUserID().trim());
                    getActivity().startActivity(intent);
                }
            }
        }

    }

    /**
     * Page request fields: the page number as a string and the current user's id.
     */
    private Map<String, String> getPostPageFieldMap(String page) {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.PAGE, page);
        infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
        return infoMap;
    }

    // 初始化
    private void init() {
        rlvList = new ArrayList<WateringBean>();

    }

    /*
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Clears the list right away, telling the adapter, and restarts from page 1; the response
        // on page 1 clears it again before filling it.
        dialogFlag = 2;
        rlvList.clear();
        sNewsAdapter.notifyDataSetChanged();
        pageNumber = 1;
        sendMessage(AppConstant.WateringUrl,
                AppConstant.requestParams(getPostPageFieldMap(pageNumber + "")));
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Load-more hides the CustomDialog and relies on the list footer instead.
        dialogFlag = 2;
        // The page is raised before the request and lowered again if it fails. For example, at
        // page 2 this asks for page 3, and on failure pageNumber returns to 2.
        pageNumber = pageNumber+1;
        sendMessage(AppConstant.WateringUrl,
                AppConstant.requestParams(getPostPageFieldMap(pageNumber + "")));
    }

    /*
     * 停止加载动画
     */
    public void stopLoadingAnimation() {
        // Stops both animations, since the same callback serves refresh and load-more, then stamps
        // the current time.
        sListView.stopRefresh();
        sListView.stopLoadMore();
        sListView.setRefreshTime(sf.format(new Date()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail screen reports a praise change through the shared Session key
        // IS_CHANGE_PRAISE.
        session = Session.getSessionIntance();
        if(selectTag){
            // Reloads from page 1 the same way onRefresh does, but only when the detail screen was
            // opened and it flagged a change.
            if((Boolean) session.get(YMFUserHelper.IS_CHANGE_PRAISE)){
                dialogFlag = 2;
                rlvList.clear();
                sNewsAdapter.notifyDataSetChanged();
                pageNumber = 1;
                sendMessage(AppConstant.WateringUrl,
                        AppConstant.requestParams(getPostPageFieldMap(pageNumber + "")));
            }
        }
        // Both flags are cleared on every resume, so a later resume reloads only if the detail
        // screen is opened again and sets the flag again.
        selectTag = false;
        session.put(YMFUserHelper.IS_CHANGE_PRAISE, false);
    }
}
