/*
 * Produces the for-loop update as a unary expression applied to the loop variable, such as "i++"
 * or "i--".
 */
package bgu.ac.il.qa.cfg.generator.statements.expressions;

import bgu.ac.il.qa.cfg.generator.statements.GeneralStatement;
import bgu.ac.il.qa.cfg.generator.statements.GeneratorContext;

import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.UnaryExpr;

public class LoopUpdateExpression implements GeneralStatement {
    
    GeneratorContext generatorContext;

    String variableName;

    UnaryExpr.Operator operator;

    public LoopUpdateExpression(GeneratorContext generatorContext, String variableName, UnaryExpr.Operator operator) {
        this.generatorContext = generatorContext;
        this.variableName = variableName;
        this.operator = operator;
    }

    @Override
    public UnaryExpr generate() {
        // Pass the same operator to LoopConditionExpression so that the loop test's direction
        // matches this step.
        return new UnaryExpr(new NameExpr(variableName), operator);
    }
}
