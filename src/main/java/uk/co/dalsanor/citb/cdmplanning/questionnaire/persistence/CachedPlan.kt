/*
 * Room entity for one row of plan_cache, holding a plan's questionnaire as JSON text next to its
 * server identifiers, timestamp and status. questionnaire() parses that JSON on demand, and
 * completed() combines the stored status with the parsed questionnaire's own check. Each secondary
 * constructor fills the columns it omits with null, so callers can build a row from only the
 * fields they know.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.time.OffsetDateTime
import java.util.UUID

import uk.co.dalsanor.citb.cdmplanning.CdmQuestionnaireJsonAdapter
import uk.co.dalsanor.citb.cdmplanning.CdmQuestionnaireWizardModel
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire
import uk.co.dalsanor.citb.cdmplanning.web.model.planStatusCompleted

/**
 * Locally cached plan; the questionnaire is stored as JSON.
 */
@Entity(tableName = "plan_cache")
data class CachedPlan(

    @PrimaryKey(autoGenerate = true) val id: Int = 0,

    /**
     * Json of questionnaire data.
     */
    @ColumnInfo(name = "questionnaire_json", typeAffinity = ColumnInfo.TEXT) val json: String? = null,


    @ColumnInfo(name = "project_id", typeAffinity = ColumnInfo.TEXT) val projectID: String? = null,

    @ColumnInfo(name = "master_version_number", typeAffinity = ColumnInfo.INTEGER) val version: Int? = null,

    @ColumnInfo(name = "template_id", typeAffinity = ColumnInfo.INTEGER) val templateID: Int? = null,

    @ColumnInfo(name = "external_id", typeAffinity = ColumnInfo.BLOB) val externalID: UUID? = null,

    @ColumnInfo(name = "last_updated", typeAffinity = ColumnInfo.TEXT) val lastUpdated: OffsetDateTime,

    @ColumnInfo(name = "status", typeAffinity = ColumnInfo.INTEGER) val status: Int
) {

    /**
     * Each instance builds its own adapter, and because it is declared in the body it takes no
     * part in the data class's equals, hashCode or copy.
     */
    private val jsonAdapter = CdmQuestionnaireJsonAdapter()

    /**
     * Parses json again on every call with no caching; a null json gives null without using the
     * adapter.
     */
    fun questionnaire(): Questionnaire? = json?.let { jsonAdapter.fromJson(it) }

    constructor(id: Int,
                lastUpdated: OffsetDateTime,
                status: Int) : this(id, null,null,null, null, null, lastUpdated, status)

    constructor(id: Int,
                json: String?,
                lastUpdated: OffsetDateTime,
                status: Int) : this(id, json, null, null, null,null, lastUpdated, status)

    constructor(id: Int,
                json: String?,
                projectID: String?,
                lastUpdated: OffsetDateTime,
                status: Int) : this(id, json, projectID, null, null,null, lastUpdated, status)

    constructor(id: Int,
                json: String?,
                projectID: String?,
                version: Int?,
                lastUpdated: OffsetDateTime,
                status: Int) : this(id, json, projectID, version, null,null, lastUpdated, status)

    constructor(id: Int,
                json: String?,
                projectID: String?,
                version: Int?,
                templateID: Int?,
                lastUpdated: OffsetDateTime,
                status: Int) : this(id, json, projectID, version, templateID,null, lastUpdated, status)

    /**
     * Uses id 0, which Room's autoGenerate treats as unset, so inserting this row gets a fresh id.
     */
    constructor(lastUpdated: OffsetDateTime,
                status: Int) : this(0, null, null, null, null, null, lastUpdated, status)

    /**
     * Elvis binds tighter than ||, so a completed status short-circuits without parsing, and a row
     * with no json counts as not complete.
     */
    fun completed(wizardModel: CdmQuestionnaireWizardModel?) = status == planStatusCompleted || questionnaire()?.getComplete(wizardModel) ?: false

    /**
     * Leaves out json and status, so logging a row never prints the questionnaire.
     */
    override fun toString(): String = "CachedPlan(id=$id, projectID=$projectID, version=$version, templateID=$templateID, externalID=$externalID, lastUpdated=$lastUpdated)"
}
