package ec.gov.sri.dimm.rdep.excepcion;

/**
 * Los datos de un anexo RDEP no se pudieron leer o convertir.
 */
public class ExcepcionParseoDatosRDEP extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcepcionParseoDatosRDEP(final String mensaje, final Throwable causa) {
        super(mensaje, causa);
    }
}
