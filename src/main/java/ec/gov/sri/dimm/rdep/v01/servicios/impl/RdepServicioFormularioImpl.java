/*
 * Keeps RDEP forms as JAXB-marshalled XML strings in RdepFormulario rows through the Hibernate
 * session: it stores, updates, lists, finds and deletes them. It also turns an annex file into
 * either a stored form with its retentions or a folder of Form 107/107A reports. store and
 * storeUpdate share the same marshalling and naming steps. leerYGuardarFormulario and
 * generarFormulario share one parser cycle: read the header, pull details in batches until none
 * remain, then close the parser. All marshalling uses one static JAXB context, and the three
 * collaborating services arrive through setters before any method runs.
 */
package ec.gov.sri.dimm.rdep.v01.servicios.impl;

import com.google.common.base.Optional;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;
import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;
import ec.gov.sri.dimm.rdep.conversion.RDEPXMLParser;
import ec.gov.sri.dimm.rdep.conversion.RdepXmlRetencionesToDatosDetalleRdep;
import ec.gov.sri.dimm.rdep.dto.DatosDetalleRdep;
import ec.gov.sri.dimm.rdep.dto.Formulario107;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.dto.ResultadoGeneracion107;
import ec.gov.sri.dimm.rdep.excepcion.ExcepcionParseoDatosRDEP;
import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.utils.ResourceUtils;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarFormulario107;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import net.sf.jasperreports.engine.JRException;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RdepServicioFormularioImpl extends HibernateDaoSupport implements RdepServicioFormulario {
    /**
     * The parser reads retention details in batches of at most this many, but each detail is still
     * stored or rendered one at a time.
     */
    private static final int TAMANIO_LOTE = 50;
    private ServicioContribuyente servicioContribuyente;
    private RdepServicioRetenciones servicioRetencionesRdep;
    private RdepServicioGenerarFormulario107 servicioGenerarFormulario107Rdep;
    /**
     * Built once when the class loads and shared by every call; marshallers and unmarshallers are
     * created per call. A failure here throws Error, so the class cannot be initialised at all.
     */
    private static final JAXBContext CONTEXT_FORMULARIO;
    static {
        try {
            CONTEXT_FORMULARIO = JAXBContext.newInstance(RdepXmlFormulario.class);
        } catch (JAXBException e) {
            throw new Error(e);
        }
    }

    @Override
    public String load(final int id) {
        final Session session = getSession();
        final RdepFormulario formulario = (RdepFormulario) session.get(RdepFormulario.class, id);
        // Returns the raw XML text exactly as store or storeUpdate wrote it, without
        // unmarshalling.
        return formulario.getXml();
    }

    @Override
    public String generateXml(final int idform) {
        return null;
    }

    @Override
    public RdepFormulario store(final RdepXmlFormulario formXml) {
        final RdepFormulario newObj = new RdepFormulario();
        // This lookup runs outside the try, so its exceptions reach the caller instead of being
        // printed.
        final Contribuyente contrib = servicioContribuyente.findByRuc(formXml.getNumRuc());

        try {
            final Marshaller marshaller = CONTEXT_FORMULARIO.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // When marshalling to a Writer, this encoding only affects the XML declaration. find
            // later turns the string into ISO-8859-1 bytes to match that declaration.
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1"); //$NON-NLS-1$
            final Writer writer = new StringWriter();
            marshaller.marshal(formXml, writer);
            newObj.setXml(writer.toString());

            final Date fechaActual = new Date();
            newObj.setFecha(DimmCoreUtilsCommon.getShortFormat(fechaActual));

            if (contrib == null) {
                newObj.setNombre(formXml.getAnio() + " " + formXml.getNumRuc());
            } else {
                newObj.setNombre(formXml.getAnio() + " " + formXml.getNumRuc() + "  " + contrib.getRazonSocial());
            }
            // The name is copied back into the caller's object, which EditorCreatod2006 relies on
            // for the editor input.
            formXml.setNombre(newObj.getNombre());
            // save assigns the row id that callers read through getId.
            getSession().save(newObj);
            return newObj;
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<RdepFormulario> list() {
        // Copies the untyped query result into a typed list; an empty table gives an empty list.
        final List<RdepFormulario> lista = new ArrayList<RdepFormulario>();
        for (final Object item : getSession().createQuery("select o from RdepFormulario o").list()) {
            lista.add((RdepFormulario) item);
        }
        return lista;
    }

    @Override
    public RdepXmlFormulario find(final int id) {

        final Query qry = getSession().createQuery("select o from RdepFormulario o where o.id=:id");
        qry.setInteger("id", id);
        // The query matches on the id, so uniqueResult sees at most one row.
        final RdepFormulario form = (RdepFormulario) qry.uniqueResult();

        try {
            final Unmarshaller unmarshaller = CONTEXT_FORMULARIO.createUnmarshaller();
            final InputStream is = new ByteArrayInputStream(form.getXml().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            final RdepXmlFormulario formulario = (RdepXmlFormulario) unmarshaller.unmarshal(is);
            // The display name comes from the stored column, replacing whatever the XML carried.
            formulario.setNombre(form.getNombre());

            return formulario;
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the header as a new form, then stores every retention detail against it, in batches
     * of TAMANIO_LOTE. Returns the new form id. A file without a header stores nothing.
     */
    @Override
    public int leerYGuardarFormulario(final File archivo) throws XMLStreamException, IOException {

        RdepFormulario formulario = null;

        final RDEPXMLParser parseadorRdep = new RDEPXMLParser(archivo);
        final Optional<RdepXmlFormulario> cabecera = parseadorRdep.analizarCabecera();

        if (cabecera.isPresent()) {
            final RdepXmlFormulario formularioXML = cabecera.get();
            formulario = store(formularioXML);
        }
        // This also fires when the header was present but store returned null because marshalling
        // failed. No retention is read in that case.
        if (formulario == null) {
            throw new XMLStreamException("No se pudo guardar la cabecera (numRuc, anio) del anexo " + archivo.getName()); //$NON-NLS-1$
        }

        while (parseadorRdep.isTieneMasDetalles()) {

            final List<RdepXmlRetenciones> retenciones = parseadorRdep.obtenerDetallesRDEP(TAMANIO_LOTE);
            for (final RdepXmlRetenciones retencion : retenciones) {
                // Every retention is attached to the row saved above, so the returned id
                // identifies the form together with all its details.
                servicioRetencionesRdep.store(retencion, formulario);
            }
        }
        try {
            // A failure while closing the parser is only logged; the id is still returned.
            parseadorRdep.terminarAnalisis();
        } catch (final ExcepcionParseoDatosRDEP e) {
            PluginLogger.logError("error al cerrar el parseador de RDEP", "ec.gov.sri.dimm.rdep", e); // $NON-NLS-1$ //$NON-NLS-2$
        }

        return formulario.getId();
    }

    @Override
    public String crearCarpeta(final String rucEmpresa, final String formulario, final int sufijo) {
        try {
            String nombreCarpeta = System.getProperty("user.home") + "/" + formulario + "/" + rucEmpresa;

            if (sufijo > 0) {
                nombreCarpeta = nombreCarpeta + "(" + sufijo + ")";
            }

            final File theDir = new File(nombreCarpeta);
            if (theDir.exists() == false) {
                if (theDir.mkdirs()) {
                    return nombreCarpeta;
                }
                return null;
            } else {
                return crearCarpeta(rucEmpresa, formulario, sufijo + 1);
            }

        } catch (final Exception e) {
            PluginLogger.logError("Error al crear carpeta de 107", "ec.gov.sri.dimm.rdep", //$NON-NLS-1$ //$NON-NLS-2$
                    e);
            return null;
        }
    }

    @Override
    public ResultadoGeneracion107 leerYGenerar107Formulario(final File archivo, final Normativa normativa)
            throws XMLStreamException, IOException {
        // The report path depends on the period flags in normativa; the true flag routes each
        // detail to the 107 writer.
        final String pathJasper107 = elegirReporte(normativa);
        final String nombreFormulario = "Formulario107"; // $NON-NLS-1$
        return generarFormulario(pathJasper107, nombreFormulario, archivo, true);
    }

    public static String elegirReporte(final Normativa normativa) {
        final String retorno;
        // The 2017-only check runs first, so it wins over the from-2018 check. Any other period
        // falls back to the default report.
        if (normativa.isAnexoEnPeriodoSolo2017()) {
            retorno = "reportes/formulario107_2017.jasper"; // $NON-NLS-1$
        } else if (normativa.isAnexoPeriodoDesde2018()) {
            retorno = "reportes/formulario107_2018.jasper"; // $NON-NLS-1$
        } else {
            retorno = "reportes/formulario107.jasper"; // $NON-NLS-1$
        }
        return retorno;
    }

    @Override
    public ResultadoGeneracion107 leerYGenerarFormulario107A(final File archivo)
            throws FileNotFoundException, XMLStreamException, IOException {
        final String pathJasper107 = "reportes/formulario107A.jasper"; // $NON-NLS-1$
        final String nombreFormulario = "Formulario107A"; // $NON-NLS-1$
        // false routes each detail to the 107A writer instead.
        return generarFormulario(pathJasper107, nombreFormulario, archivo, false);
    }

    /**
     * Writes one report per retention detail into a freshly created folder. A detail whose report
     * throws JRException is logged and skipped. If the folder cannot be created, no details are
     * read and the result holds 0 and null. A RUC not registered here leaves the razón social and
     * the contador's RUC blank.
     */
    private ResultadoGeneracion107 generarFormulario(final String pathJasperFormulario, final String nombreFormulario,
            final File archivo, final boolean esFormulario107) throws XMLStreamException, IOException {
        final RDEPXMLParser parseadorRdep = new RDEPXMLParser(archivo);
        // The logo path is resolved once per file and shared by every report.
        final String pathLogo = ResourceUtils.getFullPath("icons/logo.jpg"); //$NON-NLS-1$

        final Optional<RdepXmlFormulario> cabecera = parseadorRdep.analizarCabecera();
        if (!cabecera.isPresent()) {
            throw new XMLStreamException("El anexo " + archivo.getName() + " no tiene la cabecera (numRuc, anio)"); //$NON-NLS-1$
        }

        // The taxpayer is looked up once per file. Its razón social and contador RUC are reused
        // for every detail.
        final Contribuyente contribuyente = servicioContribuyente
                .findByRuc(cabecera.get().getNumRuc());
        int noFormularios = 0;
        // Starting at suffix 0 tries the bare RUC folder first, so each run writes into a folder
        // no earlier run has used.
        final String nombreCarpeta = crearCarpeta(cabecera.get().getNumRuc(), nombreFormulario, 0);

        if (nombreCarpeta != null) {

            while (parseadorRdep.isTieneMasDetalles()) {

                final List<RdepXmlRetenciones> retenciones = parseadorRdep.obtenerDetallesRDEP(TAMANIO_LOTE);
                for (final RdepXmlRetenciones retencion : retenciones) {
                    try {

                        // The report path and the converter are resolved per detail inside the
                        // try. A JRException for one detail therefore skips only that detail.
                        final String pathJasper = ResourceUtils.getFullPath(pathJasperFormulario);

                        final Formulario107 formulario107 = new Formulario107();
                        formulario107.setAnio(String.valueOf(cabecera.get().getAnio()));

                        final RdepXmlRetencionesToDatosDetalleRdep convertidor = new RdepXmlRetencionesToDatosDetalleRdep();
                        final DatosDetalleRdep retencionDTO = convertidor.toDatosDetalleRdep(retencion,
                                cabecera.get().getAnio());
                        formulario107.setDatosDetalleRdep(retencionDTO);
                        formulario107.setPathLogo(pathLogo);
                        formulario107.setRazonSocial(contribuyente == null ? null : contribuyente.getRazonSocial());
                        formulario107.setRuc(cabecera.get().getNumRuc());
                        formulario107.setRucContador(contribuyente == null ? null : contribuyente.getRucContador());
                        if (esFormulario107) {
                            servicioGenerarFormulario107Rdep.crearFormulario107Disco(formulario107, pathJasper,
                                    nombreCarpeta);
                        } else {
                            servicioGenerarFormulario107Rdep.crearFormulario107AenDisco(formulario107, pathJasper,
                                    nombreCarpeta);
                        }
                        // Counted only after the writer returns, so the total equals the reports
                        // actually written.
                        noFormularios++;

                    } catch (final JRException e) {
                        PluginLogger.logError("Jasper ", "ec.gov.sri.dimm.rdep", e); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
            try {
                // Closing errors are only logged, so the result is still returned with the count
                // so far.
                parseadorRdep.terminarAnalisis();
            } catch (final ExcepcionParseoDatosRDEP e) {
                PluginLogger.logError("error al cerrar el parseador de RDEP", "ec.gov.sri.dimm.rdep", e); // $NON-NLS-1$ //$NON-NLS-2$
            }
        } else {
            PluginLogger.logError(
                    "No fue posible la creación de la carpeta de destino de los PDF de los formularios 107 ", //$NON-NLS-1$
                    "ec.gov.sri.dimm.rdep"); //$NON-NLS-1$
        }
        // On success the folder holds noFormularios reports.
        return new ResultadoGeneracion107(noFormularios, nombreCarpeta);
    }

    @Override
    public void delete(final int id) {
        // Every retention listed for this form id is removed one by one before the form row
        // itself.
        final List<RdepXmlRetenciones> retenciones = servicioRetencionesRdep.listAsDocument(id);
        for (final RdepXmlRetenciones retencion : retenciones) {
            servicioRetencionesRdep.delete(retencion.getId());
        }

        final RdepFormulario item = (RdepFormulario) getSession().get(RdepFormulario.class, id);
        getSession().delete(item);
    }

    /**
     * Replaces the row with id idFormulario with a freshly built object: new XML, date and name.
     * Returns that id in every case, even when marshalling failed and no update was made.
     */
    @Override
    public int storeUpdate(final RdepXmlFormulario formXml, final int idFormulario) {
        final RdepFormulario newObj = new RdepFormulario();
        final Contribuyente contrib = servicioContribuyente.findByRuc(formXml.getNumRuc());

        try {
            final Marshaller marshaller = CONTEXT_FORMULARIO.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1"); //$NON-NLS-1$
            final Writer writer = new StringWriter();
            marshaller.marshal(formXml, writer);
            newObj.setXml(writer.toString());

            final Date fechaActual = new Date();
            newObj.setFecha(DimmCoreUtilsCommon.getShortFormat(fechaActual));
            // Setting the id makes update target the existing row instead of inserting a new one.
            newObj.setId(idFormulario);
            if (contrib == null) {
                newObj.setNombre(formXml.getAnio() + " " + formXml.getNumRuc());
            } else {
                newObj.setNombre(formXml.getAnio() + " " + formXml.getNumRuc() + "  " + contrib.getRazonSocial());
            }
            formXml.setNombre(newObj.getNombre());
            // update writes the freshly built object, so the XML, date and name all come from
            // formXml.
            getSession().update(newObj);
        } catch (final JAXBException e) {
            e.printStackTrace();
        }

        return newObj.getId();
    }

    /**
     * Streams the file with StAX, with external entities and DTD support turned off. It returns
     * the character data of the event right after the first start element whose local name equals
     * tag. It returns null when no such element exists. It also returns null, logging the error,
     * when the next event is not characters, as with an empty element.
     */
    private String obtenerValor(final File archivo, final String tag) {
        final XMLInputFactory inputFactory = XMLInputFactory.newInstance();

        try {
            // No resolver entidades externas ni DTD del archivo leido
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            final InputStream is = new FileInputStream(archivo);
            final XMLEventReader eventReader = inputFactory.createXMLEventReader(is);
            while (eventReader.hasNext()) {
                XMLEvent event = eventReader.nextEvent();

                if (event.isStartElement()) {
                    if (event.asStartElement().getName().getLocalPart().equals(tag)) {
                        // Only this single following event is read, so text the reader splits over
                        // several events is returned in part.
                        event = eventReader.nextEvent();
                        is.close();
                        return event.asCharacters().getData();
                    }
                }
            }
            is.close();
        } catch (final Exception e) {
            PluginLogger.logError("Error al obtener el valor ", "ec.gov.sri.dimm.rdep", e); //$NON-NLS-1$ //$NON-NLS-2$
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public RdepFormulario findFormulario(final int idFormulario) {

        try {
            // Returns the mapped row, or null both when no row matches and when the query throws.
            final Query qry = getSession().createQuery("from RdepFormulario o where o.id=:id");
            qry.setInteger("id", idFormulario);
            return (RdepFormulario) qry.uniqueResult();
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Setter injection. All three services must be set before store, storeUpdate, delete or the
     * file-reading methods run, since each one calls at least one of them.
     */
    public void setServicioContribuyente(final ServicioContribuyente servicioContribuyente) {
        this.servicioContribuyente = servicioContribuyente;
    }

    public void setServicioRetencionesRdep(final RdepServicioRetenciones servicioRetencionesRdep) {
        this.servicioRetencionesRdep = servicioRetencionesRdep;
    }

    public void setServicioGenerarFormulario107Rdep(
            final RdepServicioGenerarFormulario107 servicioGenerarFormulario107Rdep) {
        this.servicioGenerarFormulario107Rdep = servicioGenerarFormulario107Rdep;
    }
}
