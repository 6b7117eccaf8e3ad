/*
 * Eclipse plug-in activator that keeps the running instance in a static field from start to stop,
 * so getDefault returns it only while the bundle is active and null otherwise.
 */
package ec.gov.sri.dimm.rdep;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activador del plug-in del anexo RDEP.
 */
public class ActivatorRdep extends AbstractUIPlugin {

	private static ActivatorRdep plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static ActivatorRdep getDefault() {
		return plugin;
	}
}
