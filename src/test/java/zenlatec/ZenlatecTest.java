/*
 * Checks the speed and feed calculator end to end by starting the MIDlet fresh before every test.
 * Each test then types values through the enter helper, or invokes commands through commandAction,
 * and reads back the derived fields. The helpers rely on app being set by start, so every test
 * needs start to have finished first. Screen changes are asynchronous in the emulator, so they are
 * checked by polling.
 */
package zenlatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host for each test and drives it through its own
 * item listener and commands, as the phone does.
 */
public class ZenlatecTest {

	private Zenlatec app;

	@Before
	public void start() throws Exception {

		// Set before the emulator starts any AWT code, so it runs on machines without a display.
		System.setProperty("java.awt.headless", "true");

		// Remembered so the wait below cannot accept a MIDlet that an earlier test left registered
		// in the bridge.
		Object previous = MIDletBridge.getCurrentMIDlet();

		// Runs the MIDlet with in-memory record storage, so no stored values carry over between
		// tests, and loads its classes through the system class loader.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"zenlatec.Zenlatec" });

		waitUntil(() -> MIDletBridge.getCurrentMIDlet() != previous
				&& MIDletBridge.getCurrentMIDlet() instanceof Zenlatec);

		app = (Zenlatec) MIDletBridge.getCurrentMIDlet();

		waitForScreen(app.getMainForm());

	}

	/**
	 * Polls every 20 ms for at most 5 seconds and returns quietly on timeout, so callers must
	 * assert the condition themselves afterwards.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {

		long end = System.currentTimeMillis() + 5000;

		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {

			Thread.sleep(20);

		}

	}

	private void waitForScreen(Displayable expected) throws InterruptedException {

		waitUntil(() -> app.getDisplay().getCurrent() == expected);

		// Turns a timeout in the poll into a test failure.
		assertEquals(expected, app.getDisplay().getCurrent());

	}

	/**
	 * A programmatic setString does not notify item listeners under MIDP, so the listener is
	 * called by hand, as it would be after a user edit.
	 */
	private void enter(TextField field, String text) {

		field.setString(text);

		new ItemChangeListener(app).itemStateChanged(field);

	}

	@Test
	public void startShowsMainForm() throws Exception {

		Form form = app.getMainForm();

		// One image, six text fields and one string item, in that order, which the index checks
		// below depend on.
		assertEquals(8, form.size());

		assertNotNull(((ImageItem) form.get(0)).getImage());

		String[] labels = { "Vc (m/min)", "D (mm)", "N (-1/min)", "Vf (mm/min)", "fz (mm)", "z" };

		for (int i = 0; i < labels.length; i++) {

			assertEquals(labels[i], ((TextField) form.get(i + 1)).getLabel());

		}

		assertEquals("http://www.beispiel-werkzeugbau.example", ((StringItem) form.get(7)).getText());

		// getCommands is not public on Displayable, so reflection is used to see which commands
		// the form carries.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");

		getCommands.setAccessible(true);

		Vector commands = (Vector) getCommands.invoke(form);

		assertTrue(commands.contains(app.getHelpCommand()));

		assertTrue(commands.contains(app.getResetCommand()));

		assertTrue(commands.contains(app.getCloseCommand()));

	}

	@Test
	public void vcAndDGiveNAndNGoesOnToVf() {

		enter(app.getTextFieldZ(), "4");

		enter(app.getTextFieldFz(), "0.05");

		enter(app.getTextFieldVc(), "100");

		// With only Vc set there is not enough input for N, so N stays empty.
		assertEquals("", app.getTextFieldN().getString());

		enter(app.getTextFieldD(), "10");

		// N = Vc·1000/(π·D) = 100000/(π·10) ≈ 3183.0988, shown as 3183.1. Vf = N·z·fz ≈
		// 3183.1·4·0.05 ≈ 636.62.
		assertEquals("3183.1", app.getTextFieldN().getString());

		assertEquals("636.62", app.getTextFieldVf().getString());

	}

	@Test
	public void nGivesVcAndVf() {

		enter(app.getTextFieldD(), "10");

		enter(app.getTextFieldZ(), "4");

		enter(app.getTextFieldFz(), "0.05");

		enter(app.getTextFieldN(), "1000");

		// Vc = π·D·N/1000 = π·10·1000/1000 ≈ 31.4159, giving 31.42. Vf = 1000·4·0.05 = 200.0.
		assertEquals("31.42", app.getTextFieldVc().getString());

		assertEquals("200.0", app.getTextFieldVf().getString());

	}

	@Test
	public void vfGivesZFromFzAndThenFzFromZ() {

		enter(app.getTextFieldN(), "1000");

		enter(app.getTextFieldFz(), "0.05");

		enter(app.getTextFieldVf(), "200");

		// z = Vf/(N·fz) = 200/(1000·0.05) = 4. Once z is known, a new Vf of 400 recomputes fz
		// instead: 400/(1000·4) = 0.1.
		assertEquals("4.0", app.getTextFieldZ().getString());

		assertEquals("0.05", app.getTextFieldFz().getString());

		enter(app.getTextFieldVf(), "400");

		assertEquals("0.1", app.getTextFieldFz().getString());

		assertEquals("4.0", app.getTextFieldZ().getString());

	}

	@Test
	public void fzGivesVfRoundedHalfUpThenZ() {

		enter(app.getTextFieldN(), "1");

		enter(app.getTextFieldZ(), "2");

		enter(app.getTextFieldFz(), "1.17235");

		// Vf = 1·2·1.17235 = 2.3447, shown with two decimals as 2.34.
		assertEquals("2.34", app.getTextFieldVf().getString());

		assertEquals("2.0", app.getTextFieldZ().getString());

	}

