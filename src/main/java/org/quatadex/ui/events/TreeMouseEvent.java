/*
 * Holder created by TreeMouseAdapter for a hit cell. The column it carries is the tree's column at
 * the same index, so either one tells which column was clicked.
 */
package org.quatadex.ui.events;

import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The item and column under the pointer. The column index is the creation order, as
 * TreeItem.getBounds(int) uses it, so it holds after a column is moved.
 */
public class TreeMouseEvent {

    private TreeItem item;
    private int columnIndex;
    private TreeColumn column;

    public TreeMouseEvent(TreeItem item, int columnIndex, TreeColumn column) {
        this.item = item;
        this.columnIndex = columnIndex;
        this.column = column;
    }

    public TreeItem getSelectedTreeItem() {
        return item;
    }

    public int getSelectedColumnIndex() {
        return columnIndex;
    }

    public TreeColumn getSelectedTreeColumn() {
        return column;
    }
}
