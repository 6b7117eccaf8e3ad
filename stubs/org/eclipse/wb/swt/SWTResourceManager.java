// Small stand-in for the host application's class (WindowBuilder's SWTResourceManager), written from the plug-in's calls.
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Colores del sistema y fuentes compartidas (cada fuente se crea una vez).
 */
public class SWTResourceManager {

	private static final Map<String, Font> fuentes = new HashMap<String, Font>();

	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Font getFont(String name, int height, int style) {
		String clave = name + '|' + height + '|' + style;
		Font fuente = fuentes.get(clave);
		if (fuente == null) {
			fuente = new Font(Display.getCurrent(), name, height, style);
			fuentes.put(clave, fuente);
		}
		return fuente;
	}
}
