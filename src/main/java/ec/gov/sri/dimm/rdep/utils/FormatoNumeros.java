package ec.gov.sri.dimm.rdep.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formato de los montos del formulario.
 */
public class FormatoNumeros {

	/** "1500.5" -> "1500.50"; vacío o no numérico -> "0.00"; negativo -> su valor absoluto. */
	public static String formatearNumeroPositivoDosDecimales(String numero) {
		try {
			return new BigDecimal(numero.trim()).abs().setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return "0.00";
		}
	}
}
