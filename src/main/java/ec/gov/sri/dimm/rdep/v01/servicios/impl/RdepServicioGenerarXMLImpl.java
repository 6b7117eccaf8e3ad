package ec.gov.sri.dimm.rdep.v01.servicios.impl;

import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarXML;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Arma el anexo de un formulario guardado: el RUC y el anio de su cabecera y todos sus registros,
 * sin el nombre del formulario.
 */
public class RdepServicioGenerarXMLImpl extends HibernateDaoSupport implements RdepServicioGenerarXML {

    private static final JAXBContext CONTEXT_ANEXO;
    static {
        try {
            CONTEXT_ANEXO = JAXBContext.newInstance(RdepXmlFormulario.class);
        } catch (JAXBException e) {
            throw new Error(e);
        }
    }

    private RdepServicioRetenciones servicioRetencionesRdep;

    @Override
    public String generateXml(final int idFormulario) {
        final RdepFormulario formulario = (RdepFormulario) getSession().get(RdepFormulario.class, idFormulario);
        try {
            final RdepXmlFormulario cabecera = (RdepXmlFormulario) CONTEXT_ANEXO.createUnmarshaller().unmarshal(
                    new ByteArrayInputStream(formulario.getXml().getBytes(StandardCharsets.ISO_8859_1)));
            final RdepXmlFormulario anexo = new RdepXmlFormulario();
            anexo.setNumRuc(cabecera.getNumRuc());
            anexo.setAnio(cabecera.getAnio());
            anexo.setRetenciones(servicioRetencionesRdep.listAsDocument(idFormulario));

            final Marshaller marshaller = CONTEXT_ANEXO.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1"); //$NON-NLS-1$
            final StringWriter writer = new StringWriter();
            marshaller.marshal(anexo, writer);
            return writer.toString();
        } catch (final JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setServicioRetencionesRdep(final RdepServicioRetenciones servicioRetencionesRdep) {
        this.servicioRetencionesRdep = servicioRetencionesRdep;
    }
}
