/*
 * Builds a Java compilation unit with one class holding one public method, fills the method body
 * with a randomly shaped statement block, and returns the rendered source text. All random choices
 * and settings come from the one GeneratorContext passed in. The block is built first and the
 * method parameters are read from the context afterwards.
 */
package bgu.ac.il.qa.cfg.generator;

import bgu.ac.il.qa.cfg.generator.statements.BlockStatement;
import bgu.ac.il.qa.cfg.generator.statements.GeneratorContext;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.stmt.BlockStmt;

public class LearningCodeGenerator implements CodeGenerator {

    private final GeneratorContext generatorContext;

    public LearningCodeGenerator(GeneratorContext context) {
        generatorContext = context;
    }

    @Override
    public String generate() {
        CompilationUnit cu = new CompilationUnit();
        ClassOrInterfaceDeclaration classDeclaration = cu.addClass("CodeSample");
        MethodDeclaration method = classDeclaration.addMethod("run", Modifier.Keyword.PUBLIC);
        // Depth 1 with isLoop false, so the top-level block may hold if statements as well as
        // loops.
        BlockStmt block = new BlockStatement(generatorContext, 1, false).generate();
        // Read only after the block is generated, so every parameter the context recorded while
        // the block was built is declared; HashMap iteration gives no fixed parameter order.
        generatorContext.getUsedParameters().forEach((parameter, type) -> {
            method.addParameter(new Parameter().setType(type).setName(parameter));
        });
        method.setBody(block);
        return cu.toString();
    }
}
