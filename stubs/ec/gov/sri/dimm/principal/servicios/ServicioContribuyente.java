// Stand-in for the host application's ServicioContribuyente, written from the plug-in's calls and
// the stand-in's "Nuevo formulario" dialog.
package ec.gov.sri.dimm.principal.servicios;

import ec.gov.sri.dimm.principal.persistencia.Contribuyente;

/**
 * Contribuyentes guardados (bean "servicioContribuyente").
 */
public interface ServicioContribuyente {

	/** El contribuyente del RUC, o null si no esta guardado. */
	Contribuyente findByRuc(String ruc);

	/** Guarda el contribuyente, o lo reemplaza si su RUC ya esta guardado. */
	void guardar(Contribuyente contribuyente);
}
