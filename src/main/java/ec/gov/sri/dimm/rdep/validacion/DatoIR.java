package ec.gov.sri.dimm.rdep.validacion;

import java.math.BigDecimal;

/**
 * Un tramo de la tabla del impuesto a la renta: impuesto = (base - fracción básica) * porcentaje /
 * 100 + impuesto sobre la fracción básica.
 */
public class DatoIR {

	private final BigDecimal fraccBasica;
	private final BigDecimal impFraccBasica;
	private final BigDecimal porImpFraccExe;

	public DatoIR(BigDecimal fraccBasica, BigDecimal impFraccBasica, BigDecimal porImpFraccExe) {
		this.fraccBasica = fraccBasica;
		this.impFraccBasica = impFraccBasica;
		this.porImpFraccExe = porImpFraccExe;
	}

	public BigDecimal getFraccBasica() {
		return fraccBasica;
	}

	public BigDecimal getImpFraccBasica() {
		return impFraccBasica;
	}

	/** Porcentaje sobre la fracción excedente, de 0 a 100. */
	public BigDecimal getPorImpFraccExe() {
		return porImpFraccExe;
	}
}
