/*
 * Turns SWT mouse events on a tree into item-and-column events. Subclasses override the
 * TreeMouseEvent overloads, and the raw overrides find the hit cell and forward to them. A click
 * beside an item's cells, or on a tree with no columns, produces no call.
 */
package org.quatadex.ui.events;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Mouse listener on a tree that hands on the item and column under the pointer. Nothing is
 * called when the pointer is not on an item.
 */
public class TreeMouseAdapter extends MouseAdapter {

    private Tree tree;

    public TreeMouseAdapter(Tree tree) {
        this.tree = tree;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        TreeMouseEvent event = createEvent(e);
        if (event != null) {
            mouseUp(event);
        }
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        TreeMouseEvent event = createEvent(e);
        if (event != null) {
            mouseDoubleClick(event);
        }
    }

    public void mouseUp(TreeMouseEvent event) {
    }

    public void mouseDoubleClick(TreeMouseEvent event) {
    }

    private TreeMouseEvent createEvent(MouseEvent e) {
        Point point = new Point(e.x, e.y);
        // getItem takes control-relative coordinates, which is what mouse events on the tree give.
        TreeItem item = tree.getItem(point);
        if (item == null) {
            return null;
        }
        // Columns are tried in creation order, and the first cell whose bounds contain the point
        // wins.
        for (int i = 0; i < tree.getColumnCount(); i++) {
            if (item.getBounds(i).contains(point)) {
                return new TreeMouseEvent(item, i, tree.getColumn(i));
            }
        }
        return null;
    }
}
