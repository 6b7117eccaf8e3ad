package ec.gov.sri.dimm.rdep.validacion.utils;

/**
 * ¿Aplica convenio para evitar la doble imposición? SI y NO para residentes del exterior, NA para
 * residentes locales, SD para 2004 a 2012.
 */
public enum ConvenioDobleImposicion {

	SI("SI", "SI"),
	NO("NO", "NO"),
	NA("NA", "NO APLICA"),
	SD("SD", "SIN DATO");

	private final String id;
	private final String descripcion;

	private ConvenioDobleImposicion(String id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	public String getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public static ConvenioDobleImposicion fromValue(String id) {
		for (ConvenioDobleImposicion convenio : values()) {
			if (convenio.id.equals(id)) {
				return convenio;
			}
		}
		throw new IllegalArgumentException(id);
	}
}
