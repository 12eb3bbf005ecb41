package it.dallezo.ominoesame.characters;

/**
 * Simple exception thrown when one try to add to a {@link ModelManager} a
 * {@link ModelAndAmbient} with a key already present (a duplicate)
 */
public class DuplicateKeyException extends Exception {

    /**
     * Checked exception, so every caller of addModelAmbient must catch it or declare it.
     */
    public DuplicateKeyException() {
    }

    public DuplicateKeyException(String detailMessage) {
        super(detailMessage);
    }
}
