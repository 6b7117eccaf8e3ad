package ec.gov.sri.dimm.rdep.v01.page;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.CriticaUtil;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.rdep.ActivatorRdep;
import ec.gov.sri.dimm.rdep.acciones.ImpresionGrillaAction;
import ec.gov.sri.dimm.rdep.acciones.RdepReporteFormulario107Action;
import ec.gov.sri.dimm.rdep.acciones.RdepReporteTalonAction;
import ec.gov.sri.dimm.rdep.dto.Grilla;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlFormulario;
import ec.gov.sri.dimm.rdep.v01.modeloxml.RdepXmlRetenciones;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioFormulario;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioGenerarXML;
import ec.gov.sri.dimm.rdep.v01.servicios.RdepServicioRetenciones;
import ec.gov.sri.dimm.rdep.validacion.DatoIR;
import ec.gov.sri.dimm.rdep.validacion.servicios.RdepServicioDatoIRImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.editor.FormPage;

public class RdepFormularioPage01 extends FormPage {

    private Normativa normativa;

    private Text txtImpuestoRentaAsumidoPorEsteEmpleador;// Impuesto a la renta asumido por este empleador

    // Control para filtro de identificacion
    private Text txtFiltroIdentificacion;
    private Text txtFiltroEstablecimiento;

    private Text txtImpuestoRentaCausado;
    private Text txtBaseImponibleGravada;
    private Text txtExoneracionTerceraEdad;
    private Text txtExoneracionDiscapacidad;
    private Text txtAporteIessConEsteEmpleador;//Aporte individual al IESS con este empleador
    private Text txtAporteIessConOtrosEmpleadores;//Aporte individual al IESS con otros empleadores
    private Text txtParticipacionUtilidades;
    private Text txtDecimoCuartoSueldo;
    private Text txtDecimoTercerSueldo;
    private Text txtSobresueldos; //Horas suplementarias y extraordinarias, Comisiones, Viáticos, Gastos de viaje, Compensación Salarial (Art. 95 del CT).
    private Text txtSueldosYSalarios; //Sueldos, Salarios, Bonificaciones, Beneficios Complementarios
    private Text txtIngresosGravadosConEsteEmpleadorInfo;//Ingresos Gravados con esta empleador información
    private Text txtIngresosGravadosGeneradosOtrosEmpl;
    private int anio;
    private String ruc;
    private int idFormulario;
    private int idRetencion;
    private Table tablaRetenciones;
    private Label lblNumeroRegistrosPresentados;
    /**
     * The window and service are captured when the page is constructed, not when they are used.
     */
    private IWorkbenchWindow window = ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow();
    private List<RdepXmlRetenciones> retencionesGrilla = null;
    private List<RdepXmlRetenciones> retencionesTodas = null;
    private List<Grilla> listaGrillas;
    private Grilla grilla;
    private RdepServicioRetenciones servicioRet = (RdepServicioRetenciones) BeanFactory.getBean("servicioRetencionesRdep");
    private List<Critica> erroresAdvertencias;
    private List<DeduccionGastosPersonales> itemsDeduccionGastosPersonales;

