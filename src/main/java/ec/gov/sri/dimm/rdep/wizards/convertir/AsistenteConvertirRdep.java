/*
 * Runs a two-page Eclipse wizard that converts an RDEP annex XML file into a temporary file and
 * then validates the converted result. The period page supplies the file type and the load page
 * supplies the source file. On finish, performFinish reads the year from the source, converts the
 * file with a template run in the wizard container under a progress monitor, and validates the
 * output. Failures are logged through PluginLogger and reported in dialogs. The outcome stays in
 * anexoConvertido and tieneErrores for callers to read after the wizard finishes.
 */
package ec.gov.sri.dimm.rdep.wizards.convertir;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gov.sri.dimm.rdep.transformacion.OperacionTransformarXml;
import ec.gov.sri.dimm.rdep.validacion.OperacionValidacionAnexo;
import ec.gov.sri.dimm.rdep.validacion.ValidadorRDEP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.ui.INewWizard;

/**
 * Asistente para la convesion de anexos RDEP.
 */
public class AsistenteConvertirRdep extends AsistenteBase implements INewWizard {

    public static final String ID = "ec.gov.sri.dimm.rdep.wizards.convertir.AsistenteConvertirRdep";

    /**
     * Resource path of the template handed to OperacionTransformarXml; every file type the switch
     * accepts uses this same template.
     */
    private static final String PLANTILLA_CONVERSION_2017 = "/stx/plantilla2018.stx";

    /**
     * Lowest annex year accepted: a file with anio 2012 is rejected in performFinish before any
     * conversion, while 2013 passes.
     */
    private static final int ANIO_2013 = 2013;
    
    /**
     * Both pages are created in addPages and read in performFinish, so they are null until the
     * wizard has added its pages.
     */
    private AsistenteSeleccionPeriodo asistenteSeleccionPeriodo;
    private AsistenteCargaArchivoAnexo asistenteCargaArchivoAnexo;

    /**
     * Result of the last conversion attempt. performFinish assigns it even when it is null because
     * conversion failed or was skipped.
     */
    private File anexoConvertido;
    
    /** Indica si durante el proceso de conversión hubo errores */
    private boolean tieneErrores;

    public AsistenteConvertirRdep() {
        super();
        // Needed so that getContainer().run can show progress for the conversion and validation
        // operations started from performFinish.
        setNeedsProgressMonitor(true);
    }

    @Override
    public void addPages() {

        asistenteSeleccionPeriodo = new AsistenteSeleccionPeriodo();
        asistenteCargaArchivoAnexo = new AsistenteCargaArchivoAnexo();

        // The order of addPage calls sets the page order, so the file type is chosen before the
        // file is loaded.
        addPage(asistenteSeleccionPeriodo);
        addPage(asistenteCargaArchivoAnexo);
        
    }

