/*
 * Stand-in for jhoafparser.ast.Atom of the HOA format parser library, which no package registry
 * serves. It is the common type of the atoms of a BooleanExpression: acceptance atoms
 * (AtomAcceptance) and label atoms (AtomLabel).
 */
package jhoafparser.ast;

public interface Atom {
}
