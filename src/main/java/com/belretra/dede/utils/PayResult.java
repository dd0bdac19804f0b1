/*
 * Splits a payment result string made of key={value} pieces separated by "};" and keeps the
 * resultStatus and result values; other keys such as memo are skipped.
 */
package com.belretra.dede.utils;

/**
 * 支付结果: 解析 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// For example, "resultStatus={A};memo={};result={ok}" splits into "resultStatus={A",
		// "memo={" and "result={ok}". Only the last piece keeps its brace, which is trimmed below,
		// so resultStatus becomes "A" and result becomes "ok".
		for (String part : rawResult.split("\\};")) {
			int i = part.indexOf("={");
			// Pieces without "={" are skipped, and a key absent from the input leaves its field
			// null.
			if (i < 0) {
				continue;
			}
			String key = part.substring(0, i);
			String value = part.substring(i + 2);
			if (value.endsWith("}")) {
				value = value.substring(0, value.length() - 1);
			}
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
