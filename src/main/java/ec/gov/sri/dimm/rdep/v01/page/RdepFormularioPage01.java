package ec.gov.sri.dimm.rdep.v01.page;

import ec.gob.sri.dimm.api.convertidores.BooleanNegativeConverter;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.CriticaUtil;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.BenGalpgType;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.ConvImposTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.DatEmpTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.EnfcatastroType;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.TipIdDiscapTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.TipIdRetTyp;
import ec.gov.sri.anexo.rdep.recepcion.ejb.entity.ExoneracionDiscapacitados;
import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.ActivatorRdep;
import ec.gov.sri.dimm.rdep.acciones.ImpresionGrillaAction;
import ec.gov.sri.dimm.rdep.acciones.RdepReporteFormulario107Action;
import ec.gov.sri.dimm.rdep.acciones.RdepReporteTalonAction;
import ec.gov.sri.dimm.rdep.control.DecimalText;
import ec.gov.sri.dimm.rdep.control.IntegerText;
import ec.gov.sri.dimm.rdep.control.TextSelectionFocusAdapter;
import ec.gov.sri.dimm.rdep.conversion.ContribucionToContribucionTypeConverter;
import ec.gov.sri.dimm.rdep.conversion.ContribucionTypeToContribucion;
import ec.gov.sri.dimm.rdep.conversion.DatosRdepToJAXBRdepConverter;
import ec.gov.sri.dimm.rdep.conversion.XmlMarshallerRdep;
import ec.gov.sri.dimm.rdep.dto.Contribucion;
import ec.gov.sri.dimm.rdep.dto.DatosDetalleRdep;
import ec.gov.sri.dimm.rdep.dto.DatosEmpleadoRdep;
import ec.gov.sri.dimm.rdep.dto.DatosRdep;
import ec.gov.sri.dimm.rdep.dto.Grilla;
import ec.gov.sri.dimm.rdep.dto.JAXBRdep;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.excepcion.ExcepcionParseoDatosRDEP;
import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.utils.FormatoNumeros;
import ec.gov.sri.dimm.rdep.utils.RdepNumericListener;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarXML;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;
import ec.gov.sri.dimm.rdep.validacion.DatoIR;
import ec.gov.sri.dimm.rdep.validacion.OperacionValidacionAnexo;
import ec.gov.sri.dimm.rdep.validacion.RdepCatalogoItemPais;
import ec.gov.sri.dimm.rdep.validacion.RdepCatalogosManager;
import ec.gov.sri.dimm.rdep.validacion.ValidadorRDEP;
import ec.gov.sri.dimm.rdep.validacion.servicios.RdepServicioDatoIRImpl;
import ec.gov.sri.dimm.rdep.validacion.utils.ConvenioDobleImposicion;
import ec.gov.sri.dimm.rdep.validacion.utils.Residencia;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoDiscapacidad;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoIdentificacion;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoSalarioNeto;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Widget fields stay null until createFormContent runs; the constructors only set the year, ruc,
 * name and form id and load the country catalogs. Every listener and helper below assumes the page
 * content has been built. Year-dependent behaviour comes from two sources that have to agree: the
 * Normativa predicates and direct comparisons of anio against fixed years.
 */
public class RdepFormularioPage01 extends FormPage {

	/**
	 * Holds only the context created at the end of createFormContent. The later calls to
	 * initDataBindings from resetCampos and cargarDatosRetencion build further contexts, which are
	 * returned but not kept here.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Text written into every monetary field on reset and whenever a value is forced to zero, for
	 * example by the disability type listener or by the 2020 income rule.
	 * mapearToRdepXmlRetenciones can parse it directly with new BigDecimal.
	 */
	private static final String VALOR_CERO_DECIMAL = "0.00";
	/**
	 * Placeholder that resetCampos writes into the locked establishment field for the years 2004
	 * to 2011. It has three characters, the same length as the text limit of that field.
	 */
	private static final String NO_INGRESADO_VALOR_ESTABLECIMIENTO = "000";
	/**
	 * Placeholder for the hidden identification number of the person with a disability whenever no
	 * substitute identification applies: in the 2004 to 2012 period, and for disability types 01
	 * and 02.
	 */
	private static final String NO_INGRESADO_VALOR_IDENTIFICACION = "999";
	/**
	 * Placeholder for the disability percentage when it does not apply. The focus-out handler of
	 * the percentage field skips recalculation for this text, for an empty field and for "0.00".
	 */
	private static final String NO_INGRESADO_VALOR_CERO_ENTERO = "0";
	private static final String NO_INGRESADO_VALOR_CADENA_VACIA = "";
	/**
	 * Character limit for the monetary fields of the worker tab; the contribution tab sets its own
	 * limit of 15 characters directly on its fields.
	 */
	private static final int NUMERO_CARACTERES_VALORES_DECIMALES = 13;
	
	/**
	 * Built from anio in both constructors. Its period predicates choose which widgets exist,
	 * which are visible and which values are mapped, and initDataBindings reads three of its
	 * boolean properties by name to drive visibility and enabled state.
	 */
	private Normativa normativa;
	
	/**
	 * Bean behind the contribution tab. resetCampos replaces it with a fresh instance and
	 * cargarDatosRetencion with the converted stored value, and each replacement is followed by
	 * initDataBindings so the text fields write into the new instance rather than the previous
	 * one.
	 */
	private Contribucion contribucion = new Contribucion();
	
	/**
	 * Bean behind the SI/NO radio pairs for Galápagos and catastrophic illness. mapearToDatosRdep
	 * takes both flags from this bean and not from the buttons, so the bindings must point at the
	 * current instance.
	 */
	private DatosEmpleadoRdep datosEmpleado = new DatosEmpleadoRdep();
	
	/**
	 * Read only as the initial visibility of the detail section. As a boolean field without
	 * initialiser it starts false, so the section stays hidden until Nuevo or Editar shows it.
	 */
	private boolean mostrarSeccionDetalles;
	
	private Text txtImpuestoRentaAsumidoPorEsteEmpleador;
	private Text txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador;

	private Text txtOtrosIngresosRelacionDependenciaNoConstituyen;
	private Text txtFiltroIdentificacion;
	private Text txtFiltroEstablecimiento;
	private Combo cmbSistemaSalarioNeto;
	
	private Text txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores;
	/**
	 * The base and tax fields are disabled; they are written only by mostrarBasImpEimpRentCaus, by
	 * resetCampos and when a stored record is loaded.
	 */
	private Text txtImpuestoRentaCausado;
	private Text txtBaseImponibleGravada;
	
	/**
	 * Both exoneration fields are created only for years from 2005, so before that they stay null.
	 * obtenerValNumDecimal and setCampoForm both accept a null control, and the other readers sit
	 * behind the same year check.
	 */
	private Text txtExoneracionTerceraEdad;
	private Text txtExoneracionDiscapacidad;
	
	/**
	 * The IESS field for this employer is locked when the net salary system is CON_SALARIO_NETO.
	 * It is one of the two amounts subtracted in the base and in the 2020 income check.
	 */
	private Text txtAporteIessConEsteEmpleador;
	private Text txtAporteIessConOtrosEmpleadores;
	
	private Text txtParticipacionUtilidades;
	private Text txtDecimoCuartoSueldo;
	private Text txtDecimoTercerSueldo;
	private Text txtSobresueldos;
	private Text txtSueldosYSalarios;
	
	/**
	 * Outer section holding the filters, the table and the action buttons. retencionSection is the
	 * detail section nested inside it, shown only while a record is created or edited.
	 */
	private Section RdepSection;
	private Section retencionSection;
	
	/**
	 * Informative total of income with this employer. It is recomputed when its source fields lose
	 * focus and is read by validarMontoApertir2020.
	 */
	private Text txtIngresosGravadosConEsteEmpleadorInfo;
	private Text txtValorImpuestoAsumidoPorEsteEmpleador;
	
	private Text txtFondoDeReserva;
	private Text txtIngresosGravadosGeneradosOtrosEmpl;
	private Text txtCompensacionEconomicaSalarioDigno;
	
	/**
	 * Public worker widgets. Each combo keeps the enum or catalog object of an entry through
	 * setData keyed by the visible description, so the selected text is the key later used to
	 * recover the code that gets stored.
	 */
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
	 * Declaration year. Besides Normativa, many rules test it directly: 2004 to 2011 locks the
	 * establishment, 2005 adds exonerations, 2008 adds personal expense deductions, 2011 enables
	 * the decent wage field, 2012 allows form 107 and changes the required fields, and 2014
	 * enables the disability exoneration calculation.
	 */
	private int anio;

	/**
	 * Taxpayer number passed to OperacionValidacionAnexo, to the mapped DatosRdep and to every
	 * report action.
	 */
	private String ruc;

	private String nombre;

	/**
	 * Parent form id. It selects the records listed in the table, loads the RdepFormulario a saved
	 * record belongs to, and chooses what generarXml and the grid report export.
	 */
	private int idFormulario;
	/**
	 * Record currently selected or being edited, with 0 meaning a new record. Row selection sets
	 * it from the hidden first column. On save it decides between store and storeUpdate, the
	 * duplicate check skips the record it names, and afterwards it takes the id returned by the
	 * service.
	 */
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
	/**
	 * Receives the number of rows shown after every table reload.
	 */
	private Label lblNumeroRegistrosPresentados;
	/**
	 * Resolved once, when the page object is created. Its shell parents every message box,
	 * question dialog and file dialog on this page.
	 */
	private IWorkbenchWindow window = ActivatorRdep.getDefault()
			.getWorkbench().getActiveWorkbenchWindow();

	/**
	 * retencionesTodas is the full list, reloaded from the service on each cargarTablaRetenciones,
	 * and the duplicate check searches it, so duplicates are found even when a filter hides them.
	 * retencionesGrilla is the filtered subset shown in the table.
	 */
	private List<RdepXmlRetenciones> retencionesGrilla = null;
	private List<RdepXmlRetenciones> retencionesTodas = null;
	/**
	 * Source of the country catalog loaded by iniciarCargaCatalogos.
	 */
	private RdepCatalogosManager servicioCatalogo = new RdepCatalogosManager();
	/**
	 * Report rows rebuilt together with the table rows, in the same order and under the same
	 * filter, and handed to ImpresionGrillaAction. grilla only holds the row being built.
	 */
	private List<Grilla> listaGrillas;
	private Grilla grilla;

	/**
	 * Both services are looked up by bean name when the page object is created, before any widget
	 * exists.
	 */
	private RdepServicioRetenciones servicioRet = (RdepServicioRetenciones) BeanFactory
			.getBean("servicioRetencionesRdep");
	private RdepServicioFormulario servicioFormulario = (RdepServicioFormulario) BeanFactory
			.getBean("servicioFormularioRdep");

	/**
	 * Static, so each new page instance overwrites them in its constructor. The map turns a stored
	 * country code back into its entry when editing; the list is walked in order to fill the
	 * country combo.
	 */
	private static Map<String, RdepCatalogoItemPais> paisesMapa = new HashMap<String, RdepCatalogoItemPais>();
	private static List<RdepCatalogoItemPais> paises = new ArrayList<RdepCatalogoItemPais>();
	/**
	 * Reset at the start of each save. tieneDuplicados appends to it, and a non-empty list stops
	 * the save after its dialog has been shown.
	 */
	private List<Critica> erroresAdvertencias;
	/**
	 * Created lazily by the disability focus handler the first time an exoneration is computed,
	 * and reused afterwards.
	 */
	private RdepCatalogosManager catalogosManager;

	/**
	 * Limits for anio, loaded lazily by the disability focus handler on its first calculation and
	 * then kept for the life of the page.
	 */
	Map<String, List<AbstractMap.SimpleEntry<String, BigDecimal>>> limites;

	/**
	 * Contribution tab fields. initDataBindings ties the text of each one to a property of
	 * contribucion and updates it on every modification.
	 */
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
	
	/**
	 * The visibility of this group, and of its parent composite, follows the Normativa
	 * contribution period predicate through the bindings.
	 */
	private Group grpContribucion;
	private Button btnFormulario107A_1;
	
	/**
	 * Galápagos and catastrophic illness rows. Their enabled state follows Normativa predicates
	 * and their radio selection follows the flags of datosEmpleado; each NO button is bound
	 * through a negating converter.
	 */
	private Label lblBeneficioProvinciaDe;
	private Composite compositeGalapagos;
	private Button btnSiGalapagos;
	private Button btnNoGalapagos;
	
	private Label lblEnfermedadCatastrofica;
	private Composite compositeEnfermedadCatastrofica;
	private Button btnSiEnfermedadCatastrofica;
	private Button btnNoEnfermedadCatastrofica;
	
	/**
	 * Built only by generarSeccionDeduccionGastosPersonales when the period is 2008 to 2016 or
	 * from 2017, and left null otherwise. Every loop over it sits behind a year or period check;
	 * in validarMontoApertir2020 that check is the one for periods from 2020.
	 */
	private List<DeduccionGastosPersonales> itemsDeduccionGastosPersonales;
	
	/**
	 * Editor constructor. It keeps the identifying values, builds Normativa from the year and
	 * loads the country catalogs; no widget exists yet, so nothing here may touch one.
	 */
	public RdepFormularioPage01(FormEditor editor, String id, String title,
			int idFormulario, int anio, String ruc, String nombre) {
		super(editor, id, title);

		this.idFormulario = idFormulario;
		this.normativa = new Normativa(anio);
		this.anio = anio;
		this.nombre = nombre;
		this.ruc = ruc;

		// Must run before createFormContent, because the residence listener, resetCampos and
		// cargarDatosRetencion read the static country collections.
		iniciarCargaCatalogos();

	}

	/**
	 * Unlike the editor constructor, this one does not assign ruc.
	 */
	public RdepFormularioPage01(String id, String title,
			int idFormulario, int anio, String nombre) {
		// Variant without an editor; the same catalog loading follows.
		super(id, title);

		this.idFormulario = idFormulario;
		this.normativa = new Normativa(anio);
		this.anio = anio;
		this.nombre = nombre;
		iniciarCargaCatalogos();
	}

	/**
	 * Enables and shows every worker widget and resets the buttons to Nuevo on, Editar and
	 * Eliminar off. resetCampos calls it first and then hides again whatever the period does not
	 * use.
	 */
	private void habilitarCampos() {
		cmbTipoIdentificacion.setEnabled(true);
		txtNumeroIdentificacion.setEnabled(true);
		txtApellidos.setEnabled(true);
		txtNombres.setEnabled(true);
		txtEstablecimiento.setEnabled(true);
		cmbResidencia.setEnabled(true);
		cmbResidencia.setVisible(true);
		cmbPais.setEnabled(true);
		cmbPais.setVisible(true);
		cmbConvenioDobleImposicion.setEnabled(true);
		cmbConvenioDobleImposicion.setVisible(true);
		cmbTipoDiscapacidad.setEnabled(true);
		cmbTipoDiscapacidad.setVisible(true);
		txtPorcentajeDiscapacidad.setEnabled(true);
		txtPorcentajeDiscapacidad.setVisible(true);
		cmbTipoIdentificacionDiscapacidad.setEnabled(true);
		cmbTipoIdentificacionDiscapacidad.setVisible(true);
		txtNumeroIdentificacionDiscapacidad.setEnabled(true);
		txtNumeroIdentificacionDiscapacidad.setVisible(true);
		// Among the amounts only this field is re-enabled, because the net salary selection of the
		// previous record may have locked it.
		txtAporteIessConEsteEmpleador.setEnabled(true);

		btnNuevo.setEnabled(true);
		btnEditar.setEnabled(false);
		btnEliminar.setEnabled(false);

	}

	/**
	 * Brings the detail section to a blank state before a new record is typed or before
	 * cargarDatosRetencion fills a stored one. Combos are emptied and refilled from their enums,
	 * widgets the period does not use get a placeholder and are selected and hidden, amounts
	 * return to 0.00, and the beans behind the bindings are replaced.
	 */
	private void resetCampos() {

		habilitarCampos();

		// SIN_DATO_00 is left out, so the worker must pick a real identification type. Each entry
		// stores its enum under its description for mapearToDatosRdep and cargarDatosRetencion.
		cmbTipoIdentificacion.removeAll();
		for (TipoIdentificacion tipoIdentificacion : TipoIdentificacion
				.values()) {
			if (tipoIdentificacion.getCodigo() != TipoIdentificacion.SIN_DATO_00
					.getCodigo()) {

				cmbTipoIdentificacion.add(tipoIdentificacion.getDescripcion());
				cmbTipoIdentificacion.setData(
						tipoIdentificacion.getDescripcion(),
						tipoIdentificacion);
			}
		}
		txtNumeroIdentificacion.setText("");
		txtApellidos.setText("");
		txtNombres.setText("");
		// For 2004 to 2011 the establishment is fixed at the placeholder and locked. From 2012 it
		// is typed, and validacionTiposDatosRequeridos demands it.
		if (anio >= 2004 && anio <= 2011) {
			txtEstablecimiento
					.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_ESTABLECIMIENTO);
			txtEstablecimiento.setEnabled(false);
		} else {
			txtEstablecimiento.setText("");
			txtEstablecimiento.setEnabled(true);
		}
		
		cmbResidencia.removeAll();
		// Outside 2004 to 2012 the residence list offers every value except SIN_DATO_PERIODO, with
		// nothing selected. Inside that period only SIN_DATO_PERIODO is added, selected and
		// hidden, so mapping still finds a selection.
		if (!normativa.isAnexoEnPerido2004Hasta2012()) {
			for (Residencia residen : Residencia.values()) {
				if (!residen.getCodigo().equals(
						Residencia.SIN_DATO_PERIODO.getCodigo())) {

					cmbResidencia.add(residen.getDescripcion());
					cmbResidencia.setData(residen.getDescripcion(), residen);
				}
			}
			cmbResidencia.setEnabled(true);
			cmbResidencia.setVisible(true);
		} else {
			Residencia residen = Residencia.SIN_DATO_PERIODO;
			cmbResidencia.add(residen.getDescripcion());
			cmbResidencia.setData(residen.getDescripcion(), residen);
			cmbResidencia.select(0);
			cmbResidencia.setEnabled(false);
			cmbResidencia.setVisible(false);
		}

		// Only the 2004 to 2012 period fills the country combo here, with the catalog entry of
		// code "000". In other periods the combo stays empty until the residence listener fills
		// it.
		cmbPais.removeAll();
		if (normativa.isAnexoEnPerido2004Hasta2012()) {
			for (RdepCatalogoItemPais pais : paises) {
				if (pais.getCodigo().equals("000")) {

					cmbPais.add(pais.getDescripcion());
					cmbPais.setData(pais.getDescripcion(), pais);
				}
			}
			cmbPais.select(0);
			cmbPais.setEnabled(false);
			cmbPais.setVisible(false);
		}

		// Same pattern for the convention: in 2004 to 2012 SD is selected and hidden; otherwise
		// the combo stays empty until a residence is chosen.
		cmbConvenioDobleImposicion.removeAll();
		if (normativa.isAnexoEnPerido2004Hasta2012()) {
			ConvenioDobleImposicion convenio = ConvenioDobleImposicion.SD;
			cmbConvenioDobleImposicion.add(convenio.getDescripcion());
			cmbConvenioDobleImposicion.setData(convenio.getDescripcion(),
					convenio);
			cmbConvenioDobleImposicion.select(0);
			cmbConvenioDobleImposicion.setEnabled(false);
			cmbConvenioDobleImposicion.setVisible(false);
		}

