/*
 * Wraps a Configuration as an FSA state whose description is the configuration text. Two such
 * states are equal, with equal hashes, when their configurations are equal. Against any other
 * State, the superclass equality applies.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.State;

public class ConfigurationState extends FSAState {

	private static final long serialVersionUID = -7090502849393062336L;
	private Configuration cfg = null;

	public ConfigurationState(int id, Configuration c) {
		super(id);
		cfg = c;
		setDescription(cfg.toString());
	}
	
	public Configuration getConfiguration() {
		return cfg;
	}

	@Override
	public String toString() {
		return getDisplayName() + ": " + cfg.toString();
	}
	
	@Override
	public int hashCode() {
		return cfg.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ConfigurationState) {
			return ((ConfigurationState)obj).cfg.equals(cfg);
		} else if (obj instanceof State){
			return super.equals(obj);
		}
		
		return false;
	}
}
