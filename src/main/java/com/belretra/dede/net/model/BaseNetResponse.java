/*
 * Holds the outcome of one server call: a success flag, a numeric error type and a message, plus
 * generic slots whose meaning each UserManager method decides. For example, GetUserstatus puts the
 * status code in commstr1, and CarbonInfo puts a UserInfo in commobj. A new instance has success
 * false, errorType 0 and null strings, so a response never passed through parse reads as a
 * failure.
 */
package com.belretra.dede.net.model;

/**
 * 接口应答: 新建的应答为失败
 */
public class BaseNetResponse {
	private boolean success;
	private int errorType;
	private String cause;
	/**
	 * Typed as Object, so readers must cast it to the type the producing method stored.
	 */
	private Object commobj;
	private String commstr1;
	private String commstr2;
	private String commstr3;
	private String commstr4;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public Object getCommobj() {
		return commobj;
	}

	public void setCommobj(Object commobj) {
		this.commobj = commobj;
	}

	public String getCommstr1() {
		return commstr1;
	}

	public void setCommstr1(String commstr1) {
		this.commstr1 = commstr1;
	}

	public String getCommstr2() {
		return commstr2;
	}

	public void setCommstr2(String commstr2) {
		this.commstr2 = commstr2;
	}

	public String getCommstr3() {
		return commstr3;
	}

	public void setCommstr3(String commstr3) {
		this.commstr3 = commstr3;
	}

	public String getCommstr4() {
		return commstr4;
	}

	public void setCommstr4(String commstr4) {
		this.commstr4 = commstr4;
	}
}
