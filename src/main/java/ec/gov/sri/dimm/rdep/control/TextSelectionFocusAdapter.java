package ec.gov.sri.dimm.rdep.control;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Selecciona todo el texto al ganar el foco, para que lo escrito reemplace el valor anterior.
 */
public class TextSelectionFocusAdapter extends FocusAdapter {

	@Override
	public void focusGained(FocusEvent e) {
		((Text) e.widget).selectAll();
	}
}
