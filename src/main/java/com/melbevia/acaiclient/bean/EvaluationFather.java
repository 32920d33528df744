/*
 * Outer wrapper of the review list; code is an int here, so callers compare it as a number rather
 * than as a string.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 商品评价列表  一级数据
 */
public class EvaluationFather {
	private int code;
	private List<Evaluation> result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<Evaluation> getResult() {
		return result;
	}

	public void setResult(List<Evaluation> result) {
		this.result = result;
	}

}
