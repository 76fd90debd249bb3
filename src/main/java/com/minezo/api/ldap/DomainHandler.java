/*
 * Keeps the LDAP domain list as one XML file, through a single JAXB context built once for the
 * shared instance. Every public method is synchronized on that instance and does a whole
 * read-modify-write: getAllDomains unmarshals the file, or gives a fresh empty DomainInfo. The
 * changing methods edit that in-memory list, and save marshals the whole list back. IDs are
 * assigned here, not by callers.
 */
package com.minezo.api.ldap;

import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSUtil;
import com.minezo.resource.DomainInfo;
import com.minezo.resource.DomainType;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Keeps the console's LDAP domains in the work path's commonldap/DomainInfo.xml.
 */
public class DomainHandler {
	private static final DomainHandler instance = new DomainHandler();

	private JAXBContext context;

	private DomainHandler() {
		try {
			// The context is built once, while marshallers and unmarshallers are created per call.
			// A failure here becomes an IllegalStateException, which fails initialization of the
			// class.
			context = JAXBContext.newInstance(DomainInfo.class);
		} catch (JAXBException e) {
			throw new IllegalStateException(e);
		}
	}

	public static DomainHandler getInstance() {
		return instance;
	}

	private File getFile() {
		return new File(IWSSInfo.GetWorkPath() + "commonldap/DomainInfo.xml");
	}

	/**
	 * The stored domains; an empty list when none are stored yet or the file cannot be read.
	 */
	public synchronized DomainInfo getAllDomains() {
		File file = getFile();
		if (file.exists()) {
			try {
				return (DomainInfo) context.createUnmarshaller().unmarshal(file);
			} catch (JAXBException e) {
				// An unreadable file is only logged and treated as empty, so a following save
				// writes only what was put into that empty list.
				IWSSUtil.UI_err_println("DomainHandler: cannot read " + file + ": " + e);
			}
		}
		return new DomainInfo();
	}

	/**
	 * Adds the domain under the next free ID.
	 */
	public synchronized void postDomainType(DomainType domain) throws ServletException, IOException {
		DomainInfo info = getAllDomains();
		// The new ID is one above the largest stored ID. Stored IDs 1 and 4 give 5, and an empty
		// list gives 1, so removing the highest ID lets it be handed out again.
		int id = 0;
		for (DomainType stored : info.getDomain())
			id = Math.max(id, stored.getID());
		domain.setID(id + 1);
		info.getDomain().add(domain);
		save(info);
	}

	/**
	 * Replaces the stored domain that has the same ID.
	 */
	public synchronized void putDomainType(DomainType domain) throws ServletException, IOException {
		DomainInfo info = getAllDomains();
		for (int i = 0; i < info.getDomain().size(); i++) {
			// Matching is by numeric ID only. When nothing matches, the file is left untouched and
			// the ServletException reaches the caller.
			if (info.getDomain().get(i).getID() == domain.getID()) {
				info.getDomain().set(i, domain);
				save(info);
				return;
			}
		}
		throw new ServletException("no domain with ID " + domain.getID());
	}

	public synchronized void deleteDomain(String id) {
		DomainInfo info = getAllDomains();
		for (Iterator<DomainType> it = info.getDomain().iterator(); it.hasNext();) {
			// The ID is compared in its decimal text form, so "07" never matches 7. Every match is
			// removed, and the file is rewritten even when none matched.
			if (String.valueOf(it.next().getID()).equals(id))
				it.remove();
		}
		try {
			save(info);
		} catch (IOException e) {
			IWSSUtil.UI_err_println("DomainHandler: " + e.getMessage());
		}
	}

	public synchronized void deleteAllServer() {
		try {
			// Clearing writes an empty DomainInfo rather than deleting the file.
			save(new DomainInfo());
		} catch (IOException e) {
			IWSSUtil.UI_err_println("DomainHandler: " + e.getMessage());
		}
	}

	private void save(DomainInfo info) throws IOException {
		File file = getFile();
		// The commonldap directory is created on demand, so the first save works on a fresh work
		// path.
		file.getParentFile().mkdirs();
		try {
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(info, file);
		} catch (JAXBException e) {
			throw new IOException("cannot write " + file, e);
		}
	}
}
