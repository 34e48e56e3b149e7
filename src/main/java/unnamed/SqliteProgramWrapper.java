/*
 * Holds one Android SQLiteProgram in a final field set at construction, and adds no behaviour.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqliteProgramWrapper {
    public final SQLiteProgram program;

    public SqliteProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }
}
