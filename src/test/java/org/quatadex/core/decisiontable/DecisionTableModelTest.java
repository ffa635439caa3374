/*
 * Tests the decision table model against one fixed source. That source declares the Login table
 * with two groups and a nested Role group, plus four methods, two of which carry Login markers.
 * The static parse and row helpers are shared with the rewrite tests, which re-parse rewritten
 * source through them.
 */
package org.quatadex.core.decisiontable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.junit.jupiter.api.Test;
import org.quatadex.core.rewriter.ASTUtils;

public class DecisionTableModelTest {

  /**
   * Only testOk and testUnknownUser carry a Login marker, so the model has two columns. toString
   * and helper stay out; helper is the method the include test marks later.
   */
  public static final String SOURCE = String.join("\n",
      "package demo;",
      "import java.lang.annotation.Documented;",
      "public class LoginTest {",
      "  @Documented",
      "  @interface Login {",
      "    @interface Conditions {",
      "      @interface UserExists {}",
      "      @interface Role {",
      "        @interface Admin {}",
      "      }",
      "    }",
      "    @interface Actions {",
      "      @interface ShowHome {}",
      "    }",
      "  }",
      "  @Login.Conditions.UserExists",
      "  @Login.Conditions.Role.Admin",
      "  @Login.Actions.ShowHome",
      "  public void testOk() {}",
      "  @Login",
      "  public void testUnknownUser() {}",
      "  @Override",
      "  public String toString() { return \"\"; }",
      "  public void helper() {}",
      "}");

  /**
   * The model of the table Login in the source, as the decision table view builds it.
   */
  public static DecisionTableModel parse(String source) {
    CompilationUnit ast = ASTUtils.createAST(source.toCharArray());
    DecisionTableModel model = new DecisionTableModel("Login");
    model.parseDecisionTable(ASTUtils.findAnnotationTypeDeclaration(ast, "Login"));
    model.parseTestMethods(ASTUtils.findMethodDeclarations(ast));
    return model;
  }

  public static Type row(DecisionTableModel model, String name) {
    for (Type type : model.getTypeList()) {
      if (type.getName().equals(name)) {
        return type;
      }
    }
    // A missing row fails the calling test at once instead of returning null.
    throw new AssertionError("no row " + name);
  }

  @Test
  public void rowsColumnsChecksAndCounts() {
    DecisionTableModel model = parse(SOURCE);

    List<String> rows = new ArrayList<String>();
    for (Type type : model.getTypeList()) {
      rows.add(type.getName());
    }
    // Groups count as rows too, listed depth first in source order.
    assertEquals(List.of("Conditions", "UserExists", "Role", "Admin", "Actions", "ShowHome"), rows);
    assertEquals("Login.Conditions.Role.Admin", row(model, "Admin").getAnnotationName());

    assertEquals(2, model.getTestMethods().size());
    TestMethod ok = model.getTestMethod(0);
    TestMethod unknown = model.getTestMethod(1);
    assertEquals("testOk", ok.getName());
    assertEquals("testUnknownUser", unknown.getName());
    // Column indexes follow source order, counted from zero.
    assertEquals(1, unknown.getIndex());

    assertTrue(ok.isChecked(row(model, "Admin")));
    assertTrue(ok.isChecked(row(model, "ShowHome")));
    assertFalse(unknown.isChecked(row(model, "UserExists")));

    // Conditions totals its leaves: testOk checks UserExists and Admin while testUnknownUser
    // checks none, giving 2. Role totals only Admin, giving 1.
    assertEquals(2, model.getCheckedTotalCount("Conditions"));
    assertEquals(1, row(model, "Role").getCheckedTotalCount());
    assertEquals(1, model.getCheckedTotalCount("Actions"));
    // An unknown group name gives zero rather than failing.
    assertEquals(0, model.getCheckedTotalCount("Missing"));
  }

  @Test
  public void parsingAgainDoesNotAddToTheCounts() {
    CompilationUnit ast = ASTUtils.createAST(SOURCE.toCharArray());
    DecisionTableModel model = new DecisionTableModel("Login");
    model.parseDecisionTable(ASTUtils.findAnnotationTypeDeclaration(ast, "Login"));
    model.parseTestMethods(ASTUtils.findMethodDeclarations(ast));
    // The second parse must replace the counts, not add to them; adding would report 4 for
    // Conditions and 2 for UserExists.
    model.parseTestMethods(ASTUtils.findMethodDeclarations(ast));

    assertEquals(2, model.getCheckedTotalCount("Conditions"));
    assertEquals(1, row(model, "UserExists").getCheckedTotalCount());
  }
}
