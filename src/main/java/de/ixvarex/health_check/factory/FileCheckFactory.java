/*
 * Builds a FileCheck from a check element, reading the shared fields through getValuesFromNode and
 * then path, checkParameter, writeable and executionType from its children; invalid or incomplete
 * content ends in XmlContentException.
 */
package de.ixvarex.health_check.factory;

import de.ixvarex.health_check.exceptions.XmlContentException;
import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.model.FileCheck;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.impl.util.XMLHelper;

import org.w3c.dom.Element;

public class FileCheckFactory extends CheckFactory {

	@Override
	public Check createCheck(Element checkElement) throws XmlContentException {

		super.getValuesFromNode(checkElement);
		String path = XMLHelper.getChildAndContent(checkElement, "path");
		String checkParameter = XMLHelper.getChildAndContent(checkElement,
				"checkParameter");
		// Any text other than true in any letter case, for example yes, gives writeable false.
		boolean writeable = Boolean.parseBoolean(XMLHelper
				.getChildAndContent(checkElement, "writeable"));
		String executionType = XMLHelper.getChildAndContent(checkElement,
				"executionType");

		// Only count or exists, in any letter case, pass; any other value, null included, is
		// rejected here before the completeness check.
		if (!"count".equalsIgnoreCase(executionType)
				&& !"exists".equalsIgnoreCase(executionType)) {
			throw new XmlContentException(LocalizedStringRepository.get(
					"exception.wrong_execution_type", ID));
		}

		// causer and the de_ description and solution are optional and are passed on to FileCheck
		// unchecked.
		if (this.getID() != "" && super.getProbe() != null && path != null
				&& checkParameter != null && (this.getEn_description() != null)
				&& this.getEn_solution() != null && executionType != null) {
			return new FileCheck(this.getID(), this.getProbe(),
					this.getEn_description(), this.getDe_description(), executionType,
					path, writeable, this.getCauser(), this.getEn_solution(),
					this.getDe_solution(), checkParameter);
		} else {
			throw new XmlContentException(LocalizedStringRepository.get(
					"exception.wrong_check_generation", this.getID()));
		}

	}
}
