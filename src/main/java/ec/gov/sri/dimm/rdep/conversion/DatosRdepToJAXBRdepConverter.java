/*
 * Builds a JAXBRdep annex from the page's DatosRdep: the header (RUC and year) plus one
 * RdepXmlRetenciones per detail row. toRetencion fills the employee block and the amounts, and
 * uses the period's Normativa to decide which optional elements are written. Those are the
 * Galápagos and catastrophic illness flags, the education deduction fields and the solidarity
 * contribution. Each amount passes through monto, so a bad value surfaces as
 * ExcepcionParseoDatosRDEP naming the field, and the first failing row stops the whole conversion.
 */
package ec.gov.sri.dimm.rdep.conversion;

import ec.gov.sri.anexo.rdep.analisis.dto.v01.BenGalpgType;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.ConvImposTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.DatEmpTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.EnfcatastroType;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.TipIdDiscapTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.TipIdRetTyp;
import ec.gov.sri.dimm.rdep.dto.DatosDetalleRdep;
import ec.gov.sri.dimm.rdep.dto.DatosEmpleadoRdep;
import ec.gov.sri.dimm.rdep.dto.DatosRdep;
import ec.gov.sri.dimm.rdep.dto.JAXBRdep;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.excepcion.ExcepcionParseoDatosRDEP;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Arma el anexo (RUC, anio y sus registros) de los datos de la pagina, para validarlo antes de
 * guardar. Escribe los mismos elementos por periodo que la pagina al guardar el registro; los
 * valores llevan 2 decimales.
 */
public class DatosRdepToJAXBRdepConverter {

    /**
     * Rows are converted in the order getRetenciones returns them, so the annex keeps the page
     * order; an empty list gives an annex with only the header.
     */
    public JAXBRdep toDatRetRelDepTyp(final DatosRdep datosRdep, final Normativa normativa)
            throws ExcepcionParseoDatosRDEP {
        final RdepXmlFormulario formulario = new RdepXmlFormulario();
        formulario.setNumRuc(datosRdep.getRuc());
        // The year must be a whole number. Otherwise Integer.parseInt throws
        // NumberFormatException, which is not wrapped in ExcepcionParseoDatosRDEP.
        formulario.setAnio(Integer.parseInt(datosRdep.getAnio()));
        final List<RdepXmlRetenciones> retenciones = new ArrayList<RdepXmlRetenciones>();
        for (final DatosDetalleRdep detalle : datosRdep.getRetenciones()) {
            retenciones.add(toRetencion(detalle, normativa));
        }
        formulario.setRetenciones(retenciones);
        final JAXBRdep anexo = new JAXBRdep();
        anexo.setFormulario(formulario);
        return anexo;
    }

