package org.quatadex.ui.decisiontable;

import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.quatadex.core.decisiontable.DecisionTableModel;

public class DecisionTableContentProvider extends TreeNodeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {

        // The input must be a DecisionTableModel; its tree nodes become the roots, and the
        // inherited provider supplies their children.
        DecisionTableModel inputModel = (DecisionTableModel) inputElement;
        return inputModel.toTreeNodeModel();
    }

}
