/*
 * Tests the retentions part of RdepFormularioPage01 through its widgets. Each test creates a form
 * with nuevoFormulario and drives buttons, combos and texts by field name through the UtilPruebas
 * helpers. It checks the dialog texts gathered by conRespuestas, the table and its count label,
 * and the records read back from servicioRetencionesRdep by the page's idFormulario. llenar and
 * llenarLocal fill an employee who passes validation. Deduction fields are reached through the
 * page's DeduccionGastosPersonales list, and editors are closed after each test.
 */
package ec.gov.sri.dimm.rdep.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ec.gov.sri.dimm.rdep.tests.UtilPruebas.campo;
import static ec.gov.sri.dimm.rdep.tests.UtilPruebas.conRespuestas;
import static ec.gov.sri.dimm.rdep.tests.UtilPruebas.elegir;
import static ec.gov.sri.dimm.rdep.tests.UtilPruebas.escribir;
import static ec.gov.sri.dimm.rdep.tests.UtilPruebas.nuevoFormulario;
import static ec.gov.sri.dimm.rdep.tests.UtilPruebas.pulsar;

import ec.gov.sri.anexo.rdep.analisis.dto.v01.DatEmpTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.TipIdRetTyp;
import ec.gov.sri.dimm.principal.aplicacion.MenuRdep;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.page.DeduccionGastosPersonales;
import ec.gov.sri.dimm.rdep.v01.page.RdepFormularioPage01;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.After;
import org.junit.Test;

/** Retenciones en la pagina: tabla y filtros, Nuevo, Guardar y sus validaciones, Editar, Eliminar. */
public class RetencionesTest {

	/**
	 * Every form in this class uses this RUC, so separate tests stay apart only by form id.
	 */
	private static final String RUC = "1790011674001";
	private final RdepServicioRetenciones servicio = (RdepServicioRetenciones) BeanFactory.getBean("servicioRetencionesRdep");

	@After
	public void cerrar() {
		UtilPruebas.cerrarEditores();
	}

	@Test
	public void tablaListaLosRegistrosYBuscarFiltra() {
		int id = UtilPruebas.<Integer>campo(nuevoFormulario(RUC, "Filtros", 2019), "idFormulario");
		RdepFormulario formulario = ((RdepServicioFormulario) BeanFactory.getBean("servicioFormularioRdep")).findFormulario(id);
		// Records are stored straight through the service, without page validation, and the form
		// is then reopened so the table loads them from storage.
		servicio.store(registro("1712345675", "001", "24000.00"), formulario);
		servicio.store(registro("0912345675", "002", "18000.50"), formulario);
		servicio.store(registro("1700000001", "002", "9000.00"), formulario);
		UtilPruebas.cerrarEditores();
		MenuRdep.abrirFormulario(id);
		RdepFormularioPage01 pagina = UtilPruebas.paginaActiva();
		Table tabla = campo(pagina, "tablaRetenciones");
		assertEquals("[1712345675, 0912345675, 1700000001] 3 coincidencias encontradas.", identificaciones(pagina));
		// Column 0 has width 0, so it is hidden.
		assertEquals(0, tabla.getColumn(0).getWidth());
		// fila joins columns 1–8; the second record shows type C, its salary, and the base 100.00,
		// tax 0 and retained 10 set by registro.
		assertEquals("C|0912345675|PEREZ ANA|002|18000.50|100.00|0|10", fila(tabla.getItem(1)));

		// Filtering by identification alone and then by establishment alone each narrow the table.
		buscar(pagina, "1700000001", "");
		assertEquals("[1700000001] 1 coincidencias encontradas.", identificaciones(pagina));
		buscar(pagina, "", "002");
		assertEquals("[0912345675, 1700000001] 2 coincidencias encontradas.", identificaciones(pagina));
		// Both filters together give an error dialog, and the table keeps the previous result.
		assertEquals("[Solo es permitido un criterio para la busqueda]", buscar(pagina, "1712345675", "002").toString());
		assertEquals("[0912345675, 1700000001] 2 coincidencias encontradas.", identificaciones(pagina));
	}