    private RdepXmlRetenciones toRetencion(final DatosDetalleRdep detalle, final Normativa normativa)
            throws ExcepcionParseoDatosRDEP {
        final RdepXmlRetenciones rdep = new RdepXmlRetenciones();
        final DatEmpTyp empleado = new DatEmpTyp();
        final DatosEmpleadoRdep datos = detalle.getDatosEmpleado();
        // The enum and number conversions for the employee share one try block. Any
        // RuntimeException, such as a code fromValue rejects, a null value or a non-integer
        // percentage, becomes ExcepcionParseoDatosRDEP carrying the original message.
        try {
            // The Galápagos flag is set only in the period with differentiated Galápagos limits
            // and the illness flag only in its own period; outside them each element stays unset.
            if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosGalapagos()) {
                empleado.setBenGalpg(BenGalpgType.fromValue(datos.getEsBeneficioGalapagos()));
            }
            if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
                empleado.setEnfcatastro(EnfcatastroType.fromValue(datos.getTieneEnfermedadCatastrofica()));
            }
            empleado.setTipIdRet(TipIdRetTyp.fromValue(datos.getTipIdRet()));
            empleado.setIdRet(datos.getIdRet());
            empleado.setApellidoTrab(datos.getApellidoTrab());
            empleado.setNombreTrab(datos.getNombreTrab());
            empleado.setEstab(datos.getEstab());
            empleado.setResidenciaTrab(datos.getResci());
            empleado.setPaisResidencia(datos.getPaisResi());
            empleado.setAplicaConvenio(ConvImposTyp.fromValue(datos.getConvImpos()));
            empleado.setTipoTrabajDiscap(datos.getTrabajDiscap());
            // The percentage is trimmed and parsed as a whole number: " 40 " gives 40, while
            // "40.5" fails and is reported as invalid employee data.
            empleado.setPorcentajeDiscap(Integer.valueOf(datos.getPorcentajeDiscap().trim()));
            empleado.setTipIdDiscap(TipIdDiscapTyp.fromValue(datos.getTipIdDiscap()));
            empleado.setIdDiscap(datos.getIdDiscap());
        } catch (final RuntimeException e) {
            throw new ExcepcionParseoDatosRDEP("Los datos del empleado no son válidos: " + e.getMessage(), e);
        }
        rdep.setEmpleado(empleado);

        rdep.setSuelSal(monto(detalle.getSuelSal(), "sueldos y salarios"));
        rdep.setSobSuelComRemu(monto(detalle.getSobSuelComRemu(), "sobresueldos"));
        rdep.setPartUtil(monto(detalle.getPartUtil(), "participación de utilidades"));
        rdep.setIntGrabGen(monto(detalle.getIntGrabGen(), "ingresos gravados con otros empleadores"));
        rdep.setImpRentEmpl(monto(detalle.getImpRentEmpl(), "impuesto asumido por este empleador"));
        rdep.setDecimTer(monto(detalle.getDecimTer(), "décimo tercer sueldo"));
        rdep.setDecimCuar(monto(detalle.getDecimCuar(), "décimo cuarto sueldo"));
        rdep.setFondoReserva(monto(detalle.getFondoReserva(), "fondo de reserva"));
        rdep.setSalarioDigno(monto(detalle.getSalarioDigno(), "compensación por salario digno"));
        rdep.setOtrosIngRenGrav(monto(detalle.getOtrosIngRenGrav(), "otros ingresos que no constituyen renta"));
        rdep.setIngGravConEsteEmpl(monto(detalle.getIngGravConEsteEmpl(), "ingresos gravados con este empleador"));
        // sisSalNet is copied as is, without going through monto, so it is neither rounded nor
        // checked here.
        rdep.setSisSalNet(detalle.getSisSalNet());
        rdep.setApoPerIess(monto(detalle.getApoPerIess(), "aporte personal IESS con este empleador"));
        rdep.setAporPerIessConOtrosEmpls(monto(detalle.getAporPerIessConOtrosEmpls(),
                "aporte personal IESS con otros empleadores"));
        rdep.setDeducVivienda(monto(detalle.getDeducVivienda(), "gastos de vivienda"));
        rdep.setDeducSalud(monto(detalle.getDeducSalud(), "gastos de salud"));
        // Education deductions depend on the period, and the checks run in this order. The
        // catastrophic-illness period uses the single combined field, the period of
        // isAnexoEnPeriodoSolo2017 uses separate education and art-and-culture fields, the one of
        // isAnexoEnPeriodoDesde2008Hasta2016 only education, and any other period writes none of
        // them. The first matching branch wins.
        if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
            rdep.setDeducEducartcult(monto(detalle.getDeducEducaArteCult(), "gastos de educación, arte y cultura"));
        } else if (normativa.isAnexoEnPeriodoSolo2017()) {
            rdep.setDeducEduca(monto(detalle.getDeducEduca(), "gastos de educación"));
            rdep.setDeducArtycult(monto(detalle.getDeducArtycult(), "gastos de arte y cultura"));
        } else if (normativa.isAnexoEnPeriodoDesde2008Hasta2016()) {
            rdep.setDeducEduca(monto(detalle.getDeducEduca(), "gastos de educación"));
        }
        rdep.setDeducAliement(monto(detalle.getDeducAliement(), "gastos de alimentación"));
        rdep.setDeducVestim(monto(detalle.getDeducVestim(), "gastos de vestimenta"));
        rdep.setExoDiscap(monto(detalle.getExoDiscap(), "exoneración por discapacidad"));
        rdep.setExoTerEd(monto(detalle.getExoTerEd(), "exoneración por tercera edad"));
        rdep.setBasImp(monto(detalle.getBasImp(), "base imponible"));
        rdep.setImpRentCaus(monto(detalle.getImpRentCaus(), "impuesto a la renta causado"));
        rdep.setValRetAsuOtrosEmpls(monto(detalle.getValRetAsuOtrosEmpls(),
                "impuesto retenido y asumido por otros empleadores"));
        rdep.setValImpAsuEsteEmpl(monto(detalle.getValImpAsuEsteEmpl(), "impuesto asumido por este empleador"));
        rdep.setValRet(monto(detalle.getValRet(), "impuesto retenido por este empleador"));

        // The contribution element is written only inside its period and only when the row has
        // one. Its amounts are rounded by the other converter, whose failures come out as plain
        // runtime exceptions rather than ExcepcionParseoDatosRDEP.
        if (normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria() && detalle.getContribucion() != null) {
            rdep.setContribucion(new ContribucionToContribucionTypeConverter().convert(detalle.getContribucion()));
        }
        return rdep;
    }

    /** El texto como valor con 2 decimales, p. ej. "1250.5" da 1250.50. */
    private static BigDecimal monto(final String valor, final String campo) throws ExcepcionParseoDatosRDEP {
        // Rounding is half up: "10.005" gives 10.01 and "10.004" gives 10.00.
        try {
            return new BigDecimal(valor.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (final RuntimeException e) {
            throw new ExcepcionParseoDatosRDEP("El valor del campo '" + campo + "' no es un número: " + valor, e);
        }
    }
}
