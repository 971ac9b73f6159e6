package nl.obrorex.polertiek.model.kieskompas.statements;

/**
 * Persists the index of the current statement and the total count of statements.
 */
public interface StatementStorage {

    void clear();

    int getCurrentIndex();

    int getTotal();

    void putCurrentIndex(int index);

    void putTotal(int total);

}
