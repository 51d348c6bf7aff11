/*
 * Tells the 1→2 auto-migration that these plans columns were renamed, so their values are kept.
 */
package uk.co.dalsanor.citb.cdmplanning.persistence

import androidx.room.RenameColumn
import androidx.room.migration.AutoMigrationSpec

@RenameColumn(tableName = "plans", fromColumnName = "createdTime", toColumnName = "created")
@RenameColumn(tableName = "plans", fromColumnName = "modifiedTime", toColumnName = "modified")
class Migration1To2 : AutoMigrationSpec
