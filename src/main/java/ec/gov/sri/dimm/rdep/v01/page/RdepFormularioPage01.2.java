package ec.gov.sri.dimm.rdep.v01.page;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gov.sri.anexo.rdep.recepcion.ejb.entity.ExoneracionDiscapacitados;
import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.rdep.ActivatorRdep;
import ec.gov.sri.dimm.rdep.control.DecimalText;
import ec.gov.sri.dimm.rdep.control.IntegerText;
import ec.gov.sri.dimm.rdep.control.TextSelectionFocusAdapter;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.utils.FormatoNumeros;
import ec.gov.sri.dimm.rdep.utils.RdepNumericListener;
import ec.gov.sri.dimm.rdep.validacion.RdepCatalogoItemPais;
import ec.gov.sri.dimm.rdep.validacion.RdepCatalogosManager;
import ec.gov.sri.dimm.rdep.validacion.utils.ConvenioDobleImposicion;
import ec.gov.sri.dimm.rdep.validacion.utils.Residencia;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoDiscapacidad;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoIdentificacion;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoSalarioNeto;
import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Form page for one period's RDEP records. It offers a filter and a record table with actions,
 * plus a collapsible DECLARACIÓN section holding the worker tab and the contribution tab. anio,
 * nombre, normativa and mostrarSeccionDetalles are read while the form is built, so they must be
 * set before createFormContent runs.
 */
public class RdepFormularioPage01 extends FormPage {

	private DataBindingContext m_bindingContext;
	
	/**
	 * Read at the end of createFormContent to decide whether the contribution tab stays. It must
	 * not be null by then.
	 */
	private Normativa normativa;
	
	/**
	 * Read once, when the details section is created. Changing it afterwards does not alter the
	 * section's visibility.
	 */
	private boolean mostrarSeccionDetalles;

	private Text txtImpuestoRentaAsumidoPorEsteEmpleador;
	private Text txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador;
	private Text txtOtrosIngresosRelacionDependenciaNoConstituyen;
	private Text txtFiltroIdentificacion;
	private Text txtFiltroEstablecimiento;
	private Combo cmbSistemaSalarioNeto;
	private Text txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores;
	private Text txtImpuestoRentaCausado;
	private Text txtBaseImponibleGravada;
	private Text txtExoneracionTerceraEdad;
	/**
	 * Created only when anio is 2005 or later; it stays null for earlier years. The disability
	 * type and percentage handlers write to it.
	 */
	private Text txtExoneracionDiscapacidad;
	private Text txtAporteIessConEsteEmpleador;
	private Text txtAporteIessConOtrosEmpleadores;
	private Text txtParticipacionUtilidades;
	private Text txtDecimoCuartoSueldo;
	private Text txtDecimoTercerSueldo;
	private Text txtSobresueldos;
	private Text txtSueldosYSalarios;
	private Section RdepSection;
	private Section retencionSection;
	private Text txtIngresosGravadosConEsteEmpleadorInfo;
	private Text txtValorImpuestoAsumidoPorEsteEmpleador;
	private Text txtFondoDeReserva;
	private Text txtIngresosGravadosGeneradosOtrosEmpl;
	
	private Text txtCompensacionEconomicaSalarioDigno;
	public Combo cmbTipoIdentificacion;
	public Text txtNumeroIdentificacion;
	public Text txtApellidos;
	public Text txtNombres;
	public Text txtEstablecimiento;
	public Combo cmbResidencia;
	public Combo cmbPais;
	public Combo cmbConvenioDobleImposicion;
	public Combo cmbTipoDiscapacidad;
	public Text txtPorcentajeDiscapacidad;
	public Combo cmbTipoIdentificacionDiscapacidad;
	public Text txtNumeroIdentificacionDiscapacidad;
	/**
	 * Chooses which controls are built: exemptions from 2005 on, and a hidden identification combo
	 * for 2004 to 2012. It also decides whether the disability exemption is calculated, from 2014
	 * on.
	 */
	private int anio;
	private String nombre;
	
	/** Id del registro seleccionado */
	private int idRetencion;
	private Table tablaRetenciones;
	private Button btnNuevo;
	private Button btnGuardar;
	private Button btnCancelar;
	private Button btnEditar;
	private Button btnEliminar;
	private Button btnGuardarXML;
	private Button btnImprimir;
	private Button btnFormulario107;
	private Button btnSeleccionarTodos;
	private Label lblNumeroRegistrosPresentados;
	
	/**
	 * Resolved once, when the page object is created. Its shell is the parent for the error boxes.
	 */
	private IWorkbenchWindow window = ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow();
	
	/**
	 * Lista que contiene los códigos y descripción de paises.
	 */
	private static List<RdepCatalogoItemPais> paises = new ArrayList<RdepCatalogoItemPais>();
	
	private RdepCatalogosManager catalogosManager;
	
	// #################################################
	// Limites de validacion para campos del formulario 
	// #################################################
	Map<String, List<AbstractMap.SimpleEntry<String, BigDecimal>>> limites;
	private Text txtIngresosConEsteEmpleador;
	private Text txtIngresosOtrosEmpleadores;
	private Text txtExoneraciones;
	private Text txtTotalIngresos;
	private Text txtMesesTrabajadosEsteEmpleador;
	private Text txtMesesTrabajadosOtroEmpleador;
	private Text txtTotalMesesTrabajados;
	private Text txtIngresoMensualPromedio;
	private Text txtMesesContribucionEsteEmpleador;
	private Text txtMesesContribucionOtrosEmpleadores;
	private Text txtTotalMesesContribucion;
	private Text txtCreditoOtrosEmpleadores;
	private Text txtCreditoEsteEmpleador;
	private Text txtCreditoTributarioNoUtilizado;
	private Text txtTotalCreditoTributarioXDonacion;
	private Text txtContribucionAPagar;
	private Text txtTotalContribucionGenerada;
	private Text txtContribucionAsumidaOtrosEmpleadores;
	private Text txtContribucionRetenidaOtrosEmpleadores;
	private Text txtContribucionAsumidaPorEsteEmpleador;
	private Text txtContribucionRetenidaPorEsteEmpleador;
	private Composite compositeCompensaciones;
	private Group grpContribucion;
	private Button btnFormulario107A_1;
	private Label lblBeneficioProvinciaDe;
	private Composite compositeGalapagos;
	private Button btnSiGalapagos;
	private Button btnNoGalapagos;
	private Label lblEnfermedadCatastrofica;
	private Composite compositeEnfermedadCatastrofica;
	private Button btnSiEnfermedadCatastrofica;
	private Button btnNoEnfermedadCatastrofica;
	

