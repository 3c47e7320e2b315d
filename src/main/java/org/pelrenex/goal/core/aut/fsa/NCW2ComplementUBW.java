/*
 * Builds a Büchi-accepting alternating automaton in CNF style from a co-Büchi automaton. It copies
 * the states and transitions one to one and sends every symbol a state lacks an edge for to a
 * single sink that loops on all symbols. The co-Büchi states plus the sink are marked accepting,
 * and unreachable states are removed at the end.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class NCW2ComplementUBW extends AbstractAlgorithm implements Conversion<FSA,AltAutomaton> {

	public NCW2ComplementUBW(){
		super();
	}

	public NCW2ComplementUBW(Properties options){
		super(options);
	}

	@Override
	public AltAutomaton convert(FSA ncw) throws UnsupportedException {
		if (!OmegaUtil.isNCW(ncw)) {
            throw new UnsupportedException(Message.onlyForFSA(CoBuchiAcc.class));
        }

		ncw = ncw.clone();

		// Without atomic propositions the clone gets the auxiliary proposition aux, which the
		// result also receives and drops before pruning.
		boolean expand = ncw.getAtomicPropositions().length == 0;
		if(expand){
			ncw.expandAlphabet("aux");
		}

		ncw.completeTransitions();

		Map<State,AltState> smap = new HashMap<State,AltState>();
		List<String> alphabet = Arrays.asList(ncw.getAlphabet());
		AltAutomaton ubw = new AltAutomaton(ncw.getAlphabetType(), ncw.getLabelPosition(), AltStyle.CNF);
		ubw.expandAlphabet(ncw.getAtomicPropositions());

		BuchiAcc bacc = new BuchiAcc();
		ubw.setAcc(bacc);

		for(State cs : ncw.getStates()){
			AltState bs = ubw.createState();
			smap.put(cs, bs);
			if(ncw.containsInitialState(cs)){
				ubw.addInitialState(bs);
			}
		}

		// The sink is made after the copy loop, so it has no map entry and is never initial.
		AltState sink = ubw.createState();

		for(State fs : ncw.getStates()){
			// Starts as the whole alphabet for each source state, and each outgoing label equal to
			// an entry removes it; for alphabet {a, b} and only an a-edge, b goes to the sink.
			Set<String> symbols = new HashSet<String>(alphabet);
			for(Transition ct : ncw.getTransitionsFromState(fs)){
				State ts = ct.getToState();
				String symbol = ct.getLabel();
				symbols.remove(symbol);
				ubw.createTransition(smap.get(fs), smap.get(ts), symbol);
			}

			for(String symbol : symbols){
				ubw.createTransition(smap.get(fs), sink, symbol);
			}
		}

		for(String symbol : alphabet){
			ubw.createTransition(sink, sink, symbol);
		}

		CoBuchiAcc cacc = (CoBuchiAcc)ncw.getAcc();

		for(State cs : cacc.get()){
			bacc.add(smap.get(cs));
		}

		// the sink state is accepting as well
		bacc.add(sink);

		if(expand){
			ubw.contractAlphabet("aux");
		}

		StateReducer.removeUnreachable(ubw);

		return ubw;
	}

}
