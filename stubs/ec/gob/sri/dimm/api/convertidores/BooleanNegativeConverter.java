// Small stand-in for the host application's class, written from the plug-in's calls.
package ec.gob.sri.dimm.api.convertidores;

import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Convierte un Boolean en su negado (un valor nulo cuenta como falso).
 */
public class BooleanNegativeConverter implements IConverter<Boolean, Boolean> {

	@Override
	public Object getFromType() {
		return Boolean.class;
	}

	@Override
	public Object getToType() {
		return Boolean.class;
	}

	@Override
	public Boolean convert(Boolean valor) {
		return !Boolean.TRUE.equals(valor);
	}
}
