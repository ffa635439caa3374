/*
 * Static helpers over the Eclipse JDT DOM. Most of them walk a subtree with an anonymous
 * ASTVisitor that writes into a list or a one-element array declared outside it, because the
 * visitor cannot return a value; once accept returns, that holder is the result. Annotation names
 * are compared as written in the source through getFullyQualifiedName, so @DecisionTable and
 * @org.quatadex.annotation.DecisionTable do not match each other. Other helpers test a
 * declaration's modifiers directly, build ASTs at the JLS3 level, and record a new marker
 * annotation in an ASTRewrite.
 */
package org.quatadex.core.rewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.quatadex.QuataDexPlugin;

public class ASTUtils {

  /**
   * Only marker annotations count, not ones with values. Because super.visit returns true, nested
   * annotation types are searched as well.
   */
  public static List<AnnotationTypeDeclaration> getAnnotationTypeDeclarationsWithAnnotation(
      ASTNode unit, String annotation) {
    final List<AnnotationTypeDeclaration> list = new ArrayList<AnnotationTypeDeclaration>();
    unit.accept(new ASTVisitor() {
      @Override
      public boolean visit(AnnotationTypeDeclaration node) {
        List modifiers = node.modifiers();
        for (Object modifier : modifiers) {
          if (modifier instanceof MarkerAnnotation
              && ((MarkerAnnotation) modifier).getTypeName()
                  .getFullyQualifiedName().equals(annotation)) {
            list.add(node);
          }
        }
        return super.visit(node);
      }

    });
    return list;
  }


  /**
   * Same search as the method above, but it keeps only each declaration's simple name.
   */
  public static List<String> findAnnotationTypeDeclarationNamesWithAnnotation(
      ASTNode unit, String annotation) {
    final List<String> list = new ArrayList<String>();
    unit.accept(new ASTVisitor() {
      @Override
      public boolean visit(AnnotationTypeDeclaration node) {
        List modifiers = node.modifiers();
        for (Object modifier : modifiers) {
          if (modifier instanceof MarkerAnnotation
              && ((MarkerAnnotation) modifier).getTypeName()
                  .getFullyQualifiedName().equals(annotation)) {
            list.add(node.getName().getFullyQualifiedName());
          }
        }
        return super.visit(node);
      }

    });
    return list;
  }

  /**
   * 指定したアノテーションを持つマーカーアノテーションを検索する。
   * 
   * @param unit
   *            検索対象
   * @param annotation
   *            アノテーション
   * @return 指定したアノテーションのリスト
   */
  public static List<MarkerAnnotation> getMarkerAnnotation(ASTNode unit,
      final String annotation) {
    final List<MarkerAnnotation> list = new ArrayList<MarkerAnnotation>();
    // Finds marker annotations anywhere under unit, whether on types, methods or fields.
    unit.accept(new ASTVisitor() {
      @Override
      public boolean visit(MarkerAnnotation node) {
        if (node.getTypeName().getFullyQualifiedName().equals(annotation)) {
          list.add(node);
        }
        return super.visit(node);
      }
    });
    return list;
  }
  
  /**
   * 指定したアノテーションを持つマーカーアノテーションを検索する。
   * 
   * @param unit
   *            検索対象
   * @param annotation
   *            アノテーション
   * @return 指定したアノテーションのリスト
   */
  public static List<MarkerAnnotation> getMarkers(ASTNode unit,
      final String annotation) {
    // Uses the same traversal and exact-name match as getMarkerAnnotation.
    final List<MarkerAnnotation> list = new ArrayList<MarkerAnnotation>();
    unit.accept(new ASTVisitor() {
      @Override
      public boolean visit(MarkerAnnotation node) {
        if (node.getTypeName().getFullyQualifiedName().equals(annotation)) {
          list.add(node);
        }
        return super.visit(node);
      }
    });
    return list;
  }

  /**
   * 指定したメソッドと同一のメソッド宣言オブジェクトを検索して返す。
   * 検索するメソッドはメソッド名が同一で、かつメソッドの開始位置が同じかで判断される。
   * 
   * @param unit メソッドを検索する対象。ASTから検索できるように。
   * @param method メソッド。
   * @return methodと同一のメソッド宣言オブジェクト。
   */
  public static MethodDeclaration findMethodDeclaration(ASTNode unit,
      final IMethod method) {
    // One-element array so the anonymous visitor can pass back its match; it stays null when
    // nothing matches.
    final MethodDeclaration[] rtn = new MethodDeclaration[1];
    unit.accept(new ASTVisitor() {
      @Override
      public boolean visit(MethodDeclaration node) {
        String methodName = node.getName().getFullyQualifiedName();
        if (methodName.equals(method.getElementName())) {
          try {
            // The name alone is not unique because of overloads, so the start offset from the Java
            // model picks the exact declaration; returning false skips that method's body.
            if (node.getStartPosition() == method.getSourceRange().getOffset()) {
              rtn[0] = node;
              return false;
            }
          } catch (JavaModelException e) {
            // On a Java model failure the error is logged and this node is passed over.
            QuataDexPlugin.errorLog(e);
          }
        }
        return super.visit(node);
      }
    });
    return rtn[0];
  }

