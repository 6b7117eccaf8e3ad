package ec.gov.sri.dimm.rdep.v01.page;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.CriticaUtil;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.ActivatorRdep;
import ec.gov.sri.dimm.rdep.conversion.DatosRdepToJAXBRdepConverter;
import ec.gov.sri.dimm.rdep.conversion.XmlMarshallerRdep;
import ec.gov.sri.dimm.rdep.dto.Contribucion;
import ec.gov.sri.dimm.rdep.dto.DatosDetalleRdep;
import ec.gov.sri.dimm.rdep.dto.DatosRdep;
import ec.gov.sri.dimm.rdep.dto.JAXBRdep;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.excepcion.ExcepcionParseoDatosRDEP;
import ec.gov.sri.dimm.rdep.persistencia.RdepFormulario;
import ec.gov.sri.dimm.rdep.utils.FormatoNumeros;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;
import ec.gov.sri.dimm.rdep.validacion.OperacionValidacionAnexo;
import ec.gov.sri.dimm.rdep.validacion.ValidadorRDEP;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class RdepFormularioPage01 extends FormPage {
	private Normativa normativa;
	
	private Contribucion contribucion = new Contribucion();

    private Combo cmbSistemaSalarioNeto;
    
    private Section retencionSection;
	//DATOS RETENCIONES RDEP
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
	
	private int idFormulario;
	private int idRetencion;
	
	//DETALLE
	private Table tablaRetenciones;

	//BOTONES DETALLE
	private Button btnNuevo;
	private Button btnEditar;
	private Button btnEliminar;
	private Button btnFormulario107;

	private IWorkbenchWindow window = ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow();
	
	//SERVICIOS
	private RdepServicioRetenciones servicioRet = (RdepServicioRetenciones) BeanFactory.getBean("servicioRetencionesRdep");
	private RdepServicioFormulario servicioFormulario = (RdepServicioFormulario) BeanFactory.getBean("servicioFormularioRdep");
	
	//VALIDACIONES Y CR´TICAS
	private List<Critica> erroresAdvertencias;
	
	private List<DeduccionGastosPersonales> itemsDeduccionGastosPersonales;
	
	private void generarSeccionDeduccionGastosPersonales(FormToolkit toolkit, final Composite compositeGastos) {
		// The deductions section is built only for the 2008–2016 and from-2017 periods. Otherwise
		// itemsDeduccionGastosPersonales stays null.
		if (normativa.isAnexoEnPeriodoDesde2008Hasta2016() || normativa.isAnexoEnPeriodoDesde2017()) {
			new Label(compositeGastos, SWT.NONE);

			new Label(compositeGastos, SWT.NONE);
			Label lblDeduccionGastosPer = new Label(compositeGastos, SWT.NONE);
			lblDeduccionGastosPer.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
			toolkit.adapt(lblDeduccionGastosPer, true, true);
			lblDeduccionGastosPer.setText("DEDUCCIÓN GASTOS PERSONALES");
			lblDeduccionGastosPer.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED));

			new Label(compositeGastos, SWT.NONE);

			// Items are added in the order they are built, so the list order matches the on-screen
			// order.
			itemsDeduccionGastosPersonales = new ArrayList<DeduccionGastosPersonales>();

			DeduccionGastosPersonales deduccionVivienda = new DeduccionGastosPersonales(GastoPersonalEnum.VIVIENDA, toolkit, compositeGastos, "Vivienda", "ec.gov.sri.dimm.rdep.ayuda.vivienda");
			deduccionVivienda.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionVivienda.getTxtValorDeduccion()));
			itemsDeduccionGastosPersonales.add(deduccionVivienda);
			
			DeduccionGastosPersonales deduccionSalud = new DeduccionGastosPersonales(GastoPersonalEnum.SALUD, toolkit, compositeGastos, "Salud", "ec.gov.sri.dimm.rdep.ayuda.salud");
			deduccionSalud.addFocusListener(createFocusAdapterItemDeduccionGastosPersonales(deduccionSalud.getTxtValorDeduccion()));
			itemsDeduccionGastosPersonales.add(deduccionSalud);
			
			// In periods with differentiated catastrophic-illness limits, education and
			// art/culture are a single combined item. Otherwise education is separate, and from
			// 2017 a separate art and culture item is added after clothing.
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
	 * Selecting all text on focus lets typing replace the value. On focus loss the value is
	 * reformatted as a positive number with two decimals and the taxable base and tax are shown
	 * again, so the totals follow each item edit.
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
				resetCampos();
				cargarDatosRetencion();
				retencionSection.setEnabled(true);
				retencionSection.setVisible(true);
				retencionSection.setExpanded(true);
				// The three detail buttons stay disabled while the section is open. In this class
				// they are re-enabled only by a successful save or a delete.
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
				eliminarRetenciones();
				// Resetting the id after a delete makes the next save insert a new record.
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
				resetCampos();
				idRetencion = 0;
				retencionSection.setEnabled(true);
				retencionSection.setVisible(true);
				retencionSection.setExpanded(true);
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
				// The first column of each selected row holds the retention id. A non-numeric
				// value there makes Integer.parseInt throw NumberFormatException.
				final TableItem[] selection = tablaRetenciones.getSelection();
				// No selection shows a notice, several rows go to batch generation, and exactly
				// one row generates a single form.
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
				// Form 107 is generated only for periods from 2012 on; earlier years get an error
				// message instead.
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

	private void guardarDeclaracion() {
		// The section is hidden and only "Nuevo" is enabled after a successful save; on failure
		// nothing changes, so the user can correct the data.
		if(guardarRetenciones()) {
			retencionSection.setEnabled(false);
    		retencionSection.setVisible(false);
    		retencionSection.setExpanded(false);
    		btnNuevo.setEnabled(true);
    		btnEditar.setEnabled(false);
    		btnEliminar.setEnabled(false);
		}
	}

	private boolean guardarRetenciones() {
		try {
			// The list is recreated on each save so criticisms from an earlier attempt do not
			// block this one.
			erroresAdvertencias = new ArrayList<Critica>();

            // VALIDACION DE TIPOS DE DATOS REQUERIDOS
            List<Critica> erroresRequeridos = validacionTiposDatosRequeridos();
            // Required-field errors return before anything is mapped or converted.
            if (!erroresRequeridos.isEmpty()) {
            	DimmCoreUtils.desplegarCriticasDialog(erroresRequeridos);
                return false;
            }

        	OperacionValidacionAnexo operacionValidacion = new OperacionValidacionAnexo(ruc, anio);

			//1) MAPEAR INFORMACION
			DatosRdep datosRdep = mapearToDatosRdep();

			//2) GENERAR JAXB_RDEP 
			DatosRdepToJAXBRdepConverter convertidorAnexo = new DatosRdepToJAXBRdepConverter();

			JAXBRdep anexoRdep = null;
			try {
				// A parse failure during conversion is shown as a single error message and ends
				// the save before marshalling.
				anexoRdep = convertidorAnexo.toDatRetRelDepTyp(datosRdep, normativa);
			} catch(ExcepcionParseoDatosRDEP e) {
				ResultadoValidacion resultado = new ResultadoValidacion();
				resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, e.getMessage());
				presentarMensajes(resultado.getMensajes());
				return false;
			}
			//3) VALIDACION DE DUPLICADOS
			tieneDuplicados(((DatosDetalleRdep)datosRdep.getRetenciones().get(0)).getDatosEmpleado().getTipIdRet(), ((DatosDetalleRdep)datosRdep.getRetenciones().get(0)).getDatosEmpleado().getIdRet());
			// Any criticism gathered after the reset above stops the save before the contribution
			// checks and XML generation.
			if (!erroresAdvertencias.isEmpty()) {
				DimmCoreUtils.desplegarCriticasDialog(erroresAdvertencias);
                return false;
            }
			
			// The solidarity contribution is checked only in periods where the normativa says it
			// applies. Its messages are shown even without errors, and the save stops only when
			// the result reports errors.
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
				anexoXml = marshaller.transformarToXML(anexoRdep);
			
				//5) VALIDACION DIMM, ESQUEMA Y TIPOS DE DATOS
				operacionValidacion.setArchivoAValidar(anexoXml);
				operacionValidacion.validaciones(null);
	
				ResultadoValidacion resultado = operacionValidacion.getResultadoValidacionEsquema();
				// Schema messages of any level abort the save, so DIMM and information messages
				// are only shown when the schema result is empty.
				if (resultado != null && resultado.getMensajes() != null && !resultado.getMensajes().isEmpty()) {
					presentarMensajes(resultado.getMensajes());
							
					return false;
				}
	
				resultado = operacionValidacion.getResultadoValidacionDIMM();
				// DIMM messages of any level also abort the save, before the information checks
				// are shown.
				if (resultado != null && resultado.getMensajes() != null && !resultado.getMensajes().isEmpty()) {
					presentarMensajes(resultado.getMensajes());
					
					return false;
				}
	
				resultado = operacionValidacion.getResultadoValidacionInformacion();
				if (resultado != null && resultado.getMensajes() != null && !resultado.getMensajes().isEmpty()) {
					presentarMensajes(resultado.getMensajes());
				}
	
				// Information messages are shown even when saving goes on; only the error flag
				// stops it here, while warnings lead to the confirmation prompt below.
				if(operacionValidacion.isInformacionConError()) {
					return false;
				}
							
				boolean guardarInformacion = true;
	
				if (resultado.tieneVariasAdvertencias()) {
					guardarInformacion = MessageDialog.openQuestion(window.getShell(), "Anexo RDEP", "El registro tiene advertencias, desea guardarlo?");
				}
	
				if (!guardarInformacion) {
					return false;
				}

				RdepXmlRetenciones datos = mapearToRdepXmlRetenciones(datosRdep);
				int id = 0;
				
				datos.setValidado(true);
				RdepFormulario formulario = servicioFormulario.findFormulario(idFormulario);
				
				// An idRetencion of 0 marks a new record (set by "Nuevo" and after a delete); any
				// other value is the record being edited.
				if (idRetencion == 0) {
					id = servicioRet.store(datos, formulario);						
				} else {
					id = servicioRet.storeUpdate(datos, formulario, idRetencion);						
				}
				// Keeping the returned id means a second save of the same entry updates that
				// record instead of inserting another one.
				idRetencion = id;
				cargarTablaRetenciones();
				MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_INFORMATION | SWT.OK);
				messageBox.setMessage("El registro se guardó exitosamente");
				messageBox.open();
			} finally {
				// The temporary XML is deleted in finally, so it is removed on every exit after
				// marshalling, including validation failures, a declined warning prompt and
				// exceptions.
				if (anexoXml != null) {
					anexoXml.delete();
				}
			}
		} catch (Exception e) {
			PluginLogger.logError("No se pudo guardar la información ingresada: ", "ec.gov.sri.dimm.rdep", e);
			MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("No se pudo guardar la información ingresada: " + e.getMessage());
			messageBox.open();
			return false;
		}
		return true;
	}	
	
	private List<Critica> validacionTiposDatosRequeridos() {
        List<Critica> erroresRequeridos = new ArrayList<Critica>();
        // Text fields are trimmed, so a value of only spaces counts as missing.
        if ("".equals(cmbTipoIdentificacion.getText().trim())) {
			erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Tipo de Identificación' es requerido"));
		}
        if ("".equals(txtNumeroIdentificacion.getText().trim())) {
			erroresRequeridos.add(CriticaUtil.crearCriticaError("El campo 'Número de identificación' es requerido"));
		}
        // Besides identification type and number, 2012 requires only the establishment. Later
        // years add names, residence, disability and net-salary fields. Years before 2012 check
        // only the two identification fields.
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
			// A selection index of -1 means nothing is chosen in the combo.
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
		// contribucion gets the form's year before its own mandatory checks run, and its errors
		// are merged with the field errors above.
		if (normativa.isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()) {
			contribucion.setAnio(anio);
			erroresRequeridos.addAll(contribucion.validarDatosObligatorios());
		}
		return erroresRequeridos;
	}

}
