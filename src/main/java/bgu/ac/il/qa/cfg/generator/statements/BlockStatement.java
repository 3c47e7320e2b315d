/*
 * Picks a random number of child statements in the constructor and renders them into a JavaParser
 * BlockStmt in generate. The count comes from the context's inclusive statement range. Past the
 * maximum depth every child is a simple print statement, which stops the recursion. Outside loops
 * an if choice adds an if followed by a while.
 */
package bgu.ac.il.qa.cfg.generator.statements;

import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.Statement;

import java.util.ArrayList;
import java.util.List;

public class BlockStatement implements GeneralStatement {

    List<GeneralStatement> statements;
    GeneratorContext generatorContext;
    int numberOfStatements;

    public BlockStatement(GeneratorContext generatorContext, int depth, boolean isLoop) {
        this.generatorContext = generatorContext;
        statements = new ArrayList<>();
        numberOfStatements = generatorContext.getNumberOfStatements();
        for (int i = 0; i < numberOfStatements; i++) {
            // Example: with maximum depth 2, depth 3 forces choice 2, a SimpleStatement, while
            // depth 2 or less draws 0 to 3 uniformly.
            int choice = depth <= generatorContext.getMaximumDepth() ? generatorContext.nextInt(4) : 2;
            switch (choice) {
                case 0:
                    // In a loop body choice 0 adds nothing, so such a block can hold fewer
                    // statements than numberOfStatements.
                    if (isLoop) {
                        break;
                    }
                    statements.add(new IfStatement(generatorContext, depth + 1));
                    // falls through: an if statement is followed by a while statement
                case 1:
                    statements.add(new WhileStatement(generatorContext, depth + 1));
                    break;
                case 2:
                    statements.add(new SimpleStatement());
                    break;
                case 3:
                    statements.add(new ForStatement(generatorContext, depth + 1));
                    break;
            }
        }
    }

    @Override
    public BlockStmt generate() {
        BlockStmt block = new BlockStmt();
        for (GeneralStatement statement: statements) {
            // Every child kind renders a Statement subtype (IfStmt, WhileStmt, ForStmt or
            // ExpressionStmt), so the cast holds.
            block.addStatement((Statement) statement.generate());
        }
        return block;
    }
}
