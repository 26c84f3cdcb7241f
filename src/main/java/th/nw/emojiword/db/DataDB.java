/*
 * Holds an empty public class with no fields or methods.
 */
package th.nw.emojiword.db;

public class DataDB {
}
