/*
 * Read-only content provider that returns score and rank data for a game card. query parses the
 * path as gameId/cardId/score/optional gameEnd and loads the card's saved record, moving it to the
 * new id when the card id reads "old,new". It creates or updates that record with the new score
 * and keeps a separate best-score record under a fixed id. It then writes a result code with the
 * max and current rank into a cursor through SkiDataRepository.insertCursorRow. When a game end is
 * given with a positive score, it also posts a GameRankReporter task. The write methods do
 * nothing.
 */
package com.miui.personalassistant.service.ski

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.miui.launcher.overlay.server.pane.OverlayLogger
import com.miui.personalassistant.database.dao.ski.MaMlSkiDao
import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import com.miui.personalassistant.service.ski.bean.DataVelveNor
import com.miui.personalassistant.service.ski.bean.VelveNor
import com.miui.personalassistant.service.ski.bean.SkiScoreRankDbBean
import com.miui.personalassistant.utils.DebugLog
import app.task2.TaskScheduler
import ski.repository.SkiDataRepository
import ski.repository.VelveNorColumns
import gamerank.GameRankReporter
import gamerank.StringConcat

class MaMlSkiDataProvider : ContentProvider() {

    companion object {
        private const val TAG = "MaMlSkiDataProvider"
        private const val REPOSITORY_TAG = "MaMlSkiDataRepository"
    }

