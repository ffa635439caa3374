/*
 * Shows a DecisionTableModel as a tree table. The first column names each Type, the second shows
 * its checked count, and each later column stands for one TestMethod. initialize rebuilds
 * everything from a parsed CompilationUnit: it disposes the columns, reparses the model, recreates
 * the columns from the model's test methods, and sets the model as input. Single clicks select and
 * reveal the Type or TestMethod in the editor. Double-clicks on check cells and drops of an
 * IMethod rewrite the source through Rewriter, and the label providers take all cell text from the
 * model.
 */
package org.quatadex.ui.decisiontable;

import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.Widget;
import org.quatadex.core.decisiontable.DecisionTableModel;
import org.quatadex.core.decisiontable.TestMethod;
import org.quatadex.core.decisiontable.Type;
import org.quatadex.core.rewriter.ChangeStateHandler;
import org.quatadex.core.rewriter.IncludeMethodHandler;
import org.quatadex.core.rewriter.JDTUtils;
import org.quatadex.core.rewriter.Rewriter;
import org.quatadex.preferences.PreferenceConstants;
import org.quatadex.preferences.PreferenceUtils;
import org.quatadex.ui.Const;
import org.quatadex.ui.UIMessages;
import org.quatadex.ui.events.TreeMouseAdapter;
import org.quatadex.ui.events.TreeMouseEvent;

public class DecisionTableViewer extends TreeViewer {

    /**
     * Columns 0 and 1 hold the header and the counter, so model index 0 sits in column 2.
     */
    private static final int START_INDEX_COLUMN = 2;
    /**
     * Created once in the constructor and refilled by each initialize. Its name is also what a
     * dropped method is included under.
     */
    private DecisionTableModel model;

    /**
     * Whether the column holds check state cells.
     */
    private boolean isCheckStateCell(int columnIndex) {
        if (columnIndex >= START_INDEX_COLUMN) {
            return true;
        }
        return false;
    }

    /**
     * Convert the index value of the column to a model index value.
     * @param columnIndex of selected column
     * @return Index value of model information
     */
    private int columnIndexToModelIndex(int columnIndex) {
        // Example: column 5 maps to model index 3. Columns 0 and 1 would give negative indexes, so
        // callers check isCheckStateCell first.
        return columnIndex - START_INDEX_COLUMN;
    }

    private int modelIndexToColumnIndex(int modelIndex) {
        return modelIndex + START_INDEX_COLUMN;
    }

    /**
     * Sets up the tree, the content provider, mouse handling and drop handling, but no columns or
     * input. initialize must be called with a parsed unit before the table shows anything.
     */
    public DecisionTableViewer(Composite parent, String decisionTableName) {
        super(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

        model = new DecisionTableModel(decisionTableName);

        Tree tree = this.getTree();

        GridData gd = new GridData(GridData.FILL_BOTH);
        tree.setLayoutData(gd);

        setAutoExpandLevel(TreeViewer.ALL_LEVELS);

        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);

        setContentProvider(new DecisionTableContentProvider());

        tree.addMouseListener(new TreeMouseAdapter(tree) {

            @Override
            public void mouseUp(TreeMouseEvent event) {

                // A click in the header column reveals that row's Type, and a click in a check
                // cell reveals that column's TestMethod. Clicks in the counter column do nothing.
                int columnIndex = event.getSelectedColumnIndex();
                if (columnIndex == 0) {

                    TreeNode treeNode = (TreeNode) event.getSelectedTreeItem().getData();
                    selectAndRevealAnnotationDeclaration(treeNode);
                } else if (isCheckStateCell(columnIndex)) {
                    TreeColumn column = event.getSelectedTreeColumn();
                    selectAndRevealTestMethod(column);
                }
            }

            @Override
            public void mouseDoubleClick(TreeMouseEvent event) {

                // Only check-state columns react. The state is changed by rewriting the source,
                // and then the column's test method is revealed.
                int columnIndex = event.getSelectedColumnIndex();
                if (DecisionTableViewer.this.isCheckStateCell(columnIndex)) {

                    // Get TreeNode
                    TreeNode treeNode = (TreeNode) event.getSelectedTreeItem().getData();
                    Type type = (Type) treeNode.getValue();

                    // Toggle check state
                    changeStatus(type, columnIndex);

                    selectAndRevealTestMethod(event.getSelectedTreeColumn());
                }
            }
        });

        addDnDSupport();
    }

