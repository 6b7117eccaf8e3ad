/*
 * Stand-in for the host application's workbench advisor: one window with the RDEP menu; runs the
 * in-workbench tests when the system property rdep.pruebas is true.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class AsesorWorkbench extends WorkbenchAdvisor {

	/** Sigue en 5 si se pidieron pruebas y no llegaron a correr. */
	volatile int codigoSalida = Boolean.getBoolean("rdep.pruebas") ? 5 : 0;

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspectiva.ID;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public void preWindowOpen() {
				configurer.setInitialSize(new Point(1280, 900));
				configurer.setShowCoolBar(false);
				configurer.setShowStatusLine(true);
				configurer.setTitle("DIMM Anexos - RDEP");
			}

			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer abc) {
				return new ActionBarAdvisor(abc) {
					@Override
					protected void fillMenuBar(IMenuManager menuBar) {
						MenuManager menu = new MenuManager("RDEP", "rdep");
						MenuRdep.llenar(menu);
						menuBar.add(menu);
					}
				};
			}

			@Override
			public void postWindowOpen() {
				if (Boolean.getBoolean("rdep.pruebas")) {
					final Display display = Display.getCurrent();
					// Un segundo despues de abrir la ventana, para que el arranque termine.
					display.timerExec(1000, () -> {
						codigoSalida = correrPruebas();
						PlatformUI.getWorkbench().close();
					});
				}
			}
		};
	}

	/** Carga la clase de pruebas del fragmento (comparte el cargador de clases del plug-in). */
	private static int correrPruebas() {
		try {
			Class<?> ejecutor = Class.forName("ec.gov.sri.dimm.rdep.tests.EjecutorPruebas", true,
					AsesorWorkbench.class.getClassLoader());
			return ((Integer) ejecutor.getMethod("correr").invoke(null)).intValue();
		} catch (Throwable t) {
			t.printStackTrace();
			return 4;
		}
	}
}
