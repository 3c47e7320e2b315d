/*
 * Base for parsers that turn source text into a formula of type T, with each instance carrying its
 * own Properties of options.
 */
package org.pelrenex.goal.core.logic;

import org.pelrenex.goal.core.Properties;

public abstract class FormulaParser<T extends Logic> {
    
    private Properties options = new Properties();
    
    public FormulaParser() {
        
    }
    
    public Properties getProperties() {
        return options;
    }
    
    public abstract T parse(String src) throws ParseException;
    
}
