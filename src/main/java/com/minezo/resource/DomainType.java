package com.minezo.resource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DomainType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DomainType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="bdn" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="administrator" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="serverlist" type="{}ServerListType" minOccurs="0"/>
 *         &lt;element name="authinfo" type="{}AuthInfoType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="vendor" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ID" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="mode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DomainType", propOrder = {
    "bdn",
    "administrator",
    "password",
    "serverlist",
    "authinfo"
})
@XmlSeeAlso({
    // Listing the subclass here lets a context built from DomainType also handle Domian instances.
    // Without it, they could be an unknown class to that context.
    DomainListType.Domian.class
})
public class DomainType {

    // bdn, administrator and password come first, in that order, when marshalled. password is
    // carried as an ordinary string element like the other two.
    @XmlElement(required = true)
    protected String bdn;
    @XmlElement(required = true)
    protected String administrator;
    @XmlElement(required = true)
    protected String password;
    // serverlist and authinfo are optional elements with no @XmlElement. They are null when absent
    // and left out of the output when null.
    protected ServerListType serverlist;
    protected AuthInfoType authinfo;
    // vendor, ID and mode are required attributes. Unmarshalling without validation still leaves
    // vendor and mode null when they are missing.
    @XmlAttribute(required = true)
    protected String vendor;
    // The XML attribute is upper-case "ID", and the accessors are getID and setID, not getId. As
    // an int, a missing ID reads as 0 and an unset one is written as ID="0".
    @XmlAttribute(name = "ID", required = true)
    protected int id;
    @XmlAttribute(required = true)
    protected String mode;

    /**
     * Gets the value of the bdn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBdn() {
        return bdn;
    }

    /**
     * Sets the value of the bdn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBdn(String value) {
        this.bdn = value;
    }

    /**
     * Gets the value of the administrator property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAdministrator() {
        return administrator;
    }

    /**
     * Sets the value of the administrator property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAdministrator(String value) {
        this.administrator = value;
    }

    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the serverlist property.
     * 
     * @return
     *     possible object is
     *     {@link ServerListType }
     *     
     */
    public ServerListType getServerlist() {
        return serverlist;
    }

    /**
     * Sets the value of the serverlist property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServerListType }
     *     
     */
    public void setServerlist(ServerListType value) {
        this.serverlist = value;
    }

    /**
     * Gets the value of the authinfo property.
     * 
     * @return
     *     possible object is
     *     {@link AuthInfoType }
     *     
     */
    public AuthInfoType getAuthinfo() {
        return authinfo;
    }

    /**
     * Sets the value of the authinfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthInfoType }
     *     
     */
    public void setAuthinfo(AuthInfoType value) {
        this.authinfo = value;
    }

    /**
     * Gets the value of the vendor property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Sets the value of the vendor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVendor(String value) {
        this.vendor = value;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public int getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setID(int value) {
        this.id = value;
    }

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

}
