package ec.gov.sri.dimm.rdep.tests;

import ec.gov.sri.dimm.principal.aplicacion.MenuRdep;
import ec.gov.sri.dimm.rdep.v01.editors.RdepFormularioEditor;
import ec.gov.sri.dimm.rdep.v01.page.RdepFormularioPage01;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * Ayudas de las pruebas: abrir un formulario como lo hace el menu, leer y llamar miembros privados
 * de la pagina, y responder los dialogos que la pagina abre.
 */
public final class UtilPruebas {

	private UtilPruebas() {
	}

	/** Crea el formulario por el menu RDEP (Nuevo formulario) y devuelve la pagina abierta. */
	public static RdepFormularioPage01 nuevoFormulario(String ruc, String razonSocial, int anio) {
		MenuRdep.crearFormulario(ruc, razonSocial, "1790000000001", anio);
		return paginaActiva();
	}

	public static RdepFormularioPage01 paginaActiva() {
		RdepFormularioEditor editor = (RdepFormularioEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActiveEditor();
		return (RdepFormularioPage01) editor.findPage("id");
	}

	public static void cerrarEditores() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	@SuppressWarnings("unchecked")
	public static <T> T campo(Object objeto, String nombre) {
		try {
			Field campo = objeto.getClass().getDeclaredField(nombre);
			campo.setAccessible(true);
			return (T) campo.get(objeto);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Pulsa el boton del campo nombre de la pagina, como un clic del usuario. */
	public static void pulsar(Object pagina, String boton) {
		UtilPruebas.<Button>campo(pagina, boton).notifyListeners(SWT.Selection, new Event());
	}

	/** Escribe en el campo y lo deja, como el usuario: corre el recalculo de FocusOut. */
	public static void escribir(Object pagina, String campo, String valor) {
		escribir(UtilPruebas.<Text>campo(pagina, campo), valor);
	}

	public static void escribir(Text texto, String valor) {
		texto.setText(valor);
		texto.notifyListeners(SWT.FocusOut, new Event());
	}

	/** Escoge el item del combo, como el usuario. */
	public static void elegir(Object pagina, String campo, String item) {
		Combo combo = campo(pagina, campo);
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	public static Object invocar(Object objeto, String metodo) {
		try {
			Method m = objeto.getClass().getDeclaredMethod(metodo);
			m.setAccessible(true);
			return m.invoke(objeto);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	/**
	 * Corre la tarea respondiendo cada dialogo que se abra con la siguiente respuesta (SWT.OK,
	 * SWT.YES o SWT.NO; despues de la ultima, SWT.OK). Devuelve los textos de los dialogos.
	 */
	public static List<String> conRespuestas(Runnable tarea, int... respuestas) {
		final Display display = Display.getCurrent();
		final List<String> textos = new ArrayList<>();
		final boolean[] activo = { true };
		Runnable revisar = new Runnable() {
			@Override
			public void run() {
				if (!activo[0]) {
					return;
				}
				int respuesta = textos.size() < respuestas.length ? respuestas[textos.size()] : SWT.OK;
				if (!responderNativo(display, respuesta, textos)) {
					responderJFace(display, respuesta, textos);
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, revisar);
		try {
			tarea.run();
		} finally {
			activo[0] = false;
		}
		return textos;
	}

	/** Un MessageBox de SWT es un dialogo GTK: se le envia la senal response con el boton. */
	private static boolean responderNativo(Display display, int respuesta, List<String> textos) {
		try {
			Field modal = Display.class.getDeclaredField("modalDialog");
			modal.setAccessible(true);
			Object dialogo = modal.get(display);
			if (!(dialogo instanceof MessageBox)) {
				return false;
			}
			Field handle = MessageBox.class.getDeclaredField("handle");
			handle.setAccessible(true);
			long h = handle.getLong(dialogo);
			if (h == 0) {
				return false;
			}
			textos.add(((MessageBox) dialogo).getMessage());
			OS.g_signal_emit_by_name(h, "response\0".getBytes(), respuesta);
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void responderJFace(Display display, int respuesta, List<String> textos) {
		for (Shell shell : display.getShells()) {
			// un asistente abierto (WizardDialog) no se responde: se responde el dialogo que abre
			if (shell.isVisible() && shell.getData() instanceof Dialog && !(shell.getData() instanceof WizardDialog)) {
				Dialog dialogo = (Dialog) shell.getData();
				String texto = shell.getText();
				if (dialogo instanceof IconAndMessageDialog) {
					texto = campoDe(IconAndMessageDialog.class, dialogo, "message");
				} else {
					texto += textoDeTablas(shell);
				}
				textos.add(texto);
				try {
					Method boton = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
					boton.setAccessible(true);
					boton.invoke(dialogo, respuesta == SWT.NO ? 1 : 0);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
	}

	/** Las filas de las tablas del dialogo (p. ej. la lista de mensajes), una por linea. */
	private static String textoDeTablas(Composite padre) {
		StringBuilder texto = new StringBuilder();
		for (Control control : padre.getChildren()) {
			if (control instanceof Table) {
				for (TableItem fila : ((Table) control).getItems()) {
					texto.append('\n').append(fila.getText(0)).append(": ").append(fila.getText(1));
				}
			} else if (control instanceof Composite) {
				texto.append(textoDeTablas((Composite) control));
			}
		}
		return texto.toString();
	}

	private static String campoDe(Class<?> clase, Object objeto, String nombre) {
		try {
			Field campo = clase.getDeclaredField(nombre);
			campo.setAccessible(true);
			return String.valueOf(campo.get(objeto));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
