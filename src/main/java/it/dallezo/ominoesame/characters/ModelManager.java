package it.dallezo.ominoesame.characters;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A singleton manager that holds the {@link ModelAndAmbient}s of the game,
 * indexed by key. The returned objects are the stored ones, so changing them
 * changes the data in place.
 */
public class ModelManager {

    /**
     * Singleton assigned instance
     */
    private static ModelManager singleton = null;

    /**
     * Map of models and ambients for games
     */
    private Map<String, ModelAndAmbient> modelMap = null;

    /**
     * Provides access to the singleton instance of the model manager
     *
     * @return {@link ModelManager} the singleton instance
     */
    public static ModelManager getInstance() {
        // The instance is created lazily on first access.
        if (singleton == null) {
            singleton = new ModelManager();
        }
        return singleton;
    }

    /**
     * Builds and initializes a <code>ModelManager</code> with an empty model map
     */
    private ModelManager() {
        // The map starts with room for 3 entries and grows as more are added.
        this.modelMap = new HashMap<String, ModelAndAmbient>(3);
    }

    /**
     * Adds a {@link ModelAndAmbient} to model hashmap, indexed by key param
     *
     * @param key             the ModelAndAmbient's key
     * @param modelAndAmbient the ModelAndAmbient to add
     * @throws DuplicateKeyException if key already exists
     */
    public void addModelAmbient(String key, ModelAndAmbient modelAndAmbient)
            throws DuplicateKeyException {
        // Checked before put, so an existing entry is never overwritten.
        if (containsModelAmbient(key)) {
            throw new DuplicateKeyException("Key " + key
                    + " is already present");
        } else {
            this.modelMap.put(key, modelAndAmbient);
        }
    }

    /**
     * Adds a {@link ModelAndAmbient} to model hashmap, indexed by its name
     *
     * @param modelAndAmbient the ModelAndAmbient to add
     * @throws DuplicateKeyException if key already exists (indexer of the
     *                               hashmap)
     */
    public void addModelAmbient(ModelAndAmbient modelAndAmbient)
            throws DuplicateKeyException {
        // Uses the object's name as its key, which can differ from the keys FragmentPersonaggi
        // registers.
        addModelAmbient(modelAndAmbient.name, modelAndAmbient);
    }

    /**
     * Returns a ModelAndAmbient indexed by the <code>key</code>
     *
     * @param key the ModelAndAmbient requested
     * @return the ModelAndAmbient requested
     */
    public ModelAndAmbient getModelAmbient(String key) {
        // Returns null for an unknown key.
        return this.modelMap.get(key);
    }

    /**
     * Matches values by identity (==) and returns null when the value is absent. If one instance
     * is stored under several keys, HashMap iteration order decides which key comes back.
     */
    public String getKey(ModelAndAmbient modelAmbient) {
        String keyWanted = null;
        if (this.modelMap.containsValue(modelAmbient)) {
            for (Map.Entry<String, ModelAndAmbient> entry : this.modelMap
                    .entrySet()) {
                if (entry.getValue() == modelAmbient) {
                    keyWanted = entry.getKey();
                    break;
                }
            }
        }
        return keyWanted;
    }

    /**
     * Removes the specified ModelAndAmbient from the hashmap and return the
     * removed object
     *
     * @param key the key of the desired ModelAndAmbient to remove
     * @return the ModelAndAmbient removed, null if not found
     */
    public ModelAndAmbient removeModelAmbient(String key) {
        return this.modelMap.remove(key);
    }

    /**
     * Return true if there is a ModelAndAmbient indexed by key
     *
     * @param key the desired ModelAndAmbient index
     * @return true if there is a ModelAndAmbient indexed by key, false
     * otherwise
     */
    public boolean containsModelAmbient(String key) {
        return this.modelMap.containsKey(key);
    }

    /**
     * Return all the {@link ModelAndAmbient} currently in the HashMap; if you
     * modify the content of a ModelAndAmbient, the ModelManager will be modified
     * too.
     *
     * @return all the {@link ModelAndAmbient} currently in the HashMap
     */
    public Collection<ModelAndAmbient> getModels() {
        // This is a live view of the map. Removing from it removes from the manager, and it
        // reflects later additions.
        return this.modelMap.values();
    }

    /**
     * Returns the names of {@link ModelAndAmbient}s currently in the HashMap
     *
     * @return the names of {@link ModelAndAmbient}s currently in the HashMap
     */
    public String[] getModelNames() {
        // Returns a copy of the keys in HashMap iteration order, which is unspecified. Changing
        // the array doesn't change the manager.
        Object[] modelNamesObjs = this.modelMap.keySet().toArray();
        String[] modelNamesStrings = new String[modelNamesObjs.length];
        for (int i = 0; i < modelNamesObjs.length; i++) {
            modelNamesStrings[i] = modelNamesObjs[i].toString();
        }
        return modelNamesStrings;
    }

}
