/*
 * Supplies the tree's root rows by asking the TestCaseTableModel input for its TreeNode array;
 * child rows come from the nodes themselves.
 */
package org.quatadex.ui.testcasetable;

import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.quatadex.core.testcasetable.TestCaseTableModel;

public class TestCaseTreeTableContentProvider extends TreeNodeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		TestCaseTableModel model = (TestCaseTableModel) inputElement;
        return model.toTreeNodeModel();
	}
	
}
