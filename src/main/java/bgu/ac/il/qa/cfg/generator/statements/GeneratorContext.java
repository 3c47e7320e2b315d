/*
 * Holds the generation settings, the parameter pool and the Random that every statement builder
 * reads, plus a record of which parameters were drawn. Every draw except nextString uses the one
 * Random created by setSeed. So setSeed must run before any draw, and a fixed seed repeats the
 * same sequence of choices. nextString uses UUID instead and is not seeded. The copy constructor
 * shares the parameter pool and the Random with its source. It gets its own limits and its own
 * copy of the used-parameter map.
 */
package bgu.ac.il.qa.cfg.generator.statements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

public class GeneratorContext {

    /**
     * Maps parameter name to type; insertion order fixes the index each name has in getParameter.
     */
    private LinkedHashMap<String, String> parameters;
    private int minimumNumberOfStatements;
    private int maximumNumberOfStatements;
    private int minimumDepth;
    private int maximumDepth;
    private int minimumNumberOfConditions;
    private int maximumNumberOfConditions;
    /**
     * Every name and type returned by getParameter; LearningCodeGenerator declares these as the
     * method's parameters.
     */
    private final HashMap<String, String> usedParameters;

    /**
     * Null until setSeed is called.
     */
    private Random random;

    public GeneratorContext() {
        this.usedParameters = new HashMap<>();
    }

    public GeneratorContext(GeneratorContext generatorContext) {
        this.parameters = generatorContext.parameters;
        this.minimumNumberOfStatements = generatorContext.minimumNumberOfStatements;
        this.maximumNumberOfStatements = generatorContext.maximumNumberOfStatements;
        this.minimumDepth = generatorContext.minimumDepth;
        this.maximumDepth = generatorContext.maximumDepth;
        this.minimumNumberOfConditions = generatorContext.minimumNumberOfConditions;
        this.maximumNumberOfConditions = generatorContext.maximumNumberOfConditions;
        // A separate map, so picks recorded through this copy do not appear in the source context.
        this.usedParameters = new HashMap<>(generatorContext.usedParameters);
        // Shared, so draws on the copy advance the source's sequence too.
        this.random = generatorContext.random;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(LinkedHashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public int getMinimumNumberOfStatements() {
        return minimumNumberOfStatements;
    }

    public void setMinimumNumberOfStatements(int minimumNumberOfStatements) {
        this.minimumNumberOfStatements = minimumNumberOfStatements;
    }

    public int getMaximumNumberOfStatements() {
        return maximumNumberOfStatements;
    }

    public void setMaximumNumberOfStatements(int maximumNumberOfStatements) {
        this.maximumNumberOfStatements = maximumNumberOfStatements;
    }

    public int getMinimumDepth() {
        return minimumDepth;
    }

    public void setMinimumDepth(int minimumDepth) {
        this.minimumDepth = minimumDepth;
    }

    public int getMaximumDepth() {
        return maximumDepth;
    }

    public void setMaximumDepth(int maximumDepth) {
        this.maximumDepth = maximumDepth;
    }

    public void setSeed(long seed) {
        random = new Random(seed);
    }

    public int getNumberOfStatements() {
        // Inclusive range: min 2 and max 5 give 2 + nextInt(4), so 2 to 5. Equal limits always
        // give min, and max below min makes the bound zero or negative, which Random rejects.
        return minimumNumberOfStatements + random.nextInt(maximumNumberOfStatements - minimumNumberOfStatements + 1);
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public Pair<String, String> getParameter() {
        // Keys are collected into a list so one can be picked by index; an empty pool makes
        // nextInt(0) throw.
        List<String> entries = new ArrayList<>(parameters.entrySet()).stream().map(Map.Entry::getKey).collect(Collectors.toList());
        String name = entries.get(random.nextInt(entries.size()));
        String type = parameters.get(name);
        // Records the pick; drawing the same name again just overwrites the same entry.
        usedParameters.put(name, type);
        return Pair.of(name, type);
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    public String nextString() {
        // The first hyphen-separated group of a random UUID string, eight hex characters that no
        // seed controls.
        return UUID.randomUUID().toString().split("-")[0];
    }

    public HashMap<String, String> getUsedParameters() {
        return usedParameters;
    }

    public String nextInitializationVariableName() {
        char[] variableNames = new char[]{'i', 'j', 'k', 'l', 'm', 'n'};
        // Uniform pick from six letters; separate calls can return the same letter.
        return Character.toString(variableNames[random.nextInt(variableNames.length)]);
    }

    public int getNumberOfConditions() {
        // Same inclusive form as getNumberOfStatements: min 1 and max 3 give 1 to 3.
        return random.nextInt(maximumNumberOfConditions - minimumNumberOfConditions + 1) + minimumNumberOfConditions;
    }

    public int getMinimumNumberOfConditions() {
        return minimumNumberOfConditions;
    }

    public void setMinimumNumberOfConditions(int minimumNumberOfConditions) {
        this.minimumNumberOfConditions = minimumNumberOfConditions;
    }

    public int getMaximumNumberOfConditions() {
        return maximumNumberOfConditions;
    }

    public void setMaximumNumberOfConditions(int maximumNumberOfConditions) {
        this.maximumNumberOfConditions = maximumNumberOfConditions;
    }
}
