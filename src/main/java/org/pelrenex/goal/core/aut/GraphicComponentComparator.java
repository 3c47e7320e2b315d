package org.pelrenex.goal.core.aut;

import java.io.Serializable;
import java.util.Comparator;

public class GraphicComponentComparator<T extends GraphicComponent> implements
		Comparator<T>, Serializable {
	private static final long serialVersionUID = -7674290410949334397L;

	@Override
	public int compare(T c1, T c2) {
		// A null component sorts before any non-null one.
		if (c1 == c2) {
			return 0;
		}
		
		if(c1 == null){
			return -1;
		}
		
		if(c2 == null){
			return 1;
		}
		
		if (c1.equals(c2)) {
			return 0;
		}

		// Components of different classes are ordered by class name, components of the same class
		// by ID; two distinct components never compare equal.
		int cls_comp = c1.getClass().toString()
				.compareTo(c2.getClass().toString());

		// States and transitions defer to their own comparators before the class-name check
		// applies.
		if (c1 instanceof State && c2 instanceof State) {
			return new StateComparator().compare((State) c1, (State) c2);
		}

		if (c1 instanceof Transition && c2 instanceof Transition) {
			return new TransitionComparator().compare((Transition) c1,
					(Transition) c2);
		}

		if (cls_comp != 0) {
			return cls_comp;
		}

		if (c1.getID() < c2.getID()) {
			return -1;
		}

		return 1;
	}
}
