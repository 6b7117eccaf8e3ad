/*
 * Checks the tax tables and yearly rules without any UI. RdepServicioDatoIRImpl provides the
 * income-tax brackets and the basic exempt fraction. RdepCatalogosManager provides disability
 * exemption ranges and deduction limits. Normativa's boolean period properties are read by
 * reflection. Bracket edges come from reading the bracket CSV directly, and each row is compared
 * with the next.
 */
package ec.gov.sri.dimm.rdep.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gov.sri.anexo.rdep.recepcion.ejb.entity.ExoneracionDiscapacitados;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.validacion.DatoIR;
import ec.gov.sri.dimm.rdep.validacion.RdepCatalogosManager;
import ec.gov.sri.dimm.rdep.validacion.servicios.RdepServicioDatoIRImpl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.junit.Test;

/** Reglas en que se apoyan los cálculos: tablas del impuesto, periodos, exoneración y límites por año. */
public class ReglasTest {

	private final RdepServicioDatoIRImpl tablas = new RdepServicioDatoIRImpl();
	private final RdepCatalogosManager catalogos = new RdepCatalogosManager();

	@Test
	public void tablasDelImpuestoEnLosBordesDeSusTramos() {
		// Columns as used here: year, lower bound, upper bound (empty for a year's top bracket)
		// and the tax on the lower bound.
		List<String[]> tramos = RdepCatalogosManager.leerCsv("/datos/impuesto_renta.csv");
		for (int anio = 2004; anio <= 2025; anio++) {
			// At the exempt fraction itself the tax must be 0.00 for each year from 2004 to 2025.
			assertEquals("0.00", impuesto(anio, tablas.fraccionBasicaDesgravada(anio)));
		}
		// Stops one row early because each row is compared with the following one.
		for (int i = 0; i + 1 < tramos.size(); i++) {
			String[] tramo = tramos.get(i);
			// An empty upper bound marks a top bracket; the next row starts another year, so there
			// is no edge to check.
			if (tramo[2].isEmpty()) {
				continue;
			}
			int anio = Integer.parseInt(tramo[0]);
			BigDecimal borde = new BigDecimal(tramo[2]);
			String[] siguiente = tramos.get(i + 1);
			// A bracket's upper bound must equal the next bracket's lower bound.
			assertEquals(anio + " " + borde, borde, new BigDecimal(siguiente[1]));
			assertEquals(new BigDecimal(tramo[1]), tablas.buscarImpuestoRentaCausado(anio, borde).getFraccBasica());
			// The edge value belongs to the lower bracket, and one cent above it selects the next.
			assertEquals(borde, tablas.buscarImpuestoRentaCausado(anio, borde.add(new BigDecimal("0.01"))).getFraccBasica());
			// en el borde, el impuesto del tramo de abajo es el publicado sobre la fracción básica del de arriba (±1 USD)
			assertEquals(anio + " " + borde, Double.parseDouble(siguiente[3]), Double.parseDouble(impuesto(anio, borde)), 1);
			// When the next bracket is the top one, buscarImpuestoRentaCausadoMax must throw
			// IllegalArgumentException at the edge and accept the edge plus one cent.
			if (siguiente[2].isEmpty()) {
				try {
					tablas.buscarImpuestoRentaCausadoMax(anio, borde);
					// fail throws AssertionError, which this catch of IllegalArgumentException
					// does not swallow.
					fail(anio + ": el tramo máximo empieza sobre " + borde);
				} catch (IllegalArgumentException e) {
					assertEquals(borde, tablas.buscarImpuestoRentaCausadoMax(anio, borde.add(new BigDecimal("0.01"))).getFraccBasica());
				}
			}
		}
		// Cifras publicadas: 2019 a 28008.00, 2022 sobre 100000 (37 %), 2025 en su último tramo, 2004
		assertEquals("1905.70", impuesto(2019, new BigDecimal("28008.00")));
		assertEquals("23379.27", impuesto(2022, new BigDecimal("100001.00")));
		assertEquals("24316.37", impuesto(2025, new BigDecimal("108811.00")));
		assertEquals("7296.00", impuesto(2004, new BigDecimal("61440.00")));
	}

	@Test
	public void periodosDeLaNormativaEnSusBordes() {
		// Each property yields the continuous span of years it covers within 2000–2030, so 2030
		// means still in force at the end of the scan.
		assertEquals("[2004, 2007]", desdeHasta("anexoEnPerido2004Hasta2007"));
		assertEquals("[2004, 2012]", desdeHasta("anexoEnPerido2004Hasta2012"));
		assertEquals("[2008, 2016]", desdeHasta("anexoEnPeriodoDesde2008Hasta2016"));
		assertEquals("[2017, 2030]", desdeHasta("anexoEnPeriodoDesde2017"));
		assertEquals("[2017, 2017]", desdeHasta("anexoEnPeriodoSolo2017"));
		assertEquals("[2018, 2030]", desdeHasta("anexoPeriodoDesde2018"));
		assertEquals("[2016, 2016]", desdeHasta("anexoEnPeriodoDeVigenciaDeContribucionSolidaria"));
		assertEquals("[2018, 2030]", desdeHasta("anexoEnPeriodoDeLimitesDiferenciadosGalapagos"));
		assertEquals("[2018, 2030]", desdeHasta("anexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica"));
		assertEquals("[2020, 2030]", desdeHasta("anexoEnPeriodoDeVigenciaDesde2020"));
	}

