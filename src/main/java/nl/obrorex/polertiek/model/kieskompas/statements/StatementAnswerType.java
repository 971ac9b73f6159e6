/*
 * Describes a named answer scheme with six fixed answer slots, read through separate getters
 * rather than an indexed list.
 */
package nl.obrorex.polertiek.model.kieskompas.statements;

public interface StatementAnswerType {

    StatementAnswer getAnswer1();

    StatementAnswer getAnswer2();

    StatementAnswer getAnswer3();

    StatementAnswer getAnswer4();

    StatementAnswer getAnswer5();

    StatementAnswer getAnswer6();

    int getId();

    String getName();

}
