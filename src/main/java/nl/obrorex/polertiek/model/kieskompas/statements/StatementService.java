package nl.obrorex.polertiek.model.kieskompas.statements;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;

/**
 * Fetches the statement list and posts one chosen answer for a statement, each as an Observable.
 */
public interface StatementService {

    Observable<List<Statement>> getStatements();

    Observable<JSONObject> sendStatementAnswer(final int statementId, final int answerId);

}
