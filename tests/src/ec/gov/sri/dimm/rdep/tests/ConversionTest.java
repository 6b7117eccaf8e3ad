/*
 * Tests the anexo conversion wizard from start to finish. Each wizard test opens
 * AsistenteConvertirRdep in a non-blocking WizardDialog. It drives the pages by setting their
 * child widgets and firing SWT events, and it presses dialog buttons through reflection on
 * Dialog's protected methods. The first test finishes a conversion and imports the result with
 * MenuRdep.importarYAbrir. The second checks when Finish becomes enabled and that rejected files
 * keep the dialog on the file page. The third runs the STX template directly on three sample
 * years. Samples are copied by muestra to temp files, so a test can overwrite them.
 */
package ec.gov.sri.dimm.rdep.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.dimm.principal.aplicacion.MenuRdep;
import ec.gov.sri.dimm.rdep.transformacion.OperacionTransformarXml;
import ec.gov.sri.dimm.rdep.validacion.ValidadorRDEP;
import ec.gov.sri.dimm.rdep.wizards.convertir.AsistenteConvertirRdep;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/** Convertir anexo: el asistente en su WizardDialog, como lo abre el menu RDEP, y la plantilla STX. */
public class ConversionTest {

	/**
	 * Set by abrir and read by every other helper, so abrir must run first in any test that uses
	 * them.
	 */
	private AsistenteConvertirRdep asistente;
	private WizardDialog dialogo;

	@After
	public void cerrar() {
		// The template test never calls abrir, so dialogo can be null here.
		if (dialogo != null) {
			dialogo.close();
		}
		UtilPruebas.cerrarEditores();
	}

	@Test
	public void convertirAnexo2016EImportarlo() throws Exception {
		abrir();
		elegirTipo("2016");
		archivo(muestra("anexo2016.xml").getPath());
		// An empty list means Finish raised no message dialog; the wizard then closed with OK,
		// which is why the shell is gone.
		assertEquals(Collections.emptyList(), UtilPruebas.conRespuestas(() -> pulsar(IDialogConstants.FINISH_ID)));
		assertEquals(Window.OK, dialogo.getReturnCode());
		assertNull(dialogo.getShell());
		// lo que hace el menu cuando el asistente termina
		MenuRdep.importarYAbrir(asistente.getAnexoConvertido());
		List<String> filas = new ArrayList<>();
		// Columns 2, 3 and 8 are identification, names and retained value, going by the column
		// headers that FormularioTest asserts.
		for (TableItem fila : UtilPruebas.<Table>campo(UtilPruebas.paginaActiva(), "tablaRetenciones").getItems()) {
			filas.add(fila.getText(2) + " " + fila.getText(3) + " " + fila.getText(8));
		}
		assertEquals(Arrays.asList("1704567898 PEÑA LÓPEZ MARÍA JOSÉ 0.00", "1712345675 ANDRADE RUIZ CARLOS 87.00",
				"1723456784 VILLACÍS MORA ANA LUCÍA 845.76"), filas);
	}

	@Test
	public void finishSoloConTipoYArchivoRechaza2012YElEsquema() throws Exception {
		abrir();
		// Finish must stay off both in the wizard and on the button until a type and a file are
		// chosen.
		assertFalse(asistente.canFinish() || boton(IDialogConstants.FINISH_ID).isEnabled());
		elegirTipo("2015");
		assertFalse(asistente.canFinish() || boton(IDialogConstants.FINISH_ID).isEnabled());
		archivo(muestra("anexo2012.xml").getPath());
		// A 2012 file still enables Finish; the year is checked only when Finish is pressed.
		assertTrue(asistente.canFinish() && boton(IDialogConstants.FINISH_ID).isEnabled());

		assertEquals(Arrays.asList("No se puede convertir anexos anteriores al año 2013"),
				UtilPruebas.conRespuestas(() -> pulsar(IDialogConstants.FINISH_ID)));
		// Page index 1 is the file page; each rejected Finish must leave the dialog there.
		assertSame(asistente.getPages()[1], dialogo.getCurrentPage());

		File malo = muestra("anexo2016.xml");
		// ISO-8859-1 maps each byte to one char, so writing the text back keeps every byte except
		// the replaced ones.
		String texto = new String(Files.readAllBytes(malo.toPath()), StandardCharsets.ISO_8859_1);
		// Dropping the anio element gives the generic specification message instead of a year
		// message.
		Files.write(malo.toPath(), texto.replace("<anio>2016</anio>", "").getBytes(StandardCharsets.ISO_8859_1));
		archivo(malo.getPath());
		assertEquals(Arrays.asList("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo "),
				UtilPruebas.conRespuestas(() -> pulsar(IDialogConstants.FINISH_ID)));
		assertSame(asistente.getPages()[1], dialogo.getCurrentPage());

		// The edit starts again from the unmodified text, so the year is back and only the salary
		// is non-numeric; the expected message names the line and contains the bad value.
		Files.write(malo.toPath(), texto.replace("<suelSal>6000.00</suelSal>", "<suelSal>seis mil</suelSal>")
				.getBytes(StandardCharsets.ISO_8859_1));
		archivo(malo.getPath());
		List<String> mensajes = UtilPruebas.conRespuestas(() -> pulsar(IDialogConstants.FINISH_ID));
		assertEquals(1, mensajes.size());
		assertTrue(mensajes.get(0), mensajes.get(0).startsWith("Anexo RDEP\nERROR: Línea 21: ")
				&& mensajes.get(0).contains("seis mil"));
		assertSame(asistente.getPages()[1], dialogo.getCurrentPage());
		// No converted anexo is left after failed attempts, so the menu would have nothing to
		// import.
		assertNull(asistente.getAnexoConvertido());
	}

