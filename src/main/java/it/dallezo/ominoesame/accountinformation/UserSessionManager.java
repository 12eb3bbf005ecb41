/*
 * Keeps the signed-in user's session in the default SharedPreferences, under the keys of
 * AccountInformationContract, and caches the user's avatar in memory. signIn writes every field
 * and recreates the main activity. logOut stops the refresh service, removes the same fields,
 * drops the cached avatar and restarts the application. getUserAvatar loads the avatar
 * synchronously, while displayUserAvatar loads it into a view through Universal Image Loader. Both
 * fill the shared userAvatar field, which update clears when the icon key changes and which is
 * discarded once its bitmap is recycled.
 */
package it.dallezo.ominoesame.accountinformation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.dallezo.ominoesame.LoginFragment;
import it.dallezo.ominoesame.OminoApplication;
import it.dallezo.ominoesame.R;
import it.dallezo.ominoesame.sync.RepeatedRefreshService;
import it.dallezo.ominoesame.utils.BitmapUtils;
import it.dallezo.ominoesame.utils.ColorUtils;

/**
 * Essa può salvare le preferenze settate dall'utente nella memoria interna dell'app.<br><br>
 * Nello shared preferences memorizza stringhe come fossero tabelle a due colonne, dove la prima colonna
 * è composta della chiave con cui possiamo prendere l'altro campo della tabella, cioè il valore
 * associato a quella chiave. <br><br>
 * Diamo per scontata l'esistenza e la struttura della tabella del DBMS remoto Utenti, in cui ogni utente
 * è rappresentato da una tupla.<br>
 * Salviamo l'id di un utente con una chiave letta nel codice (ID_KEY) con cui possiamo
 * reperire il suo valore, il quale sarà l'id con cui i server remoti rappresentano quell'utente.<br>
 * Inoltre possiamo rappresentare anche altri dati: <ul>
 * <li>l'email dell'utente (EMAIL_KEY)</li>
 * <li>password dell'utente (PASSWORD_KEY)</li>
 * <li>l'username di quell'utente (USERNAME_KEY)</li>
 * <li>l'url della sua immagine profilo (ICON_KEY)</li>
 * <li>salt usato per criptare la password (SALT_KEY)</li>
 * <li>la data di registrazione (REGISTRATIONDATE_KEY)</li>
 * </ul>
 */
public class UserSessionManager {

    /**
     * The stored icon value is appended to this base to build the address given to the image
     * loader.
     */
    private final static String iconURL_baseAddress = "http://avatars.example/pictures/profiles/";
    private static final String TAG = "UserSessionManager";

