package ec.gov.sri.dimm.rdep.v01.page;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.conversion.ContribucionTypeToContribucion;
import ec.gov.sri.dimm.rdep.dto.Contribucion;
import ec.gov.sri.dimm.rdep.dto.DatosEmpleadoRdep;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;
import ec.gov.sri.dimm.rdep.validacion.RdepCatalogoItemPais;
import ec.gov.sri.dimm.rdep.validacion.utils.ConvenioDobleImposicion;
import ec.gov.sri.dimm.rdep.validacion.utils.Residencia;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoDiscapacidad;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoIdentificacion;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoSalarioNeto;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;

public class RdepFormularioPage01 extends FormPage {

	private Normativa normativa;

	/**
	 * Controles del formulario de la sección Datos
	 */
	public Combo cmbTipoIdentificacion;
	public Text txtNumeroIdentificacion;
	public Text txtApellidos;
	public Text txtNombres;
	public Text txtEstablecimiento;

	public Combo cmbResidencia;
	public Combo cmbPais;
	public Combo cmbConvenioDobleImposicion;

	/**
	 * Controles del formulario de la sección Discapacidad
	 */
	public Combo cmbTipoDiscapacidad;
	public Text txtPorcentajeDiscapacidad;
	public Combo cmbTipoIdentificacionDiscapacidad;
	public Text txtNumeroIdentificacionDiscapacidad;

	/**
	 * Controles del formulario de la sección Ingresos Bajo Relación Depend
	 */
	private Text txtIngresosGravadosGeneradosOtrosEmpl;
	private Text txtSueldosYSalarios;
	private Text txtSobresueldos;
	private Text txtParticipacionUtilidades;
	private Text txtImpuestoRentaAsumidoPorEsteEmpleador;
	private Text txtDecimoTercerSueldo;
	private Text txtDecimoCuartoSueldo;
	private Text txtFondoDeReserva;
	private Text txtCompensacionEconomicaSalarioDigno;
	private Text txtOtrosIngresosRelacionDependenciaNoConstituyen;
	private Text txtIngresosGravadosConEsteEmpleadorInfo;
	private Combo cmbSistemaSalarioNeto;
	private Text txtAporteIessConEsteEmpleador;
	private Text txtAporteIessConOtrosEmpleadores;
	
	
	private Text txtExoneracionDiscapacidad;
	private Text txtExoneracionTerceraEdad;
	private Text txtBaseImponibleGravada;
	private Text txtImpuestoRentaCausado;
	private Text txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores;
	private Text txtValorImpuestoAsumidoPorEsteEmpleador;
	private Text txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador;

	private int anio;
	private int idRetencion;
	/**
	 * Looked up by bean name when each page instance is created.
	 */
	private RdepServicioRetenciones servicioRet = (RdepServicioRetenciones) BeanFactory.getBean("servicioRetencionesRdep");
	private Contribucion contribucion = new Contribucion();
	private DatosEmpleadoRdep datosEmpleado = new DatosEmpleadoRdep();

	/**
	 * Static, so every page shares the same country catalogue. Both must be filled before
	 * cargarDatosRetencion runs, because the list feeds the foreign country combo and the map
	 * resolves the stored code.
	 */
	private static Map<String, RdepCatalogoItemPais> paisesMapa = new HashMap<>();
	private static List<RdepCatalogoItemPais> paises = new ArrayList<>();

	private List<DeduccionGastosPersonales> itemsDeduccionGastosPersonales;


