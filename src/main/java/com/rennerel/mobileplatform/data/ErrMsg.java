package com.rennerel.mobileplatform.data;

public class ErrMsg {
	public int id_;
	public String msg_;
	public String context_ = "";
	/**
	 * code_ stays -1 and context_ stays empty, not null, unless they are set.
	 */
	public  int    code_ = -1;

	public ErrMsg() {}
	public ErrMsg(int id, String msg){
		id_ = id;
		msg_ = msg;
	}
	public ErrMsg(int id, String msg, String catetory) {
		id_ = id;
		msg_ = msg;
		context_ = catetory;
	}
	
	@Override
	public String toString() {
		return "id_: " + id_ + ", msg_: " + msg_ + ", context_: " + context_ + ", code_: " + code_;
	}
}
