// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gob.sri.dimm.api.ui.dialogos;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Diálogo que lista los mensajes de validación con su nivel.
 */
public class DialogoMensajes extends Dialog {

	private final String titulo;
	private final List<MensajeValidacion> mensajes;

	public DialogoMensajes(Shell parentShell, String titulo, List<MensajeValidacion> mensajes) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.titulo = titulo;
		this.mensajes = mensajes;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(titulo);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Table tabla = new Table(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		tabla.setHeaderVisible(true);
		GridData datos = new GridData(SWT.FILL, SWT.FILL, true, true);
		datos.widthHint = 600;
		datos.heightHint = 250;
		tabla.setLayoutData(datos);
		new TableColumn(tabla, SWT.NONE).setText("Nivel");
		new TableColumn(tabla, SWT.NONE).setText("Mensaje");
		for (MensajeValidacion mensaje : mensajes) {
			new TableItem(tabla, SWT.NONE).setText(new String[] { String.valueOf(mensaje.getNivel()), mensaje.getMensaje() });
		}
		for (TableColumn columna : tabla.getColumns()) {
			columna.pack();
		}
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