    private void cargarTablaRetenciones() {
        retencionesTodas = servicioRet.listAsDocument(this.idFormulario);
        retencionesGrilla = new ArrayList<RdepXmlRetenciones>();

        // Only one filter applies. A non-empty identification filter wins and the establishment
        // filter is ignored. The filter text is trimmed but the stored values are not.
        if (txtFiltroIdentificacion.getText().trim().equals("") && txtFiltroEstablecimiento.getText().trim().equals("")) {
            retencionesGrilla.addAll(retencionesTodas);
        } else if (!txtFiltroIdentificacion.getText().trim().equals("")) {
            for (RdepXmlRetenciones retencion : retencionesTodas) {
                if (retencion.getEmpleado().getIdRet().equals(txtFiltroIdentificacion.getText().trim())) {
                    retencionesGrilla.add(retencion);
                }
            }
        } else if (!txtFiltroEstablecimiento.getText().trim().equals("")) {
            for (RdepXmlRetenciones retencion : retencionesTodas) {
                // The filter text is the receiver, so an employee with a null establishment never
                // matches.
                if (txtFiltroEstablecimiento.getText().trim().equals(retencion.getEmpleado().getEstab())) {
                    retencionesGrilla.add(retencion);
                }
            }
        }

        listaGrillas = new ArrayList<Grilla>(0);
        tablaRetenciones.removeAll();
        int cont = 0;

        for (RdepXmlRetenciones temp : retencionesGrilla) {
            // Inserting at index cont keeps the table rows in the same order as retencionesGrilla
            // and listaGrillas.
            TableItem item = new TableItem(tablaRetenciones, SWT.NONE, cont);
            item.setText(0, String.valueOf(temp.getId()));
            item.setText(1, temp.getEmpleado().getTipIdRet().value());
            item.setText(2, temp.getEmpleado().getIdRet());
            item.setText(3, temp.getEmpleado().getApellidoTrab() + " " + temp.getEmpleado().getNombreTrab());
            item.setText(4, temp.getEmpleado().getEstab() == null ? "" : temp.getEmpleado().getEstab());
            item.setText(5, temp.getSuelSal() == null ? "" : temp.getSuelSal().toString());
            item.setText(6, temp.getBasImp() == null ? "" : temp.getBasImp().toString());
            item.setText(7, temp.getImpRentCaus() == null ? "" : temp.getImpRentCaus().toString());
            item.setText(8, temp.getValRet() == null ? "" : temp.getValRet().toString());
            //grillas para los reportes
            grilla = new Grilla();
            // Registro is the 1-based position in the filtered list, not the record id; it
            // restarts at 1 after every reload.
            grilla.setRegistro(String.valueOf(cont + 1));
            grilla.setIdentificacion(temp.getEmpleado().getIdRet());
            grilla.setTipoIdentificacion(temp.getEmpleado().getTipIdRet().value());
            grilla.setApellidosNombres(temp.getEmpleado().getApellidoTrab() + " " + temp.getEmpleado().getNombreTrab());
            grilla.setEstab(temp.getEmpleado().getEstab());
            grilla.setSueldosSalarios(temp.getSuelSal().doubleValue());
            grilla.setBaseImponible(temp.getBasImp().doubleValue());
            grilla.setImpRentCaus(temp.getImpRentCaus().doubleValue());
            grilla.setValorRetenido(temp.getValRet().doubleValue());
            listaGrillas.add(grilla);
            cont++;
        }

        // The count is of filtered rows, not of all records in the form.
        lblNumeroRegistrosPresentados.setText(retencionesGrilla.size() + " coincidencias encontradas.");
    }

    /**
     * Deletes the record held in idRetencion, then reloads the table with the current filters
     * still applied.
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
     * Returns null for a null widget or empty text, and 0.00 for text that does not parse. Text is
     * not trimmed, so whitespace-only or padded input counts as unparseable and gives 0.00, not
     * null.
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
     * Never returns null: a missing or empty field counts as zero.
     */
    private BigDecimal obtenerValDecNull(Text text) {
        if (obtenerValNumDecimal(text) == null) {
            return BigDecimal.ZERO;
        } else {
            return obtenerValNumDecimal(text);
        }
    }

