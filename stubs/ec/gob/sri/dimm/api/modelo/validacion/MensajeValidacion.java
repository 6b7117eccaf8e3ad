// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Un mensaje de validación con su nivel.
 */
public class MensajeValidacion {

	public enum NivelMensaje {
		ERROR, ADVERTENCIA, INFORMACION
	}

	private final NivelMensaje nivel;
	private final String mensaje;

	public MensajeValidacion(NivelMensaje nivel, String mensaje) {
		this.nivel = nivel;
		this.mensaje = mensaje;
	}

	public NivelMensaje getNivel() {
		return nivel;
	}

	public String getMensaje() {
		return mensaje;
	}
}
