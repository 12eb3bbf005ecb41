/*
 * Shows the session user's avatar in an ImageView, with a progress bar while it loads, and can
 * write the username under it. It hands a listener to UserSessionManager.displayUserAvatar. Once
 * loading ends, the listener checks the DISPLAY_USERNAME argument and colours the name either
 * against the avatar or in black.
 */
package it.dallezo.ominoesame.accountinformation;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;

import it.dallezo.ominoesame.R;

public class UserAvatarFragment extends Fragment {

    /**
     * Argument key read by showUsername; a subclass sets it to true to show the name.
     */
    protected final String DISPLAY_USERNAME = "DISPLAY_USERNAME";

    public UserAvatarFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("UserAvatarFragment", "onCreateView called " + getArguments());

        final View rootView = inflater.inflate(R.layout.image_avatar, container, false);
        final ImageView userImageView = (ImageView) rootView.findViewById(R.id.userAvatar_ImageView);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.imageAvatar_progressBar);

        UserSessionManager.displayUserAvatar(userImageView, new UserSessionManager.UserAvatarLoadingListener(progressBar) {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Calling super first lets the base listener cache a non-null bitmap. The colour
                // lookup on the next line then finds the avatar already loaded instead of fetching
                // it again.
                super.onLoadingComplete(imageUri, view, loadedImage);
                setUsernameIfNeeded(UserSessionManager.getTextColorOfUsernameAboveAvatar());
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // On failure or cancel no avatar colour is available, so the name is drawn in
                // black.
                setUsernameIfNeeded(Color.BLACK);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                setUsernameIfNeeded(Color.BLACK);
            }

            // Reads the arguments when a load ends rather than at view creation. With no bundle
            // the name stays hidden.
            private void setUsernameIfNeeded(int textColor) {
                Bundle arguments = getArguments();
                Log.d("UserAvatarFragment", "getArguments()=" + arguments);
                if (arguments != null)
                    Log.d("UserAvatarFragment", "showUsername=" + arguments.getBoolean(DISPLAY_USERNAME, false));
                if (showUsername(arguments)) {
                    final TextView usernameTextView = (TextView) rootView.findViewById(R.id.username_TextView);
                    usernameTextView.setText(UserSessionManager.getString(AccountInformationContract.USERNAME_KEY));
                    usernameTextView.setTextColor(textColor);
                }
            }
        });
        return rootView;
    }

    /**
     * A missing bundle and a missing key both mean false.
     */
    protected boolean showUsername(Bundle bundle) {
        return bundle != null ? bundle.getBoolean(DISPLAY_USERNAME, false) : false;
    }
}
