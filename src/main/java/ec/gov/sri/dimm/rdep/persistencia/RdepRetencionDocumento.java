package ec.gov.sri.dimm.rdep.persistencia;

/**
 * Un registro del anexo guardado como su propio documento XML (elemento datRetRelDep), con el id
 * de su formulario. Mapeo: RdepRetencionDocumento.hbm.xml.
 */
public class RdepRetencionDocumento {

    private int id;
    private int idFormulario;
    private String xml;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public int getIdFormulario() {
        return idFormulario;
    }

    public void setIdFormulario(final int idFormulario) {
        this.idFormulario = idFormulario;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(final String xml) {
        this.xml = xml;
    }
}
