/*
 * Callbacks for one rewrite: a go/no-go check, recording edits for a node on an ASTRewrite, and a
 * step given the compilation unit.
 */
package org.quatadex.core.rewriter;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

public interface IRewriteHandler {

  boolean beforeRewrite();

  void rewrite(ASTNode node, ASTRewrite rewriter);
  
  void afterRewrite(ICompilationUnit source);
}
