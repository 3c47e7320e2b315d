/*
 * Stand-in for jhoafparser.ast.AtomLabel of the HOA format parser library, which no package
 * registry serves: an atom of an HOA label, either the index of an atomic proposition or the name
 * of an alias.
 */
package jhoafparser.ast;

public class AtomLabel implements Atom {

	private final int apIndex;
	private final String aliasName;

	private AtomLabel(int apIndex, String aliasName) {
		this.apIndex = apIndex;
		this.aliasName = aliasName;
	}

	public static AtomLabel createAPIndex(int apIndex) {
		return new AtomLabel(apIndex, null);
	}

	/** The name is given without the leading "@". */
	public static AtomLabel createAlias(String aliasName) {
		return new AtomLabel(-1, aliasName);
	}

	public boolean isAlias() {
		return aliasName != null;
	}

	/** The index of the atomic proposition; -1 for an alias. */
	public int getAPIndex() {
		return apIndex;
	}

	/** The alias name without "@"; null for a proposition index. */
	public String getAliasName() {
		return aliasName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AtomLabel)) {
			return false;
		}
		AtomLabel a = (AtomLabel) obj;
		return apIndex == a.apIndex && (aliasName == null ? a.aliasName == null : aliasName.equals(a.aliasName));
	}

	@Override
	public int hashCode() {
		return aliasName == null ? apIndex : aliasName.hashCode();
	}

	/** HOA syntax: the index, or "@" and the alias name. */
	@Override
	public String toString() {
		return isAlias() ? "@" + aliasName : Integer.toString(apIndex);
	}
}
