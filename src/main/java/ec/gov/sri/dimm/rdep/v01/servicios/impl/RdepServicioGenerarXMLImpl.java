/*
 * Builds the annex of a saved form as an ISO-8859-1-declared XML string. It takes the RUC and anio
 * from the header found through the form service, attaches every record from the records service
 * in their stored order, and marshals a fresh RdepXmlFormulario. Both services come from setters,
 * so both must be set before generateXml is called.
 */
package ec.gov.sri.dimm.rdep.v01.servicios.impl;

import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarXML;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Arma el anexo de un formulario guardado: el RUC y el anio de su cabecera y todos sus registros,
 * sin el nombre del formulario.
 */
public class RdepServicioGenerarXMLImpl implements RdepServicioGenerarXML {

    /**
     * Built once per class load because creating a JAXBContext is costly and the context can be
     * shared between threads; a Marshaller is not thread-safe, so one is made per call.
     */
    private static final JAXBContext CONTEXT_ANEXO;
    static {
        try {
            CONTEXT_ANEXO = JAXBContext.newInstance(RdepXmlFormulario.class);
        } catch (JAXBException e) {
            // A mapping error in RdepXmlFormulario or RdepXmlRetenciones surfaces as a failure of
            // class initialisation, so the class cannot be used at all.
            throw new Error(e);
        }
    }

    private RdepServicioFormulario servicioFormularioRdep;
    private RdepServicioRetenciones servicioRetencionesRdep;

    @Override
    public String generateXml(final int idFormulario) {
        // The header is fetched before the try, so only JAXB failures below are wrapped in
        // IllegalStateException.
        final RdepXmlFormulario cabecera = servicioFormularioRdep.find(idFormulario);
        try {
            // A new object instead of the header itself leaves nombre null, so that element is
            // left out of the generated annex.
            final RdepXmlFormulario anexo = new RdepXmlFormulario();
            anexo.setNumRuc(cabecera.getNumRuc());
            anexo.setAnio(cabecera.getAnio());
            anexo.setRetenciones(servicioRetencionesRdep.listAsDocument(idFormulario));

            final Marshaller marshaller = CONTEXT_ANEXO.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // Writing to a StringWriter yields characters, so this declared encoding holds only if
            // the returned string is later encoded as ISO-8859-1.
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1"); //$NON-NLS-1$
            final StringWriter writer = new StringWriter();
            marshaller.marshal(anexo, writer);
            return writer.toString();
        } catch (final JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setServicioFormularioRdep(final RdepServicioFormulario servicioFormularioRdep) {
        this.servicioFormularioRdep = servicioFormularioRdep;
    }

    public void setServicioRetencionesRdep(final RdepServicioRetenciones servicioRetencionesRdep) {
        this.servicioRetencionesRdep = servicioRetencionesRdep;
    }
}
