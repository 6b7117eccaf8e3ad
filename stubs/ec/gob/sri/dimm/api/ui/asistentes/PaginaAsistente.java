// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gob.sri.dimm.api.ui.asistentes;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Base de las páginas de asistente: empiezan incompletas hasta que la página elige.
 */
public abstract class PaginaAsistente extends WizardPage {

	protected PaginaAsistente(String pageName, String title, String description) {
		super(pageName, title, null);
		setDescription(description);
		setPageComplete(false);
	}
}
