package ec.gov.sri.dimm.rdep.transformacion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.joost.trax.TransformerFactoryImpl;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Operación que transforma un archivo XML con una plantilla STX (Joost) y escribe el resultado
 * en el archivo destino.
 */
public class OperacionTransformarXml implements IRunnableWithProgress {

    private File origen;

    /** Ruta de la plantilla en el class path, por ejemplo "/stx/plantilla2018.stx". */
    private String plantillaStx;

    private File destino;

    public OperacionTransformarXml(File origen, String plantillaStx, File destino) {
        this.origen = origen;
        this.plantillaStx = plantillaStx;
        this.destino = destino;
    }

    /**
     * Any failure (missing template, unreadable source, stylesheet error, disk error) comes out
     * wrapped in an InvocationTargetException. The context class loader is the bundle's while
     * Joost runs.
     */
    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException {
        monitor.beginTask("Convirtiendo el anexo...", IProgressMonitor.UNKNOWN);
        Thread hilo = Thread.currentThread();
        ClassLoader cargadorAnterior = hilo.getContextClassLoader();
        hilo.setContextClassLoader(getClass().getClassLoader());
        try (InputStream plantilla = getClass().getResourceAsStream(plantillaStx);
                OutputStream salida = new FileOutputStream(destino)) {
            Transformer transformer = new TransformerFactoryImpl().newTransformer(new StreamSource(plantilla));
            transformer.transform(new StreamSource(origen), new StreamResult(salida));
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        } finally {
            hilo.setContextClassLoader(cargadorAnterior);
            monitor.done();
        }
    }
}
