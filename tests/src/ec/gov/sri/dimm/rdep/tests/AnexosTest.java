package ec.gov.sri.dimm.rdep.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import ec.gov.sri.dimm.principal.aplicacion.MenuRdep;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;
import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;
import ec.gov.sri.dimm.rdep.dto.ResultadoGeneracion107;
import ec.gov.sri.dimm.rdep.v01.page.RdepFormularioPage01;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarXML;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Test;

/** Archivos del anexo por el menu RDEP: Importar anexo XML y Formularios 107 / 107A desde XML. */
public class AnexosTest {

	/** RUC propio de esta prueba, para que sus carpetas de formularios 107 no se mezclen con otras. */
	private static final String RUC = "0992345670001";

	@After
	public void cerrar() {
		UtilPruebas.cerrarEditores();
	}

	@Test
	public void importarAnexoHechoAManoYElQueGeneraElPrograma() throws Exception {
		// a mano: la muestra 2016 y 50 copias de su primer registro, 53 en total (mas de un lote de 50)
		MenuRdep.importarYAbrir(anexo("anexo2016.xml", "2016", 50));
		RdepFormularioPage01 pagina = UtilPruebas.paginaActiva();
		int id = UtilPruebas.<Integer>campo(pagina, "idFormulario");
		List<String> filas = filas(pagina);
		assertEquals(53, filas.size());
		assertEquals("C|1704567898|PEÑA LÓPEZ MARÍA JOSÉ|001|6000.00|4333.00|0.00|0.00", filas.get(0));
		assertEquals("C|1723456784|VILLACÍS MORA ANA LUCÍA|001|36000.00|20598.00|845.76|845.76", filas.get(2));
		assertEquals("C|0900000049|PEÑA LÓPEZ MARÍA JOSÉ|001|6000.00|4333.00|0.00|0.00", filas.get(52));

		// el anexo que escribe el programa (Guardar XML) de ese formulario se importa como otro igual
		String xml = ((RdepServicioGenerarXML) BeanFactory.getBean("servicioGenerarXMLRdep")).generateXml(id);
		File generado = File.createTempFile("generado", ".xml");
		Files.write(generado.toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));
		UtilPruebas.cerrarEditores();
		MenuRdep.importarYAbrir(generado);
		RdepFormularioPage01 otra = UtilPruebas.paginaActiva();
		assertNotEquals(id, UtilPruebas.<Integer>campo(otra, "idFormulario").intValue());
		assertEquals(2016, UtilPruebas.<Integer>campo(otra, "anio").intValue());
		assertEquals(RUC, UtilPruebas.campo(otra, "ruc"));
		assertEquals(filas, filas(otra));

