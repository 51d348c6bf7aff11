/*
 * Room data access for plan_cache, with reads as Single and writes as Completable or Single so
 * callers such as the sync pass can chain them.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface PlanDao {
    @Query("SELECT * FROM plan_cache")
    fun getAll(): Single<List<CachedPlan>>

    /**
     * syncData sends every row with status 0 or 4 that this returns.
     */
    @Query("SELECT * FROM plan_cache WHERE status = 0 OR status = 4")
    fun getAllNotSent(): Single<List<CachedPlan>>

    @Query("SELECT * FROM plan_cache WHERE id = :id")
    fun getById(id: Int): Single<CachedPlan>

    @Insert
    fun add(item: CachedPlan): Single<Long>

    @Update
    fun update(item: CachedPlan): Completable

    @Delete
    fun delete(item: CachedPlan): Completable

    @Query("DELETE FROM plan_cache")
    fun deleteAll(): Completable
}
