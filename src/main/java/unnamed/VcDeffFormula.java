package unnamed;

/**
 * The cutting speed.
 * 	Vc = (deff * pi * n) / 1000
 */
public final class VcDeffFormula extends Formula {
	public VcDeffFormula() {
		super("vc");
		addVariable("n");
		addVariable("deff");
	}

	/*
	 * @see Formula#compute()
	 */
	public final Double compute() {
		double dn = getValue("n");
		double ddeff = getValue("deff");
		
		// Inverse of NFromVc: deff = 10 with n = 3183.1 gives vc of about 100.
		return new Double((ddeff * Math.PI * dn) / 1000d);
	}
}
