package androidx.media.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.core.app.f_2;
import androidx.core.app.g_2;
import androidx.media.b;
import androidx.media.c;

/**
 * Notification style for media playback. On API 21 and higher it applies the platform
 * {@link android.app.Notification.MediaStyle}; below that it builds custom content views
 * with the action buttons and an optional cancel button.
 */
public class a extends g_2.e {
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
    public void a(f_2 fb) {
        if (Build.VERSION.SDK_INT >= 21) {
            Notification.Builder b = fb.a();
            Notification.MediaStyle style = new Notification.MediaStyle();
            a(style);
            b.setStyle(style);
        } else if (this.g) {
            // Below API 21, showing the cancel button also marks the notification as ongoing.
            fb.a().setOngoing(true);
        }
    }

    @Override
    public RemoteViews b(f_2 builderAccessor) {
        // On API 21 and higher the platform media style provides this view.
        if (Build.VERSION.SDK_INT >= 21) {
            return null;
        }
        return a();
    }

    @Override
    public RemoteViews c(f_2 builderAccessor) {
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
            style.setMediaSession((MediaSession.Token) this.f.b());
        }
        return style;
    }

    int c() {
        return c.notification_template_media;
    }

    /**
     * Three or fewer actions use the narrow layout; the count capped at five picks the wide one
     * for four or five.
     */
    int a(int actionCount) {
        return actionCount <= 3 ? c.notification_template_big_media_narrow
            : c.notification_template_big_media;
    }

    RemoteViews b() {
        RemoteViews result = a(false, c(), true);
        final int numActions = a_4.b_3.size();
        // The compact view holds at most three buttons. A null index array shows none, and indices
        // past the third are ignored.
        final int numActionsInCompact = (e == null)
                ? 0 : Math.min(e.length, 3);
        result.removeAllViews(androidx.media.a.media_actions);
        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {
                // This compares the slot number with the action count. With two actions and three
                // indices, it throws at i = 2.
                if (i >= numActions) {
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)", i,
                            numActions - 1));
                }

                final g_2.a action = a_4.b_3.get(e[i]);
                final RemoteViews button = a(action);
                result.addView(androidx.media.a.media_actions, button);
            }
        }
        if (g) {
            // Visibility 8 is GONE and 0 is VISIBLE, so the cancel button takes the place of the
            // end padder.
            result.setViewVisibility(androidx.media.a.end_padder, 8);
            result.setViewVisibility(androidx.media.a.cancel_action, 0);
            result.setOnClickPendingIntent(androidx.media.a.cancel_action, h);
            result.setInt(androidx.media.a.cancel_action, "setAlpha",
                    a_4.a.getResources()
                            .getInteger(b.cancel_button_image_alpha)
            );
        } else {
            result.setViewVisibility(androidx.media.a.end_padder, 0);
            result.setViewVisibility(androidx.media.a.cancel_action, 8);
        }
        return result;
    }

    RemoteViews a() {
        // The expanded view holds at most five buttons; with seven actions only the first five
        // appear.
        final int actionCount = Math.min(a_4.b_3.size(), 5);
        RemoteViews result = a(
                false, a(actionCount), false);
        result.removeAllViews(androidx.media.a.media_actions);
        if (actionCount > 0) {
            for (int i = 0; i < actionCount; i++) {
                final RemoteViews button = a(a_4.b_3.get(i));
                result.addView(androidx.media.a.media_actions, button);
            }
        }
        if (g) {
            result.setViewVisibility(androidx.media.a.cancel_action, 0);
            result.setInt(androidx.media.a.cancel_action, "setAlpha",
                    a_4.a.getResources()
                            .getInteger(b.cancel_button_image_alpha)
            );
            result.setOnClickPendingIntent(androidx.media.a.cancel_action, h);
        } else {
            result.setViewVisibility(androidx.media.a.cancel_action, 8);
        }
        return result;
    }

    private RemoteViews a(g_2.a action) {
        final boolean noIntent = action.a() == null;

        final RemoteViews button = new RemoteViews(
                a_4.a.getPackageName(), c.notification_media_action);
        button.setImageViewResource(androidx.media.a.action0, action.e());
        // An action without a PendingIntent gets a button with no click handler.
        if (!noIntent) {
            button.setOnClickPendingIntent(androidx.media.a.action0, action.a());
        }
        // RemoteViews.setContentDescription exists only from API 15, so older devices get no
        // description.
        if (Build.VERSION.SDK_INT >= 15) {
            button.setContentDescription(androidx.media.a.action0, action.j());
        }
        return button;
    }
}
