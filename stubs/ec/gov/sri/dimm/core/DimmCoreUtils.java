// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gov.sri.dimm.core;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.dimm.comun.utils.DimmComunUtils;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Utilidades de teclado y de mensajes al usuario.
 */
public class DimmCoreUtils {

	/** true para las teclas de edición y navegación, que pasan en cualquier campo. */
	public static boolean isFunctionKey(int keyCode) {
		return DimmComunUtils.isFunctionKeyLetras(keyCode);
	}

	public static boolean isNumeric(char c) {
		return c >= '0' && c <= '9';
	}

	/** Letras y dígitos, como en un pasaporte. */
	public static boolean isPasaport(char c) {
		return Character.isLetterOrDigit(c);
	}

	/** Dígitos y el punto decimal. */
	public static boolean isDecimal(char c) {
		return isNumeric(c) || c == '.';
	}

	/** Muestra las críticas como errores en un diálogo modal. */
	public static void desplegarCriticasDialog(List<Critica> criticas) {
		MessageDialog.openError(Display.getDefault().getActiveShell(), "Errores", unir(criticas));
	}

	/** Muestra las críticas como advertencias en un diálogo modal. */
	public static void desplegarCriticasDialogAdvertencia(List<Critica> criticas) {
		MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Advertencias", unir(criticas));
	}

	public static void desplegarError(String mensaje, Throwable e) {
		MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", mensaje + "\n\n" + e);
	}

	private static String unir(List<Critica> criticas) {
		StringBuilder texto = new StringBuilder();
		for (Critica critica : criticas) {
			texto.append("- ").append(critica.getDescripcion()).append('\n');
		}
		return texto.toString();
	}
}
