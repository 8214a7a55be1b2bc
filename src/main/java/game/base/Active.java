package game.base;

/**
 * Marker interface for objects that are actively controlled.
 */
public interface Active {

};
