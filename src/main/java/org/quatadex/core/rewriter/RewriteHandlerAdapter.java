/*
 * Base implementation of IRewriteHandler in which the pre-check always returns true and the after
 * step does nothing, so a subclass must supply only rewrite.
 */
package org.quatadex.core.rewriter;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

public abstract class RewriteHandlerAdapter implements IRewriteHandler {

  /**
   * 処理をする前に事前確認をする場合はOverrideすること。
   */
  public boolean beforeRewrite() {
    return true;
  }
  
  /**
   * 書き換え処理を実装する箇所。
   */
  public abstract void rewrite(ASTNode unit, ASTRewrite rewriter);

  /**
   * 処理後に処理をする場合はOverrideすること。
   */
  public void afterRewrite(ICompilationUnit unit) {
  }


}
