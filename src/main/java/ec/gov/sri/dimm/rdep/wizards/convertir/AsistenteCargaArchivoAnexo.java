package ec.gov.sri.dimm.rdep.wizards.convertir;

import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Página del asistente que permite escoger el archivo XML del anexo a convertir.
 */
public class AsistenteCargaArchivoAnexo extends PaginaAsistente {

    /**
     * Stays null until the text holds the path of a readable file.
     */
    private File archivoXml;

    public AsistenteCargaArchivoAnexo() {
        super("AsistenteCargaArchivoAnexo", "Anexo RDEP", "Seleccione el archivo XML del anexo a convertir.");
    }

    @Override
    public void createControl(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));

        setControl(container);

        final Text txtArchivo = new Text(container, SWT.BORDER | SWT.READ_ONLY);
        txtArchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // The chosen file is taken from the text, so the page is complete exactly when the text
        // names a readable file.
        txtArchivo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                File archivo = new File(txtArchivo.getText());
                if (archivo.isFile() && archivo.canRead()) {
                    archivoXml = archivo;
                    setErrorMessage(null);
                } else {
                    archivoXml = null;
                    setErrorMessage("No se puede leer el archivo seleccionado.");
                }
                setPageComplete(archivoXml != null);
            }
        });

        Button btnExaminar = new Button(container, SWT.PUSH);
        btnExaminar.setText("Examinar...");
        btnExaminar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialogo = new FileDialog(getShell(), SWT.OPEN);
                dialogo.setFilterExtensions(new String[] { "*.xml" });
                // A cancelled dialog returns null and leaves the previous choice.
                String ruta = dialogo.open();
                if (ruta != null) {
                    txtArchivo.setText(ruta);
                }
            }
        });
    }

    /**
     * Returns null while no readable file has been chosen.
     */
    public File getArchivoXml() {
        return archivoXml;
    }
}
