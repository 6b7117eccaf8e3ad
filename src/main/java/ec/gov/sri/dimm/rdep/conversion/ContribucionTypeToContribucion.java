/*
 * Converts an annex ContribucionType back into the text-based Contribucion the page edits, tagged
 * with the given year. Each entered value is copied through toString. The totals that
 * ContribucionToContribucionTypeConverter writes, such as totalIngresos, totalMesesTrabajados and
 * contribucionAPagar, are not read here.
 */
package ec.gov.sri.dimm.rdep.conversion;

import ec.gov.sri.anexo.rdep.analisis.dto.v01.ContribucionType;
import ec.gov.sri.dimm.rdep.dto.Contribucion;

/**
 * La contribucion de un registro del anexo como la edita la pagina. Se copian los datos
 * ingresados; Contribucion vuelve a calcular sus totales con ellos.
 */
public class ContribucionTypeToContribucion {

    /**
     * Every copied getter must be non-null, because toString is called on each one, and a missing
     * value throws NullPointerException. Amounts keep the scale they carry, so 1250.50 becomes
     * "1250.50", and a month count of 12 becomes "12".
     */
    public Contribucion convert(final ContribucionType tipo, final int anio) {
        final Contribucion contribucion = new Contribucion();
        contribucion.setAnio(anio);
        contribucion.setIngresosConEsteEmpleador(tipo.getIngresosConEsteEmpleador().toString());
        contribucion.setIngresosConOtrosEmpleadores(tipo.getIngresosConOtrosEmpleadores().toString());
        contribucion.setExoneraciones(tipo.getExoneraciones().toString());
        contribucion.setMesesTrabajadosConEsteEmpleador(tipo.getMesesTrabajadosConEsteEmpleador().toString());
        contribucion.setMesesTrabajadosConOtrosEmpleadores(tipo.getMesesTrabajadosConOtrosEmpleadores().toString());
        contribucion.setNumeroMesesContribucionEsteEmpleador(tipo.getNumeroMesesContribucionEsteEmpleador().toString());
        contribucion.setNumeroMesesContribucionOtrosEmpleadores(tipo.getNumeroMesesContribucionOtrosEmpleadores().toString());
        contribucion.setCreditoTributarioOtrosEmpleadores(tipo.getCreditoTributarioOtrosEmpleadores().toString());
        contribucion.setCreditoTributarioEsteEmpleador(tipo.getCreditoTributarioEsteEmpleador().toString());
        contribucion.setCreditoTributarioNoUtilizado(tipo.getCreditoTributarioNoUtilizado().toString());
        contribucion.setContribucionAsumidaPorOtrosEmpleadores(tipo.getContribucionAsumidaPorOtrosEmpleadores().toString());
        contribucion.setContribcucionRetenidaPorOtrosEmpleadores(tipo.getContribcucionRetenidaPorOtrosEmpleadores().toString());
        contribucion.setContribucionAsumidaEsteEmpleador(tipo.getContribucionAsumidaEsteEmpleador().toString());
        contribucion.setContibucionRetenidaEsteEmpleador(tipo.getContibucionRetenidaEsteEmpleador().toString());
        return contribucion;
    }
}
