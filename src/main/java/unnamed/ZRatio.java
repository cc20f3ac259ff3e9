package unnamed;

/**
 * The number of flutes.
 * 	z = vf / (fz * n)
 */
public final class ZRatio extends Formula {
	public ZRatio() {
		super("z");
		addVariable("vf");
		addVariable("fz");
		addVariable("n");
	}

	/*
	 * @see Formula#compute()
	 */
	public final Double compute() {
		double dvf = getValue("vf");
		double dfz = getValue("fz");
		double dn = getValue("n");
		
		// The result is not rounded; vf = 200, fz = 0.05, n = 1000 give 4.
		return new Double(dvf / (dfz * dn));
	}
}
