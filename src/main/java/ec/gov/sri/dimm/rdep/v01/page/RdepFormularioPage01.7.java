package ec.gov.sri.dimm.rdep.v01.page;

import ec.gob.sri.dimm.api.convertidores.BooleanNegativeConverter;
import ec.gov.sri.dimm.rdep.dto.Contribucion;
import ec.gov.sri.dimm.rdep.dto.DatosEmpleadoRdep;
import ec.gov.sri.dimm.rdep.dto.Normativa;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Form page that wires the form's widgets to the contribution, employee and
 * regulation data through data bindings.
 */
public class RdepFormularioPage01 extends FormPage {

	/**
	 * Unlike the two objects below, this field has no initializer. The bindings read whatever
	 * object it refers to when initDataBindings runs.
	 */
	private Normativa normativa;
	/**
	 * The bindings attach to the instance held here when initDataBindings runs. Assigning a new
	 * object to this field afterwards leaves the widgets bound to the old one.
	 */
	private Contribucion contribucion = new Contribucion();
	/**
	 * The bindings attach to the instance held here when initDataBindings runs. Assigning a new
	 * object afterwards leaves the radio buttons bound to the old one.
	 */
	private DatosEmpleadoRdep datosEmpleado = new DatosEmpleadoRdep();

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
	 * Binds each text field to the Contribucion property of the same meaning. It binds group and
	 * button visibility to the contribution period flag on normativa, and binds the enabled state
	 * and selection of the Galapagos and catastrophic-illness radio pairs. Every widget field must
	 * already hold its widget, because the observables are created on the objects present at this
	 * call.
	 */
	protected DataBindingContext initDataBindings() {
		// The context collects every binding made in this method. Disposing it removes them all
		// together.
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue compositeCompensacionesObserveVisibleObserveWidget = SWTObservables
				.observeVisible(compositeCompensaciones);
		// PojoObservables does not register a property change listener, so the visibility bindings
		// below take the value of this property when they are made. Later changes to the normativa
		// object reach these widgets only if they are bound again.
		IObservableValue normativaAnexoEnPeriodo2016ObserveValue = PojoObservables
				.observeValue(normativa, "anexoEnPeriodoDeVigenciaDeContribucionSolidaria");
		// Passing null for both strategies means updates flow both ways with default conversion.
		// On binding, the model value is copied to the widget first.
		bindingContext.bindValue(compositeCompensacionesObserveVisibleObserveWidget,
				normativaAnexoEnPeriodo2016ObserveValue, null, null);
		IObservableValue grpContribucionObserveVisibleObserveWidget = SWTObservables.observeVisible(grpContribucion);
		// One observable drives the visibility of the compensation composite, this group and the
		// 107A button below, so all three appear or disappear together.
		bindingContext.bindValue(grpContribucionObserveVisibleObserveWidget, normativaAnexoEnPeriodo2016ObserveValue,
				null, null);
		IObservableValue txtIngresosConEsteEmpleadorObserveTextObserveWidget = SWTObservables
				.observeText(txtIngresosConEsteEmpleador, SWT.Modify);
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
		// The property string is resolved by reflection at runtime. It must match the bean
		// property name character for character, including its spelling, and a mismatch is not
		// caught when compiling.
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
		// The property string must equal the bean property name exactly as spelled. The binding
		// finds the property by reflection, so a rename on either side alone is not caught when
		// compiling.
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
		IObservableValue btnFormulario107A_1ObserveVisibleObserveWidget = SWTObservables
				.observeVisible(btnFormulario107A_1);
		// This reuses the observable from the compensation composite, so the button's visibility
		// follows the same period flag.
		bindingContext.bindValue(btnFormulario107A_1ObserveVisibleObserveWidget,
				normativaAnexoEnPeriodo2016ObserveValue, null, null);
		//SOLO SI EL ANEXO ESTA EN PERIODO DE LIMITES DIFERENCIADOS POR ENFERMEDAD CATASTROFICA
		IObservableValue lblEnfermedadCatastroficaObserveEnabledObserveWidget = SWTObservables.observeEnabled(lblEnfermedadCatastrofica);
		// This is read through PojoObservables, so the enabled state is fixed from the value
		// present at binding time.
		IObservableValue normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue = PojoObservables.observeValue(normativa, "anexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastrofica");
		bindingContext.bindValue(lblEnfermedadCatastroficaObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue, null, null);
		// The composite and each child button are bound separately. Disabling an SWT composite
		// blocks input to its children, but the children's own enabled flags stay true unless they
		// are set as well.
		IObservableValue compositeEnfermedadCatastroficaObserveEnabledObserveWidget = SWTObservables.observeEnabled(compositeEnfermedadCatastrofica);
		bindingContext.bindValue(compositeEnfermedadCatastroficaObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue, null, null);
		IObservableValue btnSiEnfermedadCatastroficaObserveEnabledObserveWidget = SWTObservables.observeEnabled(btnSiEnfermedadCatastrofica);
		bindingContext.bindValue(btnSiEnfermedadCatastroficaObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue, null, null);
		IObservableValue btnNoEnfermedadCatastroficaObserveEnabledObserveWidget = SWTObservables.observeEnabled(btnNoEnfermedadCatastrofica);
		bindingContext.bindValue(btnNoEnfermedadCatastroficaObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosEnfermedadCatastroficaObserveValue, null, null);
		IObservableValue btnSiEnfermedadCatastroficaObserveSelectionObserveWidget = SWTObservables.observeSelection(btnSiEnfermedadCatastrofica);
		IObservableValue datosEmpleadoTieneEnfermedadCatastroficaObserveValue = BeansObservables.observeValue(datosEmpleado, "tieneEnfermedadCatastrofica");
		bindingContext.bindValue(btnSiEnfermedadCatastroficaObserveSelectionObserveWidget, datosEmpleadoTieneEnfermedadCatastroficaObserveValue, null, null);
		IObservableValue btnNoEnfermedadCatastroficaObserveSelectionObserveWidget = SWTObservables.observeSelection(btnNoEnfermedadCatastrofica);
		UpdateValueStrategy strategy_4 = new UpdateValueStrategy();
		strategy_4.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategy_5 = new UpdateValueStrategy();
		strategy_5.setConverter(new BooleanNegativeConverter());
		// The No button is bound to the same tieneEnfermedadCatastrofica property as the Si
		// button, not to a field of its own. Both directions pass through a
		// BooleanNegativeConverter, each in its own UpdateValueStrategy, so the pair reads and
		// writes one shared property.
		bindingContext.bindValue(btnNoEnfermedadCatastroficaObserveSelectionObserveWidget, datosEmpleadoTieneEnfermedadCatastroficaObserveValue, strategy_4, strategy_5);
		
		//SOLO SI EL ANEXO ESTA EN PERIODO DE LIMITES DIFERENCIADOS POR GALAPAGOS
		IObservableValue lblBeneficioProvinciaDeObserveEnabledObserveWidget = SWTObservables.observeEnabled(lblBeneficioProvinciaDe);
		// This is read through PojoObservables, so the enabled state of the Galapagos widgets is
		// fixed from the value present at binding time.
		IObservableValue normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue = PojoObservables.observeValue(normativa, "anexoEnPeriodoDeLimitesDiferenciadosGalapagos");
		bindingContext.bindValue(lblBeneficioProvinciaDeObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue, null, null);
		// As with the catastrophic-illness group, the composite and both buttons are bound one by
		// one so that each widget's own enabled flag follows the property.
		IObservableValue compositeGalapagosObserveEnabledObserveWidget = SWTObservables.observeEnabled(compositeGalapagos);
		bindingContext.bindValue(compositeGalapagosObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue, null, null);
		IObservableValue btnSiGalapagosObserveEnabledObserveWidget = SWTObservables.observeEnabled(btnSiGalapagos);
		bindingContext.bindValue(btnSiGalapagosObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue, null, null);
		IObservableValue btnNoGalapagosObserveEnabledObserveWidget = SWTObservables.observeEnabled(btnNoGalapagos);
		bindingContext.bindValue(btnNoGalapagosObserveEnabledObserveWidget, normativaAnexoEnPeriodoDeLimitesDiferenciadosGalapagosObserveValue, null, null);
		IObservableValue btnSiGalapagosObserveSelectionObserveWidget = SWTObservables.observeSelection(btnSiGalapagos);
		IObservableValue datosEmpleadoEsBeneficioGalapagosObserveValue = BeansObservables.observeValue(datosEmpleado, "esBeneficioGalapagos");
		bindingContext.bindValue(btnSiGalapagosObserveSelectionObserveWidget, datosEmpleadoEsBeneficioGalapagosObserveValue, null, null);
		IObservableValue btnNoGalapagosObserveSelectionObserveWidget = SWTObservables.observeSelection(btnNoGalapagos);
		UpdateValueStrategy strategy_6 = new UpdateValueStrategy();
		strategy_6.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategy_7 = new UpdateValueStrategy();
		strategy_7.setConverter(new BooleanNegativeConverter());
		// This follows the same pattern as the catastrophic-illness pair. The No button shares
		// esBeneficioGalapagos with the Si button, with a BooleanNegativeConverter on each
		// direction, so the Galapagos choice is stored in one property.
		bindingContext.bindValue(btnNoGalapagosObserveSelectionObserveWidget, datosEmpleadoEsBeneficioGalapagosObserveValue, strategy_6, strategy_7);
		
		
		// The caller receives the only reference to the context and is the one able to dispose it.
		return bindingContext;
	}
	
}
