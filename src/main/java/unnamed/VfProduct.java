package unnamed;

/**
 * The feedrate.
 * 	Vf = n * z * fz
 */
public final class VfProduct extends Formula {
	public VfProduct() {
		super("vf");
		addVariable("n");
		addVariable("z");
		addVariable("fz");
	}
	
	/*
	 * @see Formula#compute()
	 */
	public final Double compute() {
		double dn = getValue("n");
		double dz = getValue("z");
		double dfz = getValue("fz");
		
		// Example: n = 1000, z = 4 and fz = 0.05 give vf = 200.
		return new Double(dn * dz * dfz);
	}
}
