package ec.gov.sri.dimm.rdep.v01.servicios;

import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;

import java.util.List;

/**
 * Registros (retenciones) de un formulario, cada uno guardado como documento XML (bean
 * "servicioRetencionesRdep").
 */
public interface RdepServicioRetenciones {

    /** Guarda el registro en el formulario; devuelve su id. */
    int store(RdepXmlRetenciones retencion, RdepFormulario formulario);

    /** Reemplaza el registro idRetencion; devuelve su id. */
    int storeUpdate(RdepXmlRetenciones retencion, RdepFormulario formulario, int idRetencion);

    /** Los registros del formulario en el orden en que se guardaron, con su id puesto. */
    List<RdepXmlRetenciones> listAsDocument(int idFormulario);

    void delete(int idRetencion);

    RdepXmlRetenciones find(int idRetencion);
}
