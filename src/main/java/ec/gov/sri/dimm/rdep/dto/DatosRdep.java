/*
 * Collects one annex as built by the page: the year and RUC as text, and the list of records.
 */
package ec.gov.sri.dimm.rdep.dto;

import java.util.List;

/**
 * El anexo como lo arma la pagina: anio, RUC y sus registros.
 */
public class DatosRdep {

    private String anio;
    private String ruc;
    /**
     * Held by reference and null until set; changes to the list show through this object.
     */
    private List<DatosDetalleRdep> retenciones;

    public String getAnio() {
        return anio;
    }

    public void setAnio(final String anio) {
        this.anio = anio;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(final String ruc) {
        this.ruc = ruc;
    }

    public List<DatosDetalleRdep> getRetenciones() {
        return retenciones;
    }

    public void setRetenciones(final List<DatosDetalleRdep> retenciones) {
        this.retenciones = retenciones;
    }
}
