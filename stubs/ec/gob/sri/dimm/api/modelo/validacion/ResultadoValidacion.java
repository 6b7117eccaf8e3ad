// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gob.sri.dimm.api.modelo.validacion;

import java.util.ArrayList;
import java.util.List;

/**
 * Mensajes reunidos por una validación.
 */
public class ResultadoValidacion {

	private final List<MensajeValidacion> mensajes = new ArrayList<MensajeValidacion>();

	public void agregarMensajeValidacion(MensajeValidacion.NivelMensaje nivel, String mensaje) {
		mensajes.add(new MensajeValidacion(nivel, mensaje));
	}

	public List<MensajeValidacion> getMensajes() {
		return mensajes;
	}

	/** true si hay al menos un mensaje de nivel ERROR. */
	public boolean tieneVariosErrores() {
		return tiene(MensajeValidacion.NivelMensaje.ERROR);
	}

	/** true si hay al menos un mensaje de nivel ADVERTENCIA. */
	public boolean tieneVariasAdvertencias() {
		return tiene(MensajeValidacion.NivelMensaje.ADVERTENCIA);
	}

	private boolean tiene(MensajeValidacion.NivelMensaje nivel) {
		for (MensajeValidacion m : mensajes) {
			if (m.getNivel() == nivel) {
				return true;
			}
		}
		return false;
	}
}