  /**
   * 指定したメソッド名とパラメータ宣言と同一のメソッド宣言オブジェクトを検索して返す。
   * 検索するメソッドはメソッド名とパラメータのサイズ、パラメータの内容が同一であるかで判断される。
   * 
   * @param unit メソッドを検索する対象。ASTから検索できるように。
   * @param methodName メソッド名。
   * @param parameters パラメータ宣言のリスト。
   * @return 条件に一致するメソッド宣言オブジェクト。
   */
  public static MethodDeclaration findMethodDeclaration(ASTNode unit,
      final String methodName, final List parameters) {
    // Returning false after a match skips only that node's children, and the walk goes on over the
    // rest of the tree; if several nodes match, the last one visited is returned.
    final MethodDeclaration[] rtn = new MethodDeclaration[1];
    unit.accept(new ASTVisitor() {
      @Override
      public boolean visit(MethodDeclaration node) {
        String nodeName = node.getName().getFullyQualifiedName();
        // Compares the method name first, then the parameter counts, then the lists themselves
        // with List.equals.
        if (nodeName.equals(methodName)
            && parameters.size() == node.parameters().size()
            && parameters.equals(node.parameters())) {
          rtn[0] = node;
          return false;
        }
        return super.visit(node);
      }
    });
    return rtn[0];
  }

  /**
   * メソッドをリストにして返す。
   * @param unit ASTNode。通常はCompilationUnit
   * @return
   */
  public static List<MethodDeclaration> findMethodDeclarations(ASTNode unit) {
    final List<MethodDeclaration> list = new ArrayList<MethodDeclaration>();
    unit.accept(new ASTVisitor() {
      @Override
      public boolean visit(MethodDeclaration node) {
        // Collects every method declaration in visit order, including those in nested and
        // anonymous classes.
        list.add(node);
        return super.visit(node);
      }
    });
    return list;
  }

  /**
   * 指定したアノテーションを持つメソッド宣言をリストにして返す。
   */
  public static List<MethodDeclaration> findAnnotatedMethodDeclarations(
      ASTNode unit, final String annotation) {
    final List<MethodDeclaration> list = new ArrayList<MethodDeclaration>();
    unit.accept(new ASTVisitor() {
      @Override
      public boolean visit(MethodDeclaration node) {
        // Only marker annotations whose written name matches exactly count.
        List modifiers = node.modifiers();
        for (Object modifier : modifiers) {
          if (modifier instanceof MarkerAnnotation
              && ((MarkerAnnotation) modifier).getTypeName()
                  .getFullyQualifiedName().equals(annotation)) {
            list.add(node);
          }
        }
        return super.visit(node);
      }
    });
    return list;
  }

  /**
   * 条件、アクションのアノテーションであるかを判断する。
   * 
   */
  public static boolean isConditionOrActionAnnotation(
      String decisionTableName, MarkerAnnotation anno) {
    // A prefix test on the written name: with table name Login, both @Login and @Login.Valid
    // return true.
    String name = anno.getTypeName().getFullyQualifiedName();
    return name.startsWith(decisionTableName);
  }

  /**
   * 指定したアノテーションが行なわれているかを返す。
   * @param declaration
   * @param annotationName
   * @return
   */
  public static boolean isAnnotated(BodyDeclaration declaration, String annotationName) {
    // Looks only at the declaration's own modifiers, not its members; annotations with values are
    // ignored.
    List modifiers = declaration.modifiers();
    for (Object modifier : modifiers) {
      if (modifier instanceof MarkerAnnotation) {
        MarkerAnnotation anno = (MarkerAnnotation) modifier;
        if(anno.getTypeName().getFullyQualifiedName().equals(annotationName)){
          return true;
        }
      }
    }
    return false;
  }

  /**
   * ICompilationUnitからASTを作成して返します。
   * 
   * @return 抽象構文木CompilationUnit
   */
  public static CompilationUnit createAST(ICompilationUnit unit) {
    // The source is set from a Java element, so the result's getJavaElement refers back to it.
    ASTParser parser = createASTParser();
    parser.setSource(unit);
    return (CompilationUnit) parser.createAST(new NullProgressMonitor());
  }

