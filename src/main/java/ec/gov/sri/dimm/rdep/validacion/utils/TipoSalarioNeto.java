package ec.gov.sri.dimm.rdep.validacion.utils;

/**
 * Sistema de salario neto: con él, el empleador asume el aporte personal al IESS del trabajador.
 */
public enum TipoSalarioNeto {

	SIN_SALARIO_NETO("1", "SIN SALARIO NETO"),
	CON_SALARIO_NETO("2", "CON SALARIO NETO");

	private final String codigo;
	private final String descripcion;

	private TipoSalarioNeto(String codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public static TipoSalarioNeto fromValue(String codigo) {
		for (TipoSalarioNeto tipo : values()) {
			if (tipo.codigo.equals(codigo)) {
				return tipo;
			}
		}
		throw new IllegalArgumentException(codigo);
	}
}
