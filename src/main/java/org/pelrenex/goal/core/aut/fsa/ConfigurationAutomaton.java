package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.aut.State;

/**
 * Another structure for representing a configuration(s).
 * 
 * Given an automaton and a partial input, a configuration is 
 * a tuple (s, seq) recording the automaton is at which current 
 * state "s" and how to consume the rest of inputs "seq".
 * 
 * Essentially, the configuration automaton is a convenient
 * data structure evaluating the state of an automaton given 
 * partial input.
 * 
 *
 */
public class ConfigurationAutomaton extends FSA {

	private static final long serialVersionUID = -6758781818578971127L;
	
	private final FSA aut;
	
	private final InputSequence seq;
	
	private Map<Configuration, ConfigurationState> cfgs = new HashMap<Configuration, ConfigurationState>();
	
	public ConfigurationAutomaton(FSA aut, InputSequence seq){
		super(aut.getAlphabetType(), aut.getLabelPosition());
		this.aut = aut;
		this.seq = seq;
        Stack<ConfigurationState> unprocessed = new Stack<ConfigurationState>();
        for (State init : aut.getInitialStates()) {
        	Configuration cfg = new Configuration(init, seq.clone());
        	ConfigurationState cinit = createState(cfg);
        	addInitialState(cinit);
        	unprocessed.push(cinit);
        }
        
        while (!unprocessed.isEmpty()) {
            ConfigurationState pred = unprocessed.pop();
            //Take the head symbol.
            String symbol = pred.getConfiguration().getInputSequence().getNextSymbol();

            for (Configuration succ_config : pred.getConfiguration().getNextConfigurations()) {
                // A configuration already in the map is reused, so the work list stays finite even
                // when the automaton has cycles.
                ConfigurationState succ = cfgs.get(succ_config);
                if (succ == null) {
                    succ = createState(succ_config);
                    unprocessed.push(succ);
                }
                createTransition(pred, succ, symbol);
            }
        }
	}
	
    private ConfigurationState createState(Configuration cfg) {
        // The map entry is added together with the state, so the lookup above finds it on a later
        // visit.
        ConfigurationState state = new ConfigurationState(++gsid, cfg);
        addState(state);
        cfgs.put(cfg, state);
        return state;
    }
	
	public FSA getAutomaton() {
		return aut;
	}
	
	public InputSequence getInputSequence() {
		return seq;
	}
}
