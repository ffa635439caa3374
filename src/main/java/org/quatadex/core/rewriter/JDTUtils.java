/*
 * Helpers that connect the workbench, the Java model and parsed ASTs: they find the unit of the
 * active editor, map an AST back to its unit, and open a node in the Java editor. selectAndReveal
 * needs an AST parsed from a unit, because getJavaElement is null for an AST parsed from plain
 * source.
 */
package org.quatadex.core.rewriter;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.quatadex.QuataDexPlugin;

public class JDTUtils {

  /**
   * The compilation unit of the active Java editor, or null when there is none. UI thread only.
   */
  public static ICompilationUnit getICompilationUnit() {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    // Any step may be null when there is no active window, page or editor, so the null is passed
    // along instead of being dereferenced.
    IWorkbenchPage page = window == null ? null : window.getActivePage();
    IEditorPart editor = page == null ? null : page.getActiveEditor();
    if (editor == null) {
      return null;
    }
    IJavaElement element = JavaUI.getEditorInputJavaElement(editor.getEditorInput());
    return element instanceof ICompilationUnit ? (ICompilationUnit) element : null;
  }

  /**
   * The unit the AST was parsed from.
   */
  public static ICompilationUnit getICompilationUnit(CompilationUnit ast) {
    return (ICompilationUnit) ast.getJavaElement();
  }

  /**
   * Opens the node's unit in the Java editor and selects the node there.
   */
  public static void selectAndReveal(ASTNode node) {
    try {
      // With both flags false the editor is neither activated nor revealed on opening; the
      // selection is then set from the node's offset and length.
      IEditorPart editor = JavaUI.openInEditor(getICompilationUnit((CompilationUnit) node.getRoot()), false, false);
      if (editor instanceof ITextEditor) {
        ((ITextEditor) editor).selectAndReveal(node.getStartPosition(), node.getLength());
      }
    } catch (PartInitException | JavaModelException e) {
      QuataDexPlugin.errorLog(e);
    }
  }
}
