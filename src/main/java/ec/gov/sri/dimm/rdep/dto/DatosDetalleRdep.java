/*
 * Carries one employee record of the annex as plain text fields, plus the employee data and the
 * contribution as object references. The class stores and returns values only; it does no parsing,
 * rounding or checks.
 */
package ec.gov.sri.dimm.rdep.dto;

/**
 * Un registro del anexo como texto: los valores vienen de los campos de la pagina (o del XML, para
 * el formulario 107), p. ej. "1250.00"; sisSalNet es el codigo de TipoSalarioNeto.
 */
public class DatosDetalleRdep {

    /**
     * Held by reference: the caller and this record share the same DatosEmpleadoRdep, so flag
     * changes made through either one show in both.
     */
    private DatosEmpleadoRdep datosEmpleado;
    /**
     * Shared by reference, so totals that the Contribucion works out after each input can be read
     * here without copying.
     */
    private Contribucion contribucion;
    /**
     * Each amount from here on is kept exactly as supplied; an empty or malformed string reaches
     * whoever reads it unchanged, and each field is null until set.
     */
    private String suelSal;
    private String sobSuelComRemu;
    private String partUtil;
    private String intGrabGen;
    private String impRentEmpl;
    private String decimTer;
    private String decimCuar;
    private String fondoReserva;
    private String salarioDigno;
    private String otrosIngRenGrav;
    private String ingGravConEsteEmpl;
    /**
     * Holds the code text as given; nothing here checks it against TipoSalarioNeto.
     */
    private String sisSalNet;
    private String apoPerIess;
    private String aporPerIessConOtrosEmpls;
    private String deducVivienda;
    private String deducSalud;
    private String deducEduca;
    private String deducAliement;
    private String deducVestim;
    private String deducArtycult;
    private String deducEducaArteCult;
    private String exoDiscap;
    private String exoTerEd;
    private String basImp;
    private String impRentCaus;
    private String valRetAsuOtrosEmpls;
    private String valImpAsuEsteEmpl;
    private String valRet;

