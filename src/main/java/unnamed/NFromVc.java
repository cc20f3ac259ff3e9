package unnamed;

/**
 * The spindle speed.
 * 	n = (vc * 1000) / (deff * pi)
 */
public final class NFromVc extends Formula {
	public NFromVc() {
		super("n");
		addVariable("vc");
		addVariable("deff");
	}

	/*
	 * @see Formula#compute()
	 */
	public final Double compute() {
		double dvc = getValue("vc");
		double ddeff = getValue("deff");
		
		// Example: vc = 100 and deff = 10 give n of about 3183.1.
		return new Double((dvc * 1000d) / (ddeff * Math.PI));
	}
}
