/*
 * Stores each annex record as its own XML document next to the id of its form. The aXml and deXml
 * pair convert between the bean and the text with one shared JAXBContext, and deXml also copies
 * the row id into the bean, since that id is not part of the XML. Every method works on the
 * current Hibernate session from HibernateDaoSupport, so it runs in whatever session and
 * transaction the caller has set up.
 */
package ec.gov.sri.dimm.rdep.v01.servicios.impl;

import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.persistencia.RdepRetencionDocumento;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Cada registro se guarda como su propio documento XML (raiz datRetRelDep, declarado ISO-8859-1)
 * junto al id de su formulario.
 */
public class RdepServicioRetencionesImpl extends HibernateDaoSupport implements RdepServicioRetenciones {

    /**
     * One context serves both directions, because creating one is costly and it is thread-safe;
     * marshallers and unmarshallers are created per call.
     */
    private static final JAXBContext CONTEXT_RETENCION;
    static {
        try {
            CONTEXT_RETENCION = JAXBContext.newInstance(RdepXmlRetenciones.class);
        } catch (JAXBException e) {
            throw new Error(e);
        }
    }

    @Override
    public int store(final RdepXmlRetenciones retencion, final RdepFormulario formulario) {
        // A new row each time; calling store twice with the same record leaves two documents in
        // the form.
        final RdepRetencionDocumento documento = new RdepRetencionDocumento();
        documento.setIdFormulario(formulario.getId());
        documento.setXml(aXml(retencion));
        getSession().save(documento);
        // Read after save, which fills in the identifier Hibernate assigned to the row.
        return documento.getId();
    }

    @Override
    public int storeUpdate(final RdepXmlRetenciones retencion, final RdepFormulario formulario,
            final int idRetencion) {
        // Loads the existing row so its id is kept.
        final RdepRetencionDocumento documento = (RdepRetencionDocumento) getSession().get(
                RdepRetencionDocumento.class, idRetencion);
        // The form id is rewritten too, so an update can move a record to another form.
        documento.setIdFormulario(formulario.getId());
        documento.setXml(aXml(retencion));
        getSession().update(documento);
        return idRetencion;
    }

    @Override
    public List<RdepXmlRetenciones> listAsDocument(final int idFormulario) {
        // Ordering by document id gives the sequence generateXml writes into the annex.
        final Query qry = getSession().createQuery(
                "from RdepRetencionDocumento o where o.idFormulario=:idFormulario order by o.id");
        qry.setInteger("idFormulario", idFormulario);
        final List<RdepXmlRetenciones> lista = new ArrayList<RdepXmlRetenciones>();
        // Each row is unmarshalled on its own, so one document JAXB can't read stops the whole
        // list with an IllegalStateException.
        for (final Object documento : qry.list()) {
            lista.add(deXml((RdepRetencionDocumento) documento));
        }
        return lista;
    }

    @Override
    public void delete(final int idRetencion) {
        // The row is loaded first because Session.delete takes an entity, not an id.
        getSession().delete(getSession().get(RdepRetencionDocumento.class, idRetencion));
    }

    @Override
    public RdepXmlRetenciones find(final int idRetencion) {
        // The returned bean carries the row id, set by deXml.
        return deXml((RdepRetencionDocumento) getSession().get(RdepRetencionDocumento.class, idRetencion));
    }

    /**
     * Marshals a single record as a standalone document with an XML declaration for ISO-8859-1,
     * the form that deXml reads back.
     */
    private static String aXml(final RdepXmlRetenciones retencion) {
        try {
            final Marshaller marshaller = CONTEXT_RETENCION.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1"); //$NON-NLS-1$
            final StringWriter writer = new StringWriter();
            marshaller.marshal(retencion, writer);
            return writer.toString();
        } catch (final JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    /** El registro del documento, con el id del documento. */
    private static RdepXmlRetenciones deXml(final RdepRetencionDocumento documento) {
        try {
            // The stored string is turned back into ISO-8859-1 bytes to match the encoding
            // declared by aXml, so the parser decodes them to the same characters; a character
            // outside that charset becomes '?' in getBytes.
            final RdepXmlRetenciones retencion = (RdepXmlRetenciones) CONTEXT_RETENCION.createUnmarshaller()
                    .unmarshal(new ByteArrayInputStream(documento.getXml().getBytes(StandardCharsets.ISO_8859_1)));
            // The row id is copied in after unmarshalling because the XML does not carry it.
            retencion.setId(documento.getId());
            return retencion;
        } catch (final JAXBException e) {
            throw new IllegalStateException(e);
        }
    }
}
