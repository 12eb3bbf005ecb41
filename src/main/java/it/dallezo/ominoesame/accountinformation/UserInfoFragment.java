/*
 * Avatar fragment that always shows the username, because its constructor puts DISPLAY_USERNAME as
 * true into its arguments.
 */
package it.dallezo.ominoesame.accountinformation;

import android.os.Bundle;

public class UserInfoFragment extends UserAvatarFragment {

    public UserInfoFragment() {
        super();
        Bundle arguments = new Bundle();
        arguments.putBoolean(DISPLAY_USERNAME, true);
        setArguments(arguments);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
