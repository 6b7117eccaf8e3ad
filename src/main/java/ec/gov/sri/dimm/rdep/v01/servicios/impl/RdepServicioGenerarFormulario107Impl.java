package ec.gov.sri.dimm.rdep.v01.servicios.impl;

import ec.gov.sri.dimm.rdep.dto.Formulario107;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarFormulario107;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Llena un reporte 107/107A compilado con un Formulario107 y escribe el PDF, nombrado con la
 * identificación del empleado, en la carpeta dada.
 */
public class RdepServicioGenerarFormulario107Impl implements RdepServicioGenerarFormulario107 {

    @Override
    public String crearFormulario107Disco(final Formulario107 formulario, final String pathJasper,
            final String nombreCarpeta) throws JRException {
        return crearPdf(formulario, pathJasper, nombreCarpeta);
    }

    @Override
    public String crearFormulario107AenDisco(final Formulario107 formulario, final String pathJasper,
            final String nombreCarpeta) throws JRException {
        return crearPdf(formulario, pathJasper, nombreCarpeta);
    }

    /**
     * El registro del trabajador es la única fila del reporte (campos por las rutas de sus
     * propiedades, p. ej. datosEmpleado.idRet); el empleador va en parámetros. El class loader del
     * bundle queda como class loader de contexto mientras Jasper carga el reporte.
     */
    private String crearPdf(final Formulario107 formulario, final String pathJasper, final String nombreCarpeta)
            throws JRException {
        final Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("LOGO", formulario.getPathLogo());
        parametros.put("ANIO", formulario.getAnio());
        parametros.put("RUC", formulario.getRuc());
        parametros.put("RAZON_SOCIAL", formulario.getRazonSocial());
        parametros.put("RUC_CONTADOR", formulario.getRucContador());
        final String pathPdf = new File(nombreCarpeta,
                formulario.getDatosDetalleRdep().getDatosEmpleado().getIdRet() + ".pdf").getPath();
        final Thread hilo = Thread.currentThread();
        final ClassLoader anterior = hilo.getContextClassLoader();
        hilo.setContextClassLoader(getClass().getClassLoader());
        try {
            final JasperPrint impresion = JasperFillManager.fillReport(pathJasper, parametros,
                    new JRBeanCollectionDataSource(Collections.singletonList(formulario.getDatosDetalleRdep())));
            JasperExportManager.exportReportToPdfFile(impresion, pathPdf);
        } finally {
            hilo.setContextClassLoader(anterior);
        }
        return pathPdf;
    }
}
