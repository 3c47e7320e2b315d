package bgu.ac.il.qa.cfg.app;

import bgu.ac.il.qa.cfg.app.cli.commands.generate.Level;
import bgu.ac.il.qa.cfg.app.errors.GenerateCodeException;
import bgu.ac.il.qa.cfg.generator.LearningCodeGenerator;
import bgu.ac.il.qa.cfg.generator.statements.GeneratorContext;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Generates a java class code from the given generator context.
 */
public class GenerateCode {
    /**
     * The long argument is boxed here and later handed to the generator context.
     */
    Long seed;
    InputStream inputStream;
    
    /**
     * Creates a GenerateCode from the given seed and level.
     * @param seed The seed to use for the generator.
     * @param level The level of the code to generate.
     */
    public GenerateCode(long seed, Level level) {
        this.seed = seed;
        // No default branch: an unlisted level leaves inputStream null, and generate then fails.
        switch (level) {
            case EASY:
                // The stream is opened now but only closed by generate, so a GenerateCode that is
                // never generated leaves it open; getResourceAsStream returns null if the resource
                // is absent.
                this.inputStream = getClass().getClassLoader().getResourceAsStream("generatorContextEasy.json");
                break;
            case MEDIUM:
                this.inputStream = getClass().getClassLoader().getResourceAsStream("generatorContextMedium.json");
                break;
            case DIFFICULT:
                this.inputStream = getClass().getClassLoader().getResourceAsStream("generatorContextHard.json");
                break;
        }
    }

    /**
     * Generates a java class code from the configured generator context and the given seed.
     * @return The generated class code.
     * @throws GenerateCodeException if the generator context file cannot be read or if the code cannot be generated.
     */
    public String generate() throws GenerateCodeException {
        LearningCodeGenerator generator;
        
        ObjectMapper mapper = new ObjectMapper();

        // try-with-resources closes the stream, so generate can be called only once per instance.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped while joining; this is harmless for JSON but would merge
                // a line comment or string across lines.
                stringBuilder.append(line);
            }
            String content = stringBuilder.toString();
            GeneratorContext generatorContext = mapper.readValue(content, GeneratorContext.class);
            // The seed overrides any seed in the JSON, so the same seed and level give the same
            // generator input.
            generatorContext.setSeed(seed);
            generator = new LearningCodeGenerator(generatorContext);
        } catch (IOException e) {
            throw new GenerateCodeException("Failed to read generator context file", e);
        } catch (Exception e) {
            throw new GenerateCodeException("Failed to create generator", e);
        }

        try {
            return generator.generate();
        } catch (Exception e) {
            throw new GenerateCodeException("Failed to generate code", e);
        }
    }
}
