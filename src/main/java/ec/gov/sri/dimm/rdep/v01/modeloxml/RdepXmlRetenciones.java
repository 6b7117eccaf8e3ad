/*
 * Holds one record of the annex as a JAXB bean that is written both as its own datRetRelDep
 * document and as a list item inside the rdep element of RdepXmlFormulario. Fields are mapped by
 * field access and written in the propOrder sequence, so every stored or generated record has the
 * same element order. A field added here must also be named in propOrder, or the JAXBContext built
 * in the static blocks of the service classes fails and those classes cannot load. Of the fields,
 * only id and validado are transient and live only in memory.
 */
package ec.gov.sri.dimm.rdep.v01.modeloxml;

import ec.gov.sri.anexo.rdep.analisis.dto.v01.ContribucionType;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.DatEmpTyp;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Un registro del anexo (elemento datRetRelDep): el empleado y sus valores. Es raiz para que cada
 * registro se guarde solo, como su propio documento XML. Los elementos opcionales quedan en null.
 */
@XmlRootElement(name = "datRetRelDep")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "datRetRelDepTyp", propOrder = {
        "empleado", "suelSal", "sobSuelComRemu", "partUtil", "intGrabGen", "impRentEmpl", "decimTer",
        "decimCuar", "fondoReserva", "salarioDigno", "otrosIngRenGrav", "ingGravConEsteEmpl", "sisSalNet",
        "apoPerIess", "aporPerIessConOtrosEmpls", "deducVivienda", "deducSalud", "deducEduca", "deducAliement",
        "deducVestim", "deducArtycult", "deducEducartcult", "exoDiscap", "exoTerEd", "basImp", "impRentCaus",
        "valRetAsuOtrosEmpls", "valImpAsuEsteEmpl", "valRet", "contribucion" })
public class RdepXmlRetenciones {

    /** Id del documento guardado; lo pone el servicio al leerlo de la base. */
    @XmlTransient
    private int id;
    // Transient, so neither aXml nor the annex marshaller writes it; a record stored and read back
    // through deXml comes back with false, the default for a new instance.
    @XmlTransient
    private boolean validado;
    // First element in propOrder, so it is written ahead of every amount; its content follows the
    // mapping of DatEmpTyp.
    private DatEmpTyp empleado;
    // The BigDecimal amounts from here to valRet keep the scale found in the XML text: an element
    // reading 1500.5 unmarshals with scale 1 and is returned that way, because no accessor here
    // rounds or rescales.
    private BigDecimal suelSal;
    private BigDecimal sobSuelComRemu;
    private BigDecimal partUtil;
    private BigDecimal intGrabGen;
    private BigDecimal impRentEmpl;
    private BigDecimal decimTer;
    private BigDecimal decimCuar;
    private BigDecimal fondoReserva;
    private BigDecimal salarioDigno;
    private BigDecimal otrosIngRenGrav;
    private BigDecimal ingGravConEsteEmpl;
    // Kept as a String, unlike the amounts around it, so its text is not parsed as a number and
    // comes back exactly as it was stored.
    private String sisSalNet;
    private BigDecimal apoPerIess;
    private BigDecimal aporPerIessConOtrosEmpls;
    private BigDecimal deducVivienda;
    private BigDecimal deducSalud;
    private BigDecimal deducEduca;
    private BigDecimal deducAliement;
    private BigDecimal deducVestim;
    private BigDecimal deducArtycult;
    private BigDecimal deducEducartcult;
    private BigDecimal exoDiscap;
    private BigDecimal exoTerEd;
    private BigDecimal basImp;
    private BigDecimal impRentCaus;
    private BigDecimal valRetAsuOtrosEmpls;
    private BigDecimal valImpAsuEsteEmpl;
    private BigDecimal valRet;
    // Last element in propOrder, written after valRet.
    private ContribucionType contribucion;

    // Zero until deXml or a caller sets it, since the field is not read from the XML; a record
    // built in memory and not yet stored reports 0.
    public int getId() {
        return id;
    }

    // Setting this before a store has no effect on the database row: store returns the id of the
    // row it creates, and storeUpdate takes the row id as a separate argument.
    public void setId(final int id) {
        this.id = id;
    }

    // The value is not part of the XML, so it survives only as long as this instance does.
    public void setValidado(final boolean validado) {
        this.validado = validado;
    }

    // Null when the stored document had no empleado element.
    public DatEmpTyp getEmpleado() {
        return empleado;
    }

    // Passing null drops the empleado element from the next document written.
    public void setEmpleado(final DatEmpTyp empleado) {
        this.empleado = empleado;
    }

    // Returns the instance held by the bean; BigDecimal is immutable, so a caller can't change the
    // record through the returned value.
    public BigDecimal getSuelSal() {
        return suelSal;
    }

    // Passing null drops the suelSal element from the next document written by aXml or
    // generateXml, because JAXB omits an element whose field is null; the same holds for every
    // amount setter.
    public void setSuelSal(final BigDecimal suelSal) {
        this.suelSal = suelSal;
    }

    public BigDecimal getSobSuelComRemu() {
        return sobSuelComRemu;
    }

    public void setSobSuelComRemu(final BigDecimal sobSuelComRemu) {
        this.sobSuelComRemu = sobSuelComRemu;
    }

    public BigDecimal getPartUtil() {
        return partUtil;
    }

    public void setPartUtil(final BigDecimal partUtil) {
        this.partUtil = partUtil;
    }

    public BigDecimal getIntGrabGen() {
        return intGrabGen;
    }

    public void setIntGrabGen(final BigDecimal intGrabGen) {
        this.intGrabGen = intGrabGen;
    }

