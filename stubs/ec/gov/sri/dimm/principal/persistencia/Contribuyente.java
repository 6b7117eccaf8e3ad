// Stand-in for the host application's Contribuyente entity, written from the plug-in's calls
// (mapping: ec/gov/sri/dimm/principal/persistencia/Contribuyente.hbm.xml).
package ec.gov.sri.dimm.principal.persistencia;

/**
 * Un contribuyente (empleador): RUC, razon social y RUC de su contador.
 */
public class Contribuyente {

	private String ruc;
	private String razonSocial;
	private String rucContador;

	public String getRuc() {
		return ruc;
	}

	public void setRuc(String ruc) {
		this.ruc = ruc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRucContador() {
		return rucContador;
	}

	public void setRucContador(String rucContador) {
		this.rucContador = rucContador;
	}
}
