/*
 * Tests startup, the RDEP menu and the stored-form service inside the running workbench. Forms are
 * created through UtilPruebas.nuevoFormulario, and the opened RdepFormularioPage01 is inspected by
 * reading its fields by name with UtilPruebas.campo. Storage is checked through the
 * servicioFormularioRdep bean from BeanFactory: store, load, find, findFormulario, storeUpdate,
 * list and delete. Editors are closed after each test so the next one opens its own pages.
 */
package ec.gov.sri.dimm.rdep.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.dimm.principal.aplicacion.MenuRdep;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.page.RdepFormularioPage01;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.After;
import org.junit.Test;

/** Arranque, Nuevo / Abrir / Eliminar formulario y el servicio de formularios guardados. */
public class FormularioTest {

	/**
	 * Fetched once per test instance from BeanFactory; JUnit creates a new instance for each test
	 * method.
	 */
	private final RdepServicioFormulario servicio = (RdepServicioFormulario) BeanFactory.getBean("servicioFormularioRdep");

	@After
	public void cerrar() {
		UtilPruebas.cerrarEditores();
	}

	@Test
	public void arrancaConElMenuRdep() {
		Menu barra = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
		MenuItem rdep = null;
		for (MenuItem item : barra.getItems()) {
			// Mnemonic ampersands are removed before comparing the menu title.
			if (item.getText().replace("&", "").equals("RDEP")) {
				rdep = item;
			}
		}
		assertNotNull(rdep);
		// Firing SWT.Show gives the menu the event it gets when opened, before its items are read.
		rdep.getMenu().notifyListeners(org.eclipse.swt.SWT.Show, new org.eclipse.swt.widgets.Event());
		List<String> entradas = new ArrayList<>();
		for (MenuItem item : rdep.getMenu().getItems()) {
			entradas.add(item.getText());
		}
		assertEquals("[Nuevo formulario, Abrir formulario, Importar anexo XML, Convertir anexo, "
				+ "Formularios 107 desde XML, Formularios 107A desde XML, Eliminar formulario]", entradas.toString());
	}

	@Test
	public void nuevoFormularioSeGuardaYAbreSuPagina() {
		RdepFormularioPage01 pagina = UtilPruebas.nuevoFormulario("1790011674001", "Compañía Ñandú S.A.", 2016);
		int id = UtilPruebas.<Integer>campo(pagina, "idFormulario");
		// The stored name is year, RUC, two spaces and company name, and the editor title shows
		// the same text.
		assertEquals("2016 1790011674001  Compañía Ñandú S.A.", servicio.findFormulario(id).getNombre());
		assertEquals("2016 1790011674001  Compañía Ñandú S.A.", pagina.getManagedForm().getForm().getText());
		Table tabla = UtilPruebas.campo(pagina, "tablaRetenciones");
		List<String> columnas = new ArrayList<>();
		for (TableColumn columna : tabla.getColumns()) {
			columnas.add(columna.getText());
		}
		assertEquals("[, Tipo, Identificación, Apellidos y Nombres, Establecimiento, Sueldos y Salarios, "
				+ "Base Imponible, IR Causado, Valor Retenido]", columnas.toString());
		assertEquals(0, tabla.getItemCount());
		// The retention section stays hidden until Nuevo is pressed.
		assertFalse(UtilPruebas.<Section>campo(pagina, "retencionSection").isVisible());
		assertEquals("[TRABAJADOR, CONTRIBUCIÓN]", pestanias(pagina));

		RdepFormularioPage01 pagina2015 = UtilPruebas.nuevoFormulario("1790011674001", "Compañía Ñandú S.A.", 2015);
		// A 2015 form gets no CONTRIBUCIÓN tab, while the 2016 form above has one.
		assertFalse(pestanias(pagina2015).contains("CONTRIBUCIÓN"));
	}

	private static String pestanias(RdepFormularioPage01 pagina) {
		// The tab folder is reached as the parent of compositeCompensaciones.
		TabFolder carpeta = (TabFolder) UtilPruebas.<Composite>campo(pagina, "compositeCompensaciones").getParent();
		List<String> textos = new ArrayList<>();
		for (TabItem item : carpeta.getItems()) {
			textos.add(item.getText());
		}
		return textos.toString();
	}

	@Test
	public void abrirYEliminarFormulario() {
		RdepFormularioPage01 creada = UtilPruebas.nuevoFormulario("0990004196001", "Eliminable", 2019);
		int id = UtilPruebas.<Integer>campo(creada, "idFormulario");
		// Closing editors first makes abrirFormulario build a new page from the stored form.
		UtilPruebas.cerrarEditores();
		MenuRdep.abrirFormulario(id);
		RdepFormularioPage01 abierta = UtilPruebas.paginaActiva();
		assertEquals(id, UtilPruebas.<Integer>campo(abierta, "idFormulario").intValue());
		assertEquals(2019, UtilPruebas.<Integer>campo(abierta, "anio").intValue());
		assertEquals("0990004196001", UtilPruebas.campo(abierta, "ruc"));
		UtilPruebas.cerrarEditores();
		servicio.delete(id);
		assertNull(servicio.findFormulario(id));
		// The deleted id must also be absent from list.
		for (RdepFormulario f : servicio.list()) {
			assertFalse(f.getId() == id);
		}
	}

	@Test
	public void servicioDeFormulariosGuardados() {
		RdepXmlFormulario nuevo = new RdepXmlFormulario();
		nuevo.setAnio(2017);
		nuevo.setNumRuc("1791234567001");
		nuevo.setNombre("Señor Ñúñez");
		RdepFormulario guardado = servicio.store(nuevo);
		int id = guardado.getId();
		// load returns the stored XML text.
		assertTrue(servicio.load(id).contains("<numRuc>1791234567001</numRuc>"));
		RdepXmlFormulario leido = servicio.find(id);
		assertEquals(2017, leido.getAnio());
		assertEquals("1791234567001", leido.getNumRuc());
		// The name read back is year and RUC, not the value given to setNombre; that value shows
		// up only inside the stored XML.
		assertEquals("2017 1791234567001", leido.getNombre());
		assertTrue(servicio.load(id).contains("Señor Ñúñez"));

		leido.setAnio(2018);
		// storeUpdate keeps the id and renames the form after the new year.
		assertEquals(id, servicio.storeUpdate(leido, id));
		assertEquals(2018, servicio.find(id).getAnio());
		assertEquals("2018 1791234567001", servicio.findFormulario(id).getNombre());
		assertTrue(nombres().contains("2018 1791234567001"));

		servicio.delete(id);
		assertNull(servicio.findFormulario(id));
		assertFalse(nombres().contains("2018 1791234567001"));
	}

	private List<String> nombres() {
		List<String> nombres = new ArrayList<>();
		for (RdepFormulario f : servicio.list()) {
			nombres.add(f.getNombre());
		}
		return nombres;
	}
}
