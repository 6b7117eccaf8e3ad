// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gov.sri.dimm.comun.utils;

import org.eclipse.swt.SWT;

/**
 * Utilidades para filtrar el teclado en campos de texto.
 */
public class DimmComunUtils {

	/**
	 * true para las teclas de edición y navegación (borrar, flechas, inicio/fin, tabulador, Enter,
	 * Escape) y los modificadores, que se dejan pasar en cualquier campo.
	 */
	public static boolean isFunctionKeyLetras(int keyCode) {
		switch (keyCode) {
			case SWT.BS:
			case SWT.DEL:
			case SWT.TAB:
			case SWT.CR:
			case SWT.KEYPAD_CR:
			case SWT.ESC:
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
			case SWT.HOME:
			case SWT.END:
			case SWT.PAGE_UP:
			case SWT.PAGE_DOWN:
			case SWT.INSERT:
			case SWT.SHIFT:
			case SWT.CTRL:
			case SWT.ALT:
			case SWT.COMMAND:
			case SWT.CAPS_LOCK:
				return true;
			default:
				return false;
		}
	}

	/** true para letras (con tildes y ñ) y el espacio. */
	public static boolean isLetter(char c) {
		return Character.isLetter(c) || c == ' ';
	}
}
