package ec.gov.sri.dimm.rdep.v01.page;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.BenGalpgType;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.ConvImposTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.DatEmpTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.EnfcatastroType;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.TipIdDiscapTyp;
import ec.gov.sri.anexo.rdep.analisis.dto.v01.TipIdRetTyp;
import ec.gov.sri.dimm.rdep.conversion.ContribucionToContribucionTypeConverter;
import ec.gov.sri.dimm.rdep.dto.Contribucion;
import ec.gov.sri.dimm.rdep.dto.DatosDetalleRdep;
import ec.gov.sri.dimm.rdep.dto.DatosEmpleadoRdep;
import ec.gov.sri.dimm.rdep.dto.DatosRdep;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.validacion.RdepCatalogoItemPais;
import ec.gov.sri.dimm.rdep.validacion.utils.ConvenioDobleImposicion;
import ec.gov.sri.dimm.rdep.validacion.utils.Residencia;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoDiscapacidad;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoIdentificacion;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoSalarioNeto;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Pagina del formulario RDEP. Mapea los campos del formulario a los objetos
 * de datos del RDEP y al modelo XML de retenciones.
 */
public class RdepFormularioPage01 extends FormPage {

	/* Normativa que define los periodos de vigencia del anexo */
	private Normativa normativa;

	/**
	 * These hold values set outside the form fields. They are read each time the page is mapped:
	 * the contribution and the Galapagos and catastrophic-illness flags.
	 */
	private Contribucion contribucion = new Contribucion();
	private DatosEmpleadoRdep datosEmpleado = new DatosEmpleadoRdep();

	private Text txtImpuestoRentaAsumidoPorEsteEmpleador;
	private Text txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador;
	private Text txtOtrosIngresosRelacionDependenciaNoConstituyen;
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
	private Text txtIngresosGravadosConEsteEmpleadorInfo;
	private Text txtValorImpuestoAsumidoPorEsteEmpleador;
	private Text txtFondoDeReserva;
	private Text txtIngresosGravadosGeneradosOtrosEmpl;
	private Text txtCompensacionEconomicaSalarioDigno;

	/* Identificación */
	public Combo cmbTipoIdentificacion;
	public Text txtNumeroIdentificacion;
	public Text txtApellidos;
	public Text txtNombres;
	public Text txtEstablecimiento;
	public Combo cmbResidencia;
	public Combo cmbPais;
	public Combo cmbConvenioDobleImposicion;

	/* Discapacidad */
	public Combo cmbTipoDiscapacidad;
	public Text txtPorcentajeDiscapacidad;
	public Combo cmbTipoIdentificacionDiscapacidad;
	public Text txtNumeroIdentificacionDiscapacidad;

	private int anio;

	private String ruc;

	private List<DeduccionGastosPersonales> itemsDeduccionGastosPersonales;

