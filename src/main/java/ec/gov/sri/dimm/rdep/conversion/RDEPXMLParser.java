/*
 * Streams an RDEP annex file with StAX, so the records can be processed in batches without loading
 * the whole document. The caller first calls analizarCabecera, which advances the shared reader to
 * the first datRetRelDep. Then it calls obtenerDetallesRDEP repeatedly; that method uses
 * isTieneMasDetalles to find each record and JAXB to unmarshal it from the current position.
 * Finally terminarAnalisis closes the reader and the file. All methods share one reader position,
 * so the calls must follow this order.
 */
package ec.gov.sri.dimm.rdep.conversion;

import com.google.common.base.Optional;

import ec.gov.sri.dimm.rdep.excepcion.ExcepcionParseoDatosRDEP;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Lee un anexo RDEP sin cargarlo entero: primero la cabecera (numRuc, anio), luego los registros
 * datRetRelDep por lotes. Al final se llama terminarAnalisis.
 */
public class RDEPXMLParser {

    private static final String REGISTRO = "datRetRelDep"; //$NON-NLS-1$
    /**
     * The JAXB context is built once, when the class loads, and shared by every parser. If it
     * cannot be built, class initialization fails with the Error and the class cannot be used.
     */
    private static final JAXBContext CONTEXT_RETENCION;
    static {
        try {
            CONTEXT_RETENCION = JAXBContext.newInstance(RdepXmlRetenciones.class);
        } catch (JAXBException e) {
            throw new Error(e);
        }
    }

    private final InputStream entrada;
    private final XMLStreamReader lector;
    private final Unmarshaller unmarshaller;

    /**
     * Opens the file at once, and the stream stays open until terminarAnalisis, so each parser has
     * to end with that call.
     */
    public RDEPXMLParser(final File archivo) throws XMLStreamException, IOException {
        final XMLInputFactory fabrica = XMLInputFactory.newInstance();
        // No resolver entidades externas ni DTD del archivo leido
        fabrica.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        fabrica.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        entrada = new FileInputStream(archivo);
        lector = fabrica.createXMLStreamReader(entrada);
        try {
            // Each parser gets its own Unmarshaller, because an Unmarshaller is meant for one
            // thread at a time while the JAXBContext can be shared.
            unmarshaller = CONTEXT_RETENCION.createUnmarshaller();
        } catch (final JAXBException e) {
            throw new XMLStreamException(e);
        }
    }

    /**
     * Lee numRuc y anio hasta el primer registro. Ausente si el archivo no trae numRuc.
     */
    public Optional<RdepXmlFormulario> analizarCabecera() throws XMLStreamException {
        String numRuc = null;
        String anio = null;
        // The loop stops at the end of the document or at the first datRetRelDep start tag, and
        // leaves the reader on that tag so isTieneMasDetalles finds it without moving. Elements
        // before it are scanned for numRuc and anio, and if either appears twice, the later one
        // wins.
        while (lector.hasNext() && lector.next() != XMLStreamConstants.END_DOCUMENT
                && !(lector.isStartElement() && REGISTRO.equals(lector.getLocalName()))) {
            if (lector.isStartElement() && "numRuc".equals(lector.getLocalName())) { //$NON-NLS-1$
                numRuc = lector.getElementText().trim();
            } else if (lector.isStartElement() && "anio".equals(lector.getLocalName())) { //$NON-NLS-1$
                anio = lector.getElementText().trim();
            }
        }
        // Without numRuc the header is absent, even when anio was found.
        if (numRuc == null) {
            return Optional.absent();
        }
        final RdepXmlFormulario cabecera = new RdepXmlFormulario();
        cabecera.setNumRuc(numRuc);
        // If numRuc is present but anio is missing, Integer.parseInt(null) throws
        // NumberFormatException.
        cabecera.setAnio(Integer.parseInt(anio));
        return Optional.of(cabecera);
    }

    /**
     * Avanza hasta el siguiente registro; true si hay uno.
     */
    public boolean isTieneMasDetalles() throws XMLStreamException {
        // Does not move when the reader already sits on a record start tag, so two calls in a row
        // both return true without skipping a record.
        while (!(lector.isStartElement() && REGISTRO.equals(lector.getLocalName()))) {
            if (!lector.hasNext()) {
                return false;
            }
            lector.next();
        }
        return true;
    }

    /**
     * Los siguientes registros, como mucho tamanioLote.
     */
    public List<RdepXmlRetenciones> obtenerDetallesRDEP(final int tamanioLote) throws XMLStreamException {
        final List<RdepXmlRetenciones> lote = new ArrayList<RdepXmlRetenciones>();
        try {
            while (lote.size() < tamanioLote && isTieneMasDetalles()) {
                // unmarshal reads the whole datRetRelDep subtree and leaves the reader just after
                // its end tag, where the next search starts. With 250 records and a batch size of
                // 100, three calls return 100, 100 and 50 records and a fourth returns an empty
                // list. A batch size of 0 or less returns an empty list without moving.
                lote.add(unmarshaller.unmarshal(lector, RdepXmlRetenciones.class).getValue());
            }
        } catch (final JAXBException e) {
            throw new XMLStreamException(e);
        }
        return lote;
    }

    public void terminarAnalisis() throws ExcepcionParseoDatosRDEP {
        try {
            // Closing the XMLStreamReader does not close the underlying input source, so the file
            // stream is closed separately afterwards.
            lector.close();
            entrada.close();
        } catch (final XMLStreamException | IOException e) {
            throw new ExcepcionParseoDatosRDEP("No se pudo cerrar el archivo del anexo", e); //$NON-NLS-1$
        }
    }
}
