/*
 * Maps VodChannel entities to rows of the VOD_CHANNEL SQLite table for greenDAO, keyed by the text
 * column CH. The Properties ordinals, the CREATE TABLE column order, the 1-based bind positions in
 * bindValues and the cursor offsets in readEntity all follow one ten-column order, so adding or
 * moving a column means changing all four together. Boolean fields are stored as INTEGER 1 or 0
 * and read back as true for any nonzero value. A null field is left unbound on write and read back
 * as null. The key comes from the entity's own ch value, not from the SQLite row id.
 */
package com.galtevel.player.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOD_CHANNEL".
*/
public class VodChannelDao extends AbstractDao<VodChannel, String> {

    /**
     * Must match the quoted table name written into the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "VOD_CHANNEL";

    /**
     * Properties of entity VodChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; it lines up with bind index 1 and cursor
         * offset + 0.
         */
        public final static Property Ch = new Property(0, String.class, "ch", true, "CH");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Actors = new Property(3, String.class, "actors", false, "ACTORS");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Logo = new Property(5, String.class, "logo", false, "LOGO");
        /**
         * Declared Boolean but stored as INTEGER: bindValues writes 1 or 0, and readEntity turns
         * any nonzero value back into true.
         */
        public final static Property IsFavorite = new Property(6, Boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsLock = new Property(7, Boolean.class, "isLock", false, "IS_LOCK");
        public final static Property PackId = new Property(8, Long.class, "packId", false, "PACK_ID");
        public final static Property Progress = new Property(9, Integer.class, "progress", false, "PROGRESS");
    }


    public VodChannelDao(DaoConfig config) {
        super(config);
    }
    
    public VodChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "VOD_CHANNEL"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CH is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose ch is null fails in the
        // database, because bindValues leaves that position as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VOD_CHANNEL\" (" + //
                "\"CH\" TEXT PRIMARY KEY NOT NULL ," + // 0: ch
                "\"NAME\" TEXT," + // 1: name
                "\"DESC\" TEXT," + // 2: desc
                "\"ACTORS\" TEXT," + // 3: actors
                "\"DATE\" TEXT," + // 4: date
                "\"LOGO\" TEXT," + // 5: logo
                "\"IS_FAVORITE\" INTEGER," + // 6: isFavorite
                "\"IS_LOCK\" INTEGER," + // 7: isLock
                "\"PACK_ID\" INTEGER," + // 8: packId
                "\"PROGRESS\" INTEGER);"); // 9: progress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD_CHANNEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VodChannel entity) {
        // The statement is reused across entities and a null field skips its bind, so without
        // clearing, a value left from the previous entity would stay at that position instead of
        // NULL.
        stmt.clearBindings();
 
        String ch = entity.getCh();
        if (ch != null) {
            // Bind positions are 1-based, so property ordinal n is always bound at position n + 1;
            // here ch, ordinal 0, goes to 1.
            stmt.bindString(1, ch);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String actors = entity.getActors();
        if (actors != null) {
            stmt.bindString(4, actors);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(6, logo);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            // For example, true binds 1 and false binds 0, while null binds nothing and the column
            // stays NULL.
            stmt.bindLong(7, isFavorite ? 1L: 0L);
        }
 
        Boolean isLock = entity.getIsLock();
        if (isLock != null) {
            stmt.bindLong(8, isLock ? 1L: 0L);
        }
 
        Long packId = entity.getPackId();
        if (packId != null) {
            stmt.bindLong(9, packId);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            // The Integer progress is widened to long because SQLite binds all integers through
            // bindLong.
            stmt.bindLong(10, progress);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VodChannel entity) {
        // Same binding as the SQLiteStatement overload, but through greenDAO's DatabaseStatement
        // wrapper; the two must stay identical or rows will differ depending on which path writes
        // them.
        stmt.clearBindings();
 
        String ch = entity.getCh();
        if (ch != null) {
            stmt.bindString(1, ch);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String actors = entity.getActors();
        if (actors != null) {
            stmt.bindString(4, actors);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(6, logo);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(7, isFavorite ? 1L: 0L);
        }
 
        Boolean isLock = entity.getIsLock();
        if (isLock != null) {
            stmt.bindLong(8, isLock ? 1L: 0L);
        }
 
        Long packId = entity.getPackId();
        if (packId != null) {
            stmt.bindLong(9, packId);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(10, progress);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column. Offset is the index of the entity's first column in the
        // cursor row, so the key sits at offset + 0 even when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VodChannel readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i, and each column is checked for SQL NULL
        // first so that NULL becomes a null field rather than a primitive default such as 0 or
        // false.
        VodChannel entity = new VodChannel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ch
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // actors
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // logo
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isFavorite
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isLock
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // packId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // progress
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VodChannel entity, int offset) {
        // Refreshes an existing instance in place using the same offsets. A NULL column sets its
        // field to null, overwriting whatever the entity held before.
        entity.setCh(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActors(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads as true; for example 1 gives true and 0 gives false.
        entity.setIsFavorite(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsLock(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setPackId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setProgress(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(VodChannel entity, long rowId) {
        // The key is the ch string, so the row id returned by the insert is ignored and the
        // entity's own ch stands as its key.
        return entity.getCh();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VodChannel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCh();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VodChannel entity) {
        // The entity counts as keyed only when ch is non-null; an empty string still counts as a
        // key.
        return entity.getCh() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
