package ec.gov.sri.dimm.rdep.v01.page;

import org.eclipse.ui.forms.editor.FormPage;

/**
 * Declares no members of its own, so all behaviour comes from FormPage.
 */
public class RdepFormularioPage01 extends FormPage {

}
