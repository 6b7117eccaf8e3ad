/*
 * Represents one row of the record grid report: identification and name fields as text, and four
 * amounts as double.
 */
package ec.gov.sri.dimm.rdep.dto;

/**
 * Una fila del reporte de la grilla de registros.
 */
public class Grilla {

    /**
     * Stored as text, unlike the four numeric columns, so it is not parsed here.
     */
    private String registro;
    private String identificacion;
    private String tipoIdentificacion;
    private String apellidosNombres;
    private String estab;
    /**
     * The four amounts are doubles, defaulting to 0.0, unlike the string amounts of
     * DatosDetalleRdep, so any conversion and rounding happens before they are set.
     */
    private double sueldosSalarios;
    private double baseImponible;
    private double impRentCaus;
    private double valorRetenido;

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(final String registro) {
        this.registro = registro;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(final String identificacion) {
        this.identificacion = identificacion;
    }

    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    public void setTipoIdentificacion(final String tipoIdentificacion) {
        this.tipoIdentificacion = tipoIdentificacion;
    }

    public String getApellidosNombres() {
        return apellidosNombres;
    }

    public void setApellidosNombres(final String apellidosNombres) {
        this.apellidosNombres = apellidosNombres;
    }

    public String getEstab() {
        return estab;
    }

    public void setEstab(final String estab) {
        this.estab = estab;
    }

    public double getSueldosSalarios() {
        return sueldosSalarios;
    }

    /**
     * Takes a double as given; decimal values such as 0.1 cannot be stored exactly in a double.
     */
    public void setSueldosSalarios(final double sueldosSalarios) {
        this.sueldosSalarios = sueldosSalarios;
    }

    public double getBaseImponible() {
        return baseImponible;
    }

    public void setBaseImponible(final double baseImponible) {
        this.baseImponible = baseImponible;
    }

    public double getImpRentCaus() {
        return impRentCaus;
    }

    public void setImpRentCaus(final double impRentCaus) {
        this.impRentCaus = impRentCaus;
    }

    public double getValorRetenido() {
        return valorRetenido;
    }

    public void setValorRetenido(final double valorRetenido) {
        // Stored as given, with no link to the other amounts in the row.
        this.valorRetenido = valorRetenido;
    }
}
