/*
 * Editable object whose name, description and other settings all live in one Properties store. The
 * constructor registers this object on that store. propertyChange then turns every property
 * change, including setName and setDescription, into an EditableEvent sent to each listener. The
 * listener list is guarded by synchronizing on the list itself, and events are delivered while
 * that lock is held.
 */
package org.pelrenex.goal.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractEditable implements Editable,
		PropertyChangeListener, Serializable, Cloneable {

	private static final long serialVersionUID = 8937161185000969036L;
	private List<EditableListener> listeners;
	protected Properties properties;

	protected AbstractEditable() {
		listeners = new ArrayList<EditableListener>();
		properties = new Properties();
		properties.addPropertyChangeListener(this);
	}

	@Override
	public String getName() {
		String name = properties.getProperty("Name");
		// An absent Name reads as the empty string rather than null; getDescription does the same
		// for Description.
		return (name == null) ? "" : name;
	}

	@Override
	public void setName(String name) {
		properties.setProperty("Name", name);
	}

	@Override
	public String getDescription() {
		String desc = properties.getProperty("Description");
		return (desc == null) ? "" : desc;
	}

	@Override
	public void setDescription(String desc) {
		properties.setProperty("Description", desc);
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public Collection<String> getBuiltinPropertyNames() {
		List<String> names = new ArrayList<String>();
		names.add("Name");
		names.add("Description");

		return names;
	}

	@Override
	public void addEditableListener(EditableListener l) {
		synchronized (listeners) {
			// Duplicates are skipped, so each listener gets one call per change.
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	@Override
	public void removeEditableListener(EditableListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	protected void fireEditableEvent(EditableEvent e) {
		synchronized (listeners) {
			for (EditableListener l : listeners) {
				l.editableChanged(e);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		fireEditableEvent(new EditableEvent(this, e.getPropertyName(), e
				.getNewValue()));
	}
	
	@Override
	public void copyInfo(Editable from, Editable to) {
		// Properties are merged first, then the name and description are set from the getters, so
		// a source with no name passes on an empty string.
		to.getProperties().addProperties(from.getProperties());
		to.setName(from.getName());
		to.setDescription(from.getDescription());
	}

}
