/*
 * Maps Channel to the CHANNEL table for greenDAO: createTable defines sixteen columns, bindValues
 * writes an entity into an insert or update statement, and readEntity fills one from a cursor row.
 * All three use the same column order, text columns 0 to 10, then pack id, open count, last time
 * and the two flags, so adding a field means changing the Properties ordinals, the SQL, texts and
 * both loops together. The name is the primary key, so rows are found, replaced and updated by
 * name rather than by row id.
 */
package com.galtevel.player.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL", keyed by the channel name.
 */
public class ChannelDao extends AbstractDao<Channel, String> {

    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity Channel. Ordinals 0 to 10 are the text columns, in the order of
     * readText and bindValues.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Ch = new Property(1, String.class, "ch", false, "CH");
        public final static Property Logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property Current = new Property(3, String.class, "current", false, "CURRENT");
        public final static Property Next = new Property(4, String.class, "next", false, "NEXT");
        public final static Property Desc_current = new Property(5, String.class, "desc_current", false, "DESC_CURRENT");
        public final static Property Desc_next = new Property(6, String.class, "desc_next", false, "DESC_NEXT");
        public final static Property Start_current = new Property(7, String.class, "start_current", false, "START_CURRENT");
        public final static Property End_current = new Property(8, String.class, "end_current", false, "END_CURRENT");
        public final static Property Start_next = new Property(9, String.class, "start_next", false, "START_NEXT");
        public final static Property End_next = new Property(10, String.class, "end_next", false, "END_NEXT");
        public final static Property PackId = new Property(11, Long.class, "packId", false, "PACK_ID");
        public final static Property OpenTimes = new Property(12, int.class, "openTimes", false, "OPEN_TIMES");
        public final static Property LastTime = new Property(13, long.class, "lastTime", false, "LAST_TIME");
        public final static Property IsFavorite = new Property(14, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsLock = new Property(15, boolean.class, "isLock", false, "IS_LOCK");
    }

    public ChannelDao(DaoConfig config) {
        super(config);
    }

    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the statement do nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"CH\" TEXT,\"LOGO\" TEXT,\"CURRENT\" TEXT,\"NEXT\" TEXT,\"DESC_CURRENT\" TEXT," + // 1-5
                "\"DESC_NEXT\" TEXT,\"START_CURRENT\" TEXT,\"END_CURRENT\" TEXT,\"START_NEXT\" TEXT," + // 6-9
                "\"END_NEXT\" TEXT," + // 10: end_next
                "\"PACK_ID\" INTEGER," + // 11: packId
                "\"OPEN_TIMES\" INTEGER NOT NULL ," + // 12: openTimes
                "\"LAST_TIME\" INTEGER NOT NULL ," + // 13: lastTime
                "\"IS_FAVORITE\" INTEGER NOT NULL ," + // 14: isFavorite
                "\"IS_LOCK\" INTEGER NOT NULL );"); // 15: isLock
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL\"");
    }

    /**
     * Returns the eleven text fields in column order; bindValues and readEntity rely on index i
     * here being column i.
     */
    private static String[] texts(Channel c) {
        return new String[]{c.name, c.ch, c.logo, c.current, c.next, c.desc_current, c.desc_next,
                c.start_current, c.end_current, c.start_next, c.end_next};
    }

    /**
     * Wraps the raw SQLite statement so both overloads share one binding path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Channel entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Channel entity) {
        // Clearing first leaves skipped null fields bound as NULL instead of the values from the
        // statement's previous use.
        stmt.clearBindings();
        String[] texts = texts(entity);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Bind positions start at 1, so field i goes to parameter i + 1: name is 1 and
                // end_next is 11.
                stmt.bindString(i + 1, texts[i]);
            }
        }
        if (entity.packId != null) {
            // A null packId is left unbound and so stored as NULL in the nullable PACK_ID column.
            stmt.bindLong(12, entity.packId);
        }
        stmt.bindLong(13, entity.openTimes);
        stmt.bindLong(14, entity.lastTime);
        // Booleans are stored as 1 or 0 in the NOT NULL INTEGER columns.
        stmt.bindLong(15, entity.isFavorite ? 1L : 0L);
        stmt.bindLong(16, entity.isLock ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at offset, the name, since it is the first column.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        Channel entity = new Channel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        // Reads the columns offset to offset + 10 as text in texts order; offset lets greenDAO
        // read an entity that starts partway through a wider row.
        String[] t = new String[11];
        for (int i = 0; i < t.length; i++) {
            t[i] = cursor.isNull(offset + i) ? null : cursor.getString(offset + i);
        }
        entity.name = t[0];
        entity.ch = t[1];
        entity.logo = t[2];
        entity.current = t[3];
        entity.next = t[4];
        entity.desc_current = t[5];
        entity.desc_next = t[6];
        entity.start_current = t[7];
        entity.end_current = t[8];
        entity.start_next = t[9];
        entity.end_next = t[10];
        // A NULL PACK_ID becomes a null packId rather than 0.
        entity.packId = cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
        entity.openTimes = cursor.getInt(offset + 12);
        entity.lastTime = cursor.getLong(offset + 13);
        // Any non-zero value reads as true.
        entity.isFavorite = cursor.getShort(offset + 14) != 0;
        entity.isLock = cursor.getShort(offset + 15) != 0;
    }

    @Override
    protected final String updateKeyAfterInsert(Channel entity, long rowId) {
        // The row id is ignored because the key is the name, already set before the insert.
        return entity.name;
    }

    @Override
    public String getKey(Channel entity) {
        return entity != null ? entity.name : null;
    }

    @Override
    public boolean hasKey(Channel entity) {
        // False only for a null name; unlike getKey, this expects a non-null entity.
        return entity.name != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update rows of this table in place.
        return true;
    }
}
