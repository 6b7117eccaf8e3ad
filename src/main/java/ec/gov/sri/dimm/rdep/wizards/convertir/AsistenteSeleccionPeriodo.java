/*
 * Builds the first wizard page, where the user chooses which RDEP file format the source XML
 * follows by selecting one of three radio buttons. Each button's listener stores the chosen
 * TipoArchivoRdep and marks the page complete, and AsistenteConvertirRdep reads the choice through
 * getTipoArchivoRdep when finishing.
 */
package ec.gov.sri.dimm.rdep.wizards.convertir;

import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Página del asistente que permite escoger el tipo de archivo del anexo a convertir.
 */
public class AsistenteSeleccionPeriodo extends PaginaAsistente {
    
    /**
     * Null until a radio button is selected, because no button starts out selected when the page
     * is built.
     */
    private TipoArchivoRdep tipoArchivoRdep;
    
    /**
     * File formats the converter accepts. Each label is the text shown on its radio button, and
     * AsistenteConvertirRdep sends all three through the same conversion template.
     */
    public enum TipoArchivoRdep {
        
        ARCHIVO_VIGENTE_HASTA_2017("*.XML (Archivo tipo xml vigente hasta a\u00f1o 2017)"),
        ARCHIVO_VIGENTE_HASTA_2016("*.XML (Archivo tipo xml vigente hasta a\u00f1o 2016)"),
        ARCHIVO_VIGENTE_HASTA_2015("*.XML (Archivo tipo xml vigente hasta a\u00f1o 2015)");
        
        private String etiqueta;
        
        TipoArchivoRdep(String etiqueta) {
            this.etiqueta = etiqueta;
        }
        
        public String getEtiqueta() {
            return etiqueta;
        }
    }
    

    public AsistenteSeleccionPeriodo() {
        super("AsistenteSeleccionPeriodo", "Anexo RDEP", "Seleccione una opci\u00f3n para continuar.");
    }

    /**
     * Builds the page inside a default one-column GridLayout, so the buttons stack from top to
     * bottom in the order created: 2017, 2016, then 2015.
     */
    @Override
    public void createControl(Composite parent) {
        
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout());
        
        // The page's root control is handed to setControl so the wizard can display this page.
        setControl(container);

        // Attaches a help context id to the whole page so that workbench help shows that topic for
        // it.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "ec.gov.sri.dimm.at.ayuda.importarAt");
        
        // The three buttons share one container, so SWT.RADIO makes them mutually exclusive. Each
        // listener records its type only while its button is selected, since the button left also
        // gets an event, and marks the page complete, which enables moving on.
        Button rbtArchivo2017 = new Button(container, SWT.RADIO);
        // Left-aligned, vertically centred, not stretched in either direction, and spanning one
        // cell; the other two buttons repeat this layout.
        GridData gd_rbtArchivo2017 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        rbtArchivo2017.setLayoutData(gd_rbtArchivo2017);
        rbtArchivo2017.setText(TipoArchivoRdep.ARCHIVO_VIGENTE_HASTA_2017.getEtiqueta());
        rbtArchivo2017.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (rbtArchivo2017.getSelection()) {
                    tipoArchivoRdep = TipoArchivoRdep.ARCHIVO_VIGENTE_HASTA_2017;
                }
                // Completion is set on every event, including deselection; no code on this page
                // sets it back to false.
                setPageComplete(true);
            }
        });
        
        Button rbtArchivo2016 = new Button(container, SWT.RADIO);
        GridData gd_rbtArchivo2016 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        rbtArchivo2016.setLayoutData(gd_rbtArchivo2016);
        rbtArchivo2016.setText(TipoArchivoRdep.ARCHIVO_VIGENTE_HASTA_2016.getEtiqueta());
        rbtArchivo2016.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (rbtArchivo2016.getSelection()) {
                    tipoArchivoRdep = TipoArchivoRdep.ARCHIVO_VIGENTE_HASTA_2016;
                }
                setPageComplete(true);
            }
        });
        
        Button rbtArchivo2015 = new Button(container, SWT.RADIO);
        GridData gd_rbtArchivo2015 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        rbtArchivo2015.setLayoutData(gd_rbtArchivo2015);
        rbtArchivo2015.setText(TipoArchivoRdep.ARCHIVO_VIGENTE_HASTA_2015.getEtiqueta());
        rbtArchivo2015.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (rbtArchivo2015.getSelection()) {
                    tipoArchivoRdep = TipoArchivoRdep.ARCHIVO_VIGENTE_HASTA_2015;
                }
                setPageComplete(true);
            }
        });
    }

    /**
     * Returns null until a button has been selected.
     */
    public TipoArchivoRdep getTipoArchivoRdep() {
        return tipoArchivoRdep;
    }
}