	@Test
	public void nuevoGuardaUnRegistroValidoYRechazaElDuplicado() {
		RdepFormularioPage01 pagina = nuevoFormulario(RUC, "Nuevo", 2019);
		pulsar(pagina, "btnNuevo");
		Section seccion = campo(pagina, "retencionSection");
		// Nuevo must show, expand and enable the section.
		assertTrue(seccion.isVisible() && seccion.isExpanded() && seccion.getEnabled());
		assertEquals("[CÉDULA, PASAPORTE, IDENTIFICACIÓN TRIBUTARIA DEL EXTERIOR]",
				Arrays.toString(UtilPruebas.<Combo>campo(pagina, "cmbTipoIdentificacion").getItems()));
		// The establishment starts empty and the computed amounts at 0.00.
		assertEquals("|0.00|0.00", texto(pagina, "txtEstablecimiento", "txtSueldosYSalarios", "txtBaseImponibleGravada"));
		assertEquals("[0.00, 0.00, 0.00, 0.00, 0.00]", valores(deducciones(pagina)));

		// The first dialog lists the missing fields; split drops the trailing empty piece, so 13
		// pieces mean 13 messages, and the loop checks eleven of them by name.
		String faltan = guardar(pagina).get(0);
		assertEquals(13, faltan.split("' es requerido\n").length);
		for (String campo : ("Tipo de Identificación;Número de identificación;Apellidos;Nombres;Establecimiento;Residencia;"
				+ "País de residencia;Aplica convenio para evitar doble imposición;Condición del trabajador respecto a discapacidades;"
				+ "Porcentaje de discapacidad;Sistema de salario neto").split(";")) {
			assertTrue(campo, faltan.contains("- El campo '" + campo + "' es requerido\n"));
		}
		// A rejected save stores nothing.
		assertTrue(registros(pagina).isEmpty());

		// las teclas de los números de identificación siguen el tipo escogido; sin tipo pasan todas
		assertTrue(tecla(pagina, "txtNumeroIdentificacion", 'A'));
		elegir(pagina, "cmbTipoIdentificacion", "CÉDULA");
		assertFalse(tecla(pagina, "txtNumeroIdentificacion", 'A'));
		elegir(pagina, "cmbTipoDiscapacidad", "SUSTITUTO DE PERSONA CON DISCAPACIDAD");
		// Once the replacement type is chosen, the second identification field accepts letters
		// even with CÉDULA as the main type.
		assertTrue(tecla(pagina, "txtNumeroIdentificacionDiscapacidad", 'A'));

		llenarLocal(pagina, "1712345675");
		// llenarLocal sets salary 24000 and IESS 2268, so the reloaded row expects base 21732.00 =
		// 24000 − 2268.
		assertEquals("[El registro se guardó exitosamente]", guardar(pagina).toString());
		assertFalse(seccion.isVisible());
		// la tabla se recarga de los registros guardados
		assertEquals("C|1712345675|ÑÚÑEZ JOSÉ|001|24000.00|21732.00|964.30|964.30",
				fila(UtilPruebas.<Table>campo(pagina, "tablaRetenciones").getItem(0)));

		pulsar(pagina, "btnNuevo");
		llenarLocal(pagina, "1712345675");
		// The same type and number again is rejected as a duplicate, and only one record stays
		// stored.
		assertEquals("[- Existe un registro con el mismo tipo e identificación del empleado\n]", guardar(pagina).toString());
		assertEquals(1, registros(pagina).size());
	}

	@Test
	public void erroresBloqueanYAdvertenciasPreguntan() {
		RdepFormularioPage01 pagina = nuevoFormulario(RUC, "Validaciones", 2019);
		pulsar(pagina, "btnNuevo");
		llenarLocal(pagina, "1712345670");
		// The number differs from the accepted 1712345675 only in its last digit and is refused as
		// a cédula.
		assertTrue(guardar(pagina).get(0).contains("(1712345670) no es una cédula válida"));
		escribir(pagina, "txtNumeroIdentificacion", "1712345675");
		// The first deduction field is deducVivienda; 5000.00 exceeds the 2019 limit of 3675.75
		// that ReglasTest also expects.
		escribir(deducciones(pagina).get(0), "5000.00");
		assertTrue(guardar(pagina).toString().contains("el valor de deducVivienda (5000.00) supera el límite del año (3675.75)"));
		assertTrue(registros(pagina).isEmpty());
		escribir(deducciones(pagina).get(0), "0.00");
		escribir(pagina, "txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador", "1000.00");
		// Answers go to the dialogs in order: OK for the warning, then NO to saving with warnings,
		// so nothing is stored.
		List<String> dialogos = conRespuestas(() -> pulsar(pagina, "btnGuardar"), SWT.OK, SWT.NO);
		assertTrue(dialogos.get(0).contains("superan el impuesto a la renta causado"));
		assertEquals("El registro tiene advertencias, desea guardarlo?", dialogos.get(1));
		assertTrue(registros(pagina).isEmpty());
		// With YES the save goes through, and the third dialog is the success message.
		dialogos = conRespuestas(() -> pulsar(pagina, "btnGuardar"), SWT.OK, SWT.YES);
		assertEquals("El registro se guardó exitosamente", dialogos.get(2));
		assertEquals(new BigDecimal("1000.00"), registros(pagina).get(0).getValRet());
	}

