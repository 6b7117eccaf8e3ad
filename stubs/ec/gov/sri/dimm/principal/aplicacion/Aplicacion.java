/*
 * Stand-in for the host application's start (the DIMM desktop program that loads this plug-in):
 * it opens the Eclipse workbench with one perspective and the RDEP menu. With the system property
 * rdep.pruebas=true it runs the in-workbench tests of the fragment ec.gov.sri.dimm.rdep.tests once
 * the window is open and exits with their result.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class Aplicacion implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			AsesorWorkbench asesor = new AsesorWorkbench();
			int rc = PlatformUI.createAndRunWorkbench(display, asesor);
			if (rc == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return Integer.valueOf(asesor.codigoSalida);
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				PlatformUI.getWorkbench().close();
			}
		});
	}
}
