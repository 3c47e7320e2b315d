/*
 * Keeps a formula as editable source text plus the parser that turns it into a typed Logic tree.
 * setFormulaString fires a Dirty event, and getFormula parses whatever text is current.
 */
package org.pelrenex.goal.core.logic;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.EditableEvent;

public abstract class FormulaHolder<T extends Logic> extends AbstractEditable {

	private static final long serialVersionUID = 5696027554609959450L;

	protected String formula = "";
    
    private FormulaParser<T> parser = null;
    
    public FormulaHolder(FormulaParser<T> parser) {
        this.parser = parser;
    }
    
    public void setFormulaString(String f) {
        formula = f;
        fireEditableEvent(new EditableEvent(this, "Dirty", true));
    }
    
    public String getFormulaString() {
        return formula;
    }
    
    public FormulaParser<T> getParser() {
        return parser;
    }
    
    /**
     * Parses anew on every call with nothing cached, so bad text throws ParseException here.
     */
    public T getFormula() throws ParseException {
        return parser.parse(getFormulaString());
    }
    
    @Override
    public String toString() {
        return formula;
    }
    
}
