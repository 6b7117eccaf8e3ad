package ec.gov.sri.dimm.rdep.validacion;

import ec.gov.sri.anexo.rdep.recepcion.ejb.entity.ExoneracionDiscapacitados;
import ec.gov.sri.dimm.rdep.validacion.servicios.RdepServicioDatoIRImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Catálogos del anexo leídos de los archivos de /datos: países, rangos y máximo de la exoneración
 * por discapacidad, y límites de deducción de gastos personales por año.
 */
public class RdepCatalogosManager {

	public List<RdepCatalogoItemPais> obtenerPaises() {
		List<RdepCatalogoItemPais> paises = new ArrayList<RdepCatalogoItemPais>();
		for (String[] fila : leerCsv("/datos/paises.csv")) {
			paises.add(new RdepCatalogoItemPais(fila[0], fila[1]));
		}
		return paises;
	}

	/** Países por código. */
	public Map<String, RdepCatalogoItemPais> obtenerPaisesMapa() {
		Map<String, RdepCatalogoItemPais> mapa = new LinkedHashMap<String, RdepCatalogoItemPais>();
		for (RdepCatalogoItemPais pais : obtenerPaises()) {
			mapa.put(pais.getCodigo(), pais);
		}
		return mapa;
	}

	/** Rangos de porcentaje de discapacidad del año con su proporción de exoneración (0.6 = 60 %). */
	public List<ExoneracionDiscapacitados> obtenerExoDiscapacitados(int anio) {
		List<ExoneracionDiscapacitados> rangos = new ArrayList<ExoneracionDiscapacitados>();
		for (String[] fila : leerCsv("/datos/exoneracion_discapacidad.csv")) {
			if (vigente(fila, anio)) {
				ExoneracionDiscapacitados rango = new ExoneracionDiscapacitados();
				rango.setValorInicial(Double.valueOf(fila[2]));
				rango.setValorFinal(Double.valueOf(fila[3]));
				rango.setPorcentaje(Double.valueOf(fila[4]));
				rangos.add(rango);
			}
		}
		return rangos;
	}

	/** Exoneración máxima por discapacidad del año; 0 si el año no la tiene. */
	public double obtenerMaxExoDis(int anio) {
		Properties maximos = new Properties();
		try (InputStream entrada = abrir("/datos/exoneracion_discapacidad_maximo.properties")) {
			maximos.load(entrada);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return Double.parseDouble(maximos.getProperty(String.valueOf(anio), "0"));
	}

	/**
	 * Límites de deducción del año: clave = elemento del anexo (deducVivienda, deducSalud, ...,
	 * totalDeducciones); cada entrada = (condición "general" o "enfermedadCatastrofica", valor en USD).
	 * Vacío antes de 2008.
	 */
	public Map<String, List<AbstractMap.SimpleEntry<String, BigDecimal>>> obtenerLimitesValidacionMapaPorAnio(int anio) {
		Map<String, List<AbstractMap.SimpleEntry<String, BigDecimal>>> limites = new LinkedHashMap<String, List<AbstractMap.SimpleEntry<String, BigDecimal>>>();
		for (String[] fila : leerCsv("/datos/limites_deducciones.csv")) {
			if (vigente(fila, anio)) {
				BigDecimal valor = new RdepServicioDatoIRImpl().fraccionBasicaDesgravada(anio).multiply(new BigDecimal(fila[4]))
						.setScale(2, RoundingMode.HALF_UP);
				if (!limites.containsKey(fila[2])) {
					limites.put(fila[2], new ArrayList<AbstractMap.SimpleEntry<String, BigDecimal>>());
				}
				limites.get(fila[2]).add(new AbstractMap.SimpleEntry<String, BigDecimal>(fila[3], valor));
			}
		}
		return limites;
	}

	/** Filas con anioDesde en la columna 0 y anioHasta (vacío = en adelante) en la 1. */
	private static boolean vigente(String[] fila, int anio) {
		return anio >= Integer.parseInt(fila[0]) && (fila[1].isEmpty() || anio <= Integer.parseInt(fila[1]));
	}

	/** Filas de un csv del bundle, sin líneas vacías ni comentarios (#). */
	public static List<String[]> leerCsv(String recurso) {
		List<String[]> filas = new ArrayList<String[]>();
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(abrir(recurso), StandardCharsets.UTF_8))) {
			for (String linea = lector.readLine(); linea != null; linea = lector.readLine()) {
				if (!linea.trim().isEmpty() && !linea.startsWith("#")) {
					filas.add(linea.split(",", -1));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return filas;
	}

	private static InputStream abrir(String recurso) {
		InputStream entrada = RdepCatalogosManager.class.getResourceAsStream(recurso);
		if (entrada == null) {
			throw new IllegalStateException("No se encuentra " + recurso);
		}
		return entrada;
	}
}
