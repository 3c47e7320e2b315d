/*
 * Stand-in for jhoafparser.storage.StoredHeader of the HOA format parser library, which no
 * package registry serves: the header of an automaton held in HOA form (states, start states,
 * propositions, aliases, acceptance, name, tool and properties).
 */
package jhoafparser.storage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;

public class StoredHeader {

	/** A name with what goes with it (an alias and its label, an acceptance name and its extras). */
	public static class NameAndExtra<T> {
		public String name;
		public T extra;

		public NameAndExtra(String name, T extra) {
			this.name = name;
			this.extra = extra;
		}
	}

	private Integer numberOfStates;
	private final List<List<Integer>> startStates = new ArrayList<List<Integer>>();
	private String tool;
	private String toolVersion;
	private String name;
	private List<String> aps = new ArrayList<String>();
	private final List<NameAndExtra<BooleanExpression<AtomLabel>>> aliases = new ArrayList<NameAndExtra<BooleanExpression<AtomLabel>>>();
	private Integer numberOfAcceptanceSets;
	private BooleanExpression<AtomAcceptance> acceptanceCondition;
	private final List<NameAndExtra<List<Object>>> acceptanceNames = new ArrayList<NameAndExtra<List<Object>>>();
	private final Set<String> properties = new LinkedHashSet<String>();

	public void setNumberOfStates(int numberOfStates) {
		this.numberOfStates = numberOfStates;
	}

	/** Adds one start entry: a conjunction of the given states. */
	public void addStartStates(List<Integer> conjunction) {
		startStates.add(new ArrayList<Integer>(conjunction));
	}

	public List<List<Integer>> getStartStates() {
		return startStates;
	}

	public void setTool(String tool, String version) {
		this.tool = tool;
		this.toolVersion = version;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAPs(List<String> aps) {
		this.aps = new ArrayList<String>(aps);
	}

	public List<String> getAPs() {
		return aps;
	}

	/** The alias name is given without the leading "@". */
	public void addAlias(String name, BooleanExpression<AtomLabel> labelExpr) {
		aliases.add(new NameAndExtra<BooleanExpression<AtomLabel>>(name, labelExpr));
	}

	public List<NameAndExtra<BooleanExpression<AtomLabel>>> getAliases() {
		return aliases;
	}

	public void setAcceptanceCondition(int numberOfSets, BooleanExpression<AtomAcceptance> condition) {
		this.numberOfAcceptanceSets = numberOfSets;
		this.acceptanceCondition = condition;
	}

	public BooleanExpression<AtomAcceptance> getAcceptanceCondition() {
		return acceptanceCondition;
	}

	/** Adds an acc-name line: the name of the acceptance and its extras (numbers and words). */
	public void provideAcceptanceName(String name, List<Object> extra) {
		acceptanceNames.add(new NameAndExtra<List<Object>>(name, new ArrayList<Object>(extra)));
	}

	public List<NameAndExtra<List<Object>>> getAcceptanceNames() {
		return acceptanceNames;
	}

	public void addProperty(String property) {
		properties.add(property);
	}

	public Set<String> getProperties() {
		return properties;
	}
}
