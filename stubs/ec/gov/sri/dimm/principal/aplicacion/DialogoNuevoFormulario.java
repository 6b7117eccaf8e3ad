/*
 * Stand-in for the host application's "new form" dialog: RUC, razon social, RUC del contador and
 * year of the form.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class DialogoNuevoFormulario extends Dialog {

	private Text txtRuc;
	private Text txtRazonSocial;
	private Text txtRucContador;
	private Spinner spnAnio;
	private String ruc;
	private String razonSocial;
	private String rucContador;
	private int anio;

	public DialogoNuevoFormulario(Shell parent) {
		super(parent);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Nuevo formulario RDEP");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		txtRuc = campo(area, "RUC");
		txtRuc.setTextLimit(13);
		txtRazonSocial = campo(area, "Razón social");
		txtRucContador = campo(area, "RUC del contador");
		txtRucContador.setTextLimit(13);
		new Label(area, SWT.NONE).setText("Año");
		spnAnio = new Spinner(area, SWT.BORDER);
		spnAnio.setValues(Calendar.getInstance().get(Calendar.YEAR) - 1, 2004, 2100, 0, 1, 10);
		return area;
	}

	private static Text campo(Composite area, String etiqueta) {
		new Label(area, SWT.NONE).setText(etiqueta);
		Text texto = new Text(area, SWT.BORDER);
		texto.setLayoutData(new GridData(250, SWT.DEFAULT));
		return texto;
	}

	@Override
	protected void okPressed() {
		if (!txtRuc.getText().trim().matches("\\d{13}")) {
			MessageDialog.openError(getShell(), "Nuevo formulario", "El RUC debe tener 13 dígitos");
			return;
		}
		ruc = txtRuc.getText().trim();
		razonSocial = txtRazonSocial.getText().trim();
		rucContador = txtRucContador.getText().trim();
		anio = spnAnio.getSelection();
		super.okPressed();
	}

	public String getRuc() {
		return ruc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public String getRucContador() {
		return rucContador;
	}

	public int getAnio() {
		return anio;
	}
}
