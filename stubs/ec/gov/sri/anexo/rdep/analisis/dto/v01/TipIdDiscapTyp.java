// Stand-in for the host application's annex type TipIdDiscapTyp (JAXB enum), written from its callers.
package ec.gov.sri.anexo.rdep.analisis.dto.v01;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tipIdDiscapTyp")
@XmlEnum
public enum TipIdDiscapTyp {

    @XmlEnumValue("00")
    SIN_DATO_00("00"),
    @XmlEnumValue("C")
    C("C"),
    @XmlEnumValue("P")
    P("P"),
    @XmlEnumValue("E")
    E("E");

    private final String value;

    TipIdDiscapTyp(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /** Returns the constant whose code is v; IllegalArgumentException if there is none. */
    public static TipIdDiscapTyp fromValue(final String v) {
        for (final TipIdDiscapTyp c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
