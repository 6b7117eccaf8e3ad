/*
 * Stand-in for the host application's RDEP menu: each entry makes the call the host makes into
 * the plug-in, and no more.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;
import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.dto.ResultadoGeneracion107;
import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.v01.editors.EditorCreatod2006;
import ec.gov.sri.dimm.rdep.v01.editors.RdepFormularioEditor;
import ec.gov.sri.dimm.rdep.v01.editors.RdepFormularioInput;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.wizards.convertir.AsistenteConvertirRdep;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public final class MenuRdep {

	private MenuRdep() {
	}

	static void llenar(IMenuManager menu) {
		menu.add(accion("Nuevo formulario", MenuRdep::nuevoFormulario));
		menu.add(accion("Abrir formulario", () -> {
			RdepFormulario elegido = elegirFormulario("Abrir formulario");
			if (elegido != null) {
				abrirFormulario(elegido.getId());
			}
		}));
		menu.add(accion("Importar anexo XML", () -> {
			String ruta = elegirArchivo();
			if (ruta != null) {
				importarYAbrir(new File(ruta));
			}
		}));
		menu.add(accion("Convertir anexo", MenuRdep::convertirAnexo));
		menu.add(accion("Formularios 107 desde XML", () -> generar107(false)));
		menu.add(accion("Formularios 107A desde XML", () -> generar107(true)));
		menu.add(accion("Eliminar formulario", () -> {
			RdepFormulario elegido = elegirFormulario("Eliminar formulario");
			if (elegido != null) {
				servicio().delete(elegido.getId());
			}
		}));
	}

	private static Action accion(String texto, Runnable tarea) {
		return new Action(texto) {
			@Override
			public void run() {
				try {
					tarea.run();
				} catch (Exception e) {
					e.printStackTrace();
					MessageDialog.openError(shell(), texto, String.valueOf(e.getMessage()));
				}
			}
		};
	}

	static RdepServicioFormulario servicio() {
		return (RdepServicioFormulario) BeanFactory.getBean("servicioFormularioRdep");
	}

	private static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** Guarda el contribuyente y crea el formulario, como lo hace la aplicacion principal. */
	static void nuevoFormulario() {
		DialogoNuevoFormulario dialogo = new DialogoNuevoFormulario(shell());
		if (dialogo.open() != Window.OK) {
			return;
		}
		crearFormulario(dialogo.getRuc(), dialogo.getRazonSocial(), dialogo.getRucContador(), dialogo.getAnio());
	}

	public static void crearFormulario(String ruc, String razonSocial, String rucContador, int anio) {
		Contribuyente contribuyente = new Contribuyente();
		contribuyente.setRuc(ruc);
		contribuyente.setRazonSocial(razonSocial);
		contribuyente.setRucContador(rucContador);
		((ServicioContribuyente) BeanFactory.getBean("servicioContribuyente")).guardar(contribuyente);
		RdepXmlFormulario formulario = new RdepXmlFormulario();
		formulario.setAnio(anio);
		formulario.setNumRuc(ruc);
		new EditorCreatod2006().createEditor(formulario);
	}

	public static void abrirFormulario(int id) {
		RdepXmlFormulario formulario = servicio().find(id);
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(
					new RdepFormularioInput(id, formulario.getAnio(), formulario.getNumRuc(), formulario.getNombre()),
					RdepFormularioEditor.ID);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void importarYAbrir(File archivo) {
		int id;
		try {
			id = servicio().leerYGuardarFormulario(archivo);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		abrirFormulario(id);
	}

	private static RdepFormulario elegirFormulario(String titulo) {
		ElementListSelectionDialog dialogo = new ElementListSelectionDialog(shell(), new LabelProvider() {
			@Override
			public String getText(Object elemento) {
				return ((RdepFormulario) elemento).getNombre();
			}
		});
		List<RdepFormulario> formularios = servicio().list();
		dialogo.setTitle(titulo);
		dialogo.setMessage("Escoja un formulario");
		dialogo.setElements(formularios.toArray());
		if (dialogo.open() != Window.OK) {
			return null;
		}
		return (RdepFormulario) dialogo.getFirstResult();
	}

	private static String elegirArchivo() {
		FileDialog dialogo = new FileDialog(shell(), SWT.OPEN);
		dialogo.setFilterExtensions(new String[] { "*.xml", "*.*" });
		return dialogo.open();
	}

	static void convertirAnexo() {
		AsistenteConvertirRdep asistente = new AsistenteConvertirRdep();
		asistente.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		if (new WizardDialog(shell(), asistente).open() == Window.OK) {
			importarYAbrir(asistente.getAnexoConvertido());
		}
	}

	static void generar107(boolean es107A) {
		String ruta = elegirArchivo();
		if (ruta == null) {
			return;
		}
		ResultadoGeneracion107 resultado = generar107(new File(ruta), es107A);
		MessageDialog.openInformation(shell(), es107A ? "Formularios 107A" : "Formularios 107",
				"Se generaron " + resultado.getNoFormularios() + " formularios en la carpeta "
						+ resultado.getNombreCarpeta());
	}

	public static ResultadoGeneracion107 generar107(File archivo, boolean es107A) {
		try {
			if (es107A) {
				return servicio().leerYGenerarFormulario107A(archivo);
			}
			return servicio().leerYGenerar107Formulario(archivo, new Normativa(leerAnio(archivo)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** El anio del archivo: el primer elemento anio. */
	private static int leerAnio(File archivo) throws Exception {
		try (InputStream is = new FileInputStream(archivo)) {
			XMLStreamReader lector = XMLInputFactory.newInstance().createXMLStreamReader(is);
			while (lector.hasNext()) {
				if (lector.next() == XMLStreamConstants.START_ELEMENT && lector.getLocalName().equals("anio")) {
					return Integer.parseInt(lector.getElementText().trim());
				}
			}
		}
		throw new IllegalArgumentException("El archivo no tiene el elemento anio");
	}
}
