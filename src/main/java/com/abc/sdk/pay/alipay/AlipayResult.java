/*
 * Parses Alipay's raw pay result into its resultStatus, memo and result values by scanning each
 * key={value} part with a regex, and toString writes the three values back in the same shape.
 */
package com.abc.sdk.pay.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's result string "resultStatus={9000};memo={...};result={...}" split into its three parts;
 * a missing part is "".
 */
public class AlipayResult {
	/**
	 * A value ends only at a "}" followed by ";key={" or by the end of the text, so braces inside
	 * it are kept: in result={{"a":1}} the value is {"a":1}. DOTALL lets a value span lines.
	 */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	public String resultStatus = "";
	public String memo = "";
	public String result = "";

	public AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// The trim lets the end anchor match despite trailing whitespace. Unknown keys are
		// skipped, and a repeated key keeps its last value.
		Matcher m = PART.matcher(rawResult.trim());
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("memo".equals(m.group(1))) {
				memo = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
