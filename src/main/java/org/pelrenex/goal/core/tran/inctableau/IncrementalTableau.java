package org.pelrenex.goal.core.tran.inctableau;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

/**
 * Translation of a temporal formula to a generalized Buchi automaton
 * based on an incremental tableau construction.
 */

public class IncrementalTableau {

	private final Logger log = Logger.getLogger(this.getClass().toString());

	/**
	 * Set V of states (i.e. Atoms of Sigma).
	 */
	private Set<Atom> atomSetV = new HashSet<Atom>();

	/**
	 * Set of initial formulas (i.e. Atoms).
	 * Valid only when this IncrementalTableau instance is constructed completely.
	 */
	private Set<Atom> atomSetI = new HashSet<Atom>();

	/**
	 * Set of edges, including temporary and permanent ones.
	 * i.e. E (permanent) + E' (Temporary).
	 */
	private Set<Edge> edgeSetE = new HashSet<Edge>();
	
	/**
	 * Set of temporary edges, i.e. Ebar.
	 */
	private Set<Edge> edgeSetEBar = new HashSet<Edge>();
	
	/**
	 * Set of all edges ever added, i.e. E+.
	 */
	private Set<Edge> edgeSetEPlus = new HashSet<Edge>();

	/**
	 * Temporal formula to be translated (i.e. phi).
	 */
	private LTL qptl;
	
	/**
	 * The resulting automaton.
	 */
	private FSA omega;
	
	/**
	 * Marker formula added to every initial Atom; any Atom reached later that holds it is also
	 * recorded as initial.
	 */
	private LTL first;

	protected IncrementalTableau(LTL phi) {
		omega = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
		first = new LTLBefore(LTL.FALSE);

		// The formula is put into negation normal form before preprocessing, and its free
		// variables become the alphabet.
		phi = phi.getNegationNormalForm();
		qptl = Util.preprocessFormula(phi);

		omega.setAcc(new GeneralizedBuchiAcc());
		for (Proposition prop : qptl.getFreeVariables()) {
			omega.expandAlphabet(prop.toString());
		}

		//Start of main part

		//Step 2: create a new node, cover(new,phi), then update E and V.
		//Denote it as a.
		Atom atomF = new Atom();
		// atomF starts empty with a self-loop; each initial Atom gets an edge to it, and
		// correctGraph later replaces edges that are not satisfactory.
		atomSetV.add(atomF);
		edgeSetE.add(new Edge(atomF, atomF));

		//Create a set of temporal formulas as set-input for incrementalCover();
		//Put qptl into the set in order to mimic LTLStates.
		Set<LTL> phiSet = new HashSet<LTL>();
		phiSet.add(qptl);

		//Invoke incrementalCover() -- intermediate not final!
		Set<Atom> atomSetA = this.incrementalCover(new Atom(), phiSet);
		log.fine("Add to initial: " + atomSetA.toString());
		
		Iterator<Atom> itrA = atomSetA.iterator();
		while (itrA.hasNext()) {
			Atom a = itrA.next();
			a.getFormulae().add(first);
			atomSetI.add(a);
			atomSetV.add(a);
			edgeSetE.add(new Edge(a, atomF));
		}

		//Step 3: repeat steps from 3a to 3c until no further change.
		//Save the original permanent edge set E before modification.
		edgeSetEPlus.addAll(edgeSetE);

		this.correctGraph();
	}//End of Constructor

	public FSA getGBA() {
		Map<Atom, State> atom2StateMap = new HashMap<Atom, State>();
		Iterator<Atom> itrV = atomSetV.iterator();

		while (itrV.hasNext()) {
			Atom atom = itrV.next();
			Atom a = atom.clone();
			// TRUE is dropped from a copy so it does not show in the label or description; an Atom
			// left empty is labelled TRUE. The map keys stay the original Atoms so edge ends
			// resolve.
			a.getFormulae().remove(LTL.TRUE);
			if(a.getFormulae().isEmpty())
				a.getFormulae().add(LTL.TRUE);
			State state = omega.createState();
			state.setLabel(omega.getAlphabetType().formatLabel(
					a.getLiterals()));
			state.setDescription(Strings.concat(a.getFormulae(), ", "));
			atom2StateMap.put(atom, state);
		}

		Iterator<Edge> itrE = edgeSetE.iterator();

		while (itrE.hasNext()) {
			Edge edge = itrE.next();
			omega.createTransition(atom2StateMap.get(edge.getFrom()), atom2StateMap.get(edge.getTo()), null);
		}

		Iterator<Atom> iItr = atomSetI.iterator();

		while (iItr.hasNext()) {
			Atom initAtom = iItr.next();
			// An initial Atom holding any previous formula has no past to satisfy, so it does not
			// become an initial state and is dropped from atomSetI.
			if (QPTLUtil.getPreviousLTL(initAtom.getFormulae()).isEmpty()) {
				omega.addInitialState(atom2StateMap.get(initAtom));
			} else {
				iItr.remove();
			}
		}

		this.setACC(omega, atom2StateMap);
		return omega;
	}

