/*
 * In-memory tree node that holds an id, display text, expansion state and an icon, with parent and
 * child links filled in by TreeHelper. The level is not stored but recomputed from the parent
 * chain on each call. Collapsing cascades downward, so a node that is expanded again shows its
 * subtree collapsed.
 */
package com.mivotia.arthundred.customView.TreeView.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node. The level follows from the parent chain; icon -1 means no icon (a leaf).
 */
public class Node {
	private int id;
	/** 0 for a root */
	private int pId = 0;
	private String name;
	private String projectKey;
	private String count;
	private boolean isExpand = false;
	/**
	 * TreeHelper.setNodeIcon overwrites this with a drawable id, or with -1, each time icons are
	 * refreshed.
	 */
	private int icon = -1;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getProjectKey() {
		return projectKey;
	}

	public void setProjectKey(String projectKey) {
		this.projectKey = projectKey;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * Walks up to the root on every call, so its cost grows with depth: a node two links below a
	 * root returns 2.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** collapsing also collapses every descendant */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	/**
	 * Only the direct parent is checked. A node under a collapsed grandparent would still pass,
	 * which is why setExpand(false) also collapses every descendant.
	 */
	public boolean isParentExpand() {
		return parent != null && parent.isExpand();
	}
}
