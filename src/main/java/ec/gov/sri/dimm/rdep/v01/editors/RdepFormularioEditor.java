/*
 * A form editor with a single page, built from the id, year, RUC and name in the
 * RdepFormularioInput it was opened with. Saving does nothing and Save As is refused.
 */
package ec.gov.sri.dimm.rdep.v01.editors;

import ec.gov.sri.dimm.rdep.v01.page.RdepFormularioPage01;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

public class RdepFormularioEditor extends FormEditor {

	public static String ID="ec.gov.sri.dimm.rdep.v01.editors.RdepFormularioEditor";

	@Override
	protected void addPages() {
		try {
			// The editor must be opened with an RdepFormularioInput, as EditorCreatod2006 does.
			// Another input type throws ClassCastException, which this catch does not handle.
			final RdepFormularioInput input = (RdepFormularioInput)getEditorInput();
			final RdepFormularioPage01 form = new RdepFormularioPage01(this, "id", " ",input.getIdFormulario(),input.getAnio(),input.getRuc(),input.getNombre());
			addPage(form);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doSave(final IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}



}
