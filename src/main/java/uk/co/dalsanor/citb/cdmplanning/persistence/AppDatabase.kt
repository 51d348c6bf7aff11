/*
 * Declares the Room database at schema version 6, holding only the Plan entity and storing
 * OffsetDateTime through the type adapter. Only the 1→2 and 4→5 steps are auto-migrated, so the
 * steps 2→3, 3→4 and 5→6 need Migration objects passed to the builder.
 */
package uk.co.dalsanor.citb.cdmplanning.persistence

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.Plan
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.PlanDao

@Database(
    version = 6,

    entities = [ Plan::class ],

    autoMigrations = [
        AutoMigration(from = 1, to = 2, spec = Migration1To2::class),
        AutoMigration(from = 4, to = 5, spec = Migration4To5::class)
    ]
)
@TypeConverters(
    OffsetDateTimeTypeAdapter::class
)
abstract class AppDatabase: RoomDatabase() {
    abstract fun planDao(): PlanDao
}
