/*
 * Converts the text fields of a Contribucion into a ContribucionType for the annex. Amounts go
 * through monto, which rounds to two decimals, and month counts go through meses, which parses
 * whole numbers. convert copies each field one to one, including the totals that Contribucion
 * exposes, and computes nothing itself.
 */
package ec.gov.sri.dimm.rdep.conversion;

import ec.gov.sri.anexo.rdep.analisis.dto.v01.ContribucionType;
import ec.gov.sri.dimm.rdep.dto.Contribucion;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * La contribucion de la pagina (textos) como elemento del anexo: valores con 2 decimales, meses
 * enteros.
 */
public class ContribucionToContribucionTypeConverter {

    /**
     * Any field that is null or not numeric stops the whole conversion. trim on null throws
     * NullPointerException and bad text throws NumberFormatException; convert lets both through to
     * the caller.
     */
    public ContribucionType convert(final Contribucion contribucion) {
        final ContribucionType tipo = new ContribucionType();
        tipo.setIngresosConEsteEmpleador(monto(contribucion.getIngresosConEsteEmpleador()));
        tipo.setIngresosConOtrosEmpleadores(monto(contribucion.getIngresosConOtrosEmpleadores()));
        tipo.setExoneraciones(monto(contribucion.getExoneraciones()));
        tipo.setTotalIngresos(monto(contribucion.getTotalIngresos()));
        tipo.setMesesTrabajadosConEsteEmpleador(meses(contribucion.getMesesTrabajadosConEsteEmpleador()));
        tipo.setMesesTrabajadosConOtrosEmpleadores(meses(contribucion.getMesesTrabajadosConOtrosEmpleadores()));
        tipo.setTotalMesesTrabajados(meses(contribucion.getTotalMesesTrabajados()));
        tipo.setIngresoMensualPromedio(monto(contribucion.getIngresoMensualPromedio()));
        tipo.setNumeroMesesContribucionEsteEmpleador(meses(contribucion.getNumeroMesesContribucionEsteEmpleador()));
        tipo.setNumeroMesesContribucionOtrosEmpleadores(meses(contribucion.getNumeroMesesContribucionOtrosEmpleadores()));
        tipo.setTotalMesesContribucion(meses(contribucion.getTotalMesesContribucion()));
        tipo.setTotalContribucionGenerada(monto(contribucion.getTotalContribucionGenerada()));
        tipo.setCreditoTributarioOtrosEmpleadores(monto(contribucion.getCreditoTributarioOtrosEmpleadores()));
        tipo.setCreditoTributarioEsteEmpleador(monto(contribucion.getCreditoTributarioEsteEmpleador()));
        tipo.setCreditoTributarioNoUtilizado(monto(contribucion.getCreditoTributarioNoUtilizado()));
        tipo.setTotalCreditoTributario(monto(contribucion.getTotalCreditoTributario()));
        tipo.setContribucionAPagar(monto(contribucion.getContribucionAPagar()));
        tipo.setContribucionAsumidaPorOtrosEmpleadores(monto(contribucion.getContribucionAsumidaPorOtrosEmpleadores()));
        tipo.setContribcucionRetenidaPorOtrosEmpleadores(monto(contribucion.getContribcucionRetenidaPorOtrosEmpleadores()));
        tipo.setContribucionAsumidaEsteEmpleador(monto(contribucion.getContribucionAsumidaEsteEmpleador()));
        tipo.setContibucionRetenidaEsteEmpleador(monto(contribucion.getContibucionRetenidaEsteEmpleador()));
        return tipo;
    }

    /**
     * Rounds half up to two places: "1250.555" gives 1250.56, "1250.5" gives 1250.50 and "7" gives
     * 7.00.
     */
    private static BigDecimal monto(final String valor) {
        return new BigDecimal(valor.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Accepts whole numbers only: " 12 " gives 12, while "12.0" throws NumberFormatException.
     */
    private static Integer meses(final String valor) {
        return Integer.valueOf(valor.trim());
    }
}
