package org.pelrenex.goal.core.repo;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.pelrenex.goal.core.Preference;
import org.xml.sax.SAXException;

/**
 * The remote store of formulae and automata. It is read from the address of its index, in the
 * format of {@link Repository}, that the preference {@value #AddressKey} holds; the automata of
 * its entries are named relative to that address. The store is only used when the preference
 * UseRemoteRepository is on, which it is not by default, and has no address by default.
 */
public class BuchiStore {

	/** The key for the preference of the address (a URL) of the index of the remote store. */
	public static final String AddressKey = "BuchiStoreAddress";

	/**
	 * Reads the entries of the remote store.
	 * 
	 * @throws IOException if no address is set or the index cannot be fetched.
	 * @throws SAXException if the index is not a repository index.
	 */
	public static List<Entry> getEntries() throws IOException, SAXException {
		// Trimmed, so an address of only blanks counts as unset, the same as the empty default.
		String address = Preference.getPreference(AddressKey, "").trim();
		if(address.isEmpty()) {
			throw new IOException("No address of the remote repository is set (preference " + AddressKey + ").");
		}
		// A malformed address fails here with a MalformedURLException, which is an IOException.
		return Repository.read(new URL(address));
	}
}
