// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gob.sri.dimm.api.logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Registra errores en el log de la plataforma Eclipse (o en System.err fuera de ella).
 */
public class PluginLogger {

	public static void logError(String mensaje, String pluginId, Exception e) {
		Bundle bundle = Platform.isRunning() ? Platform.getBundle(pluginId) : null;
		if (bundle != null) {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, pluginId, mensaje, e));
		} else {
			System.err.println(pluginId + ": " + mensaje);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	public static void logError(String mensaje, String pluginId) {
		logError(mensaje, pluginId, null);
	}
}
