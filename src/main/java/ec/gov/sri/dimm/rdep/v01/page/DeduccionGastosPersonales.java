/*
 * Builds one label-and-amount row in a parent composite: the label is created first and the
 * DecimalText amount field second, so in a two-column grid they fill one row side by side. The
 * field starts at 0.00, is adapted to the form toolkit and gets its help context, and callers
 * reach it through the getters and addFocusListener.
 */
package ec.gov.sri.dimm.rdep.v01.page;

import ec.gov.sri.dimm.rdep.control.DecimalText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Una fila de deducción de gastos personales: etiqueta y monto, en el compuesto de dos columnas.
 */
public class DeduccionGastosPersonales {

	private final GastoPersonalEnum tipoGastoPersonal;
	private final Text txtValorDeduccion;

	public DeduccionGastosPersonales(GastoPersonalEnum tipoGastoPersonal, FormToolkit toolkit, Composite parent,
			String etiqueta, String helpContextId) {
		this.tipoGastoPersonal = tipoGastoPersonal;
		Label lblDeduccion = new Label(parent, SWT.NONE);
		toolkit.adapt(lblDeduccion, true, true);
		// The four leading spaces indent the label against other rows in the same grid.
		lblDeduccion.setText("    " + etiqueta);

		txtValorDeduccion = new DecimalText(parent, SWT.BORDER);
		txtValorDeduccion.setText("0.00");
		// Caps typed input at 13 characters, decimal point included.
		txtValorDeduccion.setTextLimit(13);
		toolkit.adapt(txtValorDeduccion, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(txtValorDeduccion, helpContextId);
		// Width hint of 100 pixels; -1 equals SWT.DEFAULT, which leaves the height to the widget's
		// preferred size.
		txtValorDeduccion.setLayoutData(new GridData(100, -1));
	}

	/**
	 * Listeners go on the amount field only, not on the label.
	 */
	public void addFocusListener(FocusListener listener) {
		txtValorDeduccion.addFocusListener(listener);
	}

	public Text getTxtValorDeduccion() {
		return txtValorDeduccion;
	}

	public GastoPersonalEnum getTipoGastoPersonal() {
		return tipoGastoPersonal;
	}
}
