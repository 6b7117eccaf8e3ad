/*
 * Editor input that carries a stored form's id, year, RUC and name to RdepFormularioEditor. The
 * remaining IEditorInput methods return fixed values: it never reports existing, and it has no
 * image, persistable element or adapter.
 */
package ec.gov.sri.dimm.rdep.v01.editors;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class RdepFormularioInput implements IEditorInput {
	private int idFormulario;
	private int anio;
	private String nombre;
	private String ruc;
	/**
	 * Parameter order is id, year, RUC, then name, which differs from the field order. Callers
	 * must pass RUC before name.
	 */
	public RdepFormularioInput( final int id ,final int anio,final String ruc, final String nombre){
		idFormulario=id;
		this.anio=anio;
		this.nombre=nombre;
		this.ruc=ruc;
	}

	public int getIdFormulario() {
		return idFormulario;
	}

	public void setIdFormulario(final int idFormulario) {
		this.idFormulario = idFormulario;
	}


	@Override
	public boolean exists() {
		return false;
	}


	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}


	@Override
	public String getName() {
		// Every instance returns the same name, the fully qualified class name, whatever form it
		// carries.
		return RdepFormularioInput.class.getName();
	}


	@Override
	public IPersistableElement getPersistable() {
		return null;
	}


	@Override
	public String getToolTipText() {
		return "tool tip";
	}


	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}
	public int getAnio(){
		return this.anio;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getRuc() {
		return ruc;
	}
	public void setRuc(String ruc) {
		this.ruc = ruc;
	}



}