    /**
     * Only the presence of the stored id decides whether a session exists; the other fields are
     * not checked.
     */
    public static boolean isLoggedIn() {
        Context context = OminoApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context).contains(AccountInformationContract.ID_KEY);
    }

    /**
     * Shares the class lock with logOut and update, so their edits do not interleave. apply writes
     * to disk asynchronously, but the in-memory preferences already hold the new values when the
     * main activity is recreated below.
     */
    public synchronized static void signIn(int id, String urlFotoProfilo, String username, String password, String salt, String email, String dataDiRegistrazione, LoginFragment loginFragment) {
        OminoApplication ominoApplication = OminoApplication.getInstance();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ominoApplication).edit();
        editor.putInt(AccountInformationContract.ID_KEY, id)
                .putString(AccountInformationContract.USERNAME_KEY, username)
                .putString(AccountInformationContract.PASSWORD_KEY, password)
                .putString(AccountInformationContract.EMAIL_KEY, email)
                .putString(AccountInformationContract.REGISTRATIONDATE_KEY, dataDiRegistrazione)
                .putString(AccountInformationContract.SALT_KEY, salt);
        // A null icon writes nothing. If no icon was stored before, the avatar methods then fall
        // back to the default picture.
        if (urlFotoProfilo != null) {
            editor.putString(AccountInformationContract.ICON_KEY, urlFotoProfilo);
        }
        editor.apply();
        //aggiorno il contenuto delle view presenti
        ominoApplication.recreateMainActivityIfNotNull();
        if (loginFragment != null) {
            loginFragment.clearFields();
        }

        Log.i(TAG, "User logged in");
    }

    /**
     * Stops the refresh service, removes every session key and clears the avatar cache before the
     * restart, so a later user does not get this user's picture.
     */
    public synchronized static void logOut() {
        OminoApplication ominoApplication = OminoApplication.getInstance();
        //se stavamo controllando gli update, dobbiamo fermare il servizio che li controlla
        RepeatedRefreshService.stopService(ominoApplication);
        //toglie i dati dell'utente presenti in SharedPreferences
        PreferenceManager.getDefaultSharedPreferences(ominoApplication).edit()
                .remove(AccountInformationContract.ID_KEY)
                .remove(AccountInformationContract.ICON_KEY)
                .remove(AccountInformationContract.USERNAME_KEY)
                .remove(AccountInformationContract.PASSWORD_KEY)
                .remove(AccountInformationContract.EMAIL_KEY)
                .remove(AccountInformationContract.SALT_KEY)
                .remove(AccountInformationContract.REGISTRATIONDATE_KEY)
                .apply();
        userAvatar = null;
        ominoApplication.restart();
        Log.i(TAG, "User logged out");
    }

    /**
     * -1 is returned when no id is stored, which is the logged-out state.
     */
    public static int getId() {
        Context context = OminoApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(AccountInformationContract.ID_KEY, -1);
    }

    /**
     * Returns null for a missing key.
     */
    public static String getString(String key) {
        Context context = OminoApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void updateId(int newId) {
        Context context = OminoApplication.getInstance();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(AccountInformationContract.ID_KEY,newId).apply();
    }

    /**
     * Usare AccountInformationContract.ICON_KEY per aggiornare l'icona dell'utente
     */
    public static synchronized void update(String key, String value) {
        // Accepts any string key. When the icon key changes, the cached avatar is dropped so the
        // next getUserAvatar or displayUserAvatar call loads the new picture.
        Context context = OminoApplication.getInstance();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
        if (key.equals(AccountInformationContract.ICON_KEY)) {
            userAvatar = null;
        }
    }

    /**
     * Compares a value with the string stored under a key. A null value counts as equal only when
     * nothing is stored, so areEquals(null, EMAIL_KEY) is true after logOut.
     */
    public static boolean areEquals(String valueToCompare, String keyAssociatedToOldValue) {
        Context context = OminoApplication.getInstance();
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(keyAssociatedToOldValue, null);
        return valueToCompare != null ? valueToCompare.equals(value) : valueToCompare == value;
    }

    /**
     * In-memory avatar shared by all loading paths; it is written only inside methods or blocks
     * synchronized on this class.
     */
    private static BitmapDrawable userAvatar = null;

    /**
     * A recycled bitmap can no longer be drawn, so the cache is emptied and the next request
     * reloads the picture.
     */
    private synchronized static void checkUserAvatar() {
        if (userAvatar != null ) {
            if (userAvatar.getBitmap().isRecycled())
                userAvatar = null;
        }
    }

    private synchronized static void loadDefaultAvatar() {
        Resources res = OminoApplication.getInstance().getResources();
        Bitmap loadedImage = BitmapFactory.decodeResource(res, R.drawable.anonimo);
        userAvatar = new BitmapDrawable(res, loadedImage);
    }

    /**
     * An ImageView gets the bitmap as its content, and any other view gets the drawable as its
     * background. The view comes either from displayUserAvatar or from the image loader's failure
     * callback.
     */
    private static void loadAndDisplayDefaultAvatar(View view) {
        loadDefaultAvatar();
        if (view instanceof ImageView)
            ((ImageView) view).setImageBitmap(userAvatar.getBitmap());
        else
            view.setBackground(userAvatar);
    }

    private synchronized static boolean isAvatarAlreadyLoaded() {
        checkUserAvatar();
        return userAvatar != null;
    }

    /**
     * Blocks until the image is loaded, which suits background callers such as UserInfoSetter. The
     * result stays cached and is returned on later calls until it is cleared or recycled.
     */
    public synchronized static BitmapDrawable getUserAvatar() {
        if (!isAvatarAlreadyLoaded()) {
            OminoApplication ominoApplication = OminoApplication.getInstance();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ominoApplication);
            String iconURL = prefs.getString(AccountInformationContract.ICON_KEY, null);
            Log.d(TAG, "The url of user icon is: " + iconURL);
            if (iconURL == null) {
                loadDefaultAvatar();
            } else {
                ImageLoader imageloader = BitmapUtils.getImageLoader();
                String fullurl = iconURL_baseAddress + iconURL;
                //in generale carichiamo il file
                Bitmap loadedCacheImage = imageloader.loadImageSync(fullurl);
                userAvatar = new BitmapDrawable(ominoApplication.getResources(), loadedCacheImage);
            }
        }
        return userAvatar;
    }

    /**
     * Takes one of three paths: a cached avatar is shown at once, a missing icon shows the default
     * picture, and otherwise the image loader fetches the icon asynchronously. The first two paths
     * call onLoadingStarted and onLoadingComplete directly with null arguments, so listeners must
     * accept nulls. Only the third path can reach onLoadingFailed or onLoadingCancelled.
     */
    public synchronized static void displayUserAvatar(ImageView imageView, UserAvatarLoadingListener imageLoadingListener) {
        // A null listener is replaced by a plain one, so the callbacks below are always called on
        // a real object.
        if (imageLoadingListener == null)
            imageLoadingListener = new UserAvatarLoadingListener();
        if (!isAvatarAlreadyLoaded()) {
            OminoApplication ominoApplication = OminoApplication.getInstance();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ominoApplication);
            String iconURL = prefs.getString(AccountInformationContract.ICON_KEY, null);
            Log.d(TAG, "The url of user icon is: " + iconURL);
            if (iconURL == null) {
                imageLoadingListener.onLoadingStarted(null,null);
                loadAndDisplayDefaultAvatar(imageView);
                imageLoadingListener.onLoadingComplete(null, null, null);
            } else {
                ImageLoader imageloader = BitmapUtils.getImageLoader();
                // This method's lock is released before the download ends. Caching happens later,
                // in onLoadingComplete, under its own lock.
                String fullurl = iconURL_baseAddress +iconURL;
                //con il listener faccio quello comunemente fatto in onPostExecute
                imageloader.displayImage(fullurl, imageView, imageLoadingListener);
            }
        }
        else {
            imageLoadingListener.onLoadingStarted(null,null);
            imageView.setImageBitmap(userAvatar.getBitmap());
            imageLoadingListener.onLoadingComplete(null, null, null);
        }
    }

    /**
     * Reverses the average colour of the avatar so the name stays readable over it. It may load
     * the avatar synchronously if it is not cached yet, and it falls back to black when there is
     * no avatar.
     */
    public static int getTextColorOfUsernameAboveAvatar() {
        BitmapDrawable userIcon = UserSessionManager.getUserAvatar();
        return userIcon == null ? Color.BLACK : ColorUtils.reverseColor(BitmapUtils.getAverageColor(userIcon.getBitmap()));
    }

    /**
     * Shows an optional progress bar while a load runs and caches a successfully loaded bitmap in
     * userAvatar. Subclasses extend it and call super first, so these steps happen before their
     * own.
     */
    public static class UserAvatarLoadingListener implements ImageLoadingListener {

        final ProgressBar progressBar;

        public UserAvatarLoadingListener() {
            this.progressBar = null;
        }

        public UserAvatarLoadingListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        private void openProgressBar(){
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }
        private void closeProgressBar(){
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            openProgressBar();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Logs the cause and puts the default picture into the target view in place of the
            // missing image.
            Log.e(TAG,"Error loading image at "+imageUri, failReason.getCause());
            loadAndDisplayDefaultAvatar(view);
            closeProgressBar();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            Log.w(TAG,"Error loading image at "+imageUri+ " - loading cancelled");
            closeProgressBar();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            closeProgressBar();
            // The synchronous paths in displayUserAvatar pass a null bitmap, which leaves the
            // avatar they already cached untouched.
            if (loadedImage != null) {
                // Locking on the class object matches the synchronized static methods, so this
                // write cannot interleave with them.
                synchronized (UserSessionManager.class) {
                    Resources res = OminoApplication.getInstance().getResources();
                    userAvatar = new BitmapDrawable(res, loadedImage);
                }
            }
        }
    }
}
