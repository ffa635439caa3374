/*
 * Clears a TableViewer's underlying table by disposing its widgets directly, without changing the
 * viewer's input.
 */
package org.quatadex.ui.decisiontable;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TableUtils {

    // --------------------------------------------------------------
    // Method
    // --------------------------------------------------------------
    /**
     * remove all table columns
     * @param viewer
     */
    public static void disposeAllColumn(TableViewer viewer) {

        // getColumns returns a copy of the column array, so disposing columns inside the loop does
        // not disturb the iteration.
        TableColumn[] columns = viewer.getTable().getColumns();
        for (TableColumn tableColumn : columns) {
            tableColumn.dispose();
        }

    }

    /**
     * remove all table item
     * @param viewer
     */
    public static void disposeAllTableItem(TableViewer viewer) {

        // Disposes the item widgets only; the viewer's input and content provider are left
        // unchanged.
        TableItem[] items = viewer.getTable().getItems();
        for (TableItem item : items) {
            item.dispose();
        }
    }

}
