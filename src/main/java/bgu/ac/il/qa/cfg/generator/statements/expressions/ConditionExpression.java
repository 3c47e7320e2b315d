/*
 * Builds a random boolean condition as Java source text and returns it wrapped in a NameExpr. The
 * number of comparisons comes from the GeneratorContext, and each comparison uses a parameter
 * drawn from the context. When the count is odd, one bare comparison comes first. The rest are
 * parenthesized pairs, and all parts are joined by a randomly chosen && or ||. For example, a
 * count of 3 gives "a < 4 && (b || !s.equals(\"x\"))".
 */
package bgu.ac.il.qa.cfg.generator.statements.expressions;

import bgu.ac.il.qa.cfg.generator.statements.GeneralStatement;
import bgu.ac.il.qa.cfg.generator.statements.GeneratorContext;

import com.github.javaparser.ast.expr.NameExpr;

import org.apache.commons.lang3.tuple.Pair;

public class ConditionExpression implements GeneralStatement {

    private final GeneratorContext generatorContext;

    public ConditionExpression(GeneratorContext generatorContext) {
        this.generatorContext = generatorContext;
    }
    

    @Override
    public NameExpr generate() {
        int numberOfConditions = generatorContext.getNumberOfConditions();
        StringBuilder conditionBuilder = new StringBuilder();

        // Taking one comparison off an odd count leaves an even remainder, so the loop below can
        // consume comparisons two at a time. A count of 1 gives one comparison and no operator; a
        // count of 0 gives an empty string.
        if (numberOfConditions % 2 != 0) {
            // Generate a single condition if numberOfConditions is odd
            numberOfConditions--;
            conditionBuilder.append(generateCondition(generatorContext.getParameter()));
            if (numberOfConditions > 0) {
                conditionBuilder.append(generatorContext.nextBoolean()? 
                                        " && "
                                    :   " || ");
            }
        }

        for (int i = 0; i < numberOfConditions; i += 2) {
            String firstCondition = generateCondition(generatorContext.getParameter());
            String secondCondition = generateCondition(generatorContext.getParameter());
            String operator = generatorContext.nextBoolean()? 
                                " && ":   " || ";

            conditionBuilder.append("(").append(firstCondition).append(operator).append(secondCondition).append(")");

            // The joining operator goes only between pairs, never after the last one.
            if (i + 2 < numberOfConditions) {
                conditionBuilder.append(generatorContext.nextBoolean()? 
                                        " && "
                                    :   " || ");
            }
        }

        return new NameExpr(conditionBuilder.toString());
    }

    /**
     * The pair's left value is the variable name and its right value is the type name as source
     * text. Only "int", "boolean" and "String" are handled; any other type, such as "double",
     * throws a RuntimeException.
     */
    private String generateCondition(Pair<String, String> variable){
        String name = variable.getLeft();
        String type = variable.getRight();

        switch (type) {
            case "int":
                // Compares the variable with a number from nextInt(10), giving text such as "x !=
                // 7".
                return name + " " + generateIntOperator() + " " + generatorContext.nextInt(10);
            case "boolean":
                return (generatorContext.nextBoolean()? "" : "!") + name;
            case "String":
                return (generatorContext.nextBoolean()? "" : "!") + name + ".equals(\"" + generatorContext.nextString() + "\")";
            default:
                throw new RuntimeException("Unknown type: " + type);
        }
    }

    private String generateIntOperator() {
        // Maps the context's choice 0–3 to one of the four comparison operators; any other value
        // throws.
        return switch (generatorContext.nextInt(4)) {
            case 0 -> "==";
            case 1 -> "!=";
            case 2 -> "<";
            case 3 -> ">";
            default -> throw new RuntimeException("Unknown operator");
        };
    }
    
}
