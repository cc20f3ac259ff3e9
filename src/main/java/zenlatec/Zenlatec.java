/*
 * A MIDlet calculator over six linked numeric parameters (vc, deff, n, vf, fz, z), each shown in a
 * TextField on the main form. When the user edits a field, onItemChanged parses it, stores it in
 * values and pushes it into every Formula through notifyFormulas. It then calls calculate on the
 * formulas that depend on that parameter, and each result is written back to its field, stored and
 * broadcast the same way. startApp must run initFormulas, and the main form must be shown once so
 * fieldsByParam exists, before any item event arrives. Help, about and license forms are built
 * lazily by getters and reached through commandAction.
 */
package zenlatec;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Formula;
import unnamed.FzRatio;
import unnamed.NFromVc;
import unnamed.VcDeffFormula;
import unnamed.VfProduct;
import unnamed.ZRatio;

public class Zenlatec extends MIDlet implements CommandListener,
		ItemCommandListener {

	/**
	 * Set by pauseApp and read by startApp, so that a restart after a pause skips initFormulas and
	 * keeps the entered values.
	 */
	private boolean paused = false;

	/**
	 * Holds the Formula instances in the order initFormulas adds them; notifyFormulas visits them
	 * in that order, and findFormula returns the first one whose name matches.
	 */
	private Vector formulas = null;

	/**
	 * Maps a parameter name to the last Double that was either entered or computed for it;
	 * onItemChanged compares new input against it to ignore entries that change nothing.
	 */
	private Hashtable values = null;

	/**
	 * Maps the six parameter names to their TextFields; it is filled only the first time mainForm
	 * is shown, and getParam searches it in reverse.
	 */
	private Hashtable fieldsByParam = null;

	/**
	 * Only ItemChangeListener writes this, and only when a different item reports a change.
	 */
	private Item lastItem = null;

	private Form mainForm;

	private ImageItem logoItem;

	private TextField vcField;

	private TextField nField;

	private TextField dField;

	private TextField fzField;

	private TextField vfField;

	private TextField zField;

	private StringItem urlItem;

	private Form helpForm;

	private StringItem vfHelpItem;

	private StringItem nHelpItem;

	private StringItem dHelpItem;

	private StringItem zHelpItem;

	private StringItem fzHelpItem;

	private StringItem vcHelpItem;

	private Form aboutForm;

	private StringItem emailItem;

	private StringItem faxItem;

	private StringItem phoneItem;

	private StringItem addressItem;

	private StringItem companyItem;

	private StringItem responsibleItem;

	private Form licenseForm;

	private StringItem copyrightItem;

	private StringItem licenseTextItem;

	private Command backCommand;

	private Command backLicenseCommand;

	private Command backAboutCommand;

	private Command closeCommand;

	private Command helpCommand;

	private Command resetCommand;

	private Command deleteVcCommand;

	private Command deleteDCommand;

	private Command deleteFzCommand;

	private Command deleteZCommand;

	private Command deleteNCommand;

	private Command deleteVfCommand;

	private StringItem autoCalcItem;

	private Command aboutCommand;

	private Command licenseCommand;

	private Image logoImage;

	/**
	 * Returns false and touches nothing when the formula still lacks inputs; otherwise it shows,
	 * stores and broadcasts the result and returns true, which the z case in onItemChanged uses to
	 * pick a fallback.
	 */
	private boolean calculate(Formula formel) {

		if (!formel.isComplete()) return false;

		int places;

		String name = formel.getName();

		Double result = formel.compute();

		// Results are shown with two decimal places, except fz, which gets four.
		places = 2;

		if (name.equals("fz")) places = 4;

		String sResult = "" + round(result.doubleValue(), places);


		// Double's string form switches to exponent notation for large or tiny magnitudes. For
		// example, 12345678.9 prints as "1.23456789E7", so the long cast is shown instead and
		// becomes "12345678".
		int index = sResult.indexOf("E");

		if (index > -1) {

			sResult = "" + (long) round(result.doubleValue(), places);

		}

		// Uses the formula's own name as the key, so each formula name must also be a key in
		// fieldsByParam.
		TextField field = (TextField) fieldsByParam.get(name);

		// Under MIDP a programmatic setString does not fire itemStateChanged, so every follow-up
		// calculation has to be triggered explicitly, as in the next lines and in onItemChanged.
		field.setString(sResult);

		// values keeps the unrounded result while the field shows the rounded one, so typing the
		// displayed number back in usually counts as a change.
		values.put(name, result);

		notifyFormulas(name, result);

		// A new n also feeds the vf formula, so the cascade continues one step. This recursion
		// happens only for n.
		if (name.equals("n")) calculate(findFormula("vf"));

		return true;

	}

	/**
	 * Every formula receives every parameter, in list order.
	 */
	private void notifyFormulas(String param, Double value) {

		for (int i = 0; i < formulas.size(); i++) {

			((Formula) formulas.elementAt(i)).setValue(param, value);

		}

	}

	/**
	 * A linear search by getName that returns null when no formula matches; calculate dereferences
	 * its argument without checking, so each name passed here must exist.
	 */
	private Formula findFormula(String name) {

		Formula formel;

		for (int i = 0; i < formulas.size(); i++) {

			formel = (Formula) formulas.elementAt(i);

			if (formel.getName().equals(name)) return formel;

		}

		return null;

	}

	/**
	 * Reuses the existing containers when they exist. Because the formula objects are new, any
	 * inputs set on the earlier instances are gone, which is what makes a reset start from
	 * scratch.
	 */
	private void initFormulas() {

		if (values == null)

			values = new Hashtable();

		else

			values.clear();

		if (formulas == null)

			formulas = new Vector();

		else

			formulas.removeAllElements();

		// This order is the order in which notifyFormulas delivers values and in which findFormula
		// searches.
		formulas.addElement(new NFromVc());

		formulas.addElement(new VcDeffFormula());

		formulas.addElement(new FzRatio());

		formulas.addElement(new VfProduct());

		formulas.addElement(new ZRatio());

	}

	public void startMIDlet() {

		// Builds the main form before switching to it, so the fields exist when switchDisplayable
		// fills fieldsByParam.
		switchDisplayable(null, getMainForm());

	}

	/**
	 * Intentionally empty: a resumed app keeps its form, values and formulas as they were.
	 */
	public void resumeMIDlet() {

	}

	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {

		Display display = getDisplay();

		if (alert == null)

			display.setCurrent(nextDisplayable);

		else

			display.setCurrent(alert, nextDisplayable);

		// The map is built here, on first display, and reads the field references that getMainForm
		// has already set. Until this runs, getParam and the reset command have no map to work on.
		if (nextDisplayable == mainForm) {

			if (fieldsByParam == null) {

				fieldsByParam = new Hashtable();

				fieldsByParam.put("vc", vcField);

				fieldsByParam.put("deff", dField);

				fieldsByParam.put("n", nField);

				fieldsByParam.put("vf", vfField);

				fieldsByParam.put("fz", fzField);

				fieldsByParam.put("z", zField);

			}

			// Puts input focus on the vc field each time the main form is shown.
			display.setCurrentItem(vcField);

		}

	}

	public Form getMainForm() {

		if (mainForm == null) {

			// The form shows the logo, the six input fields in the order vc, D, N, Vf, fz, z, and
			// then the link text.
			mainForm = new Form(null, new Item[] { getLogoItem(), getTextFieldVc(),
					getTextFieldD(), getTextFieldN(), getTextFieldVf(), getTextFieldFz(),
					getTextFieldZ(), getUrlItem() });

			mainForm.addCommand(getHelpCommand());

			mainForm.addCommand(getResetCommand());

			mainForm.addCommand(getCloseCommand());

			mainForm.setCommandListener(this);

			// A new listener is attached only when the form is first built, so each field edit is
			// delivered once.
			mainForm.setItemStateListener(new ItemChangeListener(this));

		}

		return mainForm;

	}

	/**
	 * Reverse lookup by reference rather than by content, returning null for a field that is not
	 * mapped.
	 */
	public String getParam(TextField tf) {

		Enumeration e = fieldsByParam.keys();

		while (e.hasMoreElements()) {

			String k = (String) e.nextElement();

			TextField comp = (TextField) fieldsByParam.get(k);

			if (tf == comp) return k;

		}

		return null;

	}

	/**
	 * Dispatches first on the screen and then on the command. Any combination not handled here
	 * does nothing.
	 */
	public void commandAction(Command c, Displayable d) {

		if (d == aboutForm) {

			if (c == backAboutCommand) {

				switchDisplayable(null, getHelpForm());

				return;

			}

		} else if (d == helpForm) {

			if (c == aboutCommand) {

				switchDisplayable(null, getAboutForm());

				return;

			} else if (c == backCommand) {

				switchDisplayable(null, getMainForm());

				return;

			} else if (c == licenseCommand) {

				switchDisplayable(null, getLicenseForm());

				return;

			}

		} else if (d == licenseForm) {

			if (c == backLicenseCommand) {

				switchDisplayable(null, getHelpForm());

				return;

			}

		} else if (d == mainForm) {

			if (c == closeCommand) {

				exitMIDlet();

				return;

			} else if (c == helpCommand) {

				switchDisplayable(null, getHelpForm());

				return;

			} else if (c == resetCommand) {

				// Clears values and replaces the formulas, then blanks every mapped field; because
				// setString does not notify the item listener, no recalculation follows.
				initFormulas();

				Enumeration elem = fieldsByParam.elements();

				TextField field;

				while (elem.hasMoreElements()) {

					field = (TextField) elem.nextElement();

					field.setString("");

				}

			}

		}

	}

	public Image getLogoImage() {

		if (logoImage == null) {

			try {

				// Loaded from the MIDlet's resources on first request.
				logoImage = Image.createImage("/zenlatec/Pokolm_Logo_16.png");

			} catch (IOException ex) {

				// After an IOException the image stays null, and the next call tries to load it
				// again.
				ex.printStackTrace();

			}

		}

		return logoImage;

	}

	public Form getHelpForm() {

		if (helpForm == null) {

			helpForm = new Form("Hilfe", new Item[] { getVcHelpItem(),
					getDHelpItem(), getNHelpItem(), getVfHelpItem(),
					getFzHelpItem(), getZHelpItem(), getAutoCalcItem() });

			helpForm.addCommand(getAboutCommand());

			helpForm.addCommand(getLicenseCommand());

			helpForm.addCommand(getBackCommand());

			helpForm.setCommandListener(this);

		}

		return helpForm;

	}

	public Command getHelpCommand() {

		if (helpCommand == null) {

			helpCommand = new Command("Hilfe", Command.HELP, 2);

		}

		return helpCommand;

	}

	public StringItem getVcHelpItem() {

		if (vcHelpItem == null) {

			vcHelpItem = new StringItem("Vc (m/min)",
					"Schnittgeschwindigkeit");

		}

		return vcHelpItem;

	}

	public StringItem getDHelpItem() {

		if (dHelpItem == null) {

			dHelpItem = new StringItem("D (mm)", "Durchmesser");

		}

		return dHelpItem;

	}

	public StringItem getNHelpItem() {

		if (nHelpItem == null) {

			nHelpItem = new StringItem("N (-1/min)", "Drehzahl");

		}

		return nHelpItem;

	}

	public StringItem getVfHelpItem() {

		if (vfHelpItem == null) {

			vfHelpItem = new StringItem("Vf (mm/min)",
					"Vorschubgeschwindigkeit");

		}

		return vfHelpItem;

	}

	public StringItem getFzHelpItem() {

		if (fzHelpItem == null) {

			fzHelpItem = new StringItem("fz (mm)", "Vorschub je Fr\u00e4szahn");

		}

		return fzHelpItem;

	}

	public StringItem getZHelpItem() {

		if (zHelpItem == null) {

			zHelpItem = new StringItem("z", "Z\u00e4hnezahl");

		}

		return zHelpItem;

	}

	public Command getResetCommand() {

		if (resetCommand == null) {

			// Has type ITEM but is added to the whole form; priority 3 places it after the help
			// command, which has priority 2.
			resetCommand = new Command("Neue Berechnung", Command.ITEM, 3);

		}

		return resetCommand;

	}

	public Command getDeleteVcCommand() {

		if (deleteVcCommand == null) {

			// Each delete command is added only to its own field, so it appears only while that
			// field is focused.
			deleteVcCommand = new Command("Vc l\u00f6schen", Command.ITEM, 1);

		}

		return deleteVcCommand;

	}

	public Command getDeleteDCommand() {

		if (deleteDCommand == null) {

			deleteDCommand = new Command("D l\u00f6schen", Command.ITEM, 1);

		}

		return deleteDCommand;

	}

	public Command getDeleteNCommand() {

		if (deleteNCommand == null) {

			deleteNCommand = new Command("N l\u00f6schen", Command.ITEM, 1);

		}

		return deleteNCommand;

	}

	public Command getDeleteVfCommand() {

		if (deleteVfCommand == null) {

			deleteVfCommand = new Command("Vf l\u00f6schen", Command.ITEM, 1);

		}

		return deleteVfCommand;

	}

	public Command getDeleteFzCommand() {

		if (deleteFzCommand == null) {

			deleteFzCommand = new Command("Fz l\u00f6schen", Command.ITEM, 1);

		}

		return deleteFzCommand;

	}

	public Command getDeleteZCommand() {

		if (deleteZCommand == null) {

			deleteZCommand = new Command("Z l\u00f6schen", Command.ITEM, 1);

		}

		return deleteZCommand;

	}

	/**
	 * Each delete command is accepted only together with its own field; any other pairing is
	 * ignored.
	 */
	public void commandAction(Command c, Item i) {

		if (i == dField) {

			if (c == deleteDCommand) {

				clearField(dField);

				return;

			}

		} else if (i == fzField) {

			if (c == deleteFzCommand) {

				clearField(fzField);

				return;

			}

		} else if (i == nField) {

			if (c == deleteNCommand) {

				clearField(nField);

				return;

			}

		} else if (i == vcField) {

			if (c == deleteVcCommand) {

				clearField(vcField);

				return;

			}

		} else if (i == vfField) {

			if (c == deleteVfCommand) {

				clearField(vfField);

				return;

			}

		} else if (i == zField) {

			if (c == deleteZCommand) { clearField(zField); }

		}

	}

	/**
	 * The formulas get 0 for the cleared parameter, and its stored value is dropped, so entering
	 * the same number again counts as a change.
	 */
	private void clearField(TextField field) {

		field.setString("");

		// getParam maps the field back to its parameter name. The same lookup is repeated on the
		// next line for the broadcast.
		values.remove(getParam(field));

		notifyFormulas(getParam(field), new Double(0));

	}

	public TextField getTextFieldVc() {

		if (vcField == null) {

			// Each field accepts up to 32 characters under the DECIMAL constraint, and its delete
			// command is routed to the item commandAction.
			vcField = new TextField("Vc (m/min)", null, 32,
					TextField.DECIMAL);

			vcField.addCommand(getDeleteVcCommand());

			vcField.setItemCommandListener(this);

		}

		return vcField;

	}

	public TextField getTextFieldD() {

		if (dField == null) {

			dField = new TextField("D (mm)", null, 32, TextField.DECIMAL);

			dField.addCommand(getDeleteDCommand());

			dField.setItemCommandListener(this);

		}

		return dField;

	}

	public TextField getTextFieldN() {

		if (nField == null) {

			nField = new TextField("N (-1/min)", null, 32,
					TextField.DECIMAL);

			nField.addCommand(getDeleteNCommand());

			nField.setItemCommandListener(this);

		}

		return nField;

	}

	public TextField getTextFieldVf() {

		if (vfField == null) {

			vfField = new TextField("Vf (mm/min)", null, 32,
					TextField.DECIMAL);

			vfField.addCommand(getDeleteVfCommand());

			vfField.setItemCommandListener(this);

		}

		return vfField;

	}

	public TextField getTextFieldFz() {

		if (fzField == null) {

			fzField = new TextField("fz (mm)", null, 32,
					TextField.DECIMAL);

			fzField.addCommand(getDeleteFzCommand());

			fzField.setItemCommandListener(this);

		}

		return fzField;

	}

	public TextField getTextFieldZ() {

		if (zField == null) {

			zField = new TextField("z", null, 32, TextField.DECIMAL);

			zField.addCommand(getDeleteZCommand());

			zField.setItemCommandListener(this);

		}

		return zField;

	}

	public StringItem getAutoCalcItem() {

		if (autoCalcItem == null) {

			autoCalcItem = new StringItem(
					"Automatische Berechnung",
					"Formeln werden automatisch berechnet, sobald ein abh\u00e4ngiger Wert eingegeben wird. Ein Beispiel: Bei der Angabe von Vc und D, wird N automatisch berechnet.");

		}

		return autoCalcItem;

	}

	public StringItem getUrlItem() {

		if (urlItem == null) {

			urlItem = new StringItem(null, "http://www.beispiel-werkzeugbau.example",
					Item.PLAIN);

			urlItem.setLayout(Item.LAYOUT_RIGHT);

		}

		return urlItem;

	}

	public Command getAboutCommand() {

		if (aboutCommand == null) {

			aboutCommand = new Command("\u00dcber", Command.HELP, 0);

		}

		return aboutCommand;

	}

	public Form getAboutForm() {

		if (aboutForm == null) {

			aboutForm = new Form("\u00dcber", new Item[] {
					getResponsibleItem(), getCompanyItem(), getAddressItem(),
					getPhoneItem(), getFaxItem(), getEmailItem() });

			aboutForm.addCommand(getBackAboutCommand());

			aboutForm.setCommandListener(this);

		}

		return aboutForm;

	}

	public StringItem getResponsibleItem() {

		if (responsibleItem == null) {

			responsibleItem = new StringItem(null,
					"Verantwortlich f\u00fcr die Programmierung ist:");

		}

		return responsibleItem;

	}

	public StringItem getCompanyItem() {

		if (companyItem == null) {

			companyItem = new StringItem(null,
					"Beispiel Werkzeugbau GmbH & Co KG");

		}

		return companyItem;

	}

	public StringItem getAddressItem() {

		if (addressItem == null) {

			addressItem = new StringItem(null,
					"Musterstr. 1, 12345 Musterstadt");

		}

		return addressItem;

	}

	public StringItem getPhoneItem() {

		if (phoneItem == null) {

			phoneItem = new StringItem("Telefon:", "+49 (0) 1234 5678-0");

		}

		return phoneItem;

	}

	public StringItem getFaxItem() {

		if (faxItem == null) {

			faxItem = new StringItem("Telefax:", "+49 (0) 1234 5678-99");

		}

		return faxItem;

	}

	public StringItem getEmailItem() {

		if (emailItem == null) {

			emailItem = new StringItem("E-Mail:", "info@beispiel-werkzeugbau.example ");

		}

		return emailItem;

	}

	public Form getLicenseForm() {

		if (licenseForm == null) {

			licenseForm = new Form("Lizenz", new Item[] { getLicenseTextItem(),
					getCopyrightItem() });

			licenseForm.addCommand(getBackLicenseCommand());

			licenseForm.setCommandListener(this);

		}

		return licenseForm;

	}

	public Command getLicenseCommand() {

		if (licenseCommand == null) {

			licenseCommand = new Command("Lizenz", Command.HELP, 0);

		}

		return licenseCommand;

	}

	public StringItem getLicenseTextItem() {

		if (licenseTextItem == null) {

			licenseTextItem = new StringItem(null,
					"Die Nutzung und Verwendung dieses Schnittdatenrechners ist jederzeit gestattet. F\u00fcr Sch\u00e4den, die aus falscher Bedienung oder Programmfehlern herr\u00fchren, wird keine Haftung \u00fcbernommen. Eine weitergehende Nutzung oder Weitergabe der Software an Dritte ist jederzeit gestattet, bedarf jedoch der expliziten Freigabe der Beispiel Werkzeugbau GmbH & Co. KG.");

		}

		return licenseTextItem;

	}

	public StringItem getCopyrightItem() {

		if (copyrightItem == null) {

			copyrightItem = new StringItem(null, "Beispiel Werkzeugbau 2009");

		}

		return copyrightItem;

	}

	public ImageItem getLogoItem() {

		if (logoItem == null) {

			// The alternate text is used when the image cannot be rendered, for example when
			// getLogoImage returned null.
			logoItem = new ImageItem("Zenlatec", getLogoImage(),
					Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER,
					"<Bild fehlt>", Item.PLAIN);

		}

		return logoItem;

	}

	public Command getCloseCommand() {

		if (closeCommand == null) {

			closeCommand = new Command("Schlie\u00dfen",
					Command.EXIT, 0);

		}

		return closeCommand;

	}

	public Command getBackCommand() {

		if (backCommand == null) {

			// A separate back command exists for each secondary form, and commandAction matches
			// each one only on its own form.
			backCommand = new Command("Zur\u00fcck", Command.EXIT, 0);

		}
		return backCommand;

	}

	public Command getBackLicenseCommand() {

		if (backLicenseCommand == null) {

			backLicenseCommand = new Command("Zur\u00fcck", Command.EXIT, 0);

		}
		return backLicenseCommand;

	}

	public Command getBackAboutCommand() {

		if (backAboutCommand == null) {

			backAboutCommand = new Command("Zur\u00fcck", Command.EXIT, 0);

		}
		return backAboutCommand;

	}

	public Display getDisplay() {

		// Display.getDisplay returns the one Display belonging to this MIDlet, so every call here
		// reaches the same screen.
		return Display.getDisplay(this);

	}

	/**
	 * Clears the current screen, runs the empty destroyApp, then tells the application manager
	 * that the MIDlet has finished.
	 */
	public void exitMIDlet() {

		switchDisplayable(null, null);

		destroyApp(true);

		notifyDestroyed();

	}

	/**
	 * On a first start, the formulas and values are created before the main form is shown; after a
	 * pause, only the flag is cleared.
	 */
	public void startApp() {

		if (paused)

			resumeMIDlet();

		else {

			initFormulas();

			startMIDlet();

		}

		paused = false;

	}

	public void pauseApp() {

		paused = true;

	}

	public void destroyApp(boolean unconditional) {

	}

	/**
	 * Static accessors that give ItemChangeListener access to the private lastItem field.
	 */
	static Item getLastItem(Zenlatec parent) {

		return parent.lastItem;

	}

	static Item setLastItem(Zenlatec parent, Item item) {

		return parent.lastItem = item;

	}

	// stores a changed field value and recomputes the values that depend on it
	static void onItemChanged(Zenlatec parent, Item item) {

		// Non-TextField items, such as the logo or the link text, are ignored.
		if (item instanceof TextField) {

			TextField field = (TextField) item;

			// Returns null for a field that is not in fieldsByParam, and the later equals calls
			// expect a non-null name.
			String param = parent.getParam(field);

			Double d, old;

			try {

				// An empty or non-numeric string throws here, so clearing a field by hand ends in
				// the catch block, and the formulas keep the previous number.
				d = Double.valueOf(field.getString());

				if (parent.values.containsKey(param)) {

					old = (Double) parent.values.get(param);

					// Input equal to the stored value stops here without any recalculation. For
					// example, after vc = 100 is stored, typing 100 again does nothing.
					if (old.doubleValue() == d.doubleValue()) return;

				}

				parent.values.put(param, d);

				parent.notifyFormulas(param, d);

				// Each parameter triggers the formulas that use it. Changing deff or vc recomputes
				// n, which in turn recomputes vf through calculate. Changing n recomputes vf and
				// then vc. Changing vf or fz recomputes the other of the two and z.
				if (param.equals("deff")) {

					parent.calculate(parent.findFormula("n"));

				} else if (param.equals("vc")) {

					parent.calculate(parent.findFormula("n"));

				} else if (param.equals("n")) {

					parent.calculate(parent.findFormula("vf"));

					parent.calculate(parent.findFormula("vc"));

				} else if (param.equals("vf")) {

					parent.calculate(parent.findFormula("fz"));

					parent.calculate(parent.findFormula("z"));

				} else if (param.equals("fz")) {

					parent.calculate(parent.findFormula("vf"));

					parent.calculate(parent.findFormula("z"));

				} else if (param.equals("z")) {

					// Tries fz first, and computes vf from z only when the fz formula is not yet
					// complete.
					if (!parent.calculate(parent.findFormula("fz")))

						parent.calculate(parent.findFormula("vf"));

				}

			} catch (NumberFormatException nfe) {

				// The rejected text is erased, while the stored value is left as it was.
				field.setString("");

			}

		}

	}

	// adds half a unit of the last kept place, then truncates to that many places
	public double round(double d, int places) {

		// Example with places = 2: 2.3456 + 0.005 = 2.3506, times 100 is 235.06, truncated to
		// 235, giving 2.35. The long cast truncates toward zero, so negative values are not
		// floored.
		d = d + (0.5 / potenzValue(10.0, places));

		long eval = (long) (d * potenzValue(10.0, places));

		d = eval / potenzValue(10.0, places);

		return d;

	}

	/**
	 * Multiplies val by itself potenz - 1 times, so potenzValue(10.0, 4) gives 10000.0. An
	 * exponent of 0 returns 1, and for a negative exponent the loop is skipped and val itself is
	 * returned.
	 */
	public double potenzValue(double val, int potenz) {

		if (potenz == 0) {

			return 1;

		}

		double result = val;

		for (int i = 1; i < potenz; i++) {

			result = result * val;

		}

		return result;

	}



}