	@Test
	public void zGivesFzFromVfOrElseVfFromFz() {

		enter(app.getTextFieldN(), "1000");

		enter(app.getTextFieldVf(), "200");

		enter(app.getTextFieldZ(), "4");

		assertEquals("0.05", app.getTextFieldFz().getString());

		// Resets between the two halves, so the Vf entered above no longer counts as an input.
		app.commandAction(app.getResetCommand(), app.getMainForm());

		enter(app.getTextFieldN(), "1000");

		enter(app.getTextFieldFz(), "0.05");

		enter(app.getTextFieldZ(), "4");

		assertEquals("200.0", app.getTextFieldVf().getString());

	}

	@Test
	public void emptiedFieldStaysEmptyAndChangesNothingElse() {

		enter(app.getTextFieldVc(), "100");

		enter(app.getTextFieldD(), "10");

		enter(app.getTextFieldVc(), "");

		assertEquals("", app.getTextFieldVc().getString());

		assertEquals("10", app.getTextFieldD().getString());

		assertEquals("3183.1", app.getTextFieldN().getString());

		// N becomes 100000/(π·20) ≈ 1591.55. Clearing Vc by typing therefore leaves its earlier
		// value of 100 in use, unlike the delete command tested below.
		enter(app.getTextFieldD(), "20");

		assertEquals("1591.55", app.getTextFieldN().getString());

	}

	@Test
	public void deleteCommandEmptiesItsFieldAndUnsetsIt() {

		TextField[] fields = { app.getTextFieldVc(), app.getTextFieldD(), app.getTextFieldN(),
				app.getTextFieldVf(), app.getTextFieldFz(), app.getTextFieldZ() };

		Command[] deletes = { app.getDeleteVcCommand(), app.getDeleteDCommand(),
				app.getDeleteNCommand(), app.getDeleteVfCommand(), app.getDeleteFzCommand(),
				app.getDeleteZCommand() };

		for (int i = 0; i < fields.length; i++) {

			// Set without notifying the listener, so each iteration only checks that the delete
			// command clears the text.
			fields[i].setString("7");

			app.commandAction(deletes[i], fields[i]);

			assertEquals("", fields[i].getString());

		}

		enter(app.getTextFieldVc(), "100");

		app.commandAction(app.getDeleteVcCommand(), app.getTextFieldVc());

		enter(app.getTextFieldD(), "10");

		// After the delete, Vc no longer counts as an input, so D alone yields no N.
		assertEquals("", app.getTextFieldN().getString());

		enter(app.getTextFieldVc(), "100");

		assertEquals("3183.1", app.getTextFieldN().getString());

	}

	@Test
	public void newCalculationEmptiesAllFieldsAndForgetsInputs() {

		enter(app.getTextFieldZ(), "4");

		enter(app.getTextFieldFz(), "0.05");

		enter(app.getTextFieldVc(), "100");

		enter(app.getTextFieldD(), "10");

		app.commandAction(app.getResetCommand(), app.getMainForm());

		// Indices 1 to 6 are the six text fields.
		for (int i = 1; i <= 6; i++) {

			assertEquals("", ((TextField) app.getMainForm().get(i)).getString());

		}

		enter(app.getTextFieldD(), "10");

		// D alone gives no N, which shows that the reset also dropped the earlier inputs.
		assertEquals("", app.getTextFieldN().getString());

	}

	@Test
	public void helpAboutAndLicenseScreensAndBack() throws Exception {

		app.commandAction(app.getHelpCommand(), app.getMainForm());

		waitForScreen(app.getHelpForm());

		app.commandAction(app.getAboutCommand(), app.getHelpForm());

		waitForScreen(app.getAboutForm());

		app.commandAction(app.getBackAboutCommand(), app.getAboutForm());

		waitForScreen(app.getHelpForm());

		app.commandAction(app.getLicenseCommand(), app.getHelpForm());

		waitForScreen(app.getLicenseForm());

		app.commandAction(app.getBackLicenseCommand(), app.getLicenseForm());

		waitForScreen(app.getHelpForm());

		app.commandAction(app.getBackCommand(), app.getHelpForm());

		waitForScreen(app.getMainForm());

	}

	@Test
	public void closeEndsTheMidlet() throws Exception {

		app.commandAction(app.getCloseCommand(), app.getMainForm());

		waitUntil(() -> MIDletBridge.getCurrentMIDlet() != app);

		assertNotSame(app, MIDletBridge.getCurrentMIDlet());

	}

	@Test
	public void pauseAndStartKeepValuesAndScreen() throws Exception {

		enter(app.getTextFieldVc(), "100");

		enter(app.getTextFieldD(), "10");

		app.commandAction(app.getHelpCommand(), app.getMainForm());

		waitForScreen(app.getHelpForm());

		app.pauseApp();

		app.startApp();

		// Gives any screen change triggered by startApp time to happen, so the check below does
		// not pass before such a change.
		Thread.sleep(100);

		waitForScreen(app.getHelpForm());

		enter(app.getTextFieldD(), "20");

		// The remembered Vc of 100 with the new D of 20 gives 1591.55, so the values survived the
		// pause.
		assertEquals("1591.55", app.getTextFieldN().getString());

	}

	@Test
	public void largeResultIsShownAsWholeNumber() {

		enter(app.getTextFieldD(), "1");

		enter(app.getTextFieldVc(), "100000");

		// 100000·1000/(π·1) ≈ 31830988.6 is shown without decimals, as 31830988.
		assertEquals("31830988", app.getTextFieldN().getString());

	}

}
