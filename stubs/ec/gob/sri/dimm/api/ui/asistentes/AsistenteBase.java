// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gob.sri.dimm.api.ui.asistentes;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Base de los asistentes de la aplicación.
 */
public abstract class AsistenteBase extends Wizard implements INewWizard {

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Los asistentes no usan la selección.
	}

	/** Muestra un mensaje de error sobre la ventana del asistente. */
	protected void mostrarError(String mensaje) {
		MessageDialog.openError(getShell(), "Error", mensaje);
	}
}
