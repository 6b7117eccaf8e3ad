/*
 * Workbench action that generates form 107 (or 107A) PDFs for one or more withholding records of
 * one year and RUC. run looks up the services from BeanFactory and picks the compiled template: a
 * fixed one for 107A, otherwise the one elegirReporte returns for the year's Normativa. It then
 * creates one output folder and, for each record id, loads the record, converts it to text detail
 * data and hands a filled Formulario107 to the generator service. The final dialog shows the
 * single file's path or the folder and the count. A JRException stops the loop, is logged and is
 * shown as an error.
 */
package ec.gov.sri.dimm.rdep.acciones;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;
import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;
import ec.gov.sri.dimm.rdep.conversion.RdepXmlRetencionesToDatosDetalleRdep;
import ec.gov.sri.dimm.rdep.dto.Formulario107;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.utils.ResourceUtils;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarFormulario107;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;
import ec.gov.sri.dimm.rdep.v01.servicios.impl.RdepServicioFormularioImpl;

import java.util.Collections;
import java.util.List;

import net.sf.jasperreports.engine.JRException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Formularios 107 (o 107A con setDebeGenerar107A(true)) de los registros dados: un PDF por registro,
 * todos en una carpeta nueva de crearCarpeta (${user.home}/Formulario107[A]/<ruc>).
 */
public class RdepReporteFormulario107Action extends Action {

	private final List<Integer> idsRetenciones;
	private final int anio;
	private final String ruc;
	private final IWorkbenchWindow window;
	private boolean debeGenerar107A;

	/**
	 * Single-record shortcut that wraps the id in a one-element list, so the final message shows
	 * the file path instead of the folder.
	 */
	public RdepReporteFormulario107Action(int idRetencion, int anio, String ruc, IWorkbenchWindow window) {
		this(Collections.singletonList(idRetencion), anio, ruc, window);
	}

	public RdepReporteFormulario107Action(List<Integer> idsRetenciones, int anio, String ruc, IWorkbenchWindow window) {
		this.idsRetenciones = idsRetenciones;
		this.anio = anio;
		this.ruc = ruc;
		this.window = window;
	}

	/**
	 * Must be called before run, because run reads the flag to choose the template, the folder
	 * name and the generator method.
	 */
	public void setDebeGenerar107A(boolean debeGenerar107A) {
		this.debeGenerar107A = debeGenerar107A;
	}

	@Override
	public void run() {
		RdepServicioRetenciones servicioRet = (RdepServicioRetenciones) BeanFactory.getBean("servicioRetencionesRdep");
		RdepServicioFormulario servicioFormulario = (RdepServicioFormulario) BeanFactory.getBean("servicioFormularioRdep");
		RdepServicioGenerarFormulario107 generador = (RdepServicioGenerarFormulario107) BeanFactory.getBean("servicioGenerarFormulario107Rdep");
		// The taxpayer lookup may find nothing, and in that case the forms are produced without
		// business name and accountant RUC.
		Contribuyente contribuyente = ((ServicioContribuyente) BeanFactory.getBean("servicioContribuyente")).findByRuc(ruc);
		String nombreFormulario = debeGenerar107A ? "Formulario107A" : "Formulario107";
		String pathJasper = ResourceUtils.getFullPath(debeGenerar107A ? "reportes/formulario107A.jasper" : RdepServicioFormularioImpl.elegirReporte(new Normativa(anio)));
		String pathLogo = ResourceUtils.getFullPath("icons/logo.jpg");
		// Called once before the loop, so every PDF of the batch lands in the same folder.
		String nombreCarpeta = servicioFormulario.crearCarpeta(ruc, nombreFormulario, 0);
		RdepXmlRetencionesToDatosDetalleRdep convertidor = new RdepXmlRetencionesToDatosDetalleRdep();
		try {
			// Ends up holding the path of the last generated PDF, which is what the message shows
			// when there is exactly one id.
			String pathPdf = null;
			for (Integer idRetencion : idsRetenciones) {
				Formulario107 formulario107 = new Formulario107();
				formulario107.setAnio(String.valueOf(anio));
				// Each record is read from the retentions service and converted with the report
				// year, which ContribucionTypeToContribucion also receives.
				formulario107.setDatosDetalleRdep(convertidor.toDatosDetalleRdep(servicioRet.find(idRetencion), anio));
				formulario107.setPathLogo(pathLogo);
				formulario107.setRuc(ruc);
				if (contribuyente != null) {
					formulario107.setRazonSocial(contribuyente.getRazonSocial());
					formulario107.setRucContador(contribuyente.getRucContador());
				}
				if (debeGenerar107A) {
					pathPdf = generador.crearFormulario107AenDisco(formulario107, pathJasper, nombreCarpeta);
				} else {
					pathPdf = generador.crearFormulario107Disco(formulario107, pathJasper, nombreCarpeta);
				}
			}
			// With an empty id list the loop does nothing, and the message reports 0 forms in the
			// folder.
			String mensaje = idsRetenciones.size() == 1 ? "El formulario se guardó en:\n" + pathPdf
					: "Se generaron " + idsRetenciones.size() + " formularios en la carpeta:\n" + nombreCarpeta;
			MessageDialog.openInformation(window.getShell(), "Anexo RDEP", mensaje);
		} catch (JRException e) {
			PluginLogger.logError("Error al generar el " + nombreFormulario, "ec.gov.sri.dimm.rdep", e);
			MessageDialog.openError(window.getShell(), "Anexo RDEP", "No se pudo generar el formulario: " + e.getMessage());
		}
	}
}
