/*
 * Forwards every item change on the form it is registered with to Zenlatec.onItemChanged, first
 * recording the item in Zenlatec's lastItem when it differs from the stored one.
 */
package zenlatec;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

final class ItemChangeListener implements ItemStateListener {

	ItemChangeListener(Zenlatec parent) {

		this.parent = parent;

	}

	public final void itemStateChanged(Item item) {

		if (Zenlatec.getLastItem(parent) != item) {

			Zenlatec.setLastItem(parent, item);

		}

		Zenlatec.onItemChanged(parent, item);

	}

	private final Zenlatec parent;

}
