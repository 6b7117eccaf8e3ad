/*
 * Stand-in for the host application's perspective: only the editor area.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspectiva implements IPerspectiveFactory {

	public static final String ID = "ec.gov.sri.dimm.principal.aplicacion.Perspectiva";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
	}
}
