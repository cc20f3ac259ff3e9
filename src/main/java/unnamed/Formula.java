package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Suportable functionalities for any formula.  Every formula should
 * know the variables that it is supposed to have, values for those
 * variables, and be able to compute an answer.
 */
public abstract class Formula {
	/**
	 * The name of this formula.
	 */
	private String name;
	
	/**
	 * Keeps track of all the variables in this formula and their
	 * values.
	 */
	private Hashtable values;
	
	/**
	 * Sets the name of the formula to the specified <code>String</code>
	 * and creates a <code>Hashtable</code> to hold the variables and
	 * their values.
	 */
	public Formula(String formulaName) {
		name = formulaName;
		values = new Hashtable();
	}
	
	/**
	 * Adds a variable (identified by the specified <code>String</code>)
	 * to the hashtable.
	 */
	protected final void addVariable(String variable) {
		// Starting at zero keeps isComplete false until every variable has been given a nonzero
		// value.
		values.put(variable, new Double(0d));
	}

	/**
	 * Set the value of a variable (identified by <code>String</code>).
	 * If the variable isn't already in the <code>Hashtable</code>,
	 * it is not added (it should already be).
	 */
	public final void setValue(String variable, Double value) {
		// Unknown names are ignored, so setValue never adds a variable.
		if (!values.containsKey(variable)) {
			return;
		}
		
		// Hashtable does not accept null, so a null value throws NullPointerException here.
		values.put(variable, value);
	}
	
	/**
	 * Returns true if all variables have a value not equal to zero.
	 */
	public final boolean isComplete() {
		// A formula with no variables counts as complete, and negative values pass as well.
		Enumeration keys = values.keys();
		
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			Double value = (Double)values.get(key);
			
			// Zero counts as unset, which also keeps the shown compute methods from dividing by
			// zero.
			if (value.doubleValue() == 0d) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Returns the value associated with the specified variable.  Returns
	 * zero if the variable doesn't have an entry in the <code>Hashtable</code>.
	 */
	protected final double getValue(String variable) {
		if (values.containsKey(variable)) {
			return ((Double)values.get(variable)).doubleValue();
		}
		
		return 0d;
	}
	
	/**
	 * Returns the name of this formula.
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * Computes the answer to calculating a formula.
	 */
	public abstract Double compute();
}