	@Test
	public void camposRequeridosPorAnio() {
		RdepFormularioPage01 pagina2012 = nuevoFormulario(RUC, "Requeridos", 2012);
		pulsar(pagina2012, "btnNuevo");
		String identificacion = "- El campo 'Tipo de Identificación' es requerido\n- El campo 'Número de identificación' es requerido\n";
		// 2012 forms require only identification and establishment.
		assertEquals("[" + identificacion + "- El campo 'Establecimiento' es requerido\n]", guardar(pagina2012).toString());
		RdepFormularioPage01 pagina2011 = nuevoFormulario(RUC, "Requeridos", 2011);
		pulsar(pagina2011, "btnNuevo");
		// 2011 forms prefill the establishment with 000, so only identification is missing.
		assertEquals("000", texto(pagina2011, "txtEstablecimiento"));
		assertEquals("[" + identificacion + "]", guardar(pagina2011).toString());
	}

	@Test
	public void editarCargaCadaCampoYGuardarLoActualiza() {
		RdepFormularioPage01 pagina = nuevoFormulario(RUC, "Editar", 2019);
		pulsar(pagina, "btnNuevo");
		llenar(pagina, "1712345675");
		elegir(pagina, "cmbResidencia", "RESIDENTE DEL EXTERIOR");
		elegir(pagina, "cmbPais", "ALEMANIA");
		elegir(pagina, "cmbConvenioDobleImposicion", "SI");
		elegir(pagina, "cmbTipoDiscapacidad", "SUSTITUTO DE PERSONA CON DISCAPACIDAD");
		escribir(pagina, "txtPorcentajeDiscapacidad", "40");
		escribir(pagina, "txtExoneracionDiscapacidad", "13572.00"); // lo que calcula su asyncExec
		elegir(pagina, "cmbTipoIdentificacionDiscapacidad", "CÉDULA");
		escribir(pagina, "txtNumeroIdentificacionDiscapacidad", "1711111110");
		elegir(pagina, "cmbSistemaSalarioNeto", "SIN SALARIO NETO");
		escribir(pagina, "txtAporteIessConEsteEmpleador", "2835.00");
		for (int i = 0; i < 5; i++) {
			// Deductions become 100.00 to 500.00, 1500.00 in total.
			escribir(deducciones(pagina).get(i), (i + 1) * 100 + ".00");
		}
		escribir(pagina, "txtSobresueldos", "1000.00");
		escribir(pagina, "txtSueldosYSalarios", "50000.00");
		escribir(pagina, "txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador", "2668.45");
		assertEquals("[El registro se guardó exitosamente]", guardar(pagina).toString());

		Table tabla = campo(pagina, "tablaRetenciones");
		int id = registros(pagina).get(0).getId();
		// Selecting a row must enable both Edit and Delete.
		seleccionar(tabla, 0);
		assertEquals("true|true", editarEliminar(pagina));
		pulsar(pagina, "btnEditar");
		assertTrue(UtilPruebas.<Section>campo(pagina, "retencionSection").isExpanded());
		// Taxable income 51000.00 = salary 50000 + 1000 extra; base 33093.00 = 51000 − IESS 2835 −
		// disability 13572 − deductions 1500.
		assertEquals("CÉDULA|1712345675|ÑÚÑEZ|JOSÉ|001|RESIDENTE DEL EXTERIOR|ALEMANIA|SI|SUSTITUTO DE PERSONA CON DISCAPACIDAD|40|CÉDULA"
				+ "|1711111110|50000.00|51000.00|SIN SALARIO NETO|2835.00|13572.00|0.00|33093.00|2668.45|2668.45",
				texto(pagina, "cmbTipoIdentificacion", "txtNumeroIdentificacion", "txtApellidos", "txtNombres", "txtEstablecimiento",
						"cmbResidencia", "cmbPais", "cmbConvenioDobleImposicion", "cmbTipoDiscapacidad", "txtPorcentajeDiscapacidad",
						"cmbTipoIdentificacionDiscapacidad", "txtNumeroIdentificacionDiscapacidad", "txtSueldosYSalarios",
						"txtIngresosGravadosConEsteEmpleadorInfo", "cmbSistemaSalarioNeto", "txtAporteIessConEsteEmpleador",
						"txtExoneracionDiscapacidad", "txtExoneracionTerceraEdad", "txtBaseImponibleGravada", "txtImpuestoRentaCausado",
						"txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador"));
		assertEquals("[100.00, 200.00, 300.00, 400.00, 500.00]", valores(deducciones(pagina)));

		// Saving after Edit must update the same record id rather than add a new one, and the
		// table must show the new surname.
		escribir(pagina, "txtApellidos", "ÑÚÑEZ MORA");
		assertEquals("[El registro se guardó exitosamente]", guardar(pagina).toString());
		assertEquals("[" + id + " ÑÚÑEZ MORA]",
				registros(pagina).stream().map(r -> r.getId() + " " + r.getEmpleado().getApellidoTrab()).toList().toString());
		assertEquals("ÑÚÑEZ MORA JOSÉ", tabla.getItem(0).getText(3));
	}

