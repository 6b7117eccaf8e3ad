// Stand-in for the host application's annex type EnfcatastroType (JAXB enum), written from its callers.
package ec.gov.sri.anexo.rdep.analisis.dto.v01;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "enfcatastroType")
@XmlEnum
public enum EnfcatastroType {

    @XmlEnumValue("SI")
    SI("SI"),
    @XmlEnumValue("NO")
    NO("NO");

    private final String value;

    EnfcatastroType(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /** Returns the constant whose code is v; IllegalArgumentException if there is none. */
    public static EnfcatastroType fromValue(final String v) {
        for (final EnfcatastroType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