		cmbTipoDiscapacidad.removeAll();
		// Outside 2004 to 2012 every disability type except SIN_DATO_00 is offered, with nothing
		// selected; inside that period SIN_DATO_00 is selected and hidden.
		if (!normativa.isAnexoEnPerido2004Hasta2012()) {
			for (TipoDiscapacidad tipoDiscapacidad : TipoDiscapacidad
					.values()) {
				if (!tipoDiscapacidad.getCodigo().equals(
						TipoDiscapacidad.SIN_DATO_00.getCodigo())) {

					cmbTipoDiscapacidad.add(tipoDiscapacidad.getDescripcion());
					cmbTipoDiscapacidad.setData(
							tipoDiscapacidad.getDescripcion(), tipoDiscapacidad);
				}

			}

			cmbTipoDiscapacidad.setEnabled(true);
			cmbTipoDiscapacidad.setVisible(true);
		} else {
			TipoDiscapacidad tipoDiscapacidad = TipoDiscapacidad.SIN_DATO_00;
			cmbTipoDiscapacidad.add(tipoDiscapacidad.getDescripcion());
			cmbTipoDiscapacidad.setData(tipoDiscapacidad.getDescripcion(),
					tipoDiscapacidad);
			cmbTipoDiscapacidad.select(0);
			cmbTipoDiscapacidad.setEnabled(false);
			cmbTipoDiscapacidad.setVisible(false);
		}

