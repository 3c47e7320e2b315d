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

/**
 * Builds a Buchi automaton from a Rabin automaton with one unprimed copy of each state plus one
 * copy per Rabin pair, labelled "name-j"; a run may leave the unprimed copy into copy j at any
 * step and must then stay there.
 */
public class NRW2NBW extends AbstractAlgorithm implements Conversion<FSA,FSA>{
	
	/**
	 * Keys already expanded, so each unprimed or "name-j" state is explored once and the recursion
	 * terminates.
	 */
	private HashSet<String> ss;
	/**
	 * Maps a label, either a display name or "name-j", to its Buchi state; states are looked up by
	 * display name, so display names in the input must be distinct.
	 */
	private Hashtable<String,State> sst;

	public NRW2NBW() {
		super();
	}

	public NRW2NBW(Properties options) {
		super(options);
	}
	
	/**
	 * Expands the unprimed copy of from: every edge is copied, and for each pair j below index a
	 * jump into copy j is added as well.
	 */
	private void stayFinite(State from, FSA nb, FSA nr, int index){
		if (!ss.contains(from.getDisplayName())){
			ss.add(from.getDisplayName());
			List<Pair<StateSet, StateSet>> acc = ((RabinAcc)nr.getAcc()).get();
			Transition tran[] = nr.getTransitionsFromState(from);
			
			
			State bfrom = sst.get(from.getDisplayName());
			for (int i=0;i<tran.length;i++){
				State oto = tran[i].getToState();
				String alp = tran[i].getLabel();
				if (!sst.containsKey(oto.getDisplayName())){
					State st = nb.createState();
					st.setLabel(oto.getDisplayName());
					sst.put(oto.getDisplayName(), st);
				}
				State bto = sst.get(oto.getDisplayName());
				nb.createTransition(bfrom, bto, alp);
				for (int j=0;j<index;j++){
					Pair<StateSet, StateSet> pri = acc.get(j);
					if (!sst.containsKey(oto.getDisplayName() + "-" + j)){
						State st = nb.createState();
						st.setLabel(oto.getDisplayName() + "-" + j);
						// A copy state is accepting when its source state lies in the right set of
						// pair j, the set that must be visited infinitely often.
						if (pri.getRight().contains(oto)){
							((BuchiAcc)nb.getAcc()).add(st);
						}
						sst.put(oto.getDisplayName() + "-" + j, st);
					}
					State to = sst.get(oto.getDisplayName() + "-" + j);
					nb.createTransition(bfrom, to, alp);
					toInfinite(oto,nb,nr,j);	
				}
				// The recursion depth grows with the length of the path explored, so very large
				// automata can exhaust the stack.
				stayFinite(oto,nb,nr,index);
			}
		}
	}
	
	/**
	 * Expands copy index of from; copy index only keeps edges leaving states outside the left set
	 * of pair index, so runs that pass through it again die there.
	 */
	private void toInfinite(State from, FSA nb, FSA nr, int index){
		if (!ss.contains(from.getDisplayName() + "-" + index)){
			ss.add(from.getDisplayName() + "-" + index);
			State bfrom = sst.get(from.getDisplayName() + "-" + index);
			
			
			List<Pair<StateSet, StateSet>> acc = ((RabinAcc)nr.getAcc()).get();
			Transition tran[] = nr.getTransitionsFromState(from);
			Pair<StateSet, StateSet> pri = acc.get(index);
			for (int i=0;i<tran.length;i++){
				State oto = tran[i].getToState();
				String alp = tran[i].getLabel();
				
				// This test is on from, not oto, so when from lies in the left set the state gets
				// no outgoing edges at all.
				if (!pri.getLeft().contains(from)){
					if (!sst.containsKey(oto.getDisplayName() + "-" + index)){
						State st = nb.createState();
						st.setLabel(oto.getDisplayName() + "-" + index);
						if (pri.getRight().contains(oto)){
							((BuchiAcc)nb.getAcc()).add(st);
						}
						sst.put(oto.getDisplayName() + "-" + index, st);
					}
					State to = sst.get(oto.getDisplayName() + "-" + index);
					nb.createTransition(bfrom, to, alp);
					toInfinite(oto,nb,nr,index);
				}
			}
		}
	}

	/**
	 * Rejects anything that is not an NRW and works on a clone, so the argument is never changed.
	 */
	public FSA convert(FSA nr) {
		if (!OmegaUtil.isNRW(nr)) {
			throw new IllegalArgumentException(Message.onlyForFSA(RabinAcc.class));
		}
		nr = nr.clone();
		// Completing the transitions first makes every state have edges for every symbol.
		nr.completeTransitions();
		// Create a Buchi Automaton according to the Rabin Automaton nr.
		FSA nb = new FSA(nr.getAlphabetType(), nr.getLabelPosition());
		nb.expandAlphabet(nr.getAtomicPropositions());
		ss = new HashSet<String>();
		sst = new Hashtable<String,State>();
		BuchiAcc bacc = new BuchiAcc();
		nb.setAcc(bacc);
		List<Pair<StateSet, StateSet>> acc = ((RabinAcc)nr.getAcc()).get();
		// Number of Rabin pairs; with zero pairs no copies are made and nothing is accepting.
		int index = acc.size();	
		
		State init = nb.createState();
		nb.addInitialState(init);
		State rinit = nr.getInitialState();
		init.setLabel(rinit.getDisplayName());
		sst.put(rinit.getDisplayName(), init);
		// The initial state is marked expanded here, so stayFinite never re-expands it even when
		// it is reached again.
		ss.add(rinit.getDisplayName());
		
		Transition tran[] = nr.getTransitionsFromState(rinit);
		for (int i=0;i<tran.length;i++){
			State oto = tran[i].getToState();
			if (!sst.containsKey(oto.getDisplayName())){
				State bto = nb.createState();
				sst.put(oto.getDisplayName(), bto);
				bto.setLabel(oto.getDisplayName());
			}
			String alp = tran[i].getLabel();
			State bto = sst.get(oto.getDisplayName());
			nb.createTransition(init, bto, alp);
			for (int j=0;j<index;j++){
				Pair<StateSet, StateSet> pri = acc.get(j);
				if (!sst.containsKey(oto.getDisplayName() + "-" + j)){
					State st = nb.createState();
					st.setLabel(oto.getDisplayName() + "-" + j);
					if (pri.getRight().contains(oto)){
						bacc.add(st);						
					}
					sst.put(oto.getDisplayName() + "-" + j, st);
				}
				State to = sst.get(oto.getDisplayName() + "-" + j);
				nb.createTransition(init, to, alp);
				toInfinite(oto,nb,nr,j);	
			}
			
			stayFinite(oto,nb,nr,index);
		}
		
		
		// Drops states that cannot be reached or can never reach acceptance, including copy states
		// left without outgoing edges.
		StateReducer.removeUnreachable(nb);
		StateReducer.removeDead(nb);

		nb.reorder();
				
		return nb;
	}

}
