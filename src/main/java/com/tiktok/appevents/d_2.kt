/*
 * Defines a Runnable with two modes chosen by its constructor, and the field a records the mode.
 * Mode 0 forwards seven stored values to TTAppEventLogger.h. Mode 1 updates a work spec in
 * WorkDatabase: it copies state, run count, enqueue time, period count and schedule override from
 * the old spec into the new one, and raises the generation. It then writes the result, replaces
 * its tags and, when the work is not enqueued, resets the schedule request and runs a progress
 * statement. The fields are untyped holders whose meaning depends on the mode.
 */
package com.tiktok.appevents

import androidx.work.impl.WorkDatabase

import app.device.DbUtils

import dao.CredentialProvider
import dao.Logger2
import dao.ProgressDao
import dao.SpecAction
import dao.TagDao
import dao.WorkSpec
import dao.WorkSpecDao

import enqueue.EnqueueUtils

import model.WorkState

import org.json.JSONObject

import work.IdStatement

class d_2 : Runnable {
    @JvmField
    val a: Int

    @JvmField
    val d: Any?

    @JvmField
    val e: Any?

    @JvmField
    val f: Any?

    @JvmField
    val g: Any?

    @JvmField
    val b: String?

    @JvmField
    val h: Any?

    @JvmField
    val c: Boolean

    /**
     * This is the mode 1 constructor. isEnqueued is stored in c and decides whether the schedule
     * and progress step runs.
     */
    constructor(workDatabase: WorkDatabase?, oldSpec: WorkSpec?, newSpec: WorkSpec?, schedulers: List<*>?, workSpecId: String?, tags: Set<*>?, isEnqueued: Boolean) {
        a = 1
        d = workDatabase
        e = oldSpec
        f = newSpec
        g = schedulers
        b = workSpecId
        h = tags
        c = isEnqueued
    }

    override fun run() {
        when (a) {
            0 -> TTAppEventLogger.h(
                d as TTAppEventLogger?,
                e as TTAppEvent?,
                g as TTAppEvent.TTAppEventType?,
                b,
                f as JSONObject?, h as String?, c
            )

            else -> {
                val workDatabase = d as WorkDatabase
                val workSpecA = e as WorkSpec
                val workSpecB = f as WorkSpec
                val schedulers = g as List<*>?
                val tags = h as Set<*>?
                val specDaoInterface: CredentialProvider = workDatabase.y()
                val tagDao: TagDao = workDatabase.z()
                val state: WorkState.Status = workSpecA.state
                val runAttemptCount = workSpecA.runAttemptCount
                val lastEnqueueTime = workSpecA.lastEnqueueTime
                // The generation is one past the old spec's, so an old generation of 3 gives 4.
                val generation = workSpecA.generation + 1
                val workSpec = WorkSpec.copyWith(
                    workSpecB,
                    null,
                    state,
                    null,
                    null,
                    runAttemptCount,
                    lastEnqueueTime,
                    workSpecA.periodCount,
                    generation,
                    workSpecA.nextScheduleTimeOverride,
                    workSpecA.nextScheduleTimeOverrideGeneration,
                    29613053
                )
                // A new spec with override generation 1 brings its own override. The copy then
                // raises the old generation, so an old value of 2 becomes 3.
                if (workSpecB.nextScheduleTimeOverrideGeneration == 1) {
                    workSpec.nextScheduleTimeOverride = workSpecB.nextScheduleTimeOverride
                    workSpec.nextScheduleTimeOverrideGeneration++
                }
                val wrappedSpec: WorkSpec = EnqueueUtils.wrapIfNeeded(schedulers, workSpec)
                val workSpecDao = specDaoInterface as WorkSpecDao
                // The spec, wrapped when schedulers need it, is written in a blocking database
                // operation.
                DbUtils.performBlocking(workSpecDao.database, false, true, SpecAction(workSpecDao, wrappedSpec, 1))
                val tagStore = tagDao as Logger2
                // A null workSpecId throws at this point, before any tag changes.
                val workSpecId: String = b!!
                // IdStatement 20 runs for this id before the new tags are inserted.
                DbUtils.performBlocking(tagStore.database, false, true, IdStatement(workSpecId, 20))
                tagDao.insertTags(workSpecId, tags)
                if (!c) {
                    // Work that was not enqueued gets its schedule request time reset to -1, and
                    // IdStatement 7 runs for the id.
                    workSpecDao.setScheduleRequestedAt(-1L, workSpecId)
                    val progressDao = workDatabase.x() as ProgressDao
                    DbUtils.performBlocking(progressDao.database, false, true, IdStatement(workSpecId, 7))
                }
            }
        }
    }

    /**
     * This is the mode 0 constructor. The type goes to g and the properties to f, which matches
     * the casts in run().
     */
    constructor(logger: TTAppEventLogger?, event: TTAppEvent?, type: TTAppEvent.TTAppEventType?, name: String?, properties: JSONObject?, extra: String?, flag: Boolean) {
        a = 0
        d = logger
        e = event
        c = flag
        f = properties
        g = type
        b = name
        h = extra
    }

}
