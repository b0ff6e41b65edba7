/*
 * Builds a DatabaseCheck from a check element. The shared fields come from getValuesFromNode, and
 * category, condition and table come from the element's own children. If any required value is
 * absent, it throws XmlContentException instead.
 */
package de.ixvarex.health_check.factory;

import de.ixvarex.health_check.exceptions.XmlContentException;
import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.model.DatabaseCheck;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.impl.util.XMLHelper;

import org.w3c.dom.Element;

public class DatabaseCheckFactory extends CheckFactory {

	@Override
	public Check createCheck(Element checkElement) throws XmlContentException {

		super.getValuesFromNode(checkElement);

		String category = XMLHelper.getChildAndContent(checkElement, "category");
		String dbCondition = XMLHelper.getChildAndContent(checkElement, "condition");
		String dbTable = XMLHelper.getChildAndContent(checkElement, "table");

		// causer and the de_ description and solution are not required and are passed on to
		// DatabaseCheck unchecked.
		if (this.getID() != "" && super.getProbe() != null && dbCondition != null && dbTable != null && this.getEn_description() != null
				&& category != null && this.getEn_solution() != null) {
			return new DatabaseCheck(this.getID(), this.getProbe(), dbCondition, dbTable, this.getCauser(),
					this.getEn_description(), this.getDe_description(), category, this.getEn_solution(), this.getDe_solution());
		} else {
			throw new XmlContentException(LocalizedStringRepository.get("exception.wrong_check_generation", this.getID()));
		}
	}
}
