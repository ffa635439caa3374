/*
 * Shows the test cases found in the active Java compilation unit as a three-column tree table
 * (summary, steps, expected results). createPartControl builds the viewer and the model, then
 * registers a JavaCore element-change listener and a post-selection listener. Both listeners move
 * their work to the UI thread with asyncExec. Selecting a different compilation unit calls
 * initialize, which parses a fresh AST. Edits that affect the AST of the current unit call refresh
 * with the AST carried by the delta. dispose removes both listeners.
 */
package org.quatadex.ui.testcasetable;

import java.util.List;

import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TextElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.quatadex.QuataDexPlugin;
import org.quatadex.core.rewriter.ASTUtils;
import org.quatadex.core.rewriter.JDTUtils;
import org.quatadex.core.testcasetable.TestCase;
import org.quatadex.core.testcasetable.TestCaseTableModel;
import org.quatadex.ui.UIMessages;

public class TestCaseTableViewPart extends ViewPart implements IElementChangedListener{

	private TreeViewer viewer;
	/**
	 * Compilation unit currently shown; it decides whether a selection re-initializes the view and
	 * whether an element delta triggers a refresh.
	 */
	private ICompilationUnit source;
	/**
	 * Created in createPartControl, so initialize or refresh called before that fails when locking
	 * on a null model.
	 */
	private TestCaseTableModel model;




	public void initialize(ICompilationUnit source) {
		QuataDexPlugin.debugLog("initialize....");
		this.source = source;
		final CompilationUnit ast = ASTUtils.createAST(source);
		refresh(ast);
	}


	/**
	 * Holding the model lock keeps the parse and the viewer redraw together; expandAll reopens
	 * every row after the tree is rebuilt.
	 */
	public void refresh(CompilationUnit ast){
		List<MethodDeclaration> methods = ASTUtils.findMethodDeclarations(ast);
		synchronized(model){
			model.parse(methods);
			viewer.refresh();
			viewer.expandAll();
		}
	}

	private class HeaderCellLabelProvider extends CellLabelProvider {

		@Override
		public void update(ViewerCell cell) {
			final TreeNode node = (TreeNode)cell.getElement();
			cell.setText(node.getValue().toString());
		}
		
	}

	/**
	 * Leaves parent rows blank; only a leaf node whose value is a TestCase gets text, and the
	 * subclass's getText supplies it.
	 */
	private abstract class TestCaseCellLabelProvider extends CellLabelProvider {
		
		@Override
		public void update(ViewerCell cell) {
			final TreeNode treeNode = (TreeNode) cell.getElement();
			if (treeNode.hasChildren()) {
				return;	
			}
			Object value = treeNode.getValue();
			if (value instanceof TestCase) {
				String text = getText((TestCase) value);
				cell.setText(text);	
			}
		}

		protected abstract String getText(TestCase value);
		
	}

	/**
	 * The active compilation unit is read when the event fires, but the comparison and
	 * re-initialization run later on the UI thread.
	 */
	private ISelectionListener listener = new ISelectionListener() {

		@Override
		public void selectionChanged(IWorkbenchPart workbenchPart, ISelection selection) {
			QuataDexPlugin.debugLog("TestCaseTableViewPart.selectionChanged");
			QuataDexPlugin.debugLog(selection.getClass());
			QuataDexPlugin.debugLog(selection);
			final ICompilationUnit currentUnit = JDTUtils.getICompilationUnit();
			// Events can still arrive after the tree widget is gone, so a disposed control ends
			// the handler.
			if(viewer.getControl() == null || viewer.getControl().isDisposed()){
				return;
			}
			final Display d = viewer.getControl().getDisplay();
			if (d == null) {
				return;
			}
			d.asyncExec(new Runnable(){

				@Override
				public void run() {
					if (currentUnit == null) {
						return;
					}
					// Reselecting the unit already shown skips the re-parse.
					if(currentUnit.equals(source)){
						return;
					}
					initialize(currentUnit);
				}	
			});
		}
	};

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		// Rows start fully expanded when the input is set, matching the expandAll done in refresh.
		viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		viewer.setContentProvider(new TestCaseTreeTableContentProvider());
		makeColumn();

		makeActions();
		contributeToActionBars();

		// The model is passed to setInput, and the content provider casts the input back to this
		// type.
		model = new TestCaseTableModel();
		viewer.setInput(model);

