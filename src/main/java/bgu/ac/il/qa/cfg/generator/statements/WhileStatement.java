/*
 * Builds a while loop whose condition comes from the shared context and whose body, a print or a
 * nested loop block, is chosen in the constructor. The condition limit is saved on entry and
 * restored at the end of the constructor.
 */
package bgu.ac.il.qa.cfg.generator.statements;

import bgu.ac.il.qa.cfg.generator.statements.expressions.ConditionExpression;
import bgu.ac.il.qa.cfg.generator.statements.expressions.PrintExpression;

import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.WhileStmt;

public class WhileStatement implements GeneralStatement {

    ConditionExpression conditionExpression;
    GeneralStatement loopExpression;

    public WhileStatement(GeneratorContext generatorContext, int depth) {
        // Saved before the condition and body are built, so a change made to this limit on the
        // shared context while they are built does not outlive this statement.
        int maximumNumberOfConditions = generatorContext.getMaximumNumberOfConditions();
        conditionExpression = new ConditionExpression(generatorContext);
        // Same depth rule as the other statements: at or above the minimum depth a print is chosen
        // when nextBoolean returns false.
        if (depth >= generatorContext.getMinimumDepth() && (depth < generatorContext.getMinimumDepth() || !generatorContext.nextBoolean())) {
            loopExpression = new PrintExpression("Some while loop code");
        } else {
            // isLoop true keeps if statements out of this loop body.
            loopExpression = new BlockStatement(generatorContext, depth, true);
        }
        // restore the limit that was in place before this statement was built
        generatorContext.setMaximumNumberOfConditions(maximumNumberOfConditions);
    }

    @Override
    public WhileStmt generate() {
        return new WhileStmt(conditionExpression.generate(),  (BlockStmt) loopExpression.generate());
    }
}
