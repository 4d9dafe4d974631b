/*
 * A tree list adapter whose rows show an icon, a name, a count and an action icon. The
 * showCollectType given at construction decides both the action icon's image and what tapping it
 * opens. Type 0 starts an error-practice answer screen, types 1 to 4 open the browse screen with a
 * matching title, and any other type does nothing. Taps only act when the adapter's context is a
 * ShowCollectTreeActivity. addExtraNode inserts a child into the inherited node lists and
 * refreshes the list.
 */
package com.mivotia.arthundred.customView.TreeView.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.AnswerActivity;
import com.mivotia.arthundred.activitys.ErrorOrAllProofreadActivity;
import com.mivotia.arthundred.activitys.ShowCollectTreeActivity;
import com.mivotia.arthundred.customView.TreeView.utils.Node;
import com.mivotia.arthundred.customView.TreeView.utils.TreeHelper;
import com.mivotia.arthundred.customView.TreeView.utils.adapter.TreeListViewAdapter;
import com.mivotia.arthundred.utils.Session;

import java.util.List;

public class ShowCollectTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
    private Context context;
    /**
     * Assigned from context only inside the click handler, just before it is used to start the
     * next screen.
     */
    private ShowCollectTreeActivity activity;
    private int showCollectType;
    public ShowCollectTreeListViewAdapter(ListView tree, Context context, List<T> datas,int defaultExpandLevel,int showCollectType)
            throws IllegalArgumentException, IllegalAccessException
    {
        super(tree, context, datas, defaultExpandLevel);
        this.context = context;
        this.showCollectType = showCollectType;
     }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        // A new row view is inflated only when the ListView has none to recycle. Its child lookups
        // are cached in a ViewHolder stored as the view's tag.
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.activity_showcollectquestion_treelistview_item,
						parent, false);
            holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView
                            .findViewById(R.id.errorCollect_activity_id_item_icon);
            holder.mText = (TextView) convertView.findViewById(R.id.errorCollect_activity_id_item_text);
            holder.answerIcon = (ImageView) convertView.findViewById(R.id.errorCollect_activity_id_item_answerIcon);
            // The action icon is chosen only at inflation, and recycled rows keep it. This holds
            // only because showCollectType never changes after construction.
            if (showCollectType != 0){
                holder.answerIcon.setImageResource(R.drawable.activity_showcollecttree_listview_item_examine_btn);
            }else {
                holder.answerIcon.setImageResource(R.drawable.activity_insane_listview_item_answer_bi);
            }
            holder.mCount = (TextView) convertView.findViewById(R.id.errorCollect_activity_id_item_count);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置内容
        if (node.getIcon() == -1)
        {
            holder.mIcon.setVisibility(View.INVISIBLE);
        } else
        {
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mIcon.setImageResource(node.getIcon());
        }
        holder.mText.setText(node.getName());
        holder.mCount.setText(node.getCount());
        // The listener is replaced on every bind, so a recycled row launches with its current
        // node's project key and not a previous one's.
        holder.answerIcon.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (context instanceof ShowCollectTreeActivity) {
                    activity = (ShowCollectTreeActivity) context;
                    // Only type 0 goes to AnswerActivity. It flags the intent with isError and
                    // also stores the title and project key in the Session.
                    if(showCollectType == 0){
                        Session session = Session.getSessionIntance();
                        Intent intent = new Intent(activity,AnswerActivity.class);
                        intent.putExtra(YMFUserHelper.TITLE_NAME, "错题练习");
                        intent.putExtra("isError", true);
                        intent.putExtra(YMFUserHelper.PROJECT_KEY, node.getProjectKey());
                        session.put(YMFUserHelper.TITLE_NAME, "错题练习");
                        session.put(YMFUserHelper.PROJECT_KEY,node.getProjectKey());
                        activity.startActivity(intent);
                    }else if(showCollectType == 1){
                        Intent intent = new Intent(activity, ErrorOrAllProofreadActivity.class);
                        intent.putExtra(YMFUserHelper.IS_SHOW_QUESTION_ERROR,true);
                        intent.putExtra(YMFUserHelper.PROJECT_KEY,node.getProjectKey());
                        intent.putExtra(YMFUserHelper.TYPE,showCollectType);
                        intent.putExtra(YMFUserHelper.TITLE_NAME,"错题浏览");
                        activity.startActivity(intent);
                    }else if(showCollectType == 2){
                        Intent intent = new Intent(activity, ErrorOrAllProofreadActivity.class);
                        intent.putExtra(YMFUserHelper.IS_SHOW_QUESTION_ERROR,true);
                        intent.putExtra(YMFUserHelper.PROJECT_KEY,node.getProjectKey());
                        intent.putExtra(YMFUserHelper.TYPE,showCollectType);
                        intent.putExtra(YMFUserHelper.TITLE_NAME,"收藏题目");
                        activity.startActivity(intent);
                    }else if(showCollectType == 3){
                        Intent intent = new Intent(activity, ErrorOrAllProofreadActivity.class);
                        intent.putExtra(YMFUserHelper.IS_SHOW_QUESTION_ERROR,true);
                        intent.putExtra(YMFUserHelper.PROJECT_KEY,node.getProjectKey());
                        intent.putExtra(YMFUserHelper.TYPE,showCollectType);
                        intent.putExtra(YMFUserHelper.TITLE_NAME,"疑题汇总");
                        activity.startActivity(intent);
                    }else if(showCollectType == 4){
                        Intent intent = new Intent(activity, ErrorOrAllProofreadActivity.class);
                        intent.putExtra(YMFUserHelper.IS_SHOW_QUESTION_ERROR,true);
                        intent.putExtra(YMFUserHelper.PROJECT_KEY,node.getProjectKey());
                        intent.putExtra(YMFUserHelper.TYPE,showCollectType);
                        intent.putExtra(YMFUserHelper.TITLE_NAME,"我的笔记");
                        activity.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }
    private class ViewHolder
    {
        ImageView mIcon;
        TextView mText;
        ImageView answerIcon;
        TextView mCount;
    }

    /**
     * position indexes the visible list. The new node becomes a child of that row's node, linked
     * from both sides, and is inserted right after the parent in mAllNodes. For example, a parent
     * at index 3 gets the new child at index 4, ahead of its existing children.
     */
    public void addExtraNode(int position, String nodeName)
    {
        Node pnode = mVisibleNodes.get(position);
        int indexOf = mAllNodes.indexOf(pnode);
        Node node = new Node(-1, pnode.getId(), nodeName);
        node.setParent(pnode);
        pnode.getChildren().add(node);
        mAllNodes.add(indexOf + 1, node);
        // The visible list is rebuilt from the full list so that positions match again before the
        // ListView redraws.
        mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

}
