// Stand-in for the host application's annex type of the solidarity contribution (JAXB, the
// <contribucion> of a record), written from its callers: the values of Contribucion, with the same
// property names.
package ec.gov.sri.anexo.rdep.analisis.dto.v01;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contribucion solidaria de un registro: valores con 2 decimales y meses enteros.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contribucionType", propOrder = {
        "ingresosConEsteEmpleador", "ingresosConOtrosEmpleadores", "exoneraciones", "totalIngresos",
        "mesesTrabajadosConEsteEmpleador", "mesesTrabajadosConOtrosEmpleadores", "totalMesesTrabajados",
        "ingresoMensualPromedio", "numeroMesesContribucionEsteEmpleador",
        "numeroMesesContribucionOtrosEmpleadores", "totalMesesContribucion", "totalContribucionGenerada",
        "creditoTributarioOtrosEmpleadores", "creditoTributarioEsteEmpleador", "creditoTributarioNoUtilizado",
        "totalCreditoTributario", "contribucionAPagar", "contribucionAsumidaPorOtrosEmpleadores",
        "contribcucionRetenidaPorOtrosEmpleadores", "contribucionAsumidaEsteEmpleador",
        "contibucionRetenidaEsteEmpleador" })
public class ContribucionType {

    private BigDecimal ingresosConEsteEmpleador;
    private BigDecimal ingresosConOtrosEmpleadores;
    private BigDecimal exoneraciones;
    private BigDecimal totalIngresos;
    private Integer mesesTrabajadosConEsteEmpleador;
    private Integer mesesTrabajadosConOtrosEmpleadores;
    private Integer totalMesesTrabajados;
    private BigDecimal ingresoMensualPromedio;
    private Integer numeroMesesContribucionEsteEmpleador;
    private Integer numeroMesesContribucionOtrosEmpleadores;
    private Integer totalMesesContribucion;
    private BigDecimal totalContribucionGenerada;
    private BigDecimal creditoTributarioOtrosEmpleadores;
    private BigDecimal creditoTributarioEsteEmpleador;
    private BigDecimal creditoTributarioNoUtilizado;
    private BigDecimal totalCreditoTributario;
    private BigDecimal contribucionAPagar;
    private BigDecimal contribucionAsumidaPorOtrosEmpleadores;
    private BigDecimal contribcucionRetenidaPorOtrosEmpleadores;
    private BigDecimal contribucionAsumidaEsteEmpleador;
    private BigDecimal contibucionRetenidaEsteEmpleador;

    public BigDecimal getIngresosConEsteEmpleador() {
        return ingresosConEsteEmpleador;
    }

    public void setIngresosConEsteEmpleador(final BigDecimal ingresosConEsteEmpleador) {
        this.ingresosConEsteEmpleador = ingresosConEsteEmpleador;
    }

    public BigDecimal getIngresosConOtrosEmpleadores() {
        return ingresosConOtrosEmpleadores;
    }

    public void setIngresosConOtrosEmpleadores(final BigDecimal ingresosConOtrosEmpleadores) {
        this.ingresosConOtrosEmpleadores = ingresosConOtrosEmpleadores;
    }

    public BigDecimal getExoneraciones() {
        return exoneraciones;
    }

    public void setExoneraciones(final BigDecimal exoneraciones) {
        this.exoneraciones = exoneraciones;
    }

    public BigDecimal getTotalIngresos() {
        return totalIngresos;
    }

    public void setTotalIngresos(final BigDecimal totalIngresos) {
        this.totalIngresos = totalIngresos;
    }

    public Integer getMesesTrabajadosConEsteEmpleador() {
        return mesesTrabajadosConEsteEmpleador;
    }

    public void setMesesTrabajadosConEsteEmpleador(final Integer mesesTrabajadosConEsteEmpleador) {
        this.mesesTrabajadosConEsteEmpleador = mesesTrabajadosConEsteEmpleador;
    }

    public Integer getMesesTrabajadosConOtrosEmpleadores() {
        return mesesTrabajadosConOtrosEmpleadores;
    }

    public void setMesesTrabajadosConOtrosEmpleadores(final Integer mesesTrabajadosConOtrosEmpleadores) {
        this.mesesTrabajadosConOtrosEmpleadores = mesesTrabajadosConOtrosEmpleadores;
    }

    public Integer getTotalMesesTrabajados() {
        return totalMesesTrabajados;
    }

    public void setTotalMesesTrabajados(final Integer totalMesesTrabajados) {
        this.totalMesesTrabajados = totalMesesTrabajados;
    }

    public BigDecimal getIngresoMensualPromedio() {
        return ingresoMensualPromedio;
    }

