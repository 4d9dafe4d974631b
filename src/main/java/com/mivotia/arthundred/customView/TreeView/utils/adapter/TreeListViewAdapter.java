/*
 * Adapts a tree of beans to a ListView. The constructor builds the full depth-first node list once
 * through TreeHelper, keeps the currently visible subset and takes over the ListView's item
 * clicks. A click on a parent toggles it, rebuilds the visible subset from the full list and then
 * notifies the list. Subclasses only inflate and bind a row in getConvertView; this class applies
 * the indentation.
 */
package com.mivotia.arthundred.customView.TreeView.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivotia.arthundred.customView.TreeView.utils.Node;
import com.mivotia.arthundred.customView.TreeView.utils.TreeHelper;

import java.util.List;

/**
 * Tree adapter over the visible nodes. It takes the tree's item clicks: a tap expands or
 * collapses the node, then the OnTreeNodeClickListener is told. Rows are indented by level.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected Context mContext;
	protected ListView mTree;
	protected LayoutInflater mInflater;
	protected List<Node> mAllNodes;
	protected List<Node> mVisibleNodes;
	private OnTreeNodeClickListener mListener;

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mTree = tree;
		mInflater = LayoutInflater.from(context);
		// Errors from reading the beans' annotated fields reach the caller as the checked
		// exceptions this constructor declares.
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
		// This replaces any item-click listener already set on the ListView, so outside code hears
		// about clicks through setOnTreeNodeClickListener.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into mVisibleNodes, which lines up only
				// while the ListView has no header views shifting positions.
				Node node = mVisibleNodes.get(position);
				expandOrCollapse(node);
				if (mListener != null) {
					// Called after the toggle, so node.isExpand() already reports the new state;
					// leaves arrive here unchanged.
					mListener.onClick(node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		mListener = listener;
	}

	private void expandOrCollapse(Node node) {
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 10dp, plus 20dp per level
		int indent = (int) ((10 + node.getLevel() * 20) * mContext.getResources().getDisplayMetrics().density);
		// Set on every bind, because a recycled view still carries the padding of the row it last
		// showed.
		convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
