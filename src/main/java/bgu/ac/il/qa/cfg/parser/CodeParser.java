/*
 * Parses a Java source file with JavaParser and takes its first class and the first method found
 * inside it. It packs the class name, method name, return type and parameter types, as written in
 * the source, into a GraphInputSpecification together with the compiled-classes directory.
 */
package bgu.ac.il.qa.cfg.parser;

import bgu.ac.il.qa.errors.CodeParserException;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.utils.SourceRoot;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class CodeParser {
    public static GraphInputSpecification parse(Path filePath, Path classPath) throws CodeParserException {

        // Only the parent directory of classPath is kept. For example, "/out/Foo.class" becomes
        // "/out", which serves as the analysis input location.
        String classPathDir = classPath.toAbsolutePath().getParent().toString();
        SourceRoot sourceRoot = new SourceRoot(filePath.toAbsolutePath().getParent());
        // The file is parsed relative to its own folder, with an empty package path.
        CompilationUnit cu = sourceRoot.parse("", filePath.getFileName().toString());
        ClassOrInterfaceDeclaration firstClass = cu.findFirst(ClassOrInterfaceDeclaration.class)
                .orElseThrow(() -> new CodeParserException("No class found in the code"));
        MethodDeclaration firstMethod = firstClass.findFirst(MethodDeclaration.class)
                .orElseThrow(() -> new CodeParserException("No method found in the class"));
        
        // Types are kept as source text, such as "int" or "String[]", not as fully qualified
        // names.
        String returnType = firstMethod.getType().asString();
        List<String> parameterTypes = firstMethod.getParameters().stream()
                .map(param -> param.getType().asString())
                .collect(Collectors.toList());

        return new GraphInputSpecification(
                classPathDir,
                firstClass.getNameAsString(),
                firstMethod.getNameAsString(),
                returnType,
                parameterTypes
        );
    }
}
