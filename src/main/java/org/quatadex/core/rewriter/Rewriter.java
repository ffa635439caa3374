/*
 * Parses the unit afresh, lets the handler record edits against that AST, and then applies them to
 * the unit as one text edit. beforeRewrite can cancel the run. afterRewrite is called only if
 * applying and saving did not throw.
 */
package org.quatadex.core.rewriter;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.quatadex.QuataDexPlugin;

/**
 * Runs an IRewriteHandler on a compilation unit.
 */
public class Rewriter {

  /**
   * The edits go into the open editor's buffer; with no editor open the file is saved.
   */
  public static void execute(ICompilationUnit unit, IRewriteHandler handler) {
    if (!handler.beforeRewrite()) {
      return;
    }
    CompilationUnit ast = ASTUtils.createAST(unit);
    ASTRewrite rewriter = ASTRewrite.create(ast.getAST());
    handler.rewrite(ast, rewriter);
    try {
      unit.applyTextEdit(rewriter.rewriteAST(), null);
      if (!unit.isWorkingCopy()) {
        unit.save(null, true);
      }
    } catch (JavaModelException e) {
      QuataDexPlugin.errorLog(e);
      return;
    }
    handler.afterRewrite(unit);
  }
}
