/*
 * Rewrite handler that puts the table's marker annotation on one method of the re-parsed unit,
 * which makes that method a new column. The method is located from its Java model handle.
 */
package org.quatadex.core.rewriter;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/**
 * Marks a method with the decision table's own marker, so it becomes a column of the table.
 */
public class IncludeMethodHandler extends RewriteHandlerAdapter {

  private String decisionTableName;

  private IMethod method;

  public IncludeMethodHandler(String decisionTableName, IMethod method) {
    this.decisionTableName = decisionTableName;
    this.method = method;
  }

  @Override
  public void rewrite(ASTNode unit, ASTRewrite rewriter) {
    MethodDeclaration declaration = ASTUtils.findMethodDeclaration(unit, method);
    // Skipping an already marked method leaves the source text unchanged.
    if (declaration != null && !ASTUtils.isAnnotated(declaration, decisionTableName)) {
      ASTUtils.addMarkerAnnotation(rewriter, declaration, decisionTableName);
    }
  }
}
