// Stand-in for the host application's annex type DatEmpTyp (JAXB, the <empleado> of a record),
// written from its callers.
package ec.gov.sri.anexo.rdep.analisis.dto.v01;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Datos del empleado de un registro del anexo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "datEmpTyp", propOrder = { "benGalpg", "enfcatastro", "tipIdRet", "idRet", "apellidoTrab",
        "nombreTrab", "estab", "residenciaTrab", "paisResidencia", "aplicaConvenio", "tipoTrabajDiscap",
        "porcentajeDiscap", "tipIdDiscap", "idDiscap" })
public class DatEmpTyp {

    private BenGalpgType benGalpg;
    private EnfcatastroType enfcatastro;
    private TipIdRetTyp tipIdRet;
    private String idRet;
    private String apellidoTrab;
    private String nombreTrab;
    private String estab;
    private String residenciaTrab;
    private String paisResidencia;
    private ConvImposTyp aplicaConvenio;
    private String tipoTrabajDiscap;
    private Integer porcentajeDiscap;
    private TipIdDiscapTyp tipIdDiscap;
    private String idDiscap;

    public BenGalpgType getBenGalpg() {
        return benGalpg;
    }

    public void setBenGalpg(final BenGalpgType benGalpg) {
        this.benGalpg = benGalpg;
    }

    public EnfcatastroType getEnfcatastro() {
        return enfcatastro;
    }

    public void setEnfcatastro(final EnfcatastroType enfcatastro) {
        this.enfcatastro = enfcatastro;
    }

    public TipIdRetTyp getTipIdRet() {
        return tipIdRet;
    }

    public void setTipIdRet(final TipIdRetTyp tipIdRet) {
        this.tipIdRet = tipIdRet;
    }

    public String getIdRet() {
        return idRet;
    }

    public void setIdRet(final String idRet) {
        this.idRet = idRet;
    }

    public String getApellidoTrab() {
        return apellidoTrab;
    }

    public void setApellidoTrab(final String apellidoTrab) {
        this.apellidoTrab = apellidoTrab;
    }

    public String getNombreTrab() {
        return nombreTrab;
    }

    public void setNombreTrab(final String nombreTrab) {
        this.nombreTrab = nombreTrab;
    }

    public String getEstab() {
        return estab;
    }

    public void setEstab(final String estab) {
        this.estab = estab;
    }

    public String getResidenciaTrab() {
        return residenciaTrab;
    }

    public void setResidenciaTrab(final String residenciaTrab) {
        this.residenciaTrab = residenciaTrab;
    }

    public String getPaisResidencia() {
        return paisResidencia;
    }

    public void setPaisResidencia(final String paisResidencia) {
        this.paisResidencia = paisResidencia;
    }

    public ConvImposTyp getAplicaConvenio() {
        return aplicaConvenio;
    }

    public void setAplicaConvenio(final ConvImposTyp aplicaConvenio) {
        this.aplicaConvenio = aplicaConvenio;
    }

    public String getTipoTrabajDiscap() {
        return tipoTrabajDiscap;
    }

    public void setTipoTrabajDiscap(final String tipoTrabajDiscap) {
        this.tipoTrabajDiscap = tipoTrabajDiscap;
    }

    public Integer getPorcentajeDiscap() {
        return porcentajeDiscap;
    }

    public void setPorcentajeDiscap(final Integer porcentajeDiscap) {
        this.porcentajeDiscap = porcentajeDiscap;
    }

    public TipIdDiscapTyp getTipIdDiscap() {
        return tipIdDiscap;
    }

    public void setTipIdDiscap(final TipIdDiscapTyp tipIdDiscap) {
        this.tipIdDiscap = tipIdDiscap;
    }

    public String getIdDiscap() {
        return idDiscap;
    }

    public void setIdDiscap(final String idDiscap) {
        this.idDiscap = idDiscap;
    }
}
