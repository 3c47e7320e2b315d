/*
 * Builds a for-loop test that compares the loop variable with a random bound. The comparison
 * direction follows the update operator passed in, so that it fits a variable that starts at 0 (as
 * LoopInitializationExpression declares it).
 */
package bgu.ac.il.qa.cfg.generator.statements.expressions;

import bgu.ac.il.qa.cfg.generator.statements.GeneralStatement;
import bgu.ac.il.qa.cfg.generator.statements.GeneratorContext;

import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.UnaryExpr;

public class LoopConditionExpression implements GeneralStatement {
    
    GeneratorContext generatorContext;

    String variableName;

    UnaryExpr.Operator operator;

    public LoopConditionExpression(GeneratorContext generatorContext, String variableName, UnaryExpr.Operator operator) {
        this.generatorContext = generatorContext;
        this.variableName = variableName;
        this.operator = operator;
    }

    @Override
    public NameExpr generate() {
        String comparator;
        String sign;
        // A decrement gives a negated bound, such as "i > -37" or "i >= -37". An increment gives
        // "i < 42" or "i <= 42". Any other operator falls back to "==".
        switch (operator) {
            case POSTFIX_DECREMENT:
                comparator = generatorContext.nextBoolean()? ">" : ">=";
                sign = "-";
                break;
            case POSTFIX_INCREMENT:
                comparator = generatorContext.nextBoolean()? "<" : "<=";
                sign = "";
                break;
            default:
                comparator = "==";
                sign = "";
                break;
        }

    
        return new NameExpr(variableName + " " + comparator + " " + sign + generatorContext.nextInt(100));
    }
}
