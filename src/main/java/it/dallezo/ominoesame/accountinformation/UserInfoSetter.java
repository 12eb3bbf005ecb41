/*
 * Background task that loads the session avatar off the main thread and derives its average colour
 * and the reverse of that colour. Back on the main thread, it puts the avatar into an ImageView
 * with the average colour behind it. When a TextView is passed, it also writes the username there
 * in the reversed colour.
 */
package it.dallezo.ominoesame.accountinformation;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dallezo.ominoesame.utils.BitmapUtils;
import it.dallezo.ominoesame.utils.ColorUtils;

public class UserInfoSetter extends AsyncTask<View, Void, Void> {

    BitmapDrawable avatarImage = null;
    int avatarAverageColor = Color.WHITE;
    int usernameColor = Color.BLACK;

    ImageView imageView = null;
    TextView usernameTextView = null;

    /**
     * Expects the ImageView first and an optional TextView second. getUserAvatar may block while
     * the image is fetched, which is why it runs here and not in onPostExecute.
     */
    @Override
    protected Void doInBackground(View... params) {
        imageView = (ImageView) params[0];
        if (params.length > 1)
            usernameTextView = (TextView) params[1];

        avatarImage = UserSessionManager.getUserAvatar();
        avatarAverageColor = BitmapUtils.getAverageColor(avatarImage.getBitmap());
        if (usernameTextView != null) {
            usernameColor = ColorUtils.reverseColor(avatarAverageColor);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        imageView.setImageDrawable(avatarImage);
        imageView.setBackgroundColor(avatarAverageColor);
        if (usernameTextView != null) {
            usernameTextView.setText(UserSessionManager.getString(AccountInformationContract.USERNAME_KEY));
            usernameTextView.setTextColor(usernameColor);
        }
    }
}
