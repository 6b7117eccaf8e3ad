package ec.gov.sri.dimm.rdep.v01.servicios;

/**
 * El anexo XML de un formulario (bean "servicioGenerarXMLRdep").
 */
public interface RdepServicioGenerarXML {

    /** El anexo completo (RUC, anio y todos sus registros), declarado ISO-8859-1. */
    String generateXml(int idFormulario);
}