    /**
     * Reads "anio" from the loaded file; a file without a numeric "anio" stops here with an error
     * message, and a value below ANIO_2013 stops here with tieneErrores set. Otherwise the file is
     * converted and the converted file validated. Returns true only when both steps succeed, so
     * the wizard stays open on any failure.
     */
    @Override
    public boolean performFinish() {
        
        int anio;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a missing element and a bad value both land in the catch below.
            anio = Integer.parseInt(this.obtenerValorElementoArchivoXml(this.asistenteCargaArchivoAnexo.getArchivoXml(), "anio"));
        } catch (NumberFormatException e) {
            this.registrarLogErrores(e, "Error validando anexo externo.");
            this.verificarErrores(e);
            return false;
        }
        if (anio < ANIO_2013) {
            this.tieneErrores = true;
            this.mostrarError("No se puede convertir anexos anteriores al a\u00f1o 2013");
            return false;
        }
        this.anexoConvertido = this.obtenerAnexoConvertido();
        if (this.anexoConvertido != null) {
            return this.validarAnexo(this.anexoConvertido);
        }
        return false;
    }

    
    /**
     * Writes the converted XML to a fresh temporary path and returns that file. Returns null when
     * the schema check fails, when the type is not a listed case, or when the operation throws.
     * Only the exception paths show a message here; schema failures show their own dialog, and an
     * unlisted type shows nothing.
     */
    private File obtenerAnexoConvertido() {
        String rutaTemporalXML = AdministradorPersistencia.generarRutaArchivoXMLTemporal();
        File archivoConvertido = new File(rutaTemporalXML);
        File archivoXml = this.asistenteCargaArchivoAnexo.getArchivoXml();
        switch (this.asistenteSeleccionPeriodo.getTipoArchivoRdep()) {
            case ARCHIVO_VIGENTE_HASTA_2017:
            case ARCHIVO_VIGENTE_HASTA_2016:
            case ARCHIVO_VIGENTE_HASTA_2015:
                if (this.validarEsquema(archivoXml)) {
                    OperacionTransformarXml operacionTransformarXml = new OperacionTransformarXml(archivoXml, PLANTILLA_CONVERSION_2017, archivoConvertido);
                    try {
                        // fork=true runs the transformation off the UI thread and cancelable=false
                        // disables cancelling. The call blocks until the operation ends, so the
                        // file is returned only after run returns normally.
                        getContainer().run(true, false, operacionTransformarXml);                
                        return archivoConvertido;
                    } catch (InvocationTargetException e) {
                        this.registrarLogErrores(e, "Error validando anexo externo.");
                        // The wrapped cause decides the message shown; for example, an
                        // OutOfMemoryError while transforming a large file yields the 3MB
                        // guidance.
                        this.verificarErrores(e.getCause());
                        return null;
                    } catch (InterruptedException e) {
                        this.registrarLogErrores(e, "Se ha interrumpido el proceso de conversi\u00f3n.");
                        this.mostrarError("Se ha interrumpido el proceso de conversi\u00f3n. Consulte el archivo de errores");
                        return null;
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }
    
    /**
     * Returns false and shows all messages when tieneVariosErrores or tieneVariasAdvertencias is
     * true. Warnings therefore block conversion here, unlike presentarMensajesErrorAdvertencia,
     * which reacts only to errors.
     */
    private boolean validarEsquema(File archivoXml) {
        ValidadorRDEP validadorRDEP = new ValidadorRDEP(archivoXml);
        ResultadoValidacion resultadoValidacion = validadorRDEP.validarEsquema(null);
        if (resultadoValidacion.tieneVariosErrores() || resultadoValidacion.tieneVariasAdvertencias()) {
            DialogoMensajes mensajesEsquema = new DialogoMensajes(getShell(), "Anexo RDEP", resultadoValidacion.getMensajes());
            mensajesEsquema.open();
            return false;
        }
        return true;
    }
    
    private boolean validarAnexo(File archivoAnexo) {
        // Reset first so the flag reflects only this validation run;
        // presentarMensajesErrorAdvertencia sets it again for each result that has errors.
        this.tieneErrores = false;
        // RUC and year are read from the converted file, not from the source, and both configure
        // the validation operation.
        String rucInformante = this.obtenerValorElementoArchivoXml(archivoAnexo, "numRuc");
        int anio = Integer.parseInt(this.obtenerValorElementoArchivoXml(archivoAnexo, "anio"));
        
        OperacionValidacionAnexo validacionAnexo = new OperacionValidacionAnexo(rucInformante, anio);
        validacionAnexo.setArchivoAValidar(archivoAnexo);
        try {
            getContainer().run(true, false, validacionAnexo);                
        } catch (InvocationTargetException e) {
            this.registrarLogErrores(e, "Error validando anexo externo.");
            this.verificarErrores(e.getCause());
            return false;
        } catch (InterruptedException e) {
            this.registrarLogErrores(e, "Se ha interrumpido el proceso de validaci\u00f3n.");
            this.mostrarError("Se ha interrumpido el proceso de conversi\u00f3n. Consulte el archivo de errores");
            return false;
        }
        // Se presentan los mensajes de cada una de las validaciones realizadas
        this.presentarMensajesErrorAdvertencia(validacionAnexo.getResultadoValidacionEsquema());
        this.presentarMensajesErrorAdvertencia(validacionAnexo.getResultadoValidacionDIMM());
        this.presentarMensajesErrorAdvertencia(validacionAnexo.getResultadoValidacionInformacion());
        
        if (this.tieneErrores) {
            return false;
        } else {
            // Reached only when no result reported errors. isInformacionConError is a separate
            // flag checked last, and it also sets tieneErrores so callers see the failure.
            if (validacionAnexo.isInformacionConError()) {
                this.mostrarError(String.format("Se han producido errores al validar el anexo que est\u00e1 siendo convertido.%n%nRevise los detalles de errores para obtener m\u00e1s informaci\u00f3n."));
                this.tieneErrores = true;
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Maps the cause of a failed operation to a message. Null gives a generic unexpected-error
     * text, OutOfMemoryError a file-size hint and IOException a disk-space or permission hint;
     * NullPointerException and any other type get the same specification message.
     */
    private void verificarErrores(Throwable cause) {
        if (cause == null) {
            this.mostrarError("Se ha producido un error inesperado al convertir el anexo.");
        } else {
            if (cause instanceof OutOfMemoryError) {
                this.mostrarError("Estimado Contribuyente, para convertir archivos superiores a 3MB seguir la gu\u00eda del manual de usuario.");
            } else if (cause instanceof NullPointerException) {
                this.mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones t\u00e9cnicas establecidas para el anexo ");
            } else if (cause instanceof IOException) {
                this.mostrarError("Estimado Contribuyente, no hay espacio en disco suficiente o no existen permisos para crear el archivo XML");
            } else {
                this.mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones t\u00e9cnicas establecidas para el anexo ");
            }
        }
    }
    
    /**
     * Logs under the plugin id used throughout this class and attaches the exception for its stack
     * trace.
     */
    private void registrarLogErrores(Exception e, String mensajeError) {
        PluginLogger.logError(mensajeError, "ec.gov.sri.dimm.rdep", e);
    }

    /**
     * Streams the file with StAX and returns the text of the first start element whose local name
     * matches, at any depth and ignoring namespace, so later elements with the same name are never
     * read. Returns null when no such element exists or reading fails, for example on malformed
     * XML or when the element has child elements, which getElementText rejects. The failure is
     * logged, not thrown.
     */
    private String obtenerValorElementoArchivoXml(File archivoXml, String nombreElemento) {
        try (InputStream stream = new FileInputStream(archivoXml)) {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // External entity resolution is turned off before parsing, so entity references in the
            // file cannot pull in outside content.
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader parserDetalles = factory.createXMLStreamReader(stream);
            while (parserDetalles.hasNext()) {
                parserDetalles.next();
                if (parserDetalles.isStartElement() && nombreElemento.equals(parserDetalles.getLocalName())) {
                    return parserDetalles.getElementText();
                }
            }
        } catch (Exception e) {
            PluginLogger.logError("ARCHIVO NO VALIDO ", "ec.gov.sri.dimm.rdep", e);
        }
        return null;
    }
    /**
     * Presenta un cuadro de mensaje
     * 
     * @param resultadoValidacion
     */
    private void presentarMensajesErrorAdvertencia(ResultadoValidacion resultadoValidacion) {
        // A null result is skipped and leaves tieneErrores unchanged.
        if (resultadoValidacion == null) {
            return;
        }
        // Only errors open the dialog and mark the run as failed; warnings alone are not shown
        // here.
        if (resultadoValidacion.tieneVariosErrores()) {
            DialogoMensajes mensajesEsquema = new DialogoMensajes(getShell(), "Anexo RDEP", resultadoValidacion.getMensajes());
            mensajesEsquema.open();
            this.tieneErrores = true;
        }
    }


    /**
     * Null before performFinish first gets past the year check. It is also null after any later
     * attempt that passes that check but fails to convert, because performFinish overwrites it
     * each time.
     */
    public File getAnexoConvertido() {
        return anexoConvertido;
    }

    /**
     * True after a year below 2013, or after validarAnexo finds errors. Year-parsing and
     * conversion failures leave the value from any earlier attempt unchanged.
     */
    public boolean isTieneErrores() {
        return tieneErrores;
    }
  
    
}