	/**
	 * Fills every control from the record idRetencion, in section order. Any exception is only
	 * logged, so a failure leaves every later control unfilled and skips validarMontoApertir2020.
	 */
	private void cargarDatosRetencion() {

		try {
			RdepXmlRetenciones datos = this.servicioRet.find(this.idRetencion);
			this.cmbTipoIdentificacion.setText(TipoIdentificacion.fromValue(datos.getEmpleado().getTipIdRet().value()).getDescripcion());

			setCampoForm(this.txtNumeroIdentificacion, datos.getEmpleado().getIdRet(), true);

			// The selected item is read back after setText, so the stored description must match
			// an item already in the combo. Otherwise the selection index is -1, getItem throws,
			// and the catch below ends the load.
			if (this.cmbTipoIdentificacion.getItem(this.cmbTipoIdentificacion.getSelectionIndex()).equals(TipoIdentificacion.CEDULA.getDescripcion())) {
				this.txtNumeroIdentificacion.setTextLimit(TipoIdentificacion.CEDULA.getNumDigitos());
			} else if (this.cmbTipoIdentificacion.getItem(this.cmbTipoIdentificacion.getSelectionIndex()).equals(TipoIdentificacion.PASAPORTE.getDescripcion())) {
				this.txtNumeroIdentificacion.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
			} else if (this.cmbTipoIdentificacion.getItem(this.cmbTipoIdentificacion.getSelectionIndex()).equals(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getDescripcion())) {
				this.txtNumeroIdentificacion.setTextLimit(TipoIdentificacion.TRIBUTARIA_EXTERIOR.getNumDigitos());
			}

			setCampoForm(this.txtApellidos, datos.getEmpleado().getApellidoTrab(), true);
			setCampoForm(this.txtNombres, datos.getEmpleado().getNombreTrab(), true);

			// Years 2004 to 2011 inclusive pass false for the establishment field; every other
			// year passes true.
			if(this.anio>= 2004 && this.anio <=  2011) {
				setCampoForm(this.txtEstablecimiento, datos.getEmpleado().getEstab(), false);
				
			} else {
				setCampoForm(this.txtEstablecimiento, datos.getEmpleado().getEstab(), true);
				
			}
			

			// The residence description decides which country and agreement options are added
			// below. A description matching neither LOCAL nor EXTERIOR adds none.
			String descripResidencia = Residencia.fromValue(datos.getEmpleado().getResidenciaTrab()).getDescripcion();
			this.cmbResidencia.setText(descripResidencia);

			// Items are appended, not replaced, so this method expects cmbPais and
			// cmbConvenioDobleImposicion to start empty. A second call would duplicate entries.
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
					// Codes "593" and "000" are left out of the list for foreign residents.
					if (!pais.getCodigo().equals("593") && !pais.getCodigo().equals("000")) {
						this.cmbPais.add(pais.getDescripcion());
						this.cmbPais.setData(pais.getDescripcion(), pais);
					}
				}

				this.cmbPais.setEnabled(true);
				this.cmbPais.setVisible(true);

				for (ConvenioDobleImposicion decision : ConvenioDobleImposicion.values()) {
					// NA and SD are offered only to local residents.
					if (!decision.getId().equals(ConvenioDobleImposicion.NA.getId()) && !decision.getId().equals(ConvenioDobleImposicion.SD.getId())) {
						this.cmbConvenioDobleImposicion.add(decision.getDescripcion());
						this.cmbConvenioDobleImposicion.setData(decision.getDescripcion(), decision);
					}
				}

				this.cmbConvenioDobleImposicion.setEnabled(true);
				this.cmbConvenioDobleImposicion.setVisible(true);
			}
			// The stored country code must be a key of paisesMapa. An unknown code makes get
			// return null, and the load stops here through the catch.
			this.cmbPais.setText(paisesMapa.get(datos.getEmpleado().getPaisResidencia()).getDescripcion());
			this.cmbConvenioDobleImposicion.setText(ConvenioDobleImposicion.fromValue(datos.getEmpleado().getAplicaConvenio().value()).getDescripcion());

			// Sección Discapacidad

			String descripcionTipoDiscapacidad = TipoDiscapacidad.fromValue(datos.getEmpleado().getTipoTrabajDiscap()).getDescripcion();
			this.cmbTipoDiscapacidad.setText(descripcionTipoDiscapacidad);

