/*
 * Keeps employee data as text codes and values. Only the two flags, the Galápagos benefit and
 * catastrophic illness, fire property changes, so a binding listening here is told about those two
 * and about nothing else. Each flag can be read both as a boolean and as "SI"/"NO".
 */
package ec.gov.sri.dimm.rdep.dto;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Datos del empleado tal como los ingresa la pagina: codigos y textos. Las dos marcas (Galapagos,
 * enfermedad catastrofica) son propiedades enlazadas para el data binding, y tambien se leen como
 * "SI"/"NO" para el anexo.
 */
public class DatosEmpleadoRdep {

    /**
     * Text written for a true flag.
     */
    private static final String SI = "SI"; //$NON-NLS-1$
    /**
     * Text written for a false flag, which is also the default because both booleans start false.
     */
    private static final String NO = "NO"; //$NON-NLS-1$

    /**
     * Only the two flag setters fire through this support; the text setters change fields
     * silently.
     */
    private final PropertyChangeSupport cambios = new PropertyChangeSupport(this);
    private boolean esBeneficioGalapagos;
    private boolean tieneEnfermedadCatastrofica;
    private String tipIdRet;
    private String idRet;
    private String apellidoTrab;
    private String nombreTrab;
    private String estab;
    private String resci;
    private String paisResi;
    private String convImpos;
    private String trabajDiscap;
    private String porcentajeDiscap;
    private String tipIdDiscap;
    private String idDiscap;

    /**
     * Listeners registered here hear only esBeneficioGalapagos and tieneEnfermedadCatastrofica.
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        cambios.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        cambios.removePropertyChangeListener(listener);
    }

    /**
     * The boolean form that the binding works with.
     */
    public boolean isEsBeneficioGalapagos() {
        return esBeneficioGalapagos;
    }

    /** "SI" o "NO", el valor del anexo. */
    public String getEsBeneficioGalapagos() {
        return esBeneficioGalapagos ? SI : NO;
    }

    public void setEsBeneficioGalapagos(final boolean esBeneficioGalapagos) {
        // The old value is captured before assignment so the event carries both values; setting
        // the same value again fires nothing.
        final boolean anterior = this.esBeneficioGalapagos;
        this.esBeneficioGalapagos = esBeneficioGalapagos;
        cambios.firePropertyChange("esBeneficioGalapagos", anterior, esBeneficioGalapagos); //$NON-NLS-1$
    }

    public boolean isTieneEnfermedadCatastrofica() {
        return tieneEnfermedadCatastrofica;
    }

    /** "SI" o "NO", el valor del anexo. */
    public String getTieneEnfermedadCatastrofica() {
        return tieneEnfermedadCatastrofica ? SI : NO;
    }

    /**
     * Works like setEsBeneficioGalapagos: assign, then fire with the old and new value.
     */
    public void setTieneEnfermedadCatastrofica(final boolean tieneEnfermedadCatastrofica) {
        final boolean anterior = this.tieneEnfermedadCatastrofica;
        this.tieneEnfermedadCatastrofica = tieneEnfermedadCatastrofica;
        cambios.firePropertyChange("tieneEnfermedadCatastrofica", anterior, tieneEnfermedadCatastrofica); //$NON-NLS-1$
    }

    public String getTipIdRet() {
        return tipIdRet;
    }

    public void setTipIdRet(final String tipIdRet) {
        // The text setters from here on fire no event, so a bound field does not refresh when
        // these change in code.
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

    public String getResci() {
        return resci;
    }

    public void setResci(final String resci) {
        this.resci = resci;
    }

    public String getPaisResi() {
        return paisResi;
    }

    public void setPaisResi(final String paisResi) {
        this.paisResi = paisResi;
    }

    public String getConvImpos() {
        return convImpos;
    }

    public void setConvImpos(final String convImpos) {
        this.convImpos = convImpos;
    }

    public String getTrabajDiscap() {
        return trabajDiscap;
    }

    public void setTrabajDiscap(final String trabajDiscap) {
        this.trabajDiscap = trabajDiscap;
    }

    public String getPorcentajeDiscap() {
        return porcentajeDiscap;
    }

    public void setPorcentajeDiscap(final String porcentajeDiscap) {
        // Kept as text; no range or format is checked.
        this.porcentajeDiscap = porcentajeDiscap;
    }

    public String getTipIdDiscap() {
        return tipIdDiscap;
    }

    public void setTipIdDiscap(final String tipIdDiscap) {
        this.tipIdDiscap = tipIdDiscap;
    }

    public String getIdDiscap() {
        return idDiscap;
    }

    public void setIdDiscap(final String idDiscap) {
        this.idDiscap = idDiscap;
    }
}