		// Both registrations must be undone in dispose, or the listeners keep calling into a
		// disposed view.
		JavaCore.addElementChangedListener(this);
		getSite().getPage().addPostSelectionListener(listener);
	}
	
	
	
	
	private void makeColumn(){
		final TreeViewerColumn viewerCol = new TreeViewerColumn(viewer, SWT.LEFT);
		viewerCol.setLabelProvider(new HeaderCellLabelProvider());
		final TreeColumn col = viewerCol.getColumn();
		col.setText(UIMessages.getString("TestCaseTableViewPart.column.summary"));
		col.setWidth(300);

		makeTestCaseColumn(viewer, UIMessages.getString("TestCaseTableViewPart.column.steps"), new TestCaseCellLabelProvider() {
			@Override
			protected String getText(TestCase value) {
				return textElementToString(value.getSteps());
			}
		});
		makeTestCaseColumn(viewer, UIMessages.getString("TestCaseTableViewPart.columns.expectedresults"), new TestCaseCellLabelProvider() {
			@Override
			protected String getText(TestCase value) {
				return textElementToString(value.getExpected());
			}
		});
	}

	/**
	 * A single element is returned as is; otherwise each element becomes a numbered line, so
	 * "a","b" yields "1. a\n2. b\n" and an empty list yields "".
	 */
	private String textElementToString(List<TextElement> list){
		if (list.size() == 1) {
			return list.get(0).getText();
		}
		final StringBuilder sb = new StringBuilder();
		int index = 1;
		for (TextElement textElement : list) {
			sb.append(index+". "+textElement.getText()+"\n");
			index++;
		}
		return sb.toString();
	}

	private void makeTestCaseColumn(TreeViewer viewer, String columnText, TestCaseCellLabelProvider provider){
		final TreeViewerColumn viewerCol = new TreeViewerColumn(viewer, SWT.LEFT);
		viewerCol.setLabelProvider(provider);
		final TreeColumn col = viewerCol.getColumn();
		col.setText(columnText);
		col.setWidth(300);
		col.setResizable(true);
		col.setMoveable(false);
	}

	/**
	 * Each of these actions only opens an information dialog with a fixed message; they are added
	 * to both the view menu and the toolbar.
	 */
	private Action action1;
	private Action action2;



	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(action1);
		manager.add(new Separator());
		manager.add(action2);
	}

	

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(action1);
		manager.add(action2);
	}

	private void makeActions() {
		action1 = new Action() {
			public void run() {
				showMessage("Action 1 executed");
			}
		};
		action1.setText("Action 1");
		action1.setToolTipText("Action 1 tooltip");
		action1.setImageDescriptor(PlatformUI.getWorkbench().
				getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));

		action2 = new Action() {
			public void run() {
				showMessage("Action 2 executed");
			}
		};
		action2.setText("Action 2");
		action2.setToolTipText("Action 2 tooltip");
		action2.setImageDescriptor(PlatformUI.getWorkbench().
				getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));		
	}

	private void showMessage(String message) {
		MessageDialog.openInformation(
				viewer.getControl().getShell(),
				"TestCase Table",
				message);
	}





	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}


	
	/**
	 * Removes the two listeners added in createPartControl before the part is torn down.
	 */
	@Override
	public void dispose() {
		JavaCore.removeElementChangedListener(this);
		getSite().getPage().removePostSelectionListener(listener);
		super.dispose();
	}




	public void elementChanged(ElementChangedEvent event) {
		// Only deltas flagged as affecting the AST are handled; other changes are ignored.
		if ((event.getDelta().getFlags() & IJavaElementDelta.F_AST_AFFECTED) != 0) {
			QuataDexPlugin.debugLog("AST AFFECTED");
			if (viewer.getControl() == null) {
				return;
			}
			final IJavaElementDelta delta = event.getDelta();
			final Display d= viewer.getControl().getDisplay();
			if (d != null) {
				// The notification may come on a non-UI thread, so the viewer work is posted to
				// the display thread.
				d.asyncExec(new Runnable() {
					public void run() {
						final ICompilationUnit currentSource = JDTUtils.getICompilationUnit();
						// Refreshes only when the changed element is the unit being shown and an
						// active compilation unit exists.
						if (currentSource != null && delta.getElement().equals(source)) {
							handleChanges(delta);
						}
					}
				});
			}
		}



	}



	/**
	 * Reuses the AST attached to the delta instead of parsing the source again.
	 */
	protected void handleChanges(IJavaElementDelta delta) {
		refresh(delta.getCompilationUnitAST());
	}



}
