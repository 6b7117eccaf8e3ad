package ec.gov.sri.dimm.rdep.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import ec.gov.sri.dimm.principal.aplicacion.MenuRdep;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.v01.page.RdepFormularioPage01;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarXML;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/** Salidas del editor: Guardar XML con el talón resumen, Imprimir grilla, Formularios 107 y 107A. */
public class SalidasTest {

	private static final String RUC = "1792345677001";
	/** Identificaciones de los tres registros de las muestras, en orden. */
	private static final String[] IDS = { "1704567898", "1712345675", "1723456784" };

	@After
	public void cerrar() {
		UtilPruebas.cerrarEditores();
	}

	@Test
	public void guardarXmlValidaYGeneraElTalon() throws Exception {
		RdepFormularioPage01 pagina = importar("anexo2016.xml");
		int id = UtilPruebas.<Integer>campo(pagina, "idFormulario");
		// Guardar XML (generarXml) pide el archivo con un FileDialog nativo que la prueba no puede
		// contestar: se prueba lo que sigue al dialogo, el XML que escribe (generateXml del formulario)
		// y el talon resumen que genera con ese XML (generarTalon).
		String xml = ((RdepServicioGenerarXML) BeanFactory.getBean("servicioGenerarXMLRdep")).generateXml(id);
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(getClass().getResource("/xsd/rdep.xsd"))
				.newValidator().validate(new StreamSource(new StringReader(xml)));
		assertTrue(xml, xml.contains("<numRuc>" + RUC + "</numRuc>") && xml.contains("<anio>2016</anio>"));
		assertEquals(3, xml.split("<datRetRelDep>").length - 1);
		for (String idRet : IDS) {
			assertTrue(idRet, xml.contains("<idRet>" + idRet + "</idRet>"));
		}
		assertTrue(xml.contains("<suelSal>36000.00</suelSal>") && xml.contains("<valRet>845.76</valRet>")
				&& xml.contains("<contribucionAPagar>299.70</contribucionAPagar>"));

		Method generarTalon = RdepFormularioPage01.class.getDeclaredMethod("generarTalon", String.class);
		generarTalon.setAccessible(true);
		List<String> mensajes = UtilPruebas.conRespuestas(() -> {
			try {
				generarTalon.invoke(pagina, xml);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals(1, mensajes.size());
		assertTrue(mensajes.get(0), mensajes.get(0).startsWith("El talón resumen se guardó en:"));
		// RUC, anio, numero de registros y totales: sueldos 62 000, base imponible 37 841, retenido 932.76
		assertPdf(mensajes.get(0), RUC, "2016", "registros3", "62,000.00", "37,841.00", "932.76");
	}

	@Test
	public void imprimirGrillaDeLasFilasFiltradas() throws Exception {
		RdepFormularioPage01 pagina = importar("anexo2017.xml");
		UtilPruebas.<Text>campo(pagina, "txtFiltroIdentificacion").setText(IDS[1]);
		Button buscar = buscar(UtilPruebas.<Text>campo(pagina, "txtFiltroIdentificacion").getParent().getChildren(), "Buscar");
		buscar.notifyListeners(SWT.Selection, new Event());
		assertEquals(1, UtilPruebas.<Table>campo(pagina, "tablaRetenciones").getItemCount());

		List<String> mensajes = UtilPruebas.conRespuestas(() -> UtilPruebas.pulsar(pagina, "btnImprimir"));
		assertEquals(1, mensajes.size());
		String texto = assertPdf(mensajes.get(0), IDS[1], "ANDRADE RUIZ CARLOS", "20,000.00", "12,610.00", "66.00");
		assertFalse(texto.contains(IDS[0]) || texto.contains(IDS[2]));
	}

	@Test
	public void formulario107SinSeleccionUnoVariosYAntesDe2012() throws Exception {
		RdepFormularioPage01 pagina = importar("anexo2017.xml");
		assertFalse(UtilPruebas.<Button>campo(pagina, "btnFormulario107A_1").getVisible());
		List<String> pdfs = generar(pagina, "btnFormulario107", "formulario 107", "Formulario107");
		assertPdf(pdfs.get(0), "FORMULARIO 107", RUC, "2017", IDS[1], "20000.00", "12610.00", "66.00",
				"Deducción gastos personales - arte y cultura", "300.00");

		RdepFormularioPage01 pagina2011 = UtilPruebas.nuevoFormulario("1790011674001", "Empresa 2011", 2011);
		assertEquals(Arrays.asList("La generación de los formularios 107 aplica desde el periodo 2012"),
				UtilPruebas.conRespuestas(() -> UtilPruebas.pulsar(pagina2011, "btnFormulario107")));
	}

	@Test
	public void formulario107ConLasDeduccionesDeSuPeriodo() throws Exception {
		String texto = assertPdf(uno(importar("anexo2015.xml"), "btnFormulario107"), "2015", IDS[1], "1000.00", "14.95",
				"Deducción gastos personales - educación");
		assertFalse(texto.contains("arte y cultura"));
		// desde 2018 educacion, arte y cultura es un solo gasto: la muestra 2017 con ese gasto, como 2019
		String anexo2019 = leer("anexo2017.xml").replace("<anio>2017</anio>", "<anio>2019</anio>")
				.replaceAll("<deducEduca>[^<]*</deducEduca>", "").replace("deducArtycult>", "deducEducartcult>");
		assertPdf(uno(importarTexto(anexo2019), "btnFormulario107"), "2019", IDS[1], "300.00",
				"Deducción gastos personales - educación, arte y cultura");
	}

	@Test
	public void formulario107ASinSeleccionUnoYVarios() throws Exception {
		RdepFormularioPage01 pagina = importar("anexo2016.xml");
		assertTrue(UtilPruebas.<Button>campo(pagina, "btnFormulario107A_1").getVisible());
		List<String> pdfs = generar(pagina, "btnFormulario107A_1", "formulario 107A", "Formulario107A");
		assertPdf(pdfs.get(0), "FORMULARIO 107A", RUC, "2016", IDS[1], "20000.00", "12910.00", "87.00");
		// la contribucion solidaria solo en el registro que la tiene
		assertPdf(pdfs.get(3), IDS[2], "36000.00", "845.76", "Contribución a pagar", "299.70");
		assertFalse(assertPdf(pdfs.get(1), IDS[0], "6000.00").contains("Contribución"));
	}

	/**
	 * Pulsa el boton sin seleccion (el aviso), con la fila del segundo registro (su PDF) y con todas
	 * (un PDF por registro en una carpeta nueva). Devuelve el PDF de la fila y los tres del lote.
	 */
	private static List<String> generar(RdepFormularioPage01 pagina, String boton, String formulario, String carpeta) {
		Table tabla = UtilPruebas.campo(pagina, "tablaRetenciones");
		assertEquals(Arrays.asList("Seleccione por lo menos una retención para generar el " + formulario + " del empleado"),
				UtilPruebas.conRespuestas(() -> UtilPruebas.pulsar(pagina, boton)));

		File uno = new File(uno(pagina, boton));
		assertEquals(new File(System.getProperty("user.home"), carpeta), uno.getParentFile().getParentFile());
		assertTrue(uno.getParentFile().getName().startsWith(RUC));

		tabla.selectAll();
		List<String> mensajes = UtilPruebas.conRespuestas(() -> UtilPruebas.pulsar(pagina, boton));
		assertEquals(1, mensajes.size());
		assertTrue(mensajes.get(0), mensajes.get(0).startsWith("Se generaron 3 formularios en la carpeta:"));
		File lote = new File(ruta(mensajes.get(0)));
		assertNotEquals(uno.getParentFile(), lote);
		String[] nombres = lote.list();
		Arrays.sort(nombres);
		assertEquals(Arrays.asList(IDS[0] + ".pdf", IDS[1] + ".pdf", IDS[2] + ".pdf"), Arrays.asList(nombres));
		return Arrays.asList(uno.getPath(), new File(lote, nombres[0]).getPath(), new File(lote, nombres[1]).getPath(),
				new File(lote, nombres[2]).getPath());
	}

	/** Pulsa el boton con la fila del segundo registro seleccionada; devuelve la ruta de su PDF. */
	private static String uno(RdepFormularioPage01 pagina, String boton) {
		Table tabla = UtilPruebas.campo(pagina, "tablaRetenciones");
		tabla.deselectAll();
		for (int i = 0; i < tabla.getItemCount(); i++) {
			if (tabla.getItem(i).getText(2).equals(IDS[1])) {
				tabla.select(i);
			}
		}
		List<String> mensajes = UtilPruebas.conRespuestas(() -> UtilPruebas.pulsar(pagina, boton));
		assertEquals(1, mensajes.size());
		assertTrue(mensajes.get(0), mensajes.get(0).startsWith("El formulario se guardó en:"));
		return ruta(mensajes.get(0));
	}

	/** Importa la muestra como el menu RDEP (Importar anexo XML) y devuelve la pagina abierta. */
	private RdepFormularioPage01 importar(String muestra) throws IOException {
		return importarTexto(leer(muestra));
	}

	private String leer(String muestra) throws IOException {
		try (InputStream is = getClass().getResourceAsStream("anexos/" + muestra)) {
			return new String(is.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	private static RdepFormularioPage01 importarTexto(String anexo) throws IOException {
		File archivo = File.createTempFile("anexo", ".xml");
		Files.write(archivo.toPath(), anexo.getBytes(StandardCharsets.ISO_8859_1));
		MenuRdep.importarYAbrir(archivo);
		return UtilPruebas.paginaActiva();
	}

	private static Button buscar(Control[] controles, String texto) {
		for (Control control : controles) {
			if (control instanceof Button && ((Button) control).getText().equals(texto)) {
				return (Button) control;
			}
		}
		throw new AssertionError("No hay boton " + texto);
	}

	/** La ruta al final del mensaje de la accion. */
	private static String ruta(String mensaje) {
		return mensaje.substring(mensaje.lastIndexOf('\n') + 1);
	}

	/** El PDF (ruta o mensaje que termina en la ruta) existe y su texto tiene cada valor; devuelve el texto. */
	private static String assertPdf(String ruta, String... valores) throws IOException {
		File pdf = new File(ruta(ruta));
		assertTrue(pdf.getPath(), pdf.isFile());
		PdfReader lector = new PdfReader(pdf.getPath());
		StringBuilder texto = new StringBuilder();
		for (int i = 1; i <= lector.getNumberOfPages(); i++) {
			texto.append(new PdfTextExtractor(lector).getTextFromPage(i)).append('\n');
		}
		lector.close();
		for (String valor : valores) {
			assertTrue(valor + " en " + texto, texto.toString().contains(valor));
		}
		return texto.toString();
	}
}