	@Test
	public void exoneracionPorDiscapacidadRangosYMaximoPorAnio() {
		// 2013 has no ranges and a maximum of 0.
		assertTrue(catalogos.obtenerExoDiscapacitados(2013).isEmpty());
		assertEquals(0, catalogos.obtenerMaxExoDis(2013), 0);
		for (int anio = 2014; anio <= 2025; anio++) {
			List<ExoneracionDiscapacitados> rangos = catalogos.obtenerExoDiscapacitados(anio);
			// The first range starts at 40 before 2018 and at 30 from then on; each later range
			// starts one after the previous end, and the last ends at 100.
			assertEquals(anio < 2018 ? 40 : 30, rangos.get(0).getValorInicial(), 0);
			for (int i = 1; i < rangos.size(); i++) {
				assertEquals(rangos.get(i - 1).getValorFinal() + 1, rangos.get(i).getValorInicial(), 0);
			}
			assertEquals(100, rangos.get(rangos.size() - 1).getValorFinal(), 0);
			assertEquals("[0.6, 0.7, 0.8, 1.0]", rangos.stream().map(r -> r.getPorcentaje()).toList().toString());
			// Ley Orgánica de Discapacidades: hasta el doble de la fracción básica desgravada
			assertEquals(tablas.fraccionBasicaDesgravada(anio).doubleValue() * 2, catalogos.obtenerMaxExoDis(anio), 0);
		}
	}

	@Test
	public void limitesDeDeduccionesPorAnio() {
		// No deduction limits exist for 2007.
		assertTrue(catalogos.obtenerLimitesValidacionMapaPorAnio(2007).isEmpty());
		assertEquals("{deducVivienda=[general=3510.00], deducSalud=[general=14040.00], deducEduca=[general=3510.00], "
				+ "deducAliement=[general=3510.00], deducVestim=[general=3510.00], totalDeducciones=[general=14040.00]}",
				catalogos.obtenerLimitesValidacionMapaPorAnio(2015).toString());
		// 2017 still limits arts and culture separately, while 2019 has the combined
		// deducEducartcult and extra catastrophic-illness limits.
		assertTrue(catalogos.obtenerLimitesValidacionMapaPorAnio(2017).toString().contains("deducArtycult=[general=3669.25]"));
		assertEquals("{deducVivienda=[general=3675.75], deducSalud=[general=14703.00, enfermedadCatastrofica=22620.00], "
				+ "deducEducartcult=[general=3675.75], deducAliement=[general=3675.75], deducVestim=[general=3675.75], "
				+ "totalDeducciones=[general=14703.00, enfermedadCatastrofica=22620.00]}",
				catalogos.obtenerLimitesValidacionMapaPorAnio(2019).toString());
	}

	/**
	 * (base − lower bound) × rate ÷ 100 + tax on the lower bound, rounded half-up to cents; e.g.
	 * base 1500, lower bound 1000, rate 10, tax 50 gives 500 × 10 ÷ 100 + 50 = 100.00. Dividing by
	 * 100 always gives an exact decimal, so divide cannot throw here.
	 */
	private String impuesto(int anio, BigDecimal base) {
		DatoIR tramo = tablas.buscarImpuestoRentaCausado(anio, base);
		return base.subtract(tramo.getFraccBasica()).multiply(tramo.getPorImpFraccExe()).divide(new BigDecimal(100))
				.add(tramo.getImpFraccBasica()).setScale(2, RoundingMode.HALF_UP).toString();
	}

	/** Primer y último año (2000–2030) en que rige el periodo, que debe ser continuo. */
	private static String desdeHasta(String propiedad) {
		// 0 means no year found yet; the scan starts at 2000, so 0 is never a real year.
		int desde = 0;
		int hasta = 0;
		for (int anio = 2000; anio <= 2030; anio++) {
			if (rige(anio, propiedad)) {
				// Once a span has started, each covered year must follow the previous one, so a
				// gap fails.
				assertTrue(propiedad + " " + anio, desde == 0 || hasta == anio - 1);
				desde = desde == 0 ? anio : desde;
				hasta = anio;
			}
			// On every call, each year from 2008 on must also fall in one of the two main periods.
			assertFalse(anio >= 2008 && !rige(anio, "anexoEnPeriodoDesde2008Hasta2016") && !rige(anio, "anexoEnPeriodoDesde2017"));
		}
		return "[" + desde + ", " + hasta + "]";
	}

	private static boolean rige(int anio, String propiedad) {
		try {
			// Uses an explicit "is" getter name, e.g. "anexoEnPeriodoDesde2017" reads
			// isAnexoEnPeriodoDesde2017, on a new Normativa for that year; the result is unboxed
			// as Boolean.
			return (Boolean) new java.beans.PropertyDescriptor(propiedad, Normativa.class, "is"
					+ Character.toUpperCase(propiedad.charAt(0)) + propiedad.substring(1), null).getReadMethod()
					.invoke(new Normativa(anio));
		} catch (ReflectiveOperationException | java.beans.IntrospectionException e) {
			throw new IllegalStateException(e);
		}
	}
}