		// In 2004 to 2012 the percentage gets "0" and is hidden; otherwise it starts empty and
		// visible, so for later years the required-field check insists on a value.
		if (normativa.isAnexoEnPerido2004Hasta2012()) {
			txtPorcentajeDiscapacidad
					.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_CERO_ENTERO);
			txtPorcentajeDiscapacidad.setEnabled(false);
			txtPorcentajeDiscapacidad.setVisible(false);
		} else {
			txtPorcentajeDiscapacidad.setText("");
			txtPorcentajeDiscapacidad.setEnabled(true);
			txtPorcentajeDiscapacidad.setVisible(true);
		}

		// In 2004 to 2012 the identification type of the person with a disability is fixed at
		// SIN_DATO_00 and hidden. Otherwise the combo stays empty until a disability type is
		// chosen.
		cmbTipoIdentificacionDiscapacidad.removeAll();
		if (normativa.isAnexoEnPerido2004Hasta2012()) {
			cmbTipoIdentificacionDiscapacidad.add(TipoIdentificacion.SIN_DATO_00
					.getDescripcion());
			cmbTipoIdentificacionDiscapacidad.setData(
					TipoIdentificacion.SIN_DATO_00.getDescripcion(),
					TipoIdentificacion.SIN_DATO_00);
			cmbTipoIdentificacionDiscapacidad.select(0);
			cmbTipoIdentificacionDiscapacidad.setEnabled(false);
			cmbTipoIdentificacionDiscapacidad.setVisible(false);
		}
		// The limit is first set to the passport digit count; the disability and identification
		// type listeners narrow it or keep it later.
		txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE
				.getNumDigitos());
		if (normativa.isAnexoEnPerido2004Hasta2012()) {
			txtNumeroIdentificacionDiscapacidad
					.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_IDENTIFICACION);
			txtNumeroIdentificacionDiscapacidad.setEnabled(false);
			txtNumeroIdentificacionDiscapacidad.setVisible(false);
		} else {
			txtNumeroIdentificacionDiscapacidad.setText("");
			txtNumeroIdentificacionDiscapacidad.setEnabled(true);
			txtNumeroIdentificacionDiscapacidad.setVisible(true);
		}

		// Every amount returns to 0.00, so focus-lost arithmetic and later BigDecimal parsing
		// start from a number.
		txtSueldosYSalarios.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		txtSobresueldos.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		txtParticipacionUtilidades.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		txtIngresosGravadosGeneradosOtrosEmpl.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		
		txtImpuestoRentaAsumidoPorEsteEmpleador.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
	
		txtDecimoTercerSueldo.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		txtDecimoCuartoSueldo.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		txtFondoDeReserva.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		txtCompensacionEconomicaSalarioDigno
				.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		// Decent wage compensation is editable only from 2011; both branches write the same zero
		// text.
		if (anio <= 2010) {
			txtCompensacionEconomicaSalarioDigno
					.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
			txtCompensacionEconomicaSalarioDigno.setEnabled(false);
		} else {
			txtCompensacionEconomicaSalarioDigno
					.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
			txtCompensacionEconomicaSalarioDigno.setEnabled(true);
		}

		txtOtrosIngresosRelacionDependenciaNoConstituyen
				.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		txtIngresosGravadosConEsteEmpleadorInfo
				.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		// Every TipoSalarioNeto is offered and none is selected, so for years after 2012 the
		// required-field check blocks saving until one is chosen.
		cmbSistemaSalarioNeto.removeAll();
		for (TipoSalarioNeto tipoSalarioNeto : TipoSalarioNeto
				.values()) {
			cmbSistemaSalarioNeto.add(tipoSalarioNeto.getDescripcion());
			cmbSistemaSalarioNeto.setData(tipoSalarioNeto.getDescripcion(),
					tipoSalarioNeto);
		}

		txtAporteIessConEsteEmpleador
				.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		txtAporteIessConOtrosEmpleadores
				.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		// Deduction widgets exist only from 2008, so the list is walked under the same year check.
		if (anio >= 2008) {
			for (DeduccionGastosPersonales item : itemsDeduccionGastosPersonales) {
				item.getTxtValorDeduccion().setText(
						RdepFormularioPage01.VALOR_CERO_DECIMAL);
			}
		}

		// The exoneration fields exist only from 2005.
		if (anio >= 2005) {
			txtExoneracionDiscapacidad
					.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
			txtExoneracionTerceraEdad
					.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		}

		txtBaseImponibleGravada.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		txtImpuestoRentaCausado.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores
				.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		txtValorImpuestoAsumidoPorEsteEmpleador
				.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);

		txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador
				.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
				
		// A new contribution bean must be rebound; otherwise the contribution fields would keep
		// writing into the bean of the previous record.
		if (normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()) {
			contribucion  = new Contribucion();
			
			initDataBindings();
		}
		// The employee flags bean is replaced and rebound for the same reason, so the radio pairs
		// follow the bean of the new record.
		if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosGalapagos()) {
			datosEmpleado  = new DatosEmpleadoRdep();
			
			initDataBindings();
		}
		
	}

	/**
	 * Replaces the static map and list with fresh catalog data. Both are shared by every instance
	 * of the page.
	 */
	private void iniciarCargaCatalogos() {

		paisesMapa = servicioCatalogo.obtenerPaisesMapa();

		paises = servicioCatalogo.obtenerPaises();
	}

	/**
	 * Writes a value and sets the enabled state. A null control is ignored, which covers the
	 * exoneration fields before 2005. A null value becomes empty text and any other value its
	 * toString, so a BigDecimal of 12.5 shows as "12.5".
	 */
	private void setCampoForm(Text control, Object value, boolean habilitar) {

		if (control != null) {

			control.setText(value != null ? value.toString() : "");
			control.setEnabled(habilitar);
		}

	}
	
	/**
	 * Same without touching the enabled state. It serves fields whose state was just decided by
	 * other rules, such as the IESS field under the net salary system and the disability fields.
	 */
	private void setCampoForm(Text control, Object value) {
		if (control != null) {
			control.setText(value != null ? value.toString() : "");
		}

	}

	/**
	 * Método que crea los elementos de la página ScrolledForm
	 * 
	 * @param managedForm
	 */
	@Override
	protected void createFormContent(final IManagedForm managedForm) {
		// Builds the whole page in visual order: filters, the table and its buttons, action
		// buttons, then the detail section with a worker tab and a contribution tab. Listeners are
		// attached as widgets are created but act only later, so a listener may refer to a widget
		// created further down. At the end the table is loaded, bindings are made and, outside the
		// contribution period, the contribution tab is removed.
		FormToolkit toolkit = managedForm.getToolkit();
		final ScrolledForm form = managedForm.getForm();

		final Composite composite;

		form.setText(this.nombre);
		final Composite body = form.getBody();

		ColumnLayout columnLayout = new ColumnLayout();
		// One column, so the RDEP section takes the full width of the form body.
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
				// Only one filter may be used at a time. With both filled, cargarTablaRetenciones
				// would apply the identification and silently ignore the establishment.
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
		
		// Receives the count text from every table reload.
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
				// getSelectionIndex gives -1 when nothing is selected, and the handler then
				// returns without changing idRetencion or the buttons.
				int indexSeleccion = RdepFormularioPage01.this.tablaRetenciones.getSelectionIndex();
				if (indexSeleccion < 0) {
					return;
				}
				// The hidden first column holds the record id as text.
				String identSelecionado = RdepFormularioPage01.this.tablaRetenciones.getItem(indexSeleccion).getText(0);
				try {
					RdepFormularioPage01.this.idRetencion = Integer.parseInt(identSelecionado);
					// Selecting a row collapses and disables the detail section and enables Editar
					// and Eliminar; the chosen id is kept, and Editar loads that record.
					if (RdepFormularioPage01.this.idRetencion > 0) {
						// No se permite que la seccion detalles se pueda expandir cuando selecciona un elemento de la lista de registros
						RdepFormularioPage01.this.retencionSection.setEnabled(false);
						RdepFormularioPage01.this.retencionSection.setExpanded(false);
						RdepFormularioPage01.this.btnNuevo.setEnabled(true);
						RdepFormularioPage01.this.btnEditar.setEnabled(true);
						RdepFormularioPage01.this.btnEliminar.setEnabled(true);
					}
				} catch (Exception f) {
					// A non-numeric first column makes parseInt throw before idRetencion is
					// assigned, so the previous id stays; the error is only logged.
					PluginLogger.logError("Error al seleccionar el elemento", "ec.gov.sri.dimm.rdep", f);
				}
			}
		});
		// Fixed size hint of 905 by 100 pixels.
		this.tablaRetenciones.setLayoutData(new GridData(905, 100));
		toolkit.adapt(this.tablaRetenciones, true, true);
		this.tablaRetenciones.setHeaderVisible(true);
		this.tablaRetenciones.setLinesVisible(true);
		// Three placeholder rows show until the first cargarTablaRetenciones, run at the end of
		// createFormContent, removes them with removeAll.
		this.tablaRetenciones.setItemCount(3);

		// Width 0 and not resizable keep the id column hidden; the selection, 107 and 107A
		// handlers read it.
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
		// Seven equal columns: the three buttons plus the four empty labels created after them
		// fill one row.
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
				// A programmatic selection in SWT sends no selection event, so idRetencion and the
				// Editar and Eliminar buttons keep their state.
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
		// The helper reads btnFormulario107, so it has to run after the field is assigned.
		this.btnFormulario107_onClick();
		toolkit.adapt(this.btnFormulario107, true, true);
		this.btnFormulario107.setText("Formulario 107");
		
		btnFormulario107A_1 = new Button(compositeBotonesGrilla, SWT.NONE);
		// Receives the button as an argument instead of reading the field.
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
		// Six equal columns, one for each action button.
		gl_compositeAccionesGenerales.numColumns = 6;
		compositeAccionesGenerales.setLayout(gl_compositeAccionesGenerales);
		toolkit.adapt(compositeAccionesGenerales);
		
		// Boton nuevo
		this.btnNuevo = new Button(compositeAccionesGenerales, SWT.NONE);
		
		GridData gdBtnNuevo = new GridData();
		gdBtnNuevo.widthHint = 110;
		this.btnNuevo.setLayoutData(gdBtnNuevo);
		this.btnNuevo.setToolTipText("Crear nueva retenci\u00f3n");
		// Like the 107 helper, it reads the field and must follow the assignment; the Editar and
		// Eliminar helpers below have the same order rule.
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
		// Editar and Eliminar wait for a row selection.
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
				// Cancelar forgets the record id and collapses the section, but leaves it visible
				// and leaves the field values in place; the next Nuevo or Editar runs resetCampos
				// before using them.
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
				// Exports the whole form from the service, not only the rows shown.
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
				// The report uses listaGrillas from the last table load, so it follows the filter
				// active then.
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
		// Created without the EXPANDED style, disabled and hidden at first; setExpanded below
		// opens it for the moment Nuevo or Editar shows it.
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
		// Fixed size hints of 720 by 1780 pixels for the worker tab.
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
		empleadoComposite.setLayoutData(empleadoGridData);
		GridLayout empleadoGridLayout = new GridLayout();
		// Two equal columns in which widgets pair strictly by creation order, label then control.
		// Adding or removing one widget shifts every later pair into the wrong column.
		empleadoGridLayout.numColumns=2;
		empleadoGridLayout.makeColumnsEqualWidth = true;
		empleadoComposite.setLayout(empleadoGridLayout);
		toolkit.paintBordersFor(empleadoComposite);
		
		this.lblBeneficioProvinciaDe = new Label(empleadoComposite, SWT.NONE);
		managedForm.getToolkit().adapt(lblBeneficioProvinciaDe, true, true);
		this.lblBeneficioProvinciaDe.setText("Beneficio provincia de Galápagos");
		
		// The radios live in their own composite because SWT makes radio buttons with the same
		// parent mutually exclusive; the Galápagos and catastrophic illness pairs must not affect
		// each other.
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

		// READ_ONLY, so the setText calls in cargarDatosRetencion select an entry only when its
		// description is already in the list.
		this.cmbTipoIdentificacion = new Combo(empleadoComposite, SWT.READ_ONLY);
		this.cmbTipoIdentificacion.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				
				// Changing the type clears the number and sets its length limit from the type's
				// digit count; a type not matched below keeps the previous limit.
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
		this.cmbTipoIdentificacion.select(0);
		this.cmbTipoIdentificacion.setLayoutData(new GridData(SWT.DEFAULT, -1));
		
		Label lblNumeroIdentificacion = new Label(empleadoComposite, SWT.WRAP);
		lblNumeroIdentificacion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNumeroIdentificacion.setLayoutData(new GridData(364, -1));
		lblNumeroIdentificacion.setText("Número de Identificación del trabajador");
		
		this.txtNumeroIdentificacion = new Text(empleadoComposite, SWT.BORDER);
		
		this.txtNumeroIdentificacion.setToolTipText("Número de Identificación del trabajador");
		
		this.txtNumeroIdentificacion.setLayoutData(new GridData(100, -1));
		this.txtNumeroIdentificacion.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Uppercases typed and pasted text before it enters the field.
				e.text = e.text.toUpperCase();
			}
		});
		this.txtNumeroIdentificacion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Navigation and editing keys always pass. Other characters are checked against
				// the selected type: digits for CEDULA, isPasaport for PASAPORTE and
				// TRIBUTARIA_EXTERIOR. With no type matched, the key passes.
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					if (RdepFormularioPage01.this.cmbTipoIdentificacion
							.getText()
							.equals(TipoIdentificacion.CEDULA.getDescripcion())) {
						e.doit = DimmCoreUtils.isNumeric(e.character);
					} else if (RdepFormularioPage01.this.cmbTipoIdentificacion
							.getText()
							.equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
						e.doit = DimmCoreUtils.isPasaport(e.character);
					} else if (RdepFormularioPage01.this.cmbTipoIdentificacion
							.getText()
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
				// Names accept letters plus the keys isFunctionKeyLetras approves.
				if (DimmComunUtils.isFunctionKeyLetras(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = DimmComunUtils.isLetter(e.character);
				}
			}
		});
		this.txtApellidos.setLayoutData(new GridData(260, -1));
		// Up to 100 characters.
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
		
		// IntegerText, so the code is numeric.
		this.txtEstablecimiento = new IntegerText(empleadoComposite, SWT.BORDER);
		this.txtEstablecimiento.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});

		this.txtEstablecimiento.setToolTipText("Código del establecimiento");
		this.txtEstablecimiento.setLayoutData(new GridData(58, -1));
		// Three characters, the same length as the "000" placeholder.
		this.txtEstablecimiento.setTextLimit(3);
		
		
		Label lblResidencia = new Label(empleadoComposite, SWT.NONE);
		lblResidencia.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblResidencia.setText("Residencia del trabajador");
		
		cmbResidencia = new Combo(empleadoComposite, SWT.READ_ONLY);
		
		this.cmbResidencia.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Residence drives the country and convention combos, which are emptied and
				// rebuilt from scratch on every selection.
				RdepFormularioPage01.this.cmbPais.clearSelection();
				RdepFormularioPage01.this.cmbPais.removeAll();
				RdepFormularioPage01.this.cmbConvenioDobleImposicion.clearSelection();
				RdepFormularioPage01.this.cmbConvenioDobleImposicion.removeAll();
				String descripResidencia = RdepFormularioPage01.this.cmbResidencia.getItem(RdepFormularioPage01.this.cmbResidencia.getSelectionIndex());
			
				// Local residence: a single country entry is built here with code "593" and
				// description "ECUADOR", and the convention is NA; both are selected and hidden.
				if (descripResidencia.equals(Residencia.LOCAL.getDescripcion())){
					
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

						// Exterior residence: every catalog country except codes "593" and "000",
						// and every convention except NA and SD, are listed with nothing selected,
						// so the worker must choose; the required-field check reports a missing
						// choice.
						for (RdepCatalogoItemPais pais : paises) {
							
							if ( !pais.getCodigo().equals("593") && !pais.getCodigo().equals("000")  ) {
								RdepFormularioPage01.this.cmbPais.add(pais.getDescripcion());
								RdepFormularioPage01.this.cmbPais.setData(pais.getDescripcion(), pais);
							}
						}
						RdepFormularioPage01.this.cmbPais.setEnabled(true);
						RdepFormularioPage01.this.cmbPais.setVisible(true);
						
						ConvenioDobleImposicion[] imposiciones = ConvenioDobleImposicion.values();
						for (ConvenioDobleImposicion decision : imposiciones) {
							if ( !decision.getId().equals(ConvenioDobleImposicion.NA.getId()) && !decision.getId().equals(ConvenioDobleImposicion.SD.getId()) ) {
								RdepFormularioPage01.this.cmbConvenioDobleImposicion.add(decision.getDescripcion());
								RdepFormularioPage01.this.cmbConvenioDobleImposicion.setData(decision.getDescripcion(), decision);
							}
						}
						RdepFormularioPage01.this.cmbConvenioDobleImposicion.setEnabled(true);
						RdepFormularioPage01.this.cmbConvenioDobleImposicion.setVisible(true);
						// A new layout gives space to widgets made visible again.
						RdepFormularioPage01.this.retencionSection.layout(true, true);
						
						return;
				}
				
				
			}
		});
		
		this.cmbResidencia.setToolTipText("Residencia del trabajador");
		this.cmbResidencia.select(0);
		this.cmbResidencia.setLayoutData(new GridData(SWT.DEFAULT, -1));
		
		Label lblPais = new Label(empleadoComposite, SWT.NONE);
		lblPais.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblPais.setText("País de residencia del trabajador");
		
		// Starts empty; the residence listener, resetCampos or cargarDatosRetencion fill it.
		this.cmbPais = new Combo(empleadoComposite, SWT.READ_ONLY);
		this.cmbPais.setToolTipText("País de residencia del trabajador");
		this.cmbPais.select(0);
		this.cmbPais.setLayoutData(new GridData(SWT.DEFAULT, -1));
		
		Label lblConvenioDobleImposicion = new Label(empleadoComposite, SWT.WRAP);
		lblConvenioDobleImposicion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gd_lblConvenioDobleImposicion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblConvenioDobleImposicion.heightHint = 20;
		gd_lblConvenioDobleImposicion.widthHint = 318;
		lblConvenioDobleImposicion.setLayoutData(gd_lblConvenioDobleImposicion);
		lblConvenioDobleImposicion.setText("Aplica convenio para evitar doble imposición");
		
		// Filled in the same places as the country combo.
		this.cmbConvenioDobleImposicion = new Combo(empleadoComposite, SWT.READ_ONLY);
		this.cmbConvenioDobleImposicion.setToolTipText("Aplica convenio para evitar doble imposición");
		this.cmbConvenioDobleImposicion.select(0);
		this.cmbConvenioDobleImposicion.setLayoutData(new GridData(SWT.DEFAULT, -1));
		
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
				
				// A new disability type first resets the percentage, the identification type and
				// the identification number, then decides which of them apply.
				RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setText("");
				
				RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.clearSelection();
				RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.removeAll();
				
				RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setText("");
				
				String descripcionTipoDiscapacidad = RdepFormularioPage01.this.cmbTipoDiscapacidad.getItem(RdepFormularioPage01.this.cmbTipoDiscapacidad.getSelectionIndex());
				// NO_APLICA_01: the percentage becomes "0" and the exoneration 0.00, and the
				// substitute's identification is fixed to SIN_DATO_00 and "999"; all of them are
				// hidden.
				if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.NO_APLICA_01.getDescripcion())){
					
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_CERO_ENTERO);
					RdepFormularioPage01.this.txtExoneracionDiscapacidad.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setVisible(false);
					
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.add(TipoIdentificacion.SIN_DATO_00.getDescripcion());
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setData(TipoIdentificacion.SIN_DATO_00.getDescripcion(), TipoIdentificacion.SIN_DATO_00);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.select(0);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setVisible(false);
					
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_IDENTIFICACION); 
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setVisible(false);
					
					return;
				}else if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.TRABAJADOR_CON_DISCAPACIDAD_02.getDescripcion())){
					
					// TRABAJADOR_CON_DISCAPACIDAD_02: only the percentage is asked; the
					// substitute's identification keeps the same hidden placeholders as type 01.
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setEnabled(true);
					RdepFormularioPage01.this.txtPorcentajeDiscapacidad.setVisible(true);
					
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.add(TipoIdentificacion.SIN_DATO_00.getDescripcion());
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setData(TipoIdentificacion.SIN_DATO_00.getDescripcion(), TipoIdentificacion.SIN_DATO_00);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.select(0);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad.setVisible(false);
					
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_IDENTIFICACION);
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setEnabled(false);
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setVisible(false);
					
				}else if(descripcionTipoDiscapacidad.equals(TipoDiscapacidad.SUSTITUTO_PERSONA_CON_DISCAPACIDAD_03.getDescripcion())  || 
						 descripcionTipoDiscapacidad.equals(TipoDiscapacidad.ACTUAL_CALIDAD_SUSTITUTO_CON_DISCAPACIDAD_04.getDescripcion()) ){
					
					// Types 03 and 04 ask for the percentage and for the identification type and
					// number of the person substituted or represented. The type list excludes
					// SIN_DATO_00 and starts without selection.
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
					RdepFormularioPage01.this.retencionSection.layout(true, true);
					
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setEnabled(true);
					RdepFormularioPage01.this.txtNumeroIdentificacionDiscapacidad.setVisible(true);
					
					return;
				}
				
			}
		});
		this.cmbTipoDiscapacidad.setToolTipText("¿Trabajador con discapacidad, sustituto o tiene bajo su responsabilidad personas con discapacidad?");
		this.cmbTipoDiscapacidad.select(0);
		this.cmbTipoDiscapacidad.setLayoutData(new GridData(SWT.DEFAULT, -1));
		
		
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
		// At most three digits, enough for 100.
		this.txtPorcentajeDiscapacidad.setTextLimit(3);
		this.txtPorcentajeDiscapacidad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					// Only digits pass, so the handler below can parse the text as a number.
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
				// Empty text, "0" and "0.00" leave the exoneration untouched; any other value
				// starts a recalculation.
				if(RdepFormularioPage01.this.txtPorcentajeDiscapacidad.getText().equals("") || RdepFormularioPage01.this.txtPorcentajeDiscapacidad.getText().equals("0") || RdepFormularioPage01.this.txtPorcentajeDiscapacidad.getText().equals("0.00")) {
					return;
				}
				else{
					event.doit = false;
					// The calculation runs through asyncExec, so it executes on the UI thread
					// after the focus change has finished and reads the widgets in their settled
					// state.
					composite.getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							
							// Starts from the current exoneration text, so for types other than
							// 01, years before 2014 write back what was already there.
							String valorExoDis = RdepFormularioPage01.this.txtExoneracionDiscapacidad.getText();

							String descripcionTipoDiscapacidad = RdepFormularioPage01.this.cmbTipoDiscapacidad.getItem(RdepFormularioPage01.this.cmbTipoDiscapacidad.getSelectionIndex());
							String tipo = obtenerTipo(descripcionTipoDiscapacidad);
							
							// Type "01" gets no exoneration in any year.
							if ("01".equalsIgnoreCase(tipo)) {
								valorExoDis = RdepFormularioPage01.VALOR_CERO_DECIMAL;
							} else {
								// From 2014 the percentage, the year's brackets and the year's
								// maximum base feed validarExoDiscapacidad.
								if (RdepFormularioPage01.this.anio >= 2014) {
									double porcentaje = Double.parseDouble(RdepFormularioPage01.this.txtPorcentajeDiscapacidad.getText());
									
									if (RdepFormularioPage01.this.catalogosManager == null) {
										RdepFormularioPage01.this.catalogosManager = new RdepCatalogosManager();
									}
									
									List<ExoneracionDiscapacitados> rangoExoDis = RdepFormularioPage01.this.catalogosManager
											.obtenerExoDiscapacitados(RdepFormularioPage01.this.anio);
									// Loaded once per page; later recalculations reuse the map.
									if (RdepFormularioPage01.this.limites == null) {
										RdepFormularioPage01.this.limites =RdepFormularioPage01.this.catalogosManager.obtenerLimitesValidacionMapaPorAnio(RdepFormularioPage01.this.anio);
									}
									
									double baseExo = RdepFormularioPage01.this.catalogosManager.obtenerMaxExoDis(RdepFormularioPage01.this.anio);

									valorExoDis = validarExoDiscapacidad(tipo, porcentaje, rangoExoDis, baseExo);
								}
							}
							RdepFormularioPage01.this.txtExoneracionDiscapacidad.setText(valorExoDis);
						}

						// porMin comes from the first bracket's initial value. Types 02 and 03
						// below porMin get 0.00; otherwise the bracket whose inclusive range holds
						// the percentage supplies porcentaje, the last match winning, and the
						// result is baseExo times porcentaje rounded half up to cents. With
						// baseExo 10000, a bracket from 40 to 49 with porcentaje 0.6 and an entry
						// of 45, the result is 6000.00. Type 04 gets 0.00.
						private String validarExoDiscapacidad(String tipo, double porcentajeDiscapacidadIngresado,
								List<ExoneracionDiscapacitados> rangoExoDis, double baseExo) {
							
							int porMin = rangoExoDis.get(0).getValorInicial().intValue();
							String valorExo = null;
							
							if ("02".equalsIgnoreCase(tipo) || "03".equalsIgnoreCase(tipo)) {
								if (porcentajeDiscapacidadIngresado < porMin) {
									valorExo = RdepFormularioPage01.VALOR_CERO_DECIMAL;
								} else {
									// new BigDecimal(double) keeps the full binary expansion of
									// each double, so only the final setScale(2, ROUND_HALF_UP)
									// settles the cents.
									BigDecimal fracc_basica_periodo = new BigDecimal(baseExo);
									for (ExoneracionDiscapacitados exo : rangoExoDis) {
										Double valorIni = exo.getValorInicial();
										Double valorfin = exo.getValorFinal();
										Double porExo = exo.getPorcentaje();
										if (porcentajeDiscapacidadIngresado >= valorIni && porcentajeDiscapacidadIngresado <= valorfin) {
											BigDecimal valorCalculadoExo = fracc_basica_periodo.multiply(new BigDecimal(porExo)).setScale(2, BigDecimal.ROUND_HALF_UP);
											valorExo = valorCalculadoExo.toString();
										}
									}
								}
							}
							if("04".equalsIgnoreCase(tipo)){
								valorExo = RdepFormularioPage01.VALOR_CERO_DECIMAL;
							}
							return valorExo;
						}

						// Maps the selected description back to its code by comparing it with each
						// of the four types; an unmatched description gives null.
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
		// Same length rule as the worker's identification type, applied to the number of the
		// person substituted or represented.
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
		this.cmbTipoIdentificacionDiscapacidad.setLayoutData(new GridData(SWT.DEFAULT, -1));
		
		// For 2004 to 2012 the combo gets SIN_DATO_00, selected and hidden, at build time;
		// resetCampos repeats this on every reset.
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
		// Starting limit of 10; resetCampos replaces it with the passport digit count.
		this.txtNumeroIdentificacionDiscapacidad.setTextLimit(10);		
		this.txtNumeroIdentificacionDiscapacidad.setLayoutData(new GridData(100, -1));
		this.txtNumeroIdentificacionDiscapacidad.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		
		this.txtNumeroIdentificacionDiscapacidad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Same key rules as the worker's identification number, driven by this field's own
				// type combo.
				if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
					if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
							.getText()
							.equals(TipoIdentificacion.CEDULA.getDescripcion())) {
						e.doit = DimmCoreUtils.isNumeric(e.character);
					} else if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
							.getText()
							.equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
						e.doit = DimmCoreUtils.isPasaport(e.character);
					}else if (RdepFormularioPage01.this.cmbTipoIdentificacionDiscapacidad
							.getText()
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
		// A full-width note below the grid, outside the label and control pairs.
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

		this.txtSueldosYSalarios = new DecimalText(compositeIngresos, SWT.BORDER);
		this.txtSueldosYSalarios.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtSueldosYSalarios.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
		toolkit.adapt(this.txtSueldosYSalarios, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtSueldosYSalarios,
				"ec.gov.sri.dimm.rdep.ayuda.sueldos");
		this.txtSueldosYSalarios.setLayoutData(new GridData(100, -1));
		this.txtSueldosYSalarios.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// DecimalText; the text is normalised first, so the calculations below parse the
				// formatted value.
				RdepFormularioPage01.this.txtSueldosYSalarios
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtSueldosYSalarios.getText()));
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
				// Must follow mostrarIngresosGrabadosConEsteEmpleador, because it reads the
				// informative total written there.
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
		this.txtSobresueldos.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtSobresueldos.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
		toolkit.adapt(this.txtSobresueldos, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtSobresueldos,
				"ec.gov.sri.dimm.rdep.ayuda.sueldos");
		this.txtSobresueldos.setLayoutData(new GridData(100, -1));
		this.txtSobresueldos.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Overtime and bonuses feed both the base and the informative total.
				RdepFormularioPage01.this.txtSobresueldos
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtSobresueldos.getText()));
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
			}
		});

		Label lblPartUtil = new Label(compositeIngresos, SWT.NONE);
		lblPartUtil.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(lblPartUtil, true, true);
		lblPartUtil.setText("Participación utilidades");

		this.txtParticipacionUtilidades = new DecimalText(compositeIngresos, SWT.BORDER);
		this.txtParticipacionUtilidades.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtParticipacionUtilidades.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
		txtIngresosGravadosGeneradosOtrosEmpl.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
		txtIngresosGravadosGeneradosOtrosEmpl.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		toolkit.adapt(txtIngresosGravadosGeneradosOtrosEmpl, true, true);
		txtIngresosGravadosGeneradosOtrosEmpl.setLayoutData(new GridData(100, -1));
		txtIngresosGravadosGeneradosOtrosEmpl.addFocusListener(new TextSelectionFocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Income from other employers enters the base and the 2020 income check but not
				// the informative total, which counts this employer only.
				txtIngresosGravadosGeneradosOtrosEmpl.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(txtIngresosGravadosGeneradosOtrosEmpl.getText()));
				mostrarBasImpEimpRentCaus();
				validarMontoApertir2020();
			}
		});

		Label lblIrAsumido = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblIrAsumido, true, true);
		lblIrAsumido.setText("Impuesto a la renta asumido por este empleador");
		// Plain Text: the key filter accepts only isDecimal characters, and RdepNumericListener
		// also checks each verify event.
		this.txtImpuestoRentaAsumidoPorEsteEmpleador = new Text(compositeIngresos, SWT.BORDER);
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		toolkit.adapt(this.txtImpuestoRentaAsumidoPorEsteEmpleador, true, true);
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.setLayoutData(new GridData(100, -1));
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
		this.txtImpuestoRentaAsumidoPorEsteEmpleador.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Selecting all on focus gain lets typing replace the value instead of appending
				// to it.
				RdepFormularioPage01.this.txtImpuestoRentaAsumidoPorEsteEmpleador.setSelection(0,
						RdepFormularioPage01.this.txtImpuestoRentaAsumidoPorEsteEmpleador.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				RdepFormularioPage01.this.txtImpuestoRentaAsumidoPorEsteEmpleador
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtImpuestoRentaAsumidoPorEsteEmpleador.getText()));
				// The tax assumed by this employer enters both the base and the informative total.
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
		this.txtDecimoTercerSueldo.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtDecimoTercerSueldo.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
				// The 13th wage feeds the base and the informative total only in 2004 to 2007; in
				// later periods the recomputation leaves both unchanged.
				mostrarBasImpEimpRentCaus();
				mostrarIngresosGrabadosConEsteEmpleador();
			}
		});
		this.txtDecimoTercerSueldo.addListener(SWT.Verify, new RdepNumericListener(this.txtDecimoTercerSueldo));

		Label lblDecimoCuarto = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblDecimoCuarto, true, true);
		lblDecimoCuarto.setText("Décimo cuarto sueldo");

		this.txtDecimoCuartoSueldo = new Text(compositeIngresos, SWT.BORDER);
		this.txtDecimoCuartoSueldo.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtDecimoCuartoSueldo.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
				// The 14th wage follows the same period rule as the 13th.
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
		this.txtFondoDeReserva.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtFondoDeReserva.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);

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
		this.txtFondoDeReserva.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				RdepFormularioPage01.this.txtFondoDeReserva.setSelection(0, RdepFormularioPage01.this.txtFondoDeReserva.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Only formatted: the reserve fund is not part of the base or of any total.
				RdepFormularioPage01.this.txtFondoDeReserva
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtFondoDeReserva.getText()));
			}
		});
		this.txtFondoDeReserva.addListener(SWT.Verify, new RdepNumericListener(this.txtFondoDeReserva));
		
		Label lblSalarioDigno = new Label(compositeIngresos, SWT.NONE);
		managedForm.getToolkit().adapt(lblSalarioDigno, true, true);
		lblSalarioDigno.setText("Compensación Económica Salario Digno");
		
		txtCompensacionEconomicaSalarioDigno = new Text(compositeIngresos, SWT.BORDER);
		txtCompensacionEconomicaSalarioDigno.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		txtCompensacionEconomicaSalarioDigno.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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

			@Override
			public void focusLost(FocusEvent e) {
				// Only formatted; the decent wage compensation is kept out of the base.
				RdepFormularioPage01.this.txtCompensacionEconomicaSalarioDigno.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtCompensacionEconomicaSalarioDigno.getText()));
			}
		});
		txtCompensacionEconomicaSalarioDigno.addListener(SWT.Verify, new RdepNumericListener(txtCompensacionEconomicaSalarioDigno));
		
		
		Label lblDesahucio = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblDesahucio, true, true);
		lblDesahucio.setText("Otros ingresos en relación de \n dependencia que no constituyen renta \n gravada");

		this.txtOtrosIngresosRelacionDependenciaNoConstituyen = new Text(compositeIngresos, SWT.BORDER);
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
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

			@Override
			public void focusLost(FocusEvent e) {
				// Only formatted; this income is kept out of the base.
				RdepFormularioPage01.this.txtOtrosIngresosRelacionDependenciaNoConstituyen
						.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(RdepFormularioPage01.this.txtOtrosIngresosRelacionDependenciaNoConstituyen.getText()));
			}
		});
		this.txtOtrosIngresosRelacionDependenciaNoConstituyen.addListener(SWT.Verify, new RdepNumericListener(
				this.txtOtrosIngresosRelacionDependenciaNoConstituyen));

		Label lblIngresosGravadosEmpl = new Label(compositeIngresos, SWT.NONE);
		toolkit.adapt(lblIngresosGravadosEmpl, true, true);
		lblIngresosGravadosEmpl.setText("Ingresos gravados con este empleador \n (Informativo)");
		
		this.txtIngresosGravadosConEsteEmpleadorInfo = new Text(compositeIngresos, SWT.BORDER);
		this.txtIngresosGravadosConEsteEmpleadorInfo.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		// Disabled: filled by mostrarIngresosGrabadosConEsteEmpleador or from the stored record.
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
				// The enum is recovered from the visible text through setData. CON_SALARIO_NETO
				// locks the IESS field, and in every case the field is reset to 0.00.
				TipoSalarioNeto tipoSalarioNeto = (TipoSalarioNeto) RdepFormularioPage01.this.cmbSistemaSalarioNeto.getData(RdepFormularioPage01.this.cmbSistemaSalarioNeto.getText());
				if (TipoSalarioNeto.CON_SALARIO_NETO.getCodigo() == tipoSalarioNeto.getCodigo()) {
					RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.setEnabled(false);
				} else {
					RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.setEnabled(true);
				}
				// mostrar el resultado en cero
				RdepFormularioPage01.this.txtAporteIessConEsteEmpleador.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
			}
		});
		
		toolkit.adapt(this.cmbSistemaSalarioNeto, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.cmbSistemaSalarioNeto,
				"ec.gov.sri.dimm.rdep.ayuda.salarioNeto");
		this.cmbSistemaSalarioNeto.setLayoutData(new GridData(SWT.DEFAULT, -1));
		
		final Label aportePersonalIessLabel = new Label(compositeGastos, SWT.NONE);
		toolkit.adapt(aportePersonalIessLabel, true, true);
		aportePersonalIessLabel.setText("Aporte personal IESS con este empleador \n(únicamente pagado por el trabajador)");
		
		this.txtAporteIessConEsteEmpleador = new Text(compositeGastos, SWT.BORDER);
		this.txtAporteIessConEsteEmpleador.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtAporteIessConEsteEmpleador.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
		// Two focus listeners: SWT calls them in registration order, so on focus loss this one
		// runs validarMontoApertir2020 on the text as typed, before the next one formats it and
		// recomputes. obtenerValNumDecimal turns unparsable text into 0.00.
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
				// IESS amounts lower the base in every period.
				mostrarBasImpEimpRentCaus();
			}
		});
		this.txtAporteIessConEsteEmpleador.addListener(SWT.Verify,
				new RdepNumericListener(this.txtAporteIessConEsteEmpleador));
		
		final Label aportePersonalIessEmleadoresLabel = new Label(compositeGastos, SWT.NONE);
		toolkit.adapt(aportePersonalIessEmleadoresLabel, true, true);
		aportePersonalIessEmleadoresLabel.setText("Aporte personal IESS con otros empleadores \n(únicamente pagado por el trabajador)");
		
		this.txtAporteIessConOtrosEmpleadores = new Text(compositeGastos, SWT.BORDER);
		this.txtAporteIessConOtrosEmpleadores.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtAporteIessConOtrosEmpleadores.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
		
		if (anio >= 2005) {
			 
			
			// Fila vacia			
			new Label(compositeGastos, SWT.NONE);
			// The empty labels complete the row so the EXONERACIONES heading starts in the first
			// column.
			new Label(compositeGastos, SWT.NONE);
			
			Label lblExoneraciones = new Label(compositeGastos, SWT.NONE);
			lblExoneraciones.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
			toolkit.adapt(lblExoneraciones, true, true);
			lblExoneraciones.setText("EXONERACIONES");
			lblExoneraciones.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED));
			
			new Label(compositeGastos, SWT.NONE); 
			
			 Label discapacitadosLabel = new Label(compositeGastos, SWT.NONE);
			 toolkit.adapt(discapacitadosLabel, true, true);
			 discapacitadosLabel.setText("    Discapacidad");
			 
			 // Besides typing, the disability percentage handler writes this field from the
			 // bracket calculation.
			 txtExoneracionDiscapacidad = new Text(compositeGastos, SWT.BORDER);
			 txtExoneracionDiscapacidad.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
			 txtExoneracionDiscapacidad.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
					// Exonerations lower the base in every period.
					mostrarBasImpEimpRentCaus();
				}
			});
			txtExoneracionDiscapacidad.addListener(SWT.Verify, new RdepNumericListener(txtExoneracionDiscapacidad));
			
			 
			 	Label terceraLabel = new Label(compositeGastos, SWT.NONE);
				toolkit.adapt(terceraLabel, true, true);
				terceraLabel.setText("    Tercera Edad");
				
				// Typed only; no handler computes it.
				txtExoneracionTerceraEdad = new Text(compositeGastos, SWT.BORDER);
				txtExoneracionTerceraEdad.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
				txtExoneracionTerceraEdad.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
		this.txtBaseImponibleGravada.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		// Computed, never typed.
		this.txtBaseImponibleGravada.setEnabled(false);
		toolkit.adapt(this.txtBaseImponibleGravada, true, true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtBaseImponibleGravada,
				"ec.gov.sri.dimm.rdep.ayuda.baseImponible");
		this.txtBaseImponibleGravada.setLayoutData(new GridData(100, -1));

		Label irCausadoLabel = new Label(compositeResumen, SWT.NONE);
		toolkit.adapt(irCausadoLabel, true, true);
		irCausadoLabel.setText("Impuesto a la renta causado");
		
		this.txtImpuestoRentaCausado = new Text(compositeResumen, SWT.BORDER);
		this.txtImpuestoRentaCausado.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtImpuestoRentaCausado.setEnabled(false);
		toolkit.adapt(this.txtImpuestoRentaCausado, true, true);
		this.txtImpuestoRentaCausado.setLayoutData(new GridData(100, -1));

		Label valorRetAsuEmplsLabel = new Label(compositeResumen, SWT.NONE);
		toolkit.adapt(valorRetAsuEmplsLabel, true, true);
		valorRetAsuEmplsLabel.setText("Valor del impuesto retenido y asumido por \n otros empleadores durante el periodo declarado");
		
		// The retention amounts of this block are only formatted; they feed neither the base nor
		// the tax.
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores = new Text(compositeResumen, SWT.BORDER);
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
		this.txtValorImpuestoAsumidoPorEsteEmpleador.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
		this.txtValorImpuestoAsumidoPorEsteEmpleador.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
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
		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.setTextLimit(RdepFormularioPage01.NUMERO_CARACTERES_VALORES_DECIMALES);
		this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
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
		
		// Spacer row between the summary and the save button.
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
		// Second tab, removed at the end of createFormContent outside the contribution period.
		tbtmCompensaciones.setText("CONTRIBUCIÓN");
		
		// Visibility bound to the contribution period predicate in initDataBindings.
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
		// Bottom attached 905 pixels above the group's lower edge.
		fd_compositeContribucion.bottom = new FormAttachment(100, -905);
		fd_compositeContribucion.top = new FormAttachment(0);
		compositeContribucion.setLayoutData(fd_compositeContribucion);
		managedForm.getToolkit().adapt(compositeContribucion);
		managedForm.getToolkit().paintBordersFor(compositeContribucion);
		compositeContribucion.setLayout(new GridLayout(3, false));
		
		Label lblIngresosConEste = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblIngresosConEste, true, true);
		lblIngresosConEste.setText("Ingresos con este empleador\n(materia gravada de la contribución)");
		
		// DecimalText bound to ingresosConEsteEmpleador on every modification.
		this.txtIngresosConEsteEmpleador = new DecimalText(compositeContribucion, SWT.BORDER);
		GridData gd_txtIngresosConEsteEmpleador = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtIngresosConEsteEmpleador.widthHint = 120;
		this.txtIngresosConEsteEmpleador.setLayoutData(gd_txtIngresosConEsteEmpleador);
		// Contribution amounts allow 15 characters.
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
		
		this.txtTotalIngresos = new DecimalText(compositeContribucion, SWT.BORDER);
		GridData gd_txtTotalIngresos = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTotalIngresos.widthHint = 120;
		this.txtTotalIngresos.setLayoutData(gd_txtTotalIngresos);
		// Read-only and disabled; the text comes from the bound contribucion property.
		this.txtTotalIngresos.setEditable(false);
		this.txtTotalIngresos.setEnabled(false);
		managedForm.getToolkit().adapt(this.txtTotalIngresos, true, true);
		new Label(compositeContribucion, SWT.NONE);
		
		Label lblNmeroDeMeses = new Label(compositeContribucion, SWT.NONE);
		managedForm.getToolkit().adapt(lblNmeroDeMeses, true, true);
		lblNmeroDeMeses.setText("Número de meses trabajados con este empleador\n(durante la vigencia de la contribución)");
		
		this.txtMesesTrabajadosEsteEmpleador = new IntegerText(compositeContribucion, SWT.BORDER);
		// One character limits month counts to the digits 0 through 9.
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
		
		// Not editable but left enabled; its text comes from the bound ingresoMensualPromedio
		// property.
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
		
		// Not editable but left enabled; its text comes from the bound contribucionAPagar
		// property.
		this.txtContribucionAPagar = new DecimalText(compositeContribucion, SWT.BORDER);
		this.txtContribucionAPagar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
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
		// Same save path as the worker tab's Guardar; both tabs describe a single record.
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
		
		// Attached here, after both tabs exist.
		this.btnGuardar.addSelectionListener(new SelectionAdapter() {
			@Override			
			public void widgetSelected(final SelectionEvent e) {				
				guardarDeclaracion();
			}
		});
		
		// Table first, then bindings; initDataBindings observes widgets of both tabs, so it has to
		// run after they are built.
		this.cargarTablaRetenciones();
		this.m_bindingContext = this.initDataBindings();
		// Ocultar contribución
		if(!this.normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()){
			// Outside the contribution period the tab item is disposed.
			tbtmCompensaciones.dispose();
			
		}
	}

	/**
	 * Builds the personal expense rows for 2008 to 2016 or from 2017, in a fixed order: housing,
	 * health, education or education with art and culture, food, clothing, and art and culture
	 * from 2017 outside the catastrophic illness period. Each row gets a focus adapter that
	 * recomputes base and tax.
	 */
	private void generarSeccionDeduccionGastosPersonales(FormToolkit toolkit, final Composite compositeGastos) {
		if (normativa.isAnexoEnPeriodoDesde2008Hasta2016() || normativa.isAnexoEnPeriodoDesde2017()) {
			// Two empty labels close the row so the heading starts a new one.
			new Label(compositeGastos, SWT.NONE);

			new Label(compositeGastos, SWT.NONE);
			Label lblDeduccionGastosPer = new Label(compositeGastos, SWT.NONE);
			lblDeduccionGastosPer.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
			toolkit.adapt(lblDeduccionGastosPer, true, true);
			lblDeduccionGastosPer.setText("DEDUCCIÓN GASTOS PERSONALES");
			lblDeduccionGastosPer.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED));

			new Label(compositeGastos, SWT.NONE);

			itemsDeduccionGastosPersonales = new ArrayList<DeduccionGastosPersonales>();

			DeduccionGastosPersonales deduccionVivienda = new DeduccionGastosPersonales(GastoPersonalEnum.VIVIENDA, toolkit, compositeGastos, "Vivienda", "ec.gov.sri.dimm.rdep.ayuda.vivienda");
			deduccionVivienda.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionVivienda.getTxtValorDeduccion()));
			itemsDeduccionGastosPersonales.add(deduccionVivienda);
			
			DeduccionGastosPersonales deduccionSalud = new DeduccionGastosPersonales(GastoPersonalEnum.SALUD, toolkit, compositeGastos, "Salud", "ec.gov.sri.dimm.rdep.ayuda.salud");
			deduccionSalud.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionSalud.getTxtValorDeduccion()));
			itemsDeduccionGastosPersonales.add(deduccionSalud);
			
			// In the catastrophic illness period education, art and culture share one row;
			// otherwise education has its own.
			if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
				DeduccionGastosPersonales deduccionEducacionArte = new DeduccionGastosPersonales(GastoPersonalEnum.EDUCACION_ARTE, toolkit, compositeGastos, "Educación Arte y Cultura", "ec.gov.sri.dimm.rdep.ayuda.educacionArte");
				deduccionEducacionArte.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionEducacionArte.getTxtValorDeduccion()));
				itemsDeduccionGastosPersonales.add(deduccionEducacionArte);
			} else {
				DeduccionGastosPersonales deduccionEducacion = new DeduccionGastosPersonales(GastoPersonalEnum.EDUCACION, toolkit, compositeGastos, "Educación", "ec.gov.sri.dimm.rdep.ayuda.educacion");
				deduccionEducacion.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionEducacion.getTxtValorDeduccion()));
				itemsDeduccionGastosPersonales.add(deduccionEducacion);
			}

			DeduccionGastosPersonales deduccionAlimentacion = new DeduccionGastosPersonales(GastoPersonalEnum.ALIMENTACION, toolkit, compositeGastos, "Alimentación", "ec.gov.sri.dimm.rdep.ayuda.alimentacion");
			deduccionAlimentacion.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionAlimentacion.getTxtValorDeduccion()));
			itemsDeduccionGastosPersonales.add(deduccionAlimentacion);
			
			DeduccionGastosPersonales deduccionVestimenta = new DeduccionGastosPersonales(GastoPersonalEnum.VESTIMENTA, toolkit, compositeGastos, "Vestimenta", "ec.gov.sri.dimm.rdep.ayuda.vestimenta");
			deduccionVestimenta.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionVestimenta.getTxtValorDeduccion()));				
			itemsDeduccionGastosPersonales.add(deduccionVestimenta);
			
			if (normativa.isAnexoEnPeriodoDesde2017() &&
					!normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
				DeduccionGastosPersonales deduccionArteCultura = new DeduccionGastosPersonales(GastoPersonalEnum.ARTE_CULTURA, toolkit, compositeGastos, "Arte y Cultura", "ec.gov.sri.dimm.rdep.ayuda.arteCultura");
				deduccionArteCultura.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionArteCultura.getTxtValorDeduccion()));				
				itemsDeduccionGastosPersonales.add(deduccionArteCultura);
			}
		}
	}
	
	/**
	 * Shared adapter for every deduction row: it selects all on focus gain, and on focus loss it
	 * normalises the text and recomputes base and tax.
	 */
	private FocusAdapter createFocusAdapterItemDeduccionGastosPersonales(final Text txtDeduccion) {
		return new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtDeduccion.setSelection(0, txtDeduccion.getText().length());
			}
			
			@Override
			public void focusLost(FocusEvent e) {
    			txtDeduccion.setText(FormatoNumeros.formatearNumeroPositivoDosDecimales(txtDeduccion.getText()));
    			mostrarBasImpEimpRentCaus();
    		}
		};
	}
	
	//BOTONES DETALLE RETENCION
	//Events
	
	private void btnEditar_On_Click() {
		btnEditar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Order matters: resetCampos refills the combos that cargarDatosRetencion then
				// selects by description. In the opposite order the load would target empty combos
				// and the reset would wipe the values.
				resetCampos();
				cargarDatosRetencion();
				retencionSection.setEnabled(true);
				retencionSection.setVisible(true);
				retencionSection.setExpanded(true);
				retencionSection.layout(true, true);
				btnNuevo.setEnabled(false);
				btnEditar.setEnabled(false);
				btnEliminar.setEnabled(false);
			}
		});
	}
	
	private void btnEliminar_On_Click() {
		btnEliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// eliminarRetenciones asks for confirmation; whatever the answer, the id is
				// cleared and the section hidden, so another row must be selected before editing
				// or deleting again.
				eliminarRetenciones();
				idRetencion = 0;
				retencionSection.setEnabled(false);
				retencionSection.setVisible(false);
				retencionSection.setExpanded(false);
				btnNuevo.setEnabled(true);
				btnEditar.setEnabled(false);
				btnEliminar.setEnabled(false);
			}
		});
	}
	
	private void btnNuevo_On_Click() {
		btnNuevo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// idRetencion 0 makes the next save store a new record.
				resetCampos();
				idRetencion = 0;
				retencionSection.setEnabled(true);
				retencionSection.setVisible(true);
				retencionSection.setExpanded(true);
				retencionSection.layout(true, true);
				btnNuevo.setEnabled(false);
				btnEditar.setEnabled(false);
				btnEliminar.setEnabled(false);
			}
		});
	}

	private void btnFormulario107A_On_Click(final Button btnFormulario107A) {
		btnFormulario107A.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// No selection shows a message; several selected rows produce one call with all
				// their ids; a single row goes through generarFormulario107A.
				final TableItem[] selection = tablaRetenciones.getSelection();
				if (selection.length == 0) {
					MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setMessage("Seleccione por lo menos una retención para generar el formulario 107A del empleado");
					messageBox.open();
				} else if (selection.length != 1) {
					List<Integer> idsRetenciones = new ArrayList<Integer>();
					for (int i = 0; i < selection.length; i++) {
						idsRetenciones.add(Integer.parseInt(selection[i].getText(0)));
					}
					generarVariosFormularios107A(idsRetenciones);
				} else {
					int id = Integer.parseInt(selection[0].getText(0));
					generarFormulario107A(id);
				}
			}
		});
	}
	
	private void btnFormulario107_onClick() {
		btnFormulario107.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Form 107 is refused before 2012; the selection handling mirrors the 107A button.
				if (anio >= 2012) {
					final TableItem[] selection = tablaRetenciones.getSelection();
					if (selection.length == 0) {
						MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setMessage("Seleccione por lo menos una retención para generar el formulario 107 del empleado");
						messageBox.open();
					} else if (selection.length != 1) {
						List<Integer> idsRetenciones = new ArrayList<Integer>();
						for (int i = 0; i < selection.length; i++) {
							idsRetenciones.add(Integer.parseInt(selection[i].getText(0)));
						}
						generarFormulario107Disco(idsRetenciones);
					} else {
						int id = Integer.parseInt(selection[0].getText(0));
						generarFormulario107(id);
					}
				} else {
					MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_ERROR | SWT.OK);
					messageBox.setMessage("La generación de los formularios 107 aplica desde el periodo 2012");
					messageBox.open();
				}
			}
		});
	}

	/**
	 * The detail section closes only after a successful save; on failure it stays open for
	 * corrections.
	 */
	private void guardarDeclaracion() {
		if(guardarRetenciones()) {
			retencionSection.setEnabled(false);
    		retencionSection.setVisible(false);
    		retencionSection.setExpanded(false);
    		btnNuevo.setEnabled(true);
    		btnEditar.setEnabled(false);
    		btnEliminar.setEnabled(false);
		}
	}

	/**
	 * Saves the record shown. Steps run in order and stop at the first failure, returning false:
	 * required fields, mapping, JAXB conversion, duplicate check, contribution check, XML
	 * marshalling and validation, optional confirmation of warnings, then store or update. It
	 * returns true only after the service stored the record and the table was reloaded.
	 */
	private boolean guardarRetenciones() {
		try {
			erroresAdvertencias = new ArrayList<Critica>();

            // VALIDACION DE TIPOS DE DATOS REQUERIDOS
            List<Critica> erroresRequeridos = validacionTiposDatosRequeridos();
            // Stops before mapping, which needs a selected identification type.
            if (!erroresRequeridos.isEmpty()) {
            	DimmCoreUtils.desplegarCriticasDialog(erroresRequeridos);
                return false;
            }

        	// Validation runs against the page's ruc and year.
        	OperacionValidacionAnexo operacionValidacion = new OperacionValidacionAnexo(ruc, anio);

			//1) MAPEAR INFORMACION
			DatosRdep datosRdep = mapearToDatosRdep();

			//2) GENERAR JAXB_RDEP 
			DatosRdepToJAXBRdepConverter convertidorAnexo = new DatosRdepToJAXBRdepConverter();

			JAXBRdep anexoRdep = null;
			try {
				// A parse failure becomes one error message shown through presentarMensajes.
				anexoRdep = convertidorAnexo.toDatRetRelDepTyp(datosRdep, normativa);
			} catch(ExcepcionParseoDatosRDEP e) {
				ResultadoValidacion resultado = new ResultadoValidacion();
				resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, e.getMessage());
				presentarMensajes(resultado.getMensajes());
				return false;
			}
			//3) VALIDACION DE DUPLICADOS
			tieneDuplicados(datosRdep.getRetenciones().get(0).getDatosEmpleado().getTipIdRet(), datosRdep.getRetenciones().get(0).getDatosEmpleado().getIdRet());
			// tieneDuplicados, called just before, checked the single mapped retention's type and
			// number against every loaded record and appended here.
			if (!erroresAdvertencias.isEmpty()) {
				DimmCoreUtils.desplegarCriticasDialog(erroresAdvertencias);
                return false;
            }
			
			// Contribution messages are shown, warnings included, and the save stops only when
			// resultado.tieneVariosErrores() is true.
			if (normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()) {
				ValidadorRDEP validador = new ValidadorRDEP(null);
				ResultadoValidacion resultado = validador.validarDatosContribucion(contribucion);
				presentarMensajes(resultado.getMensajes());
				if (resultado.tieneVariosErrores()) {
					return false;
				}
			}
		
			//4) TRANSFORMAR A XML 
			XmlMarshallerRdep marshaller = new XmlMarshallerRdep();

			File anexoXml = null;
			try {
				// The XML goes to a file that the finally block deletes on every exit from this
				// try, including the early returns.
				anexoXml = marshaller.transformarToXML(anexoRdep);
			
				//5) VALIDACION DIMM, ESQUEMA Y TIPOS DE DATOS
				operacionValidacion.setArchivoAValidar(anexoXml);
				// The schema and DIMM results stop the save on any message. The information result
				// only shows its messages, and the save stops when isInformacionConError reports
				// an error.
				operacionValidacion.validaciones(null);
	
				ResultadoValidacion resultado = operacionValidacion.getResultadoValidacionEsquema();
				if (resultado != null && resultado.getMensajes() != null && !resultado.getMensajes().isEmpty()) {
					presentarMensajes(resultado.getMensajes());
							
					return false;
				}
	
				resultado = operacionValidacion.getResultadoValidacionDIMM();
				if (resultado != null && resultado.getMensajes() != null && !resultado.getMensajes().isEmpty()) {
					presentarMensajes(resultado.getMensajes());
					
					return false;
				}
	
				resultado = operacionValidacion.getResultadoValidacionInformacion();
				if (resultado != null && resultado.getMensajes() != null && !resultado.getMensajes().isEmpty()) {
					presentarMensajes(resultado.getMensajes());
				}
	
				if(operacionValidacion.isInformacionConError()) {
					return false;
				}
							
				boolean guardarInformacion = true;
	
				// Warnings in the information result ask the user before storing.
				if (resultado.tieneVariasAdvertencias()) {
					guardarInformacion = MessageDialog.openQuestion(window.getShell(), "Anexo RDEP", "El registro tiene advertencias, desea guardarlo?");
				}
	
				if (!guardarInformacion) {
					return false;
				}

				RdepXmlRetenciones datos = mapearToRdepXmlRetenciones(datosRdep);
				int id = 0;
				
				// Marked as validated, since every check above passed.
				datos.setValidado(true);
				RdepFormulario formulario = servicioFormulario.findFormulario(idFormulario);
				
				if (idRetencion == 0) {
					// store returns the id of the new record; storeUpdate overwrites the record
					// named by idRetencion.
					id = servicioRet.store(datos, formulario);						
				} else {
					id = servicioRet.storeUpdate(datos, formulario, idRetencion);						
				}
				// Keeping the returned id makes a second Guardar update this record instead of
				// adding another.
				idRetencion = id;
				cargarTablaRetenciones();
				MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_INFORMATION | SWT.OK);
				messageBox.setMessage("El registro se guardó exitosamente");
				messageBox.open();
			} finally {
				if (anexoXml != null) {
					anexoXml.delete();
				}
			}
		} catch (Exception e) {
			// Any exception ends the save with a log entry and an error box that includes its
			// message.
			PluginLogger.logError("No se pudo guardar la información ingresada: ", "ec.gov.sri.dimm.rdep", e);
			MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("No se pudo guardar la información ingresada: " + e.getMessage());
			messageBox.open();
			return false;
		}
		return true;
	}	
	
	/**
	 * Collects every missing required value instead of stopping at the first. The identification
	 * type and number are always required; 2012 adds the establishment; later years add names,
	 * establishment, every worker combo and field, and the net salary system. In the contribution
	 * period Contribucion adds its own errors.
	 */
	private List<Critica> validacionTiposDatosRequeridos() {
        List<Critica> erroresRequeridos = new ArrayList<Critica>();
        if ("".equals(cmbTipoIdentificacion.getText().trim())) {
			erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Tipo de Identificación' es requerido"));
		}
        if ("".equals(txtNumeroIdentificacion.getText().trim())) {
			erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Número de identificación' es requerido"));
		}
        if (anio == 2012) {
        	if ("".equals(txtEstablecimiento.getText().trim())) {
    			erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Establecimiento' es requerido"));
    		}
        } else if (anio > 2012) {
			if ("".equals(txtApellidos.getText().trim())) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Apellidos' es requerido"));
			}
			if ("".equals(txtNombres.getText().trim())) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Nombres' es requerido"));
			}
			if ("".equals(txtEstablecimiento.getText().trim())) {
    			erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Establecimiento' es requerido"));
    		}
			if (cmbResidencia.getSelectionIndex() == -1) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Residencia' es requerido"));
			}
	        if (cmbPais.getSelectionIndex() == -1) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'País de residencia' es requerido"));
			}
			if (cmbConvenioDobleImposicion.getSelectionIndex() == -1) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Aplica convenio para evitar doble imposición' es requerido"));
			}
			if (cmbTipoDiscapacidad.getSelectionIndex() == -1) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Condición del trabajador respecto a discapacidades' es requerido"));
			}
			if ("".equals(txtPorcentajeDiscapacidad.getText().trim())) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Porcentaje de discapacidad' es requerido"));
			}
			if (cmbTipoIdentificacionDiscapacidad.getSelectionIndex() == -1) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Tipo de identificación de la persona con discapacidad a quien sustituye o representa' es requerido"));
			}
			if ("".equals(txtNumeroIdentificacionDiscapacidad.getText().trim())) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Número de identificación de la persona con discapacidad a quien sustituye o representa' es requerido"));
			}
			if (cmbSistemaSalarioNeto.getSelectionIndex() == -1) {
				erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Sistema de salario neto' es requerido"));
			}
		}
		if (normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()) {
			// The year is set just before the bean validates itself.
			contribucion.setAnio(anio);
			erroresRequeridos.addAll(contribucion.validarDatosObligatorios());
		}
		return erroresRequeridos;
	}

	/**
	 * Crea un objeto DatosRdep con la informacion del formulario
	 * 
	 * @return Objeto con la informacion docuentada por el usuario en el formulario.
	 */
	private DatosRdep mapearToDatosRdep() {
		// Copies the form into a DatosRdep holding one DatosDetalleRdep. Any exception is logged
		// and the object returned as far as it was filled; the retention joins the list only at
		// the very end.
		DatosRdep anexo = new DatosRdep();
		try {
			anexo.setAnio(String.valueOf(this.anio));
			anexo.setRuc(this.ruc);
			anexo.setRetenciones(new ArrayList<DatosDetalleRdep>());

			DatosDetalleRdep retencion = new DatosDetalleRdep();
			agregarContribucionAlDetalleDeRetencion(retencion);

			DatosEmpleadoRdep empleado = new DatosEmpleadoRdep();

			// The Galápagos and catastrophic illness flags are taken from the bound bean, and only
			// in their periods.
			if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosGalapagos()) {
				empleado.setEsBeneficioGalapagos(this.datosEmpleado.isEsBeneficioGalapagos());
			}

			if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
				empleado.setTieneEnfermedadCatastrofica(this.datosEmpleado.isTieneEnfermedadCatastrofica());
			}

			/* Identificacion */
			TipoIdentificacion tipoIdentificacion = (TipoIdentificacion) this.cmbTipoIdentificacion
					.getData(this.cmbTipoIdentificacion
							.getItem(this.cmbTipoIdentificacion.getSelectionIndex()));
			// The selected description is the key under which the enum was stored; getItem needs a
			// selection, which the required-field check guarantees.
			empleado.setTipIdRet(tipoIdentificacion.getCodigo());
			empleado.setIdRet(this.txtNumeroIdentificacion.getText());
			empleado.setApellidoTrab(this.txtApellidos.getText());
			empleado.setNombreTrab(this.txtNombres.getText());
			empleado.setEstab(this.txtEstablecimiento.getText());

			// Optional combos with no selection leave their value unset.
			if (this.cmbResidencia.getSelectionIndex() != -1) {
				Residencia residencia = (Residencia) this.cmbResidencia
						.getData(this.cmbResidencia.getItem(this.cmbResidencia.getSelectionIndex()));
				empleado.setResci(residencia.getCodigo());
			}
			if (this.cmbPais.getSelectionIndex() != -1) {
				RdepCatalogoItemPais pais = (RdepCatalogoItemPais) this.cmbPais
						.getData(this.cmbPais.getItem(this.cmbPais.getSelectionIndex()));
				empleado.setPaisResi(pais.getCodigo());
			}
			if (this.cmbConvenioDobleImposicion.getSelectionIndex() != -1) {
				ConvenioDobleImposicion aplicaConvenio = (ConvenioDobleImposicion) this.cmbConvenioDobleImposicion
						.getData(this.cmbConvenioDobleImposicion
								.getItem(this.cmbConvenioDobleImposicion.getSelectionIndex()));
				empleado.setConvImpos(aplicaConvenio.getId());
			}
			/* Discapacidad */
			if (this.cmbTipoDiscapacidad.getSelectionIndex() != -1) {
				TipoDiscapacidad tipoDiscapacidad = (TipoDiscapacidad) this.cmbTipoDiscapacidad
						.getData(this.cmbTipoDiscapacidad
								.getItem(this.cmbTipoDiscapacidad.getSelectionIndex()));
				empleado.setTrabajDiscap(tipoDiscapacidad.getCodigo());
			}
			// Copied as typed; mapearToRdepXmlRetenciones later parses it with Integer.valueOf.
			empleado.setPorcentajeDiscap(this.txtPorcentajeDiscapacidad.getText());
			if (this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex() != -1) {
				TipoIdentificacion tipoIdentificacionDiscapacidad = (TipoIdentificacion) this.cmbTipoIdentificacionDiscapacidad
						.getData(this.cmbTipoIdentificacionDiscapacidad
								.getItem(this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex()));
				empleado.setTipIdDiscap(tipoIdentificacionDiscapacidad.getCodigo());
			}
			empleado.setIdDiscap(this.txtNumeroIdentificacionDiscapacidad.getText());

			/* Set Empleado */
			retencion.setDatosEmpleado(empleado);

			/* Ingresos Asalariados */
			retencion.setSuelSal(this.txtSueldosYSalarios.getText());
			// Amounts are copied as text; mapearToRdepXmlRetenciones turns each of them into a
			// BigDecimal.
			retencion.setSobSuelComRemu(this.txtSobresueldos.getText());
			retencion.setPartUtil(this.txtParticipacionUtilidades.getText());
			retencion.setIntGrabGen(this.txtIngresosGravadosGeneradosOtrosEmpl.getText());
			retencion.setImpRentEmpl(this.txtImpuestoRentaAsumidoPorEsteEmpleador.getText());
			retencion.setDecimTer(this.txtDecimoTercerSueldo.getText());
			retencion.setDecimCuar(this.txtDecimoCuartoSueldo.getText());
			retencion.setFondoReserva(this.txtFondoDeReserva.getText());
			retencion.setSalarioDigno(this.txtCompensacionEconomicaSalarioDigno.getText());
			retencion.setOtrosIngRenGrav(this.txtOtrosIngresosRelacionDependenciaNoConstituyen.getText());
			retencion.setIngGravConEsteEmpl(this.txtIngresosGravadosConEsteEmpleadorInfo.getText());

			/* Sistema de Salario Neto */
			if (this.cmbSistemaSalarioNeto.getSelectionIndex() != -1) {
				TipoSalarioNeto tipoSalarioNeto = (TipoSalarioNeto) this.cmbSistemaSalarioNeto
						.getData(this.cmbSistemaSalarioNeto
								.getItem(this.cmbSistemaSalarioNeto.getSelectionIndex()));
				retencion.setSisSalNet(tipoSalarioNeto.getCodigo());
			}

			/* Aportes IESS */
			retencion.setApoPerIess(this.txtAporteIessConEsteEmpleador.getText());
			retencion.setAporPerIessConOtrosEmpls(this.txtAporteIessConOtrosEmpleadores.getText());

			/* Deducible — Gastos Personales */
			if (this.anio >= 2008) { /* Periodo desde 2008 */
				// Each row writes its own property; types not listed are ignored.
				for (DeduccionGastosPersonales item : this.itemsDeduccionGastosPersonales) {
					switch (item.getTipoGastoPersonal()) {
					case VIVIENDA:
						retencion.setDeducVivienda(item.getTxtValorDeduccion().getText());
						break;
					case SALUD:
						retencion.setDeducSalud(item.getTxtValorDeduccion().getText());
						break;
					case EDUCACION:
						retencion.setDeducEduca(item.getTxtValorDeduccion().getText());
						break;
					case ALIMENTACION:
						retencion.setDeducAliement(item.getTxtValorDeduccion().getText());
						break;
					case VESTIMENTA:
						retencion.setDeducVestim(item.getTxtValorDeduccion().getText());
						break;
					case ARTE_CULTURA:
						retencion.setDeducArtycult(item.getTxtValorDeduccion().getText());
						break;
					case EDUCACION_ARTE:
						retencion.setDeducEducaArteCult(item.getTxtValorDeduccion().getText());
						break;
					default:
						break;
					}
				}
			} else {
				// Before 2008 there are no deduction widgets, so all seven deductions are sent as
				// 0.00.
				retencion.setDeducVivienda(RdepFormularioPage01.VALOR_CERO_DECIMAL);
				retencion.setDeducSalud(RdepFormularioPage01.VALOR_CERO_DECIMAL);
				retencion.setDeducEduca(RdepFormularioPage01.VALOR_CERO_DECIMAL);
				retencion.setDeducAliement(RdepFormularioPage01.VALOR_CERO_DECIMAL);
				retencion.setDeducVestim(RdepFormularioPage01.VALOR_CERO_DECIMAL); 
				retencion.setDeducArtycult(RdepFormularioPage01.VALOR_CERO_DECIMAL);
				retencion.setDeducEducaArteCult(RdepFormularioPage01.VALOR_CERO_DECIMAL);
			}

			/* Exoneracion por Discapacidad o 3ra Edad */
			if (this.anio >= 2005) { /* Periodo desde 2005 */
				// Exonerations come from their fields from 2005 and are 0.00 before.
				retencion.setExoDiscap(this.txtExoneracionDiscapacidad.getText());
				retencion.setExoTerEd(this.txtExoneracionTerceraEdad.getText());
			} else {
				retencion.setExoDiscap(RdepFormularioPage01.VALOR_CERO_DECIMAL);
				retencion.setExoTerEd(RdepFormularioPage01.VALOR_CERO_DECIMAL);
			}

			/* Impuesto Causado */
			retencion.setBasImp(this.txtBaseImponibleGravada.getText());
			// Base and tax are sent as displayed; they are not recomputed here.
			retencion.setImpRentCaus(this.txtImpuestoRentaCausado.getText());
			retencion.setValRetAsuOtrosEmpls(this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.getText());
			retencion.setValImpAsuEsteEmpl(this.txtValorImpuestoAsumidoPorEsteEmpleador.getText());
			retencion.setValRet(this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.getText());

			anexo.getRetenciones().add(retencion);
		} catch (Exception e) {
			e.printStackTrace();
			PluginLogger.logError("Error al mapear a objeto ", "ec.gov.sri.dimm.rdep", e);
		}
		return anexo;
	}

	/**
	 * The contribution is attached only in its period and when it is not entirely zero, so a
	 * record with an empty contribution tab is stored without one.
	 */
	private void agregarContribucionAlDetalleDeRetencion(DatosDetalleRdep retencion) {
		if (normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()
				&& !this.contribucion.esContribucionEnCero()) {
			retencion.setContribucion(this.contribucion);
		}
	}
	/**
	 * Crea un objeto RdepXmlRetenciones con la informacion del formulario
	 * 
	 * @param datosRdep objeto con la informacion del forumario llenado por el usuario.
	 * @return informacion docuentada por el usuario en el formulario.
	 */
	private RdepXmlRetenciones mapearToRdepXmlRetenciones(DatosRdep datosRdep) {

		/* dto para mapear la informacion del formulario */
		RdepXmlRetenciones rdep = new RdepXmlRetenciones();

		/* Atributos */
		DatEmpTyp empleado = new DatEmpTyp();
		// Builds the persistence DTO from the single mapped retention. Each amount goes through
		// new BigDecimal and the percentage through Integer.valueOf, so every text must be a plain
		// number. The Galápagos flag is converted only in its period.
		if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosGalapagos()) {
			empleado.setBenGalpg(
					BenGalpgType.fromValue(datosRdep.getRetenciones().get(0).getDatosEmpleado().getEsBeneficioGalapagos()));
		}

		/* Identificacion */
		empleado.setTipIdRet(TipIdRetTyp.fromValue(datosRdep.getRetenciones().get(0).getDatosEmpleado().getTipIdRet()));
		empleado.setIdRet(datosRdep.getRetenciones().get(0).getDatosEmpleado().getIdRet());
		empleado.setApellidoTrab(datosRdep.getRetenciones().get(0).getDatosEmpleado().getApellidoTrab());
		empleado.setNombreTrab(datosRdep.getRetenciones().get(0).getDatosEmpleado().getNombreTrab());
		empleado.setEstab(datosRdep.getRetenciones().get(0).getDatosEmpleado().getEstab());
		empleado.setResidenciaTrab(datosRdep.getRetenciones().get(0).getDatosEmpleado().getResci());
		empleado.setPaisResidencia(datosRdep.getRetenciones().get(0).getDatosEmpleado().getPaisResi());
		empleado.setAplicaConvenio(ConvImposTyp.fromValue(datosRdep.getRetenciones().get(0).getDatosEmpleado().getConvImpos()));

		/* Discapacidad */
		empleado.setTipoTrabajDiscap(datosRdep.getRetenciones().get(0).getDatosEmpleado().getTrabajDiscap());
		// The percentage text becomes an Integer, so "45" works while "45.5" would not.
		empleado.setPorcentajeDiscap(Integer.valueOf(datosRdep.getRetenciones().get(0).getDatosEmpleado().getPorcentajeDiscap()));
		empleado.setTipIdDiscap(TipIdDiscapTyp.fromValue(datosRdep.getRetenciones().get(0).getDatosEmpleado().getTipIdDiscap()));
		empleado.setIdDiscap(datosRdep.getRetenciones().get(0).getDatosEmpleado().getIdDiscap());

		/* Empleado */
		rdep.setEmpleado(empleado);

		/* Ingresos Asalariados */
		rdep.setSuelSal(new BigDecimal(datosRdep.getRetenciones().get(0).getSuelSal()));
		rdep.setSobSuelComRemu(new BigDecimal(datosRdep.getRetenciones().get(0).getSobSuelComRemu()));
		rdep.setPartUtil(new BigDecimal(datosRdep.getRetenciones().get(0).getPartUtil()));
		rdep.setIntGrabGen(new BigDecimal(datosRdep.getRetenciones().get(0).getIntGrabGen()));
		rdep.setImpRentEmpl(new BigDecimal(datosRdep.getRetenciones().get(0).getImpRentEmpl()));
		rdep.setDecimTer(new BigDecimal(datosRdep.getRetenciones().get(0).getDecimTer()));
		rdep.setDecimCuar(new BigDecimal(datosRdep.getRetenciones().get(0).getDecimCuar()));
		rdep.setFondoReserva(new BigDecimal(datosRdep.getRetenciones().get(0).getFondoReserva()));
		rdep.setSalarioDigno(new BigDecimal(datosRdep.getRetenciones().get(0).getSalarioDigno()));
		rdep.setOtrosIngRenGrav(new BigDecimal(datosRdep.getRetenciones().get(0).getOtrosIngRenGrav()));
		rdep.setIngGravConEsteEmpl(new BigDecimal(datosRdep.getRetenciones().get(0).getIngGravConEsteEmpl()));

		/* Sistema de Salario Neto */
		rdep.setSisSalNet(datosRdep.getRetenciones().get(0).getSisSalNet());

		/* Aportes IESS */
		rdep.setApoPerIess(new BigDecimal(datosRdep.getRetenciones().get(0).getApoPerIess()));
		rdep.setAporPerIessConOtrosEmpls(new BigDecimal(datosRdep.getRetenciones().get(0).getAporPerIessConOtrosEmpls()));

		/* Deducible — Gastos Personales */
		rdep.setDeducVivienda(new BigDecimal(datosRdep.getRetenciones().get(0).getDeducVivienda()));
		rdep.setDeducSalud(new BigDecimal(datosRdep.getRetenciones().get(0).getDeducSalud()));

		// The education deductions depend on the period: the catastrophic illness period stores
		// the combined education, art and culture amount; 2017 alone stores education and art and
		// culture separately; 2008 to 2016 stores education alone; other periods store none.
		if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
			/* Enfermedades Catastróficas */
			empleado.setEnfcatastro(
					EnfcatastroType.fromValue(datosRdep.getRetenciones().get(0).getDatosEmpleado().getTieneEnfermedadCatastrofica()));

			/* Gasto de educacion, arte y cultura */
			rdep.setDeducEducartcult(new BigDecimal(datosRdep.getRetenciones().get(0).getDeducEducaArteCult()));
		} else if (normativa.isAnexoEnPeriodoSolo2017()) {
			/* Gasto de educacion */
			rdep.setDeducEduca(new BigDecimal(datosRdep.getRetenciones().get(0).getDeducEduca()));

			/* Gasto de arte y cultura */
			rdep.setDeducArtycult(new BigDecimal(datosRdep.getRetenciones().get(0).getDeducArtycult()));
		} else if (normativa.isAnexoEnPeriodoDesde2008Hasta2016()) {
			/* Gasto de educacion */
			rdep.setDeducEduca(new BigDecimal(datosRdep.getRetenciones().get(0).getDeducEduca()));
		}

		rdep.setDeducAliement(new BigDecimal(datosRdep.getRetenciones().get(0).getDeducAliement()));
		rdep.setDeducVestim(new BigDecimal(datosRdep.getRetenciones().get(0).getDeducVestim()));

		/* Exoneracion por Discapacidad o 3ra Edad */
		rdep.setExoDiscap(new BigDecimal(datosRdep.getRetenciones().get(0).getExoDiscap()));
		rdep.setExoTerEd(new BigDecimal(datosRdep.getRetenciones().get(0).getExoTerEd()));

		/* Impuesto Causado */
		rdep.setBasImp(new BigDecimal(datosRdep.getRetenciones().get(0).getBasImp()));
		rdep.setImpRentCaus(new BigDecimal(datosRdep.getRetenciones().get(0).getImpRentCaus()));
		rdep.setValRetAsuOtrosEmpls(new BigDecimal(datosRdep.getRetenciones().get(0).getValRetAsuOtrosEmpls()));
		rdep.setValImpAsuEsteEmpl(new BigDecimal(datosRdep.getRetenciones().get(0).getValImpAsuEsteEmpl()));
		rdep.setValRet(new BigDecimal(datosRdep.getRetenciones().get(0).getValRet()));
		
		// Converted only when mapearToDatosRdep attached a contribution.
		if(normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria() && datosRdep.getRetenciones().get(0).getContribucion() != null) {
			ContribucionToContribucionTypeConverter converter = new ContribucionToContribucionTypeConverter();
			rdep.setContribucion(converter.convert(datosRdep.getRetenciones().get(0).getContribucion()));
		}
		
		return rdep;
	}

	/**
	 * Fills the detail section from the stored record idRetencion, expecting resetCampos to have
	 * rebuilt the combos. Read-only combos are set by text, which selects a matching entry and is
	 * ignored otherwise. Programmatic changes fire no selection listeners, so the dependent combos
	 * are rebuilt here by hand. Any exception is logged and leaves the form partly filled.
	 */
	private void cargarDatosRetencion() {

		try {
			RdepXmlRetenciones datos = this.servicioRet.find(this.idRetencion);
			this.cmbTipoIdentificacion.setText(TipoIdentificacion.fromValue(datos.getEmpleado().getTipIdRet().value()).getDescripcion());

			setCampoForm(this.txtNumeroIdentificacion, datos.getEmpleado().getIdRet(), true);

			// The length limit follows the loaded type, as the type listener would set it.
			if (this.cmbTipoIdentificacion.getItem(this.cmbTipoIdentificacion.getSelectionIndex()).equals(TipoIdentificacion.CEDULA.getDescripcion())) {
				this.txtNumeroIdentificacion.setTextLimit(TipoIdentificacion.CEDULA.getNumDigitos());
			} else if (this.cmbTipoIdentificacion.getItem(this.cmbTipoIdentificacion.getSelectionIndex()).equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
				this.txtNumeroIdentificacion.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
			} else if (this.cmbTipoIdentificacion.getItem(this.cmbTipoIdentificacion.getSelectionIndex()).equals(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getDescripcion())) {
				this.txtNumeroIdentificacion.setTextLimit(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getNumDigitos());
			}

			setCampoForm(this.txtApellidos, datos.getEmpleado().getApellidoTrab(), true);
			setCampoForm(this.txtNombres, datos.getEmpleado().getNombreTrab(), true);

			// Same 2004 to 2011 lock as in resetCampos.
			if(this.anio>= 2004 && this.anio <=  2011) {
				setCampoForm(this.txtEstablecimiento, datos.getEmpleado().getEstab(), false);
				
			} else {
				setCampoForm(this.txtEstablecimiento, datos.getEmpleado().getEstab(), true);
				
			}
			

			// Country and convention lists are refilled as the residence listener would, so the
			// stored values can be selected below.
			String descripResidencia = Residencia.fromValue(datos.getEmpleado().getResidenciaTrab()).getDescripcion();
			this.cmbResidencia.setText(descripResidencia);

			if (descripResidencia.equals(Residencia.LOCAL.getDescripcion())) {
				RdepCatalogoItemPais paisEcuador = new RdepCatalogoItemPais("593", "ECUADOR");
				this.cmbPais.add(paisEcuador.getDescripcion());
				this.cmbPais.setData(paisEcuador.getDescripcion(), paisEcuador);
				this.cmbPais.select(0);
				this.cmbPais.setEnabled(false);
				this.cmbPais.setVisible(false);

				this.cmbConvenioDobleImposicion.add(ConvenioDobleImposicion.NA.getDescripcion());
				this.cmbConvenioDobleImposicion.setData(ConvenioDobleImposicion.NA.getDescripcion(), ConvenioDobleImposicion.NA);
				this.cmbConvenioDobleImposicion.select(0);
				this.cmbConvenioDobleImposicion.setEnabled(false);
				this.cmbConvenioDobleImposicion.setVisible(false);
			} else if (descripResidencia.equals(Residencia.EXTERIOR.getDescripcion())) {
				for (ec.gov.sri.dimm.rdep.validacion.RdepCatalogoItemPais pais : paises) {
					if (!pais.getCodigo().equals("593") && !pais.getCodigo().equals("000")) {
						this.cmbPais.add(pais.getDescripcion());
						this.cmbPais.setData(pais.getDescripcion(), pais);
					}
				}

				this.cmbPais.setEnabled(true);
				this.cmbPais.setVisible(true);

				for (ConvenioDobleImposicion decision : ConvenioDobleImposicion.values()) {
					if (!decision.getId().equals(ConvenioDobleImposicion.NA.getId()) && !decision.getId().equals(ConvenioDobleImposicion.SD.getId())) {
						this.cmbConvenioDobleImposicion.add(decision.getDescripcion());
						this.cmbConvenioDobleImposicion.setData(decision.getDescripcion(), decision);
					}
				}

				this.cmbConvenioDobleImposicion.setEnabled(true);
				this.cmbConvenioDobleImposicion.setVisible(true);
			}
			// The stored country code is looked up in paisesMapa and its description selected; the
			// description must be in the list just built.
			this.cmbPais.setText(paisesMapa.get(datos.getEmpleado().getPaisResidencia()).getDescripcion());
			this.cmbConvenioDobleImposicion.setText(ConvenioDobleImposicion.fromValue(datos.getEmpleado().getAplicaConvenio().value()).getDescripcion());

			// Sección Discapacidad

			String descripcionTipoDiscapacidad = TipoDiscapacidad.fromValue(datos.getEmpleado().getTipoTrabajDiscap()).getDescripcion();
			// Same branches as the disability type listener, without clearing the values loaded
			// afterwards.
			this.cmbTipoDiscapacidad.setText(descripcionTipoDiscapacidad);

			if (descripcionTipoDiscapacidad.equals(TipoDiscapacidad.NO_APLICA_01.getDescripcion())) {
				this.txtPorcentajeDiscapacidad.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_CERO_ENTERO);
				this.txtPorcentajeDiscapacidad.setEnabled(false);
				this.txtPorcentajeDiscapacidad.setVisible(false);

				this.cmbTipoIdentificacionDiscapacidad.add(TipoIdentificacion.SIN_DATO_00.getDescripcion());
				this.cmbTipoIdentificacionDiscapacidad.setData(TipoIdentificacion.SIN_DATO_00.getDescripcion(), TipoIdentificacion.SIN_DATO_00);
				this.cmbTipoIdentificacionDiscapacidad.select(0);
				this.cmbTipoIdentificacionDiscapacidad.setEnabled(false);
				this.cmbTipoIdentificacionDiscapacidad.setVisible(false);

				this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
				this.txtNumeroIdentificacionDiscapacidad.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_IDENTIFICACION);
				this.txtNumeroIdentificacionDiscapacidad.setEnabled(false);
				this.txtNumeroIdentificacionDiscapacidad.setVisible(false);
			} else if (descripcionTipoDiscapacidad.equals(TipoDiscapacidad.TRABAJADOR_CON_DISCAPACIDAD_02.getDescripcion())) {
				this.txtPorcentajeDiscapacidad.setEnabled(true);
				this.txtPorcentajeDiscapacidad.setVisible(true);

				this.cmbTipoIdentificacionDiscapacidad.add(TipoIdentificacion.SIN_DATO_00.getDescripcion());
				this.cmbTipoIdentificacionDiscapacidad.setData(TipoIdentificacion.SIN_DATO_00.getDescripcion(), TipoIdentificacion.SIN_DATO_00);
				this.cmbTipoIdentificacionDiscapacidad.select(0);
				this.cmbTipoIdentificacionDiscapacidad.setEnabled(false);
				this.cmbTipoIdentificacionDiscapacidad.setVisible(false);

				this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
				this.txtNumeroIdentificacionDiscapacidad.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_IDENTIFICACION);
				this.txtNumeroIdentificacionDiscapacidad.setEnabled(false);
				this.txtNumeroIdentificacionDiscapacidad.setVisible(false);
			} else if (descripcionTipoDiscapacidad.equals(TipoDiscapacidad.SUSTITUTO_PERSONA_CON_DISCAPACIDAD_03.getDescripcion())
					|| descripcionTipoDiscapacidad.equals(TipoDiscapacidad.ACTUAL_CALIDAD_SUSTITUTO_CON_DISCAPACIDAD_04.getDescripcion())) {
				this.txtPorcentajeDiscapacidad.setEnabled(true);
				this.txtPorcentajeDiscapacidad.setVisible(true);

				for (TipoIdentificacion tipoIdentificacion : TipoIdentificacion.values()) {
					if (tipoIdentificacion.getCodigo() != TipoIdentificacion.SIN_DATO_00.getCodigo()) {
						this.cmbTipoIdentificacionDiscapacidad.add(tipoIdentificacion.getDescripcion());
						this.cmbTipoIdentificacionDiscapacidad.setData(tipoIdentificacion.getDescripcion(), tipoIdentificacion);
					}
				}

				this.cmbTipoIdentificacionDiscapacidad.setEnabled(true);
				this.cmbTipoIdentificacionDiscapacidad.setVisible(true);

				this.txtNumeroIdentificacionDiscapacidad.setEnabled(true);
				this.txtNumeroIdentificacionDiscapacidad.setVisible(true);
			}

			// Percentage, identification type and number are loaded once the lists exist.
			setCampoForm(this.txtPorcentajeDiscapacidad, Integer.valueOf(datos.getEmpleado().getPorcentajeDiscap()));
			this.cmbTipoIdentificacionDiscapacidad.setText(TipoIdentificacion.fromValue(datos.getEmpleado().getTipIdDiscap().value()).getDescripcion());
			setCampoForm(this.txtNumeroIdentificacionDiscapacidad, datos.getEmpleado().getIdDiscap());

			if (this.cmbTipoIdentificacionDiscapacidad.getItem(this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
					.equals(TipoIdentificacion.CEDULA.getDescripcion())) {
				this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.CEDULA.getNumDigitos());
			} else if (this.cmbTipoIdentificacionDiscapacidad.getItem(this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
					.equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
				this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
			} else if (this.cmbTipoIdentificacionDiscapacidad.getItem(this.cmbTipoIdentificacionDiscapacidad.getSelectionIndex())
					.equals(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getDescripcion())) {
				this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getNumDigitos());
			}

			// Sección Ingresos Bajo Relación Dependencia
			
			// BENEFICIO GALAPAGOS
			if(this.normativa.isAnexoEnPeriodoDeLimitesDiferenciadosGalapagos()) {

				// Any value other than "SI" counts as false. The catastrophic illness flag is read
				// only inside the Galápagos period check.
				boolean esBeneficioGalapagos = "SI".equals(datos.getEmpleado().getBenGalpg().value());
				this.datosEmpleado.setEsBeneficioGalapagos(esBeneficioGalapagos);
				
				//ENFERMEDAD CATASTROFICA
				if(this.normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
					boolean tieneEnfermedadCatastrofica = "SI".equals(datos.getEmpleado().getEnfcatastro().value());
					this.datosEmpleado.setTieneEnfermedadCatastrofica(tieneEnfermedadCatastrofica);
				}
				
				// Rebinding makes the radios show the flags just set on the bean.
				initDataBindings();
			}

			setCampoForm(this.txtSueldosYSalarios, datos.getSuelSal(), true);
			setCampoForm(this.txtSobresueldos, datos.getSobSuelComRemu(), true);
			setCampoForm(this.txtParticipacionUtilidades, datos.getPartUtil(), true);
			setCampoForm(this.txtIngresosGravadosGeneradosOtrosEmpl, datos.getIntGrabGen(), true);
			setCampoForm(this.txtImpuestoRentaAsumidoPorEsteEmpleador, datos.getImpRentEmpl(), true);
			setCampoForm(this.txtDecimoTercerSueldo, datos.getDecimTer(), true);
			setCampoForm(this.txtDecimoCuartoSueldo, datos.getDecimCuar(), true);
			setCampoForm(this.txtFondoDeReserva, datos.getFondoReserva(), true);
			// Decent wage editable from 2011.
			setCampoForm(this.txtCompensacionEconomicaSalarioDigno, datos.getSalarioDigno(), this.anio >= 2011 );
			setCampoForm(this.txtOtrosIngresosRelacionDependenciaNoConstituyen, datos.getOtrosIngRenGrav(), true);
			// The informative total stays disabled.
			setCampoForm(this.txtIngresosGravadosConEsteEmpleadorInfo, datos.getIngGravConEsteEmpl(), false);

			// Sección Renta Neta y Retenciones

			String descripSisteSala = TipoSalarioNeto.fromValue(datos.getSisSalNet()).getDescripcion();
			// setText fires no listener, so the IESS lock is applied here; unlike the listener,
			// this keeps the stored IESS amount.
			this.cmbSistemaSalarioNeto.setText(descripSisteSala);

			if (descripSisteSala.equals(TipoSalarioNeto.CON_SALARIO_NETO.getDescripcion())) {
				this.txtAporteIessConEsteEmpleador.setEnabled(false);
			} else {
				this.txtAporteIessConEsteEmpleador.setEnabled(true);
			}

			// The overload keeps the enabled state decided just above.
			setCampoForm(this.txtAporteIessConEsteEmpleador, datos.getApoPerIess());
			setCampoForm(this.txtAporteIessConOtrosEmpleadores, datos.getAporPerIessConOtrosEmpls(), true);

			// Deductions are loaded only from 2008, with each row matched by its type.
			boolean isPeriodoDesde2008 = this.anio >= 2008;
			
			//Carga datos para deducción de gastos personales
			if (isPeriodoDesde2008)
			for (DeduccionGastosPersonales item : this.itemsDeduccionGastosPersonales) {
				switch (item.getTipoGastoPersonal()) {
				case VIVIENDA:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducVivienda(), isPeriodoDesde2008);
					break;
				case SALUD:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducSalud(), isPeriodoDesde2008);
					break;
				case EDUCACION:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducEduca(), isPeriodoDesde2008);
					break;
				case ALIMENTACION:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducAliement(), isPeriodoDesde2008);
					break;
				case VESTIMENTA:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducVestim(), isPeriodoDesde2008);
					break;
				case ARTE_CULTURA:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducArtycult(), isPeriodoDesde2008);
					break;
				case EDUCACION_ARTE:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducEducartcult(), isPeriodoDesde2008);
					break;
				default:
					break;
				}
			}

			// Exonerations are editable from 2005; setCampoForm ignores their null controls in
			// earlier years.
			setCampoForm(this.txtExoneracionDiscapacidad, datos.getExoDiscap(), this.anio >= 2005);
			setCampoForm(this.txtExoneracionTerceraEdad, datos.getExoTerEd(), this.anio >= 2005);
			// Base and tax are shown as stored and stay disabled.
			setCampoForm(this.txtBaseImponibleGravada, datos.getBasImp(), false);
			setCampoForm(this.txtImpuestoRentaCausado, datos.getImpRentCaus(), false);
			setCampoForm(this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores, datos.getValRetAsuOtrosEmpls(),
					true);
			setCampoForm(this.txtValorImpuestoAsumidoPorEsteEmpleador, datos.getValImpAsuEsteEmpl(), true);
			setCampoForm(this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador, datos.getValRet(), true);

			if (this.normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()) {
				if (datos.getContribucion() != null) {
					ContribucionTypeToContribucion convertidor = new ContribucionTypeToContribucion();
					// The converted bean replaces contribucion and is rebound so the tab shows it.
					this.contribucion = convertidor.convert(datos.getContribucion(), this.anio);
					initDataBindings();
				}
			}
			// Runs last: from 2020, if the loaded incomes minus IESS exceed the limit, the
			// deduction fields just loaded are zeroed and locked, and base and tax are recomputed.
			validarMontoApertir2020();

		} catch (Exception e) {
			PluginLogger.logError("Error al cargar los datos", "ec.gov.sri.dimm.rdep", e);
		}
	}

    /**
     * Reloads every record of the form and applies at most one filter: with none, all are shown;
     * an identification number keeps exact matches; otherwise an establishment code keeps exact
     * matches. Table rows and report rows are rebuilt together, numbered from 1.
     */
    private void cargarTablaRetenciones() {
        retencionesTodas = servicioRet.listAsDocument(this.idFormulario);
        retencionesGrilla = new ArrayList<RdepXmlRetenciones>();

        if (txtFiltroIdentificacion.getText().trim().equals("") && txtFiltroEstablecimiento.getText().trim().equals("")) {
            retencionesGrilla.addAll(retencionesTodas);
        } else if (!txtFiltroIdentificacion.getText().trim().equals("")) {
            for (RdepXmlRetenciones retencion : retencionesTodas) {
                // Exact, case-sensitive comparison with the trimmed filter text.
                if (retencion.getEmpleado().getIdRet().equals(txtFiltroIdentificacion.getText().trim())) {
                    retencionesGrilla.add(retencion);
                }
            }
        } else if (!txtFiltroEstablecimiento.getText().trim().equals("")) {
            for (RdepXmlRetenciones retencion : retencionesTodas) {
                if (txtFiltroEstablecimiento.getText().trim().equals(retencion.getEmpleado().getEstab())) {
                    retencionesGrilla.add(retencion);
                }
            }
        }

        listaGrillas = new ArrayList<Grilla>(0);
        // Clearing first drops the placeholder rows and the previous result.
        tablaRetenciones.removeAll();
        int cont = 0;

        for (RdepXmlRetenciones retencion : retencionesGrilla) {
            // Inserted at index cont, which equals the current row count, so rows keep the list
            // order.
            TableItem item = new TableItem(tablaRetenciones, SWT.NONE, cont);
            item.setText(0, String.valueOf(retencion.getId()));
            item.setText(1, retencion.getEmpleado().getTipIdRet().value());
            item.setText(2, retencion.getEmpleado().getIdRet());
            item.setText(3, retencion.getEmpleado().getApellidoTrab() + " " + retencion.getEmpleado().getNombreTrab());
            // Null amounts show as empty cells in the table and as 0 in the report rows.
            item.setText(4, retencion.getEmpleado().getEstab() == null ? "" : retencion.getEmpleado().getEstab());
            item.setText(5, retencion.getSuelSal() == null ? "" : retencion.getSuelSal().toString());
            item.setText(6, retencion.getBasImp() == null ? "" : retencion.getBasImp().toString());
            item.setText(7, retencion.getImpRentCaus() == null ? "" : retencion.getImpRentCaus().toString());
            item.setText(8, retencion.getValRet() == null ? "" : retencion.getValRet().toString());
            //grillas para los reportes
            grilla = new Grilla();
            // Report numbering is 1-based and follows the displayed order, not the record id.
            grilla.setRegistro(String.valueOf(cont + 1));
            grilla.setIdentificacion(retencion.getEmpleado().getIdRet());
            grilla.setTipoIdentificacion(retencion.getEmpleado().getTipIdRet().value());
            grilla.setApellidosNombres(retencion.getEmpleado().getApellidoTrab() + " " + retencion.getEmpleado().getNombreTrab());
            grilla.setEstab(retencion.getEmpleado().getEstab());
            grilla.setSueldosSalarios(retencion.getSuelSal() == null ? 0 : retencion.getSuelSal().doubleValue());
            grilla.setBaseImponible(retencion.getBasImp() == null ? 0 : retencion.getBasImp().doubleValue());
            grilla.setImpRentCaus(retencion.getImpRentCaus() == null ? 0 : retencion.getImpRentCaus().doubleValue());
            grilla.setValorRetenido(retencion.getValRet() == null ? 0 : retencion.getValRet().doubleValue());
            listaGrillas.add(grilla);
            cont++;
        }

        lblNumeroRegistrosPresentados.setText(retencionesGrilla.size() + " coincidencias encontradas.");
    }

    /**
     * Deletes idRetencion only after a YES answer, then reloads the table.
     */
    private void eliminarRetenciones() {
        MessageBox messageBox = new MessageBox(window.getShell(), SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
        messageBox.setText("Advertencia");
        messageBox.setMessage("Está seguro que desea eliminar el registro seleccionado");
        if (messageBox.open() == SWT.YES) {
            servicioRet.delete(this.idRetencion);
            cargarTablaRetenciones();
        }
    }

    /**
     * Parses a field into a BigDecimal. A null control or empty text gives null, unparsable text
     * gives 0.00, and anything else its value, so "12.5" gives 12.5 and "1,000" gives 0.00.
     */
    private BigDecimal obtenerValNumDecimal(Text text) {
        if (text != null && !"".equals(text.getText())) {
            try {
                return new BigDecimal(text.getText());
            } catch (NumberFormatException e) {
                return new BigDecimal("0.00"); // Manejo de error si no es un número válido
            }
        }
        return null; // Retorna null si el campo está vacío o es null
    }

    /**
     * Turns the null of obtenerValNumDecimal into zero, so sums never meet null; the text is
     * parsed twice.
     */
    private BigDecimal obtenerValDecNull(Text text) {
        if (obtenerValNumDecimal(text) == null) {
            return BigDecimal.ZERO;
        } else {
            return obtenerValNumDecimal(text);
        }
    }

    /**
     * Generates the XML of the whole form, asks where to save it, writes it, then offers the
     * summary report. The suggested name is "RDEP" plus the form year plus ".xml"; an existing
     * file is deleted only after the user agrees to overwrite it.
     */
    private void generarXml() {
        RdepServicioGenerarXML servicio = (RdepServicioGenerarXML) BeanFactory.getBean("servicioGenerarXMLRdep");
        RdepServicioFormulario servicioForm = (RdepServicioFormulario) BeanFactory.getBean("servicioFormularioRdep");
        String xml = servicio.generateXml(this.idFormulario);
        RdepXmlFormulario formulario = servicioForm.find(this.idFormulario);
        //ASK THE USER FOR THE PATH OF THE NEW FILE
        FileDialog dialog = new FileDialog(window.getShell(), SWT.SAVE);
        String nombre = "RDEP" + formulario.getAnio() + ".xml";
        dialog.setText("Save");
        dialog.setFilterPath(".");
        String[] filterExt = {"*.xml", "*.*"};
        dialog.setFilterExtensions(filterExt);
        dialog.setFileName(nombre);
        String filename = dialog.open();
        // Built from the dialog's folder and file name; it is used only when the dialog returned a
        // name.
        String pathCompleto = dialog.getFilterPath() + "/" + dialog.getFileName();

        if (filename != null) {
            try {
                File archivoFinal = new File(pathCompleto);
                if (archivoFinal.exists()) {
                    boolean sobreescribir = MessageDialog.openQuestion(window.getShell(), "Anexo RDEP", "El archivo ya existe con el mismo nombre. ¿Desea sobreescribirlo?");
                    if (!sobreescribir) {
                        return;
                    } else {
                        archivoFinal.delete();
                    }
                }

                // Written in ISO-8859-1 through the FileWriter constructor that takes a Charset.
                FileWriter file = new FileWriter(pathCompleto, java.nio.charset.StandardCharsets.ISO_8859_1);

                PrintWriter output = new PrintWriter(new BufferedWriter(file));
                output.write(xml);
                output.close();
            } catch (Throwable e) {
                // Any failure while writing is shown and printed, and the method goes on to the
                // summary question.
                DimmCoreUtils.desplegarError("Error generando el archivo XML.", e);
                e.printStackTrace();
            }
        }

        // The summary question is asked even when the save dialog was cancelled, and uses the XML
        // built above.
        boolean debeGenerarTalon = MessageDialog.openQuestion(window.getShell(), "Anexo RDEP", "¿Desea generar el talón resumen?");
        if (debeGenerarTalon) {
            generarTalon(xml);
        }
    }

    /**
     * RdepReporteTalonAction is built from the XML text and run immediately.
     */
    private void generarTalon(String xml) {
        RdepReporteTalonAction rdepReporteTalonAction = new RdepReporteTalonAction(xml, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteTalonAction.notifyResult(true);
        rdepReporteTalonAction.run();
    }

    /**
     * Prints the rows of the last table load.
     */
    private void generarImprimirGrilla() {
        ImpresionGrillaAction impresionGrillaAction = new ImpresionGrillaAction(this.idFormulario, this.listaGrillas, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        impresionGrillaAction.notifyResult(true);
        impresionGrillaAction.run();

    }

    /**
     * A single id uses the single-record constructor.
     */
    private void generarFormulario107(int idRetencionFormulario107) {
        RdepReporteFormulario107Action rdepReporteFormulario107Action = new RdepReporteFormulario107Action(idRetencionFormulario107, anio, ruc, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteFormulario107Action.notifyResult(true);
        rdepReporteFormulario107Action.run();
    }

    /**
     * Several ids go through the list constructor of the same action.
     */
    private void generarFormulario107Disco(List<Integer> idsRetencionFormulario107) {
        RdepReporteFormulario107Action rdepReporteFormulario107Action = new RdepReporteFormulario107Action(idsRetencionFormulario107, anio, ruc, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteFormulario107Action.notifyResult(true);
        rdepReporteFormulario107Action.run();
    }

    /**
     * Same action and list constructor, with setDebeGenerar107A(true).
     */
    private void generarVariosFormularios107A(List<Integer> idsRetenciones) {
        RdepReporteFormulario107Action rdepReporteFormulario107Action = new RdepReporteFormulario107Action(idsRetenciones, anio, ruc, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteFormulario107Action.notifyResult(true);
        rdepReporteFormulario107Action.setDebeGenerar107A(true);//para que genere el formulario 107A
        rdepReporteFormulario107Action.run();
    }

    /**
     * Single-record constructor with setDebeGenerar107A(true).
     */
    private void generarFormulario107A(int id) {
        RdepReporteFormulario107Action rdepReporteFormulario107Action = new RdepReporteFormulario107Action(id, anio, ruc, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteFormulario107Action.notifyResult(true);
        rdepReporteFormulario107Action.setDebeGenerar107A(true);//para que genere el formulario 107A
        rdepReporteFormulario107Action.run();
    }

    /**
     * Obtiene la suma de ingresos grabdos con este empleador
     */
    private void mostrarIngresosGrabadosConEsteEmpleador() {
        // String.valueOf of a BigDecimal keeps its scale, so 1250.00 shows as "1250.00".
        BigDecimal ingresosGrabados = calcularIngresosGrabadosConEsteEmpleador();
        this.txtIngresosGravadosConEsteEmpleadorInfo.setText(String.valueOf(ingresosGrabados));
    }

    /**
     * Order matters: the base must be written before the tax is computed, because
     * calcularImpuestoRentaCausado reads the base from txtBaseImponibleGravada. Both fields are
     * shown as 0.00 when their value is negative, and the tax also when it could not be computed.
     */
    private void mostrarBasImpEimpRentCaus() {
        BigDecimal basImpCalculado = calcularBaseImponible();
        if (basImpCalculado.compareTo(new BigDecimal("0.00")) < 0) {
            this.txtBaseImponibleGravada.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
        } else {
            this.txtBaseImponibleGravada.setText(String.valueOf(basImpCalculado));
        }

        // null means the tax could not be computed and a dialog has already been shown; the field
        // then shows 0.00.
        BigDecimal impRentCausCalculado = calcularImpuestoRentaCausado();
        if (impRentCausCalculado == null || impRentCausCalculado.compareTo(new BigDecimal("0.00")) < 0) {
            this.txtImpuestoRentaCausado.setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
        } else {
            this.txtImpuestoRentaCausado.setText(String.valueOf(impRentCausCalculado));
        }
    }

    /**
     * Income with this employer for the informative field. For 2004 to 2007 it adds salaries,
     * overtime, profit share, tax assumed and the 13th and 14th wages; from 2008 the two extra
     * wages are left out; other periods give 0.00. From 2008, 1000.00 + 200.00 + 0.00 + 50.00
     * gives 1250.00. abs makes the result non-negative.
     */
    private BigDecimal calcularIngresosGrabadosConEsteEmpleador() {
        BigDecimal suma = new BigDecimal("0.00");

        if (normativa.isAnexoEnPerido2004Hasta2007()) {
            // The nested add in this branch groups the two extra wages with the assumed tax;
            // addition is associative, so the sum does not change.
            suma = obtenerValDecNull(this.txtSueldosYSalarios)
                    .add(obtenerValDecNull(this.txtSobresueldos))
                    .add(obtenerValDecNull(this.txtParticipacionUtilidades))
                    .add(obtenerValDecNull(this.txtImpuestoRentaAsumidoPorEsteEmpleador)
                            .add(obtenerValDecNull(this.txtDecimoTercerSueldo))
                            .add(obtenerValDecNull(this.txtDecimoCuartoSueldo)));
        } else if (normativa.isAnexoEnPeriodoDesde2008Hasta2016() || normativa.isAnexoEnPeriodoDesde2017()) {
            suma = obtenerValDecNull(this.txtSueldosYSalarios)
                    .add(obtenerValDecNull(this.txtSobresueldos))
                    .add(obtenerValDecNull(this.txtParticipacionUtilidades))
                    .add(obtenerValDecNull(this.txtImpuestoRentaAsumidoPorEsteEmpleador));
        }

        return suma.abs();
    }

    private BigDecimal calcularBaseImponible() {
        BigDecimal sumaP = BigDecimal.ZERO;
        BigDecimal sumaN = BigDecimal.ZERO;
        BigDecimal sumaT = BigDecimal.ZERO;

        // Taxable base: incomes minus reductions, with a negative result raised to 0.00. Incomes
        // are salaries, overtime, profit share, income from other employers and tax assumed, plus
        // the two extra wages in 2004 to 2007; reductions are both IESS amounts and both
        // exonerations, plus every deduction row from 2008. For example 12000.00 + 1000.00 −
        // (1200.00 + 3000.00) gives 8800.00.
        if (normativa.isAnexoEnPerido2004Hasta2007()) {
            // Cálculo de sumaP
            sumaP = obtenerValDecNull(this.txtSueldosYSalarios)
                    .add(obtenerValDecNull(this.txtSobresueldos))
                    .add(obtenerValDecNull(this.txtParticipacionUtilidades))
                    .add(obtenerValDecNull(this.txtIngresosGravadosGeneradosOtrosEmpl))
                    .add(obtenerValDecNull(this.txtImpuestoRentaAsumidoPorEsteEmpleador))
                    .add(obtenerValDecNull(this.txtDecimoTercerSueldo))
                    .add(obtenerValDecNull(this.txtDecimoCuartoSueldo));

            // Cálculo de sumaN
            sumaN = obtenerValDecNull(this.txtAporteIessConEsteEmpleador)
                    .add(obtenerValDecNull(this.txtAporteIessConOtrosEmpleadores))
                    .add(obtenerValDecNull(this.txtExoneracionDiscapacidad))
                    .add(obtenerValDecNull(this.txtExoneracionTerceraEdad));

        } else if (normativa.isAnexoEnPeriodoDesde2008Hasta2016() || normativa.isAnexoEnPeriodoDesde2017()) {
            // Cálculo de sumaP
            sumaP = obtenerValDecNull(this.txtSueldosYSalarios)
                    .add(obtenerValDecNull(this.txtSobresueldos))
                    .add(obtenerValDecNull(this.txtParticipacionUtilidades))
                    .add(obtenerValDecNull(this.txtIngresosGravadosGeneradosOtrosEmpl))
                    .add(obtenerValDecNull(this.txtImpuestoRentaAsumidoPorEsteEmpleador));

            // Cálculo de sumaN, incluidas las deducciones de gastos personales
            sumaN = obtenerValDecNull(this.txtAporteIessConEsteEmpleador)
                    .add(obtenerValDecNull(this.txtAporteIessConOtrosEmpleadores))
                    .add(obtenerValDecNull(this.txtExoneracionDiscapacidad))
                    .add(obtenerValDecNull(this.txtExoneracionTerceraEdad));

            // The list exists in exactly the periods of this branch, because
            // generarSeccionDeduccionGastosPersonales uses the same predicates.
            for (DeduccionGastosPersonales item : itemsDeduccionGastosPersonales) {
                sumaN = sumaN.add(obtenerValDecNull(item.getTxtValorDeduccion()));
            }
        }

        // Cálculo de sumaT
        sumaT = sumaP.subtract(sumaN);

        // A negative difference becomes 0.00, so the abs below changes nothing.
        if (sumaT.doubleValue() < 0) {
            sumaT = new BigDecimal("0.00");
        }
        return sumaT.abs();
    }

    /**
     * Calcula el impuesto a la renta causado
     */
    private BigDecimal calcularImpuestoRentaCausado() {
        // Looks up the year's bracket for the base and applies the formula below. With a base of
        // 15000.00, fracción básica 11310, porcentaje 10 and tax on the fracción 0, the result is
        // 3690 × 0.10 + 0 = 369.00.
        try {

            // The base is read back from its text field, so it must already hold the value just
            // computed.
            BigDecimal baseImponibleGravada = new BigDecimal(this.txtBaseImponibleGravada.getText().trim());
            DatoIR datoIR = null;
            try {
                // Tries buscarImpuestoRentaCausadoMax first and falls back to
                // buscarImpuestoRentaCausado only when that call throws.
                datoIR = new RdepServicioDatoIRImpl().buscarImpuestoRentaCausadoMax(anio, baseImponibleGravada);
                //se busca el de mayor fracción
            } catch (Exception e) {
                //si la búsqueda anterior falla se usa la búsqueda general
                datoIR = new RdepServicioDatoIRImpl().buscarImpuestoRentaCausado(anio, baseImponibleGravada);
            }

            // Dividing by 100 always ends, so divide without a scale cannot throw for a
            // non-terminating quotient.
            BigDecimal cien = new BigDecimal("100.00");

            BigDecimal fraccBasica = new BigDecimal(datoIR.getFraccBasica().toString());

            BigDecimal porImpFracc = new BigDecimal(datoIR.getPorImpFraccExe().toString());

            BigDecimal impFraccBasica = new BigDecimal(datoIR.getImpFraccBasica().toString());

            // (base - fracción básica) * (porcentaje / 100) + impuesto sobre la fracción básica
            return baseImponibleGravada.subtract(fraccBasica).multiply(porImpFracc.divide(cien)).add(impFraccBasica).setScale(2, BigDecimal.ROUND_HALF_UP);

        } catch (Exception e) {

            // Any failure, such as unparsable base text or a missing bracket, shows one Critica
            // dialog and returns null.
            List<Critica> criticas = new ArrayList<Critica>(0);
            Critica critica = new Critica();
            critica.setDescripcion("Se produjo un error al realizar el cálculo del Impuesto a la Renta Causado");
            criticas.add(critica);
            DimmCoreUtils.desplegarCriticasDialog(criticas);

            return null;
        }
    }

    /**
     * Validar duplicados de trabajadores
     *
     */
    private void tieneDuplicados(String tipoIdentificacion, String identificacion) {

        // Adds one error to erroresAdvertencias when another loaded record has the same
        // identification type and number, and stops at the first match. For a new record any match
        // counts; when editing, the record with id idRetencion is skipped.
        for (RdepXmlRetenciones retencion : retencionesTodas) {
            if (idRetencion == 0) {
                if (retencion.getEmpleado().getTipIdRet().value().equals(tipoIdentificacion) && retencion.getEmpleado().getIdRet().equals(identificacion)) {
                    erroresAdvertencias.add(CriticaUtil.crearCriticaError("Existe un registro con el mismo tipo e identificación del empleado"));
                    return;
                }
            } else {
                if (retencion.getEmpleado().getTipIdRet().value().equals(tipoIdentificacion) && retencion.getEmpleado().getIdRet().equals(identificacion) && retencion.getId() != idRetencion) {
                    erroresAdvertencias.add(CriticaUtil.crearCriticaError("Existe un registro con el mismo tipo e identificación del empleado"));
                    return;
                }
            }
        }
    }

    /**
     * Permite desplegar los mensajes de validacion; se despliegan en 2
     * secciones: advertencias y errores.
     *
     * @param mensajes mensajes de validacion a desplegar
     */
    private void presentarMensajes(List<MensajeValidacion> mensajes) {
        List<Critica> mensajesAdvertencia = new ArrayList<Critica>();
        List<Critica> mensajesError = new ArrayList<Critica>();

        // Levels other than ADVERTENCIA and ERROR are dropped.
        for (MensajeValidacion mensajeValidacion : mensajes) {
            switch (mensajeValidacion.getNivel()) {
                case ADVERTENCIA:
                    mensajesAdvertencia.add(CriticaUtil.crearCriticaAdvertencia(mensajeValidacion.getMensaje()));
                    break;
                case ERROR:
                    mensajesError.add(CriticaUtil.crearCriticaError(mensajeValidacion.getMensaje()));
                    break;
                default:
                    //De momento ninguna informacion amerita tratamiento especial
                    break;
            }
        }

        // Warnings are shown before errors, each group in its own dialog.
        if (!mensajesAdvertencia.isEmpty()) {
            DimmCoreUtils.desplegarCriticasDialogAdvertencia(mensajesAdvertencia);
        }

        if (!mensajesError.isEmpty()) {
            DimmCoreUtils.desplegarCriticasDialog(mensajesError);
        }

    }

    /**
     * Applies only from 2020: income is the informative total plus other employers' income minus
     * both IESS amounts, as an absolute value. Above 100000 every deduction row is locked and set
     * to 0.00; otherwise every row is unlocked. For example 90000 + 20000 − 5000 = 105000 locks
     * them, while exactly 100000 does not.
     */
    private void validarMontoApertir2020() {
        if (normativa.isAnexoEnPeriodoDeVigenciaDesde2020()) {
            BigDecimal sumaIngresos = new BigDecimal("0.00");
            BigDecimal sumaEgresos = new BigDecimal("0.00");
            sumaIngresos = obtenerValDecNull(this.txtIngresosGravadosConEsteEmpleadorInfo)
                    .add(obtenerValDecNull(this.txtIngresosGravadosGeneradosOtrosEmpl));

            sumaEgresos = obtenerValDecNull(this.txtAporteIessConEsteEmpleador)
                    .add(obtenerValDecNull(this.txtAporteIessConOtrosEmpleadores));

            sumaIngresos = sumaIngresos.subtract(sumaEgresos).abs();
            boolean estadoDeduccion = Boolean.TRUE;

            // Strictly greater, so the limit itself still allows deductions.
            if (sumaIngresos.compareTo(new BigDecimal("100000")) > 0) {
                estadoDeduccion = Boolean.FALSE;
            }

            for (DeduccionGastosPersonales itemDeduccionGastoPersonal : itemsDeduccionGastosPersonales) {
                itemDeduccionGastoPersonal.getTxtValorDeduccion().setEnabled(estadoDeduccion);
                if (estadoDeduccion == Boolean.FALSE) {
                    itemDeduccionGastoPersonal.getTxtValorDeduccion().setText(RdepFormularioPage01.VALOR_CERO_DECIMAL);
                }
            }
            mostrarBasImpEimpRentCaus(); // la base no debe seguir restando las deducciones puestas en 0.00
        }

    }

	/**
	 * Binds widget state to beans and returns a new context. Contribution visibility and the 107A
	 * button follow the Normativa contribution predicate; each contribution text field follows a
	 * contribucion property on every modification; the Galápagos and catastrophic illness rows
	 * follow their predicates for enabled state and datosEmpleado for selection. Each call binds
	 * the current contribucion and datosEmpleado instances.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue compositeCompensacionesObserveVisibleObserveWidget = SWTObservables
				.observeVisible(compositeCompensaciones);
		// PojoObservables does not listen for changes, so the widget state reflects the predicate
		// value read at binding time.
		IObservableValue normativaAnexoEnPeriodo2016ObserveValue = PojoObservables
				.observeValue(normativa, "anexoEnPeriodoDeVigenciaDeContribucionSolidaria");
		bindingContext.bindValue(compositeCompensacionesObserveVisibleObserveWidget,
				normativaAnexoEnPeriodo2016ObserveValue, null, null);
		IObservableValue grpContribucionObserveVisibleObserveWidget = SWTObservables.observeVisible(grpContribucion);
		bindingContext.bindValue(grpContribucionObserveVisibleObserveWidget, normativaAnexoEnPeriodo2016ObserveValue,
				null, null);
		IObservableValue txtIngresosConEsteEmpleadorObserveTextObserveWidget = SWTObservables
				.observeText(txtIngresosConEsteEmpleador, SWT.Modify);
		// BeansObservables finds the properties by name at runtime, so a renamed property in
		// Contribucion is not caught by the compiler.
		IObservableValue contribucionIngresosConEsteEmpleadorObserveValue = BeansObservables
				.observeValue(contribucion, "ingresosConEsteEmpleador");
		bindingContext.bindValue(txtIngresosConEsteEmpleadorObserveTextObserveWidget,
				contribucionIngresosConEsteEmpleadorObserveValue, null, null);
		IObservableValue txtIngresosOtrosEmpleadoresObserveTextObserveWidget = SWTObservables
				.observeText(txtIngresosOtrosEmpleadores, SWT.Modify);
		IObservableValue contribucionIngresosConOtrosEmpleadoresObserveValue = BeansObservables
				.observeValue(contribucion, "ingresosConOtrosEmpleadores");
		bindingContext.bindValue(txtIngresosOtrosEmpleadoresObserveTextObserveWidget,
				contribucionIngresosConOtrosEmpleadoresObserveValue, null, null);
		IObservableValue txtExoneracionesObserveTextObserveWidget = SWTObservables.observeText(txtExoneraciones,
				SWT.Modify);
		IObservableValue contribucionExoneracionesObserveValue = BeansObservables.observeValue(contribucion,
				"exoneraciones");
		bindingContext.bindValue(txtExoneracionesObserveTextObserveWidget, contribucionExoneracionesObserveValue, null,
				null);
		IObservableValue txtTotalIngresosObserveTextObserveWidget = SWTObservables.observeText(txtTotalIngresos,
				SWT.Modify);
		IObservableValue contribucionTotalIngresosObserveValue = BeansObservables.observeValue(contribucion,
				"totalIngresos");
		bindingContext.bindValue(txtTotalIngresosObserveTextObserveWidget, contribucionTotalIngresosObserveValue, null,
				null);
		IObservableValue txtMesesTrabajadosEsteEmpleadorObserveTextObserveWidget = SWTObservables
				.observeText(txtMesesTrabajadosEsteEmpleador, SWT.Modify);
		IObservableValue contribucionMesesTrabajadosConEsteEmpleadorObserveValue = BeansObservables
				.observeValue(contribucion, "mesesTrabajadosConEsteEmpleador");
		bindingContext.bindValue(txtMesesTrabajadosEsteEmpleadorObserveTextObserveWidget,
				contribucionMesesTrabajadosConEsteEmpleadorObserveValue, null, null);
		IObservableValue txtMesesTrabajadosOtroEmpleadorObserveTextObserveWidget = SWTObservables
				.observeText(txtMesesTrabajadosOtroEmpleador, SWT.Modify);
		IObservableValue contribucionMesesTrabajadosConOtrosEmpleadoresObserveValue = BeansObservables
				.observeValue(contribucion, "mesesTrabajadosConOtrosEmpleadores");
		bindingContext.bindValue(txtMesesTrabajadosOtroEmpleadorObserveTextObserveWidget,
				contribucionMesesTrabajadosConOtrosEmpleadoresObserveValue, null, null);
		IObservableValue txtIngresoMensualPromedioObserveTextObserveWidget = SWTObservables
				.observeText(txtIngresoMensualPromedio, SWT.Modify);
		IObservableValue contribucionIngresoMensualPromedioObserveValue = BeansObservables
				.observeValue(contribucion, "ingresoMensualPromedio");
		bindingContext.bindValue(txtIngresoMensualPromedioObserveTextObserveWidget,
				contribucionIngresoMensualPromedioObserveValue, null, null);
		IObservableValue txtMesesContribucionEsteEmpleadorObserveTextObserveWidget = SWTObservables
				.observeText(txtMesesContribucionEsteEmpleador, SWT.Modify);
		IObservableValue contribucionNumeroMesesContribucionEsteEmpleadorObserveValue = BeansObservables
				.observeValue(contribucion, "numeroMesesContribucionEsteEmpleador");
		bindingContext.bindValue(txtMesesContribucionEsteEmpleadorObserveTextObserveWidget,
				contribucionNumeroMesesContribucionEsteEmpleadorObserveValue, null, null);
		IObservableValue txtMesesContribucionOtrosEmpleadoresObserveTextObserveWidget = SWTObservables
				.observeText(txtMesesContribucionOtrosEmpleadores, SWT.Modify);
		IObservableValue contribucionNumeroMesesContribucionOtrosEmpleadoresObserveValue = BeansObservables
				.observeValue(contribucion, "numeroMesesContribucionOtrosEmpleadores");
		bindingContext.bindValue(txtMesesContribucionOtrosEmpleadoresObserveTextObserveWidget,
				contribucionNumeroMesesContribucionOtrosEmpleadoresObserveValue, null, null);
		IObservableValue txtTotalMesesContribucionObserveTextObserveWidget = SWTObservables
				.observeText(txtTotalMesesContribucion, SWT.Modify);
		IObservableValue contribucionTotalMesesContribucionObserveValue = BeansObservables
				.observeValue(contribucion, "totalMesesContribucion");
		bindingContext.bindValue(txtTotalMesesContribucionObserveTextObserveWidget,
				contribucionTotalMesesContribucionObserveValue, null, null);
		IObservableValue txtTotalContribucionGeneradaObserveTextObserveWidget = SWTObservables
				.observeText(txtTotalContribucionGenerada, SWT.Modify);
		IObservableValue contribucionTotalContribucionGeneradaObserveValue = BeansObservables
				.observeValue(contribucion, "totalContribucionGenerada");
		bindingContext.bindValue(txtTotalContribucionGeneradaObserveTextObserveWidget,
				contribucionTotalContribucionGeneradaObserveValue, null, null);
		IObservableValue txtCreditoOtrosEmpleadoresObserveTextObserveWidget = SWTObservables
				.observeText(txtCreditoOtrosEmpleadores, SWT.Modify);
		IObservableValue contribucionCreditoTributarioOtrosEmpleadoresObserveValue = BeansObservables
				.observeValue(contribucion, "creditoTributarioOtrosEmpleadores");
		bindingContext.bindValue(txtCreditoOtrosEmpleadoresObserveTextObserveWidget,
				contribucionCreditoTributarioOtrosEmpleadoresObserveValue, null, null);
		IObservableValue txtCreditoEsteEmpleadorObserveTextObserveWidget = SWTObservables
				.observeText(txtCreditoEsteEmpleador, SWT.Modify);
		IObservableValue contribucionCreditoTributarioEsteEmpleadorObserveValue = BeansObservables
				.observeValue(contribucion, "creditoTributarioEsteEmpleador");
		bindingContext.bindValue(txtCreditoEsteEmpleadorObserveTextObserveWidget,
				contribucionCreditoTributarioEsteEmpleadorObserveValue, null, null);
		IObservableValue txtCreditoTributarioNoUtilizadoObserveTextObserveWidget = SWTObservables
				.observeText(txtCreditoTributarioNoUtilizado, SWT.Modify);
		IObservableValue contribucionCreditoTributarioNoUtilizadoObserveValue = BeansObservables
				.observeValue(contribucion, "creditoTributarioNoUtilizado");
		bindingContext.bindValue(txtCreditoTributarioNoUtilizadoObserveTextObserveWidget,
				contribucionCreditoTributarioNoUtilizadoObserveValue, null, null);
		IObservableValue txtContribucionAPagarObserveTextObserveWidget = SWTObservables
				.observeText(txtContribucionAPagar, SWT.Modify);
		IObservableValue contribucionContribucionAPagarObserveValue = BeansObservables.observeValue(contribucion,
				"contribucionAPagar");
		bindingContext.bindValue(txtContribucionAPagarObserveTextObserveWidget,
				contribucionContribucionAPagarObserveValue, null, null);
		IObservableValue txtContribucionAsumidaOtrosEmpleadoresObserveTextObserveWidget = SWTObservables
				.observeText(txtContribucionAsumidaOtrosEmpleadores, SWT.Modify);
		IObservableValue contribucionContribucionAsumidaPorOtrosEmpleadoresObserveValue = BeansObservables
				.observeValue(contribucion, "contribucionAsumidaPorOtrosEmpleadores");
		bindingContext.bindValue(txtContribucionAsumidaOtrosEmpleadoresObserveTextObserveWidget,
				contribucionContribucionAsumidaPorOtrosEmpleadoresObserveValue, null, null);
		IObservableValue txtContribucionRetenidaOtrosEmpleadoresObserveTextObserveWidget = SWTObservables
				.observeText(txtContribucionRetenidaOtrosEmpleadores, SWT.Modify);
		IObservableValue contribucionContribcucionRetenidaPorOtrosEmpleadoresObserveValue = BeansObservables
				.observeValue(contribucion, "contribcucionRetenidaPorOtrosEmpleadores");
		bindingContext.bindValue(txtContribucionRetenidaOtrosEmpleadoresObserveTextObserveWidget,
				contribucionContribcucionRetenidaPorOtrosEmpleadoresObserveValue, null, null);
		IObservableValue txtContribucionAsumidaPorEsteEmpleadorObserveTextObserveWidget = SWTObservables
				.observeText(txtContribucionAsumidaPorEsteEmpleador, SWT.Modify);
		IObservableValue contribucionContribucionAsumidaEsteEmpleadorObserveValue = BeansObservables
				.observeValue(contribucion, "contribucionAsumidaEsteEmpleador");
		bindingContext.bindValue(txtContribucionAsumidaPorEsteEmpleadorObserveTextObserveWidget,
				contribucionContribucionAsumidaEsteEmpleadorObserveValue, null, null);
		IObservableValue txtContribucionRetenidaPorEsteEmpleadorObserveTextObserveWidget = SWTObservables
				.observeText(txtContribucionRetenidaPorEsteEmpleador, SWT.Modify);
		IObservableValue contribucionContibucionRetenidaEsteEmpleadorObserveValue = BeansObservables
				.observeValue(contribucion, "contibucionRetenidaEsteEmpleador");
		bindingContext.bindValue(txtContribucionRetenidaPorEsteEmpleadorObserveTextObserveWidget,
				contribucionContibucionRetenidaEsteEmpleadorObserveValue, null, null);
		IObservableValue txtTotalCreditoTributarioXDonacionObserveTextObserveWidget = SWTObservables
				.observeText(txtTotalCreditoTributarioXDonacion, SWT.Modify);
		IObservableValue contribucionTotalCreditoTributarioObserveValue = BeansObservables.observeValue(contribucion,
				"totalCreditoTributario");
		bindingContext.bindValue(txtTotalCreditoTributarioXDonacionObserveTextObserveWidget,
				contribucionTotalCreditoTributarioObserveValue, null, null);
		IObservableValue txtTotalMesesTrabajadosObserveTextObserveWidget = SWTObservables
				.observeText(txtTotalMesesTrabajados, SWT.Modify);
		IObservableValue contribucionTotalMesesTrabajadosObserveValue = BeansObservables
				.observeValue(contribucion, "totalMesesTrabajados");
		bindingContext.bindValue(txtTotalMesesTrabajadosObserveTextObserveWidget,
				contribucionTotalMesesTrabajadosObserveValue, null, null);
		// The 107A button's visibility uses the contribution period predicate as well.
		IObservableValue btnFormulario107A_1ObserveVisibleObserveWidget = SWTObservables
				.observeVisible(btnFormulario107A_1);
		bindingContext.bindValue(btnFormulario107A_1ObserveVisibleObserveWidget,
				normativaAnexoEnPeriodo2016ObserveValue, null, null);
		//SOLO SI EL ANEXO ESTA EN PERIODO DE LIMITES DIFERENCIADOS POR ENFERMEDAD CATASTROFICA
		IObservableValue lblEnfermedadCatastroficaObserveEnabledObserveWidget = SWTObservables.observeEnabled(lblEnfermedadCatastrofica);
		IObservableValue normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue = PojoObservables.observeValue(normativa, "anexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica");
		bindingContext.bindValue(lblEnfermedadCatastroficaObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue, null, null);
		IObservableValue compositeEnfermedadCatastroficaObserveEnabledObserveWidget = SWTObservables.observeEnabled(compositeEnfermedadCatastrofica);
		bindingContext.bindValue(compositeEnfermedadCatastroficaObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue, null, null);
		IObservableValue btnSiEnfermedadCatastroficaObserveEnabledObserveWidget = SWTObservables.observeEnabled(btnSiEnfermedadCatastrofica);
		bindingContext.bindValue(btnSiEnfermedadCatastroficaObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue, null, null);
		IObservableValue btnNoEnfermedadCatastroficaObserveEnabledObserveWidget = SWTObservables.observeEnabled(btnNoEnfermedadCatastrofica);
		bindingContext.bindValue(btnNoEnfermedadCatastroficaObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue, null, null);
		// The SI radio mirrors the flag directly.
		IObservableValue btnSiEnfermedadCatastroficaObserveSelectionObserveWidget = SWTObservables.observeSelection(btnSiEnfermedadCatastrofica);
		IObservableValue datosEmpleadoTieneEnfermedadCatastroficaObserveValue = BeansObservables.observeValue(datosEmpleado, "tieneEnfermedadCatastrofica");
		bindingContext.bindValue(btnSiEnfermedadCatastroficaObserveSelectionObserveWidget, datosEmpleadoTieneEnfermedadCatastroficaObserveValue, null, null);
		IObservableValue btnNoEnfermedadCatastroficaObserveSelectionObserveWidget = SWTObservables.observeSelection(btnNoEnfermedadCatastrofica);
		// The NO radio is bound to the same flag through BooleanNegativeConverter in both
		// directions, so selecting NO sets the flag false and a false flag selects NO.
		UpdateValueStrategy strategy_4 = new UpdateValueStrategy();
		strategy_4.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategy_5 = new UpdateValueStrategy();
		strategy_5.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(btnNoEnfermedadCatastroficaObserveSelectionObserveWidget, datosEmpleadoTieneEnfermedadCatastroficaObserveValue, strategy_4, strategy_5);
		
		//SOLO SI EL ANEXO ESTA EN PERIODO DE LIMITES DIFERENCIADOS POR GALAPAGOS
		IObservableValue lblBeneficioProvinciaDeObserveEnabledObserveWidget = SWTObservables.observeEnabled(lblBeneficioProvinciaDe);
		IObservableValue normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue = PojoObservables.observeValue(normativa, "anexoEnPeriodoDeLimitesDiferenciadosGalapagos");
		bindingContext.bindValue(lblBeneficioProvinciaDeObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue, null, null);
		IObservableValue compositeGalapagosObserveEnabledObserveWidget = SWTObservables.observeEnabled(compositeGalapagos);
		bindingContext.bindValue(compositeGalapagosObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue, null, null);
		IObservableValue btnSiGalapagosObserveEnabledObserveWidget = SWTObservables.observeEnabled(btnSiGalapagos);
		bindingContext.bindValue(btnSiGalapagosObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue, null, null);
		IObservableValue btnNoGalapagosObserveEnabledObserveWidget = SWTObservables.observeEnabled(btnNoGalapagos);
		bindingContext.bindValue(btnNoGalapagosObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue, null, null);
		// The Galápagos pair is bound the same way: SI directly, NO through the negating
		// converters.
		IObservableValue btnSiGalapagosObserveSelectionObserveWidget = SWTObservables.observeSelection(btnSiGalapagos);
		IObservableValue datosEmpleadoEsBeneficioGalapagosObserveValue = BeansObservables.observeValue(datosEmpleado, "esBeneficioGalapagos");
		bindingContext.bindValue(btnSiGalapagosObserveSelectionObserveWidget, datosEmpleadoEsBeneficioGalapagosObserveValue, null, null);
		IObservableValue btnNoGalapagosObserveSelectionObserveWidget = SWTObservables.observeSelection(btnNoGalapagos);
		UpdateValueStrategy strategy_6 = new UpdateValueStrategy();
		strategy_6.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategy_7 = new UpdateValueStrategy();
		strategy_7.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(btnNoGalapagosObserveSelectionObserveWidget, datosEmpleadoEsBeneficioGalapagosObserveValue, strategy_6, strategy_7);
		
		
		return bindingContext;
	}
}
