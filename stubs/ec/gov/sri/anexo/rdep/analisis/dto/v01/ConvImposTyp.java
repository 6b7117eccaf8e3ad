// Stand-in for the host application's annex type ConvImposTyp (JAXB enum), written from its callers:
// the codes are the ids of ConvenioDobleImposicion.
package ec.gov.sri.anexo.rdep.analisis.dto.v01;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "convImposTyp")
@XmlEnum
public enum ConvImposTyp {

    @XmlEnumValue("SI")
    SI("SI"),
    @XmlEnumValue("NO")
    NO("NO"),
    @XmlEnumValue("NA")
    NA("NA"),
    @XmlEnumValue("SD")
    SD("SD");

    private final String value;

    ConvImposTyp(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /** Returns the constant whose code is v; IllegalArgumentException if there is none. */
    public static ConvImposTyp fromValue(final String v) {
        for (final ConvImposTyp c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
