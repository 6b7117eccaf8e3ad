package ec.gov.sri.dimm.rdep.v01.modeloxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * El anexo (elemento rdep): RUC, anio, nombre del formulario (solo en el XML guardado) y los
 * registros dentro de retRelDep. El formulario guardado lleva solo la cabecera: sin lista, sin
 * retRelDep.
 */
@XmlRootElement(name = "rdep")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rdepTyp", propOrder = { "numRuc", "anio", "nombre", "retenciones" })
public class RdepXmlFormulario {

    private String numRuc;
    private int anio;
    private String nombre;
    @XmlElementWrapper(name = "retRelDep")
    @XmlElement(name = "datRetRelDep")
    private List<RdepXmlRetenciones> retenciones;

    public String getNumRuc() {
        return numRuc;
    }

    public void setNumRuc(final String numRuc) {
        this.numRuc = numRuc;
    }

    public int getAnio() {
        return anio;
    }

    public void setAnio(final int anio) {
        this.anio = anio;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(final String nombre) {
        this.nombre = nombre;
    }

    public List<RdepXmlRetenciones> getRetenciones() {
        return retenciones;
    }

    public void setRetenciones(final List<RdepXmlRetenciones> retenciones) {
        this.retenciones = retenciones;
    }
}