    /**
     * The XML is built before the save dialog opens. If the user cancels, nothing is written but
     * the talón prompt still appears with the same XML. Declining to overwrite returns without
     * that prompt.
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
        // The path is rebuilt from the dialog's folder and file name; it is only used when a file
        // was chosen.
        String pathCompleto = dialog.getFilterPath() + "/" + dialog.getFileName();

        if (filename != null) {
            try {
                File archivoFinal = new File(pathCompleto);
                if (archivoFinal.exists()) {
                    boolean sobreescribir = MessageDialog.openQuestion(window.getShell(), "Anexo RDEP", "El archivo ya existe con el mismo nombre. ¿Desea sobreescribirlo?");
                    if (!sobreescribir) {
                        return;
                    } else {
                        // The existing file is removed only after the user confirms.
                        archivoFinal.delete();
                    }
                }

                FileWriter file = new FileWriter(pathCompleto);

                PrintWriter output = new PrintWriter(new BufferedWriter(file));
                output.write(xml);
                // Closing flushes the buffered writer; without it the file may stay empty or
                // truncated.
                output.close();
            } catch (Throwable e) {
                DimmCoreUtils.desplegarError("Error generando el archivo XML.", e);
                e.printStackTrace();
            }
        }

        boolean debeGenerarTalon = MessageDialog.openQuestion(window.getShell(), "Anexo RDEP", "¿Desea generar el talón resumen?");
        if (debeGenerarTalon) {
            generarTalon(xml);
        }
    }

    private void generarTalon(String xml) {
        RdepReporteTalonAction rdepReporteTalonAction = new RdepReporteTalonAction(xml, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteTalonAction.notifyResult(true);
        rdepReporteTalonAction.run();
    }

    private void generarImprimirGrilla() {
        // Prints listaGrillas as built by the last load, so the output follows the current filter.
        ImpresionGrillaAction impresionGrillaAction = new ImpresionGrillaAction(this.idFormulario, this.listaGrillas, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        impresionGrillaAction.notifyResult(true);
        impresionGrillaAction.run();

    }

    private void generarFormulario107(int idRetencionFormulario107) {
        RdepReporteFormulario107Action rdepReporteFormulario107Action = new RdepReporteFormulario107Action(idRetencionFormulario107, anio, ruc, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteFormulario107Action.notifyResult(true);
        rdepReporteFormulario107Action.run();
    }

    private void generarFormulario107Disco(List<Integer> idsRetencionFormulario107) {
        RdepReporteFormulario107Action rdepReporteFormulario107Action = new RdepReporteFormulario107Action(idsRetencionFormulario107, anio, ruc, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteFormulario107Action.notifyResult(true);
        rdepReporteFormulario107Action.run();
    }

    private void generarVariosFormularios107A(List<Integer> idsRetenciones) {
        RdepReporteFormulario107Action rdepReporteFormulario107Action = new RdepReporteFormulario107Action(idsRetenciones, anio, ruc, ActivatorRdep.getDefault().getWorkbench().getActiveWorkbenchWindow());
        rdepReporteFormulario107Action.notifyResult(true);
        // The 107A flag must be set before run for the action to use it.
        rdepReporteFormulario107Action.setDebeGenerar107A(true);//para que genere el formulario 107A
        rdepReporteFormulario107Action.run();
    }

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
        BigDecimal ingresosGrabados = calcularIngresosGrabadosConEsteEmpleador();
        this.txtIngresosGravadosConEsteEmpleadorInfo.setText(String.valueOf(ingresosGrabados));
    }

    /**
     * Order matters: the base must be written before the tax is computed, because
     * calcularImpuestoRentaCausado reads the base from txtBaseImponibleGravada. Both fields are
     * shown as 0.00 when their value is negative.
     */
    private void mostrarBasImpEimpRentCaus() {
        BigDecimal basImpCalculado = calcularBaseImponible();
        if (basImpCalculado.compareTo(new BigDecimal("0.00")) < 0) {
            this.txtBaseImponibleGravada.setText("0.00");
        } else {
            this.txtBaseImponibleGravada.setText(String.valueOf(basImpCalculado));
        }

        BigDecimal impRentCausCalculado = calcularImpuestoRentaCausado();
        if (impRentCausCalculado.compareTo(new BigDecimal("0.00")) < 0) {
            this.txtImpuestoRentaCausado.setText("0.00");
        } else {
            this.txtImpuestoRentaCausado.setText(String.valueOf(impRentCausCalculado));
        }
    }

    private BigDecimal calcularIngresosGrabadosConEsteEmpleador() {
        BigDecimal suma = new BigDecimal("0.00");

        // 2004–2007 also adds the thirteenth and fourteenth salaries; later periods leave them
        // out. The extra parenthesis nesting does not change the sum.
        if (normativa.isAnexoEnPerido2004Hasta2007()) {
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

        // Any negative total is shown as its absolute value, e.g. -150.00 becomes 150.00. With no
        // matching period the result is 0.00.
        return suma.abs();
    }

    /**
     * Result = (income items) - (IESS contributions + exemptions, plus personal-expense deductions
     * from 2008 on), floored at 0.00. Example: 12000 - (1134 + 3000) = 7866. If neither period
     * flag holds, both sums stay zero and the result is 0.
     */
    private BigDecimal calcularBaseImponible() {
        BigDecimal sumaP = BigDecimal.ZERO;
        BigDecimal sumaN = BigDecimal.ZERO;
        BigDecimal sumaT = BigDecimal.ZERO;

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

            // itemsDeduccionGastosPersonales must be non-null whenever a 2008+ period applies.
            // Each empty deduction field adds zero.
            for (DeduccionGastosPersonales item : itemsDeduccionGastosPersonales) {
                sumaN = sumaN.add(obtenerValDecNull(item.getTxtValorDeduccion()));
            }
        }

        // Cálculo de sumaT
        sumaT = sumaP.subtract(sumaN);

        if (sumaT.doubleValue() < 0) {
            sumaT = new BigDecimal("0.00");
        }
        return sumaT.abs();
    }