	/**
	 * Método que crea los elementos de la página ScrolledForm
	 * 
	 * @param managedForm
	 */
	@Override
	protected void createFormContent(final IManagedForm managedForm) {
		// Builds the whole page in one pass. First come the filters, the record table and the
		// action buttons. Then the DECLARACIÓN section with its two tabs is built. The table is
		// loaded and bindings are created last. Listeners created early refer to fields assigned
		// further down, which works because they only run once the page is shown.
		FormToolkit toolkit = managedForm.getToolkit();
		final ScrolledForm form = managedForm.getForm();

		// Declared final because the deferred disability calculation captures it to reach the
		// display.
		final Composite composite;

		form.setText(this.nombre);
		final Composite body = form.getBody();

		ColumnLayout columnLayout = new ColumnLayout();
		columnLayout.maxNumColumns = 1;
		body.setLayout(columnLayout);

		toolkit.paintBordersFor(body);

		// =============
		// TOPICO: RDEP
		// =============
		PlatformUI.getWorkbench().getHelpSystem().setHelp(body, "ec.gov.sri.dimm.rdep.ayuda.rdep");
		this.RdepSection = toolkit.createSection(body, Section.DESCRIPTION | Section.TITLE_BAR | Section.EXPANDED
				| Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
		this.RdepSection.setText("RDEP");
		
		composite = new Composite(this.RdepSection, SWT.NONE);
		ColumnLayout columnLayoutRdep = new ColumnLayout();
		columnLayoutRdep.maxNumColumns = 1;
		composite.setLayout(columnLayoutRdep);
		toolkit.adapt(composite);
		this.RdepSection.setClient(composite);

		// ==================
		// SUBTOPICO: FILTRO
		// ==================
		Composite compositeFiltros = new Composite(composite, SWT.NONE);
		ColumnLayoutData cdCompositeFiltros = new ColumnLayoutData();
		cdCompositeFiltros.horizontalAlignment = ColumnLayoutData.LEFT;
		compositeFiltros.setLayoutData(cdCompositeFiltros);
		
		GridLayout gridLayoutFiltros = new GridLayout();
		gridLayoutFiltros.numColumns = 2;
		compositeFiltros.setLayout(gridLayoutFiltros);
		toolkit.adapt(compositeFiltros);
		
		// Identificacion		
		Label lblFiltroIdentificacion = new Label(compositeFiltros, SWT.NONE);
		toolkit.adapt(lblFiltroIdentificacion, true, true);
		lblFiltroIdentificacion.setText("Identificación");
		
		this.txtFiltroIdentificacion = new Text(compositeFiltros, SWT.BORDER);
		toolkit.adapt(this.txtFiltroIdentificacion, true, true);
		GridData gdFiltroIdentificacion = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdFiltroIdentificacion.widthHint = 85;
		this.txtFiltroIdentificacion.setLayoutData(gdFiltroIdentificacion);			
		
		// Establecimiento		
		Label lblFiltroEstablecimiento = new Label(compositeFiltros, SWT.NONE);
		toolkit.adapt(lblFiltroEstablecimiento, true, true);
		lblFiltroEstablecimiento.setText("Establecimiento");	
		
		this.txtFiltroEstablecimiento = new Text(compositeFiltros, SWT.BORDER);
		toolkit.adapt(this.txtFiltroEstablecimiento, true, true);
		GridData gdFiltroEstablecimiento = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdFiltroEstablecimiento.widthHint = 85;
		this.txtFiltroEstablecimiento.setLayoutData(gdFiltroEstablecimiento);
		
		// Boton buscar		
		Button btnBuscar = new Button(compositeFiltros, SWT.NONE);
		btnBuscar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A search accepts at most one filter. When both identification and establishment
				// hold non-blank text, an error box is shown and no search runs. When both are
				// blank, cargarTablaRetenciones is still called.
				if(!RdepFormularioPage01.this.txtFiltroIdentificacion.getText().trim().equals("")	&& 
						!RdepFormularioPage01.this.txtFiltroEstablecimiento.getText().trim().equals("")){
					
					MessageBox messageBox = new MessageBox(RdepFormularioPage01.this.window.getShell(), SWT.ICON_ERROR | SWT.OK);
					messageBox.setMessage("Solo es permitido un criterio para la busqueda");
					messageBox.open();
					return;
				}
				RdepFormularioPage01.this.cargarTablaRetenciones();
			}
		});
		toolkit.adapt(btnBuscar, true, true);
		btnBuscar.setText("Buscar");
		
		this.lblNumeroRegistrosPresentados = new Label(compositeFiltros, SWT.NONE);
		toolkit.adapt(this.lblNumeroRegistrosPresentados, true, true);
		
		// ===============
		// SUBTOPICO: RETENCIONES
		// ===============
		Group retencionesGroup = new Group(composite, SWT.NONE);
		retencionesGroup.setText("Retenciones");
		GridLayout gridLayoutRetenciones = new GridLayout();
		retencionesGroup.setLayout(gridLayoutRetenciones);
		toolkit.adapt(retencionesGroup);
		
		this.tablaRetenciones = new Table(retencionesGroup, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER
				| SWT.V_SCROLL);
		
		this.tablaRetenciones.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The table allows several rows to be selected, but only one index is read here.
				// idRetencion therefore always holds a single record id.
				int indexSeleccion = RdepFormularioPage01.this.tablaRetenciones.getSelectionIndex();
				String identSelecionado = RdepFormularioPage01.this.tablaRetenciones.getItem(indexSeleccion).getText(0);
				try {
					RdepFormularioPage01.this.idRetencion = new Integer(identSelecionado);
					// Only a positive id collapses the details section and enables Nuevo, Editar
					// and Eliminar. An id of zero or below is stored in idRetencion but changes no
					// controls.
					if (RdepFormularioPage01.this.idRetencion > 0) {
						// No se permite que la seccion detalles se pueda expandir cuando selecciona un elemento de la lista de registros
						RdepFormularioPage01.this.retencionSection.setEnabled(false);
						RdepFormularioPage01.this.retencionSection.setExpanded(false);
						RdepFormularioPage01.this.btnNuevo.setEnabled(true);
						RdepFormularioPage01.this.btnEditar.setEnabled(true);
						RdepFormularioPage01.this.btnEliminar.setEnabled(true);
					}
				} catch (Exception f) {
					PluginLogger.logError("Error al seleccionar el elemento", "ec.gov.sri.dimm.rdep", f);
				}
			}
		});
		this.tablaRetenciones.setLayoutData(new GridData(905, 100));
		toolkit.adapt(this.tablaRetenciones, true, true);
		this.tablaRetenciones.setHeaderVisible(true);
		this.tablaRetenciones.setLinesVisible(true);
		// The table starts with three blank rows. Selecting one reads "" from the hidden id
		// column, and the Integer conversion throws. The error is logged and idRetencion keeps its
		// previous value, because the assignment never completes.
		this.tablaRetenciones.setItemCount(3);

		// Column 0 has width 0 and cannot be resized, so it stays hidden. It carries the record id
		// that the table selection listener reads with getText(0). Any change to the column order
		// has to move that read as well.
		TableColumn ctIdReg = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctIdReg.setResizable(false);
		ctIdReg.setWidth(0);
		ctIdReg.setText("");
		TableColumn ctIdentificacion = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctIdentificacion.setResizable(false);
		ctIdentificacion.setWidth(40);
		ctIdentificacion.setText("Tipo");
		TableColumn ctNumeroIdentificacion = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctNumeroIdentificacion.setWidth(100);
		ctNumeroIdentificacion.setText("Identificación");
		TableColumn ctApellidoNombre = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctApellidoNombre.setWidth(150);
		ctApellidoNombre.setText("Apellidos y Nombres");
		TableColumn ctEstabRdep = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctEstabRdep.setWidth(100);
		ctEstabRdep.setText("Establecimiento");
		TableColumn ctSueldosSalarios = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctSueldosSalarios.setWidth(100);
		ctSueldosSalarios.setText("Sueldos y Salarios");
		TableColumn ctBaseImponible = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctBaseImponible.setWidth(100);
		ctBaseImponible.setText("Base Imponible");
		TableColumn ctImpuestoRentaCausado = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctImpuestoRentaCausado.setWidth(100);
		ctImpuestoRentaCausado.setText("IR Causado");
		TableColumn ctValorRetenido = new TableColumn(this.tablaRetenciones, SWT.NONE);
		ctValorRetenido.setWidth(100);
		ctValorRetenido.setText("Valor Retenido");
		
		
		
		Composite compositeBotonesGrilla = new Composite(retencionesGroup, SWT.NONE);
		GridLayout gridLayoutBotonesGrilla = new GridLayout();
		gridLayoutBotonesGrilla.makeColumnsEqualWidth = true;
		// Seven equal columns: the three report buttons followed by four empty labels that fill
		// out the row.
		gridLayoutBotonesGrilla.numColumns = 7;
		compositeBotonesGrilla.setLayout(gridLayoutBotonesGrilla);
		toolkit.adapt(compositeBotonesGrilla);
		
		this.btnSeleccionarTodos = new Button(compositeBotonesGrilla, SWT.NONE);		
		GridData gdBtnSeleccionarTodos = new GridData();
		gdBtnSeleccionarTodos.widthHint = 135;
		this.btnSeleccionarTodos.setLayoutData(gdBtnSeleccionarTodos);
		this.btnSeleccionarTodos.setToolTipText("Selecciona todos los registros para poder posteriormente generar los formularios 107");
		this.btnSeleccionarTodos.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT sends no selection event for a programmatic selectAll. idRetencion and the
				// Editar and Eliminar buttons keep whatever state they had before. The call works
				// because the table was created with SWT.MULTI; on a single-selection table it
				// would do nothing.
				RdepFormularioPage01.this.tablaRetenciones.selectAll();
			}
		});
		toolkit.adapt(this.btnSeleccionarTodos, true, true);
		this.btnSeleccionarTodos.setText("Seleccionar todos");
		
		this.btnFormulario107 = new Button(compositeBotonesGrilla, SWT.NONE);
		
		GridData gdBtnFormulario107 = new GridData();
		gdBtnFormulario107.widthHint = 135;
		this.btnFormulario107.setLayoutData(gdBtnFormulario107);
		this.btnFormulario107.setToolTipText("Presenta el reporte para la impresión del formulario 107");
		this.btnFormulario107_onClick();
		toolkit.adapt(this.btnFormulario107, true, true);
		this.btnFormulario107.setText("Formulario 107");
		
		btnFormulario107A_1 = new Button(compositeBotonesGrilla, SWT.NONE);
		btnFormulario107A_On_Click(btnFormulario107A_1);
		btnFormulario107A_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		managedForm.getToolkit().adapt(btnFormulario107A_1, true, true);
		btnFormulario107A_1.setText("Formulario 107A");
		new Label(compositeBotonesGrilla, SWT.NONE);
		new Label(compositeBotonesGrilla, SWT.NONE);
		new Label(compositeBotonesGrilla, SWT.NONE);
		new Label(compositeBotonesGrilla, SWT.NONE);
		
		// ========================
		// SUBTOPICO: ACCIONES
		// ========================
		Composite compositeAccionesGenerales = new Composite(composite, SWT.NONE);
		GridLayout gl_compositeAccionesGenerales = new GridLayout();
		gl_compositeAccionesGenerales.makeColumnsEqualWidth = true;
		// Six equal columns, one for each action button: Nuevo, Editar, Eliminar, Cancelar,
		// Guardar XML and Imprimir.
		gl_compositeAccionesGenerales.numColumns = 6;
		compositeAccionesGenerales.setLayout(gl_compositeAccionesGenerales);
		toolkit.adapt(compositeAccionesGenerales);
		
		// Boton nuevo
		this.btnNuevo = new Button(compositeAccionesGenerales, SWT.NONE);
		
		GridData gdBtnNuevo = new GridData();
		gdBtnNuevo.widthHint = 110;
		this.btnNuevo.setLayoutData(gdBtnNuevo);
		this.btnNuevo.setToolTipText("Crear nueva retenci\u00f3n");
		this.btnNuevo_On_Click();
		toolkit.adapt(this.btnNuevo, true, true);
		this.btnNuevo.setText("Nuevo");
		
		// Boton editar
		this.btnEditar = new Button(compositeAccionesGenerales, SWT.NONE);
		
		GridData gdBtnEditar = new GridData();
		gdBtnEditar.widthHint = 110;
		this.btnEditar.setLayoutData(gdBtnEditar);
		this.btnEditar_On_Click();
		toolkit.adapt(this.btnEditar, true, true);
		this.btnEditar.setText("Editar");
		// Editar and Eliminar stay disabled until a row with a positive id is selected. Cancelar
		// disables them again.
		this.btnEditar.setEnabled(false);
		
		// Boton eliminar
		this.btnEliminar = new Button(compositeAccionesGenerales, SWT.NONE);
		
		GridData gdBtnEliminar = new GridData();
		gdBtnEliminar.widthHint = 110;
		this.btnEliminar.setLayoutData(gdBtnEliminar);
		this.btnEliminar.setToolTipText("Eliminar registro");
		this.btnEliminar_On_Click();
		toolkit.adapt(this.btnEliminar, true, true);
		this.btnEliminar.setText("Eliminar");
		this.btnEliminar.setEnabled(false);
		
		// buton cancelar
		this.btnCancelar = new Button(compositeAccionesGenerales, SWT.NONE);
		
		GridData gd_btnCancelar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCancelar.widthHint = 110;
		this.btnCancelar.setLayoutData(gd_btnCancelar);
		this.btnCancelar.setToolTipText("Cancelar ingreso del registro");
		toolkit.adapt(this.btnCancelar, true, true);
		this.btnCancelar.setText("Cancelar");
		this.btnCancelar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Cancelar resets only the selection state and closes the details section. Field
				// contents and the rows highlighted in the table are left as they are.
				RdepFormularioPage01.this.idRetencion = 0;
				// Oculta la seccion detalles
				RdepFormularioPage01.this.retencionSection.setEnabled(false);
				RdepFormularioPage01.this.retencionSection.setExpanded(false);
				RdepFormularioPage01.this.btnNuevo.setEnabled(true);
				RdepFormularioPage01.this.btnEditar.setEnabled(false);
				RdepFormularioPage01.this.btnEliminar.setEnabled(false);
			}
		});
		
		// Boton guardar xml		
		this.btnGuardarXML = new Button(compositeAccionesGenerales, SWT.NONE);
		
		GridData gdBtnGuardarXML = new GridData();
		gdBtnGuardarXML.widthHint = 110;
		this.btnGuardarXML.setLayoutData(gdBtnGuardarXML);
		this.btnGuardarXML.setToolTipText("Generar archivo con extenci\u00f3n .XML");
		this.btnGuardarXML.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				RdepFormularioPage01.this.generarXml();
			}
		});
		toolkit.adapt(this.btnGuardarXML, true, true);
		this.btnGuardarXML.setText("Guardar XML");
		
		// Boton imprimir		
		this.btnImprimir = new Button(compositeAccionesGenerales, SWT.NONE);
		
		GridData gdBtnImprimir = new GridData();
		gdBtnImprimir.widthHint = 110;
		this.btnImprimir.setLayoutData(gdBtnImprimir);
		this.btnImprimir.setToolTipText("Presenta un reporte para poder imprimir la grilla de retenciones");
		this.btnImprimir.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				RdepFormularioPage01.this.generarImprimirGrilla();
			}
		});
		toolkit.adapt(this.btnImprimir, true, true);
		this.btnImprimir.setText("Imprimir");
		
		// =======================
		// SUBTOPICO: DECLARACION
		// =======================
		this.retencionSection = toolkit.createSection(composite, Section.DESCRIPTION | Section.COMPACT
				| Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE | Section.TITLE_BAR);
		// The details section starts disabled, so its twistie cannot open it. Its visibility is
		// fixed here from mostrarSeccionDetalles. The table and Cancelar listeners above refer to
		// retencionSection, which is only assigned at this point; they rely on no event reaching
		// them before the form is built.
		retencionSection.setEnabled(false);
		retencionSection.setVisible(mostrarSeccionDetalles);
		this.retencionSection.setText("DECLARACI\u00d3N");
		this.retencionSection.setExpanded(true);

		// =======
		// PESTAÑAS
		// =======
		TabFolder tabFolder = new TabFolder(this.retencionSection, SWT.NONE);
		toolkit.adapt(tabFolder);
		toolkit.paintBordersFor(tabFolder);
		this.retencionSection.setClient(tabFolder);

		// =======
		// PESTAÑA: TRABAJADOR
		// =======

		TabItem tbtmTrabajador = new TabItem(tabFolder, SWT.NONE);
		tbtmTrabajador.setText("TRABAJADOR");

		Composite compositeTrabajador = new Composite(tabFolder, SWT.NONE);
		tbtmTrabajador.setControl(compositeTrabajador);
		GridData gdPrincipal = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		gdPrincipal.widthHint = 720;
		gdPrincipal.heightHint = 1780;
		compositeTrabajador.setLayoutData(gdPrincipal);
		GridLayout gl_compositeTrabajador = new GridLayout();
		gl_compositeTrabajador.numColumns = 1;
		compositeTrabajador.setLayout(gl_compositeTrabajador);
		toolkit.adapt(compositeTrabajador);

		Group empleadoGroup = new Group(compositeTrabajador, SWT.NONE);
		empleadoGroup.setText("DATOS DEL TRABAJADOR");
		GridLayout gl_empleadoGroup = new GridLayout();
		empleadoGroup.setLayout(gl_empleadoGroup);
		toolkit.adapt(empleadoGroup);

		Composite empleadoComposite = toolkit.createComposite(empleadoGroup, SWT.NONE);
		GridData empleadoGridData = new GridData(SWT.CENTER, SWT.FILL, false, false);
		empleadoGridData.widthHint = 663;
		empleadoGridData.heightHint = 420;
		empleadoComposite.setLayoutData(empleadoGridData);
		GridLayout empleadoGridLayout = new GridLayout();
		// Two-column grid in which each label is followed by its control. Pairs line up only in
		// creation order, so adding a control without its label, or a label without its control,
		// shifts every pair after it.
		empleadoGridLayout.numColumns=2;
		empleadoGridLayout.makeColumnsEqualWidth = true;
		empleadoComposite.setLayout(empleadoGridLayout);
		toolkit.paintBordersFor(empleadoComposite);
		
		this.lblBeneficioProvinciaDe = new Label(empleadoComposite, SWT.NONE);
		managedForm.getToolkit().adapt(lblBeneficioProvinciaDe, true, true);
		this.lblBeneficioProvinciaDe.setText("Beneficio provincia de Galápagos");
		
		// Each SI/NO pair sits in its own composite. SWT treats radio buttons that share a parent
		// as one group, so this keeps the Galápagos answer independent of the catastrophic illness
		// answer. Neither button starts selected.
		this.compositeGalapagos = new Composite(empleadoComposite, SWT.NONE);
		managedForm.getToolkit().adapt(compositeGalapagos);
		managedForm.getToolkit().paintBordersFor(compositeGalapagos);
		compositeGalapagos.setLayout(new GridLayout(2, false));
		
		this.btnSiGalapagos = new Button(compositeGalapagos, SWT.RADIO);		
		managedForm.getToolkit().adapt(btnSiGalapagos, true, true);
		btnSiGalapagos.setText("SI");
		
		this.btnNoGalapagos = new Button(compositeGalapagos, SWT.RADIO);
		managedForm.getToolkit().adapt(btnNoGalapagos, true, true);
		btnNoGalapagos.setText("NO");
		
		lblEnfermedadCatastrofica = new Label(empleadoComposite, SWT.NONE);
		managedForm.getToolkit().adapt(lblEnfermedadCatastrofica, true, true);
		lblEnfermedadCatastrofica.setText("Trabajador con enfermedad catastrófica");
		
		this.compositeEnfermedadCatastrofica = new Composite(empleadoComposite, SWT.NONE);
		managedForm.getToolkit().adapt(compositeEnfermedadCatastrofica);
		managedForm.getToolkit().paintBordersFor(compositeEnfermedadCatastrofica);
		compositeEnfermedadCatastrofica.setLayout(new GridLayout(2, false));
		
		this.btnSiEnfermedadCatastrofica = new Button(compositeEnfermedadCatastrofica, SWT.RADIO);		
		managedForm.getToolkit().adapt(btnSiEnfermedadCatastrofica, true, true);
		btnSiEnfermedadCatastrofica.setText("SI");
				
		this.btnNoEnfermedadCatastrofica = new Button(compositeEnfermedadCatastrofica, SWT.RADIO);		
		managedForm.getToolkit().adapt(btnNoEnfermedadCatastrofica, true, true);
		btnNoEnfermedadCatastrofica.setText("NO");
		
		Label rucLabel = new Label(empleadoComposite, SWT.NONE);
		rucLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gd_rucLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_rucLabel.widthHint = 369;
		rucLabel.setLayoutData(gd_rucLabel);
		rucLabel.setText("Tipo de Identificación del trabajador");		

		this.cmbTipoIdentificacion = new Combo(empleadoComposite, SWT.READ_ONLY);
		this.cmbTipoIdentificacion.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				
				// Changing the type clears the number and sets its length limit from the type's
				// getNumDigitos. For a type other than the three compared here, the previous limit
				// stays in place.
				RdepFormularioPage01.this.txtNumeroIdentificacion.setText("");
				if (RdepFormularioPage01.this.cmbTipoIdentificacion
						.getItem(RdepFormularioPage01.this.cmbTipoIdentificacion.getSelectionIndex())
						.equals(TipoIdentificacion.CEDULA.getDescripcion())) {
					RdepFormularioPage01.this.txtNumeroIdentificacion
							.setTextLimit(TipoIdentificacion.CEDULA.getNumDigitos());
				} else if (RdepFormularioPage01.this.cmbTipoIdentificacion
						.getItem(RdepFormularioPage01.this.cmbTipoIdentificacion.getSelectionIndex())
						.equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
					RdepFormularioPage01.this.txtNumeroIdentificacion
							.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
				}else if (RdepFormularioPage01.this.cmbTipoIdentificacion
						.getItem(RdepFormularioPage01.this.cmbTipoIdentificacion.getSelectionIndex())
						.equals(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getDescripcion())) {
					RdepFormularioPage01.this.txtNumeroIdentificacion
							.setTextLimit(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getNumDigitos());
				}
				
			}

		});

		this.cmbTipoIdentificacion.setToolTipText("Tipo de Identificación del trabajador");
		// The combo has no items yet, so select(0) changes nothing here. A programmatic select
		// also fires no selection event, so the number's length limit is not set by this call.
		this.cmbTipoIdentificacion.select(0);
		this.cmbTipoIdentificacion.setLayoutData(new GridData(200, -1));
		
		Label lblNumeroIdentificacion = new Label(empleadoComposite, SWT.WRAP);
		lblNumeroIdentificacion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNumeroIdentificacion.setLayoutData(new GridData(364, -1));
		lblNumeroIdentificacion.setText("Número de Identificación del trabajador");
		
		this.txtNumeroIdentificacion = new Text(empleadoComposite, SWT.BORDER);
		
		this.txtNumeroIdentificacion.setToolTipText("Número de Identificación del trabajador");
		
		this.txtNumeroIdentificacion.setLayoutData(new GridData(100, -1));
		// The VerifyListener uppercases every change, typed or pasted. The key filter below only
		// sees keystrokes, so pasted text is uppercased but is not checked character by character.
		this.txtNumeroIdentificacion.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		this.txtNumeroIdentificacion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Keys accepted by isFunctionKey always pass, so navigation and deletion work for
				// every type. When the selected type is none of the three compared, every
				// character passes, since doit starts true.
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					if (RdepFormularioPage01.this.cmbTipoIdentificacion
							.getItem(RdepFormularioPage01.this.cmbTipoIdentificacion.getSelectionIndex())
							.equals(TipoIdentificacion.CEDULA.getDescripcion())) {
						e.doit = DimmCoreUtils.isNumeric(e.character);
					} else if (RdepFormularioPage01.this.cmbTipoIdentificacion
							.getItem(RdepFormularioPage01.this.cmbTipoIdentificacion.getSelectionIndex())
							.equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
						e.doit = DimmCoreUtils.isPasaport(e.character);
					} else if (RdepFormularioPage01.this.cmbTipoIdentificacion
							.getItem(RdepFormularioPage01.this.cmbTipoIdentificacion.getSelectionIndex())
							.equals(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getDescripcion())) {
						e.doit = DimmCoreUtils.isPasaport(e.character);
					}
				} else {
					e.doit = true;
				}
			}
		});
		
		
		Label lblApellidos = new Label(empleadoComposite, SWT.NONE);
		lblApellidos.setLayoutData(new GridData(162, -1));
		lblApellidos.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblApellidos.setText("Apellidos del trabajador");
		
		this.txtApellidos = new Text(empleadoComposite, SWT.BORDER);
		this.txtApellidos.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		this.txtApellidos.setToolTipText("Apellidos del trabajador");
		this.txtApellidos.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// A key accepted by isFunctionKeyLetras always passes. Any other character must
				// satisfy isLetter.
				if (DimmComunUtils.isFunctionKeyLetras(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = DimmComunUtils.isLetter(e.character);
				}
			}
		});
		this.txtApellidos.setLayoutData(new GridData(260, -1));
		this.txtApellidos.setTextLimit(100);
		
		Label lblNombres = new Label(empleadoComposite, SWT.NONE);
		lblNombres.setLayoutData(new GridData(172, -1));
		lblNombres.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNombres.setText("Nombres del trabajador");
		
		this.txtNombres = new Text(empleadoComposite, SWT.BORDER);
		this.txtNombres.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		this.txtNombres.setToolTipText("Nombres del trabajador");
		this.txtNombres.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (DimmComunUtils.isFunctionKeyLetras(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = DimmComunUtils.isLetter(e.character);
				}
			}
		});
		this.txtNombres.setLayoutData(new GridData(260, -1));
		this.txtNombres.setTextLimit(100);
		
		Label lblEstablecimiento = new Label(empleadoComposite, SWT.NONE);
		lblEstablecimiento.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblEstablecimiento.setLayoutData(new GridData(308, -1));
		lblEstablecimiento.setText("Código del establecimiento");
		
		// IntegerText holding at most three characters. The uppercase conversion has no visible
		// effect on digits.
		this.txtEstablecimiento = new IntegerText(empleadoComposite, SWT.BORDER);
		this.txtEstablecimiento.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});

		this.txtEstablecimiento.setToolTipText("Código del establecimiento");
		this.txtEstablecimiento.setLayoutData(new GridData(58, -1));
		this.txtEstablecimiento.setTextLimit(3);
		
		
		Label lblResidencia = new Label(empleadoComposite, SWT.NONE);
		lblResidencia.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblResidencia.setText("Residencia del trabajador");
		
		cmbResidencia = new Combo(empleadoComposite, SWT.READ_ONLY);
		
		// Every residence change empties the country and convention combos and refills them. Each
		// item is stored with setData under its description, so later code can recover the
		// catalogue object from the combo text. A residence other than LOCAL or EXTERIOR leaves
		// both combos empty.
		this.cmbResidencia.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				RdepFormularioPage01.this.cmbPais.clearSelection();
				RdepFormularioPage01.this.cmbPais.removeAll();
				RdepFormularioPage01.this.cmbConvenioDobleImposicion.clearSelection();
				RdepFormularioPage01.this.cmbConvenioDobleImposicion.removeAll();
				String descripResidencia = RdepFormularioPage01.this.cmbResidencia.getItem(RdepFormularioPage01.this.cmbResidencia.getSelectionIndex());
			
				if (descripResidencia.equals(Residencia.LOCAL.getDescripcion())){
					
					// The local country entry is built here rather than taken from paises. LOCAL
					// therefore works even while the shared list is empty.
					RdepCatalogoItemPais paisEcuador = new RdepCatalogoItemPais("593", "ECUADOR");
					RdepFormularioPage01.this.cmbPais.add(paisEcuador.getDescripcion());
					RdepFormularioPage01.this.cmbPais.setData(paisEcuador.getDescripcion(), paisEcuador);
					RdepFormularioPage01.this.cmbPais.select(0);
					RdepFormularioPage01.this.cmbPais.setEnabled(false);
					RdepFormularioPage01.this.cmbPais.setVisible(false);
					
					RdepFormularioPage01.this.cmbConvenioDobleImposicion.add(ConvenioDobleImposicion.NA.getDescripcion());
					RdepFormularioPage01.this.cmbConvenioDobleImposicion.setData(ConvenioDobleImposicion.NA.getDescripcion(), ConvenioDobleImposicion.NA);
					RdepFormularioPage01.this.cmbConvenioDobleImposicion.select(0);
					RdepFormularioPage01.this.cmbConvenioDobleImposicion.setEnabled(false);
					RdepFormularioPage01.this.cmbConvenioDobleImposicion.setVisible(false);
					
				}else if(descripResidencia.equals(Residencia.EXTERIOR.getDescripcion())){

						for (RdepCatalogoItemPais pais : paises) {
							
							// The exterior list leaves out code "593", which is the code given to
							// the local ECUADOR entry, and also code "000".
							if ( !pais.getCodigo().equals("593") && !pais.getCodigo().equals("000")  ) {
								RdepFormularioPage01.this.cmbPais.add(pais.getDescripcion());
								RdepFormularioPage01.this.cmbPais.setData(pais.getDescripcion(), pais);
							}
						}
						RdepFormularioPage01.this.cmbPais.setEnabled(true);
						RdepFormularioPage01.this.cmbPais.setVisible(true);
						
						ConvenioDobleImposicion[] imposiciones = ConvenioDobleImposicion.values();
						for (ConvenioDobleImposicion decision : imposiciones) {
							// NA and SD are left out for exterior residence. For LOCAL, NA is the
							// only option offered, and that combo is then hidden.
							if ( !decision.getId().equals(ConvenioDobleImposicion.NA.getId()) && !decision.getId().equals(ConvenioDobleImposicion.SD.getId()) ) {
								RdepFormularioPage01.this.cmbConvenioDobleImposicion.add(decision.getDescripcion());
								RdepFormularioPage01.this.cmbConvenioDobleImposicion.setData(decision.getDescripcion(), decision);
							}
						}
						RdepFormularioPage01.this.cmbConvenioDobleImposicion.setEnabled(true);
						RdepFormularioPage01.this.cmbConvenioDobleImposicion.setVisible(true);
						
						return;
				}
				
				
			}
		});
		
		this.cmbResidencia.setToolTipText("Residencia del trabajador");
		// As with the other combos, the list is still empty here and select fires no event. The
		// country and convention combos are not filled by this call.
		this.cmbResidencia.select(0);
		this.cmbResidencia.setLayoutData(new GridData(200, -1));
		
		Label lblPais = new Label(empleadoComposite, SWT.NONE);
		lblPais.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblPais.setText("País de residencia del trabajador");
		
		this.cmbPais = new Combo(empleadoComposite, SWT.READ_ONLY);
		this.cmbPais.setToolTipText("País de residencia del trabajador");
		this.cmbPais.select(0);
		this.cmbPais.setLayoutData(new GridData(200, -1));
		
		Label lblConvenioDobleImposicion = new Label(empleadoComposite, SWT.WRAP);
		lblConvenioDobleImposicion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gd_lblConvenioDobleImposicion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblConvenioDobleImposicion.heightHint = 20;
		gd_lblConvenioDobleImposicion.widthHint = 318;
		lblConvenioDobleImposicion.setLayoutData(gd_lblConvenioDobleImposicion);
		lblConvenioDobleImposicion.setText("Aplica convenio para evitar doble imposición");
		
		this.cmbConvenioDobleImposicion = new Combo(empleadoComposite, SWT.READ_ONLY);
		this.cmbConvenioDobleImposicion.setToolTipText("Aplica convenio para evitar doble imposición");
		this.cmbConvenioDobleImposicion.select(0);
		this.cmbConvenioDobleImposicion.setLayoutData(new GridData(200, -1));
		
		Label lblTipoDiscapacidad = new Label(empleadoComposite, SWT.WRAP);
		lblTipoDiscapacidad.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gd_lblTipoDiscapacidad = new GridData();
		gd_lblTipoDiscapacidad.heightHint = 21;
		gd_lblTipoDiscapacidad.widthHint = 359;
		lblTipoDiscapacidad.setLayoutData(gd_lblTipoDiscapacidad);
		lblTipoDiscapacidad.setText("Condición del trabajador respecto a discapacidades");
		
		this.cmbTipoDiscapacidad = new Combo(empleadoComposite, SWT.READ_ONLY);
		this.cmbTipoDiscapacidad.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Every change of disability type clears the percentage, the identification type
				// and the identification number before refilling them. Values entered for a
				// previous type never carry over.
				RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setText("");
				
				RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.clearSelection();
				RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.removeAll();
				
				RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setText("");
				
				String descripcionTipoDiscapacidad = RdepFormularioPage01.this.cmbTipoDiscapacidad.getItem(RdepFormularioPage01.this.cmbTipoDiscapacidad.getSelectionIndex());
				// Type 01 forces the percentage to "0" and the disability exemption to "0.00". It
				// hides and disables every dependent field, filling them with placeholders:
				// identification type SIN_DATO_00 and number "999".
				if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.NO_APLICA_01.getDescripcion())){
					
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setText("0");
					RdepFormularioPage01.this.txtExoneracionDiscapacidad.setText("0.00");
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setVisible(false);
					
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.add(TipoIdentificacion.SIN_DATO_00.getDescripcion());
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setData(TipoIdentificacion.SIN_DATO_00.getDescripcion(), TipoIdentificacion.SIN_DATO_00);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.select(0);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setVisible(false);
					
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setText("999"); 
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setVisible(false);
					
					return;
				}else if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.TRABAJADOR_CON_DISCAPACIDAD_02.getDescripcion())){
					
					// Type 02 makes only the percentage editable. The identification fields get
					// the same hidden placeholders as type 01.
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setEnabled(true);
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setVisible(true);
					
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.add(TipoIdentificacion.SIN_DATO_00.getDescripcion());
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setData(TipoIdentificacion.SIN_DATO_00.getDescripcion(), TipoIdentificacion.SIN_DATO_00);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.select(0);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setVisible(false);
					
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setText("999");
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setVisible(false);
					
				}else if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.SUSTITUTO_PERSONA_CON_DISCAPACIDAD_03.getDescripcion())  || 
						 descripcionTipoDiscapacidad.equals(TipoDiscapacidad.ACTUAL_CALIDAD_SUSTITUTO_CON_DISCAPACIDAD_04.getDescripcion()) ){
					
					// Types 03 and 04 make the percentage, the identification type and the
					// identification number all editable. The type list is every
					// TipoIdentificacion except SIN_DATO_00. The number keeps its previous length
					// limit until a type is chosen.
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setEnabled(true);
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setVisible(true);
					
					TipoIdentificacion[] identificaciones = TipoIdentificacion.values();
					for (TipoIdentificacion tipoIdentificacion : identificaciones) {
						if (tipoIdentificacion.getCodigo() != TipoIdentificacion.SIN_DATO_00.getCodigo()) {
							RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.add(tipoIdentificacion.getDescripcion());
							RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setData(tipoIdentificacion.getDescripcion(), tipoIdentificacion);
						}
					}
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setEnabled(true);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setVisible(true);
					
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setEnabled(true);
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setVisible(true);
					
					return;
				}
				
			}
		});
		this.cmbTipoDiscapacidad.setToolTipText("¿Trabajador con discapacidad, sustituto o tiene bajo su responsabilidad personas con discapacidad?");
		this.cmbTipoDiscapacidad.select(0);
		this.cmbTipoDiscapacidad.setLayoutData(new GridData(200, -1));
		
		
		Label lblPorcentajeDiscapacidad = new Label(empleadoComposite, SWT.WRAP);
		GridData gd_lblPorcentajeDiscapacidad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		lblPorcentajeDiscapacidad.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		gd_lblPorcentajeDiscapacidad.widthHint = 317;
		gd_lblPorcentajeDiscapacidad.heightHint = 21;
		lblPorcentajeDiscapacidad.setLayoutData(gd_lblPorcentajeDiscapacidad);
		lblPorcentajeDiscapacidad.setText("Porcentaje de discapacidad");
		this.txtPorcentajeDiscapacidad = new Text(empleadoComposite, SWT.BORDER);
		this.txtPorcentajeDiscapacidad.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		
		this.txtPorcentajeDiscapacidad.setToolTipText("Porcentaje de discapacidad del trabajador o de la persona a quien sustituye o representa");
		this.txtPorcentajeDiscapacidad.setTextLimit(3);
		this.txtPorcentajeDiscapacidad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit= DimmCoreUtils.isNumeric(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		
		// Al perder el foco se recalcula la exoneracion por discapacidad
		this.txtPorcentajeDiscapacidad.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Empty text, "0" and "0.00" leave the exemption untouched and skip the catalogue
				// lookup. Only these exact strings are skipped: "00" or "000" still recalculate,
				// and they parse to 0, which falls below the minimum and gives "0.00" for types 02
				// and 03.
				if(RdepFormularioPage01.this.txtPorcentajeDiscapacidad.getText().equals("") || RdepFormularioPage01.this.txtPorcentajeDiscapacidad.getText().equals("0") || RdepFormularioPage01.this.txtPorcentajeDiscapacidad.getText().equals("0.00")) {
					return;
				}
				else{
					event.doit = false;
					// The recalculation is queued with asyncExec. It runs later on the UI thread,
					// once the current FocusOut event has been handled, rather than inside the
					// listener. The combo, percentage and exemption values are therefore read at
					// that later moment.
					composite.getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							
							// Starts from the exemption's current text. When anio is before 2014
							// and the type is not "01", the field is written back with the same
							// value, so a manually typed exemption survives.
							String valorExoDis = RdepFormularioPage01.this.txtExoneracionDiscapacidad.getText();

							String descripcionTipoDiscapacidad = RdepFormularioPage01.this.cmbTipoDiscapacidad.getItem(RdepFormularioPage01.this.cmbTipoDiscapacidad.getSelectionIndex());
							String tipo = obtenerTipo(descripcionTipoDiscapacidad);
							
							if ("01".equalsIgnoreCase(tipo)) {
								valorExoDis = "0.00";
							} else {
								// Only from 2014 on is the amount derived from the percentage and
								// the yearly catalogue ranges.
								if (RdepFormularioPage01.this.anio >= 2014) {
									// The field holds at most three characters and typed keys are
									// limited to digits, so typed input parses as a whole number
									// from 0 to 999.
									double porcentaje = Double.parseDouble(RdepFormularioPage01.this.txtPorcentajeDiscapacidad.getText().toString());
									
									// The catalogue manager is created on the first recalculation
									// and then kept for the life of the page.
									if (RdepFormularioPage01.this.catalogosManager == null) {
										RdepFormularioPage01.this.catalogosManager = new RdepCatalogosManager();
									}
									
									List<ExoneracionDiscapacitados> rangoExoDis = RdepFormularioPage01.this.catalogosManager
											.obtenerExoDiscapacitados(RdepFormularioPage01.this.anio);
									// The limits map is loaded once, for the anio in effect at
									// that moment. Later recalculations reuse it without
									// reloading.
									if (RdepFormularioPage01.this.limites == null) {
										RdepFormularioPage01.this.limites =RdepFormularioPage01.this.catalogosManager.obtenerLimitesValidacionMapaPorAnio(RdepFormularioPage01.this.anio);
									}
									
									// baseExo is the yearly maximum from the catalogue; each
									// range's porcentaje is applied to this value.
									double baseExo = RdepFormularioPage01.this.catalogosManager.obtenerMaxExoDis(RdepFormularioPage01.this.anio);

									valorExoDis = validarExoDiscapacidad(tipo, porcentaje, rangoExoDis, baseExo);
								}
							}
							RdepFormularioPage01.this.txtExoneracionDiscapacidad.setText(valorExoDis);
						}

						// Computes the disability exemption as text. For types "02" and "03", a
						// percentage below the minimum gives "0.00". Otherwise the amount is
						// baseExo multiplied by the porcentaje of the range whose valorInicial and
						// valorFinal enclose the entered percentage, with both bounds inclusive.
						// The result is rounded half-up to two decimals. Type "04" always yields
						// "0.00", whatever percentage was typed. rangoExoDis must hold at least
						// one entry, because the minimum is read from its first element.
						private String validarExoDiscapacidad(String tipo, double porcentajeDiscapacidadIngresado,
								List<ExoneracionDiscapacitados> rangoExoDis, double baseExo) {
							
							// intValue drops any fraction of the first range's lower bound. A
							// valorInicial of 30.5 becomes 30 for the below-minimum check, while
							// the range loop still compares against 30.5.
							int porMin = rangoExoDis.get(0).getValorInicial().intValue();
							String valorExo = null;
							
							if ("02".equalsIgnoreCase(tipo) || "03".equalsIgnoreCase(tipo)) {
								if (porcentajeDiscapacidadIngresado < porMin) {
									valorExo = "0.00";
								} else {
									BigDecimal fracc_basica_periodo = new BigDecimal(baseExo);
									// Every range is checked, not just the first hit. If two
									// ranges overlap, the one that comes later in the list decides
									// the amount.
									for (ExoneracionDiscapacitados exo : rangoExoDis) {
										Double valorIni = exo.getValorInicial();
										Double valorfin = exo.getValorFinal();
										Double porExo = exo.getPorcentaje();
										if (porcentajeDiscapacidadIngresado >= valorIni && porcentajeDiscapacidadIngresado <= valorfin) {
											// Worked number: with baseExo 11290 and a matching
											// range whose porcentaje is stored as 0.6, the result
											// is "6774.00". new BigDecimal(double) keeps the exact
											// binary value of each double, so 0.6 enters as
											// 0.59999999999999997779... and the raw product is
											// 6773.99999999999974... The two-decimal HALF_UP
											// rounding turns that back into 6774.00.
											BigDecimal valorCalculadoExo = fracc_basica_periodo.multiply(new BigDecimal(porExo)).setScale(2, BigDecimal.ROUND_HALF_UP);
											valorExo = valorCalculadoExo.toString();
										}
									}
								}
							}
							if("04".equalsIgnoreCase(tipo)){
								valorExo = "0.00";
							}
							return valorExo;
						}

						// Maps the selected description back to its TipoDiscapacidad code. A
						// description that matches none of the four gives null, and
						// equalsIgnoreCase on null is false for every code compared afterwards.
						private String obtenerTipo(String descripcionTipoDiscapacidad) {
							String tipo = null;
							if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.NO_APLICA_01.getDescripcion())){
								tipo =TipoDiscapacidad.NO_APLICA_01.getCodigo();
							}
							if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.TRABAJADOR_CON_DISCAPACIDAD_02.getDescripcion())){
								tipo =TipoDiscapacidad.TRABAJADOR_CON_DISCAPACIDAD_02.getCodigo();
							}
							if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.SUSTITUTO_PERSONA_CON_DISCAPACIDAD_03.getDescripcion())){
								tipo =TipoDiscapacidad.SUSTITUTO_PERSONA_CON_DISCAPACIDAD_03.getCodigo();
							}
							if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.ACTUAL_CALIDAD_SUSTITUTO_CON_DISCAPACIDAD_04.getDescripcion())){
								tipo =TipoDiscapacidad.ACTUAL_CALIDAD_SUSTITUTO_CON_DISCAPACIDAD_04.getCodigo();
							}
							return tipo;
						}
					});
				}
			}
		});
		
		this.txtPorcentajeDiscapacidad.setLayoutData(new GridData(100, -1));
		
		Label lblTipoIdentificacionDiscapacidad = new Label(empleadoComposite, SWT.WRAP);
		lblTipoIdentificacionDiscapacidad.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gd_lblTipoIdentificacionDiscapacidad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblTipoIdentificacionDiscapacidad.widthHint = 319;
		gd_lblTipoIdentificacionDiscapacidad.heightHint = 33;
		lblTipoIdentificacionDiscapacidad.setLayoutData(gd_lblTipoIdentificacionDiscapacidad);
		lblTipoIdentificacionDiscapacidad.setText("Tipo de identificación de la persona con discapacidad a quien sustituye o representa");
		
		this.cmbTipoIdentificacionDiscapacidad = new Combo(empleadoComposite, SWT.READ_ONLY);
		// Applies the same rule as the worker's own identification: clear the number, then take
		// the length limit from the chosen type.
		this.cmbTipoIdentificacionDiscapacidad.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setText("");
				
				if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
						.getItem(RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
						.equals(TipoIdentificacion.CEDULA.getDescripcion())) {
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad
							.setTextLimit(TipoIdentificacion.CEDULA.getNumDigitos());
				} else if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
						.getItem(RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
						.equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad
							.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
				}else if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
						.getItem(RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
						.equals(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getDescripcion())) {
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad
							.setTextLimit(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getNumDigitos());
					
				}
				
			}
		});
		this.cmbTipoIdentificacionDiscapacidad.setToolTipText("Tipo de identificación de la persona con discapacidad a quien sustituye o representa");
		this.cmbTipoIdentificacionDiscapacidad.select(0);
		this.cmbTipoIdentificacionDiscapacidad.setLayoutData(new GridData(200, -1));
		
		// For anio 2004 through 2012 this combo starts with only SIN_DATO_00 and is hidden. A
		// later change of disability type still empties and refills it according to that type.
		if (anio >= 2004 && anio <= 2012) {
			// Combo oculto
			TipoIdentificacion tipoIdentificacion = TipoIdentificacion.SIN_DATO_00;
			
			this.cmbTipoIdentificacionDiscapacidad.add(tipoIdentificacion.getDescripcion());
			this.cmbTipoIdentificacionDiscapacidad.setData(tipoIdentificacion.getDescripcion(), tipoIdentificacion);
			this.cmbTipoIdentificacionDiscapacidad.select(0);
			this.cmbTipoIdentificacionDiscapacidad.setEnabled(false);
			this.cmbTipoIdentificacionDiscapacidad.setVisible(false);
		}		
		
		Label lblNumeroIdentificacionDiscapacidad = new Label(empleadoComposite, SWT.WRAP);
		lblNumeroIdentificacionDiscapacidad.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNumeroIdentificacionDiscapacidad.setLayoutData(new GridData(319, -1));
		lblNumeroIdentificacionDiscapacidad.setText("Número de Identificación de la persona con discapacidad a quien sustituye o representa");
		
		this.txtNumeroIdentificacionDiscapacidad = new Text(empleadoComposite, SWT.BORDER);
		this.txtNumeroIdentificacionDiscapacidad.setToolTipText("Número de Identificación de la persona con discapacidad a quien sustituye o representa");
		// Starting limit of 10 characters. Each choice of identification type replaces it.
		this.txtNumeroIdentificacionDiscapacidad.setTextLimit(10);		
		this.txtNumeroIdentificacionDiscapacidad.setLayoutData(new GridData(100, -1));
		this.txtNumeroIdentificacionDiscapacidad.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		
		// Filters keystrokes the same way as the worker's number, but follows the selection in the
		// second identification combo.
		this.txtNumeroIdentificacionDiscapacidad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
							.getItem(RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
							.equals(TipoIdentificacion.CEDULA.getDescripcion())) {
						e.doit = DimmCoreUtils.isNumeric(e.character);
					} else if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
							.getItem(RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
							.equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
						e.doit = DimmCoreUtils.isPasaport(e.character);
					}else if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
							.getItem(RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
							.equals(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getDescripcion())) {
						e.doit = DimmCoreUtils.isPasaport(e.character);
					}
				} else {
					e.doit = true;
				}
				
			}
		});

		// Fila especial parte de abajo

		Composite notaComposite = toolkit.createComposite(empleadoGroup, SWT.NONE);
		GridData gd_notaComposite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_notaComposite.heightHint = 63;
		gd_notaComposite.widthHint = 591;
		notaComposite.setLayoutData(gd_notaComposite);
		GridLayout notaGridLayout = new GridLayout();
		notaGridLayout.numColumns = 1;
		notaGridLayout.makeColumnsEqualWidth = true;
		notaComposite.setLayout(notaGridLayout);

		Label notaCodEstab = new Label(notaComposite, SWT.WRAP);
		notaCodEstab.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gd_notaCodEstab = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_notaCodEstab.widthHint = 577;
		gd_notaCodEstab.heightHint = 53;
		notaCodEstab.setLayoutData(gd_notaCodEstab);
		// Once the grid layout runs, this size is replaced by the bounds from the layout data.
		notaCodEstab.setSize(100, 43);
		notaCodEstab.setText("NOTA: SE REGISTRAR\u00c1 EL C\u00d3DIGO DE ESTABLECIMIENTO (CONFORME AL RUC DEL " + "EMPLEADOR) EN EL QUE " + "EL TRABAJADOR HABITUALMENTE PRESTA " + "SUS SERVICIOS");

		// =======================
		// SUBTOPICO: INGRESOS
		// =======================
		Group ingresosGroup = new Group(compositeTrabajador, SWT.NONE);
		ingresosGroup.setText("INGRESOS");
		ingresosGroup.setLayout(new GridLayout());
		toolkit.adapt(ingresosGroup);

		Composite compositeIngresos = toolkit.createComposite(ingresosGroup, SWT.NONE);
		GridData gdCompositeIngresos = new GridData(SWT.LEFT, SWT.FILL, false, false);
		gdCompositeIngresos.widthHint = 600;
		compositeIngresos.setLayoutData(gdCompositeIngresos);
		GridLayout glCompositeIngresos = new GridLayout();
		glCompositeIngresos.makeColumnsEqualWidth = true;
		glCompositeIngresos.numColumns = 2;
		compositeIngresos.setLayout(glCompositeIngresos);
		toolkit.paintBordersFor(compositeIngresos);

		Label sueldosYSalariosLabel = new Label(compositeIngresos, SWT.NONE);
		GridData gd_sueldosYSalariosLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_sueldosYSalariosLabel.widthHint = 119;
		sueldosYSalariosLabel.setLayoutData(gd_sueldosYSalariosLabel);
		toolkit.adapt(sueldosYSalariosLabel, true, true);
		sueldosYSalariosLabel.setText("Sueldos y Salarios");

		// The focus handler below first rewrites the text with two decimals and only then
		// recomputes. The calculations therefore always read the normalised value.
		this.txtSueldosYSalarios = new DecimalText(compositeIngresos, SWT.BORDER);
		this.txtSueldosYSalarios.setText("0.00");
		this.txtSueldosYSalarios.setTextLimit(13);
		toolkit.adapt(this.txtSueldosYSalarios, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtSueldosYSalarios,
				"ec.gov.sri.dimm.rdep.ayuda.sueldos");
		this.txtSueldosYSalarios.setLayoutData(new GridData(100, -1));
		this.txtSueldosYSalarios.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtSueldosYSalarios
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtSueldosYSalarios.getText()));
				// Sueldos refreshes the base imponible and tax, then the informative income with
				// this employer, then runs validarMontoApertir2020, in that order.
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
				validarMontoApertir2020();
			}
		});

		Label sobresueldosComisionesYLabel = new Label(compositeIngresos, SWT.NONE);
		GridData gd_sobresueldosComisionesYLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_sobresueldosComisionesYLabel.widthHint = 331;
		sobresueldosComisionesYLabel.setLayoutData(gd_sobresueldosComisionesYLabel);
		toolkit.adapt(sobresueldosComisionesYLabel, true, true);
		sobresueldosComisionesYLabel.setText("Sobresueldos, comisiones, bonos y \n otros ingresos gravados");

		this.txtSobresueldos = new DecimalText(compositeIngresos, SWT.BORDER);
		this.txtSobresueldos.setText("0.00");
		this.txtSobresueldos.setTextLimit(13);
		toolkit.adapt(this.txtSobresueldos, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtSobresueldos,
				"ec.gov.sri.dimm.rdep.ayuda.sueldos");
		this.txtSobresueldos.setLayoutData(new GridData(100, -1));
		this.txtSobresueldos.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtSobresueldos
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtSobresueldos.getText()));
				// Sobresueldos and participación refresh the same two results but do not run
				// validarMontoApertir2020.
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
			}
		});

		Label lblPartUtil = new Label(compositeIngresos, SWT.NONE);
		lblPartUtil.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(lblPartUtil, true, true);
		lblPartUtil.setText("Participación utilidades");

		this.txtParticipacionUtilidades = new DecimalText(compositeIngresos, SWT.BORDER);
		this.txtParticipacionUtilidades.setText("0.00");
		this.txtParticipacionUtilidades.setTextLimit(13);
		toolkit.adapt(this.txtParticipacionUtilidades, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtParticipacionUtilidades,
				"ec.gov.sri.dimm.rdep.ayuda.sueldos");
		this.txtParticipacionUtilidades.setLayoutData(new GridData(100, -1));
		this.txtParticipacionUtilidades.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtParticipacionUtilidades
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtParticipacionUtilidades.getText()));
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
			}
		});
		
		Label lblIntGrabGen = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblIntGrabGen, true, true);
		lblIntGrabGen.setText("Ingresos gravados generados con otros empleadores");
		txtIngresosGravadosGeneradosOtrosEmpl = new DecimalText(compositeIngresos, SWT.BORDER);
		txtIngresosGravadosGeneradosOtrosEmpl.setTextLimit(13);
		txtIngresosGravadosGeneradosOtrosEmpl.setText("0.00");
		toolkit.adapt(txtIngresosGravadosGeneradosOtrosEmpl, true, true);
		txtIngresosGravadosGeneradosOtrosEmpl.setLayoutData(new GridData(100, -1));
		txtIngresosGravadosGeneradosOtrosEmpl.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				txtIngresosGravadosGeneradosOtrosEmpl.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(txtIngresosGravadosGeneradosOtrosEmpl.getText()));
				// Income from other employers refreshes the base imponible and tax and runs the
				// validation. It leaves the informative income with this employer untouched.
				mostrarBasImpEimpRentCaus();
				validarMontoApertir2020();
			}
		});

		Label lblIrAsumido = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblIrAsumido, true, true);
		lblIrAsumido.setText("Impuesto a la renta asumido por este empleador");
		this.txtImpuestoRentaAsumidoPorEsteEmpleador = new Text(compositeIngresos, SWT.BORDER);
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.setTextLimit(13);
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.setText("0.00");
		toolkit.adapt(this.txtImpuestoRentaAsumidoPorEsteEmpleador, true, true);
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.setLayoutData(new GridData(100, -1));
		// The keystroke filter accepts only what isDecimal allows. The RdepNumericListener
		// registered for SWT.Verify below sees every change, typed or pasted.
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		// Selecting the whole text on focus lets a typed value replace the old one instead of
		// being appended to it.
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtImpuestoRentaAsumidoPorEsteEmpleador.setSelection(0,
						RdepFormularioPage01.this.txtImpuestoRentaAsumidoPorEsteEmpleador.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtImpuestoRentaAsumidoPorEsteEmpleador
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtImpuestoRentaAsumidoPorEsteEmpleador.getText()));
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
			}
		});
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.addListener(SWT.Verify,
				new RdepNumericListener(this.txtImpuestoRentaAsumidoPorEsteEmpleador));

		Label lblDecimoTercer = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblDecimoTercer, true, true);
		lblDecimoTercer.setText("Décimo tercer sueldo");

		this.txtDecimoTercerSueldo = new Text(compositeIngresos, SWT.BORDER);
		this.txtDecimoTercerSueldo.setText("0.00");
		this.txtDecimoTercerSueldo.setTextLimit(13);
		toolkit.adapt(this.txtDecimoTercerSueldo, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtDecimoTercerSueldo,
				"ec.gov.sri.dimm.rdep.ayuda.sueldos");
		this.txtDecimoTercerSueldo.setLayoutData(new GridData(100, -1));
		this.txtDecimoTercerSueldo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		this.txtDecimoTercerSueldo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtDecimoTercerSueldo.setSelection(0, RdepFormularioPage01.this.txtDecimoTercerSueldo.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtDecimoTercerSueldo
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtDecimoTercerSueldo.getText()));
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
			}
		});
		this.txtDecimoTercerSueldo.addListener(SWT.Verify, new RdepNumericListener(this.txtDecimoTercerSueldo));

		Label lblDecimoCuarto = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblDecimoCuarto, true, true);
		lblDecimoCuarto.setText("Décimo cuarto sueldo");

		this.txtDecimoCuartoSueldo = new Text(compositeIngresos, SWT.BORDER);
		this.txtDecimoCuartoSueldo.setText("0.00");
		this.txtDecimoCuartoSueldo.setTextLimit(13);
		toolkit.adapt(this.txtDecimoCuartoSueldo, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtDecimoCuartoSueldo,
				"ec.gov.sri.dimm.rdep.ayuda.sueldos");
		this.txtDecimoCuartoSueldo.setLayoutData(new GridData(100, -1));
		this.txtDecimoCuartoSueldo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		this.txtDecimoCuartoSueldo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtDecimoCuartoSueldo.setSelection(0, RdepFormularioPage01.this.txtDecimoCuartoSueldo.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtDecimoCuartoSueldo
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtDecimoCuartoSueldo.getText()));
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
			}
		});
		this.txtDecimoCuartoSueldo.addListener(SWT.Verify, new RdepNumericListener(this.txtDecimoCuartoSueldo));

		Label lblFondoReserva = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblFondoReserva, true, true);
		lblFondoReserva.setText("Fondo de reserva");

		this.txtFondoDeReserva = new Text(compositeIngresos, SWT.BORDER);
		this.txtFondoDeReserva.setLayoutData(new GridData(87, -1));
		this.txtFondoDeReserva.setText("0.00");
		this.txtFondoDeReserva.setTextLimit(13);

		toolkit.adapt(this.txtFondoDeReserva, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtFondoDeReserva,
				"ec.gov.sri.dimm.rdep.ayuda.fondosReserva");
		this.txtFondoDeReserva.setLayoutData(new GridData(100, -1));
		this.txtFondoDeReserva.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		// Fondo de reserva only reformats when focus leaves. Unlike the salary fields, it does not
		// refresh the base imponible or tax.
		this.txtFondoDeReserva.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtFondoDeReserva.setSelection(0, RdepFormularioPage01.this.txtFondoDeReserva.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtFondoDeReserva
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtFondoDeReserva.getText()));
			}
		});
		this.txtFondoDeReserva.addListener(SWT.Verify, new RdepNumericListener(this.txtFondoDeReserva));
		
		Label lblSalarioDigno = new Label(compositeIngresos, SWT.NONE);
		managedForm.getToolkit().adapt(lblSalarioDigno, true, true);
		lblSalarioDigno.setText("Compensación Económica Salario Digno");
		
		txtCompensacionEconomicaSalarioDigno = new Text(compositeIngresos, SWT.BORDER);
		txtCompensacionEconomicaSalarioDigno.setText("0.00");
		txtCompensacionEconomicaSalarioDigno.setTextLimit(13);
		txtCompensacionEconomicaSalarioDigno.setLayoutData(new GridData(100, -1));

		toolkit.adapt(txtCompensacionEconomicaSalarioDigno, true, true);
		txtCompensacionEconomicaSalarioDigno.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		txtCompensacionEconomicaSalarioDigno.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				RdepFormularioPage01.this.txtCompensacionEconomicaSalarioDigno.setSelection(0, RdepFormularioPage01.this.txtCompensacionEconomicaSalarioDigno.getText().length());
			}

			// Only reformats. Salario digno does not trigger any recalculation.
			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtCompensacionEconomicaSalarioDigno.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtCompensacionEconomicaSalarioDigno.getText()));
			}
		});
		txtCompensacionEconomicaSalarioDigno.addListener(SWT.Verify, new RdepNumericListener(txtCompensacionEconomicaSalarioDigno));
		
		
		Label lblDesahucio = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblDesahucio, true, true);
		lblDesahucio.setText("Otros ingresos en relación de \n dependencia que no constituyen renta \n gravada");

		this.txtOtrosIngresosRelacionDependenciaNoConstituyen = new Text(compositeIngresos, SWT.BORDER);
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.setTextLimit(13);
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.setText("0.00");
		toolkit.adapt(this.txtOtrosIngresosRelacionDependenciaNoConstituyen, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtOtrosIngresosRelacionDependenciaNoConstituyen,
				"ec.gov.sri.dimm.rdep.ayuda.desaucio");
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.setLayoutData(new GridData(100, -1));
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtOtrosIngresosRelacionDependenciaNoConstituyen.setSelection(0,
						RdepFormularioPage01.this.txtOtrosIngresosRelacionDependenciaNoConstituyen.getText().length());
			}

			// Only reformats. Income that is not taxable does not trigger any recalculation.
			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtOtrosIngresosRelacionDependenciaNoConstituyen
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtOtrosIngresosRelacionDependenciaNoConstituyen.getText()));
			}
		});
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.addListener(SWT.Verify, new RdepNumericListener(
				this.txtOtrosIngresosRelacionDependenciaNoConstituyen));

		Label lblIngresosGravadosEmpl = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblIngresosGravadosEmpl, true, true);
		lblIngresosGravadosEmpl.setText("Ingresos gravados con este empleador \n (Informativo)");
		
		// Disabled, so the user cannot type here. The key, focus and verify listeners act only if
		// the field is enabled.
		this.txtIngresosGravadosConEsteEmpleadorInfo = new Text(compositeIngresos, SWT.BORDER);
		this.txtIngresosGravadosConEsteEmpleadorInfo.setText("0.00");
		this.txtIngresosGravadosConEsteEmpleadorInfo.setEnabled(false);
		toolkit.adapt(this.txtIngresosGravadosConEsteEmpleadorInfo, true, true);
		this.txtIngresosGravadosConEsteEmpleadorInfo.setLayoutData(new GridData(100, -1));
		this.txtIngresosGravadosConEsteEmpleadorInfo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		this.txtIngresosGravadosConEsteEmpleadorInfo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtIngresosGravadosConEsteEmpleadorInfo.setSelection(0,
						RdepFormularioPage01.this.txtIngresosGravadosConEsteEmpleadorInfo.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtIngresosGravadosConEsteEmpleadorInfo
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtIngresosGravadosConEsteEmpleadorInfo.getText()));
			}
		});
		this.txtIngresosGravadosConEsteEmpleadorInfo.addListener(SWT.Verify, new RdepNumericListener(this.txtIngresosGravadosConEsteEmpleadorInfo));
		
		// =======================
		// SUBTOPICO: GASTOS, DEDUCCIONES y EXONERACIONES
		// =======================
		Group gastosGroup = new Group(compositeTrabajador, SWT.NONE);
		gastosGroup.setText("GASTOS, DEDUCCIONES y EXONERACIONES");
		gastosGroup.setLayout(new GridLayout());
		toolkit.adapt(gastosGroup);
		
		Composite compositeGastos = toolkit.createComposite(gastosGroup, SWT.NONE);
		GridData gdCompositeGastos = new GridData(SWT.FILL, SWT.FILL, false, false);
		gdCompositeGastos.widthHint = 600;
		compositeGastos.setLayoutData(gdCompositeGastos);
		GridLayout glCompositeGastos = new GridLayout();
		glCompositeGastos.numColumns = 2;
		glCompositeGastos.makeColumnsEqualWidth = true;
		compositeGastos.setLayout(glCompositeGastos);
		toolkit.paintBordersFor(compositeGastos);
		
		final Label sistemaDeSalarioLabel = new Label(compositeGastos, SWT.NONE);
		toolkit.adapt(sistemaDeSalarioLabel, true, true);
		sistemaDeSalarioLabel.setText("Sistema de salario neto");
		
		this.cmbSistemaSalarioNeto = new Combo(compositeGastos, SWT.READ_ONLY);
		this.cmbSistemaSalarioNeto.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Retrieves the TipoSalarioNeto stored with setData under the description now
				// shown in the combo. Items must be registered that way for the lookup to find
				// them.
				TipoSalarioNeto temp = (TipoSalarioNeto) RdepFormularioPage01.this.cmbSistemaSalarioNeto.getData(RdepFormularioPage01.this.cmbSistemaSalarioNeto.getText());
				// Under salario neto the worker's own IESS contribution with this employer cannot
				// be edited. In either case the value is reset to "0.00". No recalculation runs
				// from here, so the summary figures change the next time a linked field loses
				// focus.
				if (TipoSalarioNeto.CON_SALARIO_NETO.getCodigo() == temp.getCodigo()) {
					RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.setEnabled(false);
				} else {
					RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.setEnabled(true);
				}
				// mostrar el resultado en cero
				RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.setText("0.00");
			}
		});
		
		toolkit.adapt(this.cmbSistemaSalarioNeto, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.cmbSistemaSalarioNeto,
				"ec.gov.sri.dimm.rdep.ayuda.salarioNeto");
		this.cmbSistemaSalarioNeto.setLayoutData(new GridData(100, -1));
		
		final Label aportePersonalIessLabel = new Label(compositeGastos, SWT.NONE);
		toolkit.adapt(aportePersonalIessLabel, true, true);
		aportePersonalIessLabel.setText("Aporte personal IESS con este empleador \n(únicamente pagado por el trabajador)");
		
		this.txtAporteIessConEsteEmpleador = new Text(compositeGastos, SWT.BORDER);
		this.txtAporteIessConEsteEmpleador.setText("0.00");
		this.txtAporteIessConEsteEmpleador.setTextLimit(13);
		toolkit.adapt(this.txtAporteIessConEsteEmpleador, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtAporteIessConEsteEmpleador,
				"ec.gov.sri.dimm.rdep.ayuda.aporteIess");
		this.txtAporteIessConEsteEmpleador.setLayoutData(new GridData(100, -1));
		this.txtAporteIessConEsteEmpleador.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		// This field has two focus listeners, and SWT calls them in the order they were added. On
		// focus loss, validarMontoApertir2020 therefore runs on the raw text, before the second
		// listener reformats it to two decimals and recomputes the base.
		this.txtAporteIessConEsteEmpleador.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				validarMontoApertir2020();
			}
		});
		
		this.txtAporteIessConEsteEmpleador.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.setSelection(0,
						RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.getText().length());
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtAporteIessConEsteEmpleador
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.getText()));
				mostrarBasImpEimpRentCaus();
			}
		});
		this.txtAporteIessConEsteEmpleador.addListener(SWT.Verify,
				new RdepNumericListener(this.txtAporteIessConEsteEmpleador));
		
		final Label aportePersonalIessEmleadoresLabel = new Label(compositeGastos, SWT.NONE);
		toolkit.adapt(aportePersonalIessEmleadoresLabel, true, true);
		aportePersonalIessEmleadoresLabel.setText("Aporte personal IESS con otros empleadores \n(únicamente pagado por el trabajador)");
		
		this.txtAporteIessConOtrosEmpleadores = new Text(compositeGastos, SWT.BORDER);
		this.txtAporteIessConOtrosEmpleadores.setText("0.00");
		this.txtAporteIessConOtrosEmpleadores.setTextLimit(13);
		toolkit.adapt(this.txtAporteIessConOtrosEmpleadores, true, true);
		this.txtAporteIessConOtrosEmpleadores.setLayoutData(new GridData(100, -1));
		this.txtAporteIessConOtrosEmpleadores.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		// The same ordering applies here: the validation runs before the reformat and the base
		// recomputation.
		this.txtAporteIessConOtrosEmpleadores.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				validarMontoApertir2020();
			}
		});
		
		this.txtAporteIessConOtrosEmpleadores.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtAporteIessConOtrosEmpleadores.setSelection(0,
						RdepFormularioPage01.this.txtAporteIessConOtrosEmpleadores.getText().length());
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtAporteIessConOtrosEmpleadores.setText(FormatoNumeros
						.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtAporteIessConOtrosEmpleadores.getText()));
				mostrarBasImpEimpRentCaus();
			}
		});
		this.txtAporteIessConOtrosEmpleadores.addListener(SWT.Verify,
				new RdepNumericListener(this.txtAporteIessConOtrosEmpleadores));
		

		
		// generar seccion de gastos personales
		this.generarSeccionDeduccionGastosPersonales(toolkit, compositeGastos);
		
		// The exemption fields exist only from 2005 on. For earlier years
		// txtExoneracionDiscapacidad and txtExoneracionTerceraEdad are never created.
		if (anio >= 2005) {
			 
			
			// Fila vacia			
			new Label(compositeGastos, SWT.NONE);
			new Label(compositeGastos, SWT.NONE);
			
			Label lblExoneraciones = new Label(compositeGastos, SWT.NONE);
			lblExoneraciones.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
			toolkit.adapt(lblExoneraciones, true, true);
			lblExoneraciones.setText("EXONERACIONES");
			lblExoneraciones.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED));
			
			// Empty label for the cell beside the EXONERACIONES heading, so the next label starts
			// a new row.
			new Label(compositeGastos, SWT.NONE); 
			
			 Label discapacitadosLabel = new Label(compositeGastos, SWT.NONE);
			 toolkit.adapt(discapacitadosLabel, true, true);
			 discapacitadosLabel.setText("    Discapacidad");
			 
			 txtExoneracionDiscapacidad = new Text(compositeGastos, SWT.BORDER);
			 txtExoneracionDiscapacidad.setText("0.00");
			 txtExoneracionDiscapacidad.setTextLimit(13);
			 toolkit.adapt(txtExoneracionDiscapacidad, true, true);
			 PlatformUI.getWorkbench().getHelpSystem().setHelp(txtExoneracionDiscapacidad,
					"ec.gov.sri.dimm.rdep.ayuda.rebajasDiscapacitados");
			 txtExoneracionDiscapacidad.setLayoutData(new GridData(100, -1));
			 txtExoneracionDiscapacidad.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
						e.doit = DimmCoreUtils.isDecimal(e.character);
					} else {
						e.doit = true;
					}
				}
			});
			txtExoneracionDiscapacidad.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtExoneracionDiscapacidad.setSelection(0, txtExoneracionDiscapacidad.getText().length());
				}
				
				@Override
				public void focusLost(FocusEvent e) {
					txtExoneracionDiscapacidad.setText(FormatoNumeros
							.formatearNumeroPositivoDosDecimales(txtExoneracionDiscapacidad.getText()));
					// Editing the disability exemption refreshes the base imponible and tax.
					mostrarBasImpEimpRentCaus();
				}
			});
			txtExoneracionDiscapacidad.addListener(SWT.Verify, new RdepNumericListener(txtExoneracionDiscapacidad));
			
			 
			 	Label terceraLabel = new Label(compositeGastos, SWT.NONE);
				toolkit.adapt(terceraLabel, true, true);
				terceraLabel.setText("    Tercera Edad");
				
				txtExoneracionTerceraEdad = new Text(compositeGastos, SWT.BORDER);
				txtExoneracionTerceraEdad.setText("0.00");
				txtExoneracionTerceraEdad.setTextLimit(13);
				toolkit.adapt(txtExoneracionTerceraEdad, true, true);
				PlatformUI.getWorkbench().getHelpSystem().setHelp(txtExoneracionTerceraEdad,
						"ec.gov.sri.dimm.rdep.ayuda.rebajasTerceraEdad");
				txtExoneracionTerceraEdad.setLayoutData(new GridData(100, -1));
				txtExoneracionTerceraEdad.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
							e.doit = DimmCoreUtils.isDecimal(e.character);
						} else {
							e.doit = true;
						}
					}
				});
				txtExoneracionTerceraEdad.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
						txtExoneracionTerceraEdad.setSelection(0, txtExoneracionTerceraEdad.getText().length());
					}
					
					@Override
					public void focusLost(FocusEvent e) {
						txtExoneracionTerceraEdad.setText(FormatoNumeros
								.formatearNumeroPositivoDosDecimales(txtExoneracionTerceraEdad.getText()));
						// Editing the senior citizen exemption also refreshes the base imponible
						// and tax.
						mostrarBasImpEimpRentCaus();
					}
				});
				txtExoneracionTerceraEdad.addListener(SWT.Verify, new RdepNumericListener(txtExoneracionTerceraEdad));
				

		}

		// =======================
		// SUBTOPICO: RESUMEN IMPOSITIVO
		// =======================
		Group resumenGroup = new Group(compositeTrabajador, SWT.NONE);
		resumenGroup.setText("RESUMEN IMPOSITIVO");
		resumenGroup.setLayout(new GridLayout());
		toolkit.adapt(resumenGroup);

		Composite compositeResumen = toolkit.createComposite(resumenGroup, SWT.NONE);
		GridData gdCompositeResumen = new GridData(SWT.CENTER, SWT.FILL, false, false);
		gdCompositeResumen.widthHint = 600;
		gdCompositeResumen.heightHint = 220;
		compositeResumen.setLayoutData(gdCompositeResumen);
		GridLayout glCompositeResumen = new GridLayout();
		glCompositeResumen.numColumns = 2;
		glCompositeResumen.makeColumnsEqualWidth = true;
		compositeResumen.setLayout(glCompositeResumen);
		toolkit.paintBordersFor(compositeResumen);

		Label baseImponibleLabel = new Label(compositeResumen, SWT.NONE);
		toolkit.adapt(baseImponibleLabel, true, true);
		baseImponibleLabel.setText("Base Imponible gravada");
		
		this.txtBaseImponibleGravada = new Text(compositeResumen, SWT.BORDER);
		this.txtBaseImponibleGravada.setText("0.00");
		// Read-only result; the base imponible cannot be typed.
		this.txtBaseImponibleGravada.setEnabled(false);
		toolkit.adapt(this.txtBaseImponibleGravada, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtBaseImponibleGravada,
				"ec.gov.sri.dimm.rdep.ayuda.baseImponible");
		this.txtBaseImponibleGravada.setLayoutData(new GridData(100, -1));

		Label irCausadoLabel = new Label(compositeResumen, SWT.NONE);
		toolkit.adapt(irCausadoLabel, true, true);
		irCausadoLabel.setText("Impuesto a la renta causado");
		
		this.txtImpuestoRentaCausado = new Text(compositeResumen, SWT.BORDER);
		this.txtImpuestoRentaCausado.setText("0.00");
		// Read-only result, like the base imponible.
		this.txtImpuestoRentaCausado.setEnabled(false);
		toolkit.adapt(this.txtImpuestoRentaCausado, true, true);
		this.txtImpuestoRentaCausado.setLayoutData(new GridData(100, -1));

		Label valorRetAsuEmplsLabel = new Label(compositeResumen, SWT.NONE);
		toolkit.adapt(valorRetAsuEmplsLabel, true, true);
		valorRetAsuEmplsLabel.setText("Valor del impuesto retenido y asumido por \n otros empleadores durante el periodo declarado");
		
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores = new Text(compositeResumen, SWT.BORDER);
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.setText("0.00");
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.setTextLimit(13);
		toolkit.adapt(this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores, true, true);
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.setLayoutData(new GridData(100, -1));
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.setSelection(0,
						RdepFormularioPage01.this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Only reformats to two decimals; no recalculation runs for retained or assumed
				// tax.
				RdepFormularioPage01.this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.getText()));
			}
		});
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.addListener(SWT.Verify, new RdepNumericListener(
				this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores));

		Label lblValImpAsuEsteEmpl = new Label(compositeResumen, SWT.NONE);
		toolkit.adapt(lblValImpAsuEsteEmpl, true, true);
		lblValImpAsuEsteEmpl.setText("Valor del impuesto asumido por este empleador");
		
		this.txtValorImpuestoAsumidoPorEsteEmpleador = new Text(compositeResumen, SWT.BORDER);
		this.txtValorImpuestoAsumidoPorEsteEmpleador.setText("0.00");
		this.txtValorImpuestoAsumidoPorEsteEmpleador.setTextLimit(13);
		toolkit.adapt(this.txtValorImpuestoAsumidoPorEsteEmpleador, true, true);
		this.txtValorImpuestoAsumidoPorEsteEmpleador.setLayoutData(new GridData(100, -1));
		this.txtValorImpuestoAsumidoPorEsteEmpleador.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		this.txtValorImpuestoAsumidoPorEsteEmpleador.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtValorImpuestoAsumidoPorEsteEmpleador.setSelection(0, RdepFormularioPage01.this.txtValorImpuestoAsumidoPorEsteEmpleador
						.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtValorImpuestoAsumidoPorEsteEmpleador
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtValorImpuestoAsumidoPorEsteEmpleador.getText()));
			}
		});
		this.txtValorImpuestoAsumidoPorEsteEmpleador.addListener(SWT.Verify, new RdepNumericListener(
				this.txtValorImpuestoAsumidoPorEsteEmpleador));
		
		Label lblValRet = new Label(compositeResumen, SWT.NONE);
		toolkit.adapt(lblValRet, true, true);
		lblValRet.setText("Valor del impuesto retenido al trabajador por este empleador");

		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador = new Text(compositeResumen, SWT.BORDER);
		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.setTextLimit(13);
		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.setText("0.00");
		toolkit.adapt(this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador, true, true);
		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.setLayoutData(new GridData(100, -1));
		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					e.doit = DimmCoreUtils.isDecimal(e.character);
				} else {
					e.doit = true;
				}
			}
		});
		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador
						.setSelection(0, RdepFormularioPage01.this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.getText()
								.length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.getText()));
			}
		});
		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.addListener(SWT.Verify, new RdepNumericListener(
				this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador));
		
		Label lblEspacio = new Label(compositeTrabajador, SWT.NONE);
		lblEspacio.setText("  ");		
		lblEspacio.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
		toolkit.adapt(lblEspacio, true, true);
		
		
		Composite compositeBotonesPie = new Composite(compositeTrabajador, SWT.NONE);
		GridLayout gridLayoutBotonesPie = new GridLayout();
		gridLayoutBotonesPie.makeColumnsEqualWidth = true;
		gridLayoutBotonesPie.numColumns = 1;
		compositeBotonesPie.setLayout(gridLayoutBotonesPie);
		toolkit.adapt(compositeBotonesPie);
		
		// Boton guardar		
		this.btnGuardar = new Button(compositeBotonesPie, SWT.NONE);		
		GridData gd_btnGuardar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnGuardar.widthHint = 110;
		this.btnGuardar.setLayoutData(gd_btnGuardar);
		this.btnGuardar.setToolTipText("Guardar el registro actual");
		toolkit.adapt(this.btnGuardar, true, true);
		this.btnGuardar.setText("Guardar");
		
		// ===============
		// PESTAÑA: COMPENSACIONES
		// ===============
		TabItem tbtmCompensaciones = new TabItem(tabFolder, SWT.NONE);
		tbtmCompensaciones.setText("CONTRIBUCIÓN");
		
		compositeCompensaciones = new Composite(tabFolder, SWT.NONE);
		tbtmCompensaciones.setControl(compositeCompensaciones);
		managedForm.getToolkit().paintBordersFor(compositeCompensaciones);
		compositeCompensaciones.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		grpContribucion = new Group(compositeCompensaciones, SWT.NONE);
		grpContribucion.setText("CONTRIBUCIÓN SOLIDARIA SOBRE REMUNERACIONES");
		managedForm.getToolkit().adapt(grpContribucion);
		managedForm.getToolkit().paintBordersFor(grpContribucion);
		FormLayout fl_grpContribucion = new FormLayout();
		fl_grpContribucion.marginLeft = 2;
		fl_grpContribucion.marginTop = 8;
		grpContribucion.setLayout(fl_grpContribucion);
		
		Composite compositeContribucion = new Composite(grpContribucion, SWT.NONE);
		FormData fd_compositeContribucion = new FormData();
		fd_compositeContribucion.bottom = new FormAttachment(100, -905);
		fd_compositeContribucion.top = new FormAttachment(0);
		compositeContribucion.setLayoutData(fd_compositeContribucion);
		managedForm.getToolkit().adapt(compositeContribucion);
		managedForm.getToolkit().paintBordersFor(compositeContribucion);
		// Three columns per row: label, field and an empty filler label. That is why every row
		// ends with new Label. Leaving one out shifts every later row by a cell.
		compositeContribucion.setLayout(new GridLayout(3, false));
		
		Label lblIngresosConEste = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblIngresosConEste, true, true);
		lblIngresosConEste.setText("Ingresos con este empleador\n(materia gravada de la contribución)");
		
		// The contribution amounts accept up to 15 characters, where the first tab's amounts allow
		// 13.
		this.txtIngresosConEsteEmpleador = new DecimalText(compositeContribucion, SWT.BORDER);
		GridData gd_txtIngresosConEsteEmpleador = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtIngresosConEsteEmpleador.widthHint = 120;
		this.txtIngresosConEsteEmpleador.setLayoutData(gd_txtIngresosConEsteEmpleador);
		this.txtIngresosConEsteEmpleador.setTextLimit(15);
		managedForm.getToolkit().adapt(this.txtIngresosConEsteEmpleador, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblIngresosConOtros = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblIngresosConOtros, true, true);
		lblIngresosConOtros.setText("Ingresos con otros empleadores\n(materia gravada de la contribución)");
		
		this.txtIngresosOtrosEmpleadores = new DecimalText(compositeContribucion, SWT.BORDER);
		GridData gd_txtIngresosOtrosEmpleadores = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtIngresosOtrosEmpleadores.widthHint = 120;
		this.txtIngresosOtrosEmpleadores.setLayoutData(gd_txtIngresosOtrosEmpleadores);
		this.txtIngresosOtrosEmpleadores.setTextLimit(15);
		managedForm.getToolkit().adapt(this.txtIngresosOtrosEmpleadores, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblExoneraciones_1 = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblExoneraciones_1, true, true);
		lblExoneraciones_1.setText("Exoneraciones");
		
		this.txtExoneraciones = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtExoneraciones.setTextLimit(15);
		GridData gd_txtExoneraciones = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtExoneraciones.widthHint = 120;
		this.txtExoneraciones.setLayoutData(gd_txtExoneraciones);
		managedForm.getToolkit().adapt(this.txtExoneraciones, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblTotalIngresos = new Label(compositeContribucion, SWT.NONE);
		lblTotalIngresos.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		managedForm.getToolkit().adapt(lblTotalIngresos, true, true);
		lblTotalIngresos.setText("Total ingresos\n(materia gravada de la contribución)");
		
		// Totals cannot be typed: the field is neither editable nor enabled.
		this.txtTotalIngresos = new DecimalText(compositeContribucion, SWT.BORDER);
		GridData gd_txtTotalIngresos = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTotalIngresos.widthHint = 120;
		this.txtTotalIngresos.setLayoutData(gd_txtTotalIngresos);
		this.txtTotalIngresos.setEditable(false);
		this.txtTotalIngresos.setEnabled(false);
		managedForm.getToolkit().adapt(this.txtTotalIngresos, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblNmeroDeMeses = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblNmeroDeMeses, true, true);
		lblNmeroDeMeses.setText("Número de meses trabajados con este empleador\n(durante la vigencia de la contribución)");
		
		this.txtMesesTrabajadosEsteEmpleador = new IntegerText(compositeContribucion, SWT.BORDER);
		// One character, so a month count typed here runs from 0 to 9.
		this.txtMesesTrabajadosEsteEmpleador.setTextLimit(1);
		this.txtMesesTrabajadosEsteEmpleador.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER, true, false, 1, 1));
		managedForm.getToolkit().adapt(this.txtMesesTrabajadosEsteEmpleador, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblNmeroDeMeses_1 = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblNmeroDeMeses_1, true, true);
		lblNmeroDeMeses_1.setText("Número de meses trabajados con otros empleadores\n(durante la vigencia de la contribución) ");
		
		this.txtMesesTrabajadosOtroEmpleador = new IntegerText(compositeContribucion, SWT.BORDER);
		this.txtMesesTrabajadosOtroEmpleador.setTextLimit(1);
		this.txtMesesTrabajadosOtroEmpleador.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER, true, false, 1, 1));
		managedForm.getToolkit().adapt(this.txtMesesTrabajadosOtroEmpleador, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblNmeroDeMeses_2 = new Label(compositeContribucion, SWT.NONE);
		lblNmeroDeMeses_2.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		managedForm.getToolkit().adapt(lblNmeroDeMeses_2, true, true);
		lblNmeroDeMeses_2.setText("Número de meses trabajados");
		
		this.txtTotalMesesTrabajados = new IntegerText(compositeContribucion, SWT.BORDER);
		this.txtTotalMesesTrabajados.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER, true, false, 1, 1));
		this.txtTotalMesesTrabajados.setEditable(false);
		this.txtTotalMesesTrabajados.setEnabled(false);
		managedForm.getToolkit().adapt(this.txtTotalMesesTrabajados, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblIngresoMensualPromedio = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblIngresoMensualPromedio, true, true);
		lblIngresoMensualPromedio.setText("Ingreso mensual promedio durante el período de vigencia");
		
		// Not editable, but still enabled, so the text can be selected.
		this.txtIngresoMensualPromedio = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtIngresoMensualPromedio.setTextLimit(15);
		this.txtIngresoMensualPromedio.setEditable(false);
		GridData gd_txtIngresoMensualPromedio = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIngresoMensualPromedio.widthHint = 120;
		this.txtIngresoMensualPromedio.setLayoutData(gd_txtIngresoMensualPromedio);
		managedForm.getToolkit().adapt(this.txtIngresoMensualPromedio, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblNmeroDeMeses_3 = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblNmeroDeMeses_3, true, true);
		lblNmeroDeMeses_3.setText("Número de meses de contribución generada con este empleador");
		
		this.txtMesesContribucionEsteEmpleador = new IntegerText(compositeContribucion, SWT.BORDER);
		this.txtMesesContribucionEsteEmpleador.setTextLimit(1);
		this.txtMesesContribucionEsteEmpleador.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER, true, false, 1, 1));
		managedForm.getToolkit().adapt(this.txtMesesContribucionEsteEmpleador, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblNmeroDeMeses_4 = new Label(compositeContribucion, SWT.NONE);
		lblNmeroDeMeses_4.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		managedForm.getToolkit().adapt(lblNmeroDeMeses_4, true, true);
		lblNmeroDeMeses_4.setText("Número de meses de contribución generada con otros empleadores");
		
		this.txtMesesContribucionOtrosEmpleadores = new IntegerText(compositeContribucion, SWT.BORDER);
		this.txtMesesContribucionOtrosEmpleadores.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		this.txtMesesContribucionOtrosEmpleadores.setTextLimit(1);
		managedForm.getToolkit().adapt(this.txtMesesContribucionOtrosEmpleadores, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblNmeroDeMeses_5 = new Label(compositeContribucion, SWT.NONE);
		lblNmeroDeMeses_5.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		managedForm.getToolkit().adapt(lblNmeroDeMeses_5, true, true);
		lblNmeroDeMeses_5.setText("Número de meses de contribución generada");
		
		this.txtTotalMesesContribucion = new IntegerText(compositeContribucion, SWT.BORDER);
		this.txtTotalMesesContribucion.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		this.txtTotalMesesContribucion.setEditable(false);
		this.txtTotalMesesContribucion.setEnabled(false);
		managedForm.getToolkit().adapt(this.txtTotalMesesContribucion, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblTotalDeContribucin = new Label(compositeContribucion, SWT.NONE);
		lblTotalDeContribucin.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		managedForm.getToolkit().adapt(lblTotalDeContribucin, true, true);
		lblTotalDeContribucin.setText("Total de contribución generada");
		
		this.txtTotalContribucionGenerada = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtTotalContribucionGenerada.setTextLimit(15);
		this.txtTotalContribucionGenerada.setEditable(false);	
		this.txtTotalContribucionGenerada.setEnabled(false);	
		GridData gd_txtTotalContribucionGenerada = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTotalContribucionGenerada.widthHint = 120;
		this.txtTotalContribucionGenerada.setLayoutData(gd_txtTotalContribucionGenerada);
		managedForm.getToolkit().adapt(this.txtTotalContribucionGenerada, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblCrditoTributarioPor = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblCrditoTributarioPor, true, true);
		lblCrditoTributarioPor.setText("Crédito tributario por donación utilizado por otros empleadores");
		
		this.txtCreditoOtrosEmpleadores = new DecimalText(compositeContribucion, SWT.BORDER);
		GridData gd_txtCreditoOtrosEmpleadores = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtCreditoOtrosEmpleadores.widthHint = 120;
		this.txtCreditoOtrosEmpleadores.setLayoutData(gd_txtCreditoOtrosEmpleadores);
		managedForm.getToolkit().adapt(this.txtCreditoOtrosEmpleadores, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblCrditoTributarioPor_1 = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblCrditoTributarioPor_1, true, true);
		lblCrditoTributarioPor_1.setText("Crédito tributario por donación utilizado por este empleador");
		
		this.txtCreditoEsteEmpleador = new DecimalText(compositeContribucion, SWT.BORDER);
		GridData gd_txtCreditoEsteEmpleador = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtCreditoEsteEmpleador.widthHint = 120;
		this.txtCreditoEsteEmpleador.setLayoutData(gd_txtCreditoEsteEmpleador);
		managedForm.getToolkit().adapt(this.txtCreditoEsteEmpleador, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblCrditoTributarioPor_2 = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblCrditoTributarioPor_2, true, true);
		lblCrditoTributarioPor_2.setText("Crédito tributario por donación no utilizado por este empleador");
		
		this.txtCreditoTributarioNoUtilizado = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtCreditoTributarioNoUtilizado.setTextLimit(15);
		GridData gd_txtCreditoTributarioNoUtilizado = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtCreditoTributarioNoUtilizado.widthHint = 120;
		this.txtCreditoTributarioNoUtilizado.setLayoutData(gd_txtCreditoTributarioNoUtilizado);
		managedForm.getToolkit().adapt(this.txtCreditoTributarioNoUtilizado, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblTotalCreditoTributarioPorDonacion = new Label(compositeContribucion, SWT.NONE);
		lblTotalCreditoTributarioPorDonacion.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		managedForm.getToolkit().adapt(lblTotalCreditoTributarioPorDonacion, true, true);
		lblTotalCreditoTributarioPorDonacion.setText("Crédito tributario por donación");
		
		this.txtTotalCreditoTributarioXDonacion = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtTotalCreditoTributarioXDonacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		this.txtTotalCreditoTributarioXDonacion.setEnabled(false);
		this.txtTotalCreditoTributarioXDonacion.setEditable(false);
		managedForm.getToolkit().adapt(this.txtTotalCreditoTributarioXDonacion, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblTotalContribucionAPagar = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblTotalContribucionAPagar, true, true);
		lblTotalContribucionAPagar.setText("Contribución a pagar");
		
		this.txtContribucionAPagar = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtContribucionAPagar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Not editable but enabled, like the monthly average.
		this.txtContribucionAPagar.setEditable(false);
		managedForm.getToolkit().adapt(this.txtContribucionAPagar, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblContribucionAsumidaOtrosEmpleadores = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblContribucionAsumidaOtrosEmpleadores, true, true);
		lblContribucionAsumidaOtrosEmpleadores.setText("Contribución asumida por otros empleadores");
		
		this.txtContribucionAsumidaOtrosEmpleadores = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtContribucionAsumidaOtrosEmpleadores.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		managedForm.getToolkit().adapt(this.txtContribucionAsumidaOtrosEmpleadores, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblContribucinRetenidaPorOtrosEmpleadores = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblContribucinRetenidaPorOtrosEmpleadores, true, true);
		lblContribucinRetenidaPorOtrosEmpleadores.setText("Contribución retenida por otros empleadores");
		
		this.txtContribucionRetenidaOtrosEmpleadores = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtContribucionRetenidaOtrosEmpleadores.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		managedForm.getToolkit().adapt(this.txtContribucionRetenidaOtrosEmpleadores, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblContribucionAsumidaEsteEmpleador = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblContribucionAsumidaEsteEmpleador, true, true);
		lblContribucionAsumidaEsteEmpleador.setText("Contribución asumida por este empleador");
		
		this.txtContribucionAsumidaPorEsteEmpleador = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtContribucionAsumidaPorEsteEmpleador.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		managedForm.getToolkit().adapt(this.txtContribucionAsumidaPorEsteEmpleador, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblContribucionRetendiaPorEsteEmpleador = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblContribucionRetendiaPorEsteEmpleador, true, true);
		lblContribucionRetendiaPorEsteEmpleador.setText("Contribución retenida por este empleador");
		
		this.txtContribucionRetenidaPorEsteEmpleador = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtContribucionRetenidaPorEsteEmpleador.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		managedForm.getToolkit().adapt(this.txtContribucionRetenidaPorEsteEmpleador, true, true);
		new Label(compositeContribucion, SWT.NONE);
		// Saves through the same guardarDeclaracion call as the Guardar button on the worker tab.
		Button btnGuardarContribucion = new Button(compositeContribucion, SWT.NONE);
		btnGuardarContribucion.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				guardarDeclaracion();
			}
		});
		
		GridData gd_btnGuardarContribucion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_btnGuardarContribucion.widthHint = 100;
		btnGuardarContribucion.setLayoutData(gd_btnGuardarContribucion);
		managedForm.getToolkit().adapt(btnGuardarContribucion, true, true);
		btnGuardarContribucion.setText("Guardar");
		
		new Label(compositeContribucion, SWT.NONE);
		new Label(compositeContribucion, SWT.NONE);
		
		// The worker tab's Guardar gets its listener only here, after the contribution tab is
		// built; both Guardar buttons end in guardarDeclaracion.
		this.btnGuardar.addSelectionListener(new SelectionAdapter() {
			@Override			
			public void widgetSelected(final SelectionEvent e) {				
				guardarDeclaracion();
			}
		});
		
		// Runs only after every widget exists, so loading the table and creating the bindings can
		// reach all fields.
		this.cargarTablaRetenciones();
		this.m_bindingContext = this.initDataBindings();
		// Ocultar contribución
		if(!this.normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()){
			tbtmCompensaciones.dispose();
			
		}
	}
}
