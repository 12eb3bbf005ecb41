/*
 * Shows the app's user-facing toasts with the application instance as context, so callers need no
 * Activity. The network-down toast is built once and reused. Every other method builds a new toast
 * on each call. The update toasts fill a localized format string with the field name and new
 * value, and the login toasts show fixed string resources.
 */
package it.dallezo.ominoesame.utils;

import android.widget.Toast;

import it.dallezo.ominoesame.OminoApplication;
import it.dallezo.ominoesame.R;

/**
 * Classe per mostrare i toast dell'applicazione
 *
 */
public class ToastUtils {

    /**
     * Cached across calls for the life of the class. It is built from the application context, not
     * from an Activity.
     */
    private static Toast toastNetDown = null;


    /**
     * Mostra il toast della mancata connessione quando stiamo in offline
     */
    public static void showNetDown() {
        // Created lazily on the first call. Later calls show this same instance again instead of
        // making a new one.
        if (toastNetDown == null) {
            toastNetDown = Toast.makeText(OminoApplication.getInstance(), R.string.no_internet_connection, Toast.LENGTH_SHORT);
        }
        toastNetDown.show();
    }


    /**
     * Mostra il toast che indica che si è effettuato un update con successo
     * @param field campo aggiornato
     * @param newValue nuovo valore del campo aggiornato
     */
    public static void showUpdateSuccessToast(String field, String newValue) {
        OminoApplication app = OminoApplication.getInstance();
        // The format string receives field and newValue as its first and second arguments, in that
        // order.
        Toast.makeText(app, String.format(app.getResources().getString(R.string.toast_update_success), field, newValue), Toast.LENGTH_LONG).show();
    }

    /**
     * Mostra il toast che indica che si è avuto un errore in fase di update
     * @param field campo che si voleva aggiornare
     * @param newValue valore che si voleva inserire sul campo
     */
    public static void showUpdateErrorToast(String field, String newValue) {
        OminoApplication app = OminoApplication.getInstance();
        // Same pattern as the success toast, using the error string resource.
        Toast.makeText(app, String.format(app.getResources().getString(R.string.toast_update_error), field, newValue), Toast.LENGTH_LONG).show();

    }

    /**
     * Mostra il toast che indica che si sono inseriti credenziali di login errati
     */
    public static void showLoginWrongCredentials() {
        Toast.makeText(OminoApplication.getInstance(), R.string.toast_login_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Mostra il toast che indica che non si sono inserite delle credenziali di login
     */
    public static void showLoginFieldsEmpty() {
        Toast.makeText(OminoApplication.getInstance(), R.string.toast_login_error_empty, Toast.LENGTH_SHORT).show();
    }

    /**
     * Mostra il toast che indica che non sono registrati nel sistema
     */
    public static void showLoginNotAnyRegistered() {
        Toast.makeText(OminoApplication.getInstance(), R.string.toast_login_notregistered, Toast.LENGTH_LONG).show();
    }
}