  /**
   * char配列からASTを作成して返します。
   * 
   * @return 抽象構文木CompilationUnit
   */
  public static CompilationUnit createAST(char[] sourceCharArray) {
    // Built from raw characters, with no Java element attached.
    ASTParser parser = createASTParser();
    parser.setSource(sourceCharArray);
    return (CompilationUnit) parser.createAST(new NullProgressMonitor());
  }

  private static ASTParser createASTParser() {
    // Every AST made here is parsed at the JLS3 language level.
    return ASTParser.newParser(AST.JLS3);
  }

  /**
   * Each TypeDeclaration visit returns false, so member types are never entered, while each
   * further top-level type overwrites the slot; the result is null when there is no type.
   */
  public static TypeDeclaration findFirstTypeDeclaration(ASTNode node) {
    final TypeDeclaration[] rtn = new TypeDeclaration[1];
    node.accept(new ASTVisitor() {
      public boolean visit(TypeDeclaration node) {
        rtn[0] = node;
        return false;
      }
    });
    return rtn[0];
  }

  /**
   * importをリスト化して返す。
   * 
   * @param node
   * @return
   */
  public static List<ImportDeclaration> findImportDeclaration(ASTNode node) {
    final List<ImportDeclaration> list = new ArrayList<ImportDeclaration>();
    node.accept(new ASTVisitor() {
      public boolean visit(ImportDeclaration node) {
        list.add(node);
        return true;
      }
    });
    return list;
  }

  /**
   * name文字列を参照しているimport宣言が存在するかを調べる。
   * 
   * @param node
   * @param name
   * @return
   */
  public static boolean hasImportDeclaration(ASTNode node,
      final String name) {
    // Starts as false and turns true once an import's written name equals name; import java.util.*
    // has the name java.util, so it does not match java.util.List.
    final boolean[] rtn = new boolean[1];
    node.accept(new ASTVisitor() {
      public boolean visit(ImportDeclaration node) {
        if (node.getName().getFullyQualifiedName().equals(name)) {
          rtn[0] = true;
          return false;
        }
        return true;
      }
    });
    return rtn[0];
  }

  /**
   * 名前指定でアノテーション型を返す
   * @param node　対象のノード
   * @param target　アノテーション型の名前
   * @return　アノテーションの定義
   */
  public static AnnotationTypeDeclaration findAnnotationTypeDeclaration(
      ASTNode node, final String target) {
    // Matches the simple name only. Once a declaration is found, its nested annotation types are
    // not searched, but other branches still are, so a later match overwrites the slot.
    final AnnotationTypeDeclaration[] rtn = new AnnotationTypeDeclaration[1];
    node.accept(new ASTVisitor(){
      @Override
      public boolean visit(AnnotationTypeDeclaration node) {
        if(node.getName().getFullyQualifiedName().equals(target)){
          rtn[0] = node;
          return false;
        }
        return true;
      }
      
    });
    return rtn[0];
  }

  /**
   * メソッドからアノテーションされているアノテーションの宣言を返す。
   * @param declaration アノテーションされているメソッド
   * @return アノテーションノードマーカーアノテーションのリスト
   */
  public static List<MarkerAnnotation> findAnnotatedMarkerAnnotation(
      BodyDeclaration declaration) {
    // Collects the declaration's own marker annotations in modifier order, skipping keywords and
    // annotations with values.
    List<MarkerAnnotation> list = new ArrayList<MarkerAnnotation>();
    List modifiers = declaration.modifiers();
    for (Object modifier : modifiers) {
      if (modifier instanceof MarkerAnnotation) {
        MarkerAnnotation anno = (MarkerAnnotation) modifier;
        list.add(anno);
      }
    }
    return list;
  }

  /**
   * Records a marker annotation with the given (possibly dotted) name before the declaration's
   * other modifiers.
   */
  public static void addMarkerAnnotation(ASTRewrite rewriter, BodyDeclaration declaration,
      String annotationName) {
    // The new nodes are created from the declaration's own AST so they can be inserted there, and
    // newName turns a dotted name into a qualified name. The source stays unchanged until the
    // rewriter's edits are applied.
    MarkerAnnotation anno = declaration.getAST().newMarkerAnnotation();
    anno.setTypeName(declaration.getAST().newName(annotationName));
    rewriter.getListRewrite(declaration, declaration.getModifiersProperty()).insertFirst(anno, null);
  }
}
