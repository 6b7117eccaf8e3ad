package ec.gov.sri.dimm.rdep.utils;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Listener de SWT.Verify: el texto resultante debe ser un decimal positivo de hasta dos decimales.
 */
public class RdepNumericListener implements Listener {

	private final Text texto;

	public RdepNumericListener(Text texto) {
		this.texto = texto;
	}

	@Override
	public void handleEvent(Event event) {
		String actual = texto.getText();
		event.doit = (actual.substring(0, event.start) + event.text + actual.substring(event.end)).matches("\\d*(\\.\\d{0,2})?");
	}
}
