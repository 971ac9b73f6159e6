/*
 * Implements StatementService over ApiServiceKieskompas, which Spork binds in the constructor, so
 * apiService is set before any method runs. getStatements sends a GET through
 * executeForJsonArrayWithAuth and passes the returned array to StatementFactory.
 * sendStatementAnswer posts a form holding the statement and answer ids through
 * executeForJsonWithAuth.
 */
package nl.obrorex.polertiek.model.kieskompas.statements;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import java.util.List;

import nl.obrorex.polertiek.services.api.ApiServiceKieskompas;

import org.json.JSONObject;

import rx.Observable;

public class StatementServiceImpl implements StatementService {

    private static final String API_ENDPOINT = "statements";

    private static final String API_ENDPOINT_POST = "statement-user-answer";

    private static final String METADATA_PARAMETER = "?include_metadata=true";

    @BindComponent
    private ApiServiceKieskompas apiService;

    public StatementServiceImpl() {
        Spork.bind(this);
    }

    @Override
    public Observable<List<Statement>> getStatements() {
        final Request request =
                apiService.generateRequest(API_ENDPOINT + "/" + METADATA_PARAMETER, null, true, "GET");

        return apiService.executeForJsonArrayWithAuth(request)
                .flatMap(array -> StatementFactory.createStatementListObservable(array));
    }

    @Override
    public Observable<JSONObject> sendStatementAnswer(int statementId, int answerId) {
        // Both ids are sent as multipart form fields named statement and answer, written as
        // decimal text.
        final RequestBody formBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("statement", Integer.toString(statementId))
                .addFormDataPart("answer", Integer.toString(answerId))
                .build();

        final Request request =
                apiService.generateRequest(API_ENDPOINT_POST + "/", formBody, true, "POST");

        return apiService.executeForJsonWithAuth(request).asObservable();
    }

}
