/*
 * Declares the operations on saved RDEP forms: storing and updating a header, finding and listing,
 * deleting, importing an annex file, and producing 107 or 107A forms from a file. Only the
 * declarations are given here, so behaviour on missing ids or bad files depends on the
 * implementation.
 */
package ec.gov.sri.dimm.rdep.v01.servicios;

import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.dto.ResultadoGeneracion107;
import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Formularios RDEP guardados (bean "servicioFormularioRdep"): guardar, leer, importar un anexo y
 * generar los formularios 107/107A de un archivo.
 */
public interface RdepServicioFormulario {

    String load(int id);

    String generateXml(int idform);

    RdepFormulario store(RdepXmlFormulario formXml);

    List<RdepFormulario> list();

    /**
     * RdepServicioGenerarXMLImpl reads only numRuc and anio from the header returned here.
     */
    RdepXmlFormulario find(int id);

    int leerYGuardarFormulario(File archivo) throws XMLStreamException, IOException;

    String crearCarpeta(String rucEmpresa, String formulario, int sufijo);

    ResultadoGeneracion107 leerYGenerar107Formulario(File archivo, Normativa normativa)
            throws XMLStreamException, IOException;

    ResultadoGeneracion107 leerYGenerarFormulario107A(File archivo)
            throws FileNotFoundException, XMLStreamException, IOException;

    void delete(int id);

    /**
     * Returns an int id, while store returns the saved RdepFormulario itself.
     */
    int storeUpdate(RdepXmlFormulario formXml, int idFormulario);

    RdepFormulario findFormulario(int idFormulario);
}
