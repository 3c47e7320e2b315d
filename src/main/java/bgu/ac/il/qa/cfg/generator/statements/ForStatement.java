/*
 * Builds a for loop around one single-letter counter, using the same name in the initialization,
 * condition and update. The update randomly increments or decrements the counter, and that
 * operator is also passed to the condition. The condition is built from a copy of the context
 * capped at one condition. The copy shares the Random, so it still advances the same seeded
 * sequence. The body, a print or a nested loop block, is chosen in the constructor; generate only
 * assembles the parts.
 */
package bgu.ac.il.qa.cfg.generator.statements;

import bgu.ac.il.qa.cfg.generator.statements.expressions.LoopConditionExpression;
import bgu.ac.il.qa.cfg.generator.statements.expressions.LoopInitializationExpression;
import bgu.ac.il.qa.cfg.generator.statements.expressions.LoopUpdateExpression;
import bgu.ac.il.qa.cfg.generator.statements.expressions.PrintExpression;

import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.UnaryExpr;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.ForStmt;

public class ForStatement implements GeneralStatement {

    LoopConditionExpression loopConditionExpression;
    LoopInitializationExpression initializationExpression;
    LoopUpdateExpression updateExpression;
    GeneralStatement loopExpression;

    public ForStatement(GeneratorContext generatorContext, int depth) {
        String variableName = generatorContext.nextInitializationVariableName();
        UnaryExpr.Operator operator = generatorContext.nextBoolean() ? UnaryExpr.Operator.POSTFIX_INCREMENT : UnaryExpr.Operator.POSTFIX_DECREMENT;
        initializationExpression = new LoopInitializationExpression(generatorContext, variableName);
        updateExpression = new LoopUpdateExpression(generatorContext, variableName, operator);
        // the loop condition is limited to a single condition
        GeneratorContext specialForContext = new GeneratorContext(generatorContext);
        specialForContext.setMaximumNumberOfConditions(1);
        loopConditionExpression = new LoopConditionExpression(specialForContext, variableName, operator);

        // This reduces to depth >= minimum and !nextBoolean(). Example: with minimum depth 3,
        // depth 2 always gets a nested block and draws no boolean, while depth 3 gets a print when
        // the draw is false.
        if (depth >= generatorContext.getMinimumDepth() && (depth < generatorContext.getMinimumDepth() || !generatorContext.nextBoolean())) {
            loopExpression = new PrintExpression("Some for loop code");
        } else {
            // isLoop true keeps if statements out of the nested loop body.
            loopExpression = new BlockStatement(generatorContext, depth, true);
        }
    }

    @Override
    public ForStmt generate() {
        // PrintExpression renders a block (SimpleStatement takes its first statement), so both
        // body kinds fit the BlockStmt cast.
        return new ForStmt(
                NodeList.nodeList(new Expression[]{initializationExpression.generate()}),
                loopConditionExpression.generate(),
                NodeList.nodeList(new Expression[]{updateExpression.generate()}),
                (BlockStmt) loopExpression.generate()
        );
    }
}
