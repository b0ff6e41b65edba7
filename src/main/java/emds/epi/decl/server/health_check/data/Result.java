/*
 * Records one run of a check: the constructor sets every field, and no setter changes them
 * afterwards.
 */
package emds.epi.decl.server.health_check.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Outcome of one check execution. The duration is in milliseconds.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultValue;
	private Date start;
	private Date end;
	/**
	 * Given apart from start and end; ControllerTest shows 0 for a check whose path does not
	 * exist.
	 */
	private long duration;
	private ResultType resultType;
	/**
	 * Rows of the cause statement as tab-separated text, header row first, each cell followed by a
	 * tab, e.g. "ID\t\n2\t\n".
	 */
	private String causeResult;
	private String exceptionMessage;
	private String stackTrace;

	public Result(String resultValue, Date start, Date end, long duration, ResultType resultType, String causeResult,
			String exceptionMessage, String stackTrace) {
		this.resultValue = resultValue;
		this.start = start;
		this.end = end;
		this.duration = duration;
		this.resultType = resultType;
		this.causeResult = causeResult;
		this.exceptionMessage = exceptionMessage;
		this.stackTrace = stackTrace;
	}

	public String getResultValue() {
		return resultValue;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public long getDuration() {
		return duration;
	}

	public ResultType getResultType() {
		return resultType;
	}

	public String getCauseResult() {
		return causeResult;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}
}
