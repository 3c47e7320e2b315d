package org.pelrenex.goal.core.aut;

import java.awt.Point;
import java.util.Collection;
import java.util.Set;

/**
 * The Transition class represents the transition relationship of finite automaton (i.e.
 * &delta; : Q &#x00D7; &#931; &#x2192; 2<sup>Q</sup> ). Additionally, it links with two
 * states that represent the from-state and to-state.
 * 
 * Besides the built-in properties of a graphic component, a transition has the
 * built-in properties "ControlPointX" and "ControlPointY".
 * 
 */
public class Transition extends GraphicComponent {

	private static final long serialVersionUID = 3895282109003870395L;

	// the from-state of this transition
	private State from = null;

	// the to-state of this transition
	private State to = null;

	// Specific properties
	public static final String CONTROL_POINT_X = "ControlPointX";
	public static final String CONTROL_POINT_Y = "ControlPointY";

	/**
	 * Constructor with ID, a from-state and a to-state
	 * 
	 * @param id
	 *            the ID of this transition
	 * @param from
	 *            the from-state of this transition
	 * @param to
	 *            the to-state of this transition
	 */
	public Transition(int id, State from, State to) {
		super(id);

		this.from = from;

		this.to = to;
	}

	/**
	 * Get the from-state
	 * 
	 * @return the from-state
	 */
	public State getFromState() {
		return from;
	}

	/**
	 * Set the from-state
	 * 
	 * @param s
	 */
	protected void setFromState(State s) {
		this.from = s;
		// Listeners are notified after the field changes, so they already see the new from-state.
		dispatchAutomatonEvent();
	}

	/**
	 * Get the to-state
	 * 
	 * @return the to-state
	 */
	public State getToState() {
		return to;
	}

	/**
	 * Set the to-state
	 * 
	 * @param s
	 */
	protected void setToState(State s) {
		this.to = s;
		// Listeners are notified after the field changes, so they already see the new to-state.
		dispatchAutomatonEvent();
	}

	/**
	 * Get the built-in property names
	 * 
	 * @return the collection of property names
	 */
	@Override
	public Collection<String> getBuiltinPropertyNames() {
		// The two control-point names are appended to whatever the superclass returns, so the
		// built-in list is always the superclass list plus these two.
		Collection<String> names = super.getBuiltinPropertyNames();
		names.add(CONTROL_POINT_X);
		names.add(CONTROL_POINT_Y);
		return names;
	}

	/**
	 * Clone the object
	 * 
	 * @param from
	 *            the new from-state
	 * @param to
	 *            the new to-state
	 * @return the copy version of the object
	 */
	public Transition clone(State from, State to) {
		// The copy keeps this ID but points at the given states, so it can be re-attached to
		// copied states of another automaton.
		Transition t = new Transition(getID(), from, to);
		t.copyInfo(this);
		return t;
	}

	@Override
	public Transition clone() {
		// keep the same from and to states
		Transition t = new Transition(getID(), getFromState(), getToState());
		// The copy shares the same State objects as this transition, not copies of them.
		t.copyInfo(this);
		return t;
	}

	/**
	 * Checks if two transitions are equal, using identity
	 * 
	 * @param obj
	 *            the object to be compared
	 * @return true if two transitions are equal
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			// A null argument passes the cast and is rejected by the null check below; any other
			// type throws here and yields false.
			Transition t = (Transition) obj;
			if (t == null) {
				return false;
			}
			// use identity
			if (t.getID() == this.getID()) {
				return true;
			} else {
				return false;
			}
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * The String Representation of this object
	 * 
	 * @return the String representation
	 */
	@Override
	public String toString() {
		String f = String.valueOf(getFromState());
		String t = String.valueOf(getToState());

		return "(" + f + ", " + getLabel() + ", " + t + ")";
	}

	@Override
	public int hashCode() {
		// Hashes on the ID alone, matching equals.
		return getID();
	}

	@Override
	protected AutomatonEvent createAutomatonEvent() {
		// Every event from this transition carries the id TRANSITION_MODIFIED.
		return new TransitionEvent(this, AutomatonEvent.TRANSITION_MODIFIED);
	}

	@Override
	public boolean isLabelOn() {
		Automaton aut = getAutomaton();
		// A label counts as shown on the transition only when it belongs to an automaton whose
		// labels are placed on transitions.
		if (aut != null && aut.getLabelPosition() == Position.OnTransition) {
			return true;
		} else {
			return false;
		}
	}

	public Set<String> getLiterals() {
		Automaton aut = getAutomaton();
		if (aut == null) {
			// The literals depend on the owning automaton's alphabet type, so a detached
			// transition cannot answer.
			throw new IllegalArgumentException("The object is not in an automaton.");
		}
		return aut.getAlphabetType().getLiteralStrings(getLabel());
	}

	public Point getControlPoint() {
		Point p = null;
		try{
			String x_str = properties.getProperty(CONTROL_POINT_X);
			String y_str = properties.getProperty(CONTROL_POINT_Y);
			// Returns null unless both coordinates are stored.
			if (x_str == null || y_str == null) {
				return p;
			}
			// Values are parsed as floats because setControlPoint stores Point.getX()/getY()
			// doubles such as "12.0", which Integer.parseInt would reject.
			float x = Float.parseFloat(x_str);
			float y = Float.parseFloat(y_str);

			// The casts truncate toward zero, e.g. 12.7 becomes 12.
			p = new Point((int) x, (int) y);
			
		}catch(NumberFormatException e){
			//Ignore
		}
		return p;
	}

	public void setControlPoint(Point p) {
		properties.setProperty(CONTROL_POINT_X, String.valueOf(p.getX()));
		properties.setProperty(CONTROL_POINT_Y, String.valueOf(p.getY()));
	}

}