    private void addDnDSupport() {
        // Drop
        Transfer[] types = { LocalSelectionTransfer.getTransfer() };
        DropTarget target = new DropTarget(getTree(), DND.DROP_DEFAULT | DND.DROP_COPY);

        target.setTransfer(types);
        target.addDropListener(new DropTargetAdapter() {

            @Override
            public void dragEnter(DropTargetEvent event) {

                // Forcing a copy on entry allows the drop whatever modifier keys are held.
                event.detail = DND.DROP_COPY;

            }

            @Override
            public void dragOver(DropTargetEvent event) {

            }

            @Override
            public void drop(DropTargetEvent event) {

                // Only the first element of a tree selection is used, and only when it is an
                // IMethod. The method's own compilation unit is rewritten to include it under this
                // table's name.
                if (event.data instanceof TreeSelection) {
                    TreeSelection selection = (TreeSelection) event.data;
                    Object element = selection.getFirstElement();
                    if (element instanceof IMethod) {
                        IMethod method = (IMethod) element;
                        ICompilationUnit unit = method.getCompilationUnit();
                        Rewriter.execute(unit, new IncludeMethodHandler(model.getName(), method));
                    }
                }
            }
        });
    }

    public DecisionTableModel getModel() {
        return this.model;
    }

    public void changeStatus(Type type, int columnIndex) {

        // Converts the column index to a model index, so column 0 or 1 would ask the model for a
        // negative index.
        TestMethod testMethod = model.getTestMethod(columnIndexToModelIndex(columnIndex));

        // The unit to rewrite is recovered from the root of the Type's source AST node, which is
        // the CompilationUnit the model was parsed from.
        CompilationUnit ast = (CompilationUnit) type.getSource().getRoot();
        ICompilationUnit source = JDTUtils.getICompilationUnit(ast);

        Rewriter.execute(source, new ChangeStateHandler(type, testMethod));
    }

    /**
     * Initialize decision table employed in the case of opening the file
     * @param ast parsed compilation unit
     */
    public void initialize(CompilationUnit ast) {

        this.getTree().setVisible(false);

        // Old columns are disposed first so columns from a previous parse do not pile up. Columns
        // exist before setInput, so each has its label provider when rows are drawn. Packing comes
        // last so widths fit the filled-in text.
        clearAllColumn();
        parseModel(ast);

        makeColumn(model);
        setInput(model);
        resizeColumnWidth();

        this.getTree().setVisible(true);
    }

    // --------------------------------------------------------------
    // Model methods
    // --------------------------------------------------------------
    /**
     * Build an object model from the source.
     * @param ast
     */
    private void parseModel(CompilationUnit ast) {
        model.parse(ast);
    }

    // --------------------------------------------------------------
    // View methods
    // --------------------------------------------------------------
    /**
     * The column width is adjusted automatically.
     */
    private void resizeColumnWidth() {
        Tree tree = this.getTree();
        TreeColumn[] columns = tree.getColumns();
        for (TreeColumn treeColumn : columns) {
            treeColumn.pack();
        }
    }

