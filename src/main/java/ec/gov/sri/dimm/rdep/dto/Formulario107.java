/*
 * Gathers what one form 107 or 107A needs: the employer's year, RUC, name and accountant RUC, a
 * logo path, and the employee's single record.
 */
package ec.gov.sri.dimm.rdep.dto;

/**
 * Datos de un formulario 107 (o 107A): el empleador, el logo y el registro del empleado.
 */
public class Formulario107 {

    private String anio;
    private String ruc;
    private String razonSocial;
    private String rucContador;
    /**
     * A path held as text; nothing here checks that the file exists.
     */
    private String pathLogo;
    /**
     * Shared by reference with the caller, so a later change to that record shows through this
     * form.
     */
    private DatosDetalleRdep datosDetalleRdep;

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

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(final String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getRucContador() {
        return rucContador;
    }

    public void setRucContador(final String rucContador) {
        this.rucContador = rucContador;
    }

    public String getPathLogo() {
        return pathLogo;
    }

    public void setPathLogo(final String pathLogo) {
        this.pathLogo = pathLogo;
    }

    public DatosDetalleRdep getDatosDetalleRdep() {
        return datosDetalleRdep;
    }

    public void setDatosDetalleRdep(final DatosDetalleRdep datosDetalleRdep) {
        this.datosDetalleRdep = datosDetalleRdep;
    }
}
