package ec.gov.sri.dimm.rdep.servicios;

import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;

/**
 * Guarda un formulario nuevo y lo abre en un editor.
 */
public interface RdepEditorCreator {

    <T extends RdepXmlFormulario> void createEditor(T formulario);
}
