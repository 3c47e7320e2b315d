package org.pelrenex.goal.core;

import java.util.Collection;

/**
 * An object with a name, a description and properties, whose changes are reported to
 * EditableListeners.
 */
public interface Editable {

	public String getName();
	public void setName(String name);

	public String getDescription();
	public void setDescription(String desc);

	public Properties getProperties();
	public Collection<String> getBuiltinPropertyNames();

	/**
	 * A listener added here is told of each change with an EditableEvent; removing it ends that.
	 */
	public void addEditableListener(EditableListener l);
	public void removeEditableListener(EditableListener l);

	/**
	 * Copies the properties, the name and the description of one editable to another.
	 */
	public void copyInfo(Editable from, Editable to);

}