			// No disability: the percentage is forced to 0, and the identification fields get the
			// SIN_DATO_00 type and "999", all hidden.
			if (descripcionTipoDiscapacidad.equals(TipoDiscapacidad.NO_APLICA_01.getDescripcion())) {
				this.txtPorcentajeDiscapacidad.setText("0");
				this.txtPorcentajeDiscapacidad.setEnabled(false);
				this.txtPorcentajeDiscapacidad.setVisible(false);

				this.cmbTipoIdentificacionDiscapacidad.add(TipoIdentificacion.SIN_DATO_00.getDescripcion());
				this.cmbTipoIdentificacionDiscapacidad.setData(TipoIdentificacion.SIN_DATO_00.getDescripcion(), TipoIdentificacion.SIN_DATO_00);
				this.cmbTipoIdentificacionDiscapacidad.select(0);
				this.cmbTipoIdentificacionDiscapacidad.setEnabled(false);
				this.cmbTipoIdentificacionDiscapacidad.setVisible(false);

				// The limit is set before the placeholder, so "999" is subject to the passport
				// length.
				this.txtNumeroIdentificacionDiscapacidad.setTextLimit(TipoIdentificacion.PASAPORTE.getNumDigitos());
				this.txtNumeroIdentificacionDiscapacidad.setText("999");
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
				this.txtNumeroIdentificacionDiscapacidad.setText("999");
				this.txtNumeroIdentificacionDiscapacidad.setEnabled(false);
				this.txtNumeroIdentificacionDiscapacidad.setVisible(false);
			} else if (descripcionTipoDiscapacidad.equals(TipoDiscapacidad.SUSTITUTO_PERSONA_CON_DISCAPACIDAD_03.getDescripcion())
					|| descripcionTipoDiscapacidad.equals(TipoDiscapacidad.ACTUAL_CALIDAD_SUSTITUTO_CON_DISCAPACIDAD_04.getDescripcion())) {
				this.txtPorcentajeDiscapacidad.setEnabled(true);
				this.txtPorcentajeDiscapacidad.setVisible(true);

				// Substitutes can choose every identification type except SIN_DATO_00.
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

			// These stored values are applied after the branches above, so they overwrite the
			// defaults just set, such as "0" and "999".
			setCampoForm(this.txtPorcentajeDiscapacidad, Integer.valueOf(datos.getEmpleado().getPorcentajeDiscap()));
			this.cmbTipoIdentificacionDiscapacidad.setText(TipoIdentificacion.fromValue(datos.getEmpleado().getTipIdDiscap().value()).getDescripcion());
			setCampoForm(this.txtNumeroIdentificacionDiscapacidad, datos.getEmpleado().getIdDiscap());

			// The limit follows the stored identification type, by the same rule as the main
			// identification field.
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

				// Only the exact value "SI" counts as true.
				boolean esBeneficioGalapagos = "SI".equals(datos.getEmpleado().getBenGalpg().value());
				this.datosEmpleado.setEsBeneficioGalapagos(esBeneficioGalapagos);
				
				//ENFERMEDAD CATASTROFICA
				if(this.normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
					boolean tieneEnfermedadCatastrofica = "SI".equals(datos.getEmpleado().getEnfcatastro().value());
					this.datosEmpleado.setTieneEnfermedadCatastrofica(tieneEnfermedadCatastrofica);
				}
				
				// initDataBindings can run here and again at the contribution step, once for each
				// block that applies.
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
			// The flag is true only from 2011 on.
			setCampoForm(this.txtCompensacionEconomicaSalarioDigno, datos.getSalarioDigno(), this.anio >= 2011 );
			setCampoForm(this.txtOtrosIngresosRelacionDependenciaNoConstituyen, datos.getOtrosIngRenGrav(), true);
			// Always passed false, whatever the year, like the base and tax amounts below.
			setCampoForm(this.txtIngresosGravadosConEsteEmpleadorInfo, datos.getIngGravConEsteEmpl(), false);

			// Sección Renta Neta y Retenciones

			String descripSisteSala = TipoSalarioNeto.fromValue(datos.getSisSalNet()).getDescripcion();
			this.cmbSistemaSalarioNeto.setText(descripSisteSala);

			// With net salary, the employer IESS contribution field is disabled. Its value is
			// still loaded below through the two-argument form.
			if (descripSisteSala.equals(TipoSalarioNeto.CON_SALARIO_NETO.getDescripcion())) {
				this.txtAporteIessConEsteEmpleador.setEnabled(false);
			} else {
				this.txtAporteIessConEsteEmpleador.setEnabled(true);
			}

			setCampoForm(this.txtAporteIessConEsteEmpleador, datos.getApoPerIess());
			setCampoForm(this.txtAporteIessConOtrosEmpleadores, datos.getAporPerIessConOtrosEmpls(), true);

			// Every personal expense deduction shares one flag, true from 2008 on. Example: 2007
			// gives false, 2008 gives true.
			boolean isPeriodoDesde2008 = this.anio >= 2008;
			
			//Carga datos para deducción de gastos personales
			for (DeduccionGastosPersonales item : this.itemsDeduccionGastosPersonales) {
				switch (item.getTipoGastoPersonal()) {
				case DEDUC_VIVIENDA:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducVivienda(), isPeriodoDesde2008);
					break;
				case DEDUC_SALUD:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducSalud(), isPeriodoDesde2008);
					break;
				case DEDUC_EDUCACION:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducEduca(), isPeriodoDesde2008);
					break;
				case DEDUC_ALIMENTACION:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducAliement(), isPeriodoDesde2008);
					break;
				case DEDUC_VESTIMENTA:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducVestim(), isPeriodoDesde2008);
					break;
				case DEDUC_DEP_ART_CULT:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducArtycult(), isPeriodoDesde2008);
					break;
				case DEDUC_DEP_EDU_ART_CULT:
					setCampoForm(item.getTxtValorDeduccion(), datos.getDeducEducartcult(), isPeriodoDesde2008);
					break;
				// Expense types not listed here keep whatever their control already holds.
				default:
					break;
				}
			}

			// Both exemptions pass true only from 2005 on.
			setCampoForm(this.txtExoneracionDiscapacidad, datos.getExoDiscap(), this.anio >= 2005);
			setCampoForm(this.txtExoneracionTerceraEdad, datos.getExoTerEd(), this.anio >= 2005);
			setCampoForm(this.txtBaseImponibleGravada, datos.getBasImp(), false);
			setCampoForm(this.txtImpuestoRentaCausado, datos.getImpRentCaus(), false);
			setCampoForm(this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores, datos.getValRetAsuOtrosEmpls(),
					true);
			setCampoForm(this.txtValorImpuestoAsumidoPorEsteEmpleador, datos.getValImpAsuEsteEmpl(), true);
			setCampoForm(this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador, datos.getValRet(), true);

			// The contribution is converted only inside its validity period and when the record
			// has one. Otherwise the empty Contribucion created with the field stays.
			if (this.normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()) {
				if (datos.getContribucion() != null) {
					ContribucionTypeToContribucion convertidor = new ContribucionTypeToContribucion();
					this.contribucion = convertidor.convert(datos.getContribucion(), this.anio);
					initDataBindings();
				}
			}
			// Runs last, after every amount is loaded, and only if no earlier step threw.
			validarMontoApertir2020();

		} catch (Exception e) {
			PluginLogger.logError("Error al cargar los datos", "ec.gov.sri.dimm.rdep", e);
		}
	}
}
