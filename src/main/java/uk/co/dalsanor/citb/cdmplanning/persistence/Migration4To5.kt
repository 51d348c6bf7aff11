/*
 * Marks plans.modified as renamed, so the 4→5 auto-migration keeps its values.
 */
package uk.co.dalsanor.citb.cdmplanning.persistence

import androidx.room.RenameColumn
import androidx.room.migration.AutoMigrationSpec

@RenameColumn(tableName = "plans", fromColumnName = "modified", toColumnName = "lastUpdated")
class Migration4To5 : AutoMigrationSpec
