package androidx.media.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import androidx.media.R;

/**
 * Notification style for media playback. On API 21 and higher it applies the platform
 * {@link android.app.Notification.MediaStyle}; below that it builds custom content views
 * with the action buttons and an optional cancel button.
 */
public class a extends NotificationCompat.Style {
    PendingIntent h;
    int[] e = null;
    MediaSessionCompat.Token f;
    boolean g;

    public a a(PendingIntent pendingIntent) {
        this.h = pendingIntent;
        return this;
    }

    public a a(MediaSessionCompat.Token token) {
        this.f = token;
        return this;
    }

    /**
     * The cancel-button flag is kept only below API 21; on newer platforms this call leaves it
     * unchanged.
     */
    public a a(boolean show) {
        if (Build.VERSION.SDK_INT < 21) {
            this.g = show;
        }
        return this;
    }

    public a a(int... actionIndicesInCompactView) {
        this.e = actionIndicesInCompactView;
        return this;
    }

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor fb) {
        if (Build.VERSION.SDK_INT >= 21) {
            Notification.Builder b = fb.getBuilder();
            Notification.MediaStyle style = new Notification.MediaStyle();
            a(style);
            b.setStyle(style);
        } else if (this.g) {
            // Below API 21, showing the cancel button also marks the notification as ongoing.
            fb.getBuilder().setOngoing(true);
        }
    }

    @Override
    public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builderAccessor) {
        // On API 21 and higher the platform media style provides this view.
        if (Build.VERSION.SDK_INT >= 21) {
            return null;
        }
        return a();
    }

    @Override
    public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builderAccessor) {
        // On API 21 and higher the platform media style provides this view.
        if (Build.VERSION.SDK_INT >= 21) {
            return null;
        }
        return b();
    }

    Notification.MediaStyle a(Notification.MediaStyle style) {
        if (this.e != null) {
            style.setShowActionsInCompactView(this.e);
        }
        if (this.f != null) {
            style.setMediaSession((MediaSession.Token) this.f.getToken());
        }
        return style;
    }

    int c() {
        return R.layout.notification_template_media;
    }

    /**
     * Three or fewer actions use the narrow layout; the count capped at five picks the wide one
     * for four or five.
     */
    int a(int actionCount) {
        return actionCount <= 3 ? R.layout.notification_template_big_media_narrow
            : R.layout.notification_template_big_media;
    }

    RemoteViews b() {
        RemoteViews result = applyStandardTemplate(false, c(), true);
        final int numActions = mBuilder.mActions.size();
        // The compact view holds at most three buttons. A null index array shows none, and indices
        // past the third are ignored.
        final int numActionsInCompact = (e == null)
                ? 0 : Math.min(e.length, 3);
        result.removeAllViews(R.id.media_actions);
        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {
                // This compares the slot number with the action count. With two actions and three
                // indices, it throws at i = 2.
                if (i >= numActions) {
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)", i,
                            numActions - 1));
                }

                final NotificationCompat.Action action = mBuilder.mActions.get(e[i]);
                final RemoteViews button = a(action);
                result.addView(R.id.media_actions, button);
            }
        }
        if (g) {
            // Visibility 8 is GONE and 0 is VISIBLE, so the cancel button takes the place of the
            // end padder.
            result.setViewVisibility(R.id.end_padder, 8);
            result.setViewVisibility(R.id.cancel_action, 0);
            result.setOnClickPendingIntent(R.id.cancel_action, h);
            result.setInt(R.id.cancel_action, "setAlpha",
                    mBuilder.mContext.getResources()
                            .getInteger(R.integer.cancel_button_image_alpha)
            );
        } else {
            result.setViewVisibility(R.id.end_padder, 0);
            result.setViewVisibility(R.id.cancel_action, 8);
        }
        return result;
    }

    RemoteViews a() {
        // The expanded view holds at most five buttons; with seven actions only the first five
        // appear.
        final int actionCount = Math.min(mBuilder.mActions.size(), 5);
        RemoteViews result = applyStandardTemplate(
                false, a(actionCount), false);
        result.removeAllViews(R.id.media_actions);
        if (actionCount > 0) {
            for (int i = 0; i < actionCount; i++) {
                final RemoteViews button = a(mBuilder.mActions.get(i));
                result.addView(R.id.media_actions, button);
            }
        }
        if (g) {
            result.setViewVisibility(R.id.cancel_action, 0);
            result.setInt(R.id.cancel_action, "setAlpha",
                    mBuilder.mContext.getResources()
                            .getInteger(R.integer.cancel_button_image_alpha)
            );
            result.setOnClickPendingIntent(R.id.cancel_action, h);
        } else {
            result.setViewVisibility(R.id.cancel_action, 8);
        }
        return result;
    }

    private RemoteViews a(NotificationCompat.Action action) {
        final boolean noIntent = action.getActionIntent() == null;

        final RemoteViews button = new RemoteViews(
                mBuilder.mContext.getPackageName(), R.layout.notification_media_action);
        button.setImageViewResource(R.id.action0, action.getIcon());
        // An action without a PendingIntent gets a button with no click handler.
        if (!noIntent) {
            button.setOnClickPendingIntent(R.id.action0, action.getActionIntent());
        }
        // RemoteViews.setContentDescription exists only from API 15, so older devices get no
        // description.
        if (Build.VERSION.SDK_INT >= 15) {
            button.setContentDescription(R.id.action0, action.getTitle());
        }
        return button;
    }
}
