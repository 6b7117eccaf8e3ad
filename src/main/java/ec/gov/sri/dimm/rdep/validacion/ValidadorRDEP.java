/*
 * Checks an annex XML file against the schema bundled at /xsd/rdep.xsd and turns each parser
 * warning and error into a message with its line. Separately, it checks that the months and
 * amounts of a Contribucion agree. Each call builds and returns a new ResultadoValidacion.
 */
package ec.gov.sri.dimm.rdep.validacion;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gov.sri.dimm.rdep.dto.Contribucion;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Valida un archivo del anexo contra el esquema /xsd/rdep.xsd y la coherencia de la contribución
 * solidaria.
 */
public class ValidadorRDEP {

	/** Meses de vigencia de la contribución solidaria sobre las remuneraciones. */
	public static final int MESES_VIGENCIA_CONTRIBUCION = 8;

	/**
	 * The file that is validated when validarEsquema receives null.
	 */
	private final File archivo;

	public ValidadorRDEP(File archivo) {
		this.archivo = archivo;
	}

	/** Valida el archivo dado, o el del constructor si es null: un mensaje por cada error del esquema. */
	public ResultadoValidacion validarEsquema(File archivoXml) {
		final ResultadoValidacion resultado = new ResultadoValidacion();
		try {
			// The schema is compiled again from the classpath on every call.
			Validator validador = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
					.newSchema(ValidadorRDEP.class.getResource("/xsd/rdep.xsd")).newValidator();
			// Warnings and errors are collected and validation continues, so one file can produce
			// many messages. A fatal error is rethrown, stops validation and is caught below with
			// its line.
			validador.setErrorHandler(new ErrorHandler() {
				@Override
				public void warning(SAXParseException e) {
					resultado.agregarMensajeValidacion(NivelMensaje.ADVERTENCIA, mensaje(e));
				}

				@Override
				public void error(SAXParseException e) {
					resultado.agregarMensajeValidacion(NivelMensaje.ERROR, mensaje(e));
				}

				@Override
				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			validador.validate(new StreamSource(archivoXml != null ? archivoXml : archivo));
		} catch (SAXParseException e) {
			resultado.agregarMensajeValidacion(NivelMensaje.ERROR, mensaje(e));
		} catch (SAXException | IOException e) {
			resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "No se pudo validar el archivo: " + e.getMessage());
		}
		return resultado;
	}

	private static String mensaje(SAXParseException e) {
		// Produces, for example, "Línea 12: " followed by the parser text. SAX reports -1 when the
		// line is unknown.
		return "Línea " + e.getLineNumber() + ": " + e.getMessage();
	}

	/** Errores de coherencia entre los meses y los valores de la contribución solidaria. */
	public ResultadoValidacion validarDatosContribucion(Contribucion contribucion) {
		ResultadoValidacion resultado = new ResultadoValidacion();
		// Eight worked months pass and nine fail.
		if (contribucion.numero("totalMesesTrabajados").intValue() > MESES_VIGENCIA_CONTRIBUCION) {
			resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "El número de meses trabajados no puede superar los "
					+ MESES_VIGENCIA_CONTRIBUCION + " meses de vigencia de la contribución");
		}
		// Both employers are covered by one message: contribution months may not exceed the months
		// worked with the same employer.
		if (contribucion.numero("numeroMesesContribucionEsteEmpleador").compareTo(contribucion.numero("mesesTrabajadosConEsteEmpleador")) > 0
				|| contribucion.numero("numeroMesesContribucionOtrosEmpleadores").compareTo(contribucion.numero("mesesTrabajadosConOtrosEmpleadores")) > 0) {
			resultado.agregarMensajeValidacion(NivelMensaje.ERROR,
					"Los meses de contribución generada no pueden superar los meses trabajados con el mismo empleador");
		}
		BigDecimal creditoUtilizado = contribucion.numero("creditoTributarioOtrosEmpleadores")
				.add(contribucion.numero("creditoTributarioEsteEmpleador"));
		if (creditoUtilizado.compareTo(contribucion.numero("totalContribucionGenerada")) > 0) {
			resultado.agregarMensajeValidacion(NivelMensaje.ERROR,
					"El crédito tributario por donación utilizado no puede superar la contribución generada");
		}
		BigDecimal pagada = contribucion.numero("contribucionAsumidaPorOtrosEmpleadores")
				.add(contribucion.numero("contribcucionRetenidaPorOtrosEmpleadores"))
				.add(contribucion.numero("contribucionAsumidaEsteEmpleador"))
				.add(contribucion.numero("contibucionRetenidaEsteEmpleador"));
		// compareTo ignores scale, so 5 + 0 + 10 + 5 = 20 matches a contribucionAPagar of 20.00.
		if (pagada.compareTo(contribucion.numero("contribucionAPagar")) != 0) {
			resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "La contribución asumida y retenida (" + pagada
					+ ") debe ser igual a la contribución a pagar (" + contribucion.getContribucionAPagar() + ")");
		}
		return resultado;
	}
}
