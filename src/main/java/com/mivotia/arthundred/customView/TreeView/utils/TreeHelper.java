/*
 * Turns annotated beans into a linked Node tree, flattens it depth-first and filters it down to
 * the rows a collapsible list should show. getSortedNodes runs first: it links parents, sets the
 * starting expansion and sets icons. filterVisibleNodes is then rerun on that same full list after
 * each toggle. Icons depend on expansion state, so they are refreshed on every filter pass.
 */
package com.mivotia.arthundred.customView.TreeView.utils;

import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodeCount;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodeId;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodeLabel;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodePid;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodeProjectKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds Nodes from beans whose fields carry the TreeNode* annotations.
 */
public class TreeHelper {

	/**
	 * All nodes in depth-first order; nodes above defaultExpandLevel start expanded.
	 */
	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> result = new ArrayList<Node>();
		List<Node> nodes = convertDatas2Nodes(datas);
		// Only roots start a walk, and addNode's recursion reaches the rest. A node whose pId
		// matches no id keeps a null parent and so is treated as a root.
		for (Node node : nodes) {
			if (node.isRoot()) {
				addNode(result, node, defaultExpandLevel);
			}
		}
		return result;
	}

	/**
	 * The nodes to show: roots and nodes whose parent is expanded. Icons are refreshed.
	 */
	public static List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			// Relies on setExpand collapsing whole subtrees: checking only the direct parent is
			// enough to hide every node below a collapsed one. Output order follows the
			// depth-first input.
			if (node.isRoot() || node.isParentExpand()) {
				setNodeIcon(node);
				result.add(node);
			}
		}
		return result;
	}

	private static <T> List<Node> convertDatas2Nodes(List<T> datas)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			// Defaults kept when a bean has no field with the matching annotation.
			int id = -1;
			int pId = -1;
			String label = null;
			String projectKey = null;
			String count = null;
			// Only fields declared on the bean's own class are scanned; inherited fields are not.
			for (Field field : t.getClass().getDeclaredFields()) {
				if (field.getAnnotation(TreeNodeId.class) != null) {
					field.setAccessible(true);
					id = field.getInt(t);
				} else if (field.getAnnotation(TreeNodePid.class) != null) {
					field.setAccessible(true);
					pId = field.getInt(t);
				} else if (field.getAnnotation(TreeNodeLabel.class) != null) {
					field.setAccessible(true);
					label = (String) field.get(t);
				} else if (field.getAnnotation(TreeNodeProjectKey.class) != null) {
					field.setAccessible(true);
					projectKey = (String) field.get(t);
				} else if (field.getAnnotation(TreeNodeCount.class) != null) {
					field.setAccessible(true);
					count = (String) field.get(t);
				}
			}
			Node node = new Node(id, pId, label);
			node.setProjectKey(projectKey);
			node.setCount(count);
			nodes.add(node);
		}
		// link parents and children
		for (Node n : nodes) {
			for (Node m : nodes) {
				// Every pair is compared, so n beans cost n*n checks. The m != n test keeps a node
				// whose pId equals its own id from becoming its own child.
				if (m.getpId() == n.getId() && m != n) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		return nodes;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		// With defaultExpandLevel 1, roots (level 0) start expanded and their children (level 1)
		// do not; a value of 0 expands nothing.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		setNodeIcon(node);
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	private static void setNodeIcon(Node node) {
		if (node.isLeaf()) {
			node.setIcon(-1);
		} else {
			// Expanded and collapsed parents get different drawables, while leaves get -1.
			node.setIcon(node.isExpand() ? R.drawable.expend_one_yes : R.drawable.expend_one_no);
		}
	}
}
