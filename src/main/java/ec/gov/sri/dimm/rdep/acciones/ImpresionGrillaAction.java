/*
 * Workbench action that prints the given grid rows to a PDF through a compiled JasperReports
 * template. run builds the report parameters (logo path and form id), makes sure the output folder
 * exists, fills the template with the rows and exports the PDF, then shows the user where the file
 * went. A JRException from filling or exporting is logged and shown in an error dialog instead.
 */
package ec.gov.sri.dimm.rdep.acciones;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gov.sri.dimm.rdep.dto.Grilla;
import ec.gov.sri.dimm.rdep.utils.ResourceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * PDF de la grilla de registros (las filas que muestra la tabla del formulario), escrito en
 * ${user.home}/RDEP/<idFormulario>/Grilla.pdf.
 */
public class ImpresionGrillaAction extends Action {

	private final int idFormulario;
	private final List<Grilla> grillas;
	private final IWorkbenchWindow window;

	public ImpresionGrillaAction(int idFormulario, List<Grilla> grillas, IWorkbenchWindow window) {
		this.idFormulario = idFormulario;
		this.grillas = grillas;
		this.window = window;
	}

	@Override
	public void run() {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("LOGO", ResourceUtils.getFullPath("icons/logo.jpg"));
			parametros.put("ID_FORMULARIO", idFormulario);
			// The folder depends only on the form id, so each run for the same form writes over
			// the previous Grilla.pdf.
			File carpeta = new File(System.getProperty("user.home"), "RDEP/" + idFormulario);
			carpeta.mkdirs();
			String pathPdf = new File(carpeta, "Grilla.pdf").getPath();
			JasperPrint impresion = JasperFillManager.fillReport(ResourceUtils.getFullPath("reportes/grilla.jasper"),
					parametros, new JRBeanCollectionDataSource(grillas));
			JasperExportManager.exportReportToPdfFile(impresion, pathPdf);
			MessageDialog.openInformation(window.getShell(), "Anexo RDEP", "La grilla se guardó en:\n" + pathPdf);
		} catch (JRException e) {
			PluginLogger.logError("Error al imprimir la grilla", "ec.gov.sri.dimm.rdep", e);
			MessageDialog.openError(window.getShell(), "Anexo RDEP", "No se pudo imprimir la grilla: " + e.getMessage());
		}
	}
}
