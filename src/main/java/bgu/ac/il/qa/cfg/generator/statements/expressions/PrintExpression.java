/*
 * Produces a block holding one statement that prints a fixed text. The call is written as raw
 * source text inside a NameExpr, and printValue is placed between the quotes as is.
 */
package bgu.ac.il.qa.cfg.generator.statements.expressions;

import bgu.ac.il.qa.cfg.generator.statements.GeneralStatement;

import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.ExpressionStmt;

public class PrintExpression implements GeneralStatement {

    String printValue;
    
    public PrintExpression(String printValue) {
        this.printValue = printValue;
    }

    @Override
    public BlockStmt generate() {
        return new BlockStmt()
                     .addStatement(new ExpressionStmt(
                          new NameExpr("System.out.println(\"" + printValue + "\")")
                     )
        );
    }
}
