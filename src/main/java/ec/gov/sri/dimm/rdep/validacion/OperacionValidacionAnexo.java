/*
 * Runs three checks on one annex XML file and keeps each outcome in its own result, which the
 * getters return after validaciones or run has finished. The schema check comes first and does not
 * depend on the rest. The file is then parsed once into a DOM and checked against the form's RUC
 * and year and the identification rules. Each datRetRelDep record is then recomputed from its own
 * amounts and compared with the declared base, the tax and the year's limits from the catalogues.
 * The file must be set with setArchivoAValidar before running, and all three results are rebuilt
 * on each call.
 */
package ec.gov.sri.dimm.rdep.validacion;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gov.sri.dimm.rdep.dto.Normativa;
import ec.gov.sri.dimm.rdep.validacion.servicios.RdepServicioDatoIRImpl;
import ec.gov.sri.dimm.rdep.validacion.utils.TipoIdentificacion;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Valida un archivo del anexo en tres pasos, cada uno con su resultado: esquema (XSD); DIMM (el RUC
 * y el año del archivo son los del formulario, las identificaciones cumplen su tipo); información
 * (base imponible e impuesto como los calcula el formulario, deducciones y exoneración dentro de los
 * límites del año; errores y advertencias).
 */
public class OperacionValidacionAnexo implements IRunnableWithProgress {

	/**
	 * Element names whose amounts are added up as the personal-expense deductions; they are summed
	 * only for years from 2008 on.
	 */
	private static final String[] DEDUCCIONES = { "deducVivienda", "deducSalud", "deducEduca", "deducAliement",
			"deducVestim", "deducArtycult", "deducEducartcult" };

	/**
	 * Form values that the file's numRuc and anio must match as text; anio also selects the tax
	 * table, the limits and the rules used for every record.
	 */
	private final String ruc;
	private final int anio;
	private File archivoAValidar;
	private ResultadoValidacion resultadoValidacionEsquema;
	private ResultadoValidacion resultadoValidacionDIMM;
	private ResultadoValidacion resultadoValidacionInformacion;

	public OperacionValidacionAnexo(String ruc, int anio) {
		this.ruc = ruc;
		this.anio = anio;
	}

	public void setArchivoAValidar(File archivoAValidar) {
		this.archivoAValidar = archivoAValidar;
	}

	@Override
	public void run(IProgressMonitor monitor) {
		validaciones(monitor);
	}

