/*
 * Extends java.util.Properties so that value changes reach registered PropertyChangeListeners, and
 * missing keys can fall back to Preference.getPreference. Single writes go through setProperty,
 * which compares the old and new values and fires only on a change. addProperties bulk-copies with
 * putAll and fires afterwards for each changed key, while appendProperties routes through
 * setProperty. Every getter builds on getProperty(name), so the preference fallback also reaches
 * the typed getters.
 */
package org.pelrenex.goal.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Similar to normal java Properties. But Properties can have property change events fired.
 *
 */
public class Properties extends java.util.Properties {
	
	/**
	 * The default delimiter used when appending property values
	 */
	public static final String PROPERTY_DELIMITER = ";";
	
	private static final long serialVersionUID = 8520442715293159654L;

	/**
	 * Notified in insertion order by firePropertyChangeEvent; addPropertyChangeListener skips a
	 * listener already present by equals.
	 */
	protected List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	
	/**
	 * When true, getProperty(name) asks Preference for keys absent from this table; defaults to
	 * true.
	 */
	private boolean preference_lookup = true;
	
	public Properties() {
		
	}
	
	public Properties(boolean pref) {
		preference_lookup = pref;
	}

	public Properties(java.util.Properties o) {
		if(o != null) {
			putAll(o);
		}
	}
	
	public Properties(java.util.Properties o, boolean pref) {
		if(o != null) {
			putAll(o);
		}
		preference_lookup = pref;
	}
	
	
	
	public void setPreferenceLookup(boolean pref) {
		preference_lookup = pref;
	}
	
	/**
	 * copy the key-values and fires the PropertyChangeEvent 
	 * @param o
	 */
	public void addProperties(java.util.Properties o) {
		// Old values are captured before putAll overwrites them. Only keys whose incoming value
		// differs from the current one, or that are absent, are recorded, and the recorded old
		// value may itself come from the preference fallback.
		Map<String, String> map = new HashMap <String,String>();
		
		for(String name : o.stringPropertyNames()) {	
			String ov = getProperty(name);
			String nv = o.getProperty(name);
			if(ov == null || !nv.equals(ov) ){
					map.put(name, this.getProperty(name));
			}
						
		}
		
		// putAll writes the table directly rather than through setProperty, so no events fire
		// here; they are sent in the loop below once every value is in place.
		this.putAll(o);
		
		for(String name : map.keySet()) {
			this.firePropertyChangeEvent(new PropertyChangeEvent(this, name, map.get(name), o.getProperty(name)));
		}
	}
	
	/**
	 * append the key-values. The correspinding values are appended via property delimiter ;
	 * <code><old_value> ; <appended_value></code>
	 * fires event
	 * @param o
	 */
	public void appendProperties(java.util.Properties o) {
		appendProperties(o, PROPERTY_DELIMITER);
	}
	
	/**
	 * append the key-values. The correspinding values are appended via parameter delim
	 * <code><old_value> <delim> <appended_value></code>
	 * fires event
	 * @param o
	 */
	
	public void appendProperties(java.util.Properties o, String delim) {
		Set <String> names = this.stringPropertyNames();
		for(String name : o.stringPropertyNames()) {
			if(names.contains(name)) {
				
				// Key already present, defaults included: old and new are joined, e.g. "a" and "b"
				// with ";" give "a;b", and setProperty then fires the change event.
				String prop = this.getProperty(name) + delim + o.getProperty(name);
				this.setProperty(name, prop);
				
			}else if(!this.containsKey(name)) {
								
				this.setProperty(name, o.getProperty(name));				
			}
		}
	}
	
	public Object setProperty(String name, String value) {
		Object ov = null;
		// A null value means removal; an event with a null new value fires only if the key held
		// something.
		if(value == null) {
			ov = this.remove(name);
			if(ov!=null) {
				firePropertyChangeEvent(new PropertyChangeEvent(this, name, ov, value));		
			}
		}else {
			ov= super.setProperty(name, value);
			// Fires when the key is new (previous is null) or the value actually changed;
			// re-setting an equal value is silent.
			if(!value.equals(ov)) {
				firePropertyChangeEvent(new PropertyChangeEvent(this, name, ov, value));
			}
		}
		return ov;
	}
	
	@Override
	public String getProperty(String name) {
		String value = super.getProperty(name);
		if(value == null && preference_lookup) {
			// A missing preference is swallowed, leaving value null.
			try {
				value = Preference.getPreference(name);
			} catch (NoSuchPreferenceException e) {				
				
			}
			
		}
		return value;
	}
	
	public void setProperty(String name, boolean b) {
		setProperty(name, String.valueOf(b));
	}
	
	public void setProperty(String name, int i) {
		setProperty(name, String.valueOf(i));
	}
	
	public void setProperty(String name, double d) {
		setProperty(name, String.valueOf(d));
	}
	
	@Override
	public String getProperty(String name, String def) {
		String str = this.getProperty(name);
		if(str == null) {
			// Preference is consulted here regardless of preference_lookup; def is used only when
			// that lookup throws.
			try {
				str = Preference.getPreference(name);
			} catch (NoSuchPreferenceException e) {				
				str = def;
			}		
		}
		return str;
	}
	
	public int getProperty(String name, int def) {
		String res = getProperty(name, String.valueOf(def));
		// A stored non-numeric value makes Integer.valueOf throw NumberFormatException; def is not
		// returned then.
		return Integer.valueOf(res);
	}
	
	public boolean getPropertyAsBoolean(String name) {
		// A missing key parses as false.
		return Boolean.parseBoolean(getProperty(name));
	}
	
	public boolean getPropertyAsBoolean(String name, boolean def) {
		String str = getProperty(name);
		if(str == null) {
			return def;
		}
		
		return Boolean.parseBoolean(str);
	}
	
	public int getPropertyAsInteger(String name) {
		// A missing key gives null, which Integer.valueOf rejects with NumberFormatException.
		return Integer.valueOf(getProperty(name));
	}
	
	public int getPropertyAsInteger(String name, int def) {
		String str = getProperty(name);
		if(str == null) {
			return def;
		}
		try {
			// Unparsable text falls back to def rather than throwing.
			return Integer.valueOf(str);
		}catch(NumberFormatException e) {
			return def;
		}
	}
	
	public double getPropertyAsDouble(String name) {
		// A missing key passes null to Double.valueOf, which throws NullPointerException.
		return Double.valueOf(getProperty(name));
	}
	
	public double getPropertyAsDouble(String name, double def) {
		String str = getProperty(name);
		if(str == null) {
			return def;
		}
		try {
			return Double.valueOf(str);
		}catch(NumberFormatException e) {
			return def;
		}
	}
	
	
	
	protected void firePropertyChangeEvent(PropertyChangeEvent evt) {
		for(PropertyChangeListener listener : listeners) {
			listener.propertyChange(evt);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);			
		}
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
		
	}
}
