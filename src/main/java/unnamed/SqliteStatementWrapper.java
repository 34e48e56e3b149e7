/*
 * Wraps an Android SQLiteStatement, passing it to the program wrapper base and keeping its own
 * typed reference.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementWrapper extends SqliteProgramWrapper implements SqlStatement {
    /**
     * The same object given to the superclass, kept here with its full statement type.
     */
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }
}
