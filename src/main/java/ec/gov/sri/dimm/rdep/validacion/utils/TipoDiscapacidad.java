/*
 * Codes 00 to 04 for the worker's disability status as stored in the annex, each with the text
 * shown for it, found again from a code through fromValue.
 */
package ec.gov.sri.dimm.rdep.validacion.utils;

/**
 * Condición del trabajador respecto a discapacidades.
 */
public enum TipoDiscapacidad {

	/** Solo 2004 a 2012, donde el combo va oculto. */
	SIN_DATO_00("00", "SIN DATO"),
	NO_APLICA_01("01", "NO APLICA"),
	TRABAJADOR_CON_DISCAPACIDAD_02("02", "TRABAJADOR CON DISCAPACIDAD"),
	SUSTITUTO_PERSONA_CON_DISCAPACIDAD_03("03", "SUSTITUTO DE PERSONA CON DISCAPACIDAD"),
	ACTUAL_CALIDAD_SUSTITUTO_CON_DISCAPACIDAD_04("04", "TRABAJADOR CON DISCAPACIDAD EN CALIDAD DE SUSTITUTO");

	private final String codigo;
	private final String descripcion;

	private TipoDiscapacidad(String codigo, String descripcion) {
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
	 * Linear search over the five constants with exact, case-sensitive matching. Null or any other
	 * code throws IllegalArgumentException whose message is that code.
	 */
	public static TipoDiscapacidad fromValue(String codigo) {
		for (TipoDiscapacidad tipo : values()) {
			if (tipo.codigo.equals(codigo)) {
				return tipo;
			}
		}
		throw new IllegalArgumentException(codigo);
	}
}
