package com.minezo.resource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuthAdvancedInfoType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AuthAdvancedInfoType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="domain" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="kdc_port" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="realm" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="kdc_server" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthAdvancedInfoType", propOrder = {
    "domain",
    "kdcPort",
    "realm",
    "kdcServer"
})
public class AuthAdvancedInfoType {

    @XmlElement(required = true)
    protected String domain;
    @XmlElement(name = "kdc_port", required = true)
    protected String kdcPort;
    @XmlElement(required = true)
    protected String realm;
    @XmlElement(name = "kdc_server", required = true)
    protected String kdcServer;

    /**
     * Gets the value of the domain property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Sets the value of the domain property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDomain(String value) {
        this.domain = value;
    }

    /**
     * Gets the value of the kdcPort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKdcPort() {
        return kdcPort;
    }

    /**
     * Sets the value of the kdcPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKdcPort(String value) {
        this.kdcPort = value;
    }

    /**
     * Gets the value of the realm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRealm() {
        return realm;
    }

    /**
     * Sets the value of the realm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRealm(String value) {
        this.realm = value;
    }

    /**
     * Gets the value of the kdcServer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKdcServer() {
        return kdcServer;
    }

    /**
     * Sets the value of the kdcServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKdcServer(String value) {
        this.kdcServer = value;
    }

}
