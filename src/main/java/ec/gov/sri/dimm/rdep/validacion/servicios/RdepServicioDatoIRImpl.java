package ec.gov.sri.dimm.rdep.validacion.servicios;

import ec.gov.sri.dimm.rdep.validacion.DatoIR;
import ec.gov.sri.dimm.rdep.validacion.RdepCatalogosManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tramos de la tabla del impuesto a la renta de personas naturales por año, leídos de
 * /datos/impuesto_renta.csv.
 */
public class RdepServicioDatoIRImpl {

	private static Map<Integer, List<DatoIR>> tablas;

	/** El tramo en que cae la base: fracción básica < base <= exceso hasta (base 0: el primero). */
	public DatoIR buscarImpuestoRentaCausado(int anio, BigDecimal base) {
		List<DatoIR> tramos = tabla(anio);
		DatoIR encontrado = tramos.get(0);
		for (DatoIR tramo : tramos) {
			if (tramo.getFraccBasica().compareTo(base) < 0) {
				encontrado = tramo;
			}
		}
		return encontrado;
	}

	/** El tramo más alto (sin límite superior); falla si la base no lo supera. */
	public DatoIR buscarImpuestoRentaCausadoMax(int anio, BigDecimal base) {
		List<DatoIR> tramos = tabla(anio);
		DatoIR maximo = tramos.get(tramos.size() - 1);
		if (base.compareTo(maximo.getFraccBasica()) <= 0) {
			throw new IllegalArgumentException("La base " + base + " no llega al último tramo de " + anio);
		}
		return maximo;
	}

	/** Fracción básica desgravada del año (límite del tramo con tarifa 0 %). */
	public BigDecimal fraccionBasicaDesgravada(int anio) {
		return tabla(anio).get(1).getFraccBasica();
	}

	private static synchronized List<DatoIR> tabla(int anio) {
		if (tablas == null) {
			tablas = new HashMap<Integer, List<DatoIR>>();
			for (String[] fila : RdepCatalogosManager.leerCsv("/datos/impuesto_renta.csv")) {
				Integer clave = Integer.valueOf(fila[0]);
				if (!tablas.containsKey(clave)) {
					tablas.put(clave, new ArrayList<DatoIR>());
				}
				tablas.get(clave).add(new DatoIR(new BigDecimal(fila[1]), new BigDecimal(fila[3]), new BigDecimal(fila[4])));
			}
		}
		List<DatoIR> tramos = tablas.get(anio);
		if (tramos == null) {
			throw new IllegalArgumentException("No existe la tabla del impuesto a la renta de " + anio);
		}
		return tramos;
	}
}