    /**
     * Calcula el impuesto a la renta causado
     */
    private BigDecimal calcularImpuestoRentaCausado() {
        try {

            // The base is read back from its text field rather than recomputed, so this only gives
            // a current result after mostrarBasImpEimpRentCaus has written the clamped base. Empty
            // or non-numeric text lands in the catch below and yields null.
            BigDecimal baseImponibleGravada = new BigDecimal(this.txtBaseImponibleGravada.getText().trim());
            DatoIR datoIR = null;
            try {
                // The search for the highest bracket runs first; any exception from it falls back
                // to the general search, and a failure there too reaches the outer catch.
                datoIR = new RdepServicioDatoIRImpl().buscarImpuestoRentaCausadoMax(anio, baseImponibleGravada);
                //se busca el de mayor fracción
            } catch (Exception e) {
                //si la búsqueda anterior falla se usa la búsqueda general
                datoIR = new RdepServicioDatoIRImpl().buscarImpuestoRentaCausado(anio, baseImponibleGravada);
            }

            BigDecimal cien = new BigDecimal("100.00");

            BigDecimal fraccBasica = new BigDecimal(datoIR.getFraccBasica().toString());

            BigDecimal porImpFracc = new BigDecimal(datoIR.getPorImpFraccExe().toString());

            BigDecimal impFraccBasica = new BigDecimal(datoIR.getImpFraccBasica().toString());

            // (base - fracción básica) * (porcentaje / 100) + impuesto sobre la fracción básica
            return baseImponibleGravada.subtract(fraccBasica).multiply(porImpFracc.divide(cien)).add(impFraccBasica).setScale(2, BigDecimal.ROUND_HALF_UP);

        } catch (Exception e) {

            // Every failure in this method shows one generic dialog and returns null, so the cause
            // is not shown to the user.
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

        for (RdepXmlRetenciones retencion : retencionesTodas) {
            // idRetencion 0 means a new record, so any match counts.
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

        if (!mensajesAdvertencia.isEmpty()) {
            DimmCoreUtils.desplegarCriticasDialogAdvertencia(mensajesAdvertencia);
        }

        if (!mensajesError.isEmpty()) {
            DimmCoreUtils.desplegarCriticasDialog(mensajesError);
        }

    }

    /**
     * Net income = (income with this employer + other employers) - (IESS with both), taken as an
     * absolute value. Only above 100000 are the deduction fields disabled and set to 0.00; exactly
     * 100000 keeps them enabled. Example: 110000 - 10000 = 100000 stays enabled.
     */
    private void validarMontoApertir2020() {
        if (normativa.isAnexoEnPeriodoDeVigenciaDesde2020()) {
            BigDecimal sumaIngresos = new BigDecimal("0.00");
            BigDecimal sumaEgresos = new BigDecimal("0.00");
            // Reads the displayed total, so mostrarIngresosGrabadosConEsteEmpleador should run
            // first for a current value.
            sumaIngresos = obtenerValDecNull(this.txtIngresosGravadosConEsteEmpleadorInfo)
                    .add(obtenerValDecNull(this.txtIngresosGravadosGeneradosOtrosEmpl));

            sumaEgresos = obtenerValDecNull(this.txtAporteIessConEsteEmpleador)
                    .add(obtenerValDecNull(this.txtAporteIessConOtrosEmpleadores));

            sumaIngresos = sumaIngresos.subtract(sumaEgresos).abs();
            boolean estadoDeduccion = Boolean.TRUE;

            if (sumaIngresos.compareTo(new BigDecimal("100000")) > 0) {
                estadoDeduccion = Boolean.FALSE;
            }

            for (DeduccionGastosPersonales itemDeduccionGastoPersonal : itemsDeduccionGastosPersonales) {
                itemDeduccionGastoPersonal.getTxtValorDeduccion().setEnabled(estadoDeduccion);
                // Re-enabling does not restore values that were previously zeroed.
                if (estadoDeduccion == Boolean.FALSE) {
                    itemDeduccionGastoPersonal.getTxtValorDeduccion().setText("0.00");
                }
            }
        }

    }

}