		// un archivo sin la cabecera (numRuc) no se guarda: el menu recibe el error del anexo
		File sinCabecera = reemplazar(anexo("anexo2016.xml", "2016", 0), "<numRuc>" + RUC + "</numRuc>", "");
		IllegalStateException error = assertThrows(IllegalStateException.class, () -> MenuRdep.importarYAbrir(sinCabecera));
		assertTrue(String.valueOf(error.getCause()), error.getCause() instanceof XMLStreamException);
	}

	@Test
	public void formularios107Y107ADesdeXml() throws Exception {
		Contribuyente contribuyente = new Contribuyente();
		contribuyente.setRuc(RUC);
		contribuyente.setRazonSocial("Anexos Cía. Ltda.");
		contribuyente.setRucContador("1790000000001");
		((ServicioContribuyente) BeanFactory.getBean("servicioContribuyente")).guardar(contribuyente);
		File home = new File(System.getProperty("user.home"));
		for (String formulario : new String[] { "Formulario107", "Formulario107A" }) {
			File[] previas = new File(home, formulario).listFiles((d, nombre) -> nombre.startsWith(RUC));
			for (File carpeta : previas == null ? new File[0] : previas) {
				for (File pdf : carpeta.listFiles()) {
					pdf.delete();
				}
				carpeta.delete();
			}
		}

		File anexo2016 = anexo("anexo2016.xml", "2016", 0);
		String texto = generar(anexo2016, false, 3, "Formulario107/" + RUC);
		assertTrue(texto, texto.contains("FORMULARIO 107") && texto.contains("Anexos Cía. Ltda.")
				&& texto.contains("personales - educación") && !texto.contains("arte y cultura"));
		generar(anexo2016, false, 3, "Formulario107/" + RUC + "(1)");

		// el diseño del 107 sigue el año del archivo: 2017 (arte y cultura aparte), desde 2018 (juntos)
		texto = generar(anexo("anexo2017.xml", "2017", 0), false, 3, "Formulario107/" + RUC + "(2)");
		assertTrue(texto, texto.contains("personales - arte y cultura"));
		texto = generar(anexo("anexo2017.xml", "2019", 0), false, 3, "Formulario107/" + RUC + "(3)");
		assertTrue(texto, texto.contains("educación, arte y cultura"));

		texto = generar(anexo("anexo2016.xml", "2016", 50), true, 53, "Formulario107A/" + RUC);
		assertTrue(texto, texto.contains("FORMULARIO 107A") && texto.contains("Anexos Cía. Ltda."));

		// un RUC que no está registrado en este equipo: los formularios salen sin razón social
		assertEquals(3, MenuRdep.generar107(reemplazar(anexo2016, RUC, "0999999999001"), false).getNoFormularios());
	}

	/**
	 * Genera los formularios como el menu RDEP y revisa la cuenta, la carpeta y un PDF por registro;
	 * devuelve el texto del PDF del primer registro.
	 */
	private static String generar(File anexo, boolean es107A, int cuenta, String carpeta) throws IOException {
		ResultadoGeneracion107 resultado = MenuRdep.generar107(anexo, es107A);
		assertEquals(cuenta, resultado.getNoFormularios());
		File destino = new File(System.getProperty("user.home"), carpeta);
		assertEquals(destino.getPath(), new File(resultado.getNombreCarpeta()).getPath());
		assertEquals(cuenta, destino.list().length);
		PdfReader lector = new PdfReader(new File(destino, "1704567898.pdf").getPath());
		String texto = new PdfTextExtractor(lector).getTextFromPage(1).replace('\n', ' ');
		lector.close();
		assertTrue(texto, texto.contains(RUC) && texto.contains("1704567898"));
		return texto;
	}

	private static List<String> filas(RdepFormularioPage01 pagina) {
		List<String> filas = new ArrayList<>();
		for (TableItem fila : UtilPruebas.<Table>campo(pagina, "tablaRetenciones").getItems()) {
			filas.add(String.join("|", Arrays.asList(fila.getText(1), fila.getText(2), fila.getText(3), fila.getText(4),
					fila.getText(5), fila.getText(6), fila.getText(7), fila.getText(8))));
		}
		return filas;
	}

	private static File reemplazar(File archivo, String texto, String por) throws IOException {
		String contenido = new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.ISO_8859_1);
		Files.write(archivo.toPath(), contenido.replace(texto, por).getBytes(StandardCharsets.ISO_8859_1));
		return archivo;
	}

	/** La muestra con el RUC de la prueba, el año dado y copias de su primer registro con otra identificación. */
	private File anexo(String muestra, String anio, int copias) throws IOException {
		String texto;
		try (InputStream is = getClass().getResourceAsStream("anexos/" + muestra)) {
			texto = new String(is.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		String registro = texto.substring(texto.indexOf("<datRetRelDep>"), texto.indexOf("</datRetRelDep>") + 15);
		StringBuilder mas = new StringBuilder();
		for (int i = 0; i < copias; i++) {
			mas.append(registro.replace("1704567898", String.format("09%08d", i)));
		}
		texto = texto.replace("</retRelDep>", mas + "</retRelDep>").replace("1792345677001", RUC)
				.replaceFirst("<anio>\\d+</anio>", "<anio>" + anio + "</anio>");
		File archivo = File.createTempFile("anexo", ".xml");
		Files.write(archivo.toPath(), texto.getBytes(StandardCharsets.ISO_8859_1));
		return archivo;
	}
}