	@Test
	public void eliminarCancelarYSeleccionarTodos() {
		RdepFormularioPage01 pagina = nuevoFormulario(RUC, "Eliminar", 2019);
		for (String cedula : new String[] { "1712345675", "0912345675" }) {
			pulsar(pagina, "btnNuevo");
			llenarLocal(pagina, cedula);
			guardar(pagina);
		}
		Table tabla = campo(pagina, "tablaRetenciones");
		// Select all selects both stored rows.
		pulsar(pagina, "btnSeleccionarTodos");
		assertEquals(2, tabla.getSelectionCount());

		pulsar(pagina, "btnNuevo");
		// Cancel must collapse and disable the section and re-enable Nuevo.
		pulsar(pagina, "btnCancelar");
		Section seccion = campo(pagina, "retencionSection");
		assertFalse(seccion.isExpanded() || seccion.getEnabled() || !UtilPruebas.<Button>campo(pagina, "btnNuevo").getEnabled());

		seleccionar(tabla, 1);
		// Delete asks for confirmation; after YES one row remains, and with nothing selected Edit
		// and Delete are disabled.
		List<String> dialogos = conRespuestas(() -> pulsar(pagina, "btnEliminar"), SWT.YES);
		assertEquals("[Está seguro que desea eliminar el registro seleccionado]", dialogos.toString());
		assertEquals("[1712345675] 1 coincidencias encontradas.", identificaciones(pagina));
		assertEquals(1, registros(pagina).size());
		assertEquals("false|false", editarEliminar(pagina));
	}

	/**
	 * A minimal record for direct storage with fixed names, base 100.00, tax 0 and retained 10.
	 */
	private static RdepXmlRetenciones registro(String cedula, String estab, String sueldo) {
		RdepXmlRetenciones r = new RdepXmlRetenciones();
		DatEmpTyp e = new DatEmpTyp();
		e.setTipIdRet(TipIdRetTyp.C);
		e.setIdRet(cedula);
		e.setApellidoTrab("PEREZ");
		e.setNombreTrab("ANA");
		e.setEstab(estab);
		r.setEmpleado(e);
		r.setSuelSal(new BigDecimal(sueldo));
		r.setBasImp(new BigDecimal("100.00"));
		r.setImpRentCaus(BigDecimal.ZERO);
		r.setValRet(BigDecimal.TEN);
		return r;
	}

