package com.minezo.resource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuthInfoType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AuthInfoType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="mode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="advanced_info" type="{}AuthAdvancedInfoType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthInfoType", propOrder = {
    "mode",
    "advancedInfo"
})
public class AuthInfoType {

    @XmlElement(required = true)
    protected String mode;
    @XmlElement(name = "advanced_info")
    protected AuthAdvancedInfoType advancedInfo;

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Gets the value of the advancedInfo property.
     * 
     * @return
     *     possible object is
     *     {@link AuthAdvancedInfoType }
     *     
     */
    public AuthAdvancedInfoType getAdvancedInfo() {
        return advancedInfo;
    }

    /**
     * Sets the value of the advancedInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthAdvancedInfoType }
     *     
     */
    public void setAdvancedInfo(AuthAdvancedInfoType value) {
        this.advancedInfo = value;
    }

}
