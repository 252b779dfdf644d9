/*
 * Keeps the app's local catalog in a greenDAO SQLite database, channels.db, and gives static
 * helpers to read, search and refresh it. One DaoMaster and one DaoSession are created lazily and
 * shared by every call, so the first helper called opens the database and runs any schema upgrade.
 * Each replace method takes a freshly fetched list, copies user state such as favorite and lock
 * flags from stored rows onto matching new items, deletes the old rows for the given parent and
 * bulk-inserts the list. A UserInfo is cached, built from the "active_code" preference and device
 * details.
 */
package com.galtevel.player.util;

import android.content.Context;
import android.os.Build;

import com.galtevel.player.app.AppContextHolder;
import com.galtevel.player.model.Channel;
import com.galtevel.player.model.ChannelContainer;
import com.galtevel.player.model.ChannelDao;
import com.galtevel.player.model.DaoMaster;
import com.galtevel.player.model.DaoSession;
import com.galtevel.player.model.Package;
import com.galtevel.player.model.PackageDao;
import com.galtevel.player.model.PackageFilm;
import com.galtevel.player.model.PackageFilmDao;
import com.galtevel.player.model.PackageSeries;
import com.galtevel.player.model.PackageSeriesDao;
import com.galtevel.player.model.PackageUtil;
import com.galtevel.player.model.UserInfo;
import com.galtevel.player.model.VodChannel;
import com.galtevel.player.model.VodChannelDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class DatabaseManager {

    /**
     * Both handles are created once under the class lock with double-checked locking; volatile
     * makes a fully built instance visible to threads that skip the lock.
     */
    private static volatile DaoMaster daoMaster;
    private static volatile DaoSession daoSession;
    /**
     * Set each time createUserInfo runs and read by getUserInfo.
     */
    private static UserInfo userInfo;

    public static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            synchronized (DatabaseManager.class) {
                if (daoMaster == null) {
                    // Opening the writable database is what runs UpgradeHelper.onUpgrade when the
                    // stored schema version is older than DaoMaster's.
                    daoMaster = new DaoMaster(new UpgradeHelper(AppContextHolder.appContext, "channels.db").getWritableDb());
                }
            }
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession() {

        if (daoSession == null) {
            synchronized (DatabaseManager.class) {

                if (daoSession == null) {
                    if (daoMaster == null) {
                        // Java monitors are reentrant, so calling getDaoMaster while holding the
                        // same class lock does not deadlock.
                        daoMaster = getDaoMaster();
                    }
                    daoSession = daoMaster.newSession();
                }
            }
        }
        return daoSession;
    }

    /**
     * Used instead of the plain DevOpenHelper, whose own onUpgrade drops every table, so the rows
     * of the classes passed to MigrationHelper survive a schema change.
     */
    public static class UpgradeHelper extends DaoMaster.DevOpenHelper {

        public UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * oldVersion and newVersion are not consulted, so the same migration runs for any version
         * jump. MigrationHelper copies the Package and Channel rows aside, has the listener drop
         * and recreate every table, then restores those rows into the columns both schemas share;
         * tables of other entities come back empty.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {

            // Migrates the package and channel tables, recreating all tables around the migration
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {

                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, PackageDao.class, ChannelDao.class);

        }
    }

    public static UserInfo getUserInfo() {
        // When nothing is cached, builds and caches a UserInfo from the "active_code" preference,
        // which PrefUtil.getString returns as an empty string when unset.
        return userInfo == null ? createUserInfo(PrefUtil.getString("active_code")) : userInfo;
    }

    /**
     * Also wipes every preference, which resets the "1.3.0" flag, so the next replacePackages
     * clears the package table once more.
     */
    public static void resetDatabase() {
        DaoMaster.dropAllTables(getDaoMaster().getDatabase(), true);
        DaoMaster.createAllTables(getDaoMaster().getDatabase(), true);
        PrefUtil.clearAll();
    }

    /**
     * Deletes the rows whose property equals packId, or every row when packId is 0.
     */
    private static void deleteRows(AbstractDao<?, ?> dao, Property property, long packId) {
        if (packId == 0) {
            dao.deleteAll();
        } else {
            // Deletes in SQL without detaching, so entities already held in the session's identity
            // scope are not removed from it.
            dao.queryBuilder().where(property.eq(packId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Replaces the packages under parent packId (the whole table when packId is 0) with list,
     * carrying over favorite and lock flags from stored rows with the same id.
     */
    public static void replacePackages(List<Package> list, long packId) {

        // One-time clear of the package table, tracked by the "1.3.0" preference flag
        if (PrefUtil.getInt("1.3.0", 0) == 0) {
            // Runs before favorites are read, so on the call that sets the flag no stored favorite
            // or lock flags survive for packages.
            getDaoSession().getPackageDao().deleteAll();
            PrefUtil.putInt("1.3.0", 1);
        }
        // Only favorite or locked rows are read, since other rows have nothing to carry over.
        List<Package> favoritePackages = getFavoriteLockedPackages();
        if (favoritePackages != null && favoritePackages.size() > 0) {
            // Matches by id: each new item takes the flags of the first stored row with an equal
            // id, and unmatched items keep the flags they arrived with. For 200 new and 10 stored
            // rows this makes up to 2,000 comparisons.
            for (Package p1 : list) {
                for (Package p2 : favoritePackages) {
                    if (p2.id.equals(p1.id)) {
                        p1.isFavorite = p2.isFavorite;
                        p1.isLock = p2.isLock;
                        break;
                    }
                }
            }
        }
        // The delete and the transactional bulk insert are separate calls; insertOrReplace also
        // overwrites, by key, any row of another parent that has the same key.
        deleteRows(getDaoSession().getPackageDao(), PackageDao.Properties.ParentId, packId);
        getDaoSession().getPackageDao().insertOrReplaceInTx(list);
    }

    /**
     * Same carry-over and replacement as replacePackages, for series, with no one-time clear.
     */
    public static void replacePackageSeries(List<PackageSeries> list, long packId) {

        List<PackageSeries> favoriteSeries = getFavoriteLockedPackageSeries();

        if (favoriteSeries != null && favoriteSeries.size() > 0) {
            for (PackageSeries p1 : list) {
                for (PackageSeries p2 : favoriteSeries) {
                    if (p2.id.equals(p1.id)) {
                        p1.isFavorite = p2.isFavorite;
                        p1.isLock = p2.isLock;
                        break;
                    }
                }
            }
        }
        deleteRows(getDaoSession().getPackageSeriesDao(), PackageSeriesDao.Properties.ParentId, packId);
        getDaoSession().getPackageSeriesDao().insertOrReplaceInTx(list);
    }

    /**
     * Compares against every stored film, not only favorite or locked ones, so false flags are
     * copied over too. Replaces the films under parent packId, or all of them when packId is 0.
     */
    public static void replacePackageFilms(List<PackageFilm> list, long packId) {
        // Loads the whole film table into memory before matching, so the cost grows with stored
        // films times new films.
        List<PackageFilm> packs = getAllPackageFilms();
        if (packs != null && packs.size() > 0) {
            for (PackageFilm p1 : list) {
                for (PackageFilm p2 : packs) {
                    if (p2.id.equals(p1.id)) {
                        p1.isFavorite = p2.isFavorite;
                        p1.isLock = p2.isLock;
                        break;
                    }
                }
            }
        }
        deleteRows(getDaoSession().getPackageFilmDao(), PackageFilmDao.Properties.ParentId, packId);
        getDaoSession().getPackageFilmDao().insertOrReplaceInTx(list);
    }

    /**
     * Matches stored channels by name rather than id, and also carries openTimes; since only
     * favorite or locked rows are read, other channels get the open counts of the incoming list.
     * Stored favorite or locked channels need a non-null name for equals. Replaces the channels of
     * packId, or all channels when packId is 0.
     */
    public static void replaceChannels(List<Channel> list, long packId) {
        List<Channel> favoriteChannels = getFavoriteLockedChannels();
        if (favoriteChannels != null && favoriteChannels.size() > 0) {
            for (Channel p1 : list) {
                for (Channel p2 : favoriteChannels) {
                    if (p2.name.equals(p1.name)) {
                        p1.isFavorite = p2.isFavorite;
                        p1.isLock = p2.isLock;
                        p1.openTimes = p2.openTimes;
                        break;
                    }
                }
            }
        }
        deleteRows(getDaoSession().getChannelDao(), ChannelDao.Properties.PackId, packId);
        insertChannels(list);
    }

    /**
     * Keeps user state across a refresh in two passes matched by ch: favorite and lock flags from
     * favorite or locked rows, then playback progress from any row whose progress is set. Replaces
     * the rows of packId, or all rows when packId is 0.
     */
    public static void replaceVodChannels(List<VodChannel> list, long packId) {

        Logger.logError("instert vodChannel start");
        List<VodChannel> vodChannels = getFavoriteLockedVodChannels();
        if (vodChannels != null && vodChannels.size() > 0) {
            for (VodChannel p1 : list) {
                for (VodChannel p2 : vodChannels) {
                    // equals is called on the new item's ch, so every incoming VodChannel needs a
                    // non-null ch.
                    if (p1.ch.equals(p2.ch)) {
                        p1.isFavorite = p2.isFavorite;
                        p1.isLock = p2.isLock;
                        break;
                    }
                }
            }
        }

        // Read separately because a row can have progress without being favorite or locked.
        List<VodChannel> progressVodChannelList = getVodChannelsWithProgress();

        if (progressVodChannelList != null && progressVodChannelList.size() > 0) {
            for (VodChannel p1 : list) {
                for (VodChannel p2 : progressVodChannelList) {
                    if (p1.ch.equals(p2.ch)) {
                        p1.progress = p2.progress;
                        break;
                    }
                }
            }
        }
        deleteRows(getDaoSession().getVodChannelDao(), VodChannelDao.Properties.PackId, packId);
        DatabaseManager.getDaoSession().getVodChannelDao().insertOrReplaceInTx(list);
    }

    public static List<Package> getPackages(String parentId, String type) {
        QueryBuilder<Package> qb = getDaoSession().getPackageDao().queryBuilder();
        // Conditions passed to one where call are combined with AND.
        qb.where(PackageDao.Properties.ParentId.eq(parentId), PackageDao.Properties.Type.eq(type));
        return qb.build().list();
    }

    public static void updateChannel(Channel channel) {
        getDaoSession().getChannelDao().update(channel);
    }

    public static void updatePackageSeries(PackageSeries series) {
        getDaoSession().getPackageSeriesDao().update(series);
    }

    public static void updateVodChannel(VodChannel vodChannel) {
        getDaoSession().getVodChannelDao().update(vodChannel);
    }

    /**
     * Expects at least four ids and ORs the first four; later ids are ignored, and fewer than four
     * throws ArrayIndexOutOfBoundsException.
     */
    public static List<PackageSeries> getPackageSeriesByParents(String... pids) {
        QueryBuilder<PackageSeries> qb = getDaoSession().getPackageSeriesDao().queryBuilder();
        qb.whereOr(PackageSeriesDao.Properties.ParentId.eq(pids[0]),
                PackageSeriesDao.Properties.ParentId.eq(pids[1]),
                PackageSeriesDao.Properties.ParentId.eq(pids[2]),
                PackageSeriesDao.Properties.ParentId.eq(pids[3]));

        List<PackageSeries> list = qb.build().list();
        return list;
    }

    public static List<Channel> searchChannels(String keyword) {
        QueryBuilder<Channel> queryBuilder = getDaoSession().getChannelDao().queryBuilder();
        // LIKE matches keyword anywhere in the name, so % and _ inside keyword act as wildcards
        // and an empty keyword matches every channel; at most 50 rows come back.
        queryBuilder.where(ChannelDao.Properties.Name.like("%" + keyword + "%"));
        queryBuilder.limit(50);
        return queryBuilder.build().list();
    }

    public static List<VodChannel> searchVodChannels(long packId, String keyword) {
        QueryBuilder<VodChannel> queryBuilder = getDaoSession().getVodChannelDao().queryBuilder();
        // The name match is limited to one pack and capped at 6 results.
        queryBuilder.where(VodChannelDao.Properties.PackId.eq(packId),
                VodChannelDao.Properties.Name.like("%" + keyword + "%")).limit(6);
        return queryBuilder.build().list();
    }

    public static List<PackageSeries> searchPackageSeries(long parentId, String keyword) {
        QueryBuilder<PackageSeries> queryBuilder = getDaoSession().getPackageSeriesDao().queryBuilder();
        queryBuilder.where(PackageSeriesDao.Properties.ParentId.eq(parentId),
                PackageSeriesDao.Properties.Name.like("%" + keyword + "%")).limit(6);
        return queryBuilder.build().list();
    }

    /**
     * True only when all five tables hold at least one row; counts of 12, 40, 0, 300 and 80 give
     * false because the series table is empty.
     */
    public static boolean hasData() {

        long count = getDaoSession().getPackageDao().queryBuilder().count();
        long c1 = getDaoSession().getPackageFilmDao().queryBuilder().count();
        long c2 = getDaoSession().getPackageSeriesDao().queryBuilder().count();
        long c3 = getDaoSession().getChannelDao().queryBuilder().count();
        long c4 = getDaoSession().getVodChannelDao().queryBuilder().count();

        return !(count == 0 || c1 == 0 || c2 == 0 || c3 == 0 || c4 == 0);
    }

    public static UserInfo createUserInfo(String code) {
        // Reads the MAC address, device id and model on every call and replaces the cached
        // instance.
        userInfo = new UserInfo(code, DeviceInfo.getWlanMacAddress(), DeviceInfo.getDeviceId(AppContextHolder.appContext), Build.MODEL);
        return userInfo;
    }

    public static List<Channel> getChannelsByPackId(long packId) {

        QueryBuilder<Channel> queryBuilder = getDaoSession().getChannelDao().queryBuilder();
        queryBuilder.where(ChannelDao.Properties.PackId.eq(packId));
        return queryBuilder.build().list();
    }

    public static List<Channel> getChannelList(long packId) {

        QueryBuilder<Channel> queryBuilder = getDaoSession().getChannelDao().queryBuilder();
        queryBuilder.where(ChannelDao.Properties.PackId.eq(packId));
        return queryBuilder.build().list();
    }

    public static List<Package> getPackagesByType(String type) {

        QueryBuilder<Package> qb = getDaoSession().getPackageDao().queryBuilder();
        qb.where(PackageDao.Properties.Type.eq(type));
        return qb.build().list();
    }

    public static List<PackageSeries> getPackageSeriesByType(String type) {

        QueryBuilder<PackageSeries> qb = getDaoSession().getPackageSeriesDao().queryBuilder();
        qb.where(PackageSeriesDao.Properties.Type.eq(type));
        return qb.build().list();
    }

    public static List<PackageSeries> getSeriesByParentId(long id) {

        QueryBuilder<PackageSeries> qb = getDaoSession().getPackageSeriesDao().queryBuilder();
        qb.where(PackageSeriesDao.Properties.ParentId.eq(id));
        return qb.build().list();
    }

    public static List<PackageSeries> getFavoritePackageSeries(boolean fav) {

        QueryBuilder<PackageSeries> qb = getDaoSession().getPackageSeriesDao().queryBuilder();
        qb.where(PackageSeriesDao.Properties.IsFavorite.eq(fav));
        return qb.build().list();
    }

    public static List<PackageSeries> getPackageSeriesByParent(long parentId) {

        QueryBuilder<PackageSeries> qb = getDaoSession().getPackageSeriesDao().queryBuilder();
        qb.where(PackageSeriesDao.Properties.ParentId.eq(parentId));
        return qb.build().list();
    }

    public static List<Channel> getTopChannels() {

        QueryBuilder<Channel> qb = getDaoSession().getChannelDao().queryBuilder();
        // Only channels opened at least once qualify, sorted by openTimes descending, ties by
        // lastTime descending, at most 15. For counts 5, 3 and 3, the two 3s come with the later
        // lastTime first.
        qb.where(ChannelDao.Properties.OpenTimes.gt(0));
        qb.orderDesc(ChannelDao.Properties.OpenTimes);
        qb.orderDesc(ChannelDao.Properties.LastTime);
        qb.limit(15);
        return qb.build().list();
    }

    public static VodChannel loadVodChannel(String id) {
        // Loads by primary key; greenDAO returns null when no row has that key.
        return getDaoSession().getVodChannelDao().load(id);
    }

    public static List<VodChannel> getVodChannelsByPackId(long packId) {
        QueryBuilder<VodChannel> queryBuilder = getDaoSession().getVodChannelDao().queryBuilder();
        queryBuilder.where(VodChannelDao.Properties.PackId.eq(packId));
        return queryBuilder.build().list();
    }

    public static List<VodChannel> getVodChannelsWithProgress() {
        QueryBuilder<VodChannel> queryBuilder = getDaoSession().getVodChannelDao().queryBuilder();
        // Rows whose progress column is not NULL, which replaceVodChannels uses to keep playback
        // positions.
        queryBuilder.where(VodChannelDao.Properties.Progress.isNotNull());
        return queryBuilder.build().list();
    }

    public static List<VodChannel> getFavoriteLockedVodChannels() {
        QueryBuilder<VodChannel> queryBuilder = getDaoSession().getVodChannelDao().queryBuilder();
        // whereOr selects rows that are favorite, locked or both.
        queryBuilder.whereOr(VodChannelDao.Properties.IsFavorite.eq(true), VodChannelDao.Properties.IsLock.eq(true));
        return queryBuilder.build().list();
    }

    public static List<Package> getFavoriteLockedPackages() {
        QueryBuilder<Package> qb = getDaoSession().getPackageDao().queryBuilder();
        qb.whereOr(PackageDao.Properties.IsFavorite.eq(true), PackageDao.Properties.IsLock.eq(true));
        return qb.build().list();
    }

    public static List<PackageSeries> getFavoriteLockedPackageSeries() {
        QueryBuilder<PackageSeries> qb = getDaoSession().getPackageSeriesDao().queryBuilder();
        qb.whereOr(PackageSeriesDao.Properties.IsFavorite.eq(true), PackageSeriesDao.Properties.IsLock.eq(true));
        return qb.build().list();
    }

    public static List<Channel> getFavoriteLockedChannels() {
        QueryBuilder<Channel> qb = getDaoSession().getChannelDao().queryBuilder();
        qb.whereOr(ChannelDao.Properties.IsFavorite.eq(true), ChannelDao.Properties.IsLock.eq(true));
        return qb.build().list();
    }

    public static VodChannel findVodChannelByName(String name) {
        QueryBuilder<VodChannel> qb = getDaoSession().getVodChannelDao().queryBuilder();
        qb.where(VodChannelDao.Properties.Name.eq(name));
        // With limit 1 and no ordering, which of several same-named rows is returned is left to
        // the database; null when none matches.
        qb.limit(1);
        List<VodChannel> vodChannelList = qb.build().list();
        if (vodChannelList != null && vodChannelList.size() > 0) {
            return vodChannelList.get(0);
        }
        return null;
    }

    public static void insertChannels(List<Channel> list) {
        // Writes the whole list in one transaction, replacing rows with the same key.
        getDaoSession().getChannelDao().insertOrReplaceInTx(list);
    }

    public static Channel loadChannel(String id) {
        return getDaoSession().getChannelDao().load(id);
    }

    public static List<PackageFilm> getPackageFilms(String parentId, String type) {
        QueryBuilder<PackageFilm> qb = getDaoSession().getPackageFilmDao().queryBuilder();
        qb.where(PackageFilmDao.Properties.ParentId.eq(parentId), PackageFilmDao.Properties.Type.eq(type));
        return qb.build().list();
    }

    public static List<PackageFilm> getAllPackageFilms() {
        QueryBuilder<PackageFilm> qb = getDaoSession().getPackageFilmDao().queryBuilder();
        // No conditions and no limit: the whole table is loaded.
        return qb.build().list();
    }

    public static List<PackageFilm> getPackageFilmsByType(String type) {
        QueryBuilder<PackageFilm> qb = getDaoSession().getPackageFilmDao().queryBuilder();
        qb.where(PackageFilmDao.Properties.Type.eq(type));
        return qb.build().list();
    }

    /**
     * Collects favorites of three kinds into one list: live channels, then favorite series
     * converted to Package by PackageUtil.ListToPackage, then VOD channels, in that order. The
     * list from convertChannel is extended with addAll, so it must be mutable.
     */
    public static List<ChannelContainer> getAllChannelContainers() {

        List<ChannelContainer> list;
        QueryBuilder<Channel> channels = getDaoSession().getChannelDao().queryBuilder();
        channels.where(ChannelDao.Properties.IsFavorite.eq(true));
        List<Channel> channelList = channels.build().list();
        List<Package> packageList = PackageUtil.ListToPackage(getFavoritePackageSeries(true));

        QueryBuilder<VodChannel> qb = getDaoSession().getVodChannelDao().queryBuilder();
        qb.where(VodChannelDao.Properties.IsFavorite.eq(true));
        List<VodChannel> vodChannelList = qb.build().list();

        list = ChannelContainer.convertChannel(channelList);
        list.addAll(ChannelContainer.convertPackage(packageList));
        list.addAll(ChannelContainer.convertVodChannel(vodChannelList));

        return list;
    }
}