	/**
	 * Crea un objeto DatosRdep con la informacion del formulario
	 * 
	 * @return Objeto con la informacion docuentada por el usuario en el formulario.
	 */
	private DatosRdep mapearToDatosRdep() {
		DatosRdep anexo = new DatosRdep();
		try {
			// The year is stored as text, e.g. 2017 becomes "2017".
			anexo.setAnio(String.valueOf(this.anio));
			anexo.setRuc(this.ruc);
			anexo.setRetenciones(new ArrayList<DatosDetalleRdep>());

			DatosDetalleRdep retencion = new DatosDetalleRdep();
			// This runs before any form field is read, so the contribution is attached even if a
			// later step fails. The detail is still dropped in that case, because it is added to
			// the list only at the end.
			agregarContribucionAlDetalleDeRetencion(retencion);

			DatosEmpleadoRdep empleado = new DatosEmpleadoRdep();

			// Outside this period the Galapagos flag keeps the default of a new DatosEmpleadoRdep
			// rather than the page's value.
			if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosGalapagos()) {
				empleado.setEsBeneficioGalapagos(this.datosEmpleado.isEsBeneficioGalapagos());
			}

			// The catastrophic-illness flag is copied only in its period. The XML mapping reads it
			// under the same check.
			if (normativa.isAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica()) {
				empleado.setTieneEnfermedadCatastrofica(this.datosEmpleado.isTieneEnfermedadCatastrofica());
			}

			/* Identificacion */
			TipoIdentificacion tipoIdentificacion = (TipoIdentificacion) this.cmbTipoIdentificacion
					.getData(this.cmbTipoIdentificacion
							.getItem(this.cmbTipoIdentificacion.getSelectionIndex()));
			// The identification type is required. With nothing selected getItem(-1) throws, and
			// the catch below then returns an anexo whose retenciones list is empty. Each combo
			// keeps its catalogue object as data keyed by the item's label, so labels within a
			// combo must be unique.
			empleado.setTipIdRet(tipoIdentificacion.getCodigo());
			empleado.setIdRet(this.txtNumeroIdentificacion.getText());
			empleado.setApellidoTrab(this.txtApellidos.getText());
			empleado.setNombreTrab(this.txtNombres.getText());
			empleado.setEstab(this.txtEstablecimiento.getText());

			// Optional combos with no selection (-1) are skipped, leaving their field unset.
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
			// The percentage is copied as raw text even when no disability type is selected. It is
			// parsed as an integer only when the XML model is built.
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
				// Each item writes the deduction field for its expense type. A type with no item
				// leaves that field unset, and a repeated type keeps the value of the last item.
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
					case EDUCACION_ARTE_CULTURA:
						retencion.setDeducEducaArteCult(item.getTxtValorDeduccion().getText());
						break;
					default:
						break;
					}
				}
			} else {
				// Before 2008 the deductions are fixed at "0.00" instead of the form values, so
				// the later BigDecimal parsing still receives a number.
				retencion.setDeducVivienda("0.00");
				retencion.setDeducSalud("0.00");
				retencion.setDeducEduca("0.00");
				retencion.setDeducAliement("0.00");
				retencion.setDeducVestim("0.00"); 
				retencion.setDeducArtycult("0.00");
				retencion.setDeducEducaArteCult("0.00");
			}

			/* Exoneracion por Discapacidad o 3ra Edad */
			if (this.anio >= 2005) { /* Periodo desde 2005 */
				// Before 2005 the exonerations are fixed at "0.00" whatever the form shows.
				retencion.setExoDiscap(this.txtExoneracionDiscapacidad.getText());
				retencion.setExoTerEd(this.txtExoneracionTerceraEdad.getText());
			} else {
				retencion.setExoDiscap("0.00");
				retencion.setExoTerEd("0.00");
			}

			/* Impuesto Causado */
			retencion.setBasImp(this.txtBaseImponibleGravada.getText());
			retencion.setImpRentCaus(this.txtImpuestoRentaCausado.getText());
			retencion.setValRetAsuOtrosEmpls(this.txtValorImpuestoRetenidoAsumidoPorOtrosEmpleadores.getText());
			retencion.setValImpAsuEsteEmpl(this.txtValorImpuestoAsumidoPorEsteEmpleador.getText());
			retencion.setValRet(this.txtValorImpuestoRetenidoAlTrabajadorPorEsteEmpleador.getText());

			// The detail is added last, so on any earlier exception the returned anexo has no
			// retenciones.
			anexo.getRetenciones().add(retencion);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are logged, not rethrown. Callers always get an anexo, possibly without its
			// retencion.
			PluginLogger.logError("Error al mapear a objeto ", "ec.gov.sri.dimm.rdep", e);
		}
		return anexo;
	}

	private void agregarContribucionAlDetalleDeRetencion(DatosDetalleRdep retencion) {
		// The contribution is attached only inside its period and only when it is not all zeros.
		// Otherwise it is left unset, and the XML mapping omits it by checking for null.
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
		// Only the first retencion is read, so datosRdep must hold at least one. mapearToDatosRdep
		// adds exactly one when it finishes without error. The Galapagos flag is copied only when
		// the same normativa check that filled it in mapearToDatosRdep is true.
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
		// The convention combo stores the item's id, not its codigo. This value is parsed as that
		// id.
		empleado.setAplicaConvenio(ConvImposTyp.fromValue(datosRdep.getRetenciones().get(0).getDatosEmpleado().getConvImpos()));

		/* Discapacidad */
		empleado.setTipoTrabajDiscap(datosRdep.getRetenciones().get(0).getDatosEmpleado().getTrabajDiscap());
		// The disability percentage must be whole-number text, such as "40". Empty text or "40.5"
		// throws NumberFormatException.
		empleado.setPorcentajeDiscap(new Integer(datosRdep.getRetenciones().get(0).getDatosEmpleado().getPorcentajeDiscap()));
		empleado.setTipIdDiscap(TipIdDiscapTyp.fromValue(datosRdep.getRetenciones().get(0).getDatosEmpleado().getTipIdDiscap()));
		empleado.setIdDiscap(datosRdep.getRetenciones().get(0).getDatosEmpleado().getIdDiscap());

		/* Empleado */
		rdep.setEmpleado(empleado);

		/* Ingresos Asalariados */
		rdep.setSuelSal(new BigDecimal(datosRdep.getRetenciones().get(0).getSuelSal()));
		// Each amount is parsed with new BigDecimal, so every text field must hold a plain decimal
		// such as "1250.00". Empty text or "1,250.00" throws NumberFormatException, which this
		// method does not catch.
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

		// Only one branch runs, and the catastrophic-illness period is checked first. Outside all
		// three periods no education or art deduction is written.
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
		
		// This must use the same period check as agregarContribucionAlDetalleDeRetencion. Outside
		// that period any contribution on the detail is ignored.
		if(normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria() && datosRdep.getRetenciones().get(0).getContribucion() != null) {
			ContribucionToContribucionTypeConverter converter = new ContribucionToContribucionTypeConverter();
			rdep.setContribucion(converter.convert(datosRdep.getRetenciones().get(0).getContribucion()));
		}
		
		return rdep;
	}

}
