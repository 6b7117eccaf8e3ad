/*
 * Reports a form 107/107A generation result as two values fixed at construction, with no setters.
 */
package ec.gov.sri.dimm.rdep.dto;

/**
 * Cuantos formularios 107/107A se generaron y en que carpeta.
 */
public class ResultadoGeneracion107 {

    /**
     * Both fields are final, so a result cannot change after it is created.
     */
    private final int noFormularios;
    private final String nombreCarpeta;

    public ResultadoGeneracion107(final int noFormularios, final String nombreCarpeta) {
        this.noFormularios = noFormularios;
        this.nombreCarpeta = nombreCarpeta;
    }

    public int getNoFormularios() {
        return noFormularios;
    }

    public String getNombreCarpeta() {
        return nombreCarpeta;
    }
}
