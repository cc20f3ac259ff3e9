package unnamed;

/**
 * The feed per flute.
 * 	fz = vf / (n * flutes)
 */
public final class FzRatio extends Formula {
	public FzRatio() {
		super("fz");
		addVariable("vf");
		addVariable("n");
		addVariable("z");
	}
	
	/*
	 * @see Formula#compute()
	 */
	public final Double compute() {
		double dvf = getValue("vf");
		double dn = getValue("n");
		double dz = getValue("z");
		
		// Example: vf = 200, n = 1000, z = 4 give 0.05; a zero n or z gives Infinity or NaN.
		return new Double(dvf / (dn * dz));
	}
}
