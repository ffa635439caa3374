/*
 * Rewrite handler that flips one cell of the decision table. Given a row and a column, it edits
 * the freshly parsed unit so that the column's method gains or loses the row's marker annotation.
 * Rewriter supplies the unit and applies the recorded edits.
 */
package org.quatadex.core.rewriter;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.quatadex.core.decisiontable.TestMethod;
import org.quatadex.core.decisiontable.Type;

/**
 * Toggles a row's marker on a test method: removes it when the method carries it, else adds it.
 */
public class ChangeStateHandler extends RewriteHandlerAdapter {

  private Type type;

  private TestMethod testMethod;

  public ChangeStateHandler(Type type, TestMethod testMethod) {
    this.type = type;
    this.testMethod = testMethod;
  }

  @Override
  public void rewrite(ASTNode unit, ASTRewrite rewriter) {
    String marker = type.getAnnotationName();
    // The unit is parsed again for the rewrite, so the method is found by its name.
    for (MethodDeclaration method : ASTUtils.findMethodDeclarations(unit)) {
      if (method.getName().getIdentifier().equals(testMethod.getName())) {
        for (MarkerAnnotation anno : ASTUtils.findAnnotatedMarkerAnnotation(method)) {
          // Matches the name as written, so the marker must appear exactly as getAnnotationName
          // gives it; any other spelling is not found and a second marker is added instead. Only
          // the first method with the column's name is changed.
          if (anno.getTypeName().getFullyQualifiedName().equals(marker)) {
            rewriter.remove(anno, null);
            return;
          }
        }
        ASTUtils.addMarkerAnnotation(rewriter, method, marker);
        return;
      }
    }
  }
}
