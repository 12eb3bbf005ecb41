/*
 * A Preference that always renders with the centered_preference_widget layout, whichever of the
 * platform constructors the inflater or the code calls.
 */
package it.dallezo.ominoesame.accountinformation;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import it.dallezo.ominoesame.R;

public class CenteredPreference extends Preference {

    private final static int layoutId = R.layout.centered_preference_widget;

    public CenteredPreference(Context context) {
        super(context);
        setLayoutResource(layoutId);
    }

    public CenteredPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(layoutId);
    }

    public CenteredPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(layoutId);
    }

    /**
     * This four-argument form calls a superclass constructor that exists only from API 21 on,
     * hence the annotation. Like the others, it sets the layout after super so the custom layout
     * replaces the default one.
     */
    @TargetApi(21)
    public CenteredPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(layoutId);
    }

}
