/*
 * Converts a nondeterministic Rabin automaton into a Büchi automaton. It builds one plain copy of
 * the Rabin states and, for each Rabin pair j, a copy whose states are labelled name-j. convert
 * and stayFinite walk the plain copy, and on every edge they may also jump into any pair copy.
 * toInfinite then walks a single pair copy. convert must reset the shared fields expanded and
 * buchiStates before either walk, and unreachable and dead states are pruned at the end.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Hashtable;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;

public class NRW2NBW extends AbstractAlgorithm implements Conversion<FSA,FSA>{
	
	/**
	 * Keys of states whose outgoing edges are built: a display name for the plain copy, or name-j
	 * for pair copy j. It stops the recursion from expanding a state twice.
	 */
	private HashSet<String> expanded;
	/**
	 * Maps the same keys to their Büchi states, so each key yields one state however many edges
	 * reach it.
	 */
	private Hashtable<String,State> buchiStates;

	public NRW2NBW() {
		super();
	}

	public NRW2NBW(Properties options) {
		super(options);
	}
	
	/**
	 * Here index is the number of Rabin pairs, not a pair number. Each Rabin edge q -a-> p becomes
	 * q -a-> p plus q -a-> p-j for every pair j, so with two pairs one edge yields three Büchi
	 * edges. Then p is explored in each pair copy and in the plain copy.
	 */
	private void stayFinite(State from, FSA nb, FSA nr, int index){
		if (!expanded.contains(from.getDisplayName())){
			expanded.add(from.getDisplayName());
			List<Pair<StateSet, StateSet>> acc = ((RabinAcc)nr.getAcc()).get();
			Transition tran[] = nr.getTransitionsFromState(from);
			
			
			State bfrom = buchiStates.get(from.getDisplayName());
			for (int i=0;i<tran.length;i++){
				State oto = tran[i].getToState();
				String alp = tran[i].getLabel();
				if (!buchiStates.containsKey(oto.getDisplayName())){
					State st = nb.createState();
					st.setLabel(oto.getDisplayName());
					buchiStates.put(oto.getDisplayName(), st);
				}
				State bto = buchiStates.get(oto.getDisplayName());
				nb.createTransition(bfrom, bto, alp);
				for (int j=0;j<index;j++){
					Pair<StateSet, StateSet> pair = acc.get(j);
					if (!buchiStates.containsKey(oto.getDisplayName() + "-" + j)){
						State st = nb.createState();
						st.setLabel(oto.getDisplayName() + "-" + j);
						// A pair-copy state is accepting only if its Rabin state lies in the
						// pair's right set; this is fixed when the state is first created.
						if (pair.getRight().contains(oto)){
							((BuchiAcc)nb.getAcc()).add(st);
						}
						buchiStates.put(oto.getDisplayName() + "-" + j, st);
					}
					State to = buchiStates.get(oto.getDisplayName() + "-" + j);
					nb.createTransition(bfrom, to, alp);
					toInfinite(oto,nb,nr,j);	
				}
				stayFinite(oto,nb,nr,index);
			}
		}
	}
	
	/**
	 * Walks pair copy index alone. A state in that pair's left set gets no outgoing edges, so an
	 * infinite run inside this copy never visits the left set; if q is in pair 0's left set, q-0
	 * is a dead end that removeDead later drops.
	 */
	private void toInfinite(State from, FSA nb, FSA nr, int index){
		if (!expanded.contains(from.getDisplayName() + "-" + index)){
			expanded.add(from.getDisplayName() + "-" + index);
			State bfrom = buchiStates.get(from.getDisplayName() + "-" + index);
			
			
			List<Pair<StateSet, StateSet>> acc = ((RabinAcc)nr.getAcc()).get();
			Transition tran[] = nr.getTransitionsFromState(from);
			Pair<StateSet, StateSet> pair = acc.get(index);
			for (int i=0;i<tran.length;i++){
				State oto = tran[i].getToState();
				String alp = tran[i].getLabel();
				
				if (!pair.getLeft().contains(from)){
					if (!buchiStates.containsKey(oto.getDisplayName() + "-" + index)){
						State st = nb.createState();
						st.setLabel(oto.getDisplayName() + "-" + index);
						if (pair.getRight().contains(oto)){
							((BuchiAcc)nb.getAcc()).add(st);
						}
						buchiStates.put(oto.getDisplayName() + "-" + index, st);
					}
					State to = buchiStates.get(oto.getDisplayName() + "-" + index);
					nb.createTransition(bfrom, to, alp);
					toInfinite(oto,nb,nr,index);
				}
			}
		}
	}

	public FSA convert(FSA nr) {
		if (!OmegaUtil.isNRW(nr)) {
			throw new IllegalArgumentException(Message.onlyForFSA(RabinAcc.class));
		}
		nr = nr.clone();
		// Completing the transitions first splits every label into full letters; no edges are added.
		nr.completeTransitions();
		// Create a Buchi Automaton according to the Rabin Automaton nr.
		FSA nb = new FSA(nr.getAlphabetType(), nr.getLabelPosition());
		nb.expandAlphabet(nr.getAtomicPropositions());
		expanded = new HashSet<String>();
		buchiStates = new Hashtable<String,State>();
		BuchiAcc bacc = new BuchiAcc();
		nb.setAcc(bacc);
		List<Pair<StateSet, StateSet>> acc = ((RabinAcc)nr.getAcc()).get();
		int index = acc.size();	
		
		State init = nb.createState();
		nb.addInitialState(init);
		State rinit = nr.getInitialState();
		init.setLabel(rinit.getDisplayName());
		buchiStates.put(rinit.getDisplayName(), init);
		// The initial state is marked expanded so that stayFinite skips it when reached again; the
		// loop below builds its edges with the same steps stayFinite uses.
		expanded.add(rinit.getDisplayName());
		
		Transition tran[] = nr.getTransitionsFromState(rinit);
		for (int i=0;i<tran.length;i++){
			State oto = tran[i].getToState();
			if (!buchiStates.containsKey(oto.getDisplayName())){
				State bto = nb.createState();
				buchiStates.put(oto.getDisplayName(), bto);
				bto.setLabel(oto.getDisplayName());
			}
			String alp = tran[i].getLabel();
			State bto = buchiStates.get(oto.getDisplayName());
			nb.createTransition(init, bto, alp);
			for (int j=0;j<index;j++){
				Pair<StateSet, StateSet> pair = acc.get(j);
				if (!buchiStates.containsKey(oto.getDisplayName() + "-" + j)){
					State st = nb.createState();
					st.setLabel(oto.getDisplayName() + "-" + j);
					if (pair.getRight().contains(oto)){
						bacc.add(st);						
					}
					buchiStates.put(oto.getDisplayName() + "-" + j, st);
				}
				State to = buchiStates.get(oto.getDisplayName() + "-" + j);
				nb.createTransition(init, to, alp);
				toInfinite(oto,nb,nr,j);	
			}
			
			stayFinite(oto,nb,nr,index);
		}
		
		
		// Pruning drops dead ends such as left-set states in pair copies before reorder renumbers
		// the rest.
		StateReducer.removeUnreachable(nb);
		StateReducer.removeDead(nb);

		nb.reorder();
				
		return nb;
	}

}
