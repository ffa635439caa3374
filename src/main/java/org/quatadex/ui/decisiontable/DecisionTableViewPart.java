/*
 * View that shows one decision table for each annotation type in the active editor's unit that
 * carries the decision table annotation. It reacts to two signals: post-selection changes, which
 * switch to another unit, and Java model reconcile events for the shown unit, which rebuild all
 * the tables. Every show disposes all widgets under the parent and creates them again, so no
 * viewer survives a rebuild. The context-menu actions rewrite the shown unit, and the reconcile
 * that follows brings the new rows into view.
 */
package org.quatadex.ui.decisiontable;

import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.quatadex.core.rewriter.ASTUtils;
import org.quatadex.core.rewriter.JDTUtils;
import org.quatadex.core.rewriter.NewActionHandler;
import org.quatadex.core.rewriter.NewConditionHandler;
import org.quatadex.core.rewriter.Rewriter;
import org.quatadex.ui.Const;
import org.quatadex.ui.UIMessages;

/**
 * Shows one DecisionTableViewer per decision table of the active Java editor's unit, and builds
 * them again when that unit is reconciled, as after a rewrite.
 */
public class DecisionTableViewPart extends ViewPart implements IElementChangedListener {

    private Composite parent;
    /**
     * The unit currently shown; it stays null until an active Java editor is found. Both the
     * selection listener and elementChanged compare against it.
     */
    private ICompilationUnit source;

    private ISelectionListener listener = new ISelectionListener() {

        @Override
        public void selectionChanged(IWorkbenchPart workbenchPart, ISelection selection) {
            ICompilationUnit currentUnit = JDTUtils.getICompilationUnit();
            // The same unit does nothing, so moving the selection within one editor causes no
            // rebuild; a non-Java editor leaves the last tables in place.
            if (currentUnit != null && !currentUnit.equals(source)) {
                show(currentUnit);
            }
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        this.parent = parent;
        parent.setLayout(new GridLayout());

        // Only reconcile deltas are delivered, and these come from working copies being edited, as
        // in an open editor.
        JavaCore.addElementChangedListener(this, ElementChangedEvent.POST_RECONCILE);
        getSite().getPage().addPostSelectionListener(listener);
        // The tables of the editor already active show at once.
        listener.selectionChanged(this, null);
    }

    private void show(ICompilationUnit unit) {
        source = unit;
        // Old groups are disposed first so that repeated shows do not pile up tables.
        for (Control child : parent.getChildren()) {
            child.dispose();
        }
        // One AST is parsed and shared by all the viewers of this unit.
        CompilationUnit ast = ASTUtils.createAST(unit);
        for (String name : ASTUtils.findAnnotationTypeDeclarationNamesWithAnnotation(ast,
                Const.DECISIONTABLE_ANNOTATION)) {
            Group group = new Group(parent, SWT.NONE);
            group.setText(name);
            group.setLayout(new GridLayout());
            group.setLayoutData(new GridData(GridData.FILL_BOTH));

            DecisionTableViewer viewer = new DecisionTableViewer(group, name);
            viewer.initialize(ast);
            addMenu(viewer);
        }
        // Layout must be redone after the children change; otherwise the new groups would not be
        // sized.
        parent.layout();
    }

    /**
     * Context menu of a table: new condition and new action.
     */
    private void addMenu(DecisionTableViewer viewer) {
        String table = viewer.getModel().getName();
        MenuManager menu = new MenuManager();
        menu.add(newRowAction(table, true));
        menu.add(newRowAction(table, false));
        viewer.getTree().setMenu(menu.createContextMenu(viewer.getTree()));
    }

    /**
     * Asks for a name and adds it to the table's Conditions, or to its Actions.
     */
    private Action newRowAction(final String table, final boolean condition) {
        return new Action(UIMessages.getString(condition ? "DecisionTableViewPart.action.newCondition"
                : "DecisionTableViewPart.action.newAction")) {
            @Override
            public void run() {
                InputDialog dialog = new InputDialog(getSite().getShell(), getText(),
                        UIMessages.getString("DecisionTableViewPart.dialog.name"), "", null);
                if (dialog.open() == Window.OK) {
                    String name = dialog.getValue();
                    Rewriter.execute(source, condition ? new NewConditionHandler(table, name)
                            : new NewActionHandler(table, name));
                }
            }
        };
    }

    @Override
    public void elementChanged(ElementChangedEvent event) {
        // Deltas for other units are ignored; before any unit is shown, source is null, so equals
        // is false and nothing happens.
        if (!event.getDelta().getElement().equals(source) || parent.isDisposed()) {
            return;
        }
        // Reconciling runs off the UI thread, and the viewer that started a rewrite is still
        // handling its event, so the tables are built again later.
        parent.getDisplay().asyncExec(new Runnable() {
            public void run() {
                // Checked again because the view may close between scheduling and running.
                if (!parent.isDisposed()) {
                    show(source);
                }
            }
        });
    }

    @Override
    public void setFocus() {
        parent.setFocus();
    }

    @Override
    public void dispose() {
        // Both listeners are removed so that a closed view receives no more events.
        JavaCore.removeElementChangedListener(this);
        getSite().getPage().removePostSelectionListener(listener);
        super.dispose();
    }
}
