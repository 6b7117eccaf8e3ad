/*
 * Holds a worker's solidarity contribution as text values in one map and works out seven totals
 * again after every input setter. Each value written fires a property change, so bound fields
 * follow both inputs and totals. Call setAnio before validarDatosObligatorios, because the year
 * decides whether any field is required.
 */
package ec.gov.sri.dimm.rdep.dto;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.CriticaUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contribución solidaria sobre las remuneraciones (2016) de un trabajador, como JavaBean de
 * valores en texto. Los totales siguen a los datos ingresados: total de ingresos = ingresos con
 * este y con otros empleadores menos exoneraciones; ingreso mensual promedio = total de ingresos /
 * meses trabajados; contribución generada = 3,33 % del promedio por cada mes de contribución cuando
 * el promedio es de 1 000 USD o más; crédito total = suma de los tres créditos por donación;
 * contribución a pagar = generada menos el crédito utilizado por este y otros empleadores.
 */
public class Contribucion {

	/** Un día de remuneración por mes. */
	public static final BigDecimal TARIFA = new BigDecimal("0.0333");
	/** Remuneración mensual desde la que se contribuye. */
	public static final BigDecimal REMUNERACION_MINIMA = new BigDecimal("1000");

	/** Datos ingresados (propiedad, etiqueta del campo), en el orden de la pestaña. */
	private static final Map<String, String> DATOS = new LinkedHashMap<String, String>();
	static {
		// Keys must match the strings used in recalcular and the accessors, since every value is
		// looked up by this text. The insertion order sets the order of validation messages.
		DATOS.put("ingresosConEsteEmpleador", "Ingresos con este empleador");
		DATOS.put("ingresosConOtrosEmpleadores", "Ingresos con otros empleadores");
		DATOS.put("exoneraciones", "Exoneraciones");
		DATOS.put("mesesTrabajadosConEsteEmpleador", "Número de meses trabajados con este empleador");
		DATOS.put("mesesTrabajadosConOtrosEmpleadores", "Número de meses trabajados con otros empleadores");
		DATOS.put("numeroMesesContribucionEsteEmpleador", "Número de meses de contribución generada con este empleador");
		DATOS.put("numeroMesesContribucionOtrosEmpleadores", "Número de meses de contribución generada con otros empleadores");
		DATOS.put("creditoTributarioOtrosEmpleadores", "Crédito tributario por donación utilizado por otros empleadores");
		DATOS.put("creditoTributarioEsteEmpleador", "Crédito tributario por donación utilizado por este empleador");
		DATOS.put("creditoTributarioNoUtilizado", "Crédito tributario por donación no utilizado por este empleador");
		DATOS.put("contribucionAsumidaPorOtrosEmpleadores", "Contribución asumida por otros empleadores");
		DATOS.put("contribcucionRetenidaPorOtrosEmpleadores", "Contribución retenida por otros empleadores");
		DATOS.put("contribucionAsumidaEsteEmpleador", "Contribución asumida por este empleador");
		DATOS.put("contibucionRetenidaEsteEmpleador", "Contribución retenida por este empleador");
	}

	/**
	 * Created as a field initializer, before the constructor body runs, so the recalcular call in
	 * the constructor can already fire events (no listeners are registered yet).
	 */
	private final PropertyChangeSupport cambios = new PropertyChangeSupport(this);
	/**
	 * Holds both input and total keys; total keys only exist after the first recalcular.
	 */
	private final Map<String, String> valores = new HashMap<String, String>();
	/**
	 * Stays 0 until setAnio is called, and with 0 validarDatosObligatorios returns an empty list.
	 */
	private int anio;

