/*
 * Maps JDT model members to their declarations in a parsed AST, and gathers compilation units
 * beneath a Java element. findASTNode does the core work. It reads the member's name range from
 * the Java model, then walks the CompilationUnit until a method, type or annotation type
 * declaration has a name node at exactly that offset and length. The three find*Declaration
 * methods and isMarkedAnnotationWith narrow that result by node kind. collectICompilationUnits
 * dispatches on the element kind and passes container children to a private recursive overload
 * that fills one shared list.
 */
package org.quatadex.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.quatadex.QuataDexPlugin;
import org.quatadex.core.rewriter.ASTUtils;

public class JavaModelUtils {

    /**
     * Returns false when no declaration matches or the node found is not a BodyDeclaration;
     * otherwise the result comes from ASTUtils.isAnnotated with the given annotation name.
     */
    public static boolean isMarkedAnnotationWith(String annotation, IMember member, CompilationUnit ast) {

        ASTNode found = findASTNode(member, ast);
        if (found == null) {
            return false;
        }
        if (found instanceof BodyDeclaration) {
            BodyDeclaration body = (BodyDeclaration) found;
            return ASTUtils.isAnnotated(body, annotation);
        }
        return false;
    }

    public static MethodDeclaration findMethodDeclaration(IMethod method, CompilationUnit ast) {

        ASTNode found = findASTNode(method, ast);
        if (found instanceof MethodDeclaration) {
            return (MethodDeclaration) found;
        }
        return null;
    }

    public static AnnotationTypeDeclaration findAnnotationTypeDeclaration(IType type, CompilationUnit ast) {

        ASTNode found = findASTNode(type, ast);

        if (found instanceof AnnotationTypeDeclaration) {
            return (AnnotationTypeDeclaration) found;
        }
        return null;
    }

    /**
     * Only class and interface declarations qualify. An annotation type gives null here and is
     * returned by findAnnotationTypeDeclaration instead. Enum declarations are never matched, so
     * an enum IType gives null from both methods.
     */
    public static TypeDeclaration findTypeDeclaration(IType type, CompilationUnit ast) {

        ASTNode found = findASTNode(type, ast);

        if (found instanceof TypeDeclaration) {
            return (TypeDeclaration) found;
        }
        return null;
    }

    /**
     * The ast must be parsed from the same source text as the member, because matching uses only
     * character offsets. Returns null when the member does not exist, when no visited declaration
     * matches, or when the name range cannot be read.
     */
    public static ASTNode findASTNode(final IMember member, final CompilationUnit ast) {

        if (!member.exists()) {
            return null;
        }

        try {
            // Example: for a method whose name starts at offset 240 and is 7 characters long, only
            // a declaration whose name node spans offsets 240 to 247 matches.
            final int offset = member.getNameRange().getOffset();
            final int length = member.getNameRange().getLength();

            // One-slot array, because the anonymous visitor can capture only effectively final
            // locals yet must hand back what it finds.
            final ASTNode[] found = new ASTNode[1];

            ast.accept(new ASTVisitor() {
                @Override
                public boolean visit(MethodDeclaration node) {

                    return findMethod(node);
                }

                private boolean findMethod(MethodDeclaration node) {

                    // Once a match is stored, every later method or type declaration returns
                    // false, so the rest of the walk skips their subtrees.
                    if (found[0] != null) {
                        return false;
                    }
                    if (match(node.getName())) {
                        found[0] = node;
                        return false;
                    }
                    // No match yet, so the walk descends and also checks types and methods nested
                    // in this body, such as anonymous or local classes.
                    return true;

                }

                @Override
                public boolean visit(AnnotationTypeDeclaration node) {
                    return findType(node);
                }

                @Override
                public boolean visit(TypeDeclaration node) {
                    return findType(node);
                }

                private boolean findType(AbstractTypeDeclaration typeDeclare) {

                    if (found[0] != null) {
                        return false;
                    }
                    if (match(typeDeclare.getName())) {
                        found[0] = typeDeclare;
                        return false;
                    }
                    return true;
                }

                // Compares the declaration's name node rather than the whole declaration, since
                // the member's name range covers only the identifier.
                private boolean match(ASTNode node) {

                    if ((node.getStartPosition() == offset) && (node.getLength() == length)) {
                        return true;
                    }
                    return false;
                }
            });
            return found[0];
        } catch (JavaModelException e) {
            // A failure to read the name range is logged through the plugin and reported as null,
            // the same as no match.
            QuataDexPlugin.errorLog(e);
            return null;
        }
    }

    /**
     * Returns a new list. An ICompilationUnit yields itself, and containers yield every unit found
     * beneath them. Any other element kind, such as an IType, yields an empty list.
     */
    public static List<ICompilationUnit> collectICompilationUnits(IJavaElement javaElement) throws JavaModelException {

        List<ICompilationUnit> rtn = new ArrayList<ICompilationUnit>();

        // ICompilationUnit
        if (javaElement instanceof ICompilationUnit) {
            rtn.add((ICompilationUnit) javaElement);
        }

        // IPackageFragment
        if (javaElement instanceof IPackageFragment) {
            IPackageFragment packageFragment = (IPackageFragment) javaElement;
            if (packageFragment.hasChildren()) {
                IJavaElement[] children = packageFragment.getChildren();
                collectICompilationUnits(children, rtn);
            }
        }

        // IPackageFragmentRoot
        if (javaElement instanceof IPackageFragmentRoot) {
            // The root is wrapped in a one-element array so the overload treats it as an IParent
            // and walks its package fragments.
            collectICompilationUnits(new IJavaElement[] { javaElement }, rtn);
        }

        // IJavaProject
        if (javaElement instanceof IJavaProject) {
            IJavaProject project = (IJavaProject) javaElement;
            IPackageFragmentRoot[] roots = project.getAllPackageFragmentRoots();
            collectICompilationUnits(roots, rtn);
        }

        return rtn;
    }

    private static void collectICompilationUnits(IJavaElement[] elements, List<ICompilationUnit> list) throws JavaModelException {

        for (IJavaElement element : elements) {
            // A compilation unit is added but not descended into. Every other IParent is recursed
            // depth-first, so units are appended in child order.
            if (element instanceof ICompilationUnit) {
                list.add((ICompilationUnit) element);
            } else if (element instanceof IParent) {
                IParent parent = (IParent) element;
                if (parent.hasChildren()) {
                    IJavaElement[] children = parent.getChildren();
                    collectICompilationUnits(children, list);
                }
            }
        }
    }
}
