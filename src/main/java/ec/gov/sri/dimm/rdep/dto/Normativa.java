package ec.gov.sri.dimm.rdep.dto;

/**
 * Periodos normativos del anexo RDEP según el año declarado; cada método dice si el año cae en
 * un periodo (se leen también como propiedades POJO desde la página).
 */
public class Normativa {

	private final int anio;

	public Normativa(int anio) {
		this.anio = anio;
	}

	/** 2004 a 2007: décimos en los ingresos gravados, sin deducción de gastos personales. */
	public boolean isAnexoEnPerido2004Hasta2007() {
		return anio >= 2004 && anio <= 2007;
	}

	/** 2004 a 2012: residencia, país, convenio y discapacidad sin dato. */
	public boolean isAnexoEnPerido2004Hasta2012() {
		return anio >= 2004 && anio <= 2012;
	}

	/** 2008 a 2016: cinco gastos personales (vivienda, salud, educación, alimentación, vestimenta). */
	public boolean isAnexoEnPeriodoDesde2008Hasta2016() {
		return anio >= 2008 && anio <= 2016;
	}

	public boolean isAnexoEnPeriodoDesde2017() {
		return anio >= 2017;
	}

	/** Solo 2017: arte y cultura como gasto aparte de educación. */
	public boolean isAnexoEnPeriodoSolo2017() {
		return anio == 2017;
	}

	public boolean isAnexoPeriodoDesde2018() {
		return anio >= 2018;
	}

	/** Contribución solidaria sobre las remuneraciones (Ley Orgánica de Solidaridad): 2016. */
	public boolean isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria() {
		return anio == 2016;
	}

	/** Límites de gastos diferenciados para Galápagos: desde 2018. */
	public boolean isAnexoEnPeriodoDeLimitesDiferenciadosGalapagos() {
		return anio >= 2018;
	}

	/** Límites por enfermedad catastrófica y gasto de educación, arte y cultura unido: desde 2018. */
	public boolean isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica() {
		return anio >= 2018;
	}

	/** Desde 2020: sin deducción de gastos personales cuando el ingreso neto supera 100 000. */
	public boolean isAnexoEnPeriodoDeVigenciaDesde2020() {
		return anio >= 2020;
	}
}
