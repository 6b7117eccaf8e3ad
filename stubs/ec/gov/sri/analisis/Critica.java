// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gov.sri.analisis;

/**
 * Una crítica (error o advertencia) de la revisión de datos.
 */
public class Critica {

	public enum Tipo {
		ERROR, ADVERTENCIA
	}

	private String descripcion;
	private Tipo tipo = Tipo.ERROR;

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Tipo getTipo() {
		return tipo;
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}
}