	/** Llena los tres resultados; el monitor puede ser null. */
	public void validaciones(IProgressMonitor monitor) {
		if (monitor != null) {
			monitor.beginTask("Validando el anexo RDEP", 3);
		}
		// Null makes the validator use the file given to its constructor, so this result is
		// produced even when the DOM parse below fails.
		resultadoValidacionEsquema = new ValidadorRDEP(archivoAValidar).validarEsquema(null);
		avanzar(monitor);
		resultadoValidacionDIMM = new ResultadoValidacion();
		resultadoValidacionInformacion = new ResultadoValidacion();
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			// Without namespace awareness the DOM keeps no local names, and the
			// getElementsByTagNameNS("*", ...) lookups here and in texto would find nothing.
			fabrica.setNamespaceAware(true);
			Document documento = fabrica.newDocumentBuilder().parse(archivoAValidar);
			validarDIMM(documento);
			avanzar(monitor);
			NodeList registros = documento.getElementsByTagNameNS("*", "datRetRelDep");
			RdepCatalogosManager catalogos = new RdepCatalogosManager();
			// The limits and the disability-exemption maximum are loaded once per run and shared
			// by every record.
			Map<String, List<AbstractMap.SimpleEntry<String, BigDecimal>>> limites = catalogos.obtenerLimitesValidacionMapaPorAnio(anio);
			double maximoExoDis = catalogos.obtenerMaxExoDis(anio);
			for (int i = 0; i < registros.getLength(); i++) {
				validarInformacion((Element) registros.item(i), i + 1, limites, maximoExoDis);
			}
		} catch (Exception e) {
			resultadoValidacionDIMM.agregarMensajeValidacion(NivelMensaje.ERROR, "No se pudo leer el archivo: " + e.getMessage());
		}
		if (monitor != null) {
			monitor.done();
		}
	}

	private static void avanzar(IProgressMonitor monitor) {
		if (monitor != null) {
			monitor.worked(1);
		}
	}

	private void validarDIMM(Document documento) {
		Element raiz = documento.getDocumentElement();
		// A missing numRuc makes texto return null, which never equals the form value, so it is
		// reported as a mismatch.
		if (!String.valueOf(ruc).equals(texto(raiz, "numRuc"))) {
			resultadoValidacionDIMM.agregarMensajeValidacion(NivelMensaje.ERROR, "El RUC del archivo (" + texto(raiz, "numRuc")
					+ ") no es el del formulario (" + ruc + ")");
		}
		if (!String.valueOf(anio).equals(texto(raiz, "anio"))) {
			resultadoValidacionDIMM.agregarMensajeValidacion(NivelMensaje.ERROR, "El año del archivo (" + texto(raiz, "anio")
					+ ") no es el del formulario (" + anio + ")");
		}
		NodeList empleados = documento.getElementsByTagNameNS("*", "empleado");
		for (int i = 0; i < empleados.getLength(); i++) {
			Element empleado = (Element) empleados.item(i);
			validarIdentificacion(i + 1, texto(empleado, "tipIdRet"), texto(empleado, "idRet"), "del trabajador");
			String tipoDiscapacidad = texto(empleado, "tipIdDiscap");
			// The second identification is checked only when tipIdDiscap is present and differs
			// from the code of TipoIdentificacion.SIN_DATO_00.
			if (tipoDiscapacidad != null && !TipoIdentificacion.SIN_DATO_00.getCodigo().equals(tipoDiscapacidad)) {
				validarIdentificacion(i + 1, tipoDiscapacidad, texto(empleado, "idDiscap"), "de la persona con discapacidad");
			}
		}
	}

	private void validarIdentificacion(int registro, String tipo, String numero, String de) {
		String prefijo = "Registro " + registro + ": la identificación " + de + " (" + numero + ") ";
		try {
			// A null or unknown type makes fromValue throw and is reported as an unknown type. A
			// cédula is judged only by esCedulaValida. Other types need 1 to getNumDigitos
			// characters, so a 21-character passport fails its limit of 20.
			TipoIdentificacion tipoIdentificacion = TipoIdentificacion.fromValue(tipo);
			if (tipoIdentificacion == TipoIdentificacion.CEDULA && !esCedulaValida(numero)) {
				resultadoValidacionDIMM.agregarMensajeValidacion(NivelMensaje.ERROR, prefijo + "no es una cédula válida");
			} else if (numero == null || numero.isEmpty() || numero.length() > tipoIdentificacion.getNumDigitos()) {
				resultadoValidacionDIMM.agregarMensajeValidacion(NivelMensaje.ERROR,
						prefijo + "debe tener de 1 a " + tipoIdentificacion.getNumDigitos() + " caracteres");
			}
		} catch (IllegalArgumentException e) {
			resultadoValidacionDIMM.agregarMensajeValidacion(NivelMensaje.ERROR, prefijo + "tiene un tipo desconocido: " + tipo);
		}
	}

	/** Cédula ecuatoriana: 10 dígitos, provincia 01-24 o 30, tercer dígito menor a 6, dígito verificador módulo 10. */
	public static boolean esCedulaValida(String cedula) {
		if (cedula == null || !cedula.matches("\\d{10}")) {
			return false;
		}
		int provincia = Integer.parseInt(cedula.substring(0, 2));
		if (provincia < 1 || (provincia > 24 && provincia != 30) || cedula.charAt(2) >= '6') {
			return false;
		}
		int suma = 0;
		// Digits at even positions 0 to 8 are doubled, and a product above 9 loses 9, so a 7
		// counts as 14 - 9 = 5. For the first nine digits 0,1,0,2,0,3,0,4,0 the sum is 10, so the
		// check digit must be (10 - 0) % 10 = 0.
		for (int i = 0; i < 9; i++) {
			int producto = (cedula.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
			suma += producto > 9 ? producto - 9 : producto;
		}
		// The outer % 10 turns a remainder of 0 into check digit 0 instead of 10.
		return (10 - suma % 10) % 10 == cedula.charAt(9) - '0';
	}

	private void validarInformacion(Element registro, int numero,
			Map<String, List<AbstractMap.SimpleEntry<String, BigDecimal>>> limites, double maximoExoDis) {
		Normativa normativa = new Normativa(anio);
		String prefijo = "Registro " + numero + " (" + texto(registro, "idRet") + "): ";
		// This employer's income, compared below with the declared ingGravConEsteEmpl; intGrabGen
		// joins it only to form the base.
		BigDecimal ingresosEste = suma(registro, "suelSal", "sobSuelComRemu", "partUtil", "impRentEmpl");
		if (normativa.isAnexoEnPerido2004Hasta2007()) {
			ingresosEste = ingresosEste.add(suma(registro, "decimTer", "decimCuar"));
		}
		BigDecimal deducciones = anio >= 2008 ? suma(registro, DEDUCCIONES) : BigDecimal.ZERO;
		BigDecimal ingresos = ingresosEste.add(monto(registro, "intGrabGen"));
		// Example: income 30000, IESS contributions 2835, no exemptions and deductions 5000 give a
		// base of 22165. A negative result is raised to zero.
		BigDecimal base = ingresos.subtract(suma(registro, "apoPerIess", "aporPerIessConOtrosEmpls", "exoDiscap", "exoTerEd"))
				.subtract(deducciones).max(BigDecimal.ZERO);
		// compareTo ignores scale, so 1200.0 and 1200.00 match. A difference here is only a
		// warning.
		if (ingresosEste.compareTo(monto(registro, "ingGravConEsteEmpl")) != 0) {
			advertencia(prefijo + "los ingresos gravados con este empleador deberían ser " + ingresosEste);
		}
		BigDecimal basImp = monto(registro, "basImp");
		if (base.compareTo(basImp) != 0) {
			error(prefijo + "la base imponible debería ser " + base.setScale(2) + " y no " + basImp);
		}
		try {
			// The tax comes from the declared basImp, not the recomputed base, so a wrong base
			// gets its own error and the tax is still judged against the base the file states.
			BigDecimal impuesto = impuestoCausado(anio, basImp);
			if (impuesto.compareTo(monto(registro, "impRentCaus")) != 0) {
				error(prefijo + "el impuesto a la renta causado debería ser " + impuesto + " y no " + monto(registro, "impRentCaus"));
			}
			if (suma(registro, "valRet", "valRetAsuOtrosEmpls", "valImpAsuEsteEmpl").compareTo(monto(registro, "impRentCaus")) > 0) {
				advertencia(prefijo + "los valores retenidos y asumidos superan el impuesto a la renta causado");
			}
		} catch (IllegalArgumentException e) {
			error(prefijo + e.getMessage());
		}
		boolean catastrofica = "SI".equals(texto(registro, "enfcatastro"));
		// Each key names a record element, except totalDeducciones, which uses the summed
		// deductions. The first entry gives the limit, and the enfermedadCatastrofica entry
		// replaces it when enfcatastro is SI. For example, entries of 3000 (general) and 12000
		// (enfermedadCatastrofica) give 12000 for such a record and 3000 otherwise.
		for (Map.Entry<String, List<AbstractMap.SimpleEntry<String, BigDecimal>>> limite : limites.entrySet()) {
			BigDecimal valor = "totalDeducciones".equals(limite.getKey()) ? deducciones : monto(registro, limite.getKey());
			BigDecimal maximo = null;
			for (AbstractMap.SimpleEntry<String, BigDecimal> entrada : limite.getValue()) {
				if (maximo == null || (catastrofica && "enfermedadCatastrofica".equals(entrada.getKey()))) {
					maximo = entrada.getValue();
				}
			}
			if (valor.compareTo(maximo) > 0) {
				error(prefijo + "el valor de " + limite.getKey() + " (" + valor + ") supera el límite del año (" + maximo + ")");
			}
		}
		// Dividing by 2 always terminates, so no MathContext is needed. An income of 20000 allows
		// deductions up to 10000.
		if (deducciones.compareTo(ingresos.divide(new BigDecimal(2))) > 0) {
			error(prefijo + "las deducciones de gastos personales superan el 50 % de los ingresos gravados");
		}
		// The comparison is done in double. When a year is absent from the maximum file, the
		// maximum is 0, so any positive exoDiscap is an error.
		if (anio >= 2014 && monto(registro, "exoDiscap").doubleValue() > maximoExoDis) {
			error(prefijo + "la exoneración por discapacidad supera el máximo del año (" + maximoExoDis + ")");
		}
		// Uses the declared ingGravConEsteEmpl, not the recomputed income. abs makes a large
		// negative difference count as well.
		BigDecimal ingresoNeto = monto(registro, "ingGravConEsteEmpl").add(monto(registro, "intGrabGen"))
				.subtract(suma(registro, "apoPerIess", "aporPerIessConOtrosEmpls")).abs();
		if (normativa.isAnexoEnPeriodoDeVigenciaDesde2020() && ingresoNeto.compareTo(new BigDecimal("100000")) > 0
				&& deducciones.signum() > 0) {
			error(prefijo + "con ingresos netos mayores a 100000 no se deducen gastos personales");
		}
	}

	/** Impuesto como lo calcula el formulario: tramo de la base en la tabla del año, a dos decimales. */
	public static BigDecimal impuestoCausado(int anio, BigDecimal base) {
		DatoIR tramo = new RdepServicioDatoIRImpl().buscarImpuestoRentaCausado(anio, base);
		return base.subtract(tramo.getFraccBasica()).multiply(tramo.getPorImpFraccExe().divide(new BigDecimal("100.00")))
				.add(tramo.getImpFraccBasica()).setScale(2, RoundingMode.HALF_UP);
	}

	private void error(String mensaje) {
		resultadoValidacionInformacion.agregarMensajeValidacion(NivelMensaje.ERROR, mensaje);
	}

	private void advertencia(String mensaje) {
		resultadoValidacionInformacion.agregarMensajeValidacion(NivelMensaje.ADVERTENCIA, mensaje);
	}

	/**
	 * Missing elements add zero, and with no names the sum is zero.
	 */
	private static BigDecimal suma(Element elemento, String... nombres) {
		BigDecimal suma = BigDecimal.ZERO;
		for (String nombre : nombres) {
			suma = suma.add(monto(elemento, nombre));
		}
		return suma;
	}

	private static BigDecimal monto(Element elemento, String nombre) {
		String valor = texto(elemento, nombre);
		// Missing or empty text counts as zero. Non-numeric text throws NumberFormatException.
		return valor == null || valor.isEmpty() ? BigDecimal.ZERO : new BigDecimal(valor);
	}

	private static String texto(Element elemento, String nombre) {
		NodeList nodos = elemento.getElementsByTagNameNS("*", nombre);
		// Searches every descendant in document order and takes the first match, trimmed, or null
		// when there is none. On the root, a nested element with the same name can therefore
		// answer.
		return nodos.getLength() == 0 ? null : nodos.item(0).getTextContent().trim();
	}

	/**
	 * These results stay null until validaciones has run.
	 */
	public ResultadoValidacion getResultadoValidacionEsquema() {
		return resultadoValidacionEsquema;
	}

	public ResultadoValidacion getResultadoValidacionDIMM() {
		return resultadoValidacionDIMM;
	}

	public ResultadoValidacion getResultadoValidacionInformacion() {
		return resultadoValidacionInformacion;
	}

	/**
	 * Reads the information result, so it needs validaciones to have run first.
	 */
	public boolean isInformacionConError() {
		return resultadoValidacionInformacion.tieneVariosErrores();
	}
}
