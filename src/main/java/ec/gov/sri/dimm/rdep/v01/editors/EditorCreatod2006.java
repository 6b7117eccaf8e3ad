/*
 * Stores a parsed form through the servicioFormularioRdep bean, then opens it in
 * RdepFormularioEditor on the active page of the first workbench window. The editor input carries
 * the new row id plus the year, RUC and name.
 */
package ec.gov.sri.dimm.rdep.v01.editors;

import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.servicios.RdepEditorCreator;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EditorCreatod2006 implements RdepEditorCreator {

	@Override
	public <T extends RdepXmlFormulario> void createEditor(final T formulario) {
		try {
			final RdepServicioFormulario servicio = (RdepServicioFormulario) BeanFactory.getBean("servicioFormularioRdep");
			// store also writes the built name back into formulario, so the getNombre call below
			// must run after this line to see it.
			final RdepFormulario rdepFormulario = servicio.store(formulario);


			final IWorkbench workbench = PlatformUI.getWorkbench();
			final IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
			final IWorkbenchPage page = window.getActivePage();
			page.openEditor(new RdepFormularioInput(rdepFormulario.getId(),formulario.getAnio(),formulario.getNumRuc(),formulario.getNombre()), RdepFormularioEditor.ID);

		} catch (Exception e) {
			// If any step fails, the trace is printed and no editor opens. This includes a null
			// result from store, which makes getId throw.
			e.printStackTrace();
		}
	}

}
