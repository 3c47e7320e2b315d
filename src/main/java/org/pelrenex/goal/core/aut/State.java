package org.pelrenex.goal.core.aut;

import java.awt.Point;
import java.util.Collection;

import org.pelrenex.goal.core.Preference;

/**
 * Represents a state in a finite state automaton.
 */
public class State extends GraphicComponent {

	private static final long serialVersionUID = 8030301932718250303L;

	public static final String SELFLOOP_ORIENTATION = "SelfloopOrientation";
	
	public static final String INIT_ORIENTATION = "InitOrientation";
	
	public State(int id) {
		super(id);

		// Generate a random position first. Make sure not to stack states up so
		// much when creating new states on the canvas.
		setPosition(new Point((int) (50 + Math.random() * 500),
				(int) (50 + Math.random() * 300)));
	}

	/**
	 * Sets the position of the state.
	 * 
	 * @param p
	 *            the position of the state.
	 */
	public void setPosition(Point p) {
		if (p == null) {
			return;
		}

		setPosition(p.getX(), p.getY());
	}

	/**
	 * Sets the position of the state.
	 * 
	 * @param x
	 *            the x-coordinate of the state.
	 * @param y
	 *            the y-coordinate of the state.
	 */
	public void setPosition(double x, double y) {
		// The coordinates are stored as integer strings and truncated. For example, 12.9 is stored
		// as "12".
		properties.setProperty("X", String.valueOf((int) x));
		properties.setProperty("Y", String.valueOf((int) y));
	}

	/**
	 * Returns the position of the state.
	 * 
	 * @return the position of the state.
	 */
	public Point getPosition() {
		Point p = null;
		try {
			String str_x = properties.getProperty("X");
			String str_y = properties.getProperty("Y");

			// A missing coordinate or one that cannot be parsed gives (0, 0) instead of an error.
			if (str_x == null || str_y == null) {
				p = new Point(0, 0);
			} else {
				float x = Float.parseFloat(str_x);
				float y = Float.parseFloat(str_y);
				p = new Point((int) x, (int) y);
			}
		} catch (NumberFormatException ex) {
			p = new Point(0, 0);
		}
		return p;
	}

	public String getIdentityName() {
		return (Preference.getStatePrefix() + getID());
	}

	public String getDisplayName() {
		String name = super.getName();
		// A null or empty name falls back to the prefix plus the ID, the same as getIdentityName.
		if (name == null || name.isEmpty()) {
			name = Preference.getStatePrefix() + getID();
		}
		return name;
	}
	
	@Override
	public Collection<String> getBuiltinPropertyNames() {
		Collection<String> names = super.getBuiltinPropertyNames();
		names.add(SELFLOOP_ORIENTATION);
		names.add(INIT_ORIENTATION);
		return names;
	}

	/**
	 * Copy necessary information from the specified component. The following
	 * attributes are modified:
	 * <ul>
	 * <li>properties</li>
	 * <li>name</li>
	 * <li>description</li>
	 * <li>position</li>
	 * </ul>
	 * <p>
	 * Note that the other attributes, such as ID, initial or final are not
	 * cloned. Otherwise, it will cause ID duplication problem.
	 * </p>
	 * 
	 * @param comp
	 *            the component to clone information from.
	 */
	@Override
	public void copyInfo(GraphicComponent comp) {
		super.copyInfo(comp);

		if (comp instanceof State) {
			State s = (State) comp;
			setPosition((Point) s.getPosition().clone());
		}
	}

	@Override
	public State clone() {
		// The clone keeps the same ID, so it is equal to the original. copyInfo itself never
		// copies the ID.
		State s = new State(getID());
		s.copyInfo(this);
		return s;
	}

	/**
	 * Equality and hashCode depend only on the ID. States with the same ID from different automata
	 * compare as equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof State)) {
			return false;
		}
		State s = (State) obj;
		if (this.getID() == s.getID()) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return getDisplayName();
	}

	public int hashCode() {
		return getID();
	}

	@Override
	protected AutomatonEvent createAutomatonEvent() {
		return new StateEvent(this, AutomatonEvent.STATE_MODIFIED);
	}

	@Override
	public boolean isLabelOn() {
		Automaton aut = getAutomaton();
		if (aut != null && aut.getLabelPosition() == Position.OnState) {
			return true;
		}
		return false;
	}

}