	private void setACC(FSA omega, Map<Atom, State> atom2StateMap) {
		GeneralizedBuchiAcc outer = (GeneralizedBuchiAcc) omega.getAcc();
		Set<Atom> keySet = atom2StateMap.keySet();
		Set<LTL> fairLTLSet = QPTLUtil.getFairnessLTL(qptl);
		Iterator<LTL> fairItr = fairLTLSet.iterator();

		while (fairItr.hasNext()) {
			LTL f = fairItr.next();
			StateSet inner = new StateSet();
			Iterator<Atom> keySetItr = keySet.iterator();

			while (keySetItr.hasNext()) {
				Atom atom = keySetItr.next();

				// Each fairness formula gives one acceptance set: the states that either lack the
				// formula or already hold what it waits for, e.g. q for p U q or p for F p.
				if (f instanceof LTLUntil) {
					if (!atom.getFormulae().contains(f)
							|| atom.getFormulae().contains(
									((LTLUntil) f).getRightSubFormula())) {
						inner.add(atom2StateMap.get(atom));
					}
				} else if (f instanceof LTLSometime) {
					if (!atom.getFormulae().contains(f)
							|| atom.getFormulae().contains(
									((LTLSometime) f).getSubFormula())) {
						inner.add(atom2StateMap.get(atom));
					}
				} else {
					log.fine("Something wrong in OnTheFlyGBABuilder.generateAcceptACC()");
				}
			}

			// An empty set would make the automaton accept nothing, so such sets are left out.
			if (!inner.isEmpty())
				outer.add(inner);
		}
	}

