/*
 * Produces the declaration "int <name> = 0" for a for-loop initializer; the generator context is
 * stored but not needed for the result.
 */
package bgu.ac.il.qa.cfg.generator.statements.expressions;

import bgu.ac.il.qa.cfg.generator.statements.GeneralStatement;
import bgu.ac.il.qa.cfg.generator.statements.GeneratorContext;

import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.type.PrimitiveType;

public class LoopInitializationExpression implements GeneralStatement {
    
    GeneratorContext generatorContext;

    String variableName;

    public LoopInitializationExpression(GeneratorContext generatorContext, String variableName) {
        this.generatorContext = generatorContext;
        this.variableName = variableName;
    }

    @Override
    public VariableDeclarationExpr generate() {
        // The start value 0 is what the bounds from LoopConditionExpression are measured against:
        // it counts up to a positive bound or down to a negative one. The value is written as a
        // raw NameExpr "0" rather than an integer literal.
        return new VariableDeclarationExpr(
            new VariableDeclarator(
                PrimitiveType.intType(),
                variableName,
                new NameExpr("0")
            )
        );
    }
}
