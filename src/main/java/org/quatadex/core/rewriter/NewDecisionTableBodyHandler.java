/*
 * Base class for handlers that add a row to a decision table. A subclass only names the nested
 * group type, such as Conditions or Actions, that receives a new empty member annotation type. The
 * handler finds the table by name in the re-parsed unit and does nothing if the table or the group
 * is missing.
 */
package org.quatadex.core.rewriter;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/**
 * Adds a member annotation type of the given name to a nested type of the decision table.
 */
public abstract class NewDecisionTableBodyHandler extends RewriteHandlerAdapter {

  private String decisionTableName;

  private String name;

  public NewDecisionTableBodyHandler(String decisionTableName, String name) {
    this.decisionTableName = decisionTableName;
    this.name = name;
  }

  /**
   * Name of the table's nested annotation type that takes the new member.
   */
  public abstract String getBodyAnnotation();

  @Override
  public void rewrite(ASTNode unit, ASTRewrite rewriter) {
    AnnotationTypeDeclaration table = ASTUtils.findAnnotationTypeDeclaration(unit, decisionTableName);
    if (table == null) {
      return;
    }
    for (Object body : table.bodyDeclarations()) {
      if (body instanceof AnnotationTypeDeclaration
          && ((AnnotationTypeDeclaration) body).getName().getIdentifier().equals(getBodyAnnotation())) {
        AST ast = unit.getAST();
        AnnotationTypeDeclaration member = ast.newAnnotationTypeDeclaration();
        member.setName(ast.newSimpleName(name));
        // insertLast puts the new row after the existing ones. Only the first group with a
        // matching name is changed.
        rewriter.getListRewrite((AnnotationTypeDeclaration) body,
            AnnotationTypeDeclaration.BODY_DECLARATIONS_PROPERTY).insertLast(member, null);
        return;
      }
    }
  }
}
