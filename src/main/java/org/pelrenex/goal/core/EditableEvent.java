package org.pelrenex.goal.core;

import java.util.EventObject;

/**
 * A change to an Editable: the name of what changed and its new value, either of which may be
 * null when the change is not to a single property.
 */
public class EditableEvent extends EventObject {

	private static final long serialVersionUID = -1829437582610383520L;

	private final String name;
	private final Object value;

	public EditableEvent(Editable source, String name, Object value) {
		super(source);
		this.name = name;
		this.value = value;
	}

	/**
	 * Null when the event is not about one property, as with the event that HanoiAcc.reorder
	 * raises.
	 */
	public String getPropertyName() {
		return name;
	}

	public Object getNewValue() {
		return value;
	}

}
