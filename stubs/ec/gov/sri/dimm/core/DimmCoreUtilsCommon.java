// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gov.sri.dimm.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatos de fecha comunes.
 */
public class DimmCoreUtilsCommon {

	/** La fecha como dd/MM/yyyy. */
	public static String getShortFormat(Date fecha) {
		return new SimpleDateFormat("dd/MM/yyyy").format(fecha);
	}
}
