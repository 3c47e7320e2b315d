package org.pelrenex.goal.core.repo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.io.GFFCodec;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A repository of formulae and automata for them.
 * <p>
 * A stored repository is an index file {@value #INDEX} listing its entries,
 * <pre>
 * &lt;Repository&gt;
 *   &lt;Entry&gt;
 *     &lt;Formula&gt;G F p&lt;/Formula&gt;
 *     &lt;Automaton&gt;gfp.gff&lt;/Automaton&gt;
 *   &lt;/Entry&gt;
 * &lt;/Repository&gt;
 * </pre>
 * where the automaton of an entry is a GFF file named relative to the index. The
 * system-defined repository is shipped on the class path, as the folder "system" beside this
 * class; the user-defined one is the folder that the preference {@value #UserRepositoryKey}
 * names, the folder "repository" in the working directory if it is not set. The remote one is
 * read by {@link BuchiStore}.
 */
public class Repository {

	/** The name of the index file of a repository folder. */
	public static final String INDEX = "repository.xml";

	/** The key for the preference of the folder of the user-defined repository. */
	public static final String UserRepositoryKey = "UserRepository";

	/** The default folder of the user-defined repository. */
	public static final String DEFAULT_USER_REPOSITORY = "repository";

	public static final String TAG_REPOSITORY = "Repository", TAG_ENTRY = "Entry";
	public static final String TAG_FORMULA = "Formula", TAG_AUTOMATON = "Automaton";

	private List<Entry> entries = new ArrayList<Entry>();

	public void addEntries(List<Entry> entries) {
		this.entries.addAll(entries);
	}

	/**
	 * The entries in the order they were added.
	 */
	public List<Entry> getEntries() {
		// This is the live list, not a copy, so changing it changes the repository.
		return entries;
	}

	/**
	 * Returns the entries of the repository shipped with the library, or none if it ships none
	 * or its index cannot be read (which is logged).
	 */
	public static List<Entry> getSystemDefinedRepository() {
		// Resolved relative to this class's package, so the index is looked up beside the class;
		// null when none is shipped.
		URL index = Repository.class.getResource("system/" + INDEX);
		if(index == null) {
			return new ArrayList<Entry>();
		}
		return readLocal(index);
	}

	/**
	 * Returns the entries of the user's repository, or none if its folder has no index or the
	 * index cannot be read (which is logged).
	 */
	public static List<Entry> getUserDefinedRepository() {
		File folder = new File(Preference.getPreference(UserRepositoryKey, DEFAULT_USER_REPOSITORY));
		File index = new File(folder, INDEX);
		// A missing index, or a folder named like the index, gives no entries and logs nothing.
		if(!index.isFile()) {
			return new ArrayList<Entry>();
		}
		try {
			// Turning the path into a URL can only fail with a MalformedURLException.
			return readLocal(index.toURI().toURL());
		} catch (IOException e) {
			Loggers.CORE.warning("Failed to read the repository " + index + ": " + e.getMessage());
			return new ArrayList<Entry>();
		}
	}

	/**
	 * Local repositories never fail the caller: every read or parse error is logged and gives no
	 * entries.
	 */
	private static List<Entry> readLocal(URL index) {
		try {
			return read(index);
		} catch (IOException | SAXException e) {
			Loggers.CORE.warning("Failed to read the repository " + index + ": " + e.getMessage());
			return new ArrayList<Entry>();
		}
	}

	/**
	 * Reads the entries of the index at the given address; the automata of the entries are
	 * looked up relative to it.
	 */
	static List<Entry> read(URL index) throws IOException, SAXException {
		Document doc;
		// The stream is closed even when parsing fails.
		InputStream in = index.openStream();
		try {
			InputSource source = new InputSource(in);
			// The system id lets relative references in the XML resolve against the address of the
			// index.
			source.setSystemId(index.toString());
			doc = XMLUtil.open(source);
		} finally {
			in.close();
		}
		Element root = doc.getDocumentElement();
		// Tag names are matched ignoring case, here and for every child below.
		if(!root.getNodeName().equalsIgnoreCase(TAG_REPOSITORY)) {
			throw new SAXException("The root of a repository index must be " + TAG_REPOSITORY + ", not " + root.getNodeName() + ".");
		}
		List<Entry> res = new ArrayList<Entry>();
		for(Element e : XMLUtil.elementsOfNodeList(root.getChildNodes())) {
			// Children other than entries are skipped without error.
			if(!e.getNodeName().equalsIgnoreCase(TAG_ENTRY)) {
				continue;
			}
			String formula = null, automaton = null;
			for(Element c : XMLUtil.elementsOfNodeList(e.getChildNodes())) {
				if(c.getNodeName().equalsIgnoreCase(TAG_FORMULA)) {
					// If an entry repeats Formula or Automaton, the last one wins.
					formula = c.getTextContent().trim();
				} else if(c.getNodeName().equalsIgnoreCase(TAG_AUTOMATON)) {
					automaton = c.getTextContent().trim();
				}
			}
			// One incomplete entry rejects the whole index, not only that entry.
			if(formula == null || automaton == null) {
				throw new SAXException("An entry of a repository needs both a " + TAG_FORMULA + " and an " + TAG_AUTOMATON + ".");
			}
			// Resolved against the index: with the index at .../repo/repository.xml, "gfp.gff"
			// becomes .../repo/gfp.gff. An absolute URL is kept as given.
			res.add(new Entry(formula, new URL(index, automaton)));
		}
		return res;
	}

	/**
	 * Opens the automaton of the entry with the GFF codec; every call gives a new automaton.
	 * 
	 * @return the automaton, or <code>null</code> if the file cannot be opened or holds no
	 *         automaton (which is logged).
	 */
	public static Automaton openAsAutomaton(Entry e) {
		try {
			// Only the GFF codec is tried, whatever the file's extension.
			Pair<Editable, Codec> p = FileHandler.open(e.getAutomaton(), new Codec[] { new GFFCodec() });
			// A file that opens but holds another kind of object is logged and gives null, like a
			// failure.
			if(p.getLeft() instanceof Automaton) {
				return (Automaton) p.getLeft();
			}
			Loggers.CORE.warning("The file " + e.getAutomaton() + " of the repository holds no automaton.");
		} catch (IOException | UnsupportedException ex) {
			Loggers.CORE.warning("Failed to open " + e.getAutomaton() + " of the repository: " + ex.getMessage());
		}
		return null;
	}
}
