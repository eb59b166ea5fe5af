/*
 * Pairs a user's question with its reply, each with its own date string; all four fields are only
 * read, through getters.
 */
package com.fennerix.sdk.bean;

/**
 * 反馈的问题及其回复
 */
public class FeedBackProblem {

	private String question;
	private String question_date;
	private String feedback;
	private String feedback_date;

	public String getQuestion() {
		return question;
	}

	public String getQuestion_date() {
		return question_date;
	}

	public String getFeedback() {
		return feedback;
	}

	public String getFeedback_date() {
		return feedback_date;
	}
}
