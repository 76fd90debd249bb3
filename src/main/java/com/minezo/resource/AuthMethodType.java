package com.minezo.resource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuthMethodType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AuthMethodType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="priority" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ip_range" type="{}IpRangeType"/>
 *         &lt;element name="guest" type="{}StatusEnum"/>
 *         &lt;element name="captive_portal" type="{}StatusEnum"/>
 *         &lt;element name="windows_client" type="{}StatusEnum"/>
 *         &lt;element name="dc_query" type="{}StatusEnum"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthMethodType", propOrder = {
    "priority",
    "ipRange",
    "guest",
    "captivePortal",
    "windowsClient",
    "dcQuery",
    "type"
})
public class AuthMethodType {

    // priority is a primitive int, so a missing element reads as 0 and 0 is always written on
    // marshal. Absent and zero cannot be told apart.
    protected int priority;
    // The XML names use underscores and the Java fields use camel case. The name attribute keeps
    // that mapping, while propOrder above lists the Java field names, not the XML names.
    @XmlElement(name = "ip_range", required = true)
    protected IpRangeType ipRange;
    // required = true shapes the schema only. Unmarshalling without schema validation does not
    // reject a document that lacks the element, so these fields can still be null.
    @XmlElement(required = true)
    protected StatusEnum guest;
    @XmlElement(name = "captive_portal", required = true)
    protected StatusEnum captivePortal;
    @XmlElement(name = "windows_client", required = true)
    protected StatusEnum windowsClient;
    @XmlElement(name = "dc_query", required = true)
    protected StatusEnum dcQuery;
    // type is a free string, unlike the four StatusEnum fields before it. It is written last,
    // after dc_query, as the sequence requires.
    @XmlElement(required = true)
    protected String type;
    // id is an optional attribute held as Integer, so null means it was absent. Unlike priority,
    // it is not written when unset.
    @XmlAttribute
    protected Integer id;

    /**
     * Gets the value of the priority property.
     * 
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the value of the priority property.
     * 
     */
    public void setPriority(int value) {
        this.priority = value;
    }

    /**
     * Gets the value of the ipRange property.
     * 
     * @return
     *     possible object is
     *     {@link IpRangeType }
     *     
     */
    public IpRangeType getIpRange() {
        return ipRange;
    }

    /**
     * Sets the value of the ipRange property.
     * 
     * @param value
     *     allowed object is
     *     {@link IpRangeType }
     *     
     */
    public void setIpRange(IpRangeType value) {
        this.ipRange = value;
    }

    /**
     * Gets the value of the guest property.
     * 
     * @return
     *     possible object is
     *     {@link StatusEnum }
     *     
     */
    public StatusEnum getGuest() {
        return guest;
    }

    /**
     * Sets the value of the guest property.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusEnum }
     *     
     */
    public void setGuest(StatusEnum value) {
        this.guest = value;
    }

    /**
     * Gets the value of the captivePortal property.
     * 
     * @return
     *     possible object is
     *     {@link StatusEnum }
     *     
     */
    public StatusEnum getCaptivePortal() {
        return captivePortal;
    }

    /**
     * Sets the value of the captivePortal property.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusEnum }
     *     
     */
    public void setCaptivePortal(StatusEnum value) {
        this.captivePortal = value;
    }

    /**
     * Gets the value of the windowsClient property.
     * 
     * @return
     *     possible object is
     *     {@link StatusEnum }
     *     
     */
    public StatusEnum getWindowsClient() {
        return windowsClient;
    }

    /**
     * Sets the value of the windowsClient property.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusEnum }
     *     
     */
    public void setWindowsClient(StatusEnum value) {
        this.windowsClient = value;
    }

    /**
     * Gets the value of the dcQuery property.
     * 
     * @return
     *     possible object is
     *     {@link StatusEnum }
     *     
     */
    public StatusEnum getDcQuery() {
        return dcQuery;
    }

    /**
     * Sets the value of the dcQuery property.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusEnum }
     *     
     */
    public void setDcQuery(StatusEnum value) {
        this.dcQuery = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setId(Integer value) {
        this.id = value;
    }

}
