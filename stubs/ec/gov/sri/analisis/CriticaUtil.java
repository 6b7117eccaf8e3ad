// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gov.sri.analisis;

/**
 * Crea críticas de error o de advertencia.
 */
public class CriticaUtil {

	public static Critica crearCriticaError(String descripcion) {
		return crear(descripcion, Critica.Tipo.ERROR);
	}

	public static Critica crearCriticaAdvertencia(String descripcion) {
		return crear(descripcion, Critica.Tipo.ADVERTENCIA);
	}

	private static Critica crear(String descripcion, Critica.Tipo tipo) {
		Critica critica = new Critica();
		critica.setDescripcion(descripcion);
		critica.setTipo(tipo);
		return critica;
	}
}
