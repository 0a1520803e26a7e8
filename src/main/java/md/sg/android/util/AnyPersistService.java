/*
 * Persists lists of arbitrary objects as JSON strings through RegistryUtil, using the shared Gson
 * from JsonUtil. By default the key is the runtime class name plus ITEMS_KEY; the named variants
 * take a key from the caller. Each change loads the whole list, edits it in memory and writes the
 * whole list back. Items are matched by equals, and a list that becomes empty has its key removed
 * instead of being stored.
 */
package md.sg.android.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnyPersistService {
    private static final String TAG = AnyPersistService.class.getName();
    /**
     * Example: a class named Note in package a.b is stored under the key "a.b.Note_ITEMS".
     */
    public static final String ITEMS_KEY = "_ITEMS";

    /**
     * The argument is only a probe: it selects the key by its class and matches by equals. The
     * method returns the stored copy, which can carry fields the probe lacks, or null if no stored
     * item is equal.
     */
    public static <T> T getItem(T item) {
        ArrayList<T> collection = getItemList(item);
        if (collection.contains(item)) {
            for (T o : collection) {
                if (o.equals(item)) return o;
            }
        }
        return null;
    }

    /**
     * An item that is equal to one already stored is ignored, and nothing is written in that case.
     */
    public static <T> void addItem(T item) {
        ArrayList<T> itemCollection = getItemList(item);
        if (!itemCollection.contains(item)) {
            itemCollection.add(item);
            saveCollection(itemCollection, item);
        }
    }

    /**
     * If the list is empty or its first element is null, nothing is written and any existing value
     * under collectionName stays as it is.
     */
    public static synchronized <T> void saveNamedCollection(final List<T> list, String collectionName) {
        if (list.size() != 0) {
            Type collectionType = new TypeToken<Collection<T>>() {
            }.getType();
            String itemCollectionJson = JsonUtil.gson.toJson(list, collectionType);
            T item = list.get(0);
            if (item != null) {
                RegistryUtil.setString(collectionName, itemCollectionJson);
            }
        }
    }

    /**
     * The key comes from the first element's runtime class. An empty list deletes the key for
     * instance's class instead of saving.
     */
    public static <T> void saveCollection(ArrayList<T> list, T instance) {
        if (list.size() == 0) {
            deleteCollection(instance);
        } else {
            T item = list.get(0);
            if (item != null)
                saveNamedCollection(list, item.getClass().getName() + ITEMS_KEY);
        }
    }

    /**
     * A missing key reaches deserializeJsonTo as null and yields an empty list; t is used only for
     * its runtime class.
     */
    public static synchronized <T> ArrayList<T> getItemNamedList(T t, String collectionName) {
        String itemCollectionJson = RegistryUtil.getString(collectionName, null);
        return deserializeJsonTo(t, itemCollectionJson);
    }

    /**
     * Accepts a JSON string or a JsonElement, and null gives an empty list. Any other type leaves
     * the empty JsonObject, whose getAsJsonArray throws IllegalStateException. Every element is
     * read as t's runtime class.
     */
    public static synchronized <T> ArrayList<T> deserializeJsonTo(T t, Object collectionObject) {
        ArrayList<T> itemCollection = new ArrayList<>();
        JsonElement itemCollectionElement = new JsonObject();
        if (collectionObject != null) {
            if (collectionObject instanceof String)
                itemCollectionElement = JsonUtil.parser.parse((String) collectionObject);
            if (collectionObject instanceof JsonElement)
                itemCollectionElement = (JsonElement) collectionObject;
            JsonArray itemArray = itemCollectionElement.getAsJsonArray();
            for (JsonElement element : itemArray) {
                T deserialized = (T) JsonUtil.gson.fromJson(element, t.getClass());
                itemCollection.add(deserialized);
            }
        }
        return itemCollection;
    }

    public static <T> ArrayList<T> getItemList(T t) {
        String collectionName = t.getClass().getName() + ITEMS_KEY;
        return getItemNamedList(t, collectionName);
    }

    /**
     * Returns the first stored item of the argument's class, or null if none is stored.
     */
    public static <T> T getSingleItem(T item) {
        ArrayList<T> itemList = getItemList(item);
        return (itemList.size() == 0) ? null : itemList.get(0);
    }

    public static <T> void deleteCollection(T item) {
        RegistryUtil.removeKey(item.getClass().getName() + ITEMS_KEY);
    }

    public static void deleteNameCollection(String collectionName) {
        RegistryUtil.removeKey(collectionName);
    }

    /**
     * This removes the same key as deleteCollection.
     */
    public static <T> void deleteEntries(T item) {
        String collectionName = item.getClass().getName() + ITEMS_KEY;
        RegistryUtil.removeKey(collectionName);
    }

    /**
     * remove deletes only the first equal element. If the list is then empty, the key is deleted
     * instead of an empty list being saved.
     */
    public static <T> void removeItem(T item) {
        ArrayList<T> items = getItemList(item);
        if (items.contains(item) && items.remove(item)) {
            if (items.size() > 0) {
                saveCollection(items, item);
            } else {
                deleteCollection(item);
            }
        }
    }

    public static <T> boolean hasItems(T t) {
        String key = t.getClass().getName() + ITEMS_KEY;
        return RegistryUtil.contains(key);
    }

    public static boolean hasItemsName(String itemName) {
        return RegistryUtil.contains(itemName);
    }



    /**
     * Unlike addItem, this appends without an equals check, so the same item can be stored twice.
     */
    public static <T> void addItemNameCollection(T item, String collectionName) {
        ArrayList<T> itemCollection = getItemNamedList(item, collectionName);
        itemCollection.add(item);
        saveNamedCollection(itemCollection, collectionName);
    }

    public static <T> void removeItemNameCollection(T item, String collectionName) {
        ArrayList<T> itemsList = getItemNamedList(item, collectionName);
        if (itemsList.contains(item) && itemsList.remove(item)) {
            if (itemsList.size() > 0) {
                saveNamedCollection(itemsList, collectionName);
            } else {
                deleteNameCollection(collectionName);
            }
        }
    }
}
