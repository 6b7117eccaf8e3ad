package ec.gov.sri.dimm.rdep.v01.servicios;

import ec.gov.sri.dimm.rdep.dto.Formulario107;

import net.sf.jasperreports.engine.JRException;

/**
 * Escribe el PDF de un formulario 107 o 107A (bean "servicioGenerarFormulario107Rdep").
 */
public interface RdepServicioGenerarFormulario107 {

    /** Llena el reporte pathJasper con formulario y escribe el PDF en nombreCarpeta; devuelve su ruta. */
    String crearFormulario107Disco(Formulario107 formulario, String pathJasper, String nombreCarpeta)
            throws JRException;

    /** Como crearFormulario107Disco, para el formulario 107A. */
    String crearFormulario107AenDisco(Formulario107 formulario, String pathJasper, String nombreCarpeta)
            throws JRException;
}
