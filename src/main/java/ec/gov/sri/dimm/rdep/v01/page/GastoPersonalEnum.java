/*
 * Personal expense categories, each bound to a fixed code from 1 to 7 in declaration order, which
 * getTipoGastoPersonal returns.
 */
package ec.gov.sri.dimm.rdep.v01.page;

public enum GastoPersonalEnum {

    VIVIENDA(1),
    SALUD(2),
    EDUCACION(3),
    ALIMENTACION(4),
    VESTIMENTA(5),
    ARTE_CULTURA(6),
    EDUCACION_ARTE(7);

    private int tipoGastoPersonal;

    private GastoPersonalEnum(final int tipoGastoPersonal) {
        this.tipoGastoPersonal = tipoGastoPersonal;
    }

    public int getTipoGastoPersonal() {
        return tipoGastoPersonal;
    }

}
