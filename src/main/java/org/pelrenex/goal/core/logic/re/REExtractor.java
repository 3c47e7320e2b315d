/*
 * Converts a finite automaton into a regular expression by state elimination. getWordsMap seeds a
 * table with one-step expressions for every state pair, then for each state k rewrites every entry
 * as e_ik (e_kk)* e_kj + e_ij, and caches the result. getRegularExpression unions the entries from
 * initial to accepting states and tries to simplify the union. Progress is reported through the
 * AbstractAlgorithm counters across three stages.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.BinaryMap;

public class REExtractor extends AbstractAlgorithm {

	private FSA aut = null;

	private BinaryMap<State, State, RegularExpression> map = null;
	
	public REExtractor(FSA aut) {
		this.aut = aut;
		int size = aut.getStateSize();
		setDeterministicProgress(true);
		// The total is n² seeding steps, n³ recurrence steps and n² simplification steps. For 3
		// states that is 9 + 27 + 9 = 45.
		setMaximalProgress(size * size * (size + 2)); // beware integer overflow
	}
	
    public BinaryMap<State, State, RegularExpression> getWordsMap() {
    	// The table is computed only once. Later calls return the same map and do not reset
    	// progress.
    	if(map != null) {
			return map;
		}
		setCurrentProgress(0);
		State[] states = aut.getStates();
		
		// $map will contain the words of length 1 (i.e., edges/letters/symbols).
		map = new BinaryMap<State, State, RegularExpression>();
		appendStageMessage("Initializing.\n");
    	for(State si : states) {
    		for(State sj : states) {
    			Set<RegularExpression> set = new HashSet<RegularExpression>();
    			for(Transition tran : aut.getTransitionsFromStateToState(si, sj)){
    				set.add(new REAtomic(new Proposition(tran.getLabel())));
    			}
    			// Each state reaches itself by the empty word, so the diagonal includes epsilon
    			// alongside any self-loop labels.
    			if(si == sj) {
    				set.add(REEpsilon.getInstance());
    			}
    			map.put(si, sj, REUnion.create(set));
    			addProgress(1);
    		}
    	}
    	appendStageMessage("Computing regular expressions.\n");
    	// $new_map will contain the words of increasing length (to be precises, 
    	// at k-th iteration it will contain the words only passing through
    	// stated in range [1, k]).
    	BinaryMap<State, State, RegularExpression> new_map = new BinaryMap<State, State, RegularExpression>();
		// After the round for k, the entries describe paths whose intermediate states are all
		// among the states processed so far.
		for(State sk : states) {
			for(State si : states) {
				for(State sj : states) {
					RegularExpression e_ik = map.get(si, sk);
					RegularExpression e_kk = new REStar(map.get(sk, sk));
					RegularExpression e_kj = map.get(sk, sj);
					RegularExpression e_ij = map.get(si, sj);
					RegularExpression re = new REUnion(REConcatenation.create(e_ik, e_kk, e_kj), e_ij);
					// Writes go to new_map, so every read in this round sees the previous round's
					// values. map is refilled only after all pairs are done.
					new_map.put(si, sj, re);
					addProgress(1);
				}
			}
			map.clear();
			map.putAll(new_map);
			new_map.clear();
		}
		appendStageMessage("Simplifying regular expressions.\n");
		RegularExpression re;
		for(State si : states) {
			for(State sj : states) {
				re = map.get(si, sj);
				re = (RegularExpression) LogicSimplifier.simplify(re);
				addProgress(1);
			}
		}
		return map;
	}
	
    public RegularExpression getWordsLeadTo(State s1, State s2) {
    	return getWordsMap().get(s1, s2);
    }
    
	public RegularExpression getRegularExpression() {
		// Only automata accepted by OmegaUtil.isNFW are handled. Any other automaton gets an
		// IllegalArgumentException.
		if(!OmegaUtil.isNFW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ClassicAcc.class));
		}
		ClassicAcc acc = (ClassicAcc) aut.getAcc();
		Set<RegularExpression> set = new HashSet<RegularExpression>();
		BinaryMap<State, State, RegularExpression> map = getWordsMap();
		// Each initial and accepting pair contributes its entry. The set removes duplicates that
		// are equal before the union is built.
		for(State init : aut.getInitialStates()) {
			for(State accepting : acc.get()) {
				set.add(map.get(init, accepting));
			}
		}
		RegularExpression re = REUnion.create(set);
		// If RESimplifier cannot rewrite the expression, the unsimplified union is returned.
		try {
			re = new RESimplifier().rewrite(re);
		} catch (UnsupportedException e) {
			/*silent*/
		}
		return re;
	}
}
