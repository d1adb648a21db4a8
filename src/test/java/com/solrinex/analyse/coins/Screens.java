package com.solrinex.analyse.coins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinex.analyse.TestHost;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Looks for text the screens show. */
final class Screens {

    private Screens() {
    }

    /** Like TestHost.waitFor, and lets the screen lay out and draw frames meanwhile (lists load more on scrolling). */
    static void drawUntil(BooleanSupplier condition) {
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** True when a shown TextView of the activity reads this text. */
    static boolean shownText(Activity activity, String text) {
        return shownText(activity.getWindow().getDecorView(), text);
    }

    static boolean shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shownText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