    override fun onCreate(): Boolean {
        // Nothing is prepared here; each query creates its own SkiDataRepository.
        DebugLog.logDebug(TAG, "onCreate")
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        DebugLog.logDebug(
            TAG,
            "query projection = $projection selection = $selection selectionArgs = $selectionArgs " +
                    "sortOrder = $sortOrder currentThread = ${Thread.currentThread().name}"
        )
        val repository = SkiDataRepository()
        val cursorWrapper = MatrixCursor(VelveNorColumns.COLUMNS, 17)
        val segments = uri.pathSegments ?: mutableListOf()
        val pathSegments = if (segments.isNotEmpty()) segments.toTypedArray() else null
        // Fewer than three path segments, e.g. "/g1/card", yields a single error row with code
        // -1001.
        val code = if (pathSegments == null || pathSegments.isEmpty() || pathSegments.size < 3) {
            SkiDataRepository.insertCursorRow(cursorWrapper, DataVelveNor(-1001, null, null))
            -1001
        } else {
            val arguments: Triple<String, String, Int>? = try {
                val gameId: String = pathSegments[0]
                val mamlCardId: String = pathSegments[1]
                // A non-integer score throws NumberFormatException, which the catch below turns
                // into the -1001 error row.
                val score = Integer.parseInt(pathSegments[2])
                // An empty game id or card id also produces the -1001 row.
                if (TextUtils.isEmpty(gameId) ||
                    TextUtils.isEmpty(mamlCardId) ||
                    score < Int.MIN_VALUE ||
                    score > Int.MAX_VALUE
                ) {
                    SkiDataRepository.insertCursorRow(cursorWrapper, DataVelveNor(-1001, null, null))
                    null
                } else {
                    Triple(gameId, mamlCardId, score)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                SkiDataRepository.insertCursorRow(cursorWrapper, DataVelveNor(-1001, null, null))
                null
            }
            if (arguments == null) {
                -1001
            } else run getData@{
                val (gameId, mamlCardId, score) = arguments
                // The optional fourth segment is the game end value; a missing or non-numeric one
                // becomes -1, which disables reporting.
                val gameEnd = if (pathSegments.size >= 4) {
                    pathSegments[3].toIntOrNull() ?: -1
                } else -1
                DebugLog.logDebug(
                    REPOSITORY_TAG,
                    "getData gameId = $gameId mamlCardId = $mamlCardId score = $score"
                )
                val dao: MaMlSkiDao = repository.skiDao

                // mamlCardId 为 "旧id,新id" 时，把旧id的记录迁移到新id
                val localBean: SkiScoreRankDbBean? = if (mamlCardId.contains(",")) {
                    var bean: SkiScoreRankDbBean? = null
                    try {
                        val ids = mamlCardId.split(",")
                        val oldId = ids[0]
                        val newId = ids[1]
                        // If the old id has a record, it is renamed to the new id and saved;
                        // otherwise the new id's record is read. Any exception is swallowed and
                        // leaves the bean null, so the card is then treated as new.
                        bean = dao.query(oldId)
                        if (bean != null) {
                            bean.uniqueId = newId
                            dao.update(bean)
                        } else {
                            bean = dao.query(newId)
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                    bean
                } else {
                    dao.query(mamlCardId)
                }

                var currentRank: VelveNor? = if (localBean != null) {
                    VelveNor(
                        localBean.score, localBean.rank, localBean.rankType, localBean.country,
                        localBean.province, localBean.city, localBean.district, localBean.street
                    )
                } else null
                DebugLog.logDebug(REPOSITORY_TAG, "cardId = $mamlCardId findLocalCurrentRankData = $currentRank")
                // On a card's first query with a positive score, a record holding only the score
                // is inserted under the new or plain id. The current rank then starts from that
                // score.
                if (currentRank == null && score > 0) {
                    currentRank = VelveNor(score)
                    val firstBean = SkiScoreRankDbBean()
                    firstBean.uniqueId = if (mamlCardId.contains(",")) mamlCardId.split(",")[1] else mamlCardId
                    firstBean.score = score
                    dao.insert(firstBean)
                    DebugLog.logDebug(REPOSITORY_TAG, "first time query data save current score to DB")
                }
                // A negative score for a card with no record returns -1003 without adding any row,
                // so the cursor comes back empty.
                if (score < 0 && currentRank == null) {
                    Log.i(REPOSITORY_TAG, "getData direct return")
                    return@getData -1003
                }

                // 本地保存的最高分记录
                val maxRankId = SkiDataRepository.MAX_RANK_ID_PREFIX + SkiDataRepository.MAX_RANK_ID_SUFFIX
                val maxBean = dao.query(maxRankId)
                var maxRank: VelveNor? = if (maxBean != null) {
                    VelveNor(
                        maxBean.score, maxBean.rank, maxBean.rankType, maxBean.country,
                        maxBean.province, maxBean.city, maxBean.district, maxBean.street
                    )
                } else null
                DebugLog.logDebug(REPOSITORY_TAG, "findLocalMaxRankData = $maxRank")
                // Without a saved best, the incoming score becomes the candidate, so the
                // comparison below always saves it.
                if (maxRank == null) {
                    maxRank = VelveNor(score)
                }
                // Because the test is >=, an equal score also resets rank and location. For
                // example, a saved best of 120 with rank 5 and an incoming 120 is stored back with
                // rank -1 and empty location fields.
                if (score >= maxRank.score) {
                    maxRank.score = score
                    maxRank.rank = -1
                    maxRank.rankType = -1
                    maxRank.country = ""
                    maxRank.province = ""
                    maxRank.city = ""
                    maxRank.district = ""
                    maxRank.township = ""
                    // The saved best row is updated in place if present; otherwise a row with the
                    // fixed id is inserted.
                    val savedMaxBean = dao.query(maxRankId)
                    if (savedMaxBean != null) {
                        SkiDataRepository.copyRankToBean(savedMaxBean, maxRank)
                        dao.update(savedMaxBean)
                        DebugLog.logDebug(REPOSITORY_TAG, "saveLocalMaxRankData update $savedMaxBean")
                    } else {
                        val newMaxBean = SkiScoreRankDbBean()
                        newMaxBean.uniqueId = maxRankId
                        SkiDataRepository.copyRankToBean(newMaxBean, maxRank)
                        dao.insert(newMaxBean)
                        DebugLog.logDebug(REPOSITORY_TAG, "saveLocalMaxRankData insert $newMaxBean")
                    }
                    Log.i(REPOSITORY_TAG, "ner or loc error , and update local max score ")
                }
                // A best of zero or less is reported as null. For example, score 0 on a new card
                // saves a best of 0 and then returns code 0 with both ranks null.
                if (maxRank.score <= 0) {
                    maxRank = null
                }

                // currentRank is non-null here either from the saved record or from the first-time
                // insert above. In the first-time case, that fresh row is found again and updated
                // with the same score.
                if (score > 0 && currentRank != null) {
                    currentRank.score = score
                    // This repeats the old-to-new id move from the lookup: update the old row
                    // under the new id, else update the new id's row, else insert one. Exceptions
                    // are only printed.
                    if (mamlCardId.contains(",")) {
                        try {
                            val ids = mamlCardId.split(",")
                            val oldId = ids[0]
                            val newId = ids[1]
                            val oldBean = dao.query(oldId)
                            if (oldBean != null) {
                                oldBean.uniqueId = newId
                                SkiDataRepository.copyRankToBean(oldBean, currentRank)
                                dao.update(oldBean)
                                DebugLog.logDebug(REPOSITORY_TAG, "saveLocalCurrentRankData update $oldBean")
                            } else {
                                val newBean = dao.query(newId)
                                if (newBean != null) {
                                    SkiDataRepository.copyRankToBean(newBean, currentRank)
                                    dao.update(newBean)
                                    DebugLog.logDebug(REPOSITORY_TAG, "saveLocalCurrentRankData update $newBean")
                                } else {
                                    val insertBean = SkiScoreRankDbBean()
                                    insertBean.uniqueId = newId
                                    SkiDataRepository.copyRankToBean(insertBean, currentRank)
                                    dao.insert(insertBean)
                                    DebugLog.logDebug(REPOSITORY_TAG, "saveLocalCurrentRankData insert $insertBean")
                                }
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    } else {
                        val savedBean = dao.query(mamlCardId)
                        if (savedBean == null) {
                            val insertBean = SkiScoreRankDbBean()
                            insertBean.uniqueId = mamlCardId
                            SkiDataRepository.copyRankToBean(insertBean, currentRank)
                            dao.insert(insertBean)
                            DebugLog.logDebug(REPOSITORY_TAG, "saveLocalCurrentRankData insert $insertBean")
                        } else {
                            SkiDataRepository.copyRankToBean(savedBean, currentRank)
                            dao.update(savedBean)
                            DebugLog.logDebug(REPOSITORY_TAG, "saveLocalCurrentRankData update $savedBean")
                        }
                    }
                    SettingLogHelper.logWithCount(score, "updateLocalCurrentDataWithScore score = ", REPOSITORY_TAG)
                }

                // Code 0 marks success; the row carries the best rank (possibly null) and the
                // current rank.
                val rankData = DataVelveNor(0, maxRank, currentRank)
                SkiDataRepository.insertCursorRow(cursorWrapper, rankData)
                // These resets happen after the row was written and after the record was saved.
                // They change the object handed to the reporter, which receives the score with
                // rank -1 and empty location.
                if (score > 0 && gameEnd > 0) {
                    val current = rankData.current
                    if (current != null) {
                        current.rank = -1
                        current.rankType = -1
                        current.country = ""
                        current.province = ""
                        current.city = ""
                        current.district = ""
                        current.township = ""
                    }
                    // Integer division; e.g. a gameEnd of 1234567 becomes 1234.
                    val gameEndSeconds = gameEnd / 1000
                    val trackHelper: StringConcat = StringConcat
                    try {
                        val trackedRank = rankData.current
                        if (trackedRank != null && trackedRank.score > 0) {
                            // Reporting runs on TaskScheduler, so query returns without waiting
                            // for it; a failure while posting is only logged.
                            TaskScheduler.post(GameRankReporter(mamlCardId, gameEndSeconds, trackedRank, trackHelper))
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        Log.e("MaMlSkiTrackHelper", "track ski game over failed !")
                    }
                }
                0
            }
        }
        // The code only reaches this log; the caller sees just what was written into the cursor.
        OverlayLogger.logResult(code, "data query result = ", TAG)
        return cursorWrapper
    }

    /**
     * Writes are not supported: insert and getType return null, while update and delete return -1
     * without touching data.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<out String?>?
    ): Int {
        return -1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
