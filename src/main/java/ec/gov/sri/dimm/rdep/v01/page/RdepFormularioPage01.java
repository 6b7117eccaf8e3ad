package ec.gov.sri.dimm.rdep.v01.page;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.ActivatorRdep;
import ec.gov.sri.dimm.rdep.dto.Contribucion;
import ec.gov.sri.dimm.rdep.dto.DatosEmpleadoRdep;
import ec.gov.sri.dimm.rdep.dto.Grilla;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page for one employee's withholding record in a given year; which fields show, lock or get
 * placeholder values is decided per year and per Normativa period.
 */
public class RdepFormularioPage01 extends FormPage {

	private DataBindingContext m_bindingContext;
	private static final String VALOR_CERO_DECIMAL = "0.00";
	private static final String NO_INGRESADO_VALOR_ESTABLECIMIENTO = "000";
	private static final String NO_INGRESADO_VALOR_IDENTIFICACION = "999";
	private static final String NO_INGRESADO_VALOR_CERO_ENTERO = "0";
	private static final String NO_INGRESADO_VALOR_CADENA_VACIA = "";
	private static final int NUMERO_CARACTERES_VALORES_DECIMALES = 13;
	
	private Normativa normativa;
	
	private Contribucion contribucion = new Contribucion();
	
	private DatosEmpleadoRdep datosEmpleado = new DatosEmpleadoRdep();
	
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
	
	private int anio;

	private String ruc;

	private String nombre;

	private int idFormulario;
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
	private IWorkbenchWindow window = ActivatorRdep.getDefault()
			.getWorkbench().getActiveWorkbenchWindow();

	private List<RdepXmlRetenciones> retencionesGrilla = null;
	private List<RdepXmlRetenciones> retencionesTodas = null;
	private RdepCatalogosManager servicioCatalogo = new RdepCatalogosManager();
	private List<Grilla> listaGrillas;
	private Grilla grilla;

	/**
	 * Looked up by bean name when the page is created; the cast throws ClassCastException if the
	 * bean under that name has another type.
	 */
	private RdepServicioRetenciones servicioRet = (RdepServicioRetenciones) BeanFactory
			.getBean("servicioRetencionesRdep");
	private RdepServicioFormulario servicioFormulario = (RdepServicioFormulario) BeanFactory
			.getBean("servicioFormularioRdep");

	/**
	 * Static, so every instance shares these catalogs; each constructor call replaces them through
	 * iniciarCargaCatalogos.
	 */
	private static Map<String, RdepCatalogoItemPais> paisesMapa = new HashMap<String, RdepCatalogoItemPais>();
	private static List<RdepCatalogoItemPais> paises = new ArrayList<RdepCatalogoItemPais>();
	private List<Critica> erroresAdvertencias;
	private RdepCatalogosManager catalogosManager;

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
	
	private List<DeduccionGastosPersonales> itemsDeduccionGastosPersonales;
	
	public RdepFormularioPage01(FormEditor editor, String id, String title,
			int idFormulario, int anio, String ruc, String nombre) {
		super(editor, id, title);

		this.idFormulario = idFormulario;
		this.normativa = new Normativa(anio);
		this.anio = anio;
		this.nombre = nombre;
		this.ruc = ruc;

		iniciarCargaCatalogos();

	}

	/**
	 * Unlike the editor constructor, this one assigns neither normativa nor ruc.
	 */
	public RdepFormularioPage01(String id, String title,
			int idFormulario, int anio, String nombre) {
		super(id, title);

		this.idFormulario = idFormulario;
		this.anio = anio;
		this.nombre = nombre;
		iniciarCargaCatalogos();
	}

	/**
	 * Turns every identity and discapacidad control on and visible; resetCampos calls this first
	 * and then hides or locks per period, so the calls must stay in that order.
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
		txtAporteIessConEsteEmpleador.setEnabled(true);

		btnNuevo.setEnabled(true);
		btnEditar.setEnabled(false);
		btnEliminar.setEnabled(false);

	}

	private void resetCampos() {

		habilitarCampos();

		cmbTipoIdentificacion.removeAll();
		// SIN_DATO_00 is left out of the main identification list. setData keys each enum by its
		// description so the selected text can be mapped back to the enum.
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
		// Based on anio directly rather than normativa: from 2004 to 2011 the establishment is
		// fixed to "000" and cannot be edited.
		if (anio >= 2004 && anio <= 2011) {
			txtEstablecimiento
					.setText(RdepFormularioPage01.NO_INGRESADO_VALOR_ESTABLECIMIENTO);
			txtEstablecimiento.setEnabled(false);
		} else {
			txtEstablecimiento.setText("");
			txtEstablecimiento.setEnabled(true);
		}
		
		cmbResidencia.removeAll();
		// In the 2004–2012 period only SIN_DATO_PERIODO is offered, preselected and hidden, so the
		// combo still yields a value while the user cannot see it.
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

		// Only the 2004–2012 period fills this combo, with the entries whose code is "000"; in
		// later periods it stays empty after this reset.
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

		// As with cmbPais, later periods leave this combo empty here; only the older period gets
		// SD, preselected and hidden.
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

		// The older period stores "0" as the not-entered percentage; later periods start blank for
		// user input.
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

		// Filled only in the older period, with SIN_DATO_00 preselected and hidden; otherwise left
		// empty here.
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
		// The limit comes from the PASAPORTE digit count and is applied in every period, before
		// the text is set.
		txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE
				.getNumDigitos());
		// "999" is the not-entered identification placeholder for the older period.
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

		// The value is zero either way; only the enabled state depends on the year, editable from
		// 2011 onward.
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

		// Lists every TipoSalarioNeto value with none excluded, and leaves nothing selected.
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

		// The deduction rows are touched only from 2008, so itemsDeduccionGastosPersonales must be
		// non-null for those years.
		if (anio >= 2008) {
			for (DeduccionGastosPersonales item : itemsDeduccionGastosPersonales) {
				item.getTxtValorDeduccion().setText(
						RdepFormularioPage01.VALOR_CERO_DECIMAL);
			}
		}

		// The exoneration fields are reset only from 2005; for earlier years they keep their
		// previous text.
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
				
		// The model object is replaced before initDataBindings runs, so bindings created there see
		// the new instance. When both periods apply, initDataBindings runs twice.
		if (normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()) {
			contribucion  = new Contribucion();
			
			initDataBindings();
		}
		if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosGalapagos()) {
			datosEmpleado  = new DatosEmpleadoRdep();
			
			initDataBindings();
		}
		
	}

	/**
	 * Overwrites the shared static catalogs, which affects every open instance of the page.
	 */
	private void iniciarCargaCatalogos() {

		paisesMapa = servicioCatalogo.obtenerPaisesMapa();

		paises = servicioCatalogo.obtenerPaises();
	}

	/**
	 * A null control is ignored and a null value becomes an empty string; otherwise toString is
	 * used, so a BigDecimal 1500.50 shows as "1500.50". Also sets the enabled state.
	 */
	private void setCampoForm(Text control, Object value, boolean habilitar) {

		if (control != null) {

			control.setText(value != null ? value.toString() : "");
			control.setEnabled(habilitar);
		}

	}
	
	/**
	 * Same as the three-argument version but keeps the control's current enabled state.
	 */
	private void setCampoForm(Text control, Object value) {
		if (control != null) {
			control.setText(value != null ? value.toString() : "");
		}

	}
}
