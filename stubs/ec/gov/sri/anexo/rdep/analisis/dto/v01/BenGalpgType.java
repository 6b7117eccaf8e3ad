// Stand-in for the host application's annex type BenGalpgType (JAXB enum), written from its callers.
package ec.gov.sri.anexo.rdep.analisis.dto.v01;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "benGalpgType")
@XmlEnum
public enum BenGalpgType {

    @XmlEnumValue("SI")
    SI("SI"),
    @XmlEnumValue("NO")
    NO("NO");

    private final String value;

    BenGalpgType(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /** Returns the constant whose code is v; IllegalArgumentException if there is none. */
    public static BenGalpgType fromValue(final String v) {
        for (final BenGalpgType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