    /**
     * Returns null until setDatosEmpleado is called.
     */
    public DatosEmpleadoRdep getDatosEmpleado() {
        return datosEmpleado;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setDatosEmpleado(final DatosEmpleadoRdep datosEmpleado) {
        this.datosEmpleado = datosEmpleado;
    }

    /**
     * Returns the live Contribucion, including its listeners, or null if none was set.
     */
    public Contribucion getContribucion() {
        return contribucion;
    }

    /**
     * Replacing the instance does not move listeners that were registered on the previous one.
     */
    public void setContribucion(final Contribucion contribucion) {
        this.contribucion = contribucion;
    }

    public String getSuelSal() {
        return suelSal;
    }

    /**
     * Like every text setter below, this stores the string without trimming or validation.
     */
    public void setSuelSal(final String suelSal) {
        this.suelSal = suelSal;
    }

    public String getSobSuelComRemu() {
        return sobSuelComRemu;
    }

    public void setSobSuelComRemu(final String sobSuelComRemu) {
        this.sobSuelComRemu = sobSuelComRemu;
    }

    public String getPartUtil() {
        return partUtil;
    }

    public void setPartUtil(final String partUtil) {
        this.partUtil = partUtil;
    }

    public String getIntGrabGen() {
        return intGrabGen;
    }

    public void setIntGrabGen(final String intGrabGen) {
        this.intGrabGen = intGrabGen;
    }

    public String getImpRentEmpl() {
        return impRentEmpl;
    }

    public void setImpRentEmpl(final String impRentEmpl) {
        this.impRentEmpl = impRentEmpl;
    }

    public String getDecimTer() {
        return decimTer;
    }

    public void setDecimTer(final String decimTer) {
        this.decimTer = decimTer;
    }

    public String getDecimCuar() {
        return decimCuar;
    }

    public void setDecimCuar(final String decimCuar) {
        this.decimCuar = decimCuar;
    }

    public String getFondoReserva() {
        return fondoReserva;
    }

    public void setFondoReserva(final String fondoReserva) {
        this.fondoReserva = fondoReserva;
    }

    public String getSalarioDigno() {
        return salarioDigno;
    }

    public void setSalarioDigno(final String salarioDigno) {
        this.salarioDigno = salarioDigno;
    }

    public String getOtrosIngRenGrav() {
        return otrosIngRenGrav;
    }

    public void setOtrosIngRenGrav(final String otrosIngRenGrav) {
        this.otrosIngRenGrav = otrosIngRenGrav;
    }

    public String getIngGravConEsteEmpl() {
        return ingGravConEsteEmpl;
    }

    public void setIngGravConEsteEmpl(final String ingGravConEsteEmpl) {
        this.ingGravConEsteEmpl = ingGravConEsteEmpl;
    }

    public String getSisSalNet() {
        return sisSalNet;
    }

    /**
     * Accepts any string, including null or a value outside the codes.
     */
    public void setSisSalNet(final String sisSalNet) {
        this.sisSalNet = sisSalNet;
    }

    public String getApoPerIess() {
        return apoPerIess;
    }

    public void setApoPerIess(final String apoPerIess) {
        this.apoPerIess = apoPerIess;
    }

    public String getAporPerIessConOtrosEmpls() {
        return aporPerIessConOtrosEmpls;
    }

    public void setAporPerIessConOtrosEmpls(final String aporPerIessConOtrosEmpls) {
        this.aporPerIessConOtrosEmpls = aporPerIessConOtrosEmpls;
    }

    public String getDeducVivienda() {
        return deducVivienda;
    }

    public void setDeducVivienda(final String deducVivienda) {
        this.deducVivienda = deducVivienda;
    }

    public String getDeducSalud() {
        return deducSalud;
    }

    public void setDeducSalud(final String deducSalud) {
        this.deducSalud = deducSalud;
    }

    public String getDeducEduca() {
        return deducEduca;
    }

    public void setDeducEduca(final String deducEduca) {
        this.deducEduca = deducEduca;
    }

    public String getDeducAliement() {
        return deducAliement;
    }

    public void setDeducAliement(final String deducAliement) {
        this.deducAliement = deducAliement;
    }

    public String getDeducVestim() {
        return deducVestim;
    }

    public void setDeducVestim(final String deducVestim) {
        this.deducVestim = deducVestim;
    }

    public String getDeducArtycult() {
        return deducArtycult;
    }

    public void setDeducArtycult(final String deducArtycult) {
        this.deducArtycult = deducArtycult;
    }

    public String getDeducEducaArteCult() {
        return deducEducaArteCult;
    }

    /**
     * A separate field from deducEduca and deducArtycult; this class does not combine any of them.
     */
    public void setDeducEducaArteCult(final String deducEducaArteCult) {
        this.deducEducaArteCult = deducEducaArteCult;
    }

    public String getExoDiscap() {
        return exoDiscap;
    }

    public void setExoDiscap(final String exoDiscap) {
        this.exoDiscap = exoDiscap;
    }

    public String getExoTerEd() {
        return exoTerEd;
    }

    public void setExoTerEd(final String exoTerEd) {
        this.exoTerEd = exoTerEd;
    }

    public String getBasImp() {
        return basImp;
    }

    /**
     * Stored as given, not derived from the other amounts in this record.
     */
    public void setBasImp(final String basImp) {
        this.basImp = basImp;
    }

    public String getImpRentCaus() {
        return impRentCaus;
    }

    /**
     * Kept independent of basImp; nothing here works out one from the other.
     */
    public void setImpRentCaus(final String impRentCaus) {
        this.impRentCaus = impRentCaus;
    }

    public String getValRetAsuOtrosEmpls() {
        return valRetAsuOtrosEmpls;
    }

    public void setValRetAsuOtrosEmpls(final String valRetAsuOtrosEmpls) {
        this.valRetAsuOtrosEmpls = valRetAsuOtrosEmpls;
    }

    public String getValImpAsuEsteEmpl() {
        return valImpAsuEsteEmpl;
    }

    public void setValImpAsuEsteEmpl(final String valImpAsuEsteEmpl) {
        this.valImpAsuEsteEmpl = valImpAsuEsteEmpl;
    }

    public String getValRet() {
        return valRet;
    }

    /**
     * Like the other fields, this is only stored; no total in this class depends on it.
     */
    public void setValRet(final String valRet) {
        this.valRet = valRet;
    }
}
