package org.pelrenex.goal.core.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Binary relationships between 'keys' to 'value' are implemented by
 * nested maps.
 *
 * @param <K1> the first parameter of node in the nested map.
 * @param <K2> the second parameter of node in the nested map.
 * @param <V> 'value' of the target nodes.
 */
public class BinaryMap<K1, K2, V> extends HashMap<K1, Map<K2, V>> {
	/**
	 * Each first key maps to an inner map from second key to value, so a pair (a, b) lives at
	 * get(a).get(b).
	 */
	private static final long serialVersionUID = 7402822987091979242L;

	/**Checks whether this map contains a value for the specified key pair.
	 * @param k1 the first parameter of the key.
	 * @param k2 the second parameter of the key.
	 * @return true if this map contains a value for this key.
	 */
	public boolean contains(K1 k1, K2 k2) {
		// A first key with no inner map means no pair with that first key is stored.
		Map<K2, V> m = this.get(k1);
		if (m == null)
			return false;
		return m.containsKey(k2);
	}
	
	/**Associates the specified value with the specified key pair in this map.
	 * If the map previously contained a mapping for this key pair, the old value is replaced.
	 * @param k1 the first parameter of the key.
	 * @param k2 the second parameter of the key.
	 * @param value
	 */
	public void put(K1 k1, K2 k2, V value) {
		// The inner map is created lazily on the first put for a first key.
		Map<K2, V> m = this.get(k1);
		if (m == null) {
			m = new HashMap<K2, V>();
			put(k1, m);
		}
		m.put(k2, value);
	}
	
	/**Returns the value associated with this key pair.
	 * @param k1
	 * @param k2
	 * @return Returns the value associated with this key pair; null if there is no mapping for the key pair.
	 */
	public V get(K1 k1, K2 k2) {
		Map<K2, V> m = this.get(k1);
		if (m == null)
			return null;
		return m.get(k2);
	}
	
	/** Removes the mapping for this key pair from this map if present.
	 * @param k1
	 * @param k2
	 * @return Returns the previous value associated with key pair, or null if there was no mapping for this key pair.
	 */
	public V removeValue(K1 k1, K2 k2) {
		// An inner map emptied here stays in place, so keySet() can hold first keys that have no
		// pairs left.
		Map<K2, V> m = this.get(k1);
		if (m == null)
			return null;
		return m.remove(k2);
	}
	
	/**Returns the number of key pair - value mappings in this map.
	 * @see java.util.HashMap#size()
	 */
	@Override
	public int size() {
		// Counts key pairs rather than first keys: {a={x=1, y=2}, b={z=3}} gives 3, not 2.
		int i =0;
		for (K1 k1 : keySet())
			i += get(k1).size();
		return i;
	}
	
	/**Prepare key pairs in Set<Pair<K1, K2>>.
	 * @return Set<Pair<K1, K2>> all elements of node pairs in the keySet.
	 */
	public Set<Pair<K1, K2>> keyPairs() {
		Set<Pair<K1, K2>> pairs = new HashSet<Pair<K1, K2>>();
		for (K1 k1: keySet()) {
			Map<K2, V> m = this.get(k1);
			// A first key may map to null through the inherited put(K1, Map).
			if (m == null) continue;
			for (K2 k2: m.keySet())
				pairs.add(Pair.create(k1, k2));
		}
		return pairs;
	}

	/** Prepare values in Set<V>
	 * @return Set<V> all values in the valueSet.
	 */
	public Collection<V> getValues() {
		// Values are collected into a set, so equal values stored under different pairs appear
		// once.
		Set<V> res = new HashSet<V>();
		for (Map<K2, V> map : this.values())
			res.addAll(map.values());
		return res;
	}
}
