/*
 * Base for factories that turn one check XML element into a Check. A subclass's createCheck first
 * calls getValuesFromNode, which stores the id, the warning/error Probe and the causer,
 * description and solution texts in fields. The subclass then reads its own children and fetches
 * the stored values through the getters. Each call overwrites those fields, so the getters reflect
 * only the element parsed last. createProbeElementBase builds a Probe from already-extracted
 * values without touching instance state.
 */
package de.ixvarex.health_check.factory;

import de.ixvarex.health_check.exceptions.XmlContentException;
import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.model.BooleanCondition;
import de.ixvarex.health_check.model.Condition;
import de.ixvarex.health_check.model.Configuration;
import de.ixvarex.health_check.model.IntegerCondition;
import de.ixvarex.health_check.model.Probe;
import de.ixvarex.health_check.model.StringCondition;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.decl.server.health_check.data.OperatorType;
import emds.epi.decl.server.health_check.data.ThresholdType;
import emds.epi.impl.util.XMLHelper;

import org.w3c.dom.Element;

public abstract class CheckFactory {

	/**
	 * Set before createProbe runs, because its error messages name this id; protected so
	 * subclasses can use it directly.
	 */
	protected String ID;
	private Configuration config;
	private Probe probe;
	private String causer, en_description, de_description, en_solution, de_solution;

	public abstract Check createCheck(Element checkElement) throws XmlContentException;

	/**
	 * Throws XmlContentException when thresholdType or operator is not a known constant, or when a
	 * Number threshold is not an integer.
	 */
	public void getValuesFromNode(Element checkElement) throws XmlContentException {
		//get attribute from element
		ID = checkElement.getAttributes().getNamedItem("id").getNodeValue();
		
		//create warning- and error-element
		probe = createProbe(checkElement);

		causer = XMLHelper.getChildAndContent(checkElement, "causer");
		en_solution = XMLHelper.getChildAndContent(checkElement, "en_solution");
		de_solution = XMLHelper.getChildAndContent(checkElement, "de_solution");
		en_description = XMLHelper.getChildAndContent(checkElement, "en_description");
		de_description = XMLHelper.getChildAndContent(checkElement, "de_description");
	}

	/**
	 * Enum constants are matched by their exact, case-sensitive name, so thresholdType Number
	 * works while number is rejected.
	 */
	private Probe createProbe(Element checkElement) throws XmlContentException {
		
		ThresholdType threshold;
		try {
			threshold = ThresholdType.valueOf(XMLHelper.getChildAndContent(checkElement, "thresholdType"));
		} catch (IllegalArgumentException e) {
			throw new XmlContentException (LocalizedStringRepository.get("exception.unknown_threshold_type", ID));
		}
		//probe generation from XML
		String warningValue = XMLHelper.getChildAndContent(checkElement, "warning");
		String errorValue = XMLHelper.getChildAndContent(checkElement, "error");
		OperatorType operator;
		try {
			operator = OperatorType.valueOf(XMLHelper.getChildAndContent(checkElement, "operator"));
		} catch (IllegalArgumentException e) {
			throw new XmlContentException (LocalizedStringRepository.get("exception.unknown_operator_type", ID));
		}

		return createProbeElementBase(threshold, warningValue, errorValue, operator, ID);
	}
	
	/**
	 * The warning and error conditions share the one operator and differ only in their threshold
	 * value.
	 */
	public static Probe createProbeElementBase(ThresholdType threshold, String warningValue, String errorValue, OperatorType operator, String id) throws XmlContentException{
		Condition warning = null, error = null;
		
		// create warning and error conditions in dependency of threshold
		switch (threshold) {
			// Example: warning 5 and error 10 give IntegerConditions 5 and 10; a value of 5.0
			// makes parseInt fail and the check is rejected.
			case Number:
				try {
					warning = new IntegerCondition(Integer.parseInt(warningValue), operator);
					error = new IntegerCondition(Integer.parseInt(errorValue), operator);
				} catch (NumberFormatException e) {
					throw new XmlContentException(LocalizedStringRepository.get("exception.not_number_threshold", id));
				}
				break;
			case Boolean:
				// parseBoolean never fails: only true, in any letter case, gives true, so yes or 1
				// becomes false.
				warning = new BooleanCondition(Boolean.parseBoolean(warningValue), operator);
				error = new BooleanCondition(Boolean.parseBoolean(errorValue), operator);
				break;
			case String:
				warning = new StringCondition(warningValue, operator);
				error = new StringCondition(errorValue, operator);
				break;
			// Reached for any ThresholdType constant not handled above.
			default:
				throw new XmlContentException(LocalizedStringRepository.get("exception.wrong_threshold_type", id));
		}
		
		return new Probe(warning, error);
	}

	public String getID() {
		return ID;
	}

	public Configuration getConfig() {
		return config;
	}

	public Probe getProbe() {
		return probe;
	}

	public String getCauser() {
		return causer;
	}

	public String getEn_description() {
		return en_description;
	}

	public String getDe_description() {
		return de_description;
	}

	public String getEn_solution() {
		return en_solution;
	}

	public String getDe_solution() {
		return de_solution;
	}

}
