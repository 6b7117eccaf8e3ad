package ec.gov.sri.dimm.rdep.persistencia;

/**
 * Un formulario guardado: la cabecera del anexo como XML (ISO-8859-1 declarado), la fecha de
 * guardado (dd/MM/yyyy) y el nombre que se muestra. Mapeo: RdepFormulario.hbm.xml.
 */
public class RdepFormulario {

    private int id;
    private String xml;
    private String fecha;
    private String nombre;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(final String xml) {
        this.xml = xml;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(final String fecha) {
        this.fecha = fecha;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(final String nombre) {
        this.nombre = nombre;
    }
}
