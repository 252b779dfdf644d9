/*
 * Builds a horizontal strip of menu panels for a TV player. The first panel is the main menu with
 * a search box, and each choice appends panels to its right: package lists, channel or VOD lists,
 * and settings views, most of them loaded from DatabaseManager on an io thread and shown on the
 * main thread with RxJava. The children list follows the panels in left-to-right order, and
 * trimPanelsTo drops every panel right of a given one and disposes the stored load, so a newer
 * choice replaces the older columns. D-pad keys move focus between panels, and input posts a
 * 35-second auto-hide. Playing an item hides the menu and passes it to the ActionListener, while
 * channels and currentChannel keep the list that was played from so that next, previous and number
 * selection can step through it.
 */
package com.galtevel.player.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galtevel.player.LoginActivity;
import com.galtevel.player.R;
import com.galtevel.player.network.ApiManager;
import com.galtevel.player.config.PromptStrings;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.DelayedRunner;
import com.galtevel.player.util.LayoutUtils;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.util.ScreenUtil;
import com.galtevel.player.model.Authentification;
import com.galtevel.player.model.Channel;
import com.galtevel.player.model.ChannelContainer;
import com.galtevel.player.model.Menu;
import com.galtevel.player.model.Package;
import com.galtevel.player.model.PackageFilm;
import com.galtevel.player.model.PackageSeries;
import com.galtevel.player.model.PackageUtil;
import com.galtevel.player.model.VersionInfo;
import com.galtevel.player.model.VodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class QHDMenuView extends LinearLayout {

    /**
     * The list the current channel was played from. playChannelAt, playNextChannel and
     * playPreviousChannel read it; it becomes null after a VOD plays or when a search or favorites
     * item plays with no list.
     */
    private List<Channel> channels;
    /**
     * Receives the final selections. While it is null, playChannel and playVod do nothing at all,
     * including the usage counters and saving last_channel.
     */
    private QHDMenuView.ActionListener actionListener;
    /**
     * Runs the delayed auto-hide posted by scheduleHide; hide() cancels it.
     */
    private DelayedRunner hideHandler = new DelayedRunner();
    /**
     * Panels in the same order as the first child views, so an index here is also a view index in
     * trimPanelsTo. The software update, days remaining, auto start and tutorial views are added
     * with addView only and are not listed here, so children.get(size - 1) still names the panel
     * to their left.
     */
    private List<MenuPanel> children = new ArrayList<>();
    private Channel currentChannel;
    /**
     * Holds only the most recently stored subscription. A new load overwrites it without disposing
     * the old one, and trimPanelsTo and onDetachedFromWindow dispose only what is held at that
     * moment.
     */
    private Disposable disposable;
    /**
     * The shared error handler for most subscriptions. A failed query is logged, and the panel or
     * dialog that depended on it is simply not shown.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.logException(throwable, "");
        }
    };

    public QHDMenuView(Context context) {
        this(context, null);
    }

    public QHDMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In edit mode (the layout preview) the database is not touched. init then builds the main
     * menu, so a new view starts with exactly one panel at index 0.
     */
    public QHDMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            DatabaseManager.getUserInfo();
        }
        init();
    }

    /**
     * The argument is not read. Every call reloads the top-level packages of type "1" through
     * loadPackages, whether the caller passes -1 or a package id.
     */
    private void refreshPackages(long p) {
        loadPackages();
    }

    /**
     * dispatchKeyEvent calls this for both key-down and key-up events, so one press of a
     * navigation key posts the hide runnable twice.
     */
    private void handleKey(KeyEvent event) {
        if (isNavigationKey(event.getKeyCode())) {
            scheduleHide();
        }
    }

    /**
     * The open count, last-open time and last_channel name are saved before the listener is told.
     * findLastChannelIndex and findLastPackageIndex read last_channel later to preselect this
     * channel and its package the next time lists are built.
     */
    private void playChannel(Channel c) {
        if (actionListener != null) {
            c.openTimes++;
            c.lastTime = System.currentTimeMillis();
            DatabaseManager.updateChannel(c);
            PrefUtil.putString("last_channel", c.name);
            setVisibility(GONE);
            actionListener.onChannelSelected(c);
        }
    }

    /**
     * Long-press menu for a container. Locking needs no password; unlocking goes through
     * LockPasswordView. As in the channel long-press in showChannelList, each mark is saved at
     * once, here by the container's setters.
     */
    private void showContainerLockDialog(ChannelContainer container, MenuPanel channelView) {
        // The dialog starts from the container's current favorite and lock marks, so it opens in
        // the state the list already shows.
        FavoriteLockDialog dialog = new FavoriteLockDialog(getContext(), container.isFavorite(), container.isLock());
        dialog.show();
        dialog.setListener(new FavoriteLockDialog.FavoriteLockListener() {
            @Override
            public void onLang() {
                Logger.logFormatted("on lang");
                dialog.dismiss();
                if (actionListener != null) {
                    actionListener.onDismissRequested();
                }
            }

            @Override
            public void onLock(boolean isLock) {
                // Locking takes effect at once. Unlocking waits for LockPasswordView to report a
                // correct entry, so closing the password dialog in any other way leaves the
                // container locked.
                if (isLock) {
                    container.setIsLock(true);
                    channelView.refreshAdapter();
                } else {
                    Dialog dialog1 = new Dialog(getContext(), R.style.DialogTheme);
                    LockPasswordView view = new LockPasswordView(getContext());
                    dialog1.setContentView(view);
                    dialog1.show();
                    view.setAction(new LockPasswordView.PasswordListener() {
                        @Override
                        public void onUnlock() {
                            Logger.logFormatted("on enter");
                            dialog1.dismiss();
                            container.setIsLock(false);
                            channelView.refreshAdapter();
                        }
                    });
                }
            }

            @Override
            public void onFavorite(boolean isFavorite) {
                // Favorite can be set or cleared without a password, in either direction.
                container.setIsFavorite(isFavorite);
                channelView.refreshAdapter();
            }
        });
    }


    /**
     * Collects VOD lists for a package, then hands them to showSeriesDialog. For type "2", each
     * child series becomes one list, and series with no VOD channels are left out. For type "1",
     * the package's own VOD channels, reversed, form a single list. Any other type, or a null
     * type, opens nothing.
     */
    private void openPackage(Package pack) {
        // Filled on the io thread and read on the main thread only after the stream ends. The two
        // flatMaps run one after another, so only one thread writes to it.
        List<List<VodChannel>> packageContainers = new ArrayList<>();
        Long packId = pack.getId();
        if (pack.getType() != null && pack.getType().equals("2")) {
            // doFinally runs after completion, after an error, or after disposal, so the series
            // dialog opens in each of these cases with whatever lists were gathered by then.
            disposable = Observable.just(packId).flatMap(new Function<Long, Observable<PackageSeries>>() {
                @Override
                public Observable<PackageSeries> apply(Long aLong) throws Exception {
                    return Observable.fromIterable(DatabaseManager.getSeriesByParentId(aLong));
                }
            }).flatMap(new Function<PackageSeries, Observable<String>>() {
                @Override
                public Observable<String> apply(PackageSeries packageSeries) throws Exception {
                    List<VodChannel> vodChannels = DatabaseManager.getVodChannelsByPackId(packageSeries.getId());
                    // A series that yields null or an empty list adds nothing. For example, three
                    // child series with 4, 0 and 2 episodes give a dialog with two lists.
                    if (vodChannels != null && vodChannels.size() > 0) {
                        packageContainers.add(vodChannels);
                    }
                    // The emitted string only signals that a step is done; the subscriber ignores
                    // it.
                    return Observable.just("a");
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    showSeriesDialog(packageContainers, pack);
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {

                }
            }, errorConsumer);
        } else if (pack.getType() != null && pack.getType().equals("1")) {
            // This load is not stored in disposable, so trimPanelsTo cannot cancel it.
            Observable.just(packId).flatMap(new Function<Long, Observable<String>>() {
                @Override
                public Observable<String> apply(Long aLong) throws Exception {
                    List<VodChannel> vodChannels = DatabaseManager.getVodChannelsByPackId(aLong);
                    if (vodChannels != null && vodChannels.size() > 0) {
                        // The list is reversed from the order the database returns. For example,
                        // [e1, e2, e3] becomes [e3, e2, e1] before it reaches the dialog.
                        Collections.reverse(vodChannels);
                        packageContainers.add(vodChannels);
                    }
                    return Observable.just("b");
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // There is a single emission, so the dialog opens once. If the query throws,
                    // errorConsumer logs the error and no dialog appears.
                    showSeriesDialog(packageContainers, pack);
                }
            }, errorConsumer);
        }
    }

    /**
     * For a locked VOD, the menu is hidden before the password dialog opens, and playVod runs only
     * after a correct password. An unlocked VOD plays at once.
     */
    private void playVodChannel(VodChannel c) {
        if (c.isLock) {
            setVisibility(GONE);
            Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
            LockPasswordView view = new LockPasswordView(getContext());
            dialog.setContentView(view);
            dialog.show();
            view.setAction(new LockPasswordView.PasswordListener() {
                @Override
                public void onUnlock() {
                    Logger.logFormatted("on enter");
                    dialog.dismiss();
                    playVod(c);
                }
            });
        } else {
            playVod(c);
        }
    }

    /**
     * Adding the panel to the layout and to children at the same time keeps the two indexes
     * aligned, and trimPanelsTo depends on that. The argument must be both a View and a MenuPanel.
     */
    private void addPanel(MenuPanel view) {
        addView((View) view);
        children.add(view);
    }


    /**
     * Stored in disposable, so moving to another package while the query runs cancels it through
     * trimPanelsTo, and the old channel column never appears.
     */
    private void loadChannels(Long id) {
        disposable = Observable.just(id).flatMap(new Function<Long, Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> apply(Long aLong) throws Exception {
                List<Channel> channels = DatabaseManager.getChannelList(aLong);
                return Observable.<List<Channel>>just(channels);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Channel>>() {
            @Override
            public void accept(List<Channel> channels) throws Exception {
                showChannelList(channels);
            }
        }, errorConsumer);
    }

    private void searchChannels(String config) {
        // Shared by the three search stages and filled in this order: live channels, then film VOD
        // matches, then series packages. loadSeriesContainers finally displays it as one panel.
        List<ChannelContainer> resultContainers = new ArrayList<>();
        Observable.just(config).flatMap(new Function<String, Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> apply(String s) throws Exception {
                List<Channel> channels = DatabaseManager.searchChannels(s);
                return Observable.<List<Channel>>just(channels);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // The next stage is started from here, so film results are appended after the live
                // channel results. These two stages run on the calling thread and end before
                // subscribe returns; only the series load, which runs on io, is kept in disposable.
                loadFilmVodChannels(config, resultContainers);
            }
        }).subscribe(new Consumer<List<Channel>>() {
            @Override
            public void accept(List<Channel> channels) throws Exception {
                // Each live channel is wrapped as a container, so all three result types can share
                // one ChannelView.
                resultContainers.addAll(ChannelContainer.convertChannel(channels));
            }
        }, errorConsumer);

    }

    /**
     * For every film package of type "1", searches that package's VOD channels for the text and
     * appends the matches. doFinally starts the series stage even when this stage fails, so series
     * results can still appear.
     */
    private void loadFilmVodChannels(String config, List<ChannelContainer> containers) {
        Observable.just("1").flatMap(new Function<String, Observable<List<PackageFilm>>>() {
            @Override
            public Observable<List<PackageFilm>> apply(String s) throws Exception {
                List<PackageFilm> list = DatabaseManager.getPackageFilmsByType(s);
                return Observable.<List<PackageFilm>>just(list);
            }
        }).flatMap(new Function<List<PackageFilm>, Observable<PackageFilm>>() {
            @Override
            public Observable<PackageFilm> apply(List<PackageFilm> packageFilms) throws Exception {
                return Observable.fromIterable(packageFilms);
            }
        }).flatMap(new Function<PackageFilm, Observable<List<VodChannel>>>() {
            @Override
            public Observable<List<VodChannel>> apply(PackageFilm packageFilm) throws Exception {
                // One database search runs per film package. For example, five film packages lead
                // to five searchVodChannels calls for a single search text.
                List<VodChannel> channels = DatabaseManager.searchVodChannels(packageFilm.getId(), config);
                return Observable.<List<VodChannel>>just(channels);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                loadSeriesContainers(containers, config);
            }
        }).subscribe(new Consumer<List<VodChannel>>() {
            @Override
            public void accept(List<VodChannel> vodChannels) throws Exception {
                containers.addAll(ChannelContainer.convertVodChannel(vodChannels));
            }
        }, errorConsumer);
    }

    /**
     * Displays the finished search results as a container panel.
     */
    private void showContainerList(List<ChannelContainer> containers) {
        buildContainerPanel(containers);
    }

    /**
     * Selecting an episode hides the menu if it is visible, closes the dialog and then plays
     * through playVodChannel, so a locked episode still asks for the password.
     */
    private void showSeriesDialog(List<List<VodChannel>> packageContainers, Package pack) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        VodSeriesNewView view = new VodSeriesNewView(getContext());
        view.bindData(packageContainers, pack);
        dialog.setContentView(view);
        view.setAction(new VodSeriesNewView.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(VodChannel channel) {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
                dialog.dismiss();
                playVodChannel(channel);
            }
        });
        dialog.show();

    }

    /**
     * The last search stage, and the only one stored in disposable. Typing again calls
     * trimPanelsTo, which cancels it before doOnComplete can add a stale panel.
     */
    private void loadSeriesContainers(List<ChannelContainer> containers, String config) {
        disposable = Observable.just("101").flatMap(new Function<String, Observable<List<PackageSeries>>>() {
            @Override
            public Observable<List<PackageSeries>> apply(String s) throws Exception {
                // Asks for series under the parent ids "101", "103", "104" and "105", exactly as
                // getSeriesPackage does.
                List<PackageSeries> series = DatabaseManager.getPackageSeriesByParents(s, "103", "104", "105");
                return Observable.<List<PackageSeries>>just(series);
            }
        }).flatMap(new Function<List<PackageSeries>, Observable<List<PackageSeries>>>() {
            @Override
            public Observable<List<PackageSeries>> apply(List<PackageSeries> packageSeries) throws Exception {
                List<PackageSeries> temp = new ArrayList<PackageSeries>();
                for (int i = 0; i < packageSeries.size(); i++) {
                    PackageSeries s = packageSeries.get(i);
                    long id = s.getId();
                    // Removes entries whose own id is 103, 104 or 105, the same ids passed as
                    // parents above. For example, ids [103, 210, 211] leave [210, 211].
                    if (id != 105 && id != 104 && id != 103) {
                        temp.add(s);
                    }
                }
                return Observable.<List<PackageSeries>>just(temp);
            }
        }).flatMap(new Function<List<PackageSeries>, Observable<PackageSeries>>() {
            @Override
            public Observable<PackageSeries> apply(List<PackageSeries> packageSeries) throws Exception {
                return Observable.fromIterable(packageSeries);
            }
        }).flatMap(new Function<PackageSeries, Observable<List<PackageSeries>>>() {
            @Override
            public Observable<List<PackageSeries>> apply(PackageSeries packageSeries) throws Exception {
                // Each remaining series is searched for the text, and every result list is
                // converted to packages before it is appended.
                List<PackageSeries> seriesPack = DatabaseManager.searchPackageSeries(packageSeries.getId(), config);
                return Observable.<List<PackageSeries>>just(seriesPack);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // A search cancelled by a newer text shows no panel.
                Logger.logError("search data get over");
                showContainerList(containers);
            }
        }).subscribe(new Consumer<List<PackageSeries>>() {
            @Override
            public void accept(List<PackageSeries> packageSeries) throws Exception {
                containers.addAll(ChannelContainer.convertPackage(PackageUtil.ListToPackage(packageSeries)));
            }
        });

    }


    /**
     * channels and currentChannel change only when playback actually goes ahead: at once for an
     * open channel, and only after a correct password for a locked one. A null list, passed from
     * search or favorites, turns off next, previous and number selection.
     */
    private void playChannelFromList(Channel c, List<Channel> channels) {
        if (c.isLock) {
            setVisibility(GONE);
            Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
            LockPasswordView view = new LockPasswordView(getContext());
            dialog.setContentView(view);
            dialog.show();
            view.setAction(new LockPasswordView.PasswordListener() {
                @Override
                public void onUnlock() {
                    Logger.logFormatted("on enter");
                    dialog.dismiss();
                    // The qualified this is needed because the parameter named channels hides the
                    // field inside this anonymous class.
                    QHDMenuView.this.channels = channels;
                    currentChannel = c;
                    playChannel(c);
                }
            });
        } else {
            this.channels = channels;
            currentChannel = c;
            playChannel(c);
        }
    }

    /**
     * Clears the live channel context, so next, previous and number keys do nothing while a VOD
     * plays. last_channel is still overwritten with the VOD's name.
     */
    private void playVod(VodChannel c) {
        if (actionListener != null) {
            PrefUtil.putString("last_channel", c.name);
            currentChannel = null;
            channels = null;
            actionListener.onVodSelected(c);
        }
    }

    /**
     * The query uses the captured id, which is the same value the stream emits as aLong.
     */
    private void loadVodChannels(Long id) {
        disposable = Observable.just(id).flatMap(new Function<Long, Observable<List<VodChannel>>>() {
            @Override
            public Observable<List<VodChannel>> apply(Long aLong) throws Exception {
                List<VodChannel> channels = DatabaseManager.getVodChannelsByPackId(id);
                return Observable.<List<VodChannel>>just(channels);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<VodChannel>>() {
            @Override
            public void accept(List<VodChannel> vodChannels) throws Exception {
                showVodList(vodChannels);
            }
        }, errorConsumer);
    }

    /**
     * Used for the regular channels list. A click plays the item with its whole list as context,
     * and a long press does nothing here.
     */
    private void showChannelPanel(List<Channel> channelList) {
        ChannelView channelView = new ChannelView(getContext());
        channelView.setChannels(channelList);
        addPanel(channelView);
        channelView.setOnAction(new ChannelView.ChannelActionListener() {
            @Override
            public void onItemClick(int i) {
                Channel c = channelList.get(i);
                playChannelFromList(c, channelList);
            }

            @Override
            public void onItemLongPress(int i) {

            }
        });
    }

    /**
     * Only these six keys post the auto-hide through handleKey. Other keys, such as ENTER, do not.
     */
    private boolean isNavigationKey(int action) {
        switch (action) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return false;
        }
    }

    // Removes every panel right of the given index and cancels the pending load.
    private void trimPanelsTo(int last) {
        // For example, with children [main, packages, channels] and last 0, this removes 2 views
        // starting at index 1 and keeps [main]. Untracked views added at the end, such as the
        // update view, are removed as well.
        removeViews(last + 1, getChildCount() - last - 1);
        // children becomes a copy of the kept panels, so trims don't nest list views.
        children = new ArrayList<>(children.subList(0, last + 1));
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Shows a VOD's details in a dialog sized to the screen. For example, on a 1920×1080 screen
     * the dialog is (int)1305.6 = 1305 by (int)683.64 = 683 pixels. Both the logo click and the
     * CENTER or ENTER key play the VOD.
     */
    private void showVodInfo(VodChannel vodChannel) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        VodInfoView v = new VodInfoView(getContext());
        v.setData(vodChannel);
        dialog.setContentView(v);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) (ScreenUtil.getScreenWidth() * 0.68), (int) (ScreenUtil.getScreenHeight() * 0.633));
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                int keyCode = keyEvent.getKeyCode();
                // Only CENTER and ENTER are consumed here. Returning false lets the dialog handle
                // other keys itself, so BACK still closes it.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (getVisibility() == VISIBLE) {
                        setVisibility(GONE);
                    }
                    // Playback starts through playVodChannel before the dialog is dismissed, so a
                    // locked VOD opens its password dialog first.
                    playVodChannel(vodChannel);
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        v.setAction(new VodInfoView.LogoClickListener() {
            @Override
            public void onLogoClick() {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
                playVodChannel(vodChannel);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Loads the child series of a type "2" package, converts them to packages and shows them as a
     * new package column.
     */
    private void loadSubPackages(Long id) {
        disposable = Observable.just(id).flatMap(new Function<Long, Observable<List<Package>>>() {
            @Override
            public Observable<List<Package>> apply(Long aLong) throws Exception {
                List<PackageSeries> series = DatabaseManager.getPackageSeriesByParent(aLong);
                List<Package> packs = PackageUtil.ListToPackage(series);
                return Observable.<List<Package>>just(packs);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Package>>() {
            @Override
            public void accept(List<Package> packages) throws Exception {
                showPackagePanel(packages);
            }
        }, errorConsumer);
    }

    /**
     * Builds a panel from mixed containers. A click checks the channel first, then the VOD, and
     * otherwise treats the item as a package, opening it directly or after a password if it is
     * locked. Channels play with no list, so next and previous stay off afterwards.
     */
    private void buildContainerPanel(List<ChannelContainer> containers) {
        ChannelView channelView = new ChannelView(getContext());
        channelView.setData(containers);
        addPanel(channelView);

        channelView.setOnAction(new ChannelView.ChannelActionListener() {
            @Override
            public void onItemClick(int i) {
                Channel c = containers.get(i).getChannel();
                VodChannel v = containers.get(i).getVodChannel();
                Package p = containers.get(i).getPack();
                if (c != null) {
                    // A null list clears the channel context, because a container list cannot be
                    // stepped through as channels.
                    playChannelFromList(c, null);
                } else if (v != null) {
                    showVodInfo(v);
                } else {
                    if (p.isLock) {
                        Dialog dialog1 = new Dialog(getContext(), R.style.DialogTheme);
                        LockPasswordView view = new LockPasswordView(getContext());
                        dialog1.setContentView(view);
                        dialog1.show();
                        view.setAction(new LockPasswordView.PasswordListener() {
                            @Override
                            public void onUnlock() {
                                Logger.logFormatted("on enter");
                                dialog1.dismiss();
                                openPackage(p);
                            }
                        });

                    } else {
                        openPackage(p);
                    }
                }
            }

            @Override
            public void onItemLongPress(int i) {
                // The menu is hidden before the lock or favorite dialog so the dialog gets focus.
                // It is not shown again here.
                setVisibility(GONE);
                showContainerLockDialog(containers.get(i), channelView);

            }
        });
    }

    /**
     * Uses CircularChannelView and preselects the channel whose name matches last_channel, so
     * reopening a package lands on the channel played last.
     */
    private void showChannelList(List<Channel> channelList) {
        CircularChannelView channelView = new CircularChannelView(getContext());
        channelView.setChannel(channelList);
        int position = findLastChannelIndex(channelList);
        // findLastChannelIndex returns -1 when nothing matches. In that case no position is set
        // and the list keeps its default focus.
        if (position > -1 && position < channelList.size()) {
            channelView.setPosition(position);
            channelView.getFocus();
        }
        addPanel(channelView);
        channelView.setOnAction(new CircularChannelView.ChannelListener() {
            @Override
            public void onChannelClick(int position) {
                Channel c = channelList.get(position);
                playChannelFromList(c, channelList);
            }

            @Override
            public void onChannelLongPress(int position) {
                // The menu is hidden before the lock/favorite dialog opens. onLang asks the
                // listener to dismiss the whole thing.
                setVisibility(GONE);
                final Channel c = channelList.get(position);
                FavoriteLockDialog dialog = new FavoriteLockDialog(getContext(), c.isFavorite, c.isLock);
                dialog.show();
                dialog.setListener(new FavoriteLockDialog.FavoriteLockListener() {

                    @Override
                    public void onLock(boolean isLock) {
                        if (isLock) {
                            c.isLock = true;
                            // Channel lock and favorite changes are written back at once via
                            // updateChannel.
                            DatabaseManager.updateChannel(c);
                            channelView.refreshAdapter();
                        } else {
                            Dialog dialog1 = new Dialog(getContext(), R.style.DialogTheme);
                            LockPasswordView view = new LockPasswordView(getContext());
                            dialog1.setContentView(view);
                            dialog1.show();
                            view.setAction(new LockPasswordView.PasswordListener() {
                                @Override
                                public void onUnlock() {
                                    Logger.logFormatted("on enter");
                                    dialog1.dismiss();
                                    // The lock is cleared and written to the database only after a
                                    // correct password.
                                    c.isLock = false;
                                    DatabaseManager.updateChannel(c);
                                    channelView.refreshAdapter();
                                }
                            });
                        }
                    }


                    @Override
                    public void onLang() {
                        Logger.logFormatted("on lang");
                        dialog.dismiss();
                        if (actionListener != null) {
                            actionListener.onDismissRequested();
                        }
                    }

                    @Override
                    public void onFavorite(boolean isFavorite) {
                        // Favorite changes in either direction are written at once and need no
                        // password.
                        c.isFavorite = isFavorite;
                        DatabaseManager.updateChannel(c);
                        channelView.refreshAdapter();
                    }
                });
            }
        });
    }

    /**
     * The auto start view is not tracked in children. LEFT on its box returns focus to the
     * rightmost tracked panel, which is the settings menu. DOWN is consumed so focus cannot leave
     * the box downward.
     */
    private void showAutoStart() {
        AutoStartView autoStart = new AutoStartView(getContext());
        addView(autoStart);
        autoStart.getBox().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && autoStart.hasFocus()) {
                        children.get(children.size() - 1).restoreFocus();
                        return true;
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Preselects the package that holds the last played channel and starts loading its channels.
     * That load is delivered later on the main thread, so the channel column is still added after
     * this package panel even though the call comes first.
     */
    private void showPackageList(List<Package> packages) {

        PackageView packageView = new PackageView(getContext());
        packageView.setPackage(packages);
        int position = findLastPackageIndex(packages);
        if (position > -1 && position < packages.size()) {
            packageView.setPosition(position);
            packageView.getFocus();
            loadChannels(packages.get(position).getId());
        }
        addPanel(packageView);
        packageView.setOnAction(new PackageView.PackageListener() {

            @Override
            public void onPackageLongPress(int i) {

            }

            @Override
            public void onPackageClick(int p) {
                // Clicking and moving the selection act the same way: every panel right of this
                // one is removed first. Type "2" then reloads the top-level packages through
                // refreshPackages, type "1" loads that package's channels, and any other type
                // leaves the column empty.
                trimPanelsTo(children.indexOf(packageView));
                Package pack = packages.get(p);
                if ("2".equals(pack.type)) {
                    refreshPackages(pack.id);
                } else if ("1".equals(pack.type)) {
                    loadChannels(pack.id);
                }

            }

            @Override
            public void onPackageSelected(int position) {
                trimPanelsTo(children.indexOf(packageView));
                Package pack = packages.get(position);
                if ("2".equals(pack.type)) {
                    refreshPackages(pack.id);
                } else if ("1".equals(pack.type)) {
                    loadChannels(pack.id);
                }
            }
        });
    }

    /**
     * Shows the saved code and message at once, then asks the server again. If the first entry has
     * status "001", its message is saved to active_msg and shown in place of the old one. The view
     * is added with addView only, so it is not tracked in children.
     */
    private void showDaysRemaining() {
        DaysRemainingView daysView = new DaysRemainingView(getContext());
        String code = PrefUtil.getString("active_code");
        String message = PrefUtil.getString("active_msg");
        disposable = ApiManager.authenticate(DatabaseManager.getUserInfo()).subscribe(new Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) {
                if ("001".equals(authentification.authentification.get(0).status)) {
                    PrefUtil.putString("active_msg", authentification.authentification.get(0).msg);
                    daysView.showStatus(code, authentification.authentification.get(0).msg);
                }
            }
        }, errorConsumer);
        // The saved message is shown before the network reply, so the view has text even if the
        // request fails.
        daysView.showStatus(code, message);
        addView(daysView);
    }

    /**
     * A click opens the info dialog for vodChannels.get(i). A long press opens the lock and
     * favorite dialog for containers.get(i).
     */
    private void showVodList(List<VodChannel> vodChannels) {
        ChannelView channelView = new ChannelView(getContext());
        List<ChannelContainer> containers = ChannelContainer.convertVodChannel(vodChannels);
        channelView.setData(containers);
        addPanel(channelView);
        channelView.setOnAction(new ChannelView.ChannelActionListener() {
            @Override
            public void onItemClick(int i) {
                showVodInfo(vodChannels.get(i));
            }

            @Override
            public void onItemLongPress(int i) {
                setVisibility(GONE);
                ChannelContainer container = containers.get(i);
                showContainerLockDialog(container, channelView);
            }
        });
    }

    /**
     * Converts every film package of type "1" to a Package, sorts them by ascending id on the io
     * thread, and shows them as the film column. For example, ids 7, 3, 5 become 3, 5, 7.
     */
    private void getFilmPackage() {
        disposable = Observable.just("1").flatMap(new Function<String, Observable<List<Package>>>() {
            @Override
            public Observable<List<Package>> apply(String s) throws Exception {
                List<PackageFilm> packageFilms = DatabaseManager.getPackageFilmsByType(s);
                List<Package> packages = new ArrayList<>();
                for (int i = 0; i < packageFilms.size(); i++) {
                    PackageFilm p = packageFilms.get(i);
                    packages.add(PackageUtil.FilmsToPackage(p));
                }

                Collections.sort(packages, new Comparator<Package>() {

                    @Override
                    public int compare(Package o1, Package o2) {

                        if (o1.id > o2.id) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                return Observable.<List<Package>>just(packages);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Package>>() {
            @Override
            public void accept(List<Package> packages) throws Exception {
                showFilmPanel(packages);
            }
        }, errorConsumer);
    }

    /**
     * Uses the same parent query and id filter as loadSeriesContainers. Sorting by ascending id
     * happens in the subscriber, on the main thread.
     */
    private void getSeriesPackage() {
        disposable = Observable.just("101").flatMap(new Function<String, Observable<List<PackageSeries>>>() {
            @Override
            public Observable<List<PackageSeries>> apply(String s) throws Exception {
                List<PackageSeries> seriesList = DatabaseManager.getPackageSeriesByParents(s, "103", "104", "105");
                return Observable.<List<PackageSeries>>just(seriesList);
            }
        }).flatMap(new Function<List<PackageSeries>, Observable<List<PackageSeries>>>() {
            @Override
            public Observable<List<PackageSeries>> apply(List<PackageSeries> packageSeries) throws Exception {
                List<PackageSeries> temp = new ArrayList<PackageSeries>();
                for (int i = 0; i < packageSeries.size(); i++) {
                    PackageSeries s = packageSeries.get(i);
                    long id = s.getId();
                    if (id != 105 && id != 104 && id != 103) {
                        temp.add(s);
                    }
                }
                return Observable.<List<PackageSeries>>just(temp);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {

            }
        }).subscribe(new Consumer<List<PackageSeries>>() {
            @Override
            public void accept(List<PackageSeries> packageSeries) throws Exception {
                List<Package> packs = PackageUtil.ListToPackage(packageSeries);
                Collections.sort(packs, new Comparator<Package>() {

                    @Override
                    public int compare(Package o1, Package o2) {

                        if (o1.id > o2.id) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                showSeriesPanel(packs);
            }
        }, errorConsumer);

    }

    /**
     * Returns the index of the first channel whose name equals last_channel, or -1 when no name is
     * saved or none matches. For example, with last_channel "B" and names [A, B, B], it returns 1.
     */
    private int findLastChannelIndex(List<Channel> channels) {
        String lastChannel = PrefUtil.getString("last_channel");
        if (!TextUtils.isEmpty(lastChannel)) {
            for (int i = 0; i < channels.size(); i++) {
                String n = channels.get(i).name;
                if (lastChannel.equals(n)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Tracked in children like a panel, so LEFT can step back from it. dispatchKeyEvent also
     * checks for this type when handling DOWN.
     */
    private void showDecodeSettings() {
        DecodeSettingView decodeSettingView = new DecodeSettingView(getContext());
        addView(decodeSettingView);
        children.add(decodeSettingView);
    }

    /**
     * Looks up the last channel by name in the database and returns the index of the package whose
     * id equals that channel's package id. It returns -1 when no name is saved, the channel is not
     * found, or no package matches. The lookup runs on the calling thread.
     */
    private int findLastPackageIndex(List<Package> packages) {
        String lastChannel = PrefUtil.getString("last_channel");
        Logger.logError("last channel " + lastChannel);
        if (!TextUtils.isEmpty(lastChannel)) {
            Channel channel = DatabaseManager.loadChannel(lastChannel);
            if (channel != null) {
                long pack = channel.getPackId();
                for (int i = 0; i < packages.size(); i++) {
                    long id = packages.get(i).getId();
                    if (pack == id) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private void showFontSettings() {
        FontSettingView fontSettingView = new FontSettingView(getContext());
        addView(fontSettingView);
        children.add(fontSettingView);
    }

    private void showScreenSettings() {
        ScreenSettingView screenSettingView = new ScreenSettingView(getContext());
        addView(screenSettingView);
        children.add(screenSettingView);
    }

    /**
     * Only packages of type "1" load a VOD list. Selecting any other type still trims the panels
     * to the right and leaves the column empty.
     */
    private void showFilmPanel(List<Package> packages) {
        PackageView packageView = new PackageView(getContext());
        packageView.setPackage(packages);
        addPanel(packageView);

        packageView.setOnAction(new PackageView.PackageListener() {

            @Override
            public void onPackageLongPress(int position) {

            }

            @Override
            public void onPackageClick(int position) {
                trimPanelsTo(children.indexOf(packageView));
                Package pack = packages.get(position);
                if ("1".equals(pack.type)) {
                    loadVodChannels(pack.id);
                }
            }

            @Override
            public void onPackageSelected(int position) {
                trimPanelsTo(children.indexOf(packageView));
                Package pack = packages.get(position);
                if ("1".equals(pack.type)) {
                    loadVodChannels(pack.id);
                }
            }
        });
    }

    /**
     * Opens the settings column with eight entries. Moving the selection shows the matching detail
     * view to the right. Entry 3 (reset) shows nothing on selection and opens the reset dialog
     * only on click.
     */
    private void showMainMenu() {
        final MenuView menu = new MenuView(getContext());

        List<Menu> menuList = new ArrayList<>();
        menuList.add(createMenu(R.string.software_update, R.drawable.ic_update_n, R.drawable.ic_update_s, R.drawable.ic_update_f));
        menuList.add(createMenu(R.string.days_remaining, R.drawable.ic_days_remaining_n, R.drawable.ic_days_remaining_s, R.drawable.ic_days_remaining_f));
        menuList.add(createMenu(R.string.use_tutorial, R.drawable.ic_use_tutorial_n, R.drawable.ic_use_tutorial_s, R.drawable.ic_use_tutorial_f));
        menuList.add(createMenu(R.string.factory_reset, R.drawable.ic_factory_reset_n, R.drawable.ic_factory_reset_n, R.drawable.ic_factory_reset_s));
        menuList.add(createMenu(R.string.auto_start, R.drawable.ic_auto_start_n, R.drawable.ic_auto_start_n, R.drawable.ic_auto_start_f));
        menuList.add(createMenu(R.string.decode, R.drawable.ic_decode_n, R.drawable.ic_decode_n, R.drawable.ic_decode_f));
        menuList.add(createMenu(R.string.font_size, R.drawable.ic_decode_n, R.drawable.ic_decode_n, R.drawable.ic_decode_f));
        menuList.add(createMenu(R.string.screen_size, R.drawable.ic_decode_n, R.drawable.ic_decode_n, R.drawable.ic_decode_f));
        menu.setMenus(menuList, true);
        menu.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.menu_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        addPanel(menu);

        menu.setMenuListener(new MenuView.SelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
                // Trimming to the settings menu keeps at most one detail view to its right,
                // whether that view is tracked or added with addView.
                trimPanelsTo(children.indexOf(menu));
                switch (position) {
                    case 0:
                        showSoftwareUpdate();
                        break;
                    case 1:
                        showDaysRemaining();
                        break;
                    case 2:
                        showPlaceholder();
                        break;
                    case 3:
                        break;
                    case 4:
                        showAutoStart();
                        break;
                    case 5:
                        showDecodeSettings();
                        break;
                    case 6:
                        showFontSettings();
                        break;
                    case 7:
                        showScreenSettings();
                        break;
                }
            }

            @Override
            public void onItemClicked(int position) {
                switch (position) {
                    case 3:
                        // The menu is hidden first so the reset dialog takes focus.
                        setVisibility(GONE);
                        showResetDialog();
                        break;
                }
            }
        });
    }

    /**
     * Series column: selecting or clicking a type "2" package loads its sub-packages into the next
     * column, after the panels to the right are removed.
     */
    private void showSeriesPanel(List<Package> packages) {
        PackageView packageView = new PackageView(getContext());
        packageView.setPackage(packages);
        addPanel(packageView);
        packageView.setOnAction(new PackageView.PackageListener() {

            @Override
            public void onPackageLongPress(int position) {

            }

            @Override
            public void onPackageClick(int position) {
                trimPanelsTo(children.indexOf(packageView));
                Package pack = packages.get(position);
                if ("2".equals(pack.type)) {
                    loadSubPackages(pack.id);
                }
            }

            @Override
            public void onPackageSelected(int position) {
                trimPanelsTo(children.indexOf(packageView));
                Package pack = packages.get(position);
                if ("2".equals(pack.type)) {
                    loadSubPackages(pack.id);
                }
            }
        });
    }

    /**
     * Fetches version info and fills the view when it arrives. The view is not tracked in
     * children.
     */
    private void showSoftwareUpdate() {
        final SoftwareUpdateView view = new SoftwareUpdateView(getContext());
        disposable = ApiManager.fetchVersionInfo().subscribe(new Consumer<VersionInfo>() {
            @Override
            public void accept(VersionInfo versionInfo) throws Exception {
                view.showVersionInfo(versionInfo);
            }
        }, errorConsumer);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.getBtn().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // LEFT and UP are consumed on both key-down and key-up, but focus moves back to
                // the rightmost tracked panel only on key-down.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        children.get(children.size() - 1).restoreFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        addView(view);
    }

    /**
     * Shows sub-packages. Moving the selection does nothing, a click opens the package through
     * openPackage, and a long press wraps the package in a new ChannelContainer for the lock and
     * favorite dialog.
     */
    private void showPackagePanel(List<Package> packages) {
        final PackageView packageView = new PackageView(getContext());
        packages.toString();
        packageView.setPackage(packages);
        addPanel(packageView);

        packageView.setOnAction(new PackageView.PackageListener() {

            @Override
            public void onPackageLongPress(int position) {
                Package pack = packages.get(position);
                setVisibility(GONE);
                showContainerLockDialog(new ChannelContainer(pack), packageView);
            }

            @Override
            public void onPackageSelected(int position) {

            }

            @Override
            public void onPackageClick(int position) {
                Package pack = packages.get(position);
                openPackage(pack);
            }
        });
    }

    /**
     * The tutorial view fills the remaining space and is not tracked in children.
     */
    private void showPlaceholder() {
        FrameLayout fl = new TutorialView(getContext());
        fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(fl);
    }

    // Hides the menu after 35 seconds without input.
    private void scheduleHide() {
        // The delay is 35 * 1000 = 35000 ms.
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 35 * 1000);
    }

    /**
     * Opens the login screen. The host is finished only when the context is an Activity; with any
     * other context, the login screen is started and the host is left running.
     */
    private void goToLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Loads the top-level packages of type "1" and shows them through showPackageList, which also
     * preselects the last package and loads its channels.
     */
    private void loadPackages() {
        disposable = Observable.just("1").flatMap(new Function<String, Observable<List<Package>>>() {
            @Override
            public Observable<List<Package>> apply(String s) throws Exception {
                List<Package> packages = DatabaseManager.getPackagesByType(s);
                return Observable.<List<Package>>just(packages);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Package>>() {
            @Override
            public void accept(List<Package> packages) throws Exception {
                showPackageList(packages);
            }
        }, errorConsumer);
    }

    /**
     * Builds panel 0. Every selection change first trims back to this panel, then builds the
     * matching column. Search text typed in MenuViewNew replaces those columns with a results
     * panel.
     */
    private void buildMainMenu() {
        List<Menu> menuList = new ArrayList<>();

        menuList.add(createMenu(R.string.live_channels, R.drawable.ic_all_channels_n, R.drawable.ic_all_channels_s, R.drawable.ic_all_channels_f));
        menuList.add(createMenu(R.string.vod_series, R.drawable.ic_series_n, R.drawable.ic_series_s, R.drawable.ic_series_f));
        menuList.add(createMenu(R.string.vod_films, R.drawable.ic_film_n, R.drawable.ic_film_s, R.drawable.ic_film_f));
        menuList.add(createMenu(R.string.regular_channels, R.drawable.ic_regular_channels_n, R.drawable.ic_regular_channels_s, R.drawable.ic_regular_channels_f));
        menuList.add(createMenu(R.string.favorite, R.drawable.ic_favorite_n, R.drawable.ic_favorite_s, R.drawable.ic_favorite_f));
        menuList.add(createMenu(R.string.menu_settings, R.drawable.ic_settings_n, R.drawable.ic_settings_s, R.drawable.ic_settings_f));
        final MenuViewNew mvn = new MenuViewNew(getContext());
        mvn.menuView.setMenus(menuList, false);
        mvn.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.menu_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        addPanel(mvn);

        mvn.menuView.setMenuListener(new MenuView.SelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
                // Only the main menu is kept, and the pending stored load is disposed before the
                // new column loads.
                trimPanelsTo(0);
                switch (position) {
                    case 0:
                        refreshPackages(-1);
                        break;
                    case 1:
                        getSeriesPackage();
                        break;
                    case 2:
                        getFilmPackage();
                        break;
                    case 3:
                        showLiveChannels();
                        break;
                    case 4:
                        showFavorites();
                        break;
                    case 5:
                        showMainMenu();
                        break;
                }
            }

            @Override
            public void onItemClicked(int position) {

            }
        });
        mvn.setOnSearchListener(new MenuViewNew.OnSearchListener() {
            @Override
            public void onSearchChanged(String s) {
                trimPanelsTo(0);
                // Empty text and single characters only clear the columns. For example, "a" clears
                // them and "ab" starts searchChannels. Each change trims first, which cancels an
                // older search's series stage.
                if (!TextUtils.isEmpty(s) && s.length() > 1) {
                    searchChannels(s);
                }
            }

            @Override
            public void onSearchFocused() {
                // Focusing the search box removes all columns right of the main menu.
                trimPanelsTo(0);
            }
        });
    }

    private void init() {
        setOrientation(HORIZONTAL);
        buildMainMenu();
    }

    /**
     * Opens the reset confirmation. BACK or the no button closes the dialog while the result view
     * is still hidden, so the dismiss listener does not go to login.
     */
    private void showResetDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_reset);
        View button1 = dialog.findViewById(R.id.btn_yes);
        View button2 = dialog.findViewById(R.id.btn_no);
        final View content = dialog.findViewById(R.id.fl_content);
        final View result = dialog.findViewById(R.id.fl_result);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_yes:
                        // After reset, the result view is shown and the dialog closes 2000 ms
                        // later. Dismissing it while the result is visible opens login, once.
                        DatabaseManager.resetDatabase();
                        // Sets the flag under PromptStrings.hasNewCodeMessage to "0" after the
                        // database reset.
                        PrefUtil.putString(PromptStrings.hasNewCodeMessage, "0");
                        content.setVisibility(GONE);
                        result.setVisibility(VISIBLE);
                        // Posted on this view rather than the dialog, so the 2000 ms dismissal
                        // depends on this view's handler.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 2000);
                        break;
                    case R.id.btn_no:
                        dialog.dismiss();
                        break;
                }
            }
        };
        button2.setOnClickListener(onClickListener);
        button1.setOnClickListener(onClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (result.getVisibility() == VISIBLE) {
                    goToLogin();
                }
            }
        });
        dialog.show();

    }

    /**
     * The query runs on the calling thread, unlike the other column loads, which use the io
     * scheduler.
     */
    private void showLiveChannels() {
        showChannelPanel(DatabaseManager.getTopChannels());
    }

    /**
     * The favorites column is built from every channel container in the database, on the calling
     * thread.
     */
    private void showFavorites() {
        buildContainerPanel(DatabaseManager.getAllChannelContainers());
    }

    /**
     * Resolves the label from the resources and passes the drawable ids through in the order
     * given.
     */
    public Menu createMenu(int resText, int... drawables) {
        return new Menu(getResources().getString(resText), drawables);
    }

    /**
     * Cancels the pending auto-hide before hiding, so a later show() starts a fresh timer.
     */
    public void hide() {
        hideHandler.cancel();
        setVisibility(GONE);
    }

    /**
     * no is 1-based. For example, no = 3 with 10 channels plays channels.get(2), while 0 or 11 is
     * ignored, and so is any number when no list is set.
     */
    public void playChannelAt(int no) {
        if (channels != null && no > 0 && no <= channels.size()) {
            playChannelFromList(channels.get(no - 1), channels);
        }
    }

    /**
     * Stores the given list as is, without a copy, so later next and previous steps follow any
     * change the caller makes to it.
     */
    public void setChannelContext(Channel channel, List<Channel> channelList) {
        this.currentChannel = channel;
        this.channels = channelList;
    }

    /**
     * Moves to the next channel and wraps at the end. For example, with 5 channels at index 4, it
     * plays index 0. indexOf relies on Channel equality, and a current channel not found in the
     * list does nothing.
     */
    public void playNextChannel() {
        if (channels != null && currentChannel != null) {
            int i = channels.indexOf(currentChannel);
            if (i != -1) {
                Channel channel;
                if (i < channels.size() - 1) {
                    channel = channels.get(i + 1);
                } else {
                    channel = channels.get(0);
                }
                playChannelFromList(channel, channels);
            }
        }
    }

    /**
     * Moves to the previous channel and wraps at the start. For example, with 5 channels at index
     * 0, it plays index 4.
     */
    public void playPreviousChannel() {
        if (channels != null && currentChannel != null) {
            int i = channels.indexOf(currentChannel);
            if (i != -1) {
                Channel channel;
                if (i > 0) {
                    channel = channels.get(i - 1);
                } else {
                    channel = channels.get(channels.size() - 1);
                }
                playChannelFromList(channel, channels);
            }
        }
    }

    /**
     * Shows the menu and posts the auto-hide. When the live channels entry is selected and columns
     * exist, the package list is rebuilt so it preselects the most recent last_channel. Focus then
     * goes to the rightmost tracked panel.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        scheduleHide();
        Logger.logError("current contain size :" + children.size());
        if (children.size() > 1) {
            MenuPanel menuView = children.get(0);
            if (menuView instanceof MenuViewNew) {
                int selection = ((MenuViewNew) menuView).getSelection();
                if (selection == 0) {
                    trimPanelsTo(0);
                    refreshPackages(-1);
                }
            }
        }
        children.get(children.size() - 1).getFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, down or up, passes here first to post the auto-hide.
        handleKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // In LTR, LEFT steps back: the current panel is told it is hidden, focus goes to
                // the panel before it, and the panels after the current one are removed. The key
                // is consumed even on the first panel.
                if (!LayoutUtils.isRtl(getContext())) {
                    View v = getFocusedChild();
                    if (v != null && v instanceof MenuPanel) {
                        ((MenuPanel) v).onHidden();
                        int index = children.indexOf(v);
                        if (index > 0) {
                            children.get(index - 1).restoreFocus();
                            trimPanelsTo(index);
                        }
                        return true;
                    }
                } else {
                    // In RTL, LEFT moves focus to the next panel when there is one. Otherwise it
                    // falls through to normal focus search.
                    View v = getFocusedChild();
                    if (v != null && v instanceof MenuPanel) {
                        int index = children.indexOf(v);
                        if (index < children.size() - 1 && index >= 0) {
                            children.get(index + 1).getFocus();
                            return true;
                        }
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT mirrors LEFT: in LTR it moves to the next panel, and in RTL it steps back.
                if (!LayoutUtils.isRtl(getContext())) {
                    View v = getFocusedChild();
                    if (v != null && v instanceof MenuPanel) {
                        int index = children.indexOf(v);
                        if (index < children.size() - 1 && index >= 0) {
                            children.get(index + 1).getFocus();
                            return true;
                        }
                    }
                } else {
                    View v = getFocusedChild();
                    if (v != null && v instanceof MenuPanel) {
                        ((MenuPanel) v).onHidden();
                        int index = children.indexOf(v);
                        if (index > 0) {
                            children.get(index - 1).restoreFocus();
                            trimPanelsTo(index);
                        }
                        return true;
                    }
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // BACK hides the menu and is consumed, so it never reaches the host while the menu
                // has the event.
                setVisibility(View.GONE);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DOWN is consumed while the soft decode option has focus, which keeps focus from
                // leaving it downward. Otherwise it falls through to normal focus search.
                View v = getFocusedChild();
                if (v instanceof DecodeSettingView) {
                    DecodeSettingView dv = (DecodeSettingView) v;
                    if (dv.softDecode.isFocused()) {
                        return true;
                    }
                }

            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes only the last stored subscription. Loads that were never stored, or were
        // overwritten, keep running.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch inside the menu posts the auto-hide and is still delivered as usual, since the
        // super result is returned.
        scheduleHide();
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnAction(ActionListener action) {
        this.actionListener = action;
    }

    /**
     * Callbacks from the menu to its host: a live channel to play, a VOD to play, or a request to
     * close the menu.
     */
    public interface ActionListener {
        void onChannelSelected(Channel c);

        void onVodSelected(VodChannel v);

        void onDismissRequested();
    }
}
