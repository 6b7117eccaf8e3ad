/*
 * Runs the test classes of this OSGi bundle inside the open workbench. It finds the *Test.class
 * entries under the tests package and loads top-level classes only, optionally just those whose
 * name ends with the rdep.prueba system property. It sorts them by name and runs them with
 * JUnitCore on the current UI thread. While they run, the Display's runtime exception handler
 * rethrows, so listener exceptions fail the running test. Afterwards it prints failures and a
 * summary and returns 0 only when at least one test ran and none failed, otherwise 1.
 */
package ec.gov.sri.dimm.rdep.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Corre las clases *Test de este fragmento dentro del workbench ya abierto (hilo de la interfaz);
 * lo llama la aplicacion de stubs/ con -Drdep.pruebas=true.
 */
public final class EjecutorPruebas {

	private EjecutorPruebas() {
	}

	public static Integer correr() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(EjecutorPruebas.class);
		List<Class<?>> clases = new ArrayList<>();
		Enumeration<URL> entradas = bundle.findEntries("ec/gov/sri/dimm/rdep/tests", "*Test.class", true);
		for (URL u : entradas == null ? Collections.<URL>emptyList() : Collections.list(entradas)) {
			String ruta = u.getPath();
			// Strips the leading slash and ".class" and turns slashes into dots, e.g.
			// "/ec/gov/sri/dimm/rdep/tests/ReglasTest.class" becomes
			// "ec.gov.sri.dimm.rdep.tests.ReglasTest".
			String nombre = ruta.substring(1, ruta.length() - ".class".length()).replace('/', '.');
			String filtro = System.getProperty("rdep.prueba");
			// Names with "$" are nested or anonymous classes and are skipped.
			if (!nombre.contains("$") && (filtro == null || nombre.endsWith(filtro))) {
				clases.add(bundle.loadClass(nombre));
			}
		}
		Collections.sort(clases, (a, b) -> a.getName().compareTo(b.getName()));
		System.out.println("Running " + clases.size() + " test classes inside the workbench: " + clases);
		// la excepcion de un listener llega a la prueba que la causa, en vez de solo registrarse
		Display display = Display.getCurrent();
		// Display.getCurrent is null off the UI thread, so correr must be called on that thread;
		// the old handler is kept to restore after the run.
		Consumer<RuntimeException> manejador = display.getRuntimeExceptionHandler();
		display.setRuntimeExceptionHandler(e -> {
			throw e;
		});
		Result resultado = new JUnitCore().run(clases.toArray(new Class<?>[0]));
		display.setRuntimeExceptionHandler(manejador);
		for (Failure f : resultado.getFailures()) {
			System.out.println("FAILED " + f.getTestHeader() + ": " + f.getMessage());
			System.out.println(f.getTrace());
		}
		int fallidas = resultado.getFailureCount();
		System.out.println("Tests: " + (resultado.getRunCount() - fallidas) + " passed, " + fallidas + " failed");
		System.out.flush();
		// A run with no tests counts as a failure, so an empty filter match does not pass.
		return fallidas == 0 && resultado.getRunCount() > 0 ? 0 : 1;
	}
}
