// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gob.sri.dimm.api.modelo.persistencia;

import java.io.File;
import java.util.UUID;

/**
 * Rutas de la carpeta de datos (propiedad del sistema rdep.datos, por defecto ${user.home}/.rdep).
 */
public class AdministradorPersistencia {

	/**
	 * Devuelve una ruta nueva de archivo XML en la carpeta tmp de los datos (el archivo no se crea).
	 */
	public static String generarRutaArchivoXMLTemporal() {
		String datos = System.getProperty("rdep.datos", System.getProperty("user.home") + File.separator + ".rdep");
		File carpeta = new File(datos, "tmp");
		carpeta.mkdirs();
		return new File(carpeta, "rdep-" + UUID.randomUUID() + ".xml").getAbsolutePath();
	}
}
