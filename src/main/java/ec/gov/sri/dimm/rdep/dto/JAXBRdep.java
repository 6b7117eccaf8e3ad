/*
 * Wraps the single RdepXmlFormulario that XmlMarshallerRdep marshals.
 */
package ec.gov.sri.dimm.rdep.dto;

import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;

/**
 * El anexo completo que escribe XmlMarshallerRdep.
 */
public class JAXBRdep {

    private RdepXmlFormulario formulario;

    public RdepXmlFormulario getFormulario() {
        return formulario;
    }

    public void setFormulario(final RdepXmlFormulario formulario) {
        this.formulario = formulario;
    }
}
