/*
 * A tree list adapter whose rows show an icon, a name and an answer icon. When the context is an
 * InsaneAnswerActivity, tapping the answer icon opens a two-button PromptDialog for the row's
 * project key. Either choice starts AnswerActivity, titled with the chosen button's label. It also
 * records the title, the project key, the level and whether PK mode was picked in the Session.
 * levelTag comes from the second constructor and stays null with the first.
 */
package com.mivotia.arthundred.customView.TreeView.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.AnswerActivity;
import com.mivotia.arthundred.activitys.InsaneAnswerActivity;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.TreeView.utils.Node;
import com.mivotia.arthundred.customView.TreeView.utils.TreeHelper;
import com.mivotia.arthundred.customView.TreeView.utils.adapter.TreeListViewAdapter;
import com.mivotia.arthundred.utils.Session;

import java.util.List;

public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
    private Context context;
    /**
     * Set by the click handler just before showDialog; the dialog's callbacks start AnswerActivity
     * from it.
     */
    private InsaneAnswerActivity activity;
    /**
     * When this is null, no LEVEL extra is added to the intent, but null is still stored in the
     * Session.
     */
    private String levelTag;
    /**
     * Replaced by a new dialog on each showDialog call.
     */
    private PromptDialog promptDialog;

    public SimpleTreeListViewAdapter(ListView tree, Context context, List<T> datas,int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException
    {
        super(tree, context, datas, defaultExpandLevel);
        this.context = context;
     }

    public SimpleTreeListViewAdapter(ListView tree, Context context, List<T> datas,int defaultExpandLevel,String levelTag)
            throws IllegalArgumentException, IllegalAccessException
    {
        super(tree, context, datas, defaultExpandLevel);
        this.context = context;
        this.levelTag = levelTag;
       }


    /**
     * 从这里拿到整个item的布局,可以改变item布局
     * @param node
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.activity_nsaneanswer_treelistview_item,
						parent, false);
            holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView
                            .findViewById(R.id.id_item_icon);
            holder.mText = (TextView) convertView.findViewById(R.id.id_item_text);
            holder.answerIcon = (ImageView) convertView.findViewById(R.id.id_item_answerIcon);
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
        // Rebound on every bind, so a recycled row opens the dialog for its current node's project
        // key.
        holder.answerIcon.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (context instanceof InsaneAnswerActivity) {
                     activity = (InsaneAnswerActivity) context;
                     // The activity field must be set before showDialog, because the dialog's
                     // callbacks start activities from it.
                     showDialog(activity.getSupportFragmentManager(),node.getProjectKey());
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
    }

    /**
     * 找到要选择的位置进行添加
     * @param position     要点击的item
     * @param nodeName 被点击后的名字
     */
    public void addExtraNode(int position, String nodeName)
    {
        Node pnode = mVisibleNodes.get(position);
        int indexOf = mAllNodes.indexOf(pnode);
        Node node = new Node(-1, pnode.getId(), nodeName);
        node.setParent(pnode);
        pnode.getChildren().add(node);
        // Inserting at indexOf + 1 places the new child directly after its parent in the full
        // list. For a parent at index 5, the child goes to index 6.
        mAllNodes.add(indexOf + 1, node);
        mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

    public void showDialog(FragmentManager fragmentManager, final String projectKey) {
        // With this constructor the dialog has no title, the left button reads 10题训练 and the right
        // button PK做题. Touching outside cancels it.
        promptDialog = new PromptDialog("做题形式选择","10题训练","PK做题",context,true);
        // The listener is set after show, which still works because PromptDialog reads it only
        // when a button is clicked.
        promptDialog.show();
              promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
            // Both callbacks share a single intent field; each click creates a fresh intent into
            // it.
            Intent intent = null;
             @Override
             public void onRightBtnClick(View view) {
                 Session session = Session.getSessionIntance();
                 intent = new Intent(activity, AnswerActivity.class);

                 intent.putExtra(YMFUserHelper.TITLE_NAME,((TextView)view).getText().toString());
                 intent.putExtra(YMFUserHelper.PROJECT_KEY,projectKey);
                 if (levelTag != null) {
                     intent.putExtra(YMFUserHelper.LEVEL,levelTag);
                 }
                 session.put(YMFUserHelper.TITLE_NAME,((TextView)view).getText().toString());
                 session.put(YMFUserHelper.PROJECT_KEY,projectKey);
                 session.put(YMFUserHelper.IS_PK_QUESTION,true);
                 session.put(YMFUserHelper.LEVEL,levelTag);
                 activity.startActivity(intent);
             }

             @Override
             public void onLeftBtnClick(View view) {
                 Session session = Session.getSessionIntance();
                 intent = new Intent(activity, AnswerActivity.class);
                 intent.putExtra(YMFUserHelper.TITLE_NAME,((TextView)view).getText().toString());
                 intent.putExtra(YMFUserHelper.PROJECT_KEY,projectKey);
                 if (levelTag != null) {
                     intent.putExtra(YMFUserHelper.LEVEL,levelTag);
                 }
                 session.put(YMFUserHelper.TITLE_NAME,((TextView)view).getText().toString());
                 session.put(YMFUserHelper.PROJECT_KEY,projectKey);
                 session.put(YMFUserHelper.IS_PK_QUESTION,false);
                 session.put(YMFUserHelper.LEVEL,levelTag);
                 activity.startActivity(intent);
             }
         });
     }

}
