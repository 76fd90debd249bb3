package com.minezo.resource;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.minezo.resource package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.minezo.resource
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Connectivity.Entry }
     * 
     */
    public Connectivity.Entry createConnectivityEntry() {
        // Connectivity.Entry is a nested class. The method name joins the outer and inner names,
        // as createDomainListTypeDomian does for DomainListType.Domian.
        return new Connectivity.Entry();
    }

    /**
     * Create an instance of {@link IpRangeType }
     * 
     */
    public IpRangeType createIpRangeType() {
        // Each method returns a new instance with every field at its default: null references, 0
        // for int fields, and no list until its getter is first called.
        return new IpRangeType();
    }

    /**
     * Create an instance of {@link Connectivity }
     * 
     */
    public Connectivity createConnectivity() {
        return new Connectivity();
    }

    /**
     * Create an instance of {@link DomainListType.Domian }
     * 
     */
    public DomainListType.Domian createDomainListTypeDomian() {
        // Domian exists only as a nested type. This method and the @XmlSeeAlso on DomainType both
        // make it known to the binding.
        return new DomainListType.Domian();
    }

    /**
     * Create an instance of {@link DomainControllers }
     * 
     */
    public DomainControllers createDomainControllers() {
        return new DomainControllers();
    }

    /**
     * Create an instance of {@link DomainListType }
     * 
     */
    public DomainListType createDomainListType() {
        return new DomainListType();
    }

    /**
     * Create an instance of {@link DomainInfo }
     * 
     */
    public DomainInfo createDomainInfo() {
        return new DomainInfo();
    }

    /**
     * Create an instance of {@link ErrorInfo }
     * 
     */
    public ErrorInfo createErrorInfo() {
        return new ErrorInfo();
    }

    /**
     * Create an instance of {@link Accounts }
     * 
     */
    public Accounts createAccounts() {
        return new Accounts();
    }

    /**
     * Create an instance of {@link DCInfoType }
     * 
     */
    public DCInfoType createDCInfoType() {
        return new DCInfoType();
    }

    /**
     * Create an instance of {@link StatusEnum }
     * 
     */
    public StatusEnum createStatusEnum() {
        // StatusEnum is built with new here, so despite its name it is a class with a no-argument
        // constructor, not a Java enum.
        return new StatusEnum();
    }

    /**
     * Create an instance of {@link AuthInfoType }
     * 
     */
    public AuthInfoType createAuthInfoType() {
        return new AuthInfoType();
    }

    /**
     * Create an instance of {@link AuthMethod }
     * 
     */
    public AuthMethod createAuthMethod() {
        return new AuthMethod();
    }

    /**
     * Create an instance of {@link AuthAdvancedInfoType }
     * 
     */
    public AuthAdvancedInfoType createAuthAdvancedInfoType() {
        return new AuthAdvancedInfoType();
    }

    /**
     * Create an instance of {@link DomainType }
     * 
     */
    public DomainType createDomainType() {
        return new DomainType();
    }

    /**
     * Create an instance of {@link ServerType }
     * 
     */
    public ServerType createServerType() {
        return new ServerType();
    }

    /**
     * Create an instance of {@link LDAPSetting }
     * 
     */
    public LDAPSetting createLDAPSetting() {
        return new LDAPSetting();
    }

    /**
     * Create an instance of {@link AuthMethodType }
     * 
     */
    public AuthMethodType createAuthMethodType() {
        return new AuthMethodType();
    }

    /**
     * Create an instance of {@link ServerListType }
     * 
     */
    public ServerListType createServerListType() {
        return new ServerListType();
    }

    /**
     * Create an instance of {@link TransparentSetting }
     * 
     */
    public TransparentSetting createTransparentSetting() {
        return new TransparentSetting();
    }

}