    public BigDecimal getImpRentEmpl() {
        return impRentEmpl;
    }

    public void setImpRentEmpl(final BigDecimal impRentEmpl) {
        this.impRentEmpl = impRentEmpl;
    }

    public BigDecimal getDecimTer() {
        return decimTer;
    }

    public void setDecimTer(final BigDecimal decimTer) {
        this.decimTer = decimTer;
    }

    public BigDecimal getDecimCuar() {
        return decimCuar;
    }

    public void setDecimCuar(final BigDecimal decimCuar) {
        this.decimCuar = decimCuar;
    }

    public BigDecimal getFondoReserva() {
        return fondoReserva;
    }

    public void setFondoReserva(final BigDecimal fondoReserva) {
        this.fondoReserva = fondoReserva;
    }

    public BigDecimal getSalarioDigno() {
        return salarioDigno;
    }

    public void setSalarioDigno(final BigDecimal salarioDigno) {
        this.salarioDigno = salarioDigno;
    }

    public BigDecimal getOtrosIngRenGrav() {
        return otrosIngRenGrav;
    }

    public void setOtrosIngRenGrav(final BigDecimal otrosIngRenGrav) {
        this.otrosIngRenGrav = otrosIngRenGrav;
    }

    public BigDecimal getIngGravConEsteEmpl() {
        return ingGravConEsteEmpl;
    }

    public void setIngGravConEsteEmpl(final BigDecimal ingGravConEsteEmpl) {
        this.ingGravConEsteEmpl = ingGravConEsteEmpl;
    }

    // May be null, or any text at all, since no check runs on it here or during unmarshalling.
    public String getSisSalNet() {
        return sisSalNet;
    }

    public void setSisSalNet(final String sisSalNet) {
        this.sisSalNet = sisSalNet;
    }

    public BigDecimal getApoPerIess() {
        return apoPerIess;
    }

    public void setApoPerIess(final BigDecimal apoPerIess) {
        this.apoPerIess = apoPerIess;
    }

    public BigDecimal getAporPerIessConOtrosEmpls() {
        return aporPerIessConOtrosEmpls;
    }

    public void setAporPerIessConOtrosEmpls(final BigDecimal aporPerIessConOtrosEmpls) {
        this.aporPerIessConOtrosEmpls = aporPerIessConOtrosEmpls;
    }

    public BigDecimal getDeducVivienda() {
        return deducVivienda;
    }

    public void setDeducVivienda(final BigDecimal deducVivienda) {
        this.deducVivienda = deducVivienda;
    }

    public BigDecimal getDeducSalud() {
        return deducSalud;
    }

    public void setDeducSalud(final BigDecimal deducSalud) {
        this.deducSalud = deducSalud;
    }

    public BigDecimal getDeducEduca() {
        return deducEduca;
    }

    public void setDeducEduca(final BigDecimal deducEduca) {
        this.deducEduca = deducEduca;
    }

    public BigDecimal getDeducAliement() {
        return deducAliement;
    }

    public void setDeducAliement(final BigDecimal deducAliement) {
        this.deducAliement = deducAliement;
    }

    public BigDecimal getDeducVestim() {
        return deducVestim;
    }

    public void setDeducVestim(final BigDecimal deducVestim) {
        this.deducVestim = deducVestim;
    }

    public BigDecimal getDeducArtycult() {
        return deducArtycult;
    }

    public void setDeducArtycult(final BigDecimal deducArtycult) {
        this.deducArtycult = deducArtycult;
    }

    public BigDecimal getDeducEducartcult() {
        return deducEducartcult;
    }

    public void setDeducEducartcult(final BigDecimal deducEducartcult) {
        this.deducEducartcult = deducEducartcult;
    }

    public BigDecimal getExoDiscap() {
        return exoDiscap;
    }

    public void setExoDiscap(final BigDecimal exoDiscap) {
        this.exoDiscap = exoDiscap;
    }

    public BigDecimal getExoTerEd() {
        return exoTerEd;
    }

    public void setExoTerEd(final BigDecimal exoTerEd) {
        this.exoTerEd = exoTerEd;
    }

    // Whatever value is set is stored; nothing here derives basImp from the other amounts, so any
    // caller that changes them has to set this one too if it must agree.
    public BigDecimal getBasImp() {
        return basImp;
    }

    public void setBasImp(final BigDecimal basImp) {
        this.basImp = basImp;
    }

    public BigDecimal getImpRentCaus() {
        return impRentCaus;
    }

    public void setImpRentCaus(final BigDecimal impRentCaus) {
        this.impRentCaus = impRentCaus;
    }

    public BigDecimal getValRetAsuOtrosEmpls() {
        return valRetAsuOtrosEmpls;
    }

    public void setValRetAsuOtrosEmpls(final BigDecimal valRetAsuOtrosEmpls) {
        this.valRetAsuOtrosEmpls = valRetAsuOtrosEmpls;
    }

    public BigDecimal getValImpAsuEsteEmpl() {
        return valImpAsuEsteEmpl;
    }

    public void setValImpAsuEsteEmpl(final BigDecimal valImpAsuEsteEmpl) {
        this.valImpAsuEsteEmpl = valImpAsuEsteEmpl;
    }

    // Null when the element is absent, so callers summing amounts must check for null before
    // calling add.
    public BigDecimal getValRet() {
        return valRet;
    }

    public void setValRet(final BigDecimal valRet) {
        this.valRet = valRet;
    }

    // Null when the stored document had no contribucion element.
    public ContribucionType getContribucion() {
        return contribucion;
    }

    // The value set here is written as the last element of the record on the next marshal.
    public void setContribucion(final ContribucionType contribucion) {
        this.contribucion = contribucion;
    }
}
