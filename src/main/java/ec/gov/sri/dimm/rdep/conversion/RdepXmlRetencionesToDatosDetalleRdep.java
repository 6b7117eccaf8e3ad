/*
 * Turns one unmarshalled annex record into the text-based DatosDetalleRdep used for form 107,
 * filling the same fields DatosRdepToJAXBRdepConverter reads. The employee block is copied with
 * enum values as their codes, and the Galápagos and catastrophic illness flags become booleans.
 * Each amount becomes plain text, and a contribution, if present, goes through
 * ContribucionTypeToContribucion with the given year. RdepReporteFormulario107Action calls it once
 * per record.
 */
package ec.gov.sri.dimm.rdep.conversion;

import ec.gov.sri.anexo.rdep.analisis.dto.v01.DatEmpTyp;
import ec.gov.sri.dimm.rdep.dto.DatosDetalleRdep;
import ec.gov.sri.dimm.rdep.dto.DatosEmpleadoRdep;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;

import java.math.BigDecimal;

/**
 * Un registro del anexo como texto, para el formulario 107. Un valor que el registro no trae
 * (p. ej. un gasto de otro periodo) queda en "0.00".
 */
public class RdepXmlRetencionesToDatosDetalleRdep {

    /**
     * The employee block and its tipIdRet, aplicaConvenio, porcentajeDiscap and tipIdDiscap must
     * be present, because value() and toString() are called on them without null checks; a missing
     * one throws NullPointerException.
     */
    public DatosDetalleRdep toDatosDetalleRdep(final RdepXmlRetenciones rdep, final int anio) {
        final DatEmpTyp empleado = rdep.getEmpleado();
        final DatosEmpleadoRdep datos = new DatosEmpleadoRdep();
        // The flags come from optional elements: a missing element or any code other than "SI"
        // gives false.
        datos.setEsBeneficioGalapagos(empleado.getBenGalpg() != null && "SI".equals(empleado.getBenGalpg().value()));
        datos.setTieneEnfermedadCatastrofica(empleado.getEnfcatastro() != null
                && "SI".equals(empleado.getEnfcatastro().value()));
        datos.setTipIdRet(empleado.getTipIdRet().value());
        datos.setIdRet(empleado.getIdRet());
        datos.setApellidoTrab(empleado.getApellidoTrab());
        datos.setNombreTrab(empleado.getNombreTrab());
        datos.setEstab(empleado.getEstab());
        datos.setResci(empleado.getResidenciaTrab());
        datos.setPaisResi(empleado.getPaisResidencia());
        datos.setConvImpos(empleado.getAplicaConvenio().value());
        datos.setTrabajDiscap(empleado.getTipoTrabajDiscap());
        datos.setPorcentajeDiscap(empleado.getPorcentajeDiscap().toString());
        datos.setTipIdDiscap(empleado.getTipIdDiscap().value());
        datos.setIdDiscap(empleado.getIdDiscap());

        final DatosDetalleRdep detalle = new DatosDetalleRdep();
        detalle.setDatosEmpleado(datos);
        detalle.setSuelSal(texto(rdep.getSuelSal()));
        detalle.setSobSuelComRemu(texto(rdep.getSobSuelComRemu()));
        detalle.setPartUtil(texto(rdep.getPartUtil()));
        detalle.setIntGrabGen(texto(rdep.getIntGrabGen()));
        detalle.setImpRentEmpl(texto(rdep.getImpRentEmpl()));
        detalle.setDecimTer(texto(rdep.getDecimTer()));
        detalle.setDecimCuar(texto(rdep.getDecimCuar()));
        detalle.setFondoReserva(texto(rdep.getFondoReserva()));
        detalle.setSalarioDigno(texto(rdep.getSalarioDigno()));
        detalle.setOtrosIngRenGrav(texto(rdep.getOtrosIngRenGrav()));
        detalle.setIngGravConEsteEmpl(texto(rdep.getIngGravConEsteEmpl()));
        // sisSalNet is copied without conversion, unlike the amounts around it.
        detalle.setSisSalNet(rdep.getSisSalNet());
        detalle.setApoPerIess(texto(rdep.getApoPerIess()));
        detalle.setAporPerIessConOtrosEmpls(texto(rdep.getAporPerIessConOtrosEmpls()));
        detalle.setDeducVivienda(texto(rdep.getDeducVivienda()));
        detalle.setDeducSalud(texto(rdep.getDeducSalud()));
        // All four education fields are copied whatever the period; those the record does not
        // carry become "0.00".
        detalle.setDeducEduca(texto(rdep.getDeducEduca()));
        detalle.setDeducAliement(texto(rdep.getDeducAliement()));
        detalle.setDeducVestim(texto(rdep.getDeducVestim()));
        detalle.setDeducArtycult(texto(rdep.getDeducArtycult()));
        detalle.setDeducEducaArteCult(texto(rdep.getDeducEducartcult()));
        detalle.setExoDiscap(texto(rdep.getExoDiscap()));
        detalle.setExoTerEd(texto(rdep.getExoTerEd()));
        detalle.setBasImp(texto(rdep.getBasImp()));
        detalle.setImpRentCaus(texto(rdep.getImpRentCaus()));
        detalle.setValRetAsuOtrosEmpls(texto(rdep.getValRetAsuOtrosEmpls()));
        detalle.setValImpAsuEsteEmpl(texto(rdep.getValImpAsuEsteEmpl()));
        detalle.setValRet(texto(rdep.getValRet()));
        // Without a contribution element, no contribution is set on the detail.
        if (rdep.getContribucion() != null) {
            detalle.setContribucion(new ContribucionTypeToContribucion().convert(rdep.getContribucion(), anio));
        }
        return detalle;
    }

    /**
     * toPlainString avoids exponent notation, so 1250.50 gives "1250.50" and 1E+3 gives "1000". A
     * null value gives "0.00", so absent elements read as zero.
     */
    private static String texto(final BigDecimal valor) {
        return valor == null ? "0.00" : valor.toPlainString();
    }
}
