/*
 * Immutable pair of a country code and its name, one per row of the country catalogue.
 */
package ec.gov.sri.dimm.rdep.validacion;

/**
 * Un país del catálogo: código y nombre.
 */
public class RdepCatalogoItemPais {

	private final String codigo;
	private final String descripcion;

	public RdepCatalogoItemPais(String codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
