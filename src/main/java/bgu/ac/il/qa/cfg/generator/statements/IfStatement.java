/*
 * Builds an if-else statement whose condition comes from the shared context. Each of its two
 * branches is, independently, a print or a nested block. The constructor makes the choices in a
 * fixed order: condition, then the if branch, then the else branch. With a seeded context that
 * order fixes which random values each part consumes. generate only assembles the parts.
 */
package bgu.ac.il.qa.cfg.generator.statements;

import bgu.ac.il.qa.cfg.generator.statements.expressions.ConditionExpression;
import bgu.ac.il.qa.cfg.generator.statements.expressions.PrintExpression;

import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.IfStmt;

public class IfStatement implements GeneralStatement {

    GeneratorContext generatorContext;
    ConditionExpression conditionExpression;
    GeneralStatement ifExpression, elseExpression;
    int depth;


    public IfStatement(GeneratorContext generatorContext, int depth) {
        this.generatorContext = generatorContext;
        conditionExpression = new ConditionExpression(generatorContext);

        // Below the minimum depth a branch is always a nested block; at or above it a print is
        // chosen when nextBoolean returns false.
        if (depth >= generatorContext.getMinimumDepth() && (depth < generatorContext.getMinimumDepth() || !generatorContext.nextBoolean())) {
            ifExpression = new PrintExpression("Some code");
        } else {
            // isLoop false lets nested branches contain further if statements.
            ifExpression = new BlockStatement(generatorContext, depth, false);
        }

        if (depth >= generatorContext.getMinimumDepth() && (depth < generatorContext.getMinimumDepth() || !generatorContext.nextBoolean())) {
            elseExpression = new PrintExpression("Some more code");
        } else {
            elseExpression = new BlockStatement(generatorContext, depth, false);
        }
    }

    @Override
    public IfStmt generate() {
        return new IfStmt(conditionExpression.generate(), (BlockStmt) ifExpression.generate(), (BlockStmt) elseExpression.generate());
    }
}
