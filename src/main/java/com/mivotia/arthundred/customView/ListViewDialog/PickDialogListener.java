/*
 * Callbacks for a click or a long click on an item, given its position and text, and for cancel.
 */
package com.mivotia.arthundred.customView.ListViewDialog;

public interface PickDialogListener {
     void onListItemClick(int Position,String pickContent);
     void onListItemLongClick(int position,String pickContent);
     void onCancel();
}
