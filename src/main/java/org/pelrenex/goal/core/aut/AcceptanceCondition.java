/*
 * Lists the acceptance conditions an automaton can use and groups them as state-based or
 * transition-based through getPosition. newInstance maps each constant to a fresh Acc
 * implementation, and fromClass maps an exact Acc class back to its constant, so the two switches
 * must list the same pairs. Names parse case-insensitively through fromString, while
 * getDisplayString gives the text that the nested Renderer shows in Swing lists.
 */
package org.pelrenex.goal.core.aut;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public enum AcceptanceCondition {

	/* state-based */
	Classic,
	Reachability,
	Buchi,
	CoBuchi,
	GeneralizedBuchi,
	Muller,
	Rabin,
	Streett,
	Parity,
	
	/* transition-based */
	TBuchi,
	TCoBuchi,
	TGeneralizedBuchi,
	TMuller,
	TRabin,
	TStreett,
	TParity,
	
	Hanoi;
	
	/**
	 * The first nine constants give OnState; the seven T-prefixed constants and Hanoi give
	 * OnTransition. The final null is reached only by a constant that has no case here.
	 */
	public Position getPosition() {
		Position p = null;
		switch (this) {
		
		/* state-based */
		case Classic:
		case Reachability:
		case Buchi:
		case CoBuchi:
		case GeneralizedBuchi:
		case Muller:
		case Rabin:
		case Streett:
		case Parity:
			p = Position.OnState;
			break;
		
		/* transition-based */
		case TBuchi:
		case TCoBuchi:
		case TGeneralizedBuchi:
		case TMuller:
		case TRabin:
		case TStreett:
		case TParity:
		case Hanoi:
			p = Position.OnTransition;
			break;
		}
		return p;
	}
	
	/**
	 * Each call builds a new object, so two automata never share one Acc through this method. A
	 * constant missing from the switch falls through to null.
	 */
	public Acc<?> newInstance() {
		switch (this) {
		case Classic: return new ClassicAcc();
		case Reachability: return new ReachabilityAcc();
		
		case Buchi: return new BuchiAcc();
		case CoBuchi: return new CoBuchiAcc();
		case GeneralizedBuchi: return new GeneralizedBuchiAcc();
		case Muller: return new MullerAcc();
		case Rabin: return new RabinAcc();
		case Streett: return new StreettAcc();
		case Parity: return new ParityAcc();
		
		case TBuchi: return new TBuchiAcc();
		case TCoBuchi: return new TCoBuchiAcc();
		case TGeneralizedBuchi: return new TGeneralizedBuchiAcc();
		case TMuller: return new TMullerAcc();
		case TRabin: return new TRabinAcc();
		case TStreett: return new TStreettAcc();
		case TParity: return new TParityAcc();
		
		case Hanoi: return new HanoiAcc();
		}
		return null;
	}
	
	/**
	 * Class equality is exact, so a subclass of BuchiAcc returns null rather than Buchi. A null
	 * argument also returns null, since no class equals null.
	 */
	public static AcceptanceCondition fromClass(Class<?> c) {
		if (ClassicAcc.class.equals(c))
			return Classic;
		if (ReachabilityAcc.class.equals(c))
			return Reachability;
		
		if (BuchiAcc.class.equals(c))
			return Buchi;
		if (CoBuchiAcc.class.equals(c))
			return CoBuchi;
		if (GeneralizedBuchiAcc.class.equals(c))
			return GeneralizedBuchi;
		if (MullerAcc.class.equals(c))
			return Muller;
		if (RabinAcc.class.equals(c))
			return Rabin;
		if (StreettAcc.class.equals(c))
			return Streett;
		if (ParityAcc.class.equals(c))
			return Parity;
		
		if (TBuchiAcc.class.equals(c))
			return TBuchi;
		if (TCoBuchiAcc.class.equals(c))
			return TCoBuchi;
		if (TGeneralizedBuchiAcc.class.equals(c))
			return TGeneralizedBuchi;
		if (TMullerAcc.class.equals(c))
			return TMuller;
		if (TRabinAcc.class.equals(c))
			return TRabin;
		if (TStreettAcc.class.equals(c))
			return TStreett;
		if (TParityAcc.class.equals(c))
			return TParity;
		
		if (HanoiAcc.class.equals(c)) {
			return Hanoi;
		}
		
		return null;
	}

	/**
	 * The B is concatenated separately from the escaped tail in every Büchi-family label.
	 * Non-Büchi labels are plain literals, prefixed with "Transition" for T-constants.
	 */
	public String getDisplayString() {
		switch(this) {
		case Classic: return "Classic";
		case Reachability: return "Reachability";
		
		case Buchi: return "" + Character.toString('B') + "\u00fcchi";
		case CoBuchi: return "co-" + Character.toString('B') + "\u00fcchi";
		case GeneralizedBuchi: 
			return "Generalized " + Character.toString('B') + "\u00fcchi";
		case Muller: return "Muller";
		case Rabin: return "Rabin";
		case Streett: return "Streett";
		case Parity: return "Parity";
		
		case TBuchi: 
			return "Transition " + Character.toString('B') + "\u00fcchi";
		case TCoBuchi: 
			return "Transition co-" + Character.toString('B') + "\u00fcchi";
		case TGeneralizedBuchi: 
			return "Transition Generalized " + 
				Character.toString('B') + "\u00fcchi";
		case TMuller: return "Transition Muller";
		case TRabin: return "Transition Rabin";
		case TStreett: return "Transition Streett";
		case TParity: return "Transition Parity";
		
		case Hanoi: return "Hanoi";
		}
		return null;
	}
	
	/**
	 * Names are matched against toString, which here is the constant name because it is not
	 * overridden, so "buchi" and "TBUCHI" parse but a display string such as "Generalized ..."
	 * does not. A null name matches nothing and throws.
	 */
	public static AcceptanceCondition fromString(String name) {
		for (AcceptanceCondition acc : AcceptanceCondition.values()) {
			if (acc.toString().equalsIgnoreCase(name)) {
				return acc;
			}
		}
		throw new IllegalArgumentException("Unknown acceptance condition: " 
				+ name + ".");
	}
	
	/**
	 * Keeps the default list look and swaps only the text, so an enum shown in a combo box reads
	 * as its display string instead of its constant name.
	 */
	public static class Renderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 9040328787322382516L;

		@Override
		public Component getListCellRendererComponent(JList<?> list,
				Object value, int index, boolean isSelected, 
				boolean cellHasFocus) {
			
			Component comp = super.getListCellRendererComponent(list, value, 
					index, isSelected, cellHasFocus);
			
			// Any other value, or a component that is not a label, keeps the text super already
			// set.
			if (value instanceof AcceptanceCondition && 
					comp instanceof JLabel) {
				AcceptanceCondition acc = (AcceptanceCondition) value;
				JLabel label = (JLabel) comp;
				label.setText(acc.getDisplayString());
			}
			
			return comp;
		}

	}
}
