/*
 * A set of graphic components ordered by GraphicComponentComparator by default, or by a supplied
 * comparator. The array and collection constructors always use the default comparator, and
 * newInstance creates an empty set with the default ordering.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;

public class GraphicComponentSet extends
		AbstractGraphicComponentSet<GraphicComponent, GraphicComponentSet> implements
		Cloneable {
	private static final long serialVersionUID = -6912248119353101201L;

	public GraphicComponentSet() {
		super(new GraphicComponentComparator());
	}
	
	public GraphicComponentSet(Comparator<GraphicComponent> comparator) {
		super(comparator);
	}
	
	public <S extends GraphicComponent> GraphicComponentSet(S[] comps) {
		this();
		for (GraphicComponent s : comps) {
			add(s);
		}
	}

	public GraphicComponentSet(Collection<? extends GraphicComponent> c) {
		this();
		addAll(c);
	}

	protected GraphicComponentSet newInstance() {
		return new GraphicComponentSet();
	}

}
