/*
 * Drives the RDEP form page through its widgets, one worker record at a time, to check the
 * year-dependent calculations and rules. Each test opens a fresh form for a given year with nuevo,
 * fills fields with escribir, poner and elegir, then reads the widgets' text. guardar presses
 * Guardar while UtilPruebas.conRespuestas collects the dialog texts, and guardado reads the stored
 * record back through the retentions service. As a result, the assertions cover both what the page
 * shows and what was persisted. Editors are closed after every test so the next one starts from an
 * empty workbench.
 */
package ec.gov.sri.dimm.rdep.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ec.gov.sri.dimm.rdep.tests.UtilPruebas.elegir;
import static ec.gov.sri.dimm.rdep.tests.UtilPruebas.escribir;

import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.page.RdepFormularioPage01;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/** Cálculos y reglas por periodo del registro de un trabajador, por la página como la usa el usuario. */
public class CalculosTest {

	/**
	 * JUnit builds a new instance for each test, so the service bean is fetched per test; it is
	 * used to read saved records by id and to list a form's records.
	 */
	private final RdepServicioRetenciones retenciones = (RdepServicioRetenciones) BeanFactory.getBean("servicioRetencionesRdep");

	@After
	public void cerrar() {
		UtilPruebas.cerrarEditores();
	}

	@Test
	public void ingresosBaseEImpuestoDelAnioSeCalculanYSeGuardan() {
		// The 2017 base is 100 lower than the others because that year's page shows six deductions
		// (ARTE_CULTURA is added), so the deductions total 600 instead of 500.
		int[] anios = { 2015, 2016, 2017, 2019, 2021 };
		// 32000 + 5000 de otros empleadores - IESS 3459.50 - tercera edad 1000 - 100 por cada deducción
		String[] bases = { "32040.50", "32040.50", "31940.50", "32040.50", "32040.50" };
		// Expected tax per year, checked against both the page's field and the saved record.
		String[] impuestos = { "2613.58", "2538.58", "2499.08", "2510.58", "2530.78" };
		for (int i = 0; i < anios.length; i++) {
			RdepFormularioPage01 p = nuevo(anios[i]);
			identificar(p);
			escribir(p, "txtSueldosYSalarios", "30000");
			// An IESS contribution larger than the income would give a negative base; the page
			// shows 0.00 for both base and tax instead.
			escribir(p, "txtAporteIessConEsteEmpleador", "50000");
			assertEquals("0.00", texto(p, "txtBaseImponibleGravada"));
			assertEquals("0.00", texto(p, "txtImpuestoRentaCausado"));
			escribir(p, "txtSobresueldos", "2000");
			escribir(p, "txtIngresosGravadosGeneradosOtrosEmpl", "5000");
			// Overwrites the 50000 entered above; 2992 + 467.5 make the 3459.50 of IESS subtracted
			// from the base.
			escribir(p, "txtAporteIessConEsteEmpleador", "2992");
			escribir(p, "txtAporteIessConOtrosEmpleadores", "467.5");
			escribir(p, "txtExoneracionTerceraEdad", "1000");
			for (Text deduccion : deducciones(p)) {
				escribir(deduccion, "100");
			}
			// 30000 of salary plus 2000 of overtime.
			assertEquals("32000.00", texto(p, "txtIngresosGravadosConEsteEmpleadorInfo"));
			assertEquals(bases[i], texto(p, "txtBaseImponibleGravada"));
			assertEquals(impuestos[i], texto(p, "txtImpuestoRentaCausado"));
			guardar(p, "El registro se guardó exitosamente");
			RdepXmlRetenciones r = guardado(p);
			assertEquals("32000.00", r.getIngGravConEsteEmpl().toString());
			assertEquals(bases[i], r.getBasImp().toString());
			assertEquals(impuestos[i], r.getImpRentCaus().toString());
			// No solidarity contribution field was filled, so none is stored with the record.
			assertNull(r.getContribucion());
		}
		// un año sin tabla del impuesto: se avisa y el impuesto queda en 0.00
		RdepFormularioPage01 sinTabla = nuevo(2030);
		List<String> dialogos = UtilPruebas.conRespuestas(() -> escribir(sinTabla, "txtSueldosYSalarios", "30000"));
		assertTrue(dialogos.toString(), dialogos.get(0).contains("error al realizar el cálculo del Impuesto a la Renta Causado"));
		// Only the 30000 salary was entered, so the base equals it and the tax stays at zero after
		// the error.
		assertEquals("30000.00 0.00", texto(sinTabla, "txtBaseImponibleGravada") + " " + texto(sinTabla, "txtImpuestoRentaCausado"));
	}