    public void setIngresoMensualPromedio(final BigDecimal ingresoMensualPromedio) {
        this.ingresoMensualPromedio = ingresoMensualPromedio;
    }

    public Integer getNumeroMesesContribucionEsteEmpleador() {
        return numeroMesesContribucionEsteEmpleador;
    }

    public void setNumeroMesesContribucionEsteEmpleador(final Integer numeroMesesContribucionEsteEmpleador) {
        this.numeroMesesContribucionEsteEmpleador = numeroMesesContribucionEsteEmpleador;
    }

    public Integer getNumeroMesesContribucionOtrosEmpleadores() {
        return numeroMesesContribucionOtrosEmpleadores;
    }

    public void setNumeroMesesContribucionOtrosEmpleadores(final Integer numeroMesesContribucionOtrosEmpleadores) {
        this.numeroMesesContribucionOtrosEmpleadores = numeroMesesContribucionOtrosEmpleadores;
    }

    public Integer getTotalMesesContribucion() {
        return totalMesesContribucion;
    }

    public void setTotalMesesContribucion(final Integer totalMesesContribucion) {
        this.totalMesesContribucion = totalMesesContribucion;
    }

    public BigDecimal getTotalContribucionGenerada() {
        return totalContribucionGenerada;
    }

    public void setTotalContribucionGenerada(final BigDecimal totalContribucionGenerada) {
        this.totalContribucionGenerada = totalContribucionGenerada;
    }

    public BigDecimal getCreditoTributarioOtrosEmpleadores() {
        return creditoTributarioOtrosEmpleadores;
    }

    public void setCreditoTributarioOtrosEmpleadores(final BigDecimal creditoTributarioOtrosEmpleadores) {
        this.creditoTributarioOtrosEmpleadores = creditoTributarioOtrosEmpleadores;
    }

    public BigDecimal getCreditoTributarioEsteEmpleador() {
        return creditoTributarioEsteEmpleador;
    }

    public void setCreditoTributarioEsteEmpleador(final BigDecimal creditoTributarioEsteEmpleador) {
        this.creditoTributarioEsteEmpleador = creditoTributarioEsteEmpleador;
    }

    public BigDecimal getCreditoTributarioNoUtilizado() {
        return creditoTributarioNoUtilizado;
    }

    public void setCreditoTributarioNoUtilizado(final BigDecimal creditoTributarioNoUtilizado) {
        this.creditoTributarioNoUtilizado = creditoTributarioNoUtilizado;
    }

    public BigDecimal getTotalCreditoTributario() {
        return totalCreditoTributario;
    }

    public void setTotalCreditoTributario(final BigDecimal totalCreditoTributario) {
        this.totalCreditoTributario = totalCreditoTributario;
    }

    public BigDecimal getContribucionAPagar() {
        return contribucionAPagar;
    }

    public void setContribucionAPagar(final BigDecimal contribucionAPagar) {
        this.contribucionAPagar = contribucionAPagar;
    }

    public BigDecimal getContribucionAsumidaPorOtrosEmpleadores() {
        return contribucionAsumidaPorOtrosEmpleadores;
    }

    public void setContribucionAsumidaPorOtrosEmpleadores(final BigDecimal contribucionAsumidaPorOtrosEmpleadores) {
        this.contribucionAsumidaPorOtrosEmpleadores = contribucionAsumidaPorOtrosEmpleadores;
    }

    public BigDecimal getContribcucionRetenidaPorOtrosEmpleadores() {
        return contribcucionRetenidaPorOtrosEmpleadores;
    }

    public void setContribcucionRetenidaPorOtrosEmpleadores(final BigDecimal contribcucionRetenidaPorOtrosEmpleadores) {
        this.contribcucionRetenidaPorOtrosEmpleadores = contribcucionRetenidaPorOtrosEmpleadores;
    }

    public BigDecimal getContribucionAsumidaEsteEmpleador() {
        return contribucionAsumidaEsteEmpleador;
    }

    public void setContribucionAsumidaEsteEmpleador(final BigDecimal contribucionAsumidaEsteEmpleador) {
        this.contribucionAsumidaEsteEmpleador = contribucionAsumidaEsteEmpleador;
    }

    public BigDecimal getContibucionRetenidaEsteEmpleador() {
        return contibucionRetenidaEsteEmpleador;
    }

    public void setContibucionRetenidaEsteEmpleador(final BigDecimal contibucionRetenidaEsteEmpleador) {
        this.contibucionRetenidaEsteEmpleador = contibucionRetenidaEsteEmpleador;
    }
}
