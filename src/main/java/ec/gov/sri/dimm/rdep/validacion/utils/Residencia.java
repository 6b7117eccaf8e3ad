/*
 * Worker residence codes as written in the annex, each with its display text, looked up by code.
 */
package ec.gov.sri.dimm.rdep.validacion.utils;

/**
 * Residencia del trabajador.
 */
public enum Residencia {

	/** Solo 2004 a 2012, donde el combo va oculto. */
	SIN_DATO_PERIODO("00", "SIN DATO"),
	LOCAL("01", "RESIDENTE LOCAL"),
	EXTERIOR("02", "RESIDENTE DEL EXTERIOR");

	private final String codigo;
	private final String descripcion;

	private Residencia(String codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Matches the code exactly, case included. An unknown code, or null, throws
	 * IllegalArgumentException carrying that code.
	 */
	public static Residencia fromValue(String codigo) {
		for (Residencia residencia : values()) {
			if (residencia.codigo.equals(codigo)) {
				return residencia;
			}
		}
		throw new IllegalArgumentException(codigo);
	}
}