	@Test
	public void deduccionesQueSeMuestranSegunElPeriodo() {
		// A 2007 form has no deduction items at all; 2008 to 2016 show five, 2017 adds
		// ARTE_CULTURA as a sixth, and from 2018 education and art share one item.
		assertNull(UtilPruebas.campo(nuevo(2007), "itemsDeduccionGastosPersonales"));
		String cinco = "[VIVIENDA, SALUD, EDUCACION, ALIMENTACION, VESTIMENTA";
		assertEquals(cinco + "]", tipos(nuevo(2008)));
		assertEquals(cinco + "]", tipos(nuevo(2016)));
		assertEquals(cinco + ", ARTE_CULTURA]", tipos(nuevo(2017)));
		assertEquals("[VIVIENDA, SALUD, EDUCACION_ARTE, ALIMENTACION, VESTIMENTA]", tipos(nuevo(2018)));
	}

	@Test
	public void porcentajeDeDiscapacidadFijaLaExoneracionDelAnio() {
		RdepFormularioPage01 p2015 = nuevo(2015);
		// In 2015, 45 percent yields an exemption and 39 yields none; in 2019 the boundary checked
		// is 30 versus 29, and the substitute type gives 0.00.
		assertEquals("12960.00", exoneracion(p2015, "TRABAJADOR CON DISCAPACIDAD", "45"));
		assertEquals("0.00", exoneracion(p2015, "TRABAJADOR CON DISCAPACIDAD", "39"));
		assertEquals("17280.00", exoneracion(p2015, "SUSTITUTO DE PERSONA CON DISCAPACIDAD", "80"));
		RdepFormularioPage01 p2019 = nuevo(2019);
		assertEquals("13572.00", exoneracion(p2019, "TRABAJADOR CON DISCAPACIDAD", "30"));
		assertEquals("0.00", exoneracion(p2019, "TRABAJADOR CON DISCAPACIDAD", "29"));
		assertEquals("22620.00", exoneracion(p2019, "TRABAJADOR CON DISCAPACIDAD", "100"));
		assertEquals("0.00", exoneracion(p2019, "TRABAJADOR CON DISCAPACIDAD EN CALIDAD DE SUSTITUTO", "60"));
		assertEquals("0.00", exoneracion(p2019, "NO APLICA", null));
		RdepFormularioPage01 p2013 = nuevo(2013);
		// In 2013 the amount typed by hand is kept; the percentage does not replace it.
		escribir(p2013, "txtExoneracionDiscapacidad", "500");
		assertEquals("500.00", exoneracion(p2013, "TRABAJADOR CON DISCAPACIDAD", "45"));
	}

	@Test
	public void desde2020IngresoNetoSobre100000AnulaLasDeducciones() {
		for (int anio : new int[] { 2019, 2021 }) {
			RdepFormularioPage01 p = nuevo(anio);
			elegir(p, "cmbSistemaSalarioNeto", "SIN SALARIO NETO");
			// Net income is salary minus IESS: 110000 - 10000 = 100000 keeps the deductions, while
			// 110000.01 gives 100000.01 and crosses the limit only from 2020.
			escribir(p, "txtAporteIessConEsteEmpleador", "10000");
			escribir(deducciones(p).get(0), "500");
			escribir(p, "txtSueldosYSalarios", "110000");
			assertTrue(deducciones(p).get(0).isEnabled());
			assertEquals("500.00", deducciones(p).get(0).getText());
			escribir(p, "txtSueldosYSalarios", "110000.01");
			for (Text deduccion : deducciones(p)) {
				assertEquals(anio < 2020, deduccion.isEnabled());
			}
			assertEquals(anio < 2020 ? "500.00" : "0.00", deducciones(p).get(0).getText());
			// Example: in 2019 the base is 110000.01 - 10000 - 500 = 99500.01; in 2021 the 500 is
			// zeroed, giving 100000.01.
			assertEquals(anio < 2020 ? "99500.01" : "100000.01", texto(p, "txtBaseImponibleGravada"));
		}
		// The active page is the 2021 one opened last, with its base of 100000.01.
		assertEquals("18079.30", texto(UtilPruebas.paginaActiva(), "txtImpuestoRentaCausado"));
	}