	/** Un trabajador local sin discapacidad: sueldo 24000, aporte IESS 2268, retenido 964.30. */
	private static void llenarLocal(RdepFormularioPage01 p, String cedula) {
		llenar(p, cedula);
		elegir(p, "cmbResidencia", "RESIDENTE LOCAL");
		elegir(p, "cmbTipoDiscapacidad", "NO APLICA");
		elegir(p, "cmbSistemaSalarioNeto", "SIN SALARIO NETO");
		escribir(p, "txtAporteIessConEsteEmpleador", "2268.00");
		escribir(p, "txtSueldosYSalarios", "24000.00");
		escribir(p, "txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador", "964.30");
	}

	/** Pulsa la tecla en el campo; devuelve si el campo la acepta. */
	private static boolean tecla(RdepFormularioPage01 p, String campo, char caracter) {
		Event tecla = new Event();
		tecla.character = caracter;
		UtilPruebas.<Text>campo(p, campo).notifyListeners(SWT.KeyDown, tecla);
		return tecla.doit;
	}

	private static void llenar(RdepFormularioPage01 p, String cedula) {
		elegir(p, "cmbTipoIdentificacion", "CÉDULA");
		escribir(p, "txtNumeroIdentificacion", cedula);
		escribir(p, "txtApellidos", "ÑÚÑEZ");
		escribir(p, "txtNombres", "JOSÉ");
		escribir(p, "txtEstablecimiento", "001");
	}

	/** Los textos de los campos (Text o Combo), separados por |. */
	private static String texto(Object p, String... campos) {
		// Each field is read as a Combo or else cast to Text, so any other control type fails the
		// cast.
		return Arrays.stream(campos).map(c -> (Control) campo(p, c))
				.map(c -> c instanceof Combo ? ((Combo) c).getText() : ((Text) c).getText()).collect(Collectors.joining("|"));
	}

	private static List<Text> deducciones(Object p) {
		// Deduction texts in the page's list order; the first is deducVivienda.
		return UtilPruebas.<List<DeduccionGastosPersonales>>campo(p, "itemsDeduccionGastosPersonales").stream()
				.map(DeduccionGastosPersonales::getTxtValorDeduccion).toList();
	}

	private static String valores(List<Text> textos) {
		return textos.stream().map(Text::getText).toList().toString();
	}

	private static void seleccionar(Table tabla, int fila) {
		tabla.setSelection(fila);
		tabla.notifyListeners(SWT.Selection, new Event());
	}

	private static String editarEliminar(Object p) {
		return UtilPruebas.<Button>campo(p, "btnEditar").getEnabled() + "|" + UtilPruebas.<Button>campo(p, "btnEliminar").getEnabled();
	}

	/**
	 * Reads stored records through the service rather than the table, so results show what was
	 * actually saved.
	 */
	private List<RdepXmlRetenciones> registros(Object p) {
		return servicio.listAsDocument(UtilPruebas.<Integer>campo(p, "idFormulario"));
	}

	/**
	 * Presses Guardar without preset answers and returns the dialog texts shown.
	 */
	private static List<String> guardar(RdepFormularioPage01 p) {
		return conRespuestas(() -> pulsar(p, "btnGuardar"));
	}

	/** Pulsa Buscar (boton local, tras los filtros) con esos filtros. */
	private static List<String> buscar(RdepFormularioPage01 p, String identificacion, String establecimiento) {
		Text filtro = campo(p, "txtFiltroIdentificacion");
		filtro.setText(identificacion);
		UtilPruebas.<Text>campo(p, "txtFiltroEstablecimiento").setText(establecimiento);
		// Buscar is taken as the fifth child of the filter texts' parent, so changing that layout
		// order breaks this lookup.
		Button buscar = (Button) filtro.getParent().getChildren()[4];
		return conRespuestas(() -> buscar.notifyListeners(SWT.Selection, new Event()));
	}

	private static String fila(TableItem item) {
		// Columns 1 to 8, skipping hidden column 0.
		return IntStream.range(1, 9).mapToObj(item::getText).collect(Collectors.joining("|"));
	}

	/** Las identificaciones de la tabla y la cuenta mostrada. */
	private static String identificaciones(Object p) {
		// Column 2 holds the identification, and the label holds the count text shown to the user.
		return Arrays.stream(UtilPruebas.<Table>campo(p, "tablaRetenciones").getItems()).map(item -> item.getText(2)).toList()
				+ " " + UtilPruebas.<Label>campo(p, "lblNumeroRegistrosPresentados").getText();
	}
}