	/**
	 * Find out the set of unsatisfactory edges.
	 * 
	 * @return the set of unsatisfactory edges.
	 */
	private Set<Edge> findUnSatisfactoryEdges() {
		Set<Edge> result = new HashSet<Edge>();
		Iterator<Edge> itrE = edgeSetE.iterator();

		while (itrE.hasNext()) {
			Edge e = itrE.next();
			// isSatisfactory also records each edge's direction, which correctGraph reads next.
			if (e.isSatisfactory()==false) { //all outgoing edges of a state are considered here
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Repeat correcting the set of unsatisfactory edges until no further change.
	 */
	private void correctGraph() {
		do {
			Set<Edge> unSatEdges = this.findUnSatisfactoryEdges();
			log.fine("unSatEdges:" + unSatEdges.toString());
			log.fine("unSatEdges.size():" + unSatEdges.size());
			Iterator<Edge> itrUnSat = unSatEdges.iterator();

			while (itrUnSat.hasNext()) {
				Edge unSatEdge = itrUnSat.next();
				log.fine("Processing UnSatisfactory Edge:" + unSatEdge.toString());
				// FUTURE: the destination is extended by the origin's next formulas, each
				// extension gets an edge from the origin, and it inherits all E+ successors of the
				// old destination.
				if (unSatEdge.getDirection() == Edge.FUTURE) {
					//Extend the Atom instance of the destination of this edge along its future.
					//a = unSatEdge.getFrom(); b = unSatEdge.getTo()
					Set<Atom> atomSetA = this.incrementalCover(unSatEdge.getTo(), unSatEdge.getFrom().getNext());
					
					//Process each extended Atom instance respectively 
					Iterator<Atom> itrA = atomSetA.iterator();
					while (itrA.hasNext()) {
						Atom bPrime = itrA.next();
						//If the Atom returned from incrementalCover() is new
						//then it becomes a new state.
						if (atomSetV.add(bPrime)) {
							log.fine("Create state:" + bPrime.toString());
						}
						if(bPrime.getFormulae().contains(first) && bPrime.getFormulae().contains(qptl)) {
							log.fine("Add to initial: " + bPrime.toString());
							atomSetI.add(bPrime);
						}
						//If the Atom returned from incrementalCover() is old
						//then we still invoke addEdge(edge(e.getFrom(), bPrime)).
						this.addEdge(new Edge(unSatEdge.getFrom(), bPrime));
						
						//Extend edges from unSatEdge.getTo()
						Set<Edge> edgeSetBy = this.getEdgesFromAtomFromEPlus(unSatEdge.getTo());
						Iterator<Edge> itrBy = edgeSetBy.iterator();
						while (itrBy.hasNext()) {
							this.addEdge(new Edge(bPrime, itrBy.next().getTo()));
						}
					}
					//Remove unsatEdge from E and add it into Ebar.
					edgeSetE.remove(unSatEdge);
					log.fine("Removed Edge" + unSatEdge.toString()); 
					edgeSetEBar.add(unSatEdge);
				} else if (unSatEdge.getDirection() == Edge.PAST) {
					//Extend the Atom instance of the origin of this edge along its past.
					//a' = unSatEdge.getFrom(); b = unSatEdge.getTo()
					Set<Atom> atomSetA = this.incrementalCover(unSatEdge.getFrom(), unSatEdge.getTo().getPreviousBefore());
					
					//Process each extended Atom instance respectively 
					Iterator<Atom> itrA = atomSetA.iterator();
					while (itrA.hasNext()) {
						Atom bPrime = itrA.next();
						//If the Atom returned from incrementalCover() is new
						//then it becomes a new state.
						if (atomSetV.add(bPrime)) {
							log.fine("Create state:" + bPrime.toString());
						}
						if(bPrime.getFormulae().contains(first) && bPrime.getFormulae().contains(qptl)) {
							log.fine("Add to initial: " + bPrime.toString());
							atomSetI.add(bPrime);
						}
						//If the Atom returned from incrementalCover() is old
						//then we still invoke addEdge(edge(bPrime, e.getTo())).
						this.addEdge(new Edge(bPrime, unSatEdge.getTo()));
						
						//Extend edges into unSatEdge.getFrom()
						Set<Edge> edgeSetBy = this.getEdgesToAtomFromEPlus(unSatEdge.getFrom());
						Iterator<Edge> itrBy = edgeSetBy.iterator();
						while (itrBy.hasNext()) {
							this.addEdge(new Edge(itrBy.next().getFrom(), bPrime));
						}
					}
					//Remove unsatEdge from E and add it into Ebar.
					edgeSetE.remove(unSatEdge);
					log.fine("Removed Edge" + unSatEdge.toString());
					edgeSetEBar.add(unSatEdge);
				} else {
					log.fine("Something wrong in Edge.isSatisfactory()");
				}
			}
		} while (!this.findUnSatisfactoryEdges().isEmpty());
		//repeat steps from 3a to 3c until no further change.
	}

	/**
	 * Add an edge specified into E.
	 * Check Ebar to remove any temp edges that become permanent here.
	 * 
	 * @param e the edge to be added into E.
	 */
	private void addEdge(Edge e) {
		// Membership in E+ makes each edge be added at most once, which keeps the correction loop
		// finite.
		if (!edgeSetEPlus.contains(e)) {
			edgeSetE.add(e);
			edgeSetEPlus.add(e);
			log.fine("Added edge:" + e.toString());
			
			//Add all y,z in ebar where y = e.to Delete all found edges yz from ebar and add them into E.
			Iterator<Edge> itrYz = this.getEdgesFromAtomFromEBar(e.getTo()).iterator();
			while (itrYz.hasNext()) {
				Edge edgeYz = itrYz.next();
				edgeSetEBar.remove(edgeYz);
				edgeSetE.add(edgeYz);
				log.fine("Added edge:" + edgeYz.toString());
			}
			
			//Add all w,x in ebar where x = e.from Delete all found edges wx from ebar and add them into E.
			Iterator<Edge> itrWx = this.getEdgesToAtomFromEBar(e.getFrom()).iterator();
			while (itrWx.hasNext()) {
				Edge edgeWx = itrWx.next();
				edgeSetEBar.remove(edgeWx);
				edgeSetE.add(edgeWx);
				log.fine("Added edge:" + edgeWx.toString());
			}
		}
	}

	/**
	 * @param to the destination of edges to be found.
	 * @return the set of fetched edges whose destination is the same to "to".
	 */
	private Set<Edge> getEdgesToAtomFromEPlus(Atom to) {
		Set<Edge> edges = new HashSet<Edge>();
		for (Edge e : edgeSetEPlus) {
			if (e.getTo().equals(to)) {
				edges.add(e);
			}
		}
		return edges;
	}

	/**
	 * @param from The origin of edges to be found.
	 * @return the set of fetched edges whose origin is the same to "from".
	 */
	private Set<Edge> getEdgesFromAtomFromEPlus(Atom from) {
		Set<Edge> edges = new HashSet<Edge>();
		for (Edge e : edgeSetEPlus) {
			if (e.getFrom().equals(from)) {
				edges.add(e);
			}
		}
		return edges;
	}

	/**
	 * @param to The destination of edges to be found.
	 * @return the set of fetched edges whose destination is the same to "to".
	 */
	private Set<Edge> getEdgesToAtomFromEBar(Atom to) {
		Set<Edge> edges = new HashSet<Edge>();
		for (Edge e : edgeSetEBar) {
			if (e.getTo().equals(to)) {
				edges.add(e);
			}
		}
		return edges;
	}

	/**
	 * @param from The origin of edges to be found.
	 * @return the set of fetched edges whose origin is the same to "from".
	 */
	private Set<Edge> getEdgesFromAtomFromEBar(Atom from) {
		Set<Edge> edges = new HashSet<Edge>();
		for (Edge e : edgeSetEBar) {
			if (e.getFrom().equals(from)) {
				edges.add(e);
			}
		}
		return edges;
	}

	/**
	 * Return all maximally consistent extensions of an Atom instance with the given set of formulas.
	 * Instances of the class Atom should contain all fully expanded formulas.
	 * 
	 * @param base the Atom instance to be expanded.
	 * @param increment a set of formulas. 
	 * @return the returned set A (maximally consistent extension) is fully expanded.
	 */
	private Set<Atom> incrementalCover(Atom base, Set<LTL> increment) {
		//The returned set A is fully expanded given extendable.
		Set<Atom> atomSetA = new HashSet<Atom>();

		Set<LTL> incrementClone = (HashSet<LTL>) ((HashSet<LTL>) increment)
				.clone();//Induced "new" in original algorithm. 
		// Formulas already in base need no expansion; if none are left, base itself is the only
		// extension.
		incrementClone.removeAll(base.getFormulae());//Induced "old u {p}" in original algorithm.

		//"a" defined in original algorithm is replaced by "base" here.
		Set<LTL> _new = (HashSet<LTL>) ((HashSet<LTL>) incrementClone).clone();//new - {p}

		if (_new.isEmpty()) { //"base" is old.
			Set<Atom> d = new HashSet<Atom>();
			d.add(base);
			return d;
		}

		//"p" is the longest formula according to LTLComparator.
		TreeSet<LTL> _newSorted = new TreeSet<LTL>(new LTLComparator());
		_newSorted.addAll(_new);
		// The longest formula is expanded first; ties in length count as equal, so the TreeSet
		// keeps only one of them, and the rest remain in incrementClone for the recursive calls.
		LTL p = _newSorted.first();
		
		//p is locally "false"; "base" here is not extendable.
		//Return an empty set A.
		if (p.equals(LTL.FALSE)) {
			return new HashSet<Atom>();
		}
		
		if (Util.isBasic(p) == false) {
			// A non-basic formula branches: each precondition set gives its own recursive cover,
			// and their results are joined.
			List<Set<LTL>> preCondition = Util.getPreConditions(p);
			for (int i = 0; i < preCondition.size(); i++) {
				_new = (HashSet<LTL>) ((HashSet<LTL>) incrementClone)
						.clone();
				//The order is important, since the else branch directly gives the result to atomSetA.
				_new.addAll(preCondition.get(i));
				// Removing p after adding the precondition makes each call handle a smaller set,
				// so the recursion ends.
				_new.remove(p); //The criterion for termination.
				atomSetA.addAll(incrementalCover(base, _new));
			}
		} else {
			_new.remove(p); //The criterion for termination.
			atomSetA = incrementalCover(base, _new);
		}

		//The returned set D is fully expanded given extendable.
		Set<Atom> atomSetD = new HashSet<Atom>();
		
		//If the expanded Atom instance a is not checked locally consistent then p should be removed
		//But here we directly checked given the "base" whose increment is checked before incrementalCover()
		Iterator<Atom> itrA = atomSetA.iterator();
		while(itrA.hasNext()) {
			// Each result is cloned before p is added, so the recursive results and base stay
			// unchanged; extensions that are not locally consistent are dropped.
			Atom a = itrA.next().clone();
			a.getFormulae().add(p);
			if(Util.isLocallyConsistent(a)) {
				atomSetD.add(a);
			}
		}
		return atomSetD;
	}

	public Set<Edge> getEdgeSetEPlus() {
		return this.edgeSetEPlus;
	}
	
	public Set<Edge> getEdgeSetEBar() {
		return this.edgeSetEBar;
	}

	public Set<Edge> getEdgeSetE() {
		return this.edgeSetE;
	}

	public Set<Atom> getInitAtom() {
		return this.atomSetI;
	}

	public Set<Atom> getAtomSetV() {
		return this.atomSetV;
	}

	/**
	 * Get a formatted string of the corresponding incremental tableau.
	 * It currently consists of all Set<Atom> instances and all Set<Edge> instances.
	 * 
	 * @return the string.
	 */
	@Override
	public String toString() {
		String s = new String();
		s += "Atoms: " + atomSetV.toString() + "\n";
		s += "Edges: " + edgeSetE.toString() + "\n";
		s += "Initial Atoms: " + atomSetI.toString() + "\n";
		return s;
	}
}