	public Contribucion() {
		for (String propiedad : DATOS.keySet()) {
			// "numeroMesesContribucionEsteEmpleador" lowercased contains "meses", so it starts as
			// "0"; "exoneraciones" starts as "0.00".
			valores.put(propiedad, propiedad.toLowerCase().contains("meses") ? "0" : "0.00");
		}
		// Fills the totals at once, so their getters return "0.00" or "0" instead of null.
		recalcular();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		cambios.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		cambios.removePropertyChangeListener(listener);
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	/** true si ningún dato ingresado tiene un valor distinto de cero. */
	public boolean esContribucionEnCero() {
		for (String propiedad : DATOS.keySet()) {
			// Goes through numero, so unparseable text such as "abc" counts as zero and does not
			// stop the check.
			if (numero(propiedad).signum() != 0) {
				return false;
			}
		}
		return true;
	}

	/** Un error por cada dato vacío, en el año de la contribución. */
	public List<Critica> validarDatosObligatorios() {
		List<Critica> criticas = new ArrayList<Critica>();
		// Only the year 2016 passes this test; for any other year the list stays empty.
		if (new Normativa(anio).isAnexoEnPeriodoDeVigenciaDeContribucionSolidaria()) {
			for (Map.Entry<String, String> dato : DATOS.entrySet()) {
				String valor = valores.get(dato.getKey());
				// Whitespace-only text counts as empty here, even though numero would read it as
				// zero.
				if (valor == null || valor.trim().isEmpty()) {
					criticas.add(CriticaUtil.crearCriticaError("El campo '" + dato.getValue()
							+ "' de la contribución solidaria es requerido"));
				}
			}
		}
		return criticas;
	}

	/** Valor numérico de una propiedad; vacío o no numérico cuenta como cero. */
	public BigDecimal numero(String propiedad) {
		try {
			// A null value makes trim throw NullPointerException, and bad text throws
			// NumberFormatException; both are caught and give ZERO. " 12.5 " parses to 12.5.
			return new BigDecimal(valores.get(propiedad).trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private void recalcular() {
		// Clamped at zero, so exoneraciones larger than the income give 0, not a negative total.
		BigDecimal totalIngresos = numero("ingresosConEsteEmpleador").add(numero("ingresosConOtrosEmpleadores"))
				.subtract(numero("exoneraciones")).max(BigDecimal.ZERO);
		BigDecimal meses = numero("mesesTrabajadosConEsteEmpleador").add(numero("mesesTrabajadosConOtrosEmpleadores"));
		// Two decimals, rounded HALF_UP: 18000 / 12 gives 1500.00. With zero or negative months
		// the average is 0.
		BigDecimal promedio = meses.signum() > 0 ? totalIngresos.divide(meses, 2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
		BigDecimal mesesContribucion = numero("numeroMesesContribucionEsteEmpleador")
				.add(numero("numeroMesesContribucionOtrosEmpleadores"));
		// The threshold is inclusive: 1000.00 contributes and 999.99 gives 0. The product keeps
		// its full scale until it is rounded below.
		BigDecimal generada = promedio.compareTo(REMUNERACION_MINIMA) >= 0
				? promedio.multiply(TARIFA).multiply(mesesContribucion) : BigDecimal.ZERO;
		BigDecimal creditoUtilizado = numero("creditoTributarioOtrosEmpleadores").add(numero("creditoTributarioEsteEmpleador"));
		// Trace: 12000 + 6000 - 0 = 18000 over 12 months gives 1500.00; with 5 contribution
		// months, 1500 × 0.0333 × 5 = 249.75 generated; a credit of 50 leaves 199.75 to pay.
		asignar("totalIngresos", dosDecimales(totalIngresos));
		asignar("totalMesesTrabajados", meses.toString());
		asignar("ingresoMensualPromedio", dosDecimales(promedio));
		asignar("totalMesesContribucion", mesesContribucion.toString());
		asignar("totalContribucionGenerada", dosDecimales(generada));
		// Adds the credit not used to the two credits used; only the used part lowers the amount
		// to pay.
		asignar("totalCreditoTributario", dosDecimales(creditoUtilizado.add(numero("creditoTributarioNoUtilizado"))));
		// The generated amount is rounded before the subtraction, and the result is clamped at
		// zero when the credit used is larger.
		asignar("contribucionAPagar", dosDecimales(generada.setScale(2, RoundingMode.HALF_UP)
				.subtract(creditoUtilizado).max(BigDecimal.ZERO)));
	}

	private static String dosDecimales(BigDecimal valor) {
		// toPlainString keeps plain digits such as "249.75" and avoids exponent notation.
		return valor.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private void asignar(String propiedad, String valor) {
		// put returns the previous value, which becomes the event's old value.
		// PropertyChangeSupport sends no event when old and new are equal and non-null. Storing
		// first means a listener reading the getter sees the new value.
		cambios.firePropertyChange(propiedad, valores.put(propiedad, valor), valor);
	}

	private void ingresar(String propiedad, String valor) {
		// Stores the input first, so recalcular reads the new value.
		asignar(propiedad, valor);
		recalcular();
	}

	public String getIngresosConEsteEmpleador() { return valores.get("ingresosConEsteEmpleador"); }
	/**
	 * Every input setter goes through ingresar, so each change updates all totals and fires their
	 * events.
	 */
	public void setIngresosConEsteEmpleador(String valor) { ingresar("ingresosConEsteEmpleador", valor); }
	public String getIngresosConOtrosEmpleadores() { return valores.get("ingresosConOtrosEmpleadores"); }
	public void setIngresosConOtrosEmpleadores(String valor) { ingresar("ingresosConOtrosEmpleadores", valor); }
	public String getExoneraciones() { return valores.get("exoneraciones"); }
	public void setExoneraciones(String valor) { ingresar("exoneraciones", valor); }
	public String getMesesTrabajadosConEsteEmpleador() { return valores.get("mesesTrabajadosConEsteEmpleador"); }
	public void setMesesTrabajadosConEsteEmpleador(String valor) { ingresar("mesesTrabajadosConEsteEmpleador", valor); }
	public String getMesesTrabajadosConOtrosEmpleadores() { return valores.get("mesesTrabajadosConOtrosEmpleadores"); }
	public void setMesesTrabajadosConOtrosEmpleadores(String valor) { ingresar("mesesTrabajadosConOtrosEmpleadores", valor); }
	public String getNumeroMesesContribucionEsteEmpleador() { return valores.get("numeroMesesContribucionEsteEmpleador"); }
	public void setNumeroMesesContribucionEsteEmpleador(String valor) { ingresar("numeroMesesContribucionEsteEmpleador", valor); }
	public String getNumeroMesesContribucionOtrosEmpleadores() { return valores.get("numeroMesesContribucionOtrosEmpleadores"); }
	public void setNumeroMesesContribucionOtrosEmpleadores(String valor) { ingresar("numeroMesesContribucionOtrosEmpleadores", valor); }
	public String getCreditoTributarioOtrosEmpleadores() { return valores.get("creditoTributarioOtrosEmpleadores"); }
	public void setCreditoTributarioOtrosEmpleadores(String valor) { ingresar("creditoTributarioOtrosEmpleadores", valor); }
	public String getCreditoTributarioEsteEmpleador() { return valores.get("creditoTributarioEsteEmpleador"); }
	public void setCreditoTributarioEsteEmpleador(String valor) { ingresar("creditoTributarioEsteEmpleador", valor); }
	public String getCreditoTributarioNoUtilizado() { return valores.get("creditoTributarioNoUtilizado"); }
	public void setCreditoTributarioNoUtilizado(String valor) { ingresar("creditoTributarioNoUtilizado", valor); }
	public String getContribucionAsumidaPorOtrosEmpleadores() { return valores.get("contribucionAsumidaPorOtrosEmpleadores"); }
	public void setContribucionAsumidaPorOtrosEmpleadores(String valor) { ingresar("contribucionAsumidaPorOtrosEmpleadores", valor); }
	public String getContribcucionRetenidaPorOtrosEmpleadores() { return valores.get("contribcucionRetenidaPorOtrosEmpleadores"); }
	public void setContribcucionRetenidaPorOtrosEmpleadores(String valor) { ingresar("contribcucionRetenidaPorOtrosEmpleadores", valor); }
	public String getContribucionAsumidaEsteEmpleador() { return valores.get("contribucionAsumidaEsteEmpleador"); }
	public void setContribucionAsumidaEsteEmpleador(String valor) { ingresar("contribucionAsumidaEsteEmpleador", valor); }
	public String getContibucionRetenidaEsteEmpleador() { return valores.get("contibucionRetenidaEsteEmpleador"); }
	public void setContibucionRetenidaEsteEmpleador(String valor) { ingresar("contibucionRetenidaEsteEmpleador", valor); }

	// Totales: calculados; el setter solo existe para el enlace de doble vía y no cambia el cálculo.
	public String getTotalIngresos() { return valores.get("totalIngresos"); }
	/**
	 * A value written here is replaced by the next input change, which runs recalcular.
	 */
	public void setTotalIngresos(String valor) { asignar("totalIngresos", valor); }
	public String getTotalMesesTrabajados() { return valores.get("totalMesesTrabajados"); }
	public void setTotalMesesTrabajados(String valor) { asignar("totalMesesTrabajados", valor); }
	public String getIngresoMensualPromedio() { return valores.get("ingresoMensualPromedio"); }
	public void setIngresoMensualPromedio(String valor) { asignar("ingresoMensualPromedio", valor); }
	public String getTotalMesesContribucion() { return valores.get("totalMesesContribucion"); }
	public void setTotalMesesContribucion(String valor) { asignar("totalMesesContribucion", valor); }
	public String getTotalContribucionGenerada() { return valores.get("totalContribucionGenerada"); }
	public void setTotalContribucionGenerada(String valor) { asignar("totalContribucionGenerada", valor); }
	public String getTotalCreditoTributario() { return valores.get("totalCreditoTributario"); }
	public void setTotalCreditoTributario(String valor) { asignar("totalCreditoTributario", valor); }
	public String getContribucionAPagar() { return valores.get("contribucionAPagar"); }
	public void setContribucionAPagar(String valor) { asignar("contribucionAPagar", valor); }
}
