// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gov.sri.anexo.rdep.recepcion.ejb.entity;

/**
 * Un rango de porcentaje de discapacidad (valorInicial a valorFinal) y el porcentaje de exoneración que le toca.
 */
public class ExoneracionDiscapacitados {

	private Double valorInicial;
	private Double valorFinal;
	private Double porcentaje;

	public Double getValorInicial() {
		return valorInicial;
	}

	public void setValorInicial(Double valorInicial) {
		this.valorInicial = valorInicial;
	}

	public Double getValorFinal() {
		return valorFinal;
	}

	public void setValorFinal(Double valorFinal) {
		this.valorFinal = valorFinal;
	}

	public Double getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(Double porcentaje) {
		this.porcentaje = porcentaje;
	}
}