	@Test
	public void galapagosYEnfermedadCatastroficaSoloEnSuPeriodoYSeGuardan() {
		RdepFormularioPage01 p2017 = nuevo(2017);
		assertFalse(boton(p2017, "btnSiGalapagos").isEnabled());
		assertFalse(boton(p2017, "btnSiEnfermedadCatastrofica").isEnabled());
		RdepFormularioPage01 p = nuevo(2019);
		assertTrue(boton(p, "btnSiGalapagos").isEnabled() && boton(p, "btnNoEnfermedadCatastrofica").isEnabled());
		assertTrue(boton(p, "btnNoGalapagos").getSelection());
		identificar(p);
		for (String si : new String[] { "btnSiGalapagos", "btnSiEnfermedadCatastrofica" }) {
			// SWT's setSelection sends no Selection event, so the event is fired by hand to run
			// the page's handler. The check that the No button is cleared relies on that handler,
			// because setSelection does not deselect the sibling radio.
			boton(p, si).setSelection(true);
			boton(p, si).notifyListeners(SWT.Selection, new Event());
		}
		assertFalse(boton(p, "btnNoGalapagos").getSelection());
		guardar(p, "El registro se guardó exitosamente");
		assertEquals("SI", guardado(p).getEmpleado().getBenGalpg().value());
		assertEquals("SI", guardado(p).getEmpleado().getEnfcatastro().value());
		// Reloads the saved record into the page, so the checks below test loading as well as
		// saving.
		editar(p);
		assertTrue(boton(p, "btnSiGalapagos").getSelection() && !boton(p, "btnNoGalapagos").getSelection());
		assertTrue(boton(p, "btnSiEnfermedadCatastrofica").getSelection());
	}

	@Test
	public void contribucionSolidaria2016CalculaValidaGuardaYCarga() {
		RdepFormularioPage01 p = nuevo(2016);
		identificar(p);
		poner(p, "txtIngresosConEsteEmpleador", "24000.00");
		poner(p, "txtMesesTrabajadosEsteEmpleador", "8");
		poner(p, "txtMesesContribucionEsteEmpleador", "3");
		// 24000 over 8 months gives the 3000.00 monthly average shown.
		assertEquals("24000.00 8 3000.00 3 299.70 299.70", texto(p, "txtTotalIngresos") + " " + texto(p, "txtTotalMesesTrabajados")
				+ " " + texto(p, "txtIngresoMensualPromedio") + " " + texto(p, "txtTotalMesesContribucion") + " "
				+ texto(p, "txtTotalContribucionGenerada") + " " + texto(p, "txtContribucionAPagar"));
		poner(p, "txtIngresosConEsteEmpleador", "");
		// An empty income field must block saving with the required-field message.
		guardar(p, "El campo 'Ingresos con este empleador' de la contribución solidaria es requerido");
		poner(p, "txtIngresosConEsteEmpleador", "24000.00");
		guardar(p, "debe ser igual a la contribución a pagar (299.70)");
		// The mismatch error must also leave the form with no stored record.
		assertTrue(retenciones.listAsDocument(UtilPruebas.<Integer>campo(p, "idFormulario")).isEmpty());
		poner(p, "txtContribucionRetenidaPorEsteEmpleador", "299.70");
		guardar(p, "El registro se guardó exitosamente");
		assertEquals("299.70", guardado(p).getContribucion().getContribucionAPagar().toString());
		editar(p);
		assertEquals("24000.00", texto(p, "txtIngresosConEsteEmpleador"));
		assertEquals("299.70", texto(p, "txtTotalContribucionGenerada"));
	}

	private static RdepFormularioPage01 nuevo(int anio) {
		// Each call opens another form for the same RUC and presses Nuevo, so the page is ready
		// for a new worker record.
		RdepFormularioPage01 p = UtilPruebas.nuevoFormulario("1792345677001", "Cálculos", anio);
		UtilPruebas.pulsar(p, "btnNuevo");
		return p;
	}

