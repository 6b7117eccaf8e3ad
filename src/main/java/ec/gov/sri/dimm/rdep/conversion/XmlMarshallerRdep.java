/*
 * Writes the RdepXmlFormulario held by a JAXBRdep to a new file, at the path given by
 * AdministradorPersistencia.generarRutaArchivoXMLTemporal(), using one JAXBContext that is built
 * when the class loads.
 */
package ec.gov.sri.dimm.rdep.conversion;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gov.sri.dimm.rdep.dto.JAXBRdep;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Escribe un anexo en un archivo XML temporal (ISO-8859-1) de la carpeta de datos; quien lo pide
 * lo borra.
 */
public class XmlMarshallerRdep {

    private static final JAXBContext CONTEXT_ANEXO;
    static {
        try {
            CONTEXT_ANEXO = JAXBContext.newInstance(RdepXmlFormulario.class);
        } catch (JAXBException e) {
            // An Error thrown from a static initializer propagates unchanged, so the class fails
            // to load and no conversion can run.
            throw new Error(e);
        }
    }

    public File transformarToXML(final JAXBRdep anexo) throws JAXBException {
        final File archivo = new File(AdministradorPersistencia.generarRutaArchivoXMLTemporal());
        // A new Marshaller is made on each call; the shared context only builds them.
        final Marshaller marshaller = CONTEXT_ANEXO.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1"); //$NON-NLS-1$
        marshaller.marshal(anexo.getFormulario(), archivo);
        return archivo;
    }
}
