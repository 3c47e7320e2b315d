/*
 * Holds what is needed to find one method among compiled classes: the classes directory, the class
 * and method names, and the return and parameter type names as text. All fields are set once in
 * the constructor and exposed only through getters.
 */
package bgu.ac.il.qa.cfg.parser;

import java.util.List;

public class GraphInputSpecification {
    final String classPath;
    final String className;
    final String methodName;
    final String outputType;
    /**
     * The list passed in is stored as given, and the getter returns that same list.
     */
    final List<String> parameterTypes;

    public GraphInputSpecification(String classPath, String className, String methodName, String outputType,
            List<String> parameterTypes) {
        this.classPath = classPath;
        this.className = className;
        this.methodName = methodName;
        this.outputType = outputType;
        this.parameterTypes = parameterTypes;
    }

    public String getClassPath() {
        return classPath;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getOutputType() {
        return outputType;
    }

    public List<String> getParameterTypes() {
        return parameterTypes;
    }
}
