/*
 * Tests the rewrite handlers on plain source strings instead of workspace units. Each handler
 * records edits on a fresh AST, the edits are applied to a text document, and the result is parsed
 * again into a decision table model. The tests then check that model's rows, columns and checks.
 * The fixture and the model helpers come from DecisionTableModelTest.
 */
package org.quatadex.core.rewriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.quatadex.core.decisiontable.DecisionTableModelTest.SOURCE;
import static org.quatadex.core.decisiontable.DecisionTableModelTest.parse;
import static org.quatadex.core.decisiontable.DecisionTableModelTest.row;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.SourceRange;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;
import org.quatadex.core.decisiontable.DecisionTableModel;
import org.quatadex.core.decisiontable.TestMethod;
import org.quatadex.core.decisiontable.Type;

public class RewriteHandlerTest {

  /**
   * The handler's rewrite applied to the source, as Rewriter applies it to a unit.
   */
  private static String apply(String source, IRewriteHandler handler) throws Exception {
    CompilationUnit ast = ASTUtils.createAST(source.toCharArray());
    ASTRewrite rewriter = ASTRewrite.create(ast.getAST());
    handler.rewrite(ast, rewriter);
    Document document = new Document(source);
    // rewriteAST with a document produces the same kind of text edit that Rewriter gets from the
    // unit, and applying it updates the document in place.
    rewriter.rewriteAST(document, null).apply(document);
    return document.get();
  }

  /**
   * Flattens every cell, column by column, so that two sources can be compared cell for cell.
   */
  private static List<Boolean> checks(DecisionTableModel model) {
    List<Boolean> checks = new ArrayList<Boolean>();
    for (TestMethod method : model.getTestMethods()) {
      for (Type type : model.getTypeList()) {
        checks.add(method.isChecked(type));
      }
    }
    return checks;
  }

  @Test
  public void changeStateTogglesTheRowMarker() throws Exception {
    DecisionTableModel model = parse(SOURCE);
    // Column 1 is testUnknownUser, which carries no row markers, so the toggle adds
    // Login.Conditions.Role.Admin.
    String checked = apply(SOURCE, new ChangeStateHandler(row(model, "Admin"), model.getTestMethod(1)));

    DecisionTableModel after = parse(checked);
    assertTrue(after.getTestMethod(1).isChecked(row(after, "Admin")));
    // Both columns now check Admin, so Conditions rises from 2 to 3.
    assertEquals(2, row(after, "Admin").getCheckedTotalCount());
    assertEquals(3, after.getCheckedTotalCount("Conditions"));

    String unchecked = apply(checked, new ChangeStateHandler(row(after, "Admin"), after.getTestMethod(1)));
    // Toggling the same cell a second time restores the original grid of checks.
    assertEquals(checks(model), checks(parse(unchecked)));
  }

  @Test
  public void includeMethodMarksItWithTheTable() throws Exception {
    final int offset = SOURCE.indexOf("public void helper");
    // The IMethod is a dynamic proxy: getElementName answers helper, and every other call answers
    // the source range of helper's declaration.
    IMethod helper = (IMethod) Proxy.newProxyInstance(IMethod.class.getClassLoader(),
        new Class<?>[] { IMethod.class }, (proxy, method, args) -> method.getName().equals("getElementName")
            ? "helper" : new SourceRange(offset, "public void helper() {}".length()));

    String included = apply(SOURCE, new IncludeMethodHandler("Login", helper));
    DecisionTableModel model = parse(included);
    // helper becomes a third column, after the two existing ones in source order.
    assertEquals(3, model.getTestMethods().size());
    assertEquals("helper", model.getTestMethod(2).getName());

    // A method that carries the marker already is left as it is.
    String unknown = apply(SOURCE, new IncludeMethodHandler("Login", (IMethod) Proxy.newProxyInstance(
        IMethod.class.getClassLoader(), new Class<?>[] { IMethod.class },
        (proxy, method, args) -> method.getName().equals("getElementName") ? "testUnknownUser"
            : new SourceRange(SOURCE.indexOf("  @Login\n") + 2, 0))));
    assertEquals(SOURCE, unknown);
  }

  @Test
  public void newConditionAndNewActionBecomeRows() throws Exception {
    String source = apply(SOURCE, new NewConditionHandler("Login", "AccountLocked"));
    // Each apply works on the previous result, so the second handler sees the condition already
    // added.
    source = apply(source, new NewActionHandler("Login", "ShowError"));

    DecisionTableModel model = parse(source);
    // Conditions stays the first group, and each new row becomes a child of its own group.
    assertEquals("Conditions", model.getTypes().get(0).getName());
    assertTrue(model.getTypes().get(0).getChildren().contains(row(model, "AccountLocked")));
    assertTrue(model.getTypes().get(1).getChildren().contains(row(model, "ShowError")));
    // The new row's marker path runs through its group, like the rows written by hand.
    assertEquals("Login.Actions.ShowError", row(model, "ShowError").getAnnotationName());

    // A table without such a nested type is left as it is.
    assertEquals(SOURCE, apply(SOURCE, new NewConditionHandler("Logout", "LoggedIn")));
  }
}
