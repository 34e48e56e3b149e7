/*
 * Collects the settings for building a Room database tied to the WorkDatabase class: callbacks,
 * type converters, executors, an open-helper factory and several flags. Migrations added through
 * addMigrations are recorded by version and also registered on the migration container, which a
 * later build step can read.
 */
package unnamed;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import kotlin.jvm.internal.ClassReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

public final class DatabaseBuilder {
    public final Context context;
    public final String name;
    public final ArrayList callbacks = new ArrayList();
    public final ArrayList typeConverters = new ArrayList();
    public final RoomDatabase.MigrationContainer invalidationTracker = new RoomDatabase.MigrationContainer();
    public final LinkedHashSet migrationStartAndEndVersions = new LinkedHashSet();
    public final LinkedHashSet migrationVersions = new LinkedHashSet();
    public final ArrayList autoMigrationSpecs = new ArrayList();
    /**
     * Destructive fallback is allowed unless a caller clears this flag.
     */
    public boolean allowDestructiveFallback = true;
    public final ClassReference workDatabaseKey = Reflection.getOrCreateKotlinClass(WorkDatabase.class);
    public Executor queryExecutor;
    public Executor transactionExecutor;
    public SupportSQLiteOpenHelper.Factory openHelperFactory;
    public boolean multiInstanceInvalidation;
    public boolean requireMigration;
    public boolean allowMainThreadQueries;

    public DatabaseBuilder(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Each migration's start and end versions go into a set, so shared versions collapse; for
     * example, migrations 1→2 and 2→3 leave {1, 2, 3}. An empty argument list changes nothing.
     */
    public final void addMigrations(Migration... migrations) {
        for (Migration migration : migrations) {
            Integer start = migration.startVersion;
            this.migrationVersions.add(start);
            this.migrationVersions.add(migration.endVersion);
        }
        // Migrations are registered from a copy of the array, in argument order, after all
        // versions have been recorded.
        Migration[] copy = (Migration[]) Arrays.copyOf(migrations, migrations.length);
        for (Migration migration : copy) {
            this.invalidationTracker.addMigrations(migration);
        }
    }
}
