/*
 * Sample row type for the tree view. TreeHelper reads its annotated fields by reflection to build
 * Nodes, so the annotations decide the mapping, not the field names.
 */
package com.mivotia.arthundred.customView.TreeView.bean;

import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodeCount;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodeId;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodeLabel;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodePid;
import com.mivotia.arthundred.customView.TreeView.utils.annotation.TreeNodeProjectKey;

/**
 * One tree row: id, parent id (0 for a root), label, project key and an optional count.
 */
public class FileBean {
	@TreeNodeId
	private int id;
	/**
	 * Read with getInt, so this field must stay a primitive int; when its value equals another
	 * bean's id, that bean becomes its parent.
	 */
	@TreeNodePid
	private int pId;
	@TreeNodeLabel
	private String label;
	@TreeNodeProjectKey
	private String projectKey;
	@TreeNodeCount
	private String count;

	public FileBean(int id, int pId, String label, String projectKey) {
		this.id = id;
		this.pId = pId;
		this.label = label;
		this.projectKey = projectKey;
	}

	/**
	 * The four-argument form leaves count null, and TreeHelper copies that null to the Node as it
	 * is.
	 */
	public FileBean(int id, int pId, String label, String projectKey, String count) {
		this(id, pId, label, projectKey);
		this.count = count;
	}
}
