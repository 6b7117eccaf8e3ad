/*
 * Workbench action that builds a summary slip PDF from the annex XML string. run first creates one
 * zeroed row per entry of MONTOS, then streams the XML once with StAX. During that pass it counts
 * datRetRelDep elements, keeps the first numRuc and anio, and adds each matching amount element to
 * its row's running total. The rows become a map data source for the talon template, with RUC,
 * year and record count as parameters. XML or report errors are logged and shown in an error
 * dialog.
 */
package ec.gov.sri.dimm.rdep.acciones;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gov.sri.dimm.rdep.utils.ResourceUtils;

import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Talón resumen del anexo: RUC, año, número de registros y totales de los montos principales,
 * leídos del XML del anexo. Escribe el PDF en ${user.home}/RDEP/<ruc>/.
 */
public class RdepReporteTalonAction extends Action {

	/** Elemento de cada registro que se totaliza y su etiqueta en el talón. */
	private static final String[][] MONTOS = {
			{ "suelSal", "Sueldos y salarios" },
			{ "sobSuelComRemu", "Sobresueldos, comisiones, bonos y otras remuneraciones gravadas" },
			{ "partUtil", "Participación en utilidades" },
			{ "decimTer", "Décimo tercer sueldo" },
			{ "decimCuar", "Décimo cuarto sueldo" },
			{ "fondoReserva", "Fondo de reserva" },
			{ "ingGravConEsteEmpl", "Ingresos gravados con este empleador" },
			{ "apoPerIess", "Aporte personal al IESS con este empleador" },
			{ "basImp", "Base imponible gravada" },
			{ "impRentCaus", "Impuesto a la renta causado" },
			{ "valImpAsuEsteEmpl", "Impuesto asumido por este empleador" },
			{ "valRet", "Impuesto retenido por este empleador" } };

	private final String xml;
	private final IWorkbenchWindow window;

	public RdepReporteTalonAction(String xml, IWorkbenchWindow window) {
		this.xml = xml;
		this.window = window;
	}

	@Override
	public void run() {
		try {
			// one row (concepto, valor) per amount, in the order of MONTOS
			Map<String, Map<String, Object>> filas = new LinkedHashMap<String, Map<String, Object>>();
			for (String[] monto : MONTOS) {
				Map<String, Object> fila = new HashMap<String, Object>();
				fila.put("concepto", monto[1]);
				fila.put("valor", BigDecimal.ZERO);
				filas.put(monto[0], fila);
			}
			String ruc = null;
			String anio = null;
			// Counts datRetRelDep start tags, so an annex with three records gives
			// NUMERO_REGISTROS = 3.
			int registros = 0;
			XMLInputFactory fabrica = XMLInputFactory.newInstance();
			// External entities and DTDs are turned off so the XML text cannot make the parser
			// load other resources or expand declared entities.
			fabrica.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			fabrica.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			XMLStreamReader lector = fabrica.createXMLStreamReader(new StringReader(xml));
			while (lector.hasNext()) {
				// Only start tags matter, so text and end tags are skipped. getElementText below
				// moves the reader to the element's end tag, so the next call to next continues
				// after that element.
				if (lector.next() == XMLStreamConstants.START_ELEMENT) {
					String nombre = lector.getLocalName();
					if ("datRetRelDep".equals(nombre)) {
						registros++;
					} else if (ruc == null && "numRuc".equals(nombre)) {
						ruc = lector.getElementText().trim();
					} else if (anio == null && "anio".equals(nombre)) {
						anio = lector.getElementText().trim();
					} else if (filas.containsKey(nombre)) {
						Map<String, Object> fila = filas.get(nombre);
						// Amounts are summed with BigDecimal without rounding, so suelSal values
						// 1000.00 and 850.50 in two records give 1850.50. Text that is not a
						// number makes the BigDecimal constructor throw NumberFormatException.
						fila.put("valor", ((BigDecimal) fila.get("valor")).add(new BigDecimal(lector.getElementText().trim())));
					}
				}
			}
			lector.close();

			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("LOGO", ResourceUtils.getFullPath("icons/logo.jpg"));
			parametros.put("RUC", ruc);
			parametros.put("ANIO", anio);
			parametros.put("NUMERO_REGISTROS", registros);
			// The folder is keyed by the RUC read from the XML. The file name appends the anio
			// text, so slips of different years for the same RUC do not overwrite each other.
			File carpeta = new File(System.getProperty("user.home"), "RDEP/" + ruc);
			carpeta.mkdirs();
			String pathPdf = new File(carpeta, "TalonResumen" + anio + ".pdf").getPath();
			JasperPrint impresion = JasperFillManager.fillReport(ResourceUtils.getFullPath("reportes/talon.jasper"),
					parametros, new JRMapCollectionDataSource(new ArrayList<Map<String, ?>>(filas.values())));
			JasperExportManager.exportReportToPdfFile(impresion, pathPdf);
			MessageDialog.openInformation(window.getShell(), "Anexo RDEP", "El talón resumen se guardó en:\n" + pathPdf);
		} catch (XMLStreamException | JRException e) {
			PluginLogger.logError("Error al generar el talón resumen", "ec.gov.sri.dimm.rdep", e);
			MessageDialog.openError(window.getShell(), "Anexo RDEP", "No se pudo generar el talón resumen: " + e.getMessage());
		}
	}
}