	@Test
	public void plantillaConvierteLosFormatos2015A2017() throws Exception {
		// Each case lists the sample file, the expected deducEduca values and the expected
		// deducArtycult values, one per employee; only the 2017 sample has separate arts and
		// culture amounts.
		String[][] casos = { { "anexo2015.xml", "[200.00, 1000.00, 2000.00]", "[]" },
				{ "anexo2016.xml", "[200.00, 1000.00, 2000.00]", "[]" },
				{ "anexo2017.xml", "[150.00, 1000.00, 1500.00]", "[50.00, 300.00, 500.00]" } };
		for (String[] caso : casos) {
			File origen = muestra(caso[0]);
			File destino = File.createTempFile("convertido", ".xml");
			// The transformation runs synchronously with a no-op monitor, and the output must then
			// pass the schema check with zero messages.
			new OperacionTransformarXml(origen, "/stx/plantilla2018.stx", destino).run(new NullProgressMonitor());
			assertEquals(caso[0], 0, new ValidadorRDEP(destino).validarEsquema(null).getMensajes().size());
			String antes = new String(Files.readAllBytes(origen.toPath()), StandardCharsets.ISO_8859_1);
			String despues = new String(Files.readAllBytes(destino.toPath()), StandardCharsets.ISO_8859_1);
			// el anexo conserva su año: educación y arte y cultura quedan en sus propios elementos
			assertEquals(caso[0], caso[1], valores(despues, "deducEduca").toString());
			assertEquals(caso[0], caso[2], valores(despues, "deducArtycult").toString());
			// The combined deducEducartcult element must not appear for these years.
			assertTrue(caso[0], valores(despues, "deducEducartcult").isEmpty());
			assertEquals("[NO, NO, NO]", valores(despues, "benGalpg").toString());
			assertEquals("[NO, NO, NO]", valores(despues, "enfcatastro").toString());
			// These elements are compared as ordered value lists, so any change, reordering or
			// dropped element in the output fails.
			for (String igual : new String[] { "anio", "apellidoTrab", "suelSal", "valRet", "contribucionAPagar" }) {
				assertEquals(igual, valores(antes, igual), valores(despues, igual));
			}
		}
	}

	/**
	 * Collects the text of each element with that name in document order, e.g.
	 * "<valRet>10</valRet><valRet>20</valRet>" gives [10, 20]; elements with attributes or nested
	 * tags are not matched.
	 */
	private static List<String> valores(String xml, String elemento) {
		List<String> valores = new ArrayList<>();
		Matcher m = Pattern.compile("<" + elemento + ">([^<]*)</" + elemento + ">").matcher(xml);
		while (m.find()) {
			valores.add(m.group(1));
		}
		return valores;
	}

	/** Abre el asistente en su dialogo como el menu RDEP (Convertir anexo), sin esperar a que cierre. */
	private void abrir() {
		asistente = new AsistenteConvertirRdep();
		asistente.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		// setBlockOnOpen(false) makes open return at once, so the test keeps control and drives
		// the open dialog.
		dialogo = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), asistente);
		dialogo.setBlockOnOpen(false);
		dialogo.open();
	}

	/** Marca el radio del tipo de archivo en la primera pagina y pasa a la siguiente. */
	private void elegirTipo(String anio) {
		// Every child of the first page is cast to Button; the radio whose text contains the year
		// gets the selection plus an explicit Selection event, since setSelection alone sends
		// none.
		for (Control control : ((Composite) asistente.getPages()[0].getControl()).getChildren()) {
			if (((Button) control).getText().contains(anio)) {
				((Button) control).setSelection(true);
				control.notifyListeners(SWT.Selection, new Event());
			}
		}
		pulsar(IDialogConstants.NEXT_ID);
	}

	/**
	 * Examinar abre un FileDialog nativo, que la prueba no puede contestar: se escribe la ruta en el
	 * texto de solo lectura de la pagina, como lo hace Examinar con la ruta escogida.
	 */
	private void archivo(String ruta) {
		// Each Text child of the file page receives the path.
		for (Control control : ((Composite) asistente.getPages()[1].getControl()).getChildren()) {
			if (control instanceof Text) {
				((Text) control).setText(ruta);
			}
		}
	}

	private void pulsar(int boton) {
		llamar("buttonPressed", boton);
	}

	private Button boton(int boton) {
		return (Button) llamar("getButton", boton);
	}

	/**
	 * buttonPressed and getButton are protected on Dialog, so they are looked up there and made
	 * accessible; an exception from the invoked method arrives wrapped, and its cause is rethrown
	 * inside IllegalStateException.
	 */
	private Object llamar(String metodo, int boton) {
		try {
			Method m = Dialog.class.getDeclaredMethod(metodo, int.class);
			m.setAccessible(true);
			return m.invoke(dialogo, boton);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	private File muestra(String nombre) throws IOException {
		// A new temp copy on each call, so overwriting it never touches the resource, which is
		// resolved relative to this class's package.
		File archivo = File.createTempFile("anexo", ".xml");
		try (InputStream is = getClass().getResourceAsStream("anexos/" + nombre)) {
			Files.write(archivo.toPath(), is.readAllBytes());
		}
		return archivo;
	}
}
