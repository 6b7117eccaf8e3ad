package ec.gov.sri.dimm.rdep.validacion.utils;

/**
 * Tipos de identificación del anexo, con el largo máximo del número.
 */
public enum TipoIdentificacion {

	/** Solo antes de 2013, donde el combo va oculto. */
	SIN_DATO_00("00", "SIN DATO", 3),
	CEDULA("C", "CÉDULA", 10),
	PASAPORTE("P", "PASAPORTE", 20),
	TRIBUTARIA_EXTERIOR("E", "IDENTIFICACIÓN TRIBUTARIA DEL EXTERIOR", 20);

	private final String codigo;
	private final String descripcion;
	private final int numDigitos;

	private TipoIdentificacion(String codigo, String descripcion, int numDigitos) {
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.numDigitos = numDigitos;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public int getNumDigitos() {
		return numDigitos;
	}

	public static TipoIdentificacion fromValue(String codigo) {
		for (TipoIdentificacion tipo : values()) {
			if (tipo.codigo.equals(codigo)) {
				return tipo;
			}
		}
		throw new IllegalArgumentException(codigo);
	}
}
