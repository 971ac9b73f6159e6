/*
 * Holds the poll question list and the statement list for the whole process through a lazily
 * created singleton. The lists are kept exactly as handed to the setters. The index getters return
 * null when a list is unset or the index is past its end. The size getters return 0 for an unset
 * list.
 */
package nl.obrorex.polertiek.utils;

import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.statements.Statement;
import nl.obrorex.polertiek.model.poll.Question;

public class DataCache {

	public static DataCache instance = null;

	public List<Question> mQuestions;
	public List<Statement> mStatements;

	/**
	 * synchronized ensures concurrent first calls all get one instance from this method.
	 */
	public static synchronized DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	public Question getCurrentQuestion(int currentQuestion) {
		// For example, with 3 questions, index 2 returns the third question and index 3 returns
		// null.
		if (mQuestions != null && mQuestions.size() > currentQuestion) {
			return mQuestions.get(currentQuestion);
		} else {
			return null;
		}
	}

	public Statement getCurrentStatement(int currentQuestion) {
		if (mStatements != null && mStatements.size() > currentQuestion) {
			return mStatements.get(currentQuestion);
		} else {
			return null;
		}
	}

	public List<Question> getPollQuestions() {
		return mQuestions;
	}

	public int getPollQuestionsSize() {
		return this.mQuestions != null ? mQuestions.size() : 0;
	}

	public List<Statement> getStatements() {
		return mStatements;
	}

	public int getStatementsSize() {
		return this.mStatements != null ? mStatements.size() : 0;
	}

	public void setPollQuestions(List<Question> questions) {
		this.mQuestions = questions;
	}

	public void setStatements(List<Statement> statements) {
		this.mStatements = statements;
	}
}
