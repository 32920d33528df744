/*
 * One review in a goods evaluation list, with userName, evaluationDate and evaluationContent all
 * as Strings, so formatting or sorting by date means parsing evaluationDate first.
 */
package com.melbevia.acaiclient.bean;

/*
 * 商品评价列表  二级数据
 */
public class Evaluation {
	private String userName;
	private String evaluationDate;
	private String evaluationContent;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEvaluationDate() {
		return evaluationDate;
	}

	public void setEvaluationDate(String evaluationDate) {
		this.evaluationDate = evaluationDate;
	}

	public String getEvaluationContent() {
		return evaluationContent;
	}

	public void setEvaluationContent(String evaluationContent) {
		this.evaluationContent = evaluationContent;
	}

}
