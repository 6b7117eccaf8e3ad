package ec.gov.sri.dimm.rdep.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Campo de texto que solo admite un número decimal positivo (dígitos y un punto).
 */
public class DecimalText extends Text {

	public DecimalText(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Verify, event -> {
			String texto = getText();
			event.doit = (texto.substring(0, event.start) + event.text + texto.substring(event.end)).matches("\\d*\\.?\\d*");
		});
	}

	@Override
	protected void checkSubclass() {
		// Subclase permitida: solo agrega un filtro de entrada.
	}
}
