// Stand-in for the host application's annex type TipIdRetTyp (JAXB enum), written from its callers.
package ec.gov.sri.anexo.rdep.analisis.dto.v01;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tipIdRetTyp")
@XmlEnum
public enum TipIdRetTyp {

    @XmlEnumValue("C")
    C("C"),
    @XmlEnumValue("P")
    P("P"),
    @XmlEnumValue("E")
    E("E");

    private final String value;

    TipIdRetTyp(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /** Returns the constant whose code is v; IllegalArgumentException if there is none. */
    public static TipIdRetTyp fromValue(final String v) {
        for (final TipIdRetTyp c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