    private void makeColumn(DecisionTableModel model) {

        // Header
        TreeViewerColumn firstColumn = new TreeViewerColumn(this, SWT.LEFT);
        firstColumn.setLabelProvider(new HeaderCellLabelProvider());
        TreeColumn col = firstColumn.getColumn();
        col.setText(UIMessages.getString("DecisionTableViewer.header.text"));

        // Counter(All of true)
        TreeViewerColumn secondColumn = new TreeViewerColumn(this, SWT.LEFT);
        secondColumn.setLabelProvider(new CounterCellLabelProvider());
        secondColumn.getColumn().setText("");

        // Method
        List<TestMethod> testMethodList = model.getTestMethodList();
        for (TestMethod testMethod : testMethodList) {
            // Each method column is inserted at its model index plus two, so column order follows
            // TestMethod.getIndex rather than list order.
            TreeViewerColumn viewerCol = new TreeViewerColumn(this, SWT.LEFT, modelIndexToColumnIndex(testMethod
                    .getIndex()));
            viewerCol.setLabelProvider(new CheckStateCellLabelProvider());

            TreeColumn column = viewerCol.getColumn();
            column.setText(testMethod.getName());
            // Moving a column changes only its display order. SWT column indexes keep creation
            // order, so the cell providers' index-to-model mapping still holds.
            column.setMoveable(true);
            column.addSelectionListener(new TestMethodSelectionListener());

            // map the column to its TestMethod
            column.setData(Const.TESTMETHOD_MAPPING_KEY, testMethod);
        }
    }

    /**
     * Select the specified column is a TestMethod and
     * display in the designated areas in the edit window.
     * @param treeColumn
     */
    private void selectAndRevealTestMethod(TreeColumn treeColumn) {
        // Only method columns carry this data, set in makeColumn. Callers pass only those columns:
        // clicks are guarded by isCheckStateCell, and the listener is attached only to method
        // columns.
        TestMethod testMethod = (TestMethod) treeColumn.getData(Const.TESTMETHOD_MAPPING_KEY);
        testMethod.selectAndReveal();
    }

    /**
     * Select the declaration of the specified Type
     * And visible in the designation area in the edit window.
     * @param treeNode node holding a Type
     */
    private void selectAndRevealAnnotationDeclaration(TreeNode treeNode) {
        Type type = (Type) treeNode.getValue();
        type.selectAndReveal();
    }

    /**
     * Select the specified column is a TestMethod.
     */
    private class TestMethodSelectionListener extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent event) {
            // Clicking a method column's header reveals that column's test method.
            TreeColumn selectedColumn = (TreeColumn) event.getSource();
            selectAndRevealTestMethod(selectedColumn);
        }
    }

    /**
     * Header column
     */
    private class HeaderCellLabelProvider extends CellLabelProvider {

        @Override
        public void update(ViewerCell cell) {
            TreeNode treeNode = (TreeNode) cell.getElement();
            Type type = (Type) treeNode.getValue();

            String name = type.getName();
            // The reserved Conditions and Actions names are replaced with labels read from
            // preferences. Every other Type shows its own name.
            if (name.equals(Const.CONDITION_TAG)) {
                cell.setText(PreferenceUtils.getString(PreferenceConstants.DECISION_TABLE_CONDITION_LABEL));
            } else if (name.equals(Const.ACTION_TAG)) {
                cell.setText(PreferenceUtils.getString(PreferenceConstants.DECISION_TABLE_ACTION_LABEL));
            } else {
                cell.setText(name);
            }

            Widget item = cell.getItem();
            if (item instanceof TableItem) {
                ((TableItem) item).setData(type);
            }
        }
    }

    /**
     * Counter column
     */
    private class CounterCellLabelProvider extends CellLabelProvider {

        @Override
        public void update(ViewerCell cell) {
            TreeNode treeNode = (TreeNode) cell.getElement();
            Type type = (Type) treeNode.getValue();

            // Shows the Type's checked total as the model computes it.
            cell.setText(Integer.toString(type.getCheckedTotalCount()));
        }
    }

    /**
     * Checkbox column
     */
    private class CheckStateCellLabelProvider extends CellLabelProvider {
        @Override
        public void update(ViewerCell cell) {

            // Get TreeNode
            TreeNode treeNode = (TreeNode) cell.getElement();
            Type type = (Type) treeNode.getValue();

            // Get TestMethod
            TestMethod testMethod = model.getTestMethod(columnIndexToModelIndex(cell.getColumnIndex()));
            cell.setText(testMethod.getCheckState(type));
        }
    }

    /**
     * all remove column
     */
    private void clearAllColumn() {
        // Disposes every column, the header and counter included; makeColumn recreates all of
        // them.
        TreeColumn[] columns = this.getTree().getColumns();
        for (TreeColumn treeColumn : columns) {
            treeColumn.dispose();
        }
    }
}
