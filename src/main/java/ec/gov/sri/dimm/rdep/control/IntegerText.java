package ec.gov.sri.dimm.rdep.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Campo de texto que solo admite dígitos.
 */
public class IntegerText extends Text {

	public IntegerText(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Verify, event -> event.doit = event.text.matches("\\d*"));
	}

	@Override
	protected void checkSubclass() {
		// Subclase permitida: solo agrega un filtro de entrada.
	}
}
