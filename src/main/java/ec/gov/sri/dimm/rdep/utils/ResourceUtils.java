package ec.gov.sri.dimm.rdep.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * Rutas de los recursos del bundle (reportes, imágenes) en el sistema de archivos.
 */
public class ResourceUtils {

    /**
     * Ruta de archivo de un recurso relativo a la raíz del bundle, p. ej. "reportes/formulario107.jasper".
     * En OSGi el recurso se extrae a disco si el bundle es un jar; sin plataforma se usa el class loader.
     */
    public static String getFullPath(final String relativePath) {
        try {
            final URL url;
            if (Platform.isRunning()) {
                url = FileLocator.toFileURL(
                        FileLocator.find(Platform.getBundle("ec.gov.sri.dimm.rdep"), new Path(relativePath), null));
            } else {
                url = ResourceUtils.class.getClassLoader().getResource(relativePath);
            }
            return new File(url.getPath()).getAbsolutePath();
        } catch (final IOException e) {
            throw new IllegalStateException("No se pudo obtener el recurso " + relativePath, e);
        }
    }
}
