/*
 * Reads and writes two tables, media and ci, where each ci row points at a media row through its
 * mediaid column. Writes go through Room insertion and deletion adapters or shared delete
 * statements, and each write runs inside its own transaction. Reads copy cursor columns onto
 * entity fields by column name; most come in a synchronous form and in an RxJava Single form that
 * defers the same query until subscription. The media-with-cis reads first put the found media id
 * in a map from id to an empty list, then call loadCiForMediaIds to fill that list, all within one
 * transaction. getAllCisLive exposes the whole ci table as LiveData that recomputes whenever Room
 * reports the ci table as changed.
 */
package com.xiaomi.businesslib.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;
import com.xiaomi.businesslib.database.entity.MediaWithCis;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * All fields are final and set once in the constructor; each query method acquires its own
 * RoomSQLiteQuery locally, so no read state is kept between calls apart from the shared adapters
 * and statements.
 */
public final class MediaCiDaoImpl implements MediaDao {
    /**
     * Every adapter, shared statement, query and transaction in this class goes through this one
     * database, so adapter calls made between beginTransaction and endTransaction take part in
     * that transaction.
     */
    private final RoomDatabase database;

    /**
     * Binds a MediaEntity into the INSERT OR REPLACE statement for media; used only by
     * insertMedia.
     */
    private final EntityInsertionAdapter mediaInsertAdapter;

    /**
     * Binds a CiEntity into the INSERT OR REPLACE statement for ci; used only by insertCi.
     */
    private final EntityInsertionAdapter ciInsertAdapter;

    /**
     * Deletes a media row matched on the entity's mediaId alone; the other fields of the entity
     * are never read. Used by deleteMedia and deleteMediaList.
     */
    private final EntityDeletionOrUpdateAdapter mediaDeleteAdapter;

    /**
     * Deletes a ci row matched on the entity's oneId alone; used by deleteCi and deleteCiList.
     */
    private final EntityDeletionOrUpdateAdapter ciDeleteAdapter;

    /**
     * Deletes media rows by a raw id rather than by an entity; used by deleteMediaById.
     */
    private final SharedSQLiteStatement mediaDeleteStatement;

    /**
     * Deletes every ci row that points at one media id; used by deleteCisByMediaId.
     */
    private final SharedSQLiteStatement ciDeleteStatement;

