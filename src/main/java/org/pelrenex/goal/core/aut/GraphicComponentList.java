/*
 * A list of graphic components built on the generic abstract list. It makes copies of its own type
 * through newInstance and uses GraphicComponentSet when a set is needed through newSetInstance.
 * The array and collection constructors start empty and add each element in order.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;

public class GraphicComponentList extends
		AbstractGraphicComponentList<GraphicComponent, GraphicComponentSet, GraphicComponentList> implements
		Cloneable {
	private static final long serialVersionUID = -6912248119353101201L;

	public GraphicComponentList() {
		super();
	}

	public <S extends GraphicComponent> GraphicComponentList(S[] comps) {
		this();
		for (GraphicComponent s : comps) {
			add(s);
		}
	}

	public GraphicComponentList(Collection<? extends GraphicComponent> c) {
		this();
		addAll(c);
	}

	protected GraphicComponentList newInstance() {
		return new GraphicComponentList();
	}

	@Override
	protected GraphicComponentSet newSetInstance() {
		return new GraphicComponentSet();
	}

}