	/** Datos del trabajador requeridos desde 2013: cédula, residente local, sin discapacidad. */
	private static void identificar(RdepFormularioPage01 p) {
		elegir(p, "cmbTipoIdentificacion", "CÉDULA");
		poner(p, "txtNumeroIdentificacion", "1710034065");
		poner(p, "txtApellidos", "PÉREZ");
		poner(p, "txtNombres", "ANA");
		poner(p, "txtEstablecimiento", "001");
		elegir(p, "cmbResidencia", "RESIDENTE LOCAL");
		elegir(p, "cmbTipoDiscapacidad", "NO APLICA");
		elegir(p, "cmbSistemaSalarioNeto", "SIN SALARIO NETO");
	}

	/**
	 * A null percentage leaves the percentage field untouched, as used for the NO APLICA case.
	 */
	private static String exoneracion(RdepFormularioPage01 p, String tipo, String porcentaje) {
		elegir(p, "cmbTipoDiscapacidad", tipo);
		if (porcentaje != null) {
			escribir(p, "txtPorcentajeDiscapacidad", porcentaje);
		}
		// el cálculo corre con asyncExec: se atienden los eventos hasta que la pantalla queda ociosa,
		// como el ciclo de eventos del programa (con tope, por si nunca queda ociosa)
		long tope = System.currentTimeMillis() + 5000;
		// readAndDispatch returns false once no events are pending, which ends the loop; the time
		// cap ends it if events keep arriving.
		while (Display.getCurrent().readAndDispatch() && System.currentTimeMillis() < tope) {
		}
		return texto(p, "txtExoneracionDiscapacidad");
	}

	/**
	 * The test passes when any collected dialog contains the text, so the same helper checks
	 * success and error messages alike.
	 */
	private static void guardar(RdepFormularioPage01 p, String mensaje) {
		List<String> dialogos = UtilPruebas.conRespuestas(() -> UtilPruebas.pulsar(p, "btnGuardar"));
		assertTrue(dialogos.toString(), dialogos.toString().contains(mensaje));
	}

	/**
	 * Reads the record from storage by the page's idRetencion, so assertions see what was
	 * persisted rather than the widgets.
	 */
	private RdepXmlRetenciones guardado(RdepFormularioPage01 p) {
		return retenciones.find(UtilPruebas.<Integer>campo(p, "idRetencion"));
	}

	private static void editar(RdepFormularioPage01 p) {
		Table tabla = UtilPruebas.campo(p, "tablaRetenciones");
		// Table.select sends no Selection event, so the page is notified by hand before Editar
		// reads the chosen row.
		tabla.select(0);
		tabla.notifyListeners(SWT.Selection, new Event());
		UtilPruebas.pulsar(p, "btnEditar");
	}

	/**
	 * Value fields in the page's item order; get(0) is the VIVIENDA item.
	 */
	private static List<Text> deducciones(RdepFormularioPage01 p) {
		List<Text> textos = new ArrayList<>();
		for (Object item : UtilPruebas.<List<?>>campo(p, "itemsDeduccionGastosPersonales")) {
			textos.add(UtilPruebas.campo(item, "txtValorDeduccion"));
		}
		return textos;
	}

	private static String tipos(RdepFormularioPage01 p) {
		List<Object> tipos = new ArrayList<>();
		for (Object item : UtilPruebas.<List<?>>campo(p, "itemsDeduccionGastosPersonales")) {
			tipos.add(UtilPruebas.campo(item, "tipoGastoPersonal"));
		}
		// The list's toString yields the bracketed form compared in the period test.
		return tipos.toString();
	}

	private static Button boton(RdepFormularioPage01 p, String nombre) {
		return UtilPruebas.campo(p, nombre);
	}

	private static String texto(RdepFormularioPage01 p, String campo) {
		return UtilPruebas.<Text>campo(p, campo).getText();
	}

	private static void poner(RdepFormularioPage01 p, String campo, String valor) {
		// Sets the text directly instead of going through UtilPruebas.escribir.
		UtilPruebas.<Text>campo(p, campo).setText(valor);
	}
}