    /**
     * Only builds the adapter and statement objects; no SQL runs here. The database passed in must
     * be the one that holds the media and ci tables these statements name.
     */
    public MediaCiDaoImpl(RoomDatabase database) {
        this.database = database;
        this.mediaInsertAdapter = new EntityInsertionAdapter<MediaEntity>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts on a unique or primary key is deleted and
                // the new row is inserted in its place. Every column is then rewritten from the
                // entity, including columns the entity leaves null. The order of the sixteen
                // placeholders is the order that bind must follow.
                return "INSERT OR REPLACE INTO `media`(`mediaid`,`file_type`,`medianame`,`audience_ages`,`premiere_date`,`desc`,`midtype`,`category`,`genres`,`rating_info`,`edu_goals_arry`,`poster_portrait_url`,`poster_landscape_url`,`extJson`,`count`,`cp_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaEntity value) {
                // Each bind index matches the column list in createQuery: 1 is mediaid, 2 is
                // file_type, and so on up to 16 for cp_name. Primitive fields are bound directly.
                // Each String field is null-checked first because bindString does not accept null,
                // so a missing value is stored as SQL NULL.
                stmt.bindLong(1, value.mediaId);
                stmt.bindLong(2, value.fileType);
                if (value.mediaName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.mediaName);
                }
                if (value.audienceAges == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.audienceAges);
                }
                if (value.premiereDate == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.premiereDate);
                }
                if (value.desc == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.desc);
                }
                // midType goes to position 7, between desc and category, to match the midtype
                // column; moving a column in the query means moving its bind index here too.
                stmt.bindLong(7, value.midType);
                if (value.category == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.category);
                }
                if (value.genres == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.genres);
                }
                if (value.ratingInfo == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.ratingInfo);
                }
                if (value.eduGoalsArry == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.eduGoalsArry);
                }
                if (value.posterPortraitUrl == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.posterPortraitUrl);
                }
                if (value.posterLandscapeUrl == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.posterLandscapeUrl);
                }
                if (value.extJson == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.extJson);
                }
                // Whatever the entity holds in count is written to the stored count column; the
                // count-returning queries below compute their own count from the ci table.
                stmt.bindLong(15, value.count);
                if (value.cpName == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.cpName);
                }
            }
        };
        this.ciInsertAdapter = new EntityInsertionAdapter<CiEntity>(database) {
            @Override
            public String createQuery() {
                // Fifteen columns; as with media, a conflicting row is replaced whole, so every
                // value comes from the entity being inserted.
                return "INSERT OR REPLACE INTO `ci`(`one_id`,`mediaid`,`file_type`,`file_path`,`ci`,`hotspot`,`videoname`,`source`,`posterurl`,`duration`,`localCi`,`pay_type`,`download_status`,`extJson`,`sub_cp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CiEntity value) {
                // oneId takes position 1 and may be null, in which case NULL is stored;
                // ciDeleteAdapter later matches rows on this same column.
                if (value.oneId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.oneId);
                }
                // mediaId ties the ci row to its media row; getCisByMediaId, findCisByMediaId,
                // ciDeleteStatement and loadCiForMediaIds all select or delete on this value.
                stmt.bindLong(2, value.mediaId);
                stmt.bindLong(3, value.fileType);
                if (value.filePath == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.filePath);
                }
                if (value.ci == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.ci);
                }
                if (value.hotspot == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.hotspot);
                }
                if (value.videoName == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.videoName);
                }
                stmt.bindLong(8, value.source);
                if (value.posterUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.posterUrl);
                }
                // duration is a long, while localCi, payType and downloadStatus are ints that
                // bindLong widens to long; the read methods turn them back with getInt.
                stmt.bindLong(10, value.duration);
                stmt.bindLong(11, value.localCi);
                stmt.bindLong(12, value.payType);
                stmt.bindLong(13, value.downloadStatus);
                if (value.extJson == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.extJson);
                }
                if (value.subCp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.subCp);
                }
            }
        };
        this.mediaDeleteAdapter = new EntityDeletionOrUpdateAdapter<MediaEntity>(database) {
            @Override
            public String createQuery() {
                // Only the key column is used, so a MediaEntity with just mediaId set is enough to
                // delete its row.
                return "DELETE FROM `media` WHERE `mediaid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaEntity value) {
                // The single placeholder takes the entity's mediaId; nothing else is bound.
                stmt.bindLong(1, value.mediaId);
            }
        };
        this.ciDeleteAdapter = new EntityDeletionOrUpdateAdapter<CiEntity>(database) {
            @Override
            public String createQuery() {
                // Rows are matched on one_id only, so any CiEntity carrying the right oneId
                // deletes its row whatever its other fields hold.
                return "DELETE FROM `ci` WHERE `one_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CiEntity value) {
                // A null oneId binds SQL NULL, and in SQL `one_id = NULL` is never true, so such
                // an entity deletes no row.
                if (value.oneId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.oneId);
                }
            }
        };
        this.mediaDeleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same deletion as mediaDeleteAdapter, but the id is bound by the caller instead
                // of being taken from an entity.
                String _query = "DELETE FROM media WHERE media.mediaid = ?";
                return _query;
            }
        };
        this.ciDeleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // One execution removes every ci row whose mediaid matches, so a media id with
                // five ci rows reports five deleted rows.
                String _query = "DELETE FROM ci WHERE ci.mediaid = ?";
                return _query;
            }
        };
    }

    /**
     * Fills the lists stored as values of the map: for each ci row whose mediaid is one of the
     * keys, a CiEntity is appended to that key's list. Nothing is returned, because callers have
     * already placed those same list objects into their results and read them after this call.
     * Existing list contents are kept and new rows are appended after them.
     */
    private void loadCiForMediaIds(ArrayMap<Long, ArrayList<CiEntity>> map) {
        Set<Long> keySet = map.keySet();
        // An empty map means there is no media id to look up, so no query runs and the lists stay
        // as they are; this is the path when the caller's media query found no row.
        if (keySet.isEmpty()) {
            return;
        }
        // Large key sets are processed in batches of 999 to stay within SQLite's bind parameter limit
        if (map.size() > 999) {
            // The batch map holds the same list objects as the caller's map, so the recursive
            // calls below fill the caller's lists directly. For example, 2500 keys become batches
            // of 999, 999 and 502.
            ArrayMap<Long, ArrayList<CiEntity>> tmpMap = new ArrayMap(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int tmpIndex = 0;
            int mapIndex = 0;
            int limit = map.size();
            while (mapIndex < limit) {
                tmpMap.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                tmpIndex++;
                // When a batch is full it is loaded and a fresh map is started. Each batch holds
                // at most MAX_BIND_PARAMETER_CNT keys, so the recursive call skips this branch and
                // runs a single IN query.
                if (tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    loadCiForMediaIds(tmpMap);
                    tmpMap = new ArrayMap(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    tmpIndex = 0;
                }
            }
            // Sends the last, partly filled batch, such as the 502 keys left over from 2500; when
            // the key count is an exact multiple of the batch size, nothing is left and the method
            // simply returns.
            if (tmpIndex > 0) {
                loadCiForMediaIds(tmpMap);
                return;
            }
            return;
        }
        // Builds one IN clause with one placeholder per key, so three keys give `WHERE mediaid IN
        // (?,?,?)`.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `one_id`,`mediaid`,`file_type`,`file_path`,`ci`,`hotspot`,`videoname`,`source`,`posterurl`,`duration`,`localCi`,`pay_type`,`download_status`,`extJson`,`sub_cp` FROM `ci` WHERE `mediaid` IN (");
        int _inputSize = keySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // The query is acquired from Room's pool sized to the number of keys, and the keys are
        // then bound in the order the key set iterates, which the IN clause does not depend on.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : keySet) {
            // A null key is bound as SQL NULL; since `mediaid IN (NULL)` matches nothing, such a
            // key never gets rows.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The query runs on the caller's connection and, from the two media-with-cis methods,
        // inside the transaction they have already begun.
        final Cursor _cursor = this.database.query(_stmt);
        try {
            // getColumnIndex returns -1 instead of throwing when the column is absent; in that
            // case the method returns with the lists untouched, and the finally block still closes
            // the cursor.
            final int _cursorIndexOfKey = _cursor.getColumnIndex("mediaid");
            if (_cursorIndexOfKey == -1) {
                return;
            }
            final int _cursorIndexOfOneId = _cursor.getColumnIndexOrThrow("one_id");
            final int _cursorIndexOfMediaid = _cursor.getColumnIndexOrThrow("mediaid");
            final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
            final int _cursorIndexOfCi = _cursor.getColumnIndexOrThrow("ci");
            final int _cursorIndexOfHotspot = _cursor.getColumnIndexOrThrow("hotspot");
            final int _cursorIndexOfVideoname = _cursor.getColumnIndexOrThrow("videoname");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfPosterurl = _cursor.getColumnIndexOrThrow("posterurl");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfLocalCi = _cursor.getColumnIndexOrThrow("localCi");
            final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
            final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("download_status");
            final int _cursorIndexOfExtJson = _cursor.getColumnIndexOrThrow("extJson");
            final int _cursorIndexOfSubCp = _cursor.getColumnIndexOrThrow("sub_cp");
            while (_cursor.moveToNext()) {
                // Rows with a null mediaid are skipped, and the map lookup finds the target list
                // through a boxed Long, which ArrayMap compares with equals.
                if (!_cursor.isNull(_cursorIndexOfKey)) {
                    final Long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
                    final ArrayList<CiEntity> _tmpList = map.get(_tmpKey);
                    // A row whose mediaid is not a key in this map is skipped rather than added
                    // elsewhere.
                    if (_tmpList != null) {
                        final CiEntity _ci;
                        // Each column is copied to the entity field of matching meaning; the
                        // column indexes were looked up once before the loop, so a schema change
                        // needs both the lookup and the copy changed.
                        _ci = new CiEntity();
                        final String _tmpOneId;
                        _tmpOneId = _cursor.getString(_cursorIndexOfOneId);
                        _ci.oneId = _tmpOneId;
                        final long _tmpMediaId;
                        _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaid);
                        _ci.mediaId = _tmpMediaId;
                        final int _tmpFileType;
                        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                        _ci.fileType = _tmpFileType;
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _ci.filePath = _tmpFilePath;
                        final String _tmpCi;
                        _tmpCi = _cursor.getString(_cursorIndexOfCi);
                        _ci.ci = _tmpCi;
                        final String _tmpHotspot;
                        _tmpHotspot = _cursor.getString(_cursorIndexOfHotspot);
                        _ci.hotspot = _tmpHotspot;
                        final String _tmpVideoname;
                        _tmpVideoname = _cursor.getString(_cursorIndexOfVideoname);
                        _ci.videoName = _tmpVideoname;
                        final int _tmpSource;
                        _tmpSource = _cursor.getInt(_cursorIndexOfSource);
                        _ci.source = _tmpSource;
                        final String _tmpPosterurl;
                        _tmpPosterurl = _cursor.getString(_cursorIndexOfPosterurl);
                        _ci.posterUrl = _tmpPosterurl;
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        _ci.duration = _tmpDuration;
                        final int _tmpLocalCi;
                        _tmpLocalCi = _cursor.getInt(_cursorIndexOfLocalCi);
                        _ci.localCi = _tmpLocalCi;
                        final int _tmpPayType;
                        _tmpPayType = _cursor.getInt(_cursorIndexOfPayType);
                        _ci.payType = _tmpPayType;
                        final int _tmpDownloadStatus;
                        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        _ci.downloadStatus = _tmpDownloadStatus;
                        final String _tmpExtJson;
                        _tmpExtJson = _cursor.getString(_cursorIndexOfExtJson);
                        _ci.extJson = _tmpExtJson;
                        final String _tmpSubCp;
                        _tmpSubCp = _cursor.getString(_cursorIndexOfSubCp);
                        _ci.subCp = _tmpSubCp;
                        // Rows are appended in the order SQLite returns them; the query has no
                        // ORDER BY, so list order is not fixed by this code.
                        _tmpList.add(_ci);
                    }
                }
            }
        } finally {
            // Closing in finally frees the cursor even if a column lookup or read throws midway.
            _cursor.close();
        }
    }

    @Override
    public void deleteMediaList(List<MediaEntity> medias) {
        // The whole list is deleted in one transaction: if any delete throws, endTransaction runs
        // without setTransactionSuccessful and every delete from this call is rolled back.
        // handleMultiple deletes one entity per execution, and the count it returns is not passed
        // on here.
        this.database.beginTransaction();
        try {
            this.mediaDeleteAdapter.handleMultiple(medias);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteCisByMediaId(long mediaId) {
        // The shared statement is acquired before the transaction starts and released in finally
        // after it ends, so it is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = ciDeleteStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.bindLong(1, mediaId);
            // executeUpdateDelete returns the number of rows removed, which is 0 when no ci row
            // points at mediaId.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            ciDeleteStatement.release(_stmt);
        }
    }

    @Override
    public Single<List<CiEntity>> getCisByMediaId(long mediaId) {
        // The query is built and bound when this method is called, but it runs only when the
        // Single is subscribed, on the subscribing thread and without a transaction. Each
        // subscription runs it again with the same bound statement.
        final String _sql = "SELECT * FROM ci AS c WHERE c.mediaid = ?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        _stmt.bindLong(1, mediaId);
        return Single.fromCallable(new Callable<List<CiEntity>>() {
            @Override
            protected void finalize() {
                _stmt.release();
            }

            @Override
            public List<CiEntity> call() throws Exception {
                // The query runs fresh on each call, so changes made between subscriptions are
                // seen.
                final Cursor cursor = database.query(_stmt);
                try {
                    final int oneIdColumnIndex = cursor.getColumnIndexOrThrow("one_id");
                    final int mediaIdColumnIndex = cursor.getColumnIndexOrThrow("mediaid");
                    final int fileTypeColumnIndex = cursor.getColumnIndexOrThrow("file_type");
                    final int filePathColumnIndex = cursor.getColumnIndexOrThrow("file_path");
                    final int ciColumnIndex = cursor.getColumnIndexOrThrow("ci");
                    final int hotspotColumnIndex = cursor.getColumnIndexOrThrow("hotspot");
                    final int videoNameColumnIndex = cursor.getColumnIndexOrThrow("videoname");
                    final int sourceColumnIndex = cursor.getColumnIndexOrThrow("source");
                    final int postUrlColumnIndex = cursor.getColumnIndexOrThrow("posterurl");
                    final int durationColumnIndex = cursor.getColumnIndexOrThrow("duration");
                    final int localCiColumnIndex = cursor.getColumnIndexOrThrow("localCi");
                    final int payTypeColumnIndex = cursor.getColumnIndexOrThrow("pay_type");
                    final int downloadStatusColumnIndex = cursor.getColumnIndexOrThrow("download_status");
                    final int extJsonColumnIndex = cursor.getColumnIndexOrThrow("extJson");
                    final int subCpColumnIndex = cursor.getColumnIndexOrThrow("sub_cp");
                    // The list is sized from the row count; with no matching rows the Single emits
                    // an empty list rather than an error.
                    final List<CiEntity> _result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final CiEntity ci = new CiEntity();
                        final String _tmpOneId;
                        _tmpOneId = cursor.getString(oneIdColumnIndex);
                        ci.oneId = _tmpOneId;
                        final long _tmpMediaId;
                        _tmpMediaId = cursor.getLong(mediaIdColumnIndex);
                        ci.mediaId = _tmpMediaId;
                        final int _tmpFileType;
                        _tmpFileType = cursor.getInt(fileTypeColumnIndex);
                        ci.fileType = _tmpFileType;
                        final String _tmpFilePath;
                        _tmpFilePath = cursor.getString(filePathColumnIndex);
                        ci.filePath = _tmpFilePath;
                        final String _tmpCi;
                        _tmpCi = cursor.getString(ciColumnIndex);
                        ci.ci = _tmpCi;
                        final String _tmpHotspot;
                        _tmpHotspot = cursor.getString(hotspotColumnIndex);
                        ci.hotspot = _tmpHotspot;
                        final String _tmpVideoName;
                        _tmpVideoName = cursor.getString(videoNameColumnIndex);
                        ci.videoName = _tmpVideoName;
                        final int _tmpSource;
                        _tmpSource = cursor.getInt(sourceColumnIndex);
                        ci.source = _tmpSource;
                        final String _tmpPostUrl;
                        _tmpPostUrl = cursor.getString(postUrlColumnIndex);
                        ci.posterUrl = _tmpPostUrl;
                        final long _tmpDuration;
                        _tmpDuration = cursor.getLong(durationColumnIndex);
                        ci.duration = _tmpDuration;
                        final int _tmpIsLocalCi;
                        _tmpIsLocalCi = cursor.getInt(localCiColumnIndex);
                        ci.localCi = _tmpIsLocalCi;
                        final int _tmpPayType;
                        _tmpPayType = cursor.getInt(payTypeColumnIndex);
                        ci.payType = _tmpPayType;
                        final int _tmpDownloadStatus;
                        _tmpDownloadStatus = cursor.getInt(downloadStatusColumnIndex);
                        ci.downloadStatus = _tmpDownloadStatus;
                        final String _tmpExtJson;
                        _tmpExtJson = cursor.getString(extJsonColumnIndex);
                        ci.extJson = _tmpExtJson;
                        final String _tmpSubCp;
                        _tmpSubCp = cursor.getString(subCpColumnIndex);
                        ci.subCp = _tmpSubCp;
                        _result.add(ci);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public long insertCi(CiEntity ci) {
        // Returns the row id given by insertAndReturnId for the inserted row. Because the
        // statement is OR REPLACE, inserting a ci whose key already exists replaces that row
        // instead of failing.
        this.database.beginTransaction();
        try {
            final long _result = this.ciInsertAdapter.insertAndReturnId(ci);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Single<MediaWithCis> getMediaWithCis(long mediaId) {
        // As in getCisByMediaId, binding happens now, while the query, the ci load and the
        // transaction all run only on subscription.
        final String _sql = "SELECT * FROM media AS m WHERE m.mediaid = ?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        _stmt.bindLong(1, mediaId);
        return Single.fromCallable(new Callable<MediaWithCis>() {
            @Override
            protected void finalize() {
                _stmt.release();
            }

            @Override
            public MediaWithCis call() throws Exception {
                // The transaction encloses both the media query and the ci query made through
                // loadCiForMediaIds, so both reads happen inside one transaction.
                database.beginTransaction();
                try {
                    final Cursor cursor = database.query(_stmt);
                    try {
                        // Maps media id to the list its ci rows will be added to; it holds at most
                        // one entry here, because only the first cursor row is read.
                        final ArrayMap<Long, ArrayList<CiEntity>> tmpMediaWithCisMap = new ArrayMap<>();
                        final int mediaIdColumnIndex = cursor.getColumnIndexOrThrow("mediaid");
                        final int fileTypeColumnIndex = cursor.getColumnIndexOrThrow("file_type");
                        final int mediaNameColumnIndex = cursor.getColumnIndexOrThrow("medianame");
                        final int audienceAgesColumnIndex = cursor.getColumnIndexOrThrow("audience_ages");
                        final int premiereDateColumnIndex = cursor.getColumnIndexOrThrow("premiere_date");
                        final int descColumnIndex = cursor.getColumnIndexOrThrow("desc");
                        final int midtypeColumnIndex = cursor.getColumnIndexOrThrow("midtype");
                        final int categoryColumnIndex = cursor.getColumnIndexOrThrow("category");
                        final int genresColumnIndex = cursor.getColumnIndexOrThrow("genres");
                        final int ratingInfoColumnIndex = cursor.getColumnIndexOrThrow("rating_info");
                        final int eduGoalsArrayColumnIndex = cursor.getColumnIndexOrThrow("edu_goals_arry");
                        final int portraitUrlColumnIndex = cursor.getColumnIndexOrThrow("poster_portrait_url");
                        final int landscapeUrlColumnIndex = cursor.getColumnIndexOrThrow("poster_landscape_url");
                        final int extJsonColumnIndex = cursor.getColumnIndexOrThrow("extJson");
                        final int countColumnIndex = cursor.getColumnIndexOrThrow("count");
                        final int cpNameColumnIndex = cursor.getColumnIndexOrThrow("cp_name");
                        MediaWithCis _result = null;
                        // Only the first row is read; any further rows returned for the id are
                        // ignored.
                        if (cursor.moveToFirst()) {
                            final MediaEntity _tmpMedia;
                            // The media object is left null only when all sixteen columns are
                            // null; if any one has a value, an entity is built, and null String
                            // columns simply stay null on it.
                            if (!(cursor.isNull(mediaIdColumnIndex) && cursor.isNull(fileTypeColumnIndex)
                                    && cursor.isNull(mediaNameColumnIndex) && cursor.isNull(audienceAgesColumnIndex)
                                    && cursor.isNull(premiereDateColumnIndex) && cursor.isNull(descColumnIndex)
                                    && cursor.isNull(midtypeColumnIndex) && cursor.isNull(categoryColumnIndex)
                                    && cursor.isNull(genresColumnIndex) && cursor.isNull(ratingInfoColumnIndex)
                                    && cursor.isNull(eduGoalsArrayColumnIndex) && cursor.isNull(portraitUrlColumnIndex)
                                    && cursor.isNull(landscapeUrlColumnIndex) && cursor.isNull(extJsonColumnIndex)
                                    && cursor.isNull(countColumnIndex) && cursor.isNull(cpNameColumnIndex))) {
                                _tmpMedia = new MediaEntity();
                                final long _tmpMediaId;
                                _tmpMediaId = cursor.getLong(mediaIdColumnIndex);
                                _tmpMedia.mediaId = _tmpMediaId;
                                final int _tmpFileType;
                                _tmpFileType = cursor.getInt(fileTypeColumnIndex);
                                _tmpMedia.fileType = _tmpFileType;
                                final String _tmpMediaName;
                                _tmpMediaName = cursor.getString(mediaNameColumnIndex);
                                _tmpMedia.mediaName = _tmpMediaName;
                                final String _tmpAudienceAges;
                                _tmpAudienceAges = cursor.getString(audienceAgesColumnIndex);
                                _tmpMedia.audienceAges = _tmpAudienceAges;
                                final String _tmpPremiereDate;
                                _tmpPremiereDate = cursor.getString(premiereDateColumnIndex);
                                _tmpMedia.premiereDate = _tmpPremiereDate;
                                final String _tmpDesc;
                                _tmpDesc = cursor.getString(descColumnIndex);
                                _tmpMedia.desc = _tmpDesc;
                                final int _tmpMediatype;
                                _tmpMediatype = cursor.getInt(midtypeColumnIndex);
                                _tmpMedia.midType = _tmpMediatype;
                                final String _tmpCategory;
                                _tmpCategory = cursor.getString(categoryColumnIndex);
                                _tmpMedia.category = _tmpCategory;
                                final String _tmpGenres;
                                _tmpGenres = cursor.getString(genresColumnIndex);
                                _tmpMedia.genres = _tmpGenres;
                                final String _tmpRatingInfo;
                                _tmpRatingInfo = cursor.getString(ratingInfoColumnIndex);
                                _tmpMedia.ratingInfo = _tmpRatingInfo;
                                final String _tmpEduGoalsArray;
                                _tmpEduGoalsArray = cursor.getString(eduGoalsArrayColumnIndex);
                                _tmpMedia.eduGoalsArry = _tmpEduGoalsArray;
                                final String _tmpPortraitUrl;
                                _tmpPortraitUrl = cursor.getString(portraitUrlColumnIndex);
                                _tmpMedia.posterPortraitUrl = _tmpPortraitUrl;
                                final String _tmpLandscapeUrl;
                                _tmpLandscapeUrl = cursor.getString(landscapeUrlColumnIndex);
                                _tmpMedia.posterLandscapeUrl = _tmpLandscapeUrl;
                                final String _tmpExtJson;
                                _tmpExtJson = cursor.getString(extJsonColumnIndex);
                                _tmpMedia.extJson = _tmpExtJson;
                                final int _tmpCount;
                                _tmpCount = cursor.getInt(countColumnIndex);
                                _tmpMedia.count = _tmpCount;
                                final String _tmpCpName;
                                _tmpCpName = cursor.getString(cpNameColumnIndex);
                                _tmpMedia.cpName = _tmpCpName;
                            } else {
                                _tmpMedia = null;
                            }
                            _result = new MediaWithCis();
                            // The list is put in the map and assigned to cis before
                            // loadCiForMediaIds runs, so filling the list afterwards also fills
                            // the result. With a null mediaid there is no key, no list, and cis is
                            // not set here.
                            if (!cursor.isNull(mediaIdColumnIndex)) {
                                final Long _tmpKey = cursor.getLong(mediaIdColumnIndex);
                                ArrayList<CiEntity> _tmpDataList = tmpMediaWithCisMap.get(_tmpKey);
                                if (_tmpDataList == null) {
                                    _tmpDataList = new ArrayList<CiEntity>();
                                    tmpMediaWithCisMap.put(_tmpKey, _tmpDataList);
                                }
                                _result.cis = _tmpDataList;
                            }
                            _result.media = _tmpMedia;
                        }
                        // Runs even when no row was found; the map is then empty and the call
                        // returns without querying.
                        loadCiForMediaIds(tmpMediaWithCisMap);
                        // With no row found, the Single fails with EmptyResultSetException that
                        // carries the SQL text. The exception is thrown before
                        // setTransactionSuccessful, so the transaction ends unmarked and is rolled
                        // back.
                        if (_result == null) {
                            throw new EmptyResultSetException("Query returned empty result set: " + _stmt.getSql());
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public List<CiEntity> findCisByMediaId(long mediaId) {
        // Synchronous form of getCisByMediaId: the query runs at once on the calling thread,
        // without a transaction, and the pooled query is released in finally so each call acquires
        // its own.
        final String _sql = "SELECT * FROM ci AS c WHERE c.mediaid = ?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        _stmt.bindLong(1, mediaId);
        final Cursor _cursor = database.query(_stmt);
        try {
            final int _cursorIndexOfOneId = _cursor.getColumnIndexOrThrow("one_id");
            final int _cursorIndexOfMediaid = _cursor.getColumnIndexOrThrow("mediaid");
            final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
            final int _cursorIndexOfCi = _cursor.getColumnIndexOrThrow("ci");
            final int _cursorIndexOfHotspot = _cursor.getColumnIndexOrThrow("hotspot");
            final int _cursorIndexOfVideoname = _cursor.getColumnIndexOrThrow("videoname");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfPosterurl = _cursor.getColumnIndexOrThrow("posterurl");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfLocalCi = _cursor.getColumnIndexOrThrow("localCi");
            final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
            final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("download_status");
            final int _cursorIndexOfExtJson = _cursor.getColumnIndexOrThrow("extJson");
            final int _cursorIndexOfSubCp = _cursor.getColumnIndexOrThrow("sub_cp");
            // An empty list is returned when no ci row has this mediaId; the method never returns
            // null.
            final List<CiEntity> _result = new ArrayList<CiEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CiEntity ci;
                ci = new CiEntity();
                ci.oneId = _cursor.getString(_cursorIndexOfOneId);
                ci.mediaId = _cursor.getLong(_cursorIndexOfMediaid);
                ci.fileType = _cursor.getInt(_cursorIndexOfFileType);
                ci.filePath = _cursor.getString(_cursorIndexOfFilePath);
                ci.ci = _cursor.getString(_cursorIndexOfCi);
                ci.hotspot = _cursor.getString(_cursorIndexOfHotspot);
                ci.videoName = _cursor.getString(_cursorIndexOfVideoname);
                ci.source = _cursor.getInt(_cursorIndexOfSource);
                ci.posterUrl = _cursor.getString(_cursorIndexOfPosterurl);
                ci.duration = _cursor.getLong(_cursorIndexOfDuration);
                ci.localCi = _cursor.getInt(_cursorIndexOfLocalCi);
                ci.payType = _cursor.getInt(_cursorIndexOfPayType);
                ci.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                ci.extJson = _cursor.getString(_cursorIndexOfExtJson);
                ci.subCp = _cursor.getString(_cursorIndexOfSubCp);
                _result.add(ci);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public Single<List<MediaEntity>> getAllMediaWithCount() {
        // The comma join with the WHERE condition is an inner join, and GROUP BY gives one row per
        // media id that has at least one ci row. COUNT(c.one_id) counts only non-null one_id
        // values. For example, media 7 with ci rows whose one_id values are "a", "b" and NULL gets
        // a count of 2, and a media with no ci rows does not appear at all.
        final String _sql = "SELECT m.* ,COUNT(c.one_id) AS count FROM media AS m,ci AS c WHERE m.mediaid = c.mediaid GROUP BY m.mediaid";
        // The query has no placeholders, so it is acquired with zero arguments and nothing is
        // bound.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<MediaEntity>>() {
            @Override
            protected void finalize() {
                _stmt.release();
            }

            @Override
            public List<MediaEntity> call() throws Exception {
                // The query and the mapping run inside a transaction that is marked successful
                // only after every row has been read.
                database.beginTransaction();
                try {
                    final Cursor cursor = database.query(_stmt);
                    try {
                        final int mediaIdColumnIndex = cursor.getColumnIndexOrThrow("mediaid");
                        final int fileTypeColumnIndex = cursor.getColumnIndexOrThrow("file_type");
                        final int mediaNameColumnIndex = cursor.getColumnIndexOrThrow("medianame");
                        final int audienceAgesColumnIndex = cursor.getColumnIndexOrThrow("audience_ages");
                        final int premiereDateColumnIndex = cursor.getColumnIndexOrThrow("premiere_date");
                        final int descColumnIndex = cursor.getColumnIndexOrThrow("desc");
                        final int midtypeColumnIndex = cursor.getColumnIndexOrThrow("midtype");
                        final int categoryColumnIndex = cursor.getColumnIndexOrThrow("category");
                        final int genresColumnIndex = cursor.getColumnIndexOrThrow("genres");
                        final int ratingInfoColumnIndex = cursor.getColumnIndexOrThrow("rating_info");
                        final int eduGoalsArrayColumnIndex = cursor.getColumnIndexOrThrow("edu_goals_arry");
                        final int portraitUrlColumnIndex = cursor.getColumnIndexOrThrow("poster_portrait_url");
                        final int landscapeUrlColumnIndex = cursor.getColumnIndexOrThrow("poster_landscape_url");
                        final int extJsonColumnIndex = cursor.getColumnIndexOrThrow("extJson");
                        final int countColumnIndex = cursor.getColumnIndexOrThrow("count");
                        final int cpNameColumnIndex = cursor.getColumnIndexOrThrow("cp_name");
                        // The column name count is looked up a second time; the value read through
                        // this index is the one left in media.count after the loop body.
                        final int countColumnIndex1 = cursor.getColumnIndexOrThrow("count");
                        final List<MediaEntity> _result = new ArrayList<MediaEntity>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final MediaEntity media = new MediaEntity();
                            final long _tmpMediaId;
                            _tmpMediaId = cursor.getLong(mediaIdColumnIndex);
                            media.mediaId = _tmpMediaId;
                            final int _tmpFileType;
                            _tmpFileType = cursor.getInt(fileTypeColumnIndex);
                            media.fileType = _tmpFileType;
                            final String _tmpMediaName;
                            _tmpMediaName = cursor.getString(mediaNameColumnIndex);
                            media.mediaName = _tmpMediaName;
                            final String _tmpAudienceAges;
                            _tmpAudienceAges = cursor.getString(audienceAgesColumnIndex);
                            media.audienceAges = _tmpAudienceAges;
                            final String _tmpPremiereDate;
                            _tmpPremiereDate = cursor.getString(premiereDateColumnIndex);
                            media.premiereDate = _tmpPremiereDate;
                            final String _tmpDesc;
                            _tmpDesc = cursor.getString(descColumnIndex);
                            media.desc = _tmpDesc;
                            final int _tmpMidtype;
                            _tmpMidtype = cursor.getInt(midtypeColumnIndex);
                            media.midType = _tmpMidtype;
                            final String _tmpCategory;
                            _tmpCategory = cursor.getString(categoryColumnIndex);
                            media.category = _tmpCategory;
                            final String _tmpGenres;
                            _tmpGenres = cursor.getString(genresColumnIndex);
                            media.genres = _tmpGenres;
                            final String _tmpRatingInfo;
                            _tmpRatingInfo = cursor.getString(ratingInfoColumnIndex);
                            media.ratingInfo = _tmpRatingInfo;
                            final String _tmpEduGoalsArry;
                            _tmpEduGoalsArry = cursor.getString(eduGoalsArrayColumnIndex);
                            media.eduGoalsArry = _tmpEduGoalsArry;
                            final String _tmpPortraitUrl;
                            _tmpPortraitUrl = cursor.getString(portraitUrlColumnIndex);
                            media.posterPortraitUrl = _tmpPortraitUrl;
                            final String _tmpLandscapeUrl;
                            _tmpLandscapeUrl = cursor.getString(landscapeUrlColumnIndex);
                            media.posterLandscapeUrl = _tmpLandscapeUrl;
                            final String _tmpExtJson;
                            _tmpExtJson = cursor.getString(extJsonColumnIndex);
                            media.extJson = _tmpExtJson;
                            final int _tmpCount;
                            _tmpCount = cursor.getInt(countColumnIndex);
                            media.count = _tmpCount;
                            final String _tmpCpName;
                            _tmpCpName = cursor.getString(cpNameColumnIndex);
                            media.cpName = _tmpCpName;
                            final int _tmpCount1;
                            _tmpCount1 = cursor.getInt(countColumnIndex1);
                            // count is assigned twice for each row, and this later assignment is
                            // the value the returned entity keeps.
                            media.count = _tmpCount1;
                            _result.add(media);
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public long insertMedia(MediaEntity media) {
        // Returns the row id of the inserted media row; an existing row with a conflicting key is
        // replaced, not kept.
        this.database.beginTransaction();
        try {
            final long _result = this.mediaInsertAdapter.insertAndReturnId(media);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public MediaWithCis findMediaWithCis(long mediaId) {
        // Synchronous form of getMediaWithCis: it runs on the calling thread and returns null when
        // no media row has this id, where the Single form fails with EmptyResultSetException.
        final String _sql = "SELECT * FROM media AS m WHERE m.mediaid = ?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        _stmt.bindLong(1, mediaId);
        // The transaction spans the media query and the ci load that loadCiForMediaIds runs
        // further down.
        this.database.beginTransaction();
        try {
            final Cursor _cursor = this.database.query(_stmt);
            try {
                final ArrayMap<Long, ArrayList<CiEntity>> _collectionCis = new ArrayMap<Long, ArrayList<CiEntity>>();
                final int _cursorIndexOfMediaid = _cursor.getColumnIndexOrThrow("mediaid");
                final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
                final int _cursorIndexOfMedianame = _cursor.getColumnIndexOrThrow("medianame");
                final int _cursorIndexOfAudienceAges = _cursor.getColumnIndexOrThrow("audience_ages");
                final int _cursorIndexOfPremiereDate = _cursor.getColumnIndexOrThrow("premiere_date");
                final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
                final int _cursorIndexOfMidtype = _cursor.getColumnIndexOrThrow("midtype");
                final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                final int _cursorIndexOfGenres = _cursor.getColumnIndexOrThrow("genres");
                final int _cursorIndexOfRatingInfo = _cursor.getColumnIndexOrThrow("rating_info");
                final int _cursorIndexOfEduGoalsArry = _cursor.getColumnIndexOrThrow("edu_goals_arry");
                final int _cursorIndexOfPosterPortraitUrl = _cursor.getColumnIndexOrThrow("poster_portrait_url");
                final int _cursorIndexOfPosterLandscapeUrl = _cursor.getColumnIndexOrThrow("poster_landscape_url");
                final int _cursorIndexOfExtJson = _cursor.getColumnIndexOrThrow("extJson");
                final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
                final int _cursorIndexOfCpName = _cursor.getColumnIndexOrThrow("cp_name");
                MediaWithCis _result = null;
                if (_cursor.moveToFirst()) {
                    final MediaEntity _tmpMedia;
                    // The same all-columns-null rule as in getMediaWithCis decides whether the
                    // media field is null.
                    final boolean _tmpMediaIsNull = _cursor.isNull(_cursorIndexOfMediaid) && _cursor.isNull(_cursorIndexOfFileType) && _cursor.isNull(_cursorIndexOfMedianame) && _cursor.isNull(_cursorIndexOfAudienceAges) && _cursor.isNull(_cursorIndexOfPremiereDate) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfMidtype) && _cursor.isNull(_cursorIndexOfCategory) && _cursor.isNull(_cursorIndexOfGenres) && _cursor.isNull(_cursorIndexOfRatingInfo) && _cursor.isNull(_cursorIndexOfEduGoalsArry) && _cursor.isNull(_cursorIndexOfPosterPortraitUrl) && _cursor.isNull(_cursorIndexOfPosterLandscapeUrl) && _cursor.isNull(_cursorIndexOfExtJson) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfCpName);
                    if (_tmpMediaIsNull) {
                        _tmpMedia = null;
                    } else {
                        final long _tmpMediaId;
                        _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaid);
                        final int _tmpFileType;
                        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfMedianame);
                        final String _tmpAudienceAges;
                        _tmpAudienceAges = _cursor.getString(_cursorIndexOfAudienceAges);
                        final String _tmpPremiereDate;
                        _tmpPremiereDate = _cursor.getString(_cursorIndexOfPremiereDate);
                        final String _tmpDesc;
                        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMidtype);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final String _tmpGenre;
                        _tmpGenre = _cursor.getString(_cursorIndexOfGenres);
                        final String _tmpRatingInfo;
                        _tmpRatingInfo = _cursor.getString(_cursorIndexOfRatingInfo);
                        final String _tmpEduGoalsArry;
                        _tmpEduGoalsArry = _cursor.getString(_cursorIndexOfEduGoalsArry);
                        final String _tmpPosterPortraitUrl;
                        _tmpPosterPortraitUrl = _cursor.getString(_cursorIndexOfPosterPortraitUrl);
                        final String _tmpPosterLandscapeUrl;
                        _tmpPosterLandscapeUrl = _cursor.getString(_cursorIndexOfPosterLandscapeUrl);
                        final String _tmpExtendJson;
                        _tmpExtendJson = _cursor.getString(_cursorIndexOfExtJson);
                        final int _tmpCiCount;
                        _tmpCiCount = _cursor.getInt(_cursorIndexOfCount);
                        final String _tmpCpName;
                        _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
                        // Every column is read into a local before the entity is created and
                        // filled; the values stored are the same as those from copying field by
                        // field.
                        _tmpMedia = new MediaEntity();
                        _tmpMedia.mediaId = _tmpMediaId;
                        _tmpMedia.fileType = _tmpFileType;
                        _tmpMedia.mediaName = _tmpName;
                        _tmpMedia.audienceAges = _tmpAudienceAges;
                        _tmpMedia.premiereDate = _tmpPremiereDate;
                        _tmpMedia.desc = _tmpDesc;
                        _tmpMedia.midType = _tmpMediaType;
                        _tmpMedia.category = _tmpCategory;
                        _tmpMedia.genres = _tmpGenre;
                        _tmpMedia.ratingInfo = _tmpRatingInfo;
                        _tmpMedia.eduGoalsArry = _tmpEduGoalsArry;
                        _tmpMedia.posterPortraitUrl = _tmpPosterPortraitUrl;
                        _tmpMedia.posterLandscapeUrl = _tmpPosterLandscapeUrl;
                        _tmpMedia.extJson = _tmpExtendJson;
                        _tmpMedia.count = _tmpCiCount;
                        _tmpMedia.cpName = _tmpCpName;
                    }
                    _result = new MediaWithCis();
                    // Registering the list in the map before loadCiForMediaIds is what lets that
                    // call fill result.cis in place.
                    if (!_cursor.isNull(_cursorIndexOfMediaid)) {
                        final Long _tmpKey = _cursor.getLong(_cursorIndexOfMediaid);
                        ArrayList<CiEntity> _tmpDataList = _collectionCis.get(_tmpKey);
                        if (_tmpDataList == null) {
                            _tmpDataList = new ArrayList<CiEntity>();
                            _collectionCis.put(_tmpKey, _tmpDataList);
                        }
                        _result.cis = _tmpDataList;
                    }
                    _result.media = _tmpMedia;
                }
                // With no row found the map is empty, so this returns without a query and the
                // method returns null.
                loadCiForMediaIds(_collectionCis);
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // The pooled query is released here after each call, unlike the Single forms,
                // which release theirs only when the callable is collected.
                _stmt.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteMedia(MediaEntity media) {
        // A single delete inside its own transaction; a media id with no matching row deletes
        // nothing, and no count is reported.
        this.database.beginTransaction();
        try {
            this.mediaDeleteAdapter.handle(media);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<MediaEntity> findAllMediaWithCount() {
        // Same join and count as getAllMediaWithCount, run at once on the calling thread inside a
        // transaction; media ids with no ci row are left out of the result.
        final String _sql = "SELECT m.* ,COUNT(c.one_id) AS count FROM media AS m,ci AS c WHERE m.mediaid = c.mediaid GROUP BY m.mediaid";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.beginTransaction();
        try {
            final Cursor _cursor = this.database.query(_stmt);
            try {
                final int _cursorIndexOfMediaid = _cursor.getColumnIndexOrThrow("mediaid");
                final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
                final int _cursorIndexOfMedianame = _cursor.getColumnIndexOrThrow("medianame");
                final int _cursorIndexOfAudienceAges = _cursor.getColumnIndexOrThrow("audience_ages");
                final int _cursorIndexOfPremiereDate = _cursor.getColumnIndexOrThrow("premiere_date");
                final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
                final int _cursorIndexOfMidtype = _cursor.getColumnIndexOrThrow("midtype");
                final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                final int _cursorIndexOfGenres = _cursor.getColumnIndexOrThrow("genres");
                final int _cursorIndexOfRatingInfo = _cursor.getColumnIndexOrThrow("rating_info");
                final int _cursorIndexOfEduGoalsArry = _cursor.getColumnIndexOrThrow("edu_goals_arry");
                final int _cursorIndexOfPosterPortraitUrl = _cursor.getColumnIndexOrThrow("poster_portrait_url");
                final int _cursorIndexOfPosterLandscapeUrl = _cursor.getColumnIndexOrThrow("poster_landscape_url");
                final int _cursorIndexOfExtJson = _cursor.getColumnIndexOrThrow("extJson");
                final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
                final int _cursorIndexOfCpName = _cursor.getColumnIndexOrThrow("cp_name");
                final int _cursorIndexOfCount1 = _cursor.getColumnIndexOrThrow("count");
                final List<MediaEntity> _result = new ArrayList<MediaEntity>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    MediaEntity _item;
                    final long _tmpMediaId;
                    _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaid);
                    final int _tmpFileType;
                    _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    final String _tmpName;
                    _tmpName = _cursor.getString(_cursorIndexOfMedianame);
                    final String _tmpAudienceAges;
                    _tmpAudienceAges = _cursor.getString(_cursorIndexOfAudienceAges);
                    final String _tmpPremiereDate;
                    _tmpPremiereDate = _cursor.getString(_cursorIndexOfPremiereDate);
                    final String _tmpDesc;
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                    final int _tmpMediaType;
                    _tmpMediaType = _cursor.getInt(_cursorIndexOfMidtype);
                    final String _tmpCategory;
                    _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                    final String _tmpGenre;
                    _tmpGenre = _cursor.getString(_cursorIndexOfGenres);
                    final String _tmpRatingInfo;
                    _tmpRatingInfo = _cursor.getString(_cursorIndexOfRatingInfo);
                    final String _tmpEduGoalsArry;
                    _tmpEduGoalsArry = _cursor.getString(_cursorIndexOfEduGoalsArry);
                    final String _tmpPosterPortraitUrl;
                    _tmpPosterPortraitUrl = _cursor.getString(_cursorIndexOfPosterPortraitUrl);
                    final String _tmpPosterLandscapeUrl;
                    _tmpPosterLandscapeUrl = _cursor.getString(_cursorIndexOfPosterLandscapeUrl);
                    final String _tmpExtendJson;
                    _tmpExtendJson = _cursor.getString(_cursorIndexOfExtJson);
                    final int _tmpCiCount;
                    _tmpCiCount = _cursor.getInt(_cursorIndexOfCount);
                    final String _tmpCpName;
                    _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
                    _item = new MediaEntity();
                    _item.mediaId = _tmpMediaId;
                    _item.fileType = _tmpFileType;
                    _item.mediaName = _tmpName;
                    _item.audienceAges = _tmpAudienceAges;
                    _item.premiereDate = _tmpPremiereDate;
                    _item.desc = _tmpDesc;
                    _item.midType = _tmpMediaType;
                    _item.category = _tmpCategory;
                    _item.genres = _tmpGenre;
                    _item.ratingInfo = _tmpRatingInfo;
                    _item.eduGoalsArry = _tmpEduGoalsArry;
                    _item.posterPortraitUrl = _tmpPosterPortraitUrl;
                    _item.posterLandscapeUrl = _tmpPosterLandscapeUrl;
                    _item.extJson = _tmpExtendJson;
                    _item.count = _tmpCiCount;
                    _item.cpName = _tmpCpName;
                    final int _tmpCount;
                    _tmpCount = _cursor.getInt(_cursorIndexOfCount1);
                    // This second read of the count column is the value the returned item keeps.
                    _item.count = _tmpCount;
                    _result.add(_item);
                }
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _stmt.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteCiList(List<CiEntity> ciList) {
        // All deletes from the list are committed together or rolled back together if one throws;
        // an entity with a null oneId removes nothing.
        this.database.beginTransaction();
        try {
            this.ciDeleteAdapter.handleMultiple(ciList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteCi(CiEntity ci) {
        // Deletes the one ci row whose one_id equals this entity's oneId, inside its own
        // transaction.
        this.database.beginTransaction();
        try {
            this.ciDeleteAdapter.handle(ci);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<CiEntity>> getAllCisLive() {
        // Selects every ci row with no filter and no ORDER BY; the query has no arguments and is
        // reused for every recompute.
        final String _sql = "SELECT * FROM ci";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute on the database's query executor, not on the caller's
        // thread, and getLiveData returns the LiveData that receives each computed list.
        return new ComputableLiveData<List<CiEntity>>(database.getQueryExecutor()) {
            // Created on the first compute and kept in this field so the weakly held observer
            // stays alive as long as this object does.
            private InvalidationTracker.Observer _observer;

            @Override
            protected void finalize() {
                _stmt.release();
            }

            @Override
            protected List<CiEntity> compute() {
                // The null check limits registration to one observer for the life of this object,
                // even though compute runs again after each invalidation.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ci") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change Room reports for the ci table marks the data stale, which
                            // makes ComputableLiveData run compute again and post a fresh list.
                            invalidate();
                        }
                    };
                    // addWeakObserver holds the observer through a weak reference, which is why
                    // the field above keeps a strong one.
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each recompute runs the full table query again without a transaction and builds
                // a new list rather than changing the previous one.
                final Cursor _cursor = database.query(_stmt);
                try {
                    final int _cursorIndexOfOneId = _cursor.getColumnIndexOrThrow("one_id");
                    final int _cursorIndexOfMediaid = _cursor.getColumnIndexOrThrow("mediaid");
                    final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
                    final int _cursorIndexOfCi = _cursor.getColumnIndexOrThrow("ci");
                    final int _cursorIndexOfHotspot = _cursor.getColumnIndexOrThrow("hotspot");
                    final int _cursorIndexOfVideoname = _cursor.getColumnIndexOrThrow("videoname");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfPosterurl = _cursor.getColumnIndexOrThrow("posterurl");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    final int _cursorIndexOfLocalCi = _cursor.getColumnIndexOrThrow("localCi");
                    final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
                    final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("download_status");
                    final int _cursorIndexOfExtJson = _cursor.getColumnIndexOrThrow("extJson");
                    final int _cursorIndexOfSubCp = _cursor.getColumnIndexOrThrow("sub_cp");
                    final List<CiEntity> _result = new ArrayList<CiEntity>(_cursor.getCount());
                    CiEntity _item;
                    while (_cursor.moveToNext()) {
                        _item = new CiEntity();
                        final String _tmpOneId;
                        _tmpOneId = _cursor.getString(_cursorIndexOfOneId);
                        _item.oneId = _tmpOneId;
                        final long _tmpMediaId;
                        _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaid);
                        _item.mediaId = _tmpMediaId;
                        final int _tmpFileType;
                        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                        _item.fileType = _tmpFileType;
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _item.filePath = _tmpFilePath;
                        final String _tmpCi;
                        _tmpCi = _cursor.getString(_cursorIndexOfCi);
                        _item.ci = _tmpCi;
                        final String _tmpHotspot;
                        _tmpHotspot = _cursor.getString(_cursorIndexOfHotspot);
                        _item.hotspot = _tmpHotspot;
                        final String _tmpVideoname;
                        _tmpVideoname = _cursor.getString(_cursorIndexOfVideoname);
                        _item.videoName = _tmpVideoname;
                        final int _tmpSource;
                        _tmpSource = _cursor.getInt(_cursorIndexOfSource);
                        _item.source = _tmpSource;
                        final String _tmpPosterurl;
                        _tmpPosterurl = _cursor.getString(_cursorIndexOfPosterurl);
                        _item.posterUrl = _tmpPosterurl;
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        _item.duration = _tmpDuration;
                        final int _tmpLocalCi;
                        _tmpLocalCi = _cursor.getInt(_cursorIndexOfLocalCi);
                        _item.localCi = _tmpLocalCi;
                        final int _tmpPayType;
                        _tmpPayType = _cursor.getInt(_cursorIndexOfPayType);
                        _item.payType = _tmpPayType;
                        final int _tmpDownloadStatus;
                        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        _item.downloadStatus = _tmpDownloadStatus;
                        final String _tmpExtJson;
                        _tmpExtJson = _cursor.getString(_cursorIndexOfExtJson);
                        _item.extJson = _tmpExtJson;
                        final String _tmpSubCp;
                        _tmpSubCp = _cursor.getString(_cursorIndexOfSubCp);
                        _item.subCp = _tmpSubCp;
                        _result.add(_item);
                    }
                    // A new list is returned on every compute; an empty ci table yields an empty
                    // list.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public int deleteMediaById(long mediaId) {
        // Returns the number of media rows removed, which is 0 when no row has this id. The shared
        // statement is acquired before the transaction and released in finally after it ends.
        final SupportSQLiteStatement _stmt = mediaDeleteStatement.acquire();
        int _result;
        this.database.beginTransaction();
        try {
            _stmt.bindLong(1, mediaId);
            _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            mediaDeleteStatement.release(_stmt);
        }
        // _result is returned only after endTransaction and the release of the shared statement
        // have run.
        return _result;
    }
}
