package fenbevex.com.flame.util.pay.ali;

/**
 * The answer of an Alipay pay call, a string like
 * resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus={")) {
				resultStatus = getValue(item, "resultStatus={");
			} else if (item.startsWith("result={")) {
				result = getValue(item, "result={");
			}
		}
	}

	/**
	 * The text between the prefix and the last "}".
	 */
	private String getValue(String item, String prefix) {
		int end = item.lastIndexOf("}");
		return end >= prefix.length() ? item.substring(prefix.length(), end) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
